// Replacement for the maker's library (rxRetrofit part), written from the app's callers.
package com.base.library.rxRetrofit.downlaod;

import com.base.library.rxRetrofit.listener.HttpDownOnNextListener;
import com.base.library.rxRetrofit.utils.DownDbUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a DownInfo's url to its savePath with OkHttp on the io scheduler. The listener hears
 * onStart first, then onNext with the progress (if updateProgress) and once at the end, then
 * onComplete; or onError. All on the main thread.
 */
public class HttpDownManager {

    private static final HttpDownManager INSTANCE = new HttpDownManager();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpDownManager getInstance() {
        return INSTANCE;
    }

    public void startDown(final DownInfo info) {
        final HttpDownOnNextListener<DownInfo> listener = info.getListener();
        if (listener != null) {
            listener.onStart();
        }
        Observable.<DownInfo>create(emitter -> {
            Request request = new Request.Builder().url(info.getUrl()).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                ResponseBody body = response.body();
                File file = new File(info.getSavePath());
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                info.setCountLength(body.contentLength());
                info.setReadLength(0);
                long lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        info.setReadLength(info.getReadLength() + n);
                        long percent = info.getCountLength() > 0
                                ? info.getReadLength() * 100 / info.getCountLength() : -1;
                        if (info.isUpdateProgress() && percent != lastPercent) {
                            lastPercent = percent;
                            emitter.onNext(info);
                        }
                    }
                }
            }
            DownDbUtil.getInstance().save(info);
            emitter.onNext(info);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        progress -> {
                            if (listener != null) {
                                listener.updateProgress(progress.getReadLength(), progress.getCountLength());
                                listener.onNext(progress);
                            }
                        },
                        error -> {
                            if (listener != null) {
                                listener.onError(error);
                            }
                        },
                        () -> {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        });
    }
}
