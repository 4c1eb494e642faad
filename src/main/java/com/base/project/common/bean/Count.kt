/*
 * Parcelable view, like, dislike and children counters with liked and disliked flags; the Parcel
 * constructor reads four longs then two bytes in exactly the order writeToParcel writes them.
 */
package com.base.project.common.bean

import android.os.Parcel
import android.os.Parcelable

data class Count(
        var view: Long = 0,
        var like: Long = 0,
        var dislike: Long = 0,
        var children: Long = 0,
        var liked: Boolean = false,
        var disliked: Boolean = false
) : Parcelable{

    /**
     * Any nonzero byte reads back as true, so liked written as 1 returns true.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readLong(),
            source.readLong(),
            source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        dest.writeLong(view)
        dest.writeLong(like)
        dest.writeLong(dislike)
        dest.writeLong(children)
        // Each boolean travels as one byte, 1 for true and 0 for false, because the constructor
        // reads it back with readByte.
        dest.writeByte((if(liked) 1 else 0).toByte())
        dest.writeByte((if(disliked) 1 else 0).toByte())
    }

    companion object CREATOR : Parcelable.Creator<Count> {
        override fun createFromParcel(source: Parcel): Count = Count(source)
        override fun newArray(size: Int): Array<Count?> = arrayOfNulls(size)
    }
}
