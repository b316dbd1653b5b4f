/*
 * Callback contract for item clicks and long clicks, each given the parent view, the item view and
 * the position.
 */
package com.owen.widget;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemActionListener {
    void onItemClick(ViewGroup parent, View view, int position);

    void onItemLongClick(ViewGroup parent, View view, int position);
}
