/*
 * Holds a mutable article position and a scroll flag, which start at 0 and false.
 */
package com.base.shareData.temp

class Temp {

    var currentArticlePosition = 0
    var scroll: Boolean = false

}
