/*
 * Shows the stored user's ordered categories in a three-column grid and returns the tapped
 * category's title to the caller as the activity result. A long press starts a drag that reorders
 * the grid. Each drag step moves the item in the adapter's list and, through reorderCategories, in
 * user.orderedCategories, so both lists stay in the same order and a click position indexes either
 * one. Every new order is turned into interest weights, and the user is written back to
 * ShareSparse.
 */
package com.beldanex.funny.gif.maker.menu

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.base.project.base.activity.BaseActivity
import com.base.project.base.extension.onThrottledClick
import com.base.shareData.ShareSparse
import com.base.shareData.user.User
import com.beldanex.funny.gif.maker.R
import kotlinx.android.synthetic.main.activity_menu.*

class MenuActivity : BaseActivity() {


    companion object {
        /**
         * Opened for a result, so the caller matches request code 792 in onActivityResult and
         * reads the "category" extra when the result is RESULT_OK.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, MenuActivity::class.java)
            activity.startActivityForResult(intent, 792)
        }
    }

    // Read once, on first use. The cast expects ShareSparse to hold a User under key "1", and this
    // same instance is changed and saved back by reorderCategories.
    private val user by lazy { ShareSparse.getValueBy("1") as User }

    private val adapter by lazy { MenuAdapter(this) }

    override fun layoutId(): Int {
        return R.layout.activity_menu
    }

    override fun initData() {
        adapter.addAll(user.orderedCategories)
    }

    override fun initView() {
        rvMenu.setLayoutManager(GridLayoutManager(this, 3))
        rvMenu.adapter = adapter
        // it is the adapter position, and it can index user.orderedCategories because onMove
        // reorders that list together with the adapter's data.
        adapter.setOnItemClickListener {
            val intent = Intent()
            intent.putExtra("category", user.orderedCategories[it].title)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        ivClose.onThrottledClick {
            finish()
        }

        itemTouchHelper.attachToRecyclerView(rvMenu.recyclerView)
    }

    // Moves the entry at from to to by shifting the entries between them one slot, which matches
    // the adapter's remove-then-insert. For example, [A,B,C,D] moved from 1 to 3 shifts C and D
    // left and puts B last, giving [A,C,D,B].
    private fun reorderCategories(from: Int, to: Int) {

        // if move item position down
        if (from < to) {
            val menu = user.orderedCategories[from]
            (from until to).forEach { index ->
                user.orderedCategories[index] = user.orderedCategories[index + 1]
            }
            user.orderedCategories[to] = menu
        } else {
            val menu = user.orderedCategories[from]
            (from downTo to + 1).forEach { index ->
                user.orderedCategories[index] = user.orderedCategories[index - 1]
            }
            user.orderedCategories[to] = menu
        }

        // earlier categories get higher interest weights
        var value = 300
        // Weights fall by 10 per position starting at 300, so [A,C,D,B] gets A 300, C 290, D 280
        // and B 270.
        user.orderedCategories.forEach { menu ->
            user.commit.interest.categories[menu.title] = value
            value -= 10
        }
        // Sets refresh and stores the updated user back under the same key "1".
        user.refresh = 1
        ShareSparse.putValue("1", user, true)
    }

    private val dragCallback = object : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Drag is allowed in all four directions, as a grid needs. The swipe flags are 0, so
            // no swipe gesture is started.
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            if (fromPosition == toPosition) {
                return true
            }
            // ItemTouchHelper calls onMove for each slot the dragged item passes. So the adapter
            // list and the stored order change one step at a time, and each step saves the user.
            adapter.allData.add(toPosition, adapter.allData.removeAt(fromPosition))
            adapter.notifyItemMoved(fromPosition, toPosition)
            reorderCategories(fromPosition, toPosition)
            return true
        }

        override fun canDropOver(recyclerView: RecyclerView?, current: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
            return true
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }

    // This must stay declared after dragCallback, because property initializers run in declaration
    // order and dragCallback would still be null here otherwise.
    private var itemTouchHelper = ItemTouchHelper(dragCallback)
}
