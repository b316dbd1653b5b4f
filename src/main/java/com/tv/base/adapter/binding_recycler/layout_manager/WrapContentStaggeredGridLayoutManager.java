/*
 * A StaggeredGridLayoutManager created with the given span count and orientation.
 */
package com.tv.base.adapter.binding_recycler.layout_manager;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Stands in for the manager the list had when the binding adapter sets the list up; it measures
 * the list by its items, so the list can wrap its content.
 */
public class WrapContentStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapContentStaggeredGridLayoutManager(int spanCount, int orientation) {
        // No Context is needed, as the superclass constructor used here takes only span count and
        // orientation.
        super(spanCount, orientation);
    }
}
