// Replacement for the maker's library (rxRetrofit part), written from the app's callers.
package com.base.library.rxRetrofit.downlaod;

import com.alibaba.fastjson.annotation.JSONField;
import com.base.library.rxRetrofit.listener.HttpDownOnNextListener;

/**
 * One download: where from, where to, and how far it got. DownDbUtil stores it as JSON; the
 * listener is not stored.
 */
public class DownInfo {
    private long id;
    private String url;
    private String savePath;
    private boolean updateProgress;
    private long readLength;
    private long countLength;
    private transient HttpDownOnNextListener<DownInfo> listener;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** Whether the listener hears of progress while the file downloads, not only at the end. */
    public boolean isUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(boolean updateProgress) {
        this.updateProgress = updateProgress;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    @JSONField(serialize = false, deserialize = false)
    public HttpDownOnNextListener<DownInfo> getListener() {
        return listener;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setListener(HttpDownOnNextListener<DownInfo> listener) {
        this.listener = listener;
    }
}
