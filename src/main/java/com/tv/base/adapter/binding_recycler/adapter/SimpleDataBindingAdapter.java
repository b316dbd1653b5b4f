package com.tv.base.adapter.binding_recycler.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;

/**
 * Base adapter for lists whose rows all use one layout: getItemLayoutId returns the constructor's
 * layout id for every view type. Subclasses therefore only implement bindItem.
 */
public abstract class SimpleDataBindingAdapter<M, B extends ViewDataBinding> extends BaseDataBindingAdapter<M, B> {

    private final int layoutId;

    public SimpleDataBindingAdapter(Context context, int layoutId, @NonNull DiffUtil.ItemCallback<M> diffCallback) {
        super(context, diffCallback);
        this.layoutId = layoutId;
    }

    @LayoutRes
    @Override
    protected int getItemLayoutId(int viewType) {
        return layoutId;
    }
}
