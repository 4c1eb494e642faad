/*
 * Base screen that loads its arguments, sets the layout, then runs initData and initView in that
 * order. Arguments come from the intent extras first, else from the Bundle that
 * onSaveInstanceState stores under "bundle". loadArguments runs in onCreate and again in
 * onRestoreInstanceState. Subclasses supply layoutId, initData and initView.
 */
package com.base.project.base.activity;

import android.os.Bundle;

import com.base.library.rxlifecycle.components.support.RxAppCompatActivity;
import com.base.project.base.IBase;

/**
 * AppCompat twin of BaseYouTubeActivity, with the Rx lifecycle. The arguments are the intent
 * extras, else the ones saved under "bundle"; Kotlin reads them as bundle or getBundle().
 */
public abstract class BaseActivity extends RxAppCompatActivity implements IBase {

    /**
     * Starts empty, so a screen started without extras and without saved state still has a bundle
     * to read and write.
     */
    private Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are loaded before setup so initData can read them.
        loadArguments(savedInstanceState);
        setupContent();
    }

    protected void setupContent() {
        // -1 means no layout: no content view is set, but initData and initView still run.
        if (layoutId() != -1) setContentView(layoutId());
        initData();
        initView();
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "bundle", the key loadArguments reads back.
        outState.putBundle("bundle", bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and onStart, so initData has already read the arguments loaded in
        // onCreate; this reloads them for code that runs later.
        loadArguments(savedInstanceState);
    }

    protected void loadArguments(Bundle savedInstanceState) {
        // Intent extras, when present, replace the current arguments.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        } else if (savedInstanceState != null && savedInstanceState.containsKey("bundle")) {
            bundle = savedInstanceState.getBundle("bundle");
        }
    }
}
