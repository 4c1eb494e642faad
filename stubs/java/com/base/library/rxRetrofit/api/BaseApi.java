// Replacement for the maker's library (rxRetrofit part), written from the app's callers.
package com.base.library.rxRetrofit.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.base.library.R;
import com.base.library.utils.utilcode.util.Utils;

import java.io.File;

import io.reactivex.Observable;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One request: a subclass builds it in {@link #getObservable()} from {@link #getRetrofit()}.
 * The base URL is the string resource {@code base_url}; every request carries the
 * {@link #setConfig config} string in the header "config".
 *
 * Some subclasses are themselves posted as JSON bodies, so none of this class's state may be
 * serialised: every getter here is marked serialize = false and the fields are transient.
 */
public abstract class BaseApi {

    private static volatile String config = "";
    private static OkHttpClient baseClient;
    private static Cache httpCache;

    /** Echoed to the listener with the result; defaults to the class name. */
    private transient String method = getClass().getSimpleName();
    private transient boolean showProgress = true;
    private transient boolean cancel = true;
    private transient boolean cache = false;
    private transient boolean refresh = false;

    @JSONField(serialize = false)
    public abstract Observable<?> getObservable();

    @JSONField(serialize = false)
    public Retrofit getRetrofit() {
        OkHttpClient.Builder client = client().newBuilder();
        if (cache) {
            client.cache(cache());
        }
        final boolean forceNetwork = refresh;
        client.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            String value = config;
            if (value != null) {
                request.header("config", value);
            }
            if (forceNetwork) {
                request.cacheControl(CacheControl.FORCE_NETWORK);
            }
            return chain.proceed(request.build());
        });
        return new Retrofit.Builder()
                .baseUrl(Utils.getApp().getString(R.string.base_url))
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new FastJsonRequestConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    // One client (and one disk cache) for the whole app; each api derives its own from it.
    private static synchronized OkHttpClient client() {
        if (baseClient == null) {
            baseClient = new OkHttpClient();
        }
        return baseClient;
    }

    private static synchronized Cache cache() {
        if (httpCache == null) {
            httpCache = new Cache(new File(Utils.getApp().getCacheDir(), "http"), 10L * 1024 * 1024);
        }
        return httpCache;
    }

    public static void setConfig(String value) {
        config = value;
    }

    public static String getConfig() {
        return config;
    }

    @JSONField(serialize = false)
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Whether HttpManager shows a progress dialog while the request runs. (A get-getter, so
     * Kotlin sees the property as showProgress.)
     */
    @JSONField(serialize = false)
    public boolean getShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** Whether the user may cancel the request by dismissing its progress dialog (Kotlin: isCancel). */
    @JSONField(serialize = false)
    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** Whether responses are kept in the app's HTTP disk cache. */
    @JSONField(serialize = false)
    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * Whether the request always goes to the server instead of being answered from the cache.
     * (A get-getter, so Kotlin sees the property as refresh.)
     */
    @JSONField(serialize = false)
    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
