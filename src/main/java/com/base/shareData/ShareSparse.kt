/*
 * Lazily creates and caches one value per numeric key in a SparseArray. Only "1" is read back from
 * SPUtils, where it is stored as JSON under "shareSparse_1". putValue can replace any key and can
 * persist it under the same naming.
 */
package com.base.shareData

import android.util.SparseArray
import com.alibaba.fastjson.JSON
import com.base.library.utils.utilcode.util.SPUtils
import com.base.shareData.temp.Temp
import com.base.shareData.user.User

/**
 * Process-wide values, one per numeric key: "1" is the User, persisted across launches as JSON
 * in SPUtils; "2" is the Temp, kept in memory only. Every caller gets the same live object, and a
 * fresh one when nothing is stored yet.
 */
object ShareSparse {

    private val values = SparseArray<Any>()

    fun getValueBy(key: String): Any? {
        val id = key.toInt()
        // A key that is not a number throws in toInt. Keys other than "1" and "2" return null
        // unless putValue stored them.
        if (values.get(id) == null) {
            when (key) {
                "1" -> values.put(id, loadUser())
                "2" -> values.put(id, Temp())
            }
        }
        return values.get(id)
    }

    fun putValue(key: String, value: Any, persist: Boolean = false) {
        values.put(key.toInt(), value)
        // Persisted values are written as JSON, but getValueBy reads only key "1" back from
        // storage.
        if (persist) SPUtils.getInstance().put(spKey(key), JSON.toJSONString(value))
    }

    private fun loadUser(): User {
        val json = SPUtils.getInstance().getString(spKey("1"), "")
        // Parsing runs the token setter, which passes the stored token on to BaseApi.
        return if (json.isEmpty()) User() else JSON.parseObject(json, User::class.java)
    }

    private fun spKey(key: String) = "shareSparse_$key"
}
