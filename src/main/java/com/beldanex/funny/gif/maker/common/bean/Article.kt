/*
 * Holds one article with author, counters, text, image, time and tags, and writes it to or
 * rebuilds it from an Android Parcel using one fixed field order.
 */
package com.beldanex.funny.gif.maker.common.bean

import android.os.Parcel
import android.os.Parcelable
import com.base.project.common.bean.Author
import com.base.project.common.bean.Count
import com.base.project.common.bean.Image

data class Article(
    var id: String = "",
    var category: String = "",
    var author: Author,
    var count: Count? = null,
    var text: String? = null,
    var image: Image,
    var time: Long = 0,
    var tags: List<String> = emptyList()
) :
    Parcelable {

    /**
     * Reads values in exactly the order writeToParcel writes them, so any shift misaligns every
     * later read. The !! on id, category, author, image and tags throws if null comes back; count
     * and text may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable<Author>(Author::class.java.getClassLoader())!!,
        parcel.readParcelable<Count>(Count::class.java.getClassLoader()),
        parcel.readString(),
        parcel.readParcelable<Image>(Image::class.java.getClassLoader())!!,
        parcel.readLong(),
        parcel.createStringArrayList()!!
    ) {
        // show is declared in the class body, so equals, hashCode, toString and copy ignore it. It
        // is read after the constructor values because it is written last.
        show = parcel.readString()!!
    }

    /**
     * 显示类型
     */
    var show: String = "jpg"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(category)
        parcel.writeParcelable(author, flags)
        parcel.writeParcelable(count, flags)
        parcel.writeString(text)
        parcel.writeParcelable(image, flags)
        parcel.writeLong(time)
        parcel.writeStringList(tags)
        parcel.writeString(show)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild an Article from a Parcel; newArray returns an array of nulls of the
     * given size.
     */
    companion object CREATOR : Parcelable.Creator<Article> {
        override fun createFromParcel(parcel: Parcel): Article {
            return Article(parcel)
        }

        override fun newArray(size: Int): Array<Article?> {
            return arrayOfNulls(size)
        }
    }
}
