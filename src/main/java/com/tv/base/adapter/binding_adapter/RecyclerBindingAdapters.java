/*
 * Data binding adapters for RecyclerView XML attributes. On the first call, bindAdapterAndList
 * swaps in a wrap-content layout manager, attaches the ListAdapter and registers an insert
 * observer that may scroll to either end. It then submits the list on that call and on every later
 * one. refreshCurrentList forces every row of the attached adapter to rebind whenever its flag is
 * true.
 */
package com.tv.base.adapter.binding_adapter;

import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tv.base.adapter.binding_recycler.layout_manager.WrapContentGridLayoutManager;
import com.tv.base.adapter.binding_recycler.layout_manager.WrapContentLinearLayoutManager;
import com.tv.base.adapter.binding_recycler.layout_manager.WrapContentStaggeredGridLayoutManager;

import java.util.List;

public class RecyclerBindingAdapters {

    /**
     * Any attribute may be omitted; the booleans then default to false. A null list or adapter
     * makes the call a no-op. Setup runs only while the RecyclerView has no adapter, so later calls
     * only submit the list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @BindingAdapter(requireAll = false, value = {"adapter", "submitList", "autoScrollToTopWhenInsert",
            "autoScrollToBottomWhenInsert"})
    public static void bindAdapterAndList(
            RecyclerView recyclerView,
            ListAdapter listAdapter,
            List list,
            boolean autoScrollToTopWhenInsert,
            boolean autoScrollToBottomWhenInsert) {
        // A null list returns before setup, so an adapter whose list is still null stays
        // unattached until a non-null list arrives.
        if (recyclerView == null || listAdapter == null || list == null) return;
        if (recyclerView.getAdapter() == null) {
            // Swaps the existing manager for a wrap-content variant that keeps its span count and
            // orientation.
            // Grid is checked before Linear because GridLayoutManager extends LinearLayoutManager.
            if (recyclerView.getLayoutManager() != null) {
                //自动更换为自动高度布局管理器
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                    int orientation = ((GridLayoutManager) recyclerView.getLayoutManager()).getOrientation();
                    recyclerView.setLayoutManager(
                            new WrapContentGridLayoutManager(recyclerView.getContext(), spanCount, orientation));
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    int orientation = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
                    recyclerView.setLayoutManager(
                            new WrapContentLinearLayoutManager(recyclerView.getContext(), orientation));
                } else if (recyclerView.getLayoutManager()
                        instanceof StaggeredGridLayoutManager) {
                    int spanCount =
                            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager())
                                    .getSpanCount();
                    int orientation =
                            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager())
                                    .getOrientation();
                    // Any other layout manager type is kept as is, and a RecyclerView with no
                    // manager keeps none.
                    recyclerView.setLayoutManager(
                            new WrapContentStaggeredGridLayoutManager(spanCount, orientation));
                }
            }
            // The adapter is attached after the manager swap, so the first layout pass already
            // uses the wrap-content manager.
            recyclerView.setAdapter(listAdapter);
            // The observer captures the two booleans from this first call; because setup is
            // skipped once an adapter exists, values bound later never change the scroll
            // behaviour.
            listAdapter.registerAdapterDataObserver(
                    new RecyclerView.AdapterDataObserver() {

                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            // When both flags are true, scrolling to the top wins.
                            if (autoScrollToTopWhenInsert) {
                                recyclerView.scrollToPosition(0);
                            } else {
                                if (autoScrollToBottomWhenInsert) {
                                    // Scrolls to the last item of the whole list, not of the
                                    // inserted range; for example, inserting 3 items into a list
                                    // of 10 leaves 13 items and scrolls to position 12.
                                    recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                                }
                            }
                        }
                    });
        }
        listAdapter.submitList(list);
    }

    @BindingAdapter("notifyCurrentListChanged")
    public static void refreshCurrentList(RecyclerView recyclerView, boolean notifyCurrentListChanged) {
        // A false value does nothing, so a refresh happens only on a binding pass where the bound
        // value is true.
        if (!notifyCurrentListChanged) return;
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        // Rebinds every row without diffing; this covers items mutated in place, which submitList
        // cannot detect when the same list reference is submitted again.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
