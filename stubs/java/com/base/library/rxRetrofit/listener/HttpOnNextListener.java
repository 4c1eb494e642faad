// Replacement for the maker's library (rxRetrofit part), written from the app's callers.
package com.base.library.rxRetrofit.listener;

import com.base.library.rxRetrofit.exception.ApiException;

/**
 * Receives the outcome of HttpManager.doHttpDeal on the main thread. {@code method} is the
 * request's BaseApi.getMethod(), so one listener can tell several requests apart.
 */
public interface HttpOnNextListener {
    void onNext(String result, String method);

    void onError(ApiException e, String method);
}
