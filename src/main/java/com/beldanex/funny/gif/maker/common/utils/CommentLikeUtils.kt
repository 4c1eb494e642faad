/*
 * Binds a like counter TextView to a comment. It shows the current like count and a liked or
 * unliked icon. A tap marks the comment liked, raises the shown count by one, reports the like and
 * records it in the user object. That user is read lazily from ShareSparse on the first tap. After
 * its comment-like count and author interest change, it is written back under the same key it was
 * read from. Nothing happens until bindView is called.
 */
package com.beldanex.funny.gif.maker.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.base.project.common.bean.Count
import com.base.project.common.utils.ReportManager
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.R
import com.beldanex.funny.gif.maker.common.bean.Comment
import java.text.MessageFormat

@SuppressLint("ClickableViewAccessibility")
class CommentLikeUtils(
		private val context: Context,
		private val likeView: TextView,
        private val comment: Comment,
		val category: String
) {
	private val user: User by lazy { ShareSparse.getValueBy("1") as User }
	fun bindView(){
		likeView.text = MessageFormat.format("{0}", comment.count?.like)
		likeView.setCompoundDrawablesWithIntrinsicBounds(
				null, null, ContextCompat.getDrawable(
				context,
				if (comment.count?.liked == true) R.mipmap.ic_liked else R.mipmap.ic_like
		), null
		)
		likeView.setOnClickListener {
			comment.count?.liked = true
			// The count is raised only when the comment has a Count object; otherwise the view
			// keeps the unchanged text.
			comment.count?.like?.let { comment.count?.like = comment.count!!.like + 1 }
			likeView.setCompoundDrawablesWithIntrinsicBounds(
					null, null, ContextCompat.getDrawable(
					context,
					R.mipmap.ic_liked
			), null
			)
			likeView.text = MessageFormat.format("{0}", comment.count?.like)
			ReportManager.reportLikeComment(category, comment.id)
			// The user is read only when recordLike first touches it, not when this class is
			// built.
			recordLike()
		}
	}
	private fun recordLike() {
		updateCommentLike();
		updateAuthorInterest();
		// Saves the changed user under the same key it was read from, so later reads see these
		// counts.
		ShareSparse.putValue("1", user, true)
	}

	private fun updateCommentLike() {
		// Creates a fresh Count the first time this comment id is liked, so the increment below
		// has an entry to work on.
		if (user.commit.commentLike[comment.id] == null) {
			user.commit.commentLike[comment.id] = Count()
		}
		user.commit.commentLike[comment.id]?.like = user.commit.commentLike[comment.id]?.like?.plus(1)!!
	}

	private fun updateAuthorInterest() {
		// Adds two to the author's interest weight per like; an unseen author starts at 0, so the
		// first like stores 2.
		user.commit.interest.authors[comment.author.name] = (user.commit.interest.authors[comment.author.name] ?: 0) + 2
	}
}
