/*
 * Turns each connectivity broadcast into one Boolean for a single listener. The caller registers
 * it with getIntentFilter, and onReceive asks NetworkUtils for the current state instead of
 * reading the intent.
 */
package com.base.project.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.base.library.utils.utilcode.util.NetworkUtils

/**
 * Reports each connectivity change to the callback: true when connected.
 */
class NetworkConnectChangedReceiver : BroadcastReceiver() {

    private var onStateChanged: ((Boolean) -> Unit)? = null

    /**
     * A later call replaces the earlier listener; with none set, broadcasts are ignored.
     */
    fun setOnStateChanged(listener: (Boolean) -> Unit) {
        onStateChanged = listener
    }

    fun getIntentFilter() = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    override fun onReceive(context: Context, intent: Intent) {
        // CONNECTIVITY_ACTION is sticky, so this also runs right after registration with the
        // current state.
        onStateChanged?.invoke(NetworkUtils.isConnected())
    }
}
