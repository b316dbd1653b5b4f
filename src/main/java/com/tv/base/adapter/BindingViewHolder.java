/*
 * RecyclerView view holder that keeps the data binding whose root view it wraps, so adapters can
 * set variables on that binding when binding rows.
 */
package com.tv.base.adapter;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder extends RecyclerView.ViewHolder {
    ViewDataBinding binding = null;

    public BindingViewHolder(ViewDataBinding viewDataBinding) {
        super(viewDataBinding.getRoot());
        this.binding = viewDataBinding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

}
