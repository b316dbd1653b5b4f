/*
 * Abstract ListAdapter base for data-bound rows. onCreateViewHolder inflates the layout that
 * getItemLayoutId picks for the view type and installs this adapter as the key listener of each
 * row root. onBindViewHolder recovers the binding from the row view, hands it with the item to the
 * subclass's bindItem, then flushes pending bindings. Diffing is driven by the
 * DiffUtil.ItemCallback passed to the constructor.
 */
package com.tv.base.adapter.binding_recycler.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataBindingAdapter<M, B extends ViewDataBinding>
        extends ListAdapter<M, RecyclerView.ViewHolder> implements View.OnKeyListener {

    protected Context context;

    private OnKeyUpListener keyUpListener;

    protected OnItemClickListener<M> itemClickListener;

    protected OnItemLongClickListener<M> itemLongClickListener;

    public BaseDataBindingAdapter(Context context, @NonNull DiffUtil.ItemCallback<M> diffCallback) {
        super(diffCallback);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The binding is recovered from the row view that DataBindingUtil.inflate created, so the
        // holder needs no binding field; it can be null when the row was not inflated through data
        // binding, hence the check below.
        B binding = DataBindingUtil.getBinding(holder.itemView);
        final M model = getItem(position);
        bindItem(binding, model, holder);
        if (binding != null) {
            binding.executePendingBindings();
        }
    }

    @LayoutRes
    protected abstract int getItemLayoutId(int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding itemBinding =
                DataBindingUtil.inflate(
                        LayoutInflater.from(context), getItemLayoutId(viewType), parent, false);
        // Key events reach onKey only while this row root holds focus.
        itemBinding.getRoot().setOnKeyListener(this);
        return new BaseBindingViewHolder(itemBinding.getRoot());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyUpListener == null)
            return false;
        // Only key-up events reach the listener, once per key release, and the method returns
        // false in every case, so the event is never consumed and focus movement and clicks still
        // proceed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            keyUpListener.onKeyUp();
        }
        return false;
    }

    /**
     * The click listeners are only stored here; subclasses deliver them from these protected fields.
     */
    public void setOnItemClickListener(OnItemClickListener<M> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<M> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnKeyUpListener(OnKeyUpListener listener) {
        keyUpListener = listener;
    }

    @Override
    public void submitList(@Nullable List<M> list) {
        super.submitList(list, new Runnable() {
            @Override
            public void run() {
                ArrayList<M> arrayList = null;
                if (list == null) {
                    arrayList = new ArrayList<>();
                } else {
                    arrayList = new ArrayList<>(list);
                }

            }
        });
    }

    /**
     * Called on every bind with the item at that position; the holder gives subclasses the row's
     * position, for example when delivering itemClickListener calls.
     */
    protected abstract void bindItem(B binding, M value, RecyclerView.ViewHolder holder);

    public interface OnItemClickListener<M> {
        void onItemClick(M item, int position);
    }

    public interface OnItemLongClickListener<M> {
        void onItemLongClick(M item, int position);
    }

    /**
     * Plain holder with no fields of its own; row state lives in the binding attached to itemView.
     */
    public static class BaseBindingViewHolder extends RecyclerView.ViewHolder {

        BaseBindingViewHolder(View itemView) {
            super(itemView);
        }

    }

    public interface OnKeyUpListener {
        void onKeyUp();
    }
}
