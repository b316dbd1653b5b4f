/*
 * Generic RecyclerView adapter over a list of T. It creates each CommonRecyclerViewHolder from the
 * layout id that a subclass returns for the view type, and passes each position's item to the
 * subclass's bindItem. The list-changing methods change the backing list first and then send the
 * matching RecyclerView notification, so notified ranges match the list's new size.
 */
package com.cynoza.tv.ui.live.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.owen.adapter.CommonRecyclerViewHolder;

import app.annotations.CreatesViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {

    /**
     * setItems stores the caller's list reference without copying, so adds and removals here also
     * change that list.
     */
    private List<T> items = new ArrayList<>();
    protected Context context;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> items) {
        this(context);
        setItems(items);
    }

    public void appendItems(List<T> appendItems) {
        if (appendItems == null) {
            return;
        }
        // Insertion starts at the old end: with 3 items and 2 appended, rows 3 and 4 are
        // announced.
        int pos = items.size();
        items.addAll(appendItems);
        notifyItemRangeInserted(pos, appendItems.size());
    }

    public void clearItems() {
        // No notification is sent here, so the view keeps its old rows until another notify call.
        items.clear();
    }

    public T getItem(int pos) {
        // Out-of-range positions give null instead of throwing, so bindItem may receive a null
        // item.
        if (items != null && pos < items.size() && pos >= 0) {
            return items.get(pos);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it belongs to the slot rather than to the item.
        return position;
    }

    @Override
    public void onBindViewHolder(final CommonRecyclerViewHolder holder, final int position) {
        bindItem(holder, getItem(position), position);
    }

    public abstract void bindItem(CommonRecyclerViewHolder holder, T item, int position);

    public abstract int getLayoutId(int itemType);

    @Override
    @CreatesViewHolder
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonRecyclerViewHolder.create(context, parent, getLayoutId(viewType));
    }

    public void moveItem(int from, int to) {
        if (items != null && !items.isEmpty() && from >= 0 && from < getItemCount() && to >= 0 && to < getItemCount()) {
            T temp = items.get(from);
            // After the removal the list is one shorter, and the item goes in at index to of that
            // list: moving 0 to 2 in [A,B,C] gives [B,C,A].
            items.remove(from);
            items.add(to, temp);
            notifyItemMoved(from, to);
        }
    }

    public void removeItem(int pos) {
        if (items != null && pos < items.size()) {
            this.items.remove(pos);
            notifyItemRemoved(pos);
            // Later rows are rebound because their positions, which are passed to bindItem,
            // shifted down; removing 2 of 5 rebinds rows 2 and 3.
            notifyItemRangeChanged(pos, items.size() - pos);
        }
    }

    public void replaceItems(List<T> newItems) {
        int size = items.size();
        items.clear();
        notifyItemRangeRemoved(0, size);
        items.addAll(newItems);
        notifyDataSetChanged();
    }


    public void setItems(List<T> items) {
        this.items = items;
    }
}
