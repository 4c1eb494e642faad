/*
 * Support-library FileProvider subclass that adds no behavior of its own.
 */
package com.base.project.camera.provider

import android.support.v4.content.FileProvider

class MuslimFileProvider : FileProvider()
