/*
 * Spaces and paints dividers between items of a RecyclerView laid out as a grid, staggered grid or
 * linear list. getItemOffsets reserves room around each item: a horizontal share of dividerSize
 * split across the columns, and a bottom gap of spacing that the last row or column drops unless
 * includeEdge is set. onDrawOver then paints the divider drawable into a spacing-tall strip under
 * each attached child and a dividerSize-wide strip to its right, skipping right strips for items
 * whose adapter position ends a row. getSpanCount and isLastRowOrColumn are shared by both passes.
 */
package com.cynoza.tv.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int dividerSize;
    private boolean includeEdge;
    // 分割线默认背景色 透明色
    private Drawable divider;

    public GridItemDecoration(int spacing, int dividerSize) {
        // Uses divider color 0 and leaves no bottom gap after the last row.
        this(spacing, dividerSize, 0, false);
    }

    public GridItemDecoration(int spacing, int dividerSize, int dividerColor, boolean includeEdge) {
        this.spacing = spacing;
        this.dividerSize = dividerSize;
        this.includeEdge = includeEdge;
        this.divider = new ColorDrawable(dividerColor);
    }

    //判断列数 GridLayoutManager和StaggeredGridLayoutManager都是返回 Span列数
    private int getSpanCount(RecyclerView parent) {
        //列数; a linear list has one column
        int spanCount = 1;
        // Any other layout manager, or none, keeps the span count of 1.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 是否是最后一行或最后一列，最后一行或者最后一列不需要绘制分割线
     */
    private boolean isLastRowOrColumn(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            //如果是最后一行，则不需要绘制底部
            int lastLineItemCount = childCount % spanCount;
            // 正好是完整的多行
            if (lastLineItemCount == 0) {
                // Example: 9 items in 3 columns leave no remainder, so positions 6 to 8 form the
                // last row.
                return position >= childCount - spanCount;
            }
            // Example: 10 items in 3 columns leave 1 over, so only position 9 counts as the last
            // row.
            return position >= childCount - lastLineItemCount;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) { //竖直滚动,最后一行不需要绘制底部
                int lastLineItemCount = childCount % spanCount;
                if (lastLineItemCount == 0) {
                    return position >= childCount - spanCount;
                }
                return position >= childCount - lastLineItemCount;
            } else { //水平滚动的，最后一列不需要绘制右边
                // With 3 spans, positions 2, 5, 8 and so on return true; other positions fall
                // through to false.
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager){
            // GridLayoutManager is a subclass of LinearLayoutManager, so the grid branch must be
            // tested first; here only the final adapter item of a plain list counts as last.
            if (position >= parent.getAdapter().getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int position = params.getViewLayoutPosition();
        // 不分割没有绘制的View
        if (position < 0) {
            return;
        }
        // Each column gets a left inset of column*dividerSize/spanCount and a right inset of
        // dividerSize minus (column+1)*dividerSize/spanCount, so neighbouring insets sum to
        // dividerSize. Example: dividerSize 30 and 3 columns give column 0 insets 0 and 20, column
        // 1 10 and 10, column 2 20 and 0.
        int column = position % spanCount;
        int x1 = column * dividerSize / spanCount;
        int x2 = dividerSize - (column + 1) * dividerSize / spanCount;
        // No item gets a top inset; vertical gaps come only from the bottom inset.
        int y1 = 0;
        int y2;
        //边缘，即最后一行或者最后一列要不要间距
        boolean isLastRowOrColumn = isLastRowOrColumn(parent, position, spanCount, childCount);
        if (isLastRowOrColumn) {//如果是最后一行，则不需要绘制底部
            if (includeEdge) {
                y2 = spacing;
            } else {
                y2 = 0;
            }
        } else { //不是最后一行的才需要绘制底部
            y2 = spacing;
        }
        outRect.set(x1, y1, x2, y2);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCountTop = parent.getChildCount();
        for (int i = 0; i < childCountTop; i++) {
            View child = parent.getChildAt(i);
            int spanCount = getSpanCount(parent);
            //是否需要绘制当前item的下方
            boolean isLastRowOrColumn = isLastRowOrColumn(parent, i, spanCount, childCountTop);
            if (!includeEdge && isLastRowOrColumn) {
                //不包含边缘，且是最后一行，不需要绘制分割线
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip spans the child's width including side margins and sits spacing pixels
            // tall just below its bottom margin.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;
            //画下面的线
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        int childCountRight = parent.getChildCount();
        for (int i = 0; i < childCountRight; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildViewHolder(child).getAdapterPosition();
            int spanCount = getSpanCount(parent);
            // Example with 3 columns: adapter positions 2, 5, 8 end a row and get no right strip.
            if ((position + 1) % spanCount == 0) {
                //当前是最后一列，不需要绘制右边
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            // Extending down by spacing lets the vertical strip also fill the corner where it
            // meets the bottom strip.
            int bottom = child.getBottom() + params.bottomMargin + spacing;
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
