/*
 * Sets up app-wide services when the process starts. onCreate initialises the base module,
 * registers a crash handler given MainActivity, and points the GSY video player at
 * ExoPlayer-backed play and cache managers. attachBaseContext installs MultiDex before onCreate
 * runs.
 */
package com.beldanex.funny.gif.maker

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.base.ModelApp
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ModelApp.init(this, false)
        com.base.library.crash.CrashHandler.getInstance().init(this,MainActivity::class.java)
        // The player and cache managers are set here, before any activity can create a player, so
        // every later player uses them.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        GSYVideoType.setShowType(1)
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
