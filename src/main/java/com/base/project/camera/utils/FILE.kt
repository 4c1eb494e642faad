/*
 * photoDir must be set through init before any read, because reading an unset lateinit property
 * throws.
 */
package com.base.project.camera.utils

import java.io.File

/**
 * Holds the photo directory handed over by PATH.init, and creates it when it is missing.
 */
object FILE {
    lateinit var photoDir: File
        private set

    fun init(dir: String) {
        photoDir = File(dir)
        if (!photoDir.exists()) photoDir.mkdirs()
    }
}
