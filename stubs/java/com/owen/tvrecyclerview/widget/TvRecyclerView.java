package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Stand-in for the TV focus list of an outside library that is not served here, written from its
 * callers: a RecyclerView whose items take D-pad focus. It reports focus moves and confirm keys to
 * an {@link OnItemListener}, asks an {@link OnInBorderKeyEventListener} about keys that would leave
 * the list, tells its own focus listener when focus enters or leaves its items, and brings focus
 * back to the selected item when focus enters the list. The layout manager comes from the XML
 * ({@code app:layoutManager}) or from the code, as for any RecyclerView.
 */
public class TvRecyclerView extends RecyclerView {

    private OnItemListener itemListener;
    private OnInBorderKeyEventListener borderListener;
    /** The item that focus returns to when it enters the list. */
    private int selectedPosition;
    /** A position that setSelection could not focus yet; the next layout focuses it. */
    private int pendingFocusPosition = NO_POSITION;

    /** Whether focus was inside the list at the last focus move. */
    private boolean hadFocus;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusWatcher = (oldFocus, newFocus) -> {
        // The list's own focus listener hears focus entering and leaving its items too, once the
        // focus move and the views' own listeners have run.
        OnFocusChangeListener listener = getOnFocusChangeListener();
        if (hadFocus != hasFocus()) {
            boolean now = hadFocus = hasFocus();
            if (listener != null && oldFocus != this && newFocus != this) {
                post(() -> listener.onFocusChange(this, now));
            }
        }
        View oldItem = oldFocus == null ? null : findContainingItemView(oldFocus);
        View newItem = newFocus == null ? null : findContainingItemView(newFocus);
        if (oldItem == newItem || itemListener == null) {
            if (newItem != null) {
                selectedPosition = getChildAdapterPosition(newItem);
            }
            return;
        }
        if (oldItem != null) {
            itemListener.onItemPreSelected(this, oldItem, getChildAdapterPosition(oldItem));
        }
        if (newItem != null) {
            selectedPosition = getChildAdapterPosition(newItem);
            itemListener.onItemSelected(this, newItem, selectedPosition);
        }
    };

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setItemAnimator(null);
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        borderListener = listener;
    }

    /**
     * Moves focus to the item at position, scrolling to it first when it is not laid out.
     */
    public void setSelection(int position) {
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        selectedPosition = position;
        View item = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        if (item != null && !isLayoutRequested()) {
            item.requestFocus();
        } else {
            pendingFocusPosition = position;
            scrollToPosition(position);
        }
    }

    /**
     * Marks the item that focus goes to when it next enters the list, without taking focus now.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Focuses the selected item again once the layout that is pending has run.
     */
    public void focusSelectedAfterLayout() {
        post(() -> setSelection(selectedPosition));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingFocusPosition != NO_POSITION && getLayoutManager() != null) {
            View item = getLayoutManager().findViewByPosition(pendingFocusPosition);
            if (item != null) {
                pendingFocusPosition = NO_POSITION;
                item.requestFocus();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusWatcher);
        super.onDetachedFromWindow();
    }

    /** Focus that enters the list from outside lands on the selected item when it is laid out. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        View selected = hasFocus() ? null : selectedView();
        if (selected != null) {
            views.add(selected);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = selectedView();
        if (selected != null && selected.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private View selectedView() {
        View item = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(selectedPosition);
        return item != null && item.isFocusable() && item.getVisibility() == VISIBLE ? item : null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = findFocus();
        View item = focused == null ? null : findContainingItemView(focused);
        int keyCode = event.getKeyCode();
        int direction = directionOf(keyCode);
        if (item != null && direction != 0 && event.getAction() == KeyEvent.ACTION_DOWN
                && borderListener != null && isInBorder(focused, direction)
                && borderListener.onInBorderKeyEvent(direction, focused)) {
            return true;
        }
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (item != null && itemListener != null
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                itemListener.onItemClick(this, item, getChildAdapterPosition(item));
            }
            return true;
        }
        return false;
    }

    /** True when no item of this list lies in that direction, laid out or reachable by scrolling. */
    private boolean isInBorder(View focused, int direction) {
        if (FocusFinder.getInstance().findNextFocus(this, focused, direction) != null) {
            return false;
        }
        switch (direction) {
            case FOCUS_UP:
                return !canScrollVertically(-1);
            case FOCUS_DOWN:
                return !canScrollVertically(1);
            case FOCUS_LEFT:
                return !canScrollHorizontally(-1);
            default:
                return !canScrollHorizontally(1);
        }
    }

    private static int directionOf(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    /**
     * Told when focus moves between items: pre-selected for the item that loses it (also when it
     * leaves the list), selected for the item that gains it, and click for the confirm key.
     */
    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    /**
     * Asked before a D-pad key moves focus out of the list; direction is a View.FOCUS_* value.
     * Returning true consumes the key.
     */
    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, View focused);
    }
}
