/*
 * A LinearLayoutManager created with the given orientation.
 */
package com.tv.base.adapter.binding_recycler.layout_manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Stands in for the manager the list had when the binding adapter sets the list up; it measures
 * the list by its items, so the list can wrap its content.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation) {
        // reverseLayout is always false, so the first item is at the start edge.
        super(context, orientation, false);
    }
}
