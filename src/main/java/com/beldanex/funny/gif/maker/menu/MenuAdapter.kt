/*
 * Binds Menu items to the item_menu layout for the easy-recyclerview array adapter, showing each
 * menu's icon resource and title. MenuActivity fills it from the user's ordered categories.
 */
package com.beldanex.funny.gif.maker.menu

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.easyrecyclerview.adapter.BaseViewHolder
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.project.common.bean.Menu
import com.beldanex.funny.gif.maker.R

class MenuAdapter(context: Context) : RecyclerArrayAdapter<Menu>(context) {

    override fun onCreateEasyViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<Menu> {
        return MenuViewHolder(parent)
    }

     class MenuViewHolder(parent: ViewGroup?) : BaseViewHolder<Menu>(parent, R.layout.item_menu) {
        override fun setData(data: Menu?) {
            // The !! expects a non-null item. bindMenu hands the item to the base holder's setData
            // first, then sets the icon and title views.
            bindMenu(data!!)
        }

        fun bindMenu(menu: Menu) {
            super.setData(menu)

            itemView.findViewById<ImageView>(R.id.ivMenu).setImageResource(menu.iconRes)
            itemView.findViewById<TextView>(R.id.tvMenu).let {
                it.text = menu.title
            }
        }
    }
}
