/*
 * Supplies a static header row inflated from view_comment_empty, with nothing to bind per row;
 * CommentAdapter adds and removes one instance of it.
 */
package com.beldanex.funny.gif.maker.home.articles.comment.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.beldanex.funny.gif.maker.R

class EmptyHeader : RecyclerArrayAdapter.ItemView {
    override fun onCreateView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.view_comment_empty, parent, false)
    }

    override fun onBindView(headerView: View) {
    }
}
