/*
 * Carries an image's type, URLs and pixel dimensions, and can be passed through Android Parcels;
 * writeToParcel and the Parcel constructor must use the same field order.
 */
package com.base.project.common.bean

import android.os.Parcel
import android.os.Parcelable
import com.base.project.common.utils.ImageViewSizeUtils

class Image(
    var type: String?,
    var url: String?,
    var thumbnail: String?,
    var width: Int,
    var height: Int
) : Parcelable {

    /**
     * Recomputed from the current width and height on every read, so later edits to either field
     * show up.
     */
    val viewSize: Size
        get() = ImageViewSizeUtils.fitSize(width, height)

    /**
     * Reads in the order writeToParcel writes: three strings, then width, then height.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(url)
        writeString(thumbnail)
        writeInt(width)
        writeInt(height)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            override fun createFromParcel(source: Parcel): Image = Image(source)
            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }
}
