/*
 * One menu entry with an icon resource, a title and a selected flag that defaults to false.
 */
package com.base.project.common.bean

data class Menu(val iconRes: Int, val title: String, var selected: Boolean = false)
