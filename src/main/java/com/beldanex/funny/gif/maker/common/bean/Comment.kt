/*
 * Holds one comment with its article and parent ids, author, time, text, image, counters and
 * nested replies, and writes it to or rebuilds it from a Parcel in one fixed order.
 */
package com.beldanex.funny.gif.maker.common.bean

import android.os.Parcel
import android.os.Parcelable
import com.base.project.common.bean.Author
import com.base.project.common.bean.Count
import com.base.project.common.bean.Image

/**
 * 评论结构
 */
data class Comment(
    var id: String = "",
    var articleId: String? = null,
    var parentId: String? = null,
    var author: Author,
    var time: Long = 0,
    var text: String? = null,
    var image: Image,
    var count: Count? = null,
    var children: List<Comment> = emptyList()
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes. The !! on id, author, image and children throws on
     * null. Replies are rebuilt recursively through this same CREATOR.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<Author>(Author::class.java.getClassLoader())!!,
        parcel.readLong(),
        parcel.readString(),
        parcel.readParcelable<Image>(Image::class.java.getClassLoader())!!,
        parcel.readParcelable<Count>(Count::class.java.getClassLoader()),
        parcel.createTypedArrayList(Comment.CREATOR)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(articleId)
        parcel.writeString(parentId)
        parcel.writeParcelable(author, flags)
        parcel.writeLong(time)
        parcel.writeString(text)
        parcel.writeParcelable(image, flags)
        parcel.writeParcelable(count, flags)
        // writeTypedList writes the size and then calls each child's writeToParcel, so the whole
        // reply tree is written depth-first.
        parcel.writeTypedList(children)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild a Comment, and each nested reply, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
