/*
 * Wraps a single Int time value in a data object.
 */
package com.base.project.common.bean

data class TimeEvent(val time: Int)
