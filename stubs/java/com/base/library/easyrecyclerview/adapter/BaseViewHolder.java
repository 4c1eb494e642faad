// Replacement for the maker's library (easyrecyclerview part), written from the app's callers.
package com.base.library.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a RecyclerArrayAdapter. Subclasses inflate their layout through the constructor and
 * bind an item in {@link #setData}. (No nullness annotations: Kotlin subclasses override with
 * both nullable and non-null parameters.)
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    /** Set by the adapter that created this holder. */
    RecyclerArrayAdapter<?> adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Inflates {@code res} with {@code parent}'s layout params, without attaching it. */
    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        this(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Binds the item to this row. The base class has nothing to bind. */
    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * Makes a tap on the child view {@code viewId} reach the adapter's OnItemChildClickListener,
     * with the item's data position and that id. Does nothing if the row has no such view.
     */
    public void addOnClickListener(final int viewId) {
        View child = itemView.findViewById(viewId);
        if (child == null) {
            return;
        }
        child.setOnClickListener(v -> {
            if (adapter != null) {
                adapter.dispatchItemChildClick(this, viewId);
            }
        });
    }
}
