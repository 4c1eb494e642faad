/*
 * Parcelable author record of avatar and name; the Parcel constructor reads both strings in the
 * same order writeToParcel writes them, so reordering either side would swap the fields.
 */
package com.base.project.common.bean

import android.os.Parcel
import android.os.Parcelable

data class Author(var avatar: String = "", var name: String = "") : Parcelable{

    /**
     * Throws if either string read back from the parcel is null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        dest.writeString(avatar)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(source: Parcel): Author = Author(source)
        override fun newArray(size: Int): Array<Author?> = arrayOfNulls(size)
    }
}
