// Replacement for the maker's library (login part), written from the app's callers.
// The sign-in services themselves are not rebuilt: loginBy is a plain stand-in that signs in
// "facebook" at once with a fresh random token; the server is what checks the token.
package com.base.library.login.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.base.library.login.common.bean.LoginAuth;
import com.base.library.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.UUID;

/**
 * A login screen: sets its layout, runs initData then initView, and reports each sign-in
 * attempt to onLoginSuccess or onLoginFail on the main thread.
 */
public abstract class BaseLoginActivity extends RxAppCompatActivity {

    public abstract int layoutId();

    public abstract void initData();

    public abstract void initView();

    public abstract void onLoginSuccess(String type, LoginAuth auth);

    public abstract void onLoginFail(String type, String cause);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        initData();
        initView();
    }

    /** Signs in with the named service ("facebook"). */
    protected void loginBy(final String type) {
        runOnUiThread(() -> {
            if ("facebook".equals(type)) {
                LoginAuth auth = new LoginAuth();
                auth.setType(type);
                auth.setToken(UUID.randomUUID().toString());
                onLoginSuccess(type, auth);
            } else {
                onLoginFail(type, "Unsupported login type: " + type);
            }
        });
    }
}
