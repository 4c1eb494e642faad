// Replacement for the maker's library (easyrecyclerview part), written from the app's callers.
package com.base.library.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter over a mutable list of items, laid out as: header views, then one row per item,
 * then (while there are items) a footer that loads more.
 *
 * Footer: after {@link #setMore}, a shown footer calls OnMoreListener.onMoreShow once per load
 * (a load ends with the next addAll) and a tap on it calls onMoreClick. An addAll of nothing
 * means there is no more: the {@link #setNoMore} footer shows instead and onMoreShow stops.
 * {@link #pauseMore} keeps the footer but stops onMoreShow until the footer is tapped, which
 * calls onMoreClick and loads again. {@link #clear} starts over.
 *
 * Positions given to the click listeners are item positions, without the headers.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(int position, int viewId);
    }

    private static final int TYPE_MORE = Integer.MAX_VALUE;
    private static final int TYPE_NO_MORE = Integer.MAX_VALUE - 1;
    private static final int TYPE_HEADER_FIRST = 0x40000000;

    private static final int STATE_MORE = 0;
    private static final int STATE_PAUSE = 1;
    private static final int STATE_NO_MORE = 2;

    private final List<T> objects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private final Map<ItemView, Integer> headerTypes = new IdentityHashMap<>();
    private int nextHeaderType = TYPE_HEADER_FIRST;

    private int moreLayout;
    private int noMoreLayout;
    private OnMoreListener moreListener;
    private int moreState = STATE_MORE;
    private boolean moreShown;

    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;

    /** The rows take their Context from the RecyclerView they are created in. */
    public RecyclerArrayAdapter(Context context) {
    }

    /** Creates the row for items of {@code viewType} (see {@link #getViewType}). */
    public abstract BaseViewHolder onCreateEasyViewHolder(ViewGroup parent, int viewType);

    /** The view type of the item at this item position; 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    // ---- items

    /** The live list of items. After changing it directly, call a notify method. */
    public List<T> getAllData() {
        return objects;
    }

    public int getCount() {
        return objects.size();
    }

    public void addAll(T[] items) {
        addAll(Arrays.asList(items));
    }

    public void addAll(Collection<? extends T> items) {
        int oldFooter = footerType();
        int start = objects.size();
        objects.addAll(items);
        // An empty page means there is no more. Otherwise this load is over, and the next time
        // the footer shows it asks for more.
        moreState = items.isEmpty() ? STATE_NO_MORE : STATE_MORE;
        moreShown = false;
        if (!items.isEmpty()) {
            notifyItemRangeInserted(headers.size() + start, items.size());
        }
        notifyFooter(oldFooter);
    }

    /** Removes every item and starts the "more" footer over. */
    public void clear() {
        objects.clear();
        moreState = STATE_MORE;
        moreShown = false;
        notifyDataSetChanged();
    }

    // ---- headers

    public void addHeader(ItemView view) {
        if (!headerTypes.containsKey(view)) {
            headerTypes.put(view, nextHeaderType++);
        }
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void removeHeader(ItemView view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            notifyItemRemoved(index);
        }
    }

    public List<ItemView> getHeaders() {
        return headers;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    // ---- footer

    public void setMore(@LayoutRes int layoutRes, OnMoreListener listener) {
        moreLayout = layoutRes;
        moreListener = listener;
    }

    public void setNoMore(@LayoutRes int layoutRes) {
        noMoreLayout = layoutRes;
    }

    /** Stops asking for more until the footer is tapped. */
    public void pauseMore() {
        int oldFooter = footerType();
        moreState = STATE_PAUSE;
        notifyFooter(oldFooter);
    }

    /** The footer's view type, or 0 when no footer shows. */
    private int footerType() {
        if (objects.isEmpty()) {
            return 0;
        }
        if (moreState == STATE_NO_MORE) {
            return noMoreLayout != 0 ? TYPE_NO_MORE : 0;
        }
        return moreLayout != 0 ? TYPE_MORE : 0;
    }

    private void notifyFooter(int oldFooter) {
        int newFooter = footerType();
        int position = headers.size() + objects.size();
        if (oldFooter == 0 && newFooter != 0) {
            notifyItemInserted(position);
        } else if (oldFooter != 0 && newFooter == 0) {
            notifyItemRemoved(position);
        } else if (newFooter != 0) {
            notifyItemChanged(position);
        }
    }

    private void bindFooter() {
        if (moreState == STATE_MORE && !moreShown && moreListener != null) {
            moreShown = true;
            moreListener.onMoreShow();
        }
    }

    private void onFooterClick() {
        if (moreListener == null || moreState == STATE_NO_MORE) {
            return;
        }
        if (moreState == STATE_PAUSE) {
            int oldFooter = footerType();
            moreState = STATE_MORE;
            moreShown = false;
            moreListener.onMoreClick();
            // Rebinding the footer asks for more again.
            notifyFooter(oldFooter);
        } else {
            moreListener.onMoreClick();
        }
    }

    // ---- clicks

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    void dispatchItemChildClick(BaseViewHolder holder, int viewId) {
        int position = holder.getAdapterPosition() - headers.size();
        if (itemChildClickListener != null && position >= 0 && position < objects.size()) {
            itemChildClickListener.onItemChildClick(position, viewId);
        }
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return headers.size() + objects.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerTypes.get(headers.get(position));
        }
        int index = position - headers.size();
        if (index < objects.size()) {
            return getViewType(index);
        }
        return footerType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            int layout = viewType == TYPE_MORE ? moreLayout : noMoreLayout;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            if (viewType == TYPE_MORE) {
                view.setOnClickListener(v -> onFooterClick());
            }
            return new BaseViewHolder(view);
        }
        for (ItemView header : headers) {
            if (headerTypes.get(header) == viewType) {
                return new BaseViewHolder(header.onCreateView(parent));
            }
        }
        final BaseViewHolder<?> holder = onCreateEasyViewHolder(parent, viewType);
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - headers.size();
            if (itemClickListener != null && position >= 0 && position < objects.size()) {
                itemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int index = position - headers.size();
        if (index < objects.size()) {
            holder.setData(objects.get(index));
        } else {
            bindFooter();
        }
    }
}
