// Replacement for the maker's library (rxlifecycle part), written from the app's callers.
package com.base.library.rxlifecycle.components.support;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.base.library.rxlifecycle.android.ActivityEvent;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * An AppCompatActivity that publishes its lifecycle events, so a stream can be ended at one of
 * them with {@link #bindUntilEvent}.
 */
public abstract class RxAppCompatActivity extends AppCompatActivity {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Ends the stream (onComplete downstream, dispose upstream) when {@code event} happens. If
     * the activity already went through that event last, the stream ends at once.
     */
    public final <T> ObservableTransformer<T, T> bindUntilEvent(final ActivityEvent event) {
        // Only bindUntilEvent for Observable is offered in this stub; the library's class also has
        // lifecycle() and bindToLifecycle(), and its transformer works on Flowable, Single, Maybe
        // and Completable too.
        return upstream -> upstream.takeUntil(lifecycleSubject.filter(e -> e == event));
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
