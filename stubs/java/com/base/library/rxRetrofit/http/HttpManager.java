// Replacement for the maker's library (rxRetrofit part), written from the app's callers.
package com.base.library.rxRetrofit.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.base.library.R;
import com.base.library.rxRetrofit.api.BaseApi;
import com.base.library.rxRetrofit.exception.ApiException;
import com.base.library.rxRetrofit.listener.HttpOnNextListener;
import com.base.library.rxlifecycle.android.ActivityEvent;
import com.base.library.rxlifecycle.android.FragmentEvent;
import com.base.library.rxlifecycle.components.support.RxAppCompatActivity;
import com.base.library.rxlifecycle.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs BaseApi requests for one screen: the request runs on the io scheduler, the result comes
 * back on the main thread to the listener, and the request is dropped when the screen goes away
 * (the activity's DESTROY, or the fragment's DESTROY_VIEW since fragment listeners touch views).
 */
public class HttpManager {

    private final HttpOnNextListener listener;
    private final RxAppCompatActivity activityOwner;
    private final RxFragment fragmentOwner;

    public HttpManager(RxAppCompatActivity owner, HttpOnNextListener listener) {
        this.activityOwner = owner;
        this.fragmentOwner = null;
        this.listener = listener;
    }

    public HttpManager(RxFragment owner, HttpOnNextListener listener) {
        this.activityOwner = null;
        this.fragmentOwner = owner;
        this.listener = listener;
    }

    public void doHttpDeal(BaseApi api) {
        // getObservable may set the api's method, so the method is read after it.
        Observable<?> request = api.getObservable();
        final String method = api.getMethod();
        final ProgressDialog dialog = api.getShowProgress() ? showProgress(api.isCancel()) : null;
        final Disposable disposable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>lifecycle())
                .doFinally(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                })
                .subscribe(
                        // An exception thrown by onNext (say, a parse error) arrives in onError.
                        result -> listener.onNext(String.valueOf(result), method),
                        error -> listener.onError(error instanceof ApiException
                                ? (ApiException) error : new ApiException(error), method));
        if (dialog != null) {
            dialog.setOnCancelListener(d -> disposable.dispose());
        }
    }

    private <T> ObservableTransformer<T, T> lifecycle() {
        if (activityOwner != null) {
            return activityOwner.bindUntilEvent(ActivityEvent.DESTROY);
        }
        return fragmentOwner.bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    private ProgressDialog showProgress(boolean cancelable) {
        Activity activity = activityOwner != null ? activityOwner : fragmentOwner.getActivity();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.Loading));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
