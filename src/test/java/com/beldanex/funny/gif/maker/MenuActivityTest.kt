/*
 * Tests the category menu opened from the main screen. Dragging must reorder both the stored
 * categories and the list, and write falling interest weights. Closing the menu must make main
 * rebuild its tabs and keep the saved tab, and tapping a row must pick that category's tab. drag
 * calls the drag callback's onMove directly, shown reads the first five rows, and menu opens the
 * menu, runs a block in it and delivers its result back to main.
 */
package com.beldanex.funny.gif.maker

import android.app.Activity
import android.support.v7.widget.helper.ItemTouchHelper
import android.widget.TextView
import com.base.library.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.base.project.common.bean.Menu
import com.beldanex.funny.gif.maker.home.HomeFragment
import com.beldanex.funny.gif.maker.menu.MenuActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_menu.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MenuActivityTest : AppTest() {

    private fun MenuActivity.drag(from: Int, to: Int) {
        val rv = rvMenu.recyclerView
        // The callback is read from the private dragCallback field by reflection, so renaming that
        // field breaks these tests.
        val callback = MenuActivity::class.java.getDeclaredField("dragCallback").apply { isAccessible = true }.get(this)
        (callback as ItemTouchHelper.Callback).onMove(rv, rv.findViewHolderForAdapterPosition(from)!!,
                rv.findViewHolderForAdapterPosition(to)!!)
        // The always-true wait idles the looper once, so the move is applied to the rows.
        waitFor("the move") { true }
    }

    private fun MenuActivity.shown() = (0 until 5).map { rvMenu.row(it).findViewById<TextView>(R.id.tvMenu).text }

    /** Opens the menu from the main screen, lets [act] close it, and hands the result back. */
    private fun MainActivity.menu(act: MenuActivity.() -> Unit) {
        // A second tap within a second of the first is dropped by the click throttle.
        waitFor("the menu to open") { tap(ivMenu); shadowOf(this).peekNextStartedActivity() != null }
        val menu = next(this, MenuActivity::class.java)
        menu.act()
        // Delivers the menu's result code and intent to main as if the menu had returned to it.
        shadowOf(this).receiveResult(menu.intent, shadowOf(menu).resultCode, shadowOf(menu).resultIntent)
    }

    @Test
    fun dragReordersAndMainRebuildsTabsKeepingTheSavedOneAndTapSelectsACategory() {
        categories("Funny", "Animals", "Games", "Movies", "Sports", tab = "Games")
        val main = launch(MainActivity::class.java)
        main.menu {
            assertEquals(listOf("Funny", "Animals", "Games", "Movies", "Sports"), shown())
            drag(0, 3)   // down: [Animals, Games, Movies, Funny, Sports]
            drag(4, 1)   // up:   [Animals, Sports, Games, Movies, Funny]
            val order = listOf("Animals", "Sports", "Games", "Movies", "Funny")
            assertEquals(order, user().orderedCategories.map { it.title })
            assertEquals(order, (rvMenu.recyclerView.adapter as RecyclerArrayAdapter<*>).allData.map { (it as Menu).title })
            rvMenu.recyclerView.adapter!!.notifyDataSetChanged()
            waitFor("the rebind") { true }
            assertEquals(order, shown())
            // In the new order, the weights fall by 10 from 300: Animals gets 300 and Funny, in
            // fifth place, gets 260.
            assertEquals(mapOf("Animals" to 300, "Sports" to 290, "Games" to 280, "Movies" to 270, "Funny" to 260),
                    user().commit.interest.categories)
            // refresh is 1 after the reorder and goes back to 0 once main has rebuilt its tabs,
            // which is checked after the menu closes.
            assertEquals(1, user().refresh)
            tap(ivClose)
        }
        assertEquals(listOf("recommend", "Animals", "Sports", "Games", "Movies", "Funny"), main.tabs)
        assertEquals(0, user().refresh)
        // Games is now at index 3 of the rebuilt tabs, after recommend, Animals and Sports, and it
        // stays selected.
        waitFor("the saved tab") { main.vp.currentItem == 3 && main.tlMenu.selectedTabPosition == 3 }
        assertEquals("Games", user().lastSelectTab)

        main.menu {
            // Row 4 is Funny, which is the sixth tab, at index 5.
            tap(rvMenu.row(4))
            assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        }
        waitFor("the picked tab") { main.vp.currentItem == 5 && main.tlMenu.selectedTabPosition == 5 }

        // The picked tab's new page takes the saved state of a hidden page at its index, and still loads.
        categories("Movies", "Funny", "Sports", tab = "Funny")
        val again = launch(MainActivity::class.java)
        again.menu {
            // Moving row 2 (Sports) to the top gives Sports, Movies, Funny, so row 2 is then
            // Funny, at tab index 3.
            drag(2, 0)
            tap(rvMenu.row(2))
        }
        waitFor("the picked tab's rows") {
            again.vp.currentItem == 3 && again.supportFragmentManager.fragments.filterIsInstance<HomeFragment>()
                    .any { it.arguments!!.getString("category") == "Funny" && it.rv.adapter.itemCount > 0 }
        }
    }
}
