/*
 * A RecyclerView that handles D-pad (remote) navigation for a settings menu. dispatchKeyEvent
 * intercepts arrow presses and does one of three things: it moves focus to an in-list neighbour
 * found by FocusFinder, it scrolls one item and sets a pending-direction flag, or it hands focus
 * to a configured outside view. When a flag is set, onScrolled moves focus once the scrolled-in
 * neighbour exists. The isAtTop/Bottom/Left/Right checks decide between scrolling and leaving the
 * list. requestChildFocus records the last focused adapter position, and addFocusables uses it so
 * focus entering the list lands back on that item; getChildDrawingOrder draws the focused child on
 * top.
 */
package com.cynoza.tv.ui.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SettingRecyclerView extends RecyclerView {

    private static final String TAG = SettingRecyclerView.class.getSimpleName();
    /**
     * Fallback focus targets outside the list, used by dispatchKeyEvent when an arrow press is not
     * kept inside the list; when null, the press goes on to the default RecyclerView handling.
     */
    private View nextOutSideTopFocusView, nextOutSideBottomFocusView, nextOutSideLeftFocusView, nextOutSideRightFocusView;
    /**
     * Adapter position of the focused child as of the last onDraw, or the position given to
     * setSelection.
     */
    private int selectedPosition = 0;
    /**
     * When false, focusSearch returns the currently focused view instead of a view outside the
     * list on that axis; both start true.
     */
    private boolean verticalFocusOutAble = true, horizontalFocusOutAble = true;
    private OnFocusLostListener focusLostListener;
    private OnGainFocusListener gainFocusListener;
    /**
     * At most one is set at a time: dispatchKeyEvent clears all four on every key down before
     * setting one, and onScrolled clears it once focus has moved.
     */
    private boolean pendingFocusUp, pendingFocusDown, pendingFocusLeft, pendingFocusRight;
    /**
     * Adapter position recorded in requestChildFocus; addFocusables uses it to restore focus when
     * focus re-enters the list.
     */
    private int lastFocusedPosition = 0;
    /**
     * When false, right and down presses in a horizontal or vertical list are consumed by the list
     * even at its end, so focus cannot leave in those directions; left and up ignore this flag.
     */
    private boolean focusOutAble = true;

    public SettingRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SettingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which runs initView.
        this(context, attrs, -1);
    }

    public SettingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default search runs first; the checks below only change the answer when that result
        // lies outside every item view.
        View result = super.focusSearch(focused, direction);
        if (focused == null)
            return result;

        // findContainingItemView returns null when result is not inside any item, meaning focus
        // would leave the list. A blocked direction returns focused so focus stays put; the
        // listener is told only when the move is allowed.
        if (result != null && findContainingItemView(result) == null) {
            //焦点已经移出了列表框
            if (!verticalFocusOutAble && (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP)) {
                //禁止列表纵向焦点上下移出，列表停留在第一个/最后一个
                return focused;
            } else if (!horizontalFocusOutAble && (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)) {
                //禁止列表横向焦点左右移出，列表停留
                return focused;
            } else if (focusLostListener != null) {
                focusLostListener.onFocusLost(focused, direction);
            }
        }
        return result;
    }

    public boolean isAtBottom() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return false;
        }
        // GridLayoutManager is a LinearLayoutManager subclass, so grids take this branch as well.
        if (layoutManager instanceof LinearLayoutManager) {
            //LinearLayoutManager
            View v = getChildAt(getChildCount() - 1);
            // If the last child is at least as tall as the list, no item can be completely
            // visible, so the remaining scroll range decides instead of item positions.
            if (v != null && v.getMeasuredHeight() >= getMeasuredHeight()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    return !canScrollVertically(1);
                } else {
                    return !canScrollVertically(1) && getScrollY() >= 0;
                }
            } else {
                // Example: with 10 items, item 9 fully shown gives 9 == 9 and true; with item 9
                // clipped the method returns false.
                return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null lets the manager allocate the array, one entry per span; the list
            // counts as at the bottom when any span fully shows the last item.
            int[] lastItems = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            int lastItemPosition = staggeredGridLayoutManager.getItemCount() - 1;
            for (int itemPosition : lastItems) {
                if (itemPosition == lastItemPosition) {
                    return true;
                }
            }
        }

        // Any other layout manager is never reported as at the bottom.
        return false;
    }

    public boolean isAtLeft() {
        // Distance of the first child's outer edge from the left padding; stays 0 when there are
        // no children.
        int offsetTemp = 0;
        LayoutManager layoutManager = getLayoutManager();
        // A missing manager or an empty list counts as at the left edge, unlike isAtRight and
        // isAtBottom, which return false in those cases.
        if (layoutManager == null) {
            return true;
        }
        if (layoutManager.getItemCount() == 0) {
            return true;
        }
        if (getChildCount() > 0) {
            View v = getChildAt(0);
            if (v != null && v.getMeasuredWidth() >= getMeasuredWidth()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    return !canScrollHorizontally(-1);
                } else {
                    return !canScrollHorizontally(-1) && getScrollX() <= 0;
                }
            } else {
                View childView = getChildAt(0);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                // Subtracts margin, decoration inset and padding from the child's left edge.
                // Example: left 40, leftMargin 8, decoration 0, paddingLeft 32 gives 0, so the
                // first child is flush; a partly scrolled child gives a nonzero value.
                offsetTemp = childView.getLeft() - params.leftMargin - getDecorInset(params, 2) - getPaddingLeft();
            }
        }
        if (layoutManager instanceof LinearLayoutManager) {
            // Position below 1 covers both position 0 and NO_POSITION (-1); both conditions must
            // hold, so a fully shown but offset first item still returns false.
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() < 1 && offsetTemp == 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstItems = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            // Only the first span's entry is checked.
            return firstItems[0] < 1 && offsetTemp == 0;
        }

        return false;
    }

    public boolean isAtRight() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return false;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            //LinearLayoutManager
            View v = getChildAt(getChildCount() - 1);
            // A last child at least as wide as the list can never be completely visible, so the
            // remaining scroll range decides.
            if (v != null && v.getMeasuredWidth() >= getMeasuredWidth()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    return !canScrollHorizontally(1);
                } else {
                    return !canScrollHorizontally(1) && getScrollX() >= 0;
                }
            } else {
                // Same position test as isAtBottom; the manager's orientation decides which axis
                // "completely visible" is measured along.
                return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastItems = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            int lastItemPosition = staggeredGridLayoutManager.getItemCount() - 1;
            for (int itemPosition : lastItems) {
                if (itemPosition == lastItemPosition) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected int getChildDrawingOrder(int count, int i) {
        // The focused child is moved to the last drawing slot so it is drawn above its neighbours;
        // this only applies while children drawing order is enabled.
        View childAt = getFocusedChild();
        if (childAt == null) {
            return super.getChildDrawingOrder(count, i);
        }
        int lastPosition = indexOfChild(childAt);
        if (i == count - 1) {
            return lastPosition;
        }
        if (i < lastPosition) {
            return i;
        }

        // Every child after the focused one moves down one slot. Example: count 5 with focused
        // index 2 gives the order 0, 1, 3, 4, 2.
        return i + 1;
    }

    public int getItemCount() {
        // Counts adapter items, not laid-out children; returns 0 without an adapter.
        return getAdapter() != null ? getAdapter().getItemCount() : 0;
    }

    public boolean isAtTop() {
        int offsetTemp = 0;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            // Same logic as isAtLeft on the vertical axis: no manager or no items counts as at the
            // top.
            return true;
        }
        if (layoutManager.getItemCount() == 0) {
            return true;
        }
        if (getChildCount() > 0) {
            View v = getChildAt(0);
            if (v != null && v.getMeasuredHeight() >= getMeasuredHeight()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    return !canScrollVertically(-1);
                } else {
                    return !canScrollVertically(-1) && getScrollY() <= 0;
                }
            } else {
                View childView = getChildAt(0);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                // Offset of the first child's top edge after top margin, top decoration inset and
                // top padding; 0 means the first row sits flush at the top.
                offsetTemp = childView.getTop() - params.topMargin - getDecorInset(params, 1) - getPaddingTop();
            }
        }
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() < 1 && offsetTemp == 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstItems = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            return firstItems[0] < 1 && offsetTemp == 0;
        }

        return false;
    }

    @Override
    public void onDraw(Canvas c) {
        //记录当前聚焦item的position
        selectedPosition = getChildAdapterPosition(getFocusedChild());
        // Runs on every draw, so a value stored by setSelection is replaced by the focused child's
        // position at the next frame.
        super.onDraw(c);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View focusedChild = getFocusedChild();
        // A pending focus move only happens while a child inside the list holds focus.
        if (focusedChild == null) return;
        if (pendingFocusRight) {
            //按键右键后，View还没显示出来，等其滑入时即将右边焦点传递给下一个View
            View newFocus = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_RIGHT);
            // FocusFinder returns null until the next view in that direction has scrolled into the
            // layout; the flag then stays set and the check repeats on the next scroll callback.
            if (newFocus != null) {
                pendingFocusRight = false;
                // requestFocusFromTouch also takes the view out of touch mode, before the plain
                // focus request.
                newFocus.requestFocusFromTouch();
                newFocus.requestFocus();
            }
        } else if (pendingFocusLeft) {
            //按键左键后，View还没显示出来，等其滑入时即将左边焦点传递给下一个View
            View newFocus = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_LEFT);
            if (newFocus != null) {
                pendingFocusLeft = false;
                newFocus.requestFocusFromTouch();
                newFocus.requestFocus();
            }
        } else if (pendingFocusDown) {
            //按键下键后，View还没显示出来，等其滑入时即将焦点传递给下一个View
            View newFocus = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_DOWN);
            if (newFocus != null) {
                pendingFocusDown = false;
                newFocus.requestFocusFromTouch();
                newFocus.requestFocus();

            }
        } else if (pendingFocusUp) {
            //按键上键后，View还没显示出来，等其滑入时即将焦点传递给下一个View
            View newFocus = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_UP);
            if (newFocus != null) {
                pendingFocusUp = false;
                newFocus.requestFocusFromTouch();
                newFocus.requestFocus();
            }
        }

    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Checked before super.requestChildFocus, so the listener fires only when focus enters the
        // list from outside, not on moves between items.
        if (!hasFocus()) {
            //第一次聚焦，响应；
            if (gainFocusListener != null) {
                gainFocusListener.onChildGainFocus(child, focused);
            }
        }
        // After super, the child's adapter position is stored; it can be NO_POSITION (-1), which
        // addFocusables skips.
        super.requestChildFocus(child, focused);
        //保存聚焦view的position；
        lastFocusedPosition = getChildViewHolder(child).getAdapterPosition();
    }

    public void setFocusFrontAble(boolean focusFrontAble) {
        // Switches whether getChildDrawingOrder is consulted; initView turns it on.
        setChildrenDrawingOrderEnabled(focusFrontAble);
    }

    public void setFocusLostListener(OnFocusLostListener focusLostListener) {
        this.focusLostListener = focusLostListener;
    }

    public void setFocusOutAble(boolean focusOutSideAble) {
        // Only read by the DPAD_RIGHT and DPAD_DOWN branches of dispatchKeyEvent.
        this.focusOutAble = focusOutSideAble;
    }

    public void setGainFocusListener(OnGainFocusListener gainFocusListener) {
        this.gainFocusListener = gainFocusListener;
    }

    public void setNextOutSideBottomFocusView(View nextOutSideBottomFocusView) {
        this.nextOutSideBottomFocusView = nextOutSideBottomFocusView;
    }

    public void setNextOutSideLeftFocusView(View nextOutSideLeftFocusView) {
        this.nextOutSideLeftFocusView = nextOutSideLeftFocusView;
    }

    public void setNextOutSideRightFocusView(View nextOutSideRightFocusView) {
        this.nextOutSideRightFocusView = nextOutSideRightFocusView;
    }

    public void setNextOutSideTopFocusView(View nextOutSideTopFocusView) {
        this.nextOutSideTopFocusView = nextOutSideTopFocusView;
    }

    public void setSelection(final int position) {

        // Posted to the view's message queue, so the lookup runs later on the UI thread rather
        // than inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                final Adapter adapter = getAdapter();
                if (adapter == null)
                    return;
                // Negative positions and positions at or past the adapter count are ignored.
                if (position < 0 || position >= getItemCount())
                    return;
                selectedPosition = position;
                View targetView = getLayoutManager() != null ? getLayoutManager().findViewByPosition(position) : null;
                if (targetView != null) {
                    // If the list itself has no focus yet, onFocusChanged is called with
                    // FOCUS_DOWN before the item requests focus.
                    if (!hasFocus()) {
                        onFocusChanged(true, View.FOCUS_DOWN, null);
                    }
                    //已经在屏幕上了
                    targetView.requestFocus();
                } else {
                    //不在屏幕上，需要滚动到指定位置
                    SmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext());
                    // This branch only scrolls and requests no focus; onScrolled moves focus only
                    // when a pending flag is set.
                    linearSmoothScroller.setTargetPosition(position);
                    getLayoutManager().startSmoothScroll(linearSmoothScroller);
                }
            }
        });

    }

    private void initView() {
        // Lets getChildDrawingOrder draw the focused child last.
        setChildrenDrawingOrderEnabled(true);
        // Children get the first chance at focus; the list takes focus itself only when none of
        // them wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // With no item animator, item changes appear without animation.
        setItemAnimator(null);
        setFocusable(true);
    }

    private int getCurrentOrientation() {
        if (getLayoutManager() != null) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) getLayoutManager()).getOrientation();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                return ((StaggeredGridLayoutManager) getLayoutManager()).getOrientation();
            } else if (getLayoutManager() instanceof GridLayoutManager) {
                return ((GridLayoutManager) getLayoutManager()).getOrientation();
            }
        }
        // Without a known layout manager the list is treated as vertical.
        return RecyclerView.VERTICAL;
    }

    /**
     * offsetValue 1 selects the top inset, 2 the left inset; any other value gives 0.
     */
    private int getDecorInset(RecyclerView.LayoutParams params, int offsetValue) {
        int result = 0;
        try {
            // Reads the private mDecorInsets Rect of RecyclerView.LayoutParams by reflection; it
            // holds the space item decorations add around the child.
            Field field = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            field.setAccessible(true);
            Rect rect = (Rect) field.get(params);
            if (offsetValue == 1) {
                result = rect.top;
            } else if (offsetValue == 2) {
                result = rect.left;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events, which include auto-repeats, get the custom navigation; all
        // others go to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            //非按下事件交给父类处理
            return super.dispatchKeyEvent(event);
        }
        // Each press starts with no pending direction, so a flag left from an unfinished scroll
        // cannot move focus later.
        resetFocusFlags();
        //还没有子View，交给父类处理；
        if (getChildAt(0) == null) {
            return super.dispatchKeyEvent(event);
        }
        // Scroll steps come from the first child's size plus margins. Example: height 120,
        // topMargin 10 and bottomMargin 10 give a verticalStep of 140 pixels.
        RecyclerView.LayoutParams first = (RecyclerView.LayoutParams) getChildAt(0).getLayoutParams();
        int verticalStep = getChildAt(0).getHeight() + first.topMargin + first.bottomMargin;
        int horizontalStep = getChildAt(0).getWidth() + first.leftMargin + first.rightMargin;
        View focusedView = getFocusedChild();
        int orientation = getCurrentOrientation();
        if (focusedView != null) {
            View nextFocuse;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // nextFocuse is the neighbour inside this list; FocusFinder searches only
                    // within this view.
                    nextFocuse = FocusFinder.getInstance().findNextFocus(SettingRecyclerView.this, focusedView, View.FOCUS_LEFT);
                    // A horizontal list keeps the press when a neighbour exists or more content
                    // lies to the left; otherwise focus may leave through
                    // nextOutSideLeftFocusView.
                    if (orientation == RecyclerView.HORIZONTAL && (nextFocuse != null || !isAtLeft())) { //横向Grid
                        //不在最左边，左滑后焦点在即将滑入的view上，等滑入显示后，重新给Focuse；
                        if (!isAtLeft()) {
                            pendingFocusLeft = true;
                        } else if (nextFocuse != null) {
                            // At the edge nothing scrolls and onScrolled never runs, so the
                            // visible neighbour takes focus now.
                            nextFocuse.requestFocusFromTouch();
                            nextFocuse.requestFocus();
                        }
                        // Scrolls by one item width in either case, and the press is consumed.
                        smoothScrollBy(-horizontalStep, 0);
                        return true;
                    }
                    if (nextOutSideLeftFocusView != null) {
                        //grid在左边有固定的焦点移出点；
                        nextOutSideLeftFocusView.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    nextFocuse = FocusFinder.getInstance().findNextFocus(SettingRecyclerView.this, focusedView, View.FOCUS_RIGHT);
                    // Unlike left, focusOutAble false also keeps the press here, so a horizontal
                    // list at its right end consumes it.
                    if (orientation == RecyclerView.HORIZONTAL && (!focusOutAble || nextFocuse != null || !isAtRight())) { //横向Grid
                        //非最右个焦点，右移到下一个；
                        if (!isAtRight()) {
                            // Not yet at the right end: focus moves in onScrolled once the next
                            // item has scrolled in, even when a neighbour is already visible.
                            pendingFocusRight = true;
                        } else if (nextFocuse != null) {
                            nextFocuse.requestFocusFromTouch();
                            nextFocuse.requestFocus();
                        }
                        smoothScrollBy(horizontalStep, 0);
                        return true;
                    }
                    if (nextOutSideRightFocusView != null) {
                        //grid右边有另一个焦点；
                        nextOutSideRightFocusView.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextFocuse = FocusFinder.getInstance().findNextFocus(SettingRecyclerView.this, focusedView, View.FOCUS_DOWN);
                    // A vertical list keeps the press when focusOutAble is false, a neighbour
                    // exists, or more content lies below.
                    if (orientation == RecyclerView.VERTICAL && (!focusOutAble || nextFocuse != null || !isAtBottom())) {    //纵向Grid
                        // Unlike left and right, a visible neighbour takes focus at once and no
                        // scroll is started.
                        if (nextFocuse != null) {
                            //grid内有下一个焦点;
                            nextFocuse.requestFocusFromTouch();
                            nextFocuse.requestFocus();
                            return true;
                        }
                        //非最底个焦点，下移到下一个；
                        if (!isAtBottom()) {
                            // At the bottom with focusOutAble false, no flag is set, but the press
                            // is still consumed.
                            pendingFocusDown = true;
                        }
                        smoothScrollBy(0, verticalStep);
                        return true;
                    }
                    // Reached when the list is horizontal or the down press is allowed to leave
                    // the list.
                    if (nextOutSideBottomFocusView != null) {
                        //grid下面有另一个焦点；
                        nextOutSideBottomFocusView.requestFocus();
                        nextOutSideBottomFocusView.requestFocusFromTouch();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    nextFocuse = FocusFinder.getInstance().findNextFocus(SettingRecyclerView.this, focusedView, View.FOCUS_UP);
                    // Mirrors the down branch without the focusOutAble check, so at the top with
                    // no neighbour, up falls through to nextOutSideTopFocusView or default
                    // handling whatever focusOutAble is.
                    if (orientation == RecyclerView.VERTICAL && (nextFocuse != null || !isAtTop())) {    //纵向Grid
                        if (nextFocuse != null) {
                            //grid内有上一个焦点;
                            nextFocuse.requestFocusFromTouch();
                            nextFocuse.requestFocus();
                            return true;
                        }
                        //非最顶个焦点，上移到上一个；
                        if (!isAtTop()) {
                            pendingFocusUp = true;
                        }
                        smoothScrollBy(0, -verticalStep);
                        return true;
                    }
                    if (nextOutSideTopFocusView != null) {
                        //grid上面有另一个焦点；
                        nextOutSideTopFocusView.requestFocus();
                        nextOutSideTopFocusView.requestFocusFromTouch();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Center re-requests focus on the already focused child and consumes the
                    // press, so super never dispatches it.
                    focusedView.requestFocus();
                    focusedView.requestFocusFromTouch();
                    return true;
            }
        }
        // Reached when nothing is focused, for other keys, and for directions not handled above.
        return super.dispatchKeyEvent(event);
    }

    private void resetFocusFlags() {
        pendingFocusDown = false;
        pendingFocusUp = false;
        pendingFocusLeft = false;
        pendingFocusRight = false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Only while focus is outside the list: offering just the remembered item makes focus
        // entering the list return to it instead of the nearest item.
        if (!hasFocus() && lastFocusedPosition >= 0) {
            // findViewByPosition returns null when that position is not laid out, and the default
            // set of focusables is used instead.
            View targetView = getLayoutManager().findViewByPosition(lastFocusedPosition);
            if (targetView != null) {
                if (targetView.isFocusable()) {
                    views.add(targetView);
                    return;
                } else {
                    // A remembered item that is not itself focusable falls back to the default
                    // collection.
                    super.addFocusables(views, direction, focusableMode);
                    return;
                }
            }
        }

        super.addFocusables(views, direction, focusableMode);
    }

    public interface OnFocusLostListener {
        /**
         * Called from focusSearch with the view that had focus and the View.FOCUS_* direction,
         * when focus is about to leave the list in an allowed direction.
         */
        void onFocusLost(View view, int direction);
    }

    public interface OnGainFocusListener {
        /**
         * Called from requestChildFocus when focus first enters the list; child is the direct
         * child that contains focused.
         */
        void onChildGainFocus(View child, View focused);
    }
}
