/*
 * Gives a pager one HomeFragment per category title, each built on demand from the stored titles;
 * setTitles swaps the whole list and notifies the pager.
 */
package com.beldanex.funny.gif.maker.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.beldanex.funny.gif.maker.home.HomeFragment

class HomeAdapter(fragmentManager: FragmentManager):
        FragmentStatePagerAdapter(fragmentManager) {

    private val titles: MutableList<String> = ArrayList()

    override fun getItem(position: Int): Fragment = getFragment(position)

    fun getFragment(position: Int) = HomeFragment.newInstance(category = titles[position])

    override fun getCount() = titles.size

    fun setTitles(titles: MutableList<String>) {
        this.titles.clear()
        this.titles.addAll(titles)
        notifyDataSetChanged()
    }

    override fun getItemPosition(item: Any?): Int {
        // Treating every page as gone makes the pager rebuild all fragments after setTitles, so
        // pages match the new titles.
        return POSITION_NONE
    }
}
