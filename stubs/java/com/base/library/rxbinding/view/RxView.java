// Replacement for the maker's library (rxbinding part), written from the app's callers.
package com.base.library.rxbinding.view;

import android.view.View;

import io.reactivex.Observable;

public final class RxView {

    private static final Object CLICK = new Object();

    private RxView() {
    }

    /**
     * Emits on every click of the view. It takes the view's OnClickListener while subscribed
     * and clears it on dispose.
     */
    public static Observable<Object> clicks(final View view) {
        // Subscribing off the main thread is not checked here, unlike the library's clicks, which
        // then signals an error instead of emitting.
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> emitter.onNext(CLICK));
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
