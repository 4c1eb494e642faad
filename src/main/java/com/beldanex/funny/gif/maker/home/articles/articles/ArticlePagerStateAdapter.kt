/*
 * Backs the articles pager with a list that only grows. Each position gets a new CommentFragment
 * built from the article at that index and its position.
 */
package com.beldanex.funny.gif.maker.home.articles.articles

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.beldanex.funny.gif.maker.common.bean.Article
import com.beldanex.funny.gif.maker.home.articles.comment.CommentFragment

class ArticlePagerStateAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    private val articles = ArrayList<Article>()

    override fun getItem(i: Int): Fragment {
        return getCommentFragment(i)
    }

    fun getCommentFragment(i: Int): CommentFragment {
        return CommentFragment.newInstance(articles[i], i)
    }

    override fun getCount(): Int = articles.size

    /**
     * Appends in order, so positions already shown keep their articles while the pager learns the
     * new count.
     */
    fun addArticles(vararg articles: Article) {
        this.articles.addAll(articles)
        notifyDataSetChanged()
    }
}
