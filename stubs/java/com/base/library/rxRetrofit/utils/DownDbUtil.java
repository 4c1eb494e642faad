// Replacement for the maker's library (rxRetrofit part), written from the app's callers.
package com.base.library.rxRetrofit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.base.library.rxRetrofit.downlaod.DownInfo;
import com.base.library.utils.utilcode.util.Utils;

/** Keeps DownInfo records across launches, as JSON in SharedPreferences keyed by id. */
public class DownDbUtil {

    private static final DownDbUtil INSTANCE = new DownDbUtil();

    public static DownDbUtil getInstance() {
        return INSTANCE;
    }

    /** The stored record with this id, or null. */
    public DownInfo queryDownBy(long id) {
        String json = prefs().getString(String.valueOf(id), null);
        return json == null ? null : JSON.parseObject(json, DownInfo.class);
    }

    public void save(DownInfo info) {
        prefs().edit().putString(String.valueOf(info.getId()), JSON.toJSONString(info)).apply();
    }

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("down_info", Context.MODE_PRIVATE);
    }
}
