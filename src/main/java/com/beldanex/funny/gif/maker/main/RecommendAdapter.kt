/*
 * Binds each Menu to an item_recommend grid cell, showing its title and icon and marking whether
 * it is selected. Selected items get a full-opacity icon and a visible ivSelected view; unselected
 * ones are dimmed to 0.6 alpha with ivSelected hidden.
 */
package com.beldanex.funny.gif.maker.main

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.base.library.easyrecyclerview.adapter.BaseViewHolder
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.project.common.bean.Menu
import com.beldanex.funny.gif.maker.R
import kotlinx.android.synthetic.main.item_recommend.view.*

class RecommendAdapter(context: Context): RecyclerArrayAdapter<Menu>(context) {

    override fun onCreateEasyViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> = RecommendViewHolder(parent)

    class RecommendViewHolder(parent: ViewGroup?): BaseViewHolder<Any>(parent, R.layout.item_recommend) {

        override fun setData(data: Any?) {
            // Any data that is not a Menu throws a ClassCastException here.
            bindMenu(data as Menu)
        }

        fun bindMenu(menu: Menu) {
            super.setData(menu)
            itemView.tvMenu.text = menu.title
            itemView.ivMenu.setImageResource(menu.iconRes)
            itemView.ivMenu.alpha = if (menu.selected) 1f else 0.6f
            itemView.ivSelected.visibility = if (menu.selected) View.VISIBLE else View.GONE
        }
    }
}
