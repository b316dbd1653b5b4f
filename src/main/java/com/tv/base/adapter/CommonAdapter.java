/*
 * Single-layout RecyclerView adapter. onCreateViewHolder inflates layoutId through data binding
 * into a BindingViewHolder. onBindViewHolder sets the item at that position as binding variable
 * variableId. The items list is stored as the given reference, so later changes to it appear only
 * after the caller issues a notify call.
 */
package com.tv.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CommonAdapter<T> extends RecyclerView.Adapter<BindingViewHolder> {
    private List<T> items;
    private Context context;
    private int layoutId;
    private int variableId;
    private LayoutInflater inflater;

    public CommonAdapter(Context context, LayoutInflater inflater, int layoutId, int variableId, List<T> items) {
        this.context = context;
        this.inflater = inflater;
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        final ViewDataBinding binding = holder.getBinding();
        binding.setVariable(variableId, items.get(position));
        // Applies the variable now instead of on the next frame, so a recycled row does not
        // briefly show the previous item's values.
        binding.executePendingBindings();
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewDataBinding binding =
                DataBindingUtil.inflate(inflater, layoutId, parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
