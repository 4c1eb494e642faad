package com.base.project.common.bean

/**
 * A view size in pixels.
 */
data class Size(val width: Int, val height: Int)
