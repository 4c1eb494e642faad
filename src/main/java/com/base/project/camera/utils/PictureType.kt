/*
 * Distinguishes three picture kinds: camera, album and crop.
 */
package com.base.project.camera.utils

enum class PictureType {
    CAMERA,
    ALBUM,
    CROP
}
