/*
 * Shows a settings overlay for a TV player in which the user picks a playback source, sends a
 * feedback item, chooses a decode mode and toggles the current channel as a favourite. A caller
 * passes the source list, playing index and decode name through setData, and optionally a source
 * listener, before the views are built. initView finds the views, initData builds the three
 * adapters and focus links, and initListener attaches click and focus handlers that need those
 * adapters. The favorited flag mirrors the server collection for the current channel and is kept
 * in step by refreshFavoriteState and the add/remove callbacks. A Handler message, pushed back by
 * every key press, dismisses the dialog after ten idle seconds.
 */
package com.cynoza.tv.ui.menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tv.net.util.LogHelper;

import com.blankj.utilcode.util.AppUtils;
import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.cynoza.tv.ui.login.LoginDialog;
import com.cynoza.tv.ui.menu.adapter.DecodeAdapter;
import com.cynoza.tv.ui.menu.adapter.FeedbackAdapter;
import com.cynoza.tv.ui.menu.adapter.SourceAdapter;
import com.cynoza.tv.widget.MyTvRecyclerView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.live.PushBridge;
import com.tv.base.app.AppContextHolder;
import com.tv.cache.api.ApiService;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.CollectionViewModel;
import com.tv.cache.channel.LoginManager;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.channel.SettingViewModel;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChanSourceModel;
import com.tv.net.bean.BaseBean;
import com.tv.net.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class SettingDialog extends BaseDialogFragment {

    private static final String TAG = "SettingDialog";
    /**
     * Time of the last key press, read by DismissHandler; it stays 0 until a key arrives, so the
     * first countdown from onCreate always finds more than 10000 ms elapsed and dismisses.
     */
    private long lastTouchTime;

    private SettingRecyclerView sourceRv;
    private SettingRecyclerView feedbackRv;
    private MyTvRecyclerView decodeRv;
    private LinearLayout favoriteLayout;
    private TextView favoriteTv;

    private DecodeAdapter decodeAdapter;
    private FeedbackAdapter feedbackAdapter;
    private SourceAdapter sourceAdapter;

    private LoginDialog loginDialog;

    /**
     * Row index for the decode list, set from decodeName; if the name matches none of the three
     * strings it keeps its last value, which starts at 0, the first row.
     */
    private int decodeIndex;

    private List<ChanSourceModel> sourceList;

    private ChanInfoModel channelInfo;

    /**
     * Index of the playing source; the source list snaps back to it whenever it regains focus.
     */
    private int selectedSourcePosition;
    private String decodeName;

    private DismissHandler dismissHandler;

    /**
     * Decides whether a favourite click adds or removes; only a successful server call or
     * refreshFavoriteState changes it.
     */
    private boolean favorited = false;


    /**
     * Requires a non-null channelInfo, which onFavoriteClick checks. On success it flips the flag,
     * shows the selected icon and reloads the collection so a later findChannel sees the channel.
     * On failure it only logs, leaving flag and icon unchanged.
     */
    private void addFavorite() {
        ApiService.addCollect(channelInfo.channelId, new JsonResponseHandler<BaseBean>() {

            @Override
            public void onSuccess(BaseBean data) {
                LogHelper.i(TAG, "handlerCollection->\u5df2\u767b\u5f55->\u8bf7\u6c42\u6dfb\u52a0\u6536\u85cf\u6210\u529f ");
                favorited = true;

                favoriteTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_menu_unfav_selected), null, null, null);
                CollectionViewModel.getInstance().requestCollection();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                LogHelper.i(TAG, "handlerCollection->\u5df2\u767b\u5f55->\u8bf7\u6c42\u6dfb\u52a0\u6536\u85cf\u5931\u8d25\uff0cerrCode=" + errCode + ",errMsg=" + errMsg);
            }

        });
    }

    /**
     * Mirror of addFavorite: on success it clears the flag, restores the normal icon and reloads
     * the collection; failure only logs.
     */
    private void removeFavorite() {

        ApiService.cancelCollect(channelInfo.channelId, new JsonResponseHandler<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                LogHelper.i(TAG, "handlerCollection->\u5df2\u767b\u5f55->\u8bf7\u6c42\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                favorited = false;
                favoriteTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_menu_unfav_normal), null, null, null);
                CollectionViewModel.getInstance().requestCollection();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                LogHelper.i(TAG, "handlerCollection->\u5df2\u767b\u5f55->\u8bf7\u6c42\u53d6\u6d88\u6536\u85cf\u5931\u8d25\uff0cerrCode=" + errCode + ",errMsg=" + errMsg);
            }
        });


    }


    private void initDecodeList() {
        // The constant is the receiver of equals, so a null decodeName matches nothing and
        // decodeIndex is left as it was.
        if ("\u667a\u80fd\u89e3\u7801".equals(decodeName)) {
            decodeIndex = 0;
        } else if ("\u786c\u89e3".equals(decodeName)) {
            decodeIndex = 1;
        } else if ("\u8f6f\u89e3".equals(decodeName)) {
            decodeIndex = 2;
        }
        decodeRv.setSelectedPosition(decodeIndex);
        // When a row loses focus, its background is cleared and the text is white. When it gains
        // focus, the background turns white, so the text turns black. In both, the selected row keeps the accent colour.
        decodeRv.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                itemView.findViewById(R.id.item_name).setBackground(null);

                if (decodeAdapter.getSelectedPosition() == position) {
                    setTextColorRes(itemView.findViewById(R.id.item_name), R.color.color_297DFF);
                } else {
                    ((TextView) itemView.findViewById(R.id.item_name)).setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                itemView.findViewById(R.id.item_name).setBackgroundColor(Color.WHITE);
                if (decodeAdapter.getSelectedPosition() == position) {
                    setTextColorRes(itemView.findViewById(R.id.item_name), R.color.color_297DFF);
                } else {
                    ((TextView) itemView.findViewById(R.id.item_name)).setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                LogHelper.i(TAG, "===position=" + position + ",decode=" + decodeAdapter.getItem(position));
                // The old highlighted row must be reset to white before the adapter's selected
                // position is overwritten, since getSelectedPosition is read first.
                setTextColorRes((TextView) decodeRv.getChildAt(decodeAdapter.getSelectedPosition()), R.color.color_fff);
                setTextColorRes((TextView) decodeRv.getChildAt(position), R.color.color_297DFF);
                decodeAdapter.setSelectedPosition(position);

                // Stores the chosen mode through SettingViewModel, then shows a toast naming it.
                SettingViewModel.getInstance().setDecodeMode(decodeAdapter.getItem(position));

                Toast.makeText(AppContextHolder.getContext(), "\u89e3\u7801\u6210\u529f\uff1a" + decodeAdapter.getItem(position), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initFeedbackList() {
        // Every click sends a push tagged live_feedback carrying the item text and the app version
        // code; repeated clicks send repeated pushes.
        feedbackAdapter.setOnItemClickListener(position -> {

            LogHelper.i(TAG, "===position=" + position + ",feedback=" + feedbackAdapter.getItem(position));
            PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_feedback", feedbackAdapter.getItem(position), String.valueOf(AppUtils.getAppVersionCode()));
            Toast.makeText(AppContextHolder.getContext(), "\u53cd\u9988\u6210\u529f", Toast.LENGTH_SHORT).show();
        });
    }

    private void initSourceList() {
        // Entering the list by focus reselects the playing source rather than the row focused
        // last.
        sourceRv.setGainFocusListener((child, focused) -> {
            sourceRv.setSelection(selectedSourcePosition);
        });

        // A click records the new playing index before notifying the listener, so a later refocus
        // returns to this row; with no listener set, only the selection moves.
        sourceAdapter.setOnItemClickListener(position -> {
            LogHelper.i(TAG, "===position=" + position + ",url=" + sourceAdapter.getItem(position).url);

            selectedSourcePosition = position;
            sourceRv.setSelection(position);

            if (sourceListener != null) {
                sourceListener.onSourceSelected(position);
            }


        });
    }

    /**
     * Uses the theme-aware getColor on API 23 and above, and the one-argument form on older
     * releases.
     */
    private void setTextColorRes(TextView textView, @ColorRes int resid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getResources().getColor(resid, null));
        } else {
            textView.setTextColor(context.getResources().getColor(resid));
        }
    }


    /**
     * Logged in: toggles according to favorited, ignoring a null channel. Logged out: shows a
     * login dialog, reusing one instance across clicks, and dismisses this dialog.
     */
    private void onFavoriteClick(View v) {
        if (LoginManager.getInstance().isLoggedIn()) {
            LogHelper.i(TAG, "handlerCollection->\u5df2\u767b\u5f55");
            if (channelInfo == null) {
                return;
            }
            if (favorited) {
                removeFavorite();
            } else {
                addFavorite();
            }

        } else {
            LogHelper.i(TAG, "handlerCollection->\u672a\u767b\u5f55");
            if (loginDialog == null) {
                loginDialog = new LoginDialog();
            }
            loginDialog.show(getParentFragmentManager(), "login_dialog");

            dismiss();
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshFavoriteState() {
        // Re-reads the current channel on each call; channels in the own category hide the
        // favourite row with INVISIBLE, which keeps its space in the layout.
        channelInfo = ChannelViewModel.getInstance().getCurrentChannel().getValue();
        if (channelInfo != null && channelInfo.categoryId == OwnViewModel.OWN_CATEGORY_ID) {
            favoriteLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            favoriteLayout.setVisibility(View.VISIBLE);
        }
        // The selected icon appears only when the user is logged in, the channel is non-null and
        // the collection contains it; every other case shows the normal icon with favorited false.
        if (LoginManager.getInstance().isLoggedIn()) {
            if (channelInfo == null) {
                LogHelper.i(TAG, " current channel  is null");
                favorited = false;
                favoriteTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_unfav_normal), null, null, null);
                return;
            }
            if (CollectionViewModel.getInstance().findChannel(channelInfo.channelId) == null) {
                favorited = false;
                favoriteTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_unfav_normal), null, null, null);
            } else {
                favorited = true;
                favoriteTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_unfav_selected), null, null, null);
            }
        } else {
            favorited = false;
            favoriteTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_unfav_normal), null, null, null);
        }


    }


    private void bindKeyListener(Dialog dialog) {
        // Returns false so the key still reaches the dialog's normal handling after the timer is
        // reset.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            lastTouchTime = System.currentTimeMillis();
            // Any key press restarts the auto-dismiss countdown
            dismissHandler.removeMessages(1);
            dismissHandler.sendEmptyMessageDelayed(1, 10000L);
            return false;
        });
    }

    /**
     * Must be called before the views are built, because initData reads sourceList and
     * selectedSourcePosition. The list instance is kept and refilled. A null list leaves the
     * earlier entries, while playIndex and decode are always overwritten.
     */
    public void setData(List<ChanSourceModel> sourceModelList, int playIndex, String decode) {
        // The list is created once and then refilled, so SourceAdapter, built on this instance,
        // sees later setData contents.
        if (sourceList == null) {
            sourceList = new ArrayList<>();
        }

        if (sourceModelList != null) {
            sourceList.clear();
            sourceList.addAll(sourceModelList);
        }
        this.selectedSourcePosition = playIndex;
        this.decodeName = decode;

    }


    /**
     * Dismisses the dialog once 10 seconds have passed without key input.
     */
    private static class DismissHandler extends Handler {
        SettingDialog dialog;

        public DismissHandler(SettingDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Re-checks elapsed time when the message arrives. Example: created at t=0, key at t=4
            // s; the first message is removed and a new one fires at t=14 s, where 14 − 4 = 10 s
            // meets the limit and the dialog closes.
            if (System.currentTimeMillis() - dialog.lastTouchTime >= 10000L) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Receives the index of a source clicked in the list.
     */
    public interface OnSourceSelectListener {
        void onSourceSelected(int index);
    }

    private OnSourceSelectListener sourceListener;

    public void setSourceListener(OnSourceSelectListener listener) {
        this.sourceListener = listener;
    }

    @Override
    protected void initData() {


        // The adapter is built on sourceList, so setData must have run first or the adapter gets
        // null.
        sourceAdapter = new SourceAdapter(sourceList);
        sourceRv.setAdapter(sourceAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        sourceRv.setLayoutManager(linearLayoutManager);

        // Scrolls the playing source to the top of the list, then selects it.
        linearLayoutManager.scrollToPositionWithOffset(selectedSourcePosition, 0);
        sourceRv.setSelection(selectedSourcePosition);
        sourceRv.setFocusOutAble(false);
        // The three lists are registered as left/right neighbours in the order source, feedback,
        // decode.
        sourceRv.setNextOutSideRightFocusView(feedbackRv);

        feedbackAdapter = new FeedbackAdapter(requireActivity());
        feedbackRv.setAdapter(feedbackAdapter);
        feedbackRv.setLayoutManager(new LinearLayoutManager(getContext()));
        feedbackRv.setFocusOutAble(false);
        feedbackRv.setNextOutSideLeftFocusView(sourceRv);
        feedbackRv.setNextOutSideRightFocusView(decodeRv);

        decodeAdapter = new DecodeAdapter(requireActivity());
        decodeRv.setAdapter(decodeAdapter);
        decodeRv.setLayoutManager(new LinearLayoutManager(getContext()));
        decodeRv.setOutSideFocusLeftView(feedbackRv);

        // Focus starts on the source list.
        sourceRv.requestFocus();

        // The favourite state is read again each time the views are initialised, picking up the
        // current channel and login state.
        refreshFavoriteState();

    }

    @Override
    protected void initListener() {
        // Focused rows get a white background, so the label turns black on focus and back to white
        // when focus leaves.
        favoriteLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                favoriteTv.setTextColor(Color.BLACK);
            } else {
                favoriteTv.setTextColor(Color.WHITE);
            }
        });

        favoriteLayout.setOnClickListener(v -> {
            LogHelper.i(TAG, "\u5904\u7406\u6536\u85cf");
            onFavoriteClick(v);
        });

        // Up and down are consumed so focus cannot leave the favourite row vertically; right on
        // key-down jumps to the source list; other keys fall through, so the centre key still
        // clicks.
        favoriteLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    sourceRv.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // These use the adapters created in initData, so that step must come before this one.
        initSourceList();
        initFeedbackList();
        initDecodeList();
    }

    @Override
    protected void initView() {
        sourceRv = findView(R.id.m_setting_source_rv);
        feedbackRv = findView(R.id.m_setting_feedback_rv);
        decodeRv = findView(R.id.m_setting_decode_rv);
        favoriteLayout = findView(R.id.m_setting_favorite_ll);
        favoriteTv = findView(R.id.m_setting_favorite_tv);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queues the first idle countdown; because lastTouchTime is still 0, it dismisses after
        // ten seconds unless a key press restarts it.
        dismissHandler = new DismissHandler(this);
        dismissHandler.sendEmptyMessageDelayed(1, 10000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown left queued would dismiss this fragment once it is gone, or cut its next
        // showing short; onCreate queues a new one when it is shown again.
        dismissHandler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Falls back to the base dialog when there is no activity or window attributes; that
        // dialog gets neither the slide animation nor the key listener, so key presses do not
        // restart the countdown.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        Dialog dialog = new Dialog(requireActivity(), getTheme());

        if (dialog.getWindow() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        if (dialog.getWindow().getAttributes() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Sets the slide animation and binds the key listener that keeps the idle timer running.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim_bottom_to_top;
        bindKeyListener(dialog);
        return dialog;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_000000_00;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting;
    }
}
