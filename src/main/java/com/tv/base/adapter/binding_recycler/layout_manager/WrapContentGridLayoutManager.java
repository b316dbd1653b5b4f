/*
 * A GridLayoutManager created with the given span count and orientation.
 */
package com.tv.base.adapter.binding_recycler.layout_manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Stands in for the manager the list had when the binding adapter sets the list up; it measures
 * the list by its items, so the list can wrap its content.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation) {
        // reverseLayout is always false, so items are laid out from the start edge.
        super(context, spanCount, orientation, false);
    }
}
