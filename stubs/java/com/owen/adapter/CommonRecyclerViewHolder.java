package com.owen.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the view holder of an outside TV list library that is not served here, written from
 * its callers, with the member names they call: a holder that inflates a row and sets the texts,
 * colours, backgrounds and visibility of the row's views by id.
 */
public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /** Inflates layoutId as a row of parent. */
    public static CommonRecyclerViewHolder create(Context context, ViewGroup parent, int layoutId) {
        return new CommonRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /** The helper that the setters below are chained on: this holder. */
    public CommonRecyclerViewHolder getHelper() {
        return this;
    }

    /** The row's root view. */
    public View getItemView() {
        return itemView;
    }

    /** The row's view with that id (looked up once). */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** Sets a text with spans. */
    public CommonRecyclerViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** Sets a plain text. */
    public CommonRecyclerViewHolder setText(int viewId, String text) {
        return setText(viewId, (CharSequence) text);
    }

    /** Sets a text colour (a colour value, not a resource). */
    public CommonRecyclerViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /** Sets a background resource. */
    public CommonRecyclerViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /** Sets the visibility (View.VISIBLE, INVISIBLE or GONE). */
    public CommonRecyclerViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
