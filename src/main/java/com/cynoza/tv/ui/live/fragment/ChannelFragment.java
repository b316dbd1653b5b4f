/*
 * Runs a two-column live-TV menu: a category list and the channels of the chosen category, with a
 * program guide (ProgramFragment) that can slide in on the right. Categories and the current
 * channel come as LiveData from the shared ChannelViewModel. Each new current channel becomes
 * playingChannel and moves both lists onto it. The border-key listeners store the last left or
 * right key in categoryKeyDirection and channelKeyDirection, and the pre-selection callbacks use
 * these to pick item colours. Gaining focus on the "show program" view swaps the category column
 * for the guide, and the left key from the channel list swaps it back. A forbidden-channel tip or
 * a login QR tip takes the guide's place when the focused channel is blocked or is VIP while
 * logged out. initView must run before initListener, because the observers and listeners use the
 * adapters and views that it creates.
 */
package com.cynoza.tv.ui.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.LiveMenuDialog;
import com.cynoza.tv.ui.live.MenuListVisibility;
import com.cynoza.tv.ui.live.adapter.LiveCategoryAdapter;
import com.cynoza.tv.ui.live.adapter.LiveChannelAdapter;
import com.cynoza.tv.ui.live.callback.ActionListener;
import com.cynoza.tv.ui.player.ChannelForbidManager;
import com.cynoza.tv.widget.InvalidProgramView;
import com.cynoza.tv.widget.LoginQrCodeView;
import com.cynoza.tv.widget.MyTvRecyclerView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.app.AppContextHolder;
import com.tv.base.live.PushBridge;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.CollectionViewModel;
import com.tv.cache.channel.LoginManager;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends BaseFragment {

    private TvRecyclerView categoryList;
    private MyTvRecyclerView channelList;
    private MutableLiveData<List<ChanCategory>> categoriesData;
    private MutableLiveData<ChanInfoModel> currentChannelData;
    private ChannelViewModel liveRepository;
    private LiveCategoryAdapter categoryAdapter;
    private LiveChannelAdapter channelAdapter;
    /**
     * Index of the category item last selected in the category list. refreshChannelList reads it
     * to choose whose channels to show, and the border listeners compare it with the first and
     * last index.
     */
    private int categoryPosition;
    /**
     * Index of the category that holds playingChannel. Only selectChannel sets it, and it decides
     * which category item carries the blue or white marker.
     */
    private int selectedCategoryPosition;
    /**
     * Index of the channel item last selected. onChannelListSelected reads it to find
     * focusedChannel.
     */
    private int channelPosition;
    /**
     * Last non-null value from currentChannelData. Items are matched to it by both channelId and
     * categoryId, so the same channel id in another category does not count as playing.
     */
    private ChanInfoModel playingChannel;
    /**
     * Channel under focus in the channel list. It is cleared when that list loses focus.
     * setLoginTipVisible(View.VISIBLE) reads its name, so it must be non-null then.
     */
    private ChanInfoModel focusedChannel;
    private MenuListVisibility liveMenuListener;
    /**
     * Local copy of the category list. observeCategories refills it in place, selectChannel
     * searches it, and the category adapter is built with this same list instance.
     */
    private List<ChanCategory> categories = new ArrayList<>();
    private TextView noCollectTipView;
    private TextView noOwnTipView;
    private LoginQrCodeView loginQrCodeView;
    private InvalidProgramView invalidProgramView;
    private TextView showProgramView;
    private TextView hideProgramView;
    /**
     * True while the program guide is attached, and also while it is merely hidden by
     * hideProgramFragment. Only detachProgramFragment and handleKeyReturn reset it.
     */
    private boolean programShown = false;
    private boolean loginTipShown = false;
    private boolean invalidTipShown = false;
    /**
     * Either 0 (neutral) or the direction of the last non-vertical border key that left the
     * category list. It is reset to 0 whenever the category list gains focus.
     */
    private int categoryKeyDirection;
    /**
     * Same as categoryKeyDirection, for the channel list. It is reset to 0 whenever the channel
     * list gains focus.
     */
    private int channelKeyDirection;
    private ProgramFragment programFragment;
    private LiveMenuDialog menuDialog;
    private ChannelForbidManager forbidChecker;

    private static final String TAG = "ChannelFragment";

    /**
     * With this constructor menuDialog and forbidChecker stay null. dismissMenuDialog, the
     * channel focus listener and onChannelListSelected skip them when null.
     */
    public ChannelFragment() {}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Either argument may be null. Every use of menuDialog and forbidChecker checks for null
     * first.
     */
    public ChannelFragment(LiveMenuDialog dialog,ChannelForbidManager checker) {
        menuDialog = dialog;
        forbidChecker = checker;
    }

    /**
     * Called from the channel list's border-key listener after the direction has been stored. Only
     * FOCUS_LEFT acts: it puts the category column back, swaps the show/hide program labels,
     * removes the guide, and tells the menu listener that the lists are visible again.
     */
    private void handleKeyReturn(int keyCode) {
        // 按左键，主页面隐藏首页下的右侧节目单
        if (keyCode == View.FOCUS_LEFT) {
            categoryList.setVisibility(View.VISIBLE);
            showProgramView.setVisibility(View.VISIBLE);
            hideProgramView.setVisibility(View.GONE);
            detachProgramFragment();
            programShown = false;
            if (liveMenuListener != null) {
                liveMenuListener.setListVisible(true);
            }
            // The category list was GONE while the guide showed, so focus returns to its selected
            // item only after the list lays out again.
            categoryList.focusSelectedAfterLayout();
        }

    }

    /**
     * Does nothing when no dialog was passed in or the dialog is not showing.
     */
    private void dismissMenuDialog() {
        if (menuDialog != null && menuDialog.isVisible()) {
            menuDialog.dismiss();
        }
    }

    /**
     * Hides the guide but leaves it added, and leaves programShown true. A later allowed channel
     * can then bring it back through showProgramFragment; attachProgramFragment would return early
     * here. Clearing the right-side focus target stops the right key from jumping into a hidden
     * view.
     */
    private void hideProgramFragment() {
        if (!programShown) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(programFragment);
        transaction.commitAllowingStateLoss();
        channelList.setOutSideFocusRightView(null);
    }

    private void observeCategories() {
        // Observed with this fragment as owner, so the callback stops when the fragment is
        // destroyed. A null or empty list is ignored and the previous categories stay on screen.
        categoriesData.observe(this, categoryList -> {
            if (categoryList != null && categoryList.size() > 0) {
                categories.clear();
                categories.addAll(categoryList);
                categoryAdapter.replaceCategories(categoryList);
            }
        });
    }

    /**
     * Keeps the channel column visible only while the category list or the channel list holds
     * focus. The initial state follows whether the category list already has focus.
     */
    private void initCategoryFocus() {
        if (categoryList.hasFocus()) {
            channelList.setVisibility(View.VISIBLE);
            showProgramView.setVisibility(View.VISIBLE);
        } else {
            channelList.setVisibility(View.INVISIBLE);
            showProgramView.setVisibility(View.INVISIBLE);
            noCollectTipView.setVisibility(View.GONE);
            noOwnTipView.setVisibility(View.GONE);
        }
        categoryList.setOnFocusChangeListener((v, hasFocus) -> {
            // If focus leaves the category list for any view other than the channel list, the
            // channel column and both empty tips are hidden. If the category list gains focus, or
            // loses it to the channel list, the direction is reset so pre-selection uses the
            // neutral style.
            if (!hasFocus && !channelList.hasFocus()) {
                channelList.setVisibility(View.INVISIBLE);
                showProgramView.setVisibility(View.INVISIBLE);
                noCollectTipView.setVisibility(View.GONE);
                noOwnTipView.setVisibility(View.GONE);
            } else {
                categoryKeyDirection = 0;
                channelList.setVisibility(View.VISIBLE);
                showProgramView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupCategoryListener() {
        categoryList.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // A negative position has no item to restyle, so it is skipped.
                if (position < 0) {
                    return;
                }
                // updateCategoryItem hides the channel count and restyles the item according to
                // the stored key direction.
                updateCategoryItem(itemView, position);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Stored so that the confirm or cancel key on the category adapter
                // (refreshChannelList) loads this category's channels.
                categoryPosition = position;
                setTextColorRes(itemView.findViewById(R.id.category_tv_name), R.color.color_fff);
                itemView.findViewById(R.id.category_tv_channel_size).setVisibility(View.VISIBLE);
                // The playing channel's category shows the blue marker while it is selected; in
                // the neutral pre-selected style it shows the white marker instead.
                if (selectedCategoryPosition == position) {
                    itemView.findViewById(R.id.m_category_selected_blue_lav).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.m_category_selected_white_lav).setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    private void setupChannelFocusListener() {
        // When the channel list gains focus, a forbidden channel is checked first and the login
        // check comes second. Each branch returns so the tip it just showed stays up; a null
        // focusedChannel falls through and hides both tips. When the list loses focus,
        // focusedChannel is dropped, so setLoginTipVisible(VISIBLE) cannot run until a channel is
        // focused again.
        channelList.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                channelKeyDirection = 0;
                if (focusedChannel != null) {
                    if (forbidChecker != null && forbidChecker.isChannelForbidden(focusedChannel.categoryId, focusedChannel.channelId)) {
                        setInvalidTipVisible(View.VISIBLE);
                        return;
                    } else if (focusedChannel.isVipChannel() && !LoginManager.getInstance().isLoggedIn()) {
                        setLoginTipVisible(View.VISIBLE);
                        return;
                    }
                }
                setLoginTipVisible(View.GONE);
                setInvalidTipVisible(View.GONE);
            } else {
                focusedChannel = null;
                setLoginTipVisible(View.GONE);
                setInvalidTipVisible(View.GONE);
            }
        });
    }

    private void setupChannelItemListener() {
        channelList.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (position < 0) {
                    return;
                }
                updateChannelItem(itemView, position);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Any exception from the adapter lookup, the save or the push is printed and
                // swallowed, and the menu dialog then stays open.
                try {
                    ChanInfoModel model = channelAdapter.getItem(position);
                    // Both ids must match to count as the same channel. For example, with channel
                    // 5 of category 2 playing, clicking channel 5 in category 3 is treated as a
                    // change: it is saved and reported with code "1". An exact match only reports
                    // code "2" and closes the menu.
                    if (playingChannel != null && model != null && model.channelId == playingChannel.channelId && model.categoryId == playingChannel.categoryId) {
                        PushBridge.sendPushWithExtras(AppContextHolder.getContext(),
                                "live_menu_channel_change",
                                "2",
                                model.channelId + "",
                                channelAdapter.getItem(position).categoryId + "",
                                "同一频道，不需要切换");
                        dismissMenuDialog();
                        return;
                    }
                    // The clicked item is stored as the current channel in the shared
                    // ChannelViewModel. The reported push then carries its channelId and
                    // categoryId.
                    liveRepository.saveCurrentChannel(channelAdapter.getItem(position));
                    PushBridge.sendPushWithTagAndExtra(AppContextHolder.getContext(),
                            "live_menu_channel_change",
                            "1",
                            channelAdapter.getItem(position).channelId + "",
                            channelAdapter.getItem(position).categoryId + "");
                    dismissMenuDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // A negative position is ignored, so channelPosition always keeps a real index.
                if (position < 0) {
                    return;
                }
                channelPosition = position;
                setTextColorRes(itemView.findViewById(R.id.m_channel_name_tv), R.color.color_fff);
                setTextColorRes(itemView.findViewById(R.id.m_program_name_tv), R.color.color_fff);
                ChanInfoModel item = channelAdapter.getItem(position);
                TextView channelNumTv = itemView.findViewById(R.id.m_channel_num_tv);
                channelNumTv.setVisibility(View.VISIBLE);
                setTextColorRes(channelNumTv, R.color.color_fff);
                // A VIP channel shows a fixed label and the VIP background in place of its number.
                if (item.vipChannel) {
                    channelNumTv.setText("专享");
                    channelNumTv.setBackgroundResource(R.drawable.shape_menu_vip_item);
                } else {
                    // The number text is built from R.string.m_string_number with the channel id;
                    // the same formatting is used in updateChannelItem.
                    channelNumTv.setText(String.format(getString(R.string.m_string_number), item.channelId));
                    channelNumTv.setBackgroundResource(R.drawable.shape_channel_num_focus);
                }
                // The playing channel shows the white marker and hides the blue one while it is
                // selected.
                if (playingChannel != null && item.channelId == playingChannel.channelId
                        && item.categoryId == playingChannel.categoryId) {
                    itemView.findViewById(R.id.m_channel_selected_blue_lav).setVisibility(View.INVISIBLE);
                    itemView.findViewById(R.id.m_channel_selected_white_lav).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void observeCurrentChannel() {
        // Every non-null current channel becomes playingChannel and is located with type 0, which
        // moves the selection through setSelection.
        currentChannelData.observe(this, channelModel -> {
            if (null == channelModel) {
                return;
            }
            selectChannel(channelModel, 0);
        });
    }

    private void observeData() {
        observeCategories();
        observeCurrentChannel();
    }

    private void setupListeners() {
        setupCategoryListener();
        setupChannelItemListener();
    }

    /**
     * playingChannel is set even when no category matches; in that case no list moves. Only the
     * first category whose id equals model.categoryId is used. For example, ids [10, 20, 30] and
     * categoryId 20 select index 1. type 0 calls locateChannel, and any other value calls
     * locateChannelSelected.
     */
    private void selectChannel(ChanInfoModel model, int type) {
        playingChannel = model;
        for (int i = 0; i < categories.size(); i++) {
            ChanCategory category = categories.get(i);
            if (category != null && category.id == model.categoryId) {
                categoryList.setSelection(i);
                selectedCategoryPosition = i;
                categoryPosition = i;
                List<ChanInfoModel> channelList = category.getChannelList();
                if (type == 0) {
                    locateChannel(model, channelList);
                } else {
                    locateChannelSelected(model, channelList);
                }
                break;
            }
        }
    }

    /**
     * Styles a category item after it loses selection. Neutral (0): plain grey text, except the
     * playing category, which gets white text and the white marker. After a right key: blue text,
     * and the blue marker on the playing category. After a left key: white text, and the white
     * marker on the playing category. The channel count is hidden in every case.
     */
    private void updateCategoryItem(View itemView, int position) {
        itemView.findViewById(R.id.category_tv_channel_size).setVisibility(View.INVISIBLE);
        if (categoryKeyDirection == 0) {
            if (selectedCategoryPosition == position) {
                setTextColorRes(itemView.findViewById(R.id.category_tv_name), R.color.color_fff);
                itemView.findViewById(R.id.m_category_selected_blue_lav).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.m_category_selected_white_lav).setVisibility(View.VISIBLE);
            } else {
                setTextColorRes(itemView.findViewById(R.id.category_tv_name), R.color.color_9D9D9D);
            }
        } else if (View.FOCUS_RIGHT == categoryKeyDirection) {
            setTextColorRes(itemView.findViewById(R.id.category_tv_name), R.color.color_297DFF);
            if (selectedCategoryPosition == position) {
                itemView.findViewById(R.id.m_category_selected_blue_lav).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.m_category_selected_white_lav).setVisibility(View.INVISIBLE);
            }
        } else if (View.FOCUS_LEFT == categoryKeyDirection) {
            setTextColorRes(itemView.findViewById(R.id.category_tv_name), R.color.color_fff);
            if (selectedCategoryPosition == position) {
                itemView.findViewById(R.id.m_category_selected_blue_lav).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.m_category_selected_white_lav).setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateChannelItem(View itemView, int position) {
        ChanInfoModel item = channelAdapter.getItem(position);
        // Neutral style: the playing channel keeps white text, the focus number background and the
        // white marker. Any other channel is grey, with the unfocus background unless it is VIP.
        // VIP number text stays white in every branch.
        if (channelKeyDirection == 0) {
            if (playingChannel != null && item.channelId == playingChannel.channelId
                    && item.categoryId == playingChannel.categoryId) {
                setTextColorRes(itemView.findViewById(R.id.m_channel_name_tv), R.color.color_fff);
                setTextColorRes(itemView.findViewById(R.id.m_program_name_tv), R.color.color_fff);
                TextView channelNumTv = itemView.findViewById(R.id.m_channel_num_tv);
                channelNumTv.setText(String.format(getString(R.string.m_string_number), item.channelId));
                setTextColorRes(channelNumTv, R.color.color_fff);
                if (item.vipChannel) {
                    channelNumTv.setBackgroundResource(R.drawable.shape_menu_vip_item);
                } else {
                    channelNumTv.setBackgroundResource(R.drawable.shape_channel_num_focus);
                }
                itemView.findViewById(R.id.m_channel_selected_blue_lav).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.m_channel_selected_white_lav).setVisibility(View.VISIBLE);
            } else {
                setTextColorRes(itemView.findViewById(R.id.m_channel_name_tv), R.color.color_9D9D9D);
                setTextColorRes(itemView.findViewById(R.id.m_program_name_tv), R.color.color_9D9D9D);
                TextView channelNumTv = itemView.findViewById(R.id.m_channel_num_tv);
                channelNumTv.setText(String.format(getString(R.string.m_string_number), item.channelId));
                if (item.vipChannel) {
                    setTextColorRes(channelNumTv, R.color.color_fff);
                    channelNumTv.setBackgroundResource(R.drawable.shape_menu_vip_item);
                } else {
                    setTextColorRes(channelNumTv, R.color.color_9D9D9D);
                    channelNumTv.setBackgroundResource(R.drawable.shape_channel_num_unfocus);
                }

            }
        }
        //按了右键的事件
        else if (View.FOCUS_RIGHT == channelKeyDirection) {
            setTextColorRes(itemView.findViewById(R.id.m_channel_name_tv), R.color.color_297DFF);
            setTextColorRes(itemView.findViewById(R.id.m_program_name_tv), R.color.color_297DFF);
            TextView channelNumTv = itemView.findViewById(R.id.m_channel_num_tv);
            channelNumTv.setText(String.format(getString(R.string.m_string_number), item.channelId));
            if (item.vipChannel) {
                setTextColorRes(channelNumTv, R.color.color_fff);
                channelNumTv.setBackgroundResource(R.drawable.shape_menu_vip_item);
            } else {
                setTextColorRes(channelNumTv, R.color.color_297DFF);
                channelNumTv.setBackgroundResource(R.drawable.shape_channel_num_selected);
            }
            if (playingChannel != null && item.channelId == playingChannel.channelId
                    && item.categoryId == playingChannel.categoryId) {
                itemView.findViewById(R.id.m_channel_selected_blue_lav).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.m_channel_selected_white_lav).setVisibility(View.INVISIBLE);
            }
        }
        //按了左键的事件
        else if (View.FOCUS_LEFT == channelKeyDirection) {
            setTextColorRes(itemView.findViewById(R.id.m_channel_name_tv), R.color.color_fff);
            setTextColorRes(itemView.findViewById(R.id.m_program_name_tv), R.color.color_fff);
            TextView channelNumTv = itemView.findViewById(R.id.m_channel_num_tv);
            channelNumTv.setText(String.format(getString(R.string.m_string_number), item.channelId));
            setTextColorRes(channelNumTv, R.color.color_fff);
            if (item.vipChannel) {
                channelNumTv.setBackgroundResource(R.drawable.shape_menu_vip_item);
            } else {
                channelNumTv.setBackgroundResource(R.drawable.shape_channel_num_focus);
            }
            if (playingChannel != null && item.channelId == playingChannel.channelId
                    && item.categoryId == playingChannel.categoryId) {
                itemView.findViewById(R.id.m_channel_selected_white_lav).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.m_channel_selected_blue_lav).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * The listener is optional; each use checks it for null.
     */
    public void setLiveMenuListener(MenuListVisibility listener) {
        liveMenuListener = listener;
    }

    /**
     * 隐藏右边节目单
     */
    private void detachProgramFragment() {
        if (!programShown) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(programFragment);
        transaction.commitAllowingStateLoss();
        if (focusedChannel != null) {
            programFragment.setChannelId(focusedChannel.channelId);
        }
        programShown = false;
        channelList.setOutSideFocusRightView(null);
    }

    /**
     * 显示右边节目单
     */
    private void attachProgramFragment() {
        if (programShown) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.m_program_content_fcv, programFragment);
        transaction.commitAllowingStateLoss();
        if (focusedChannel != null) {
            programFragment.setChannelId(focusedChannel.channelId);
        }
        programShown = true;
        channelList.setOutSideFocusRightView(programFragment.getDateView());
    }


    private void setLoginTipVisible(int visible) {
        // Every VISIBLE call starts a new login and sets the channel name, even when the tip is
        // already showing. Hiding it cancels the QR query. The flag makes the channel list's right
        // key stay inside the list while the tip is up.
        if (visible == View.VISIBLE) {
            loginTipShown = true;
            showProgramView.setVisibility(View.GONE);
            loginQrCodeView.startLogin();
            loginQrCodeView.setChannelName(focusedChannel.name);
        } else {
            loginTipShown = false;
            loginQrCodeView.cancelQuery();
        }
        loginQrCodeView.setVisibility(visible);
    }

    private void setInvalidTipVisible(int visible) {
        // Returns early when the view already has the requested visibility, so the flag and the
        // dialog background only change on a real switch. The dialog background is dark while the
        // tip shows and transparent otherwise.
        if (invalidProgramView.getVisibility() == visible) {
            return;
        }
        invalidProgramView.setVisibility(visible);
        if (visible == View.VISIBLE) {
            invalidTipShown = true;
            showProgramView.setVisibility(View.GONE);
            if (menuDialog != null && menuDialog.isVisible()) {
                menuDialog.setBackgroundRes(R.color.color_0C2244);
            }
        } else {
            invalidTipShown = false;
            if (menuDialog != null && menuDialog.isVisible()) {
                menuDialog.setBackgroundRes(R.color.cm_transparent);
            }
        }
    }

    private void refreshChannelList() {
        // Runs on the category adapter's confirm or cancel key and loads the channels of
        // categoryPosition. A null category, such as an index out of range, changes nothing.
        ChanCategory category = categoryAdapter.getCategory(categoryPosition);
        if (category == null) {
            return;
        }
        List<ChanInfoModel> channelList = category.getChannelList();
        // For an empty category, the tip depends on position and id. An empty collection category
        // at index 0 shows the collection tip. An empty own category at the last index shows the
        // own-space tip. In both cases the channel list becomes unfocusable, so focus cannot move
        // into an empty column. Any other empty category stays focusable and shows no tip.
        if (channelList == null || channelList.size() <= 0) {
            channelAdapter.replaceItems(new ArrayList<>());
            //显示收藏提示
            if (categoryPosition == 0 && category.id == CollectionViewModel.COLLECTION_CATEGORY_ID) {
                noCollectTipView.setVisibility(View.VISIBLE);
                noOwnTipView.setVisibility(View.GONE);
                this.channelList.setFocusable(false);
                showProgramView.setVisibility(View.GONE);
            }
            //显示个人空间提示
            else if (categoryPosition == categoryAdapter.getItemCount() - 1 && category.id == OwnViewModel.OWN_CATEGORY_ID) {
                noCollectTipView.setVisibility(View.GONE);
                noOwnTipView.setVisibility(View.VISIBLE);
                this.channelList.setFocusable(false);
                showProgramView.setVisibility(View.GONE);
            }
            //空分类
            else {
                noCollectTipView.setVisibility(View.GONE);
                noOwnTipView.setVisibility(View.GONE);
                this.channelList.scrollToPosition(0);
                this.channelList.setFocusable(true);
                showProgramView.setVisibility(View.VISIBLE);
            }
            return;
        }
        noCollectTipView.setVisibility(View.GONE);
        noOwnTipView.setVisibility(View.GONE);
        this.channelList.setFocusable(true);
        channelAdapter.replaceItems(channelList);
        // The scroll position is kept only when playingChannel belongs to this category, so the
        // list stays where locateChannel put it. For example, with playing category 20, opening
        // category 30 scrolls to the top.
        if (playingChannel == null || playingChannel.categoryId != category.id) {
            this.channelList.scrollToPosition(0);
        }
    }

    private void onChannelListSelected() {
        // Runs on the channel adapter's confirm or cancel key and reads the item at
        // channelPosition. Own-space channels never show the guide or any tip. For other channels,
        // the branch depends on whether the guide is up.
        focusedChannel = channelAdapter.getItem(channelPosition);
        if (focusedChannel == null) {
            return;
        }
        //个人主页
        if (focusedChannel.categoryId == OwnViewModel.OWN_CATEGORY_ID) {
            showProgramView.setVisibility(View.GONE);
            setLoginTipVisible(View.GONE);
            setInvalidTipVisible(View.GONE);
            return;
        }
        // With the guide up, a forbidden channel or a logged-out VIP channel hides the guide and
        // shows the matching tip. An allowed channel shows the guide again with its schedule.
        if (programShown) {
            // forbidChecker is null in a fragment that the system recreated; no channel is
            // then blocked here.
            if (forbidChecker != null && forbidChecker.isChannelForbidden(focusedChannel.categoryId, focusedChannel.channelId)) {
                setLoginTipVisible(View.GONE);
                setInvalidTipVisible(View.VISIBLE);
                hideProgramFragment();
                return;
            }
            setInvalidTipVisible(View.GONE);

            if (focusedChannel.vipChannel && !LoginManager.getInstance().isLoggedIn()) {
                setLoginTipVisible(View.VISIBLE);
                setInvalidTipVisible(View.GONE);
                hideProgramFragment();
            } else {
                setLoginTipVisible(View.GONE);
                setInvalidTipVisible(View.GONE);
                showProgramFragment();
                programFragment.setChannelId(focusedChannel.channelId);
            }
        } else {
            // With the guide down, the same checks only choose between a tip and the "show
            // program" label.
            if (forbidChecker != null && forbidChecker.isChannelForbidden(focusedChannel.categoryId, focusedChannel.channelId)) {
                setInvalidTipVisible(View.VISIBLE);
                setLoginTipVisible(View.GONE);
                showProgramView.setVisibility(View.GONE);
                return;
            }
            setInvalidTipVisible(View.GONE);
            if (focusedChannel.vipChannel && !LoginManager.getInstance().isLoggedIn()) {
                showProgramView.setVisibility(View.GONE);
                setInvalidTipVisible(View.GONE);
                setLoginTipVisible(View.VISIBLE);
            } else {
                showProgramView.setVisibility(View.VISIBLE);
                setLoginTipVisible(View.GONE);
                setInvalidTipVisible(View.GONE);
            }
        }
    }

    /**
     * 定位频道item
     *
     * @param model   播放频道
     * @param models 分类下的频道列表
     */
    private void locateChannel(ChanInfoModel model, List<ChanInfoModel> models) {
        if (models == null || models.size() == 0) {
            channelAdapter.replaceItems(new ArrayList<>());
            return;
        }
        channelAdapter.replaceItems(models);
        int size = models.size();
        for (int i = 0; i < size; i++) {
            ChanInfoModel channelModel = models.get(i);
            if (channelModel.categoryId == model.categoryId
                    && channelModel.channelId == model.channelId) {
                channelPosition = i;
                int position = i;
                channelList.post(() -> {
                    LinearLayoutManager linearLayoutManager
                            = (LinearLayoutManager) channelList.getLayoutManager();
                    if (linearLayoutManager != null) {
                        linearLayoutManager
                                .scrollToPositionWithOffset(Math.max(position - 4, 0), 0);
                    }
                    channelList.setSelection(position);
                    focusedChannel = model;
                });
                break;
            }
        }
    }

    /**
     * Identical to locateChannel except that it moves the selection with setSelectedPosition
     * instead of setSelection.
     */
    private void locateChannelSelected(ChanInfoModel model, List<ChanInfoModel> models) {
        if (models == null || models.size() == 0) {
            channelAdapter.replaceItems(new ArrayList<>());
            return;
        }
        channelAdapter.replaceItems(models);
        int size = models.size();
        for (int i = 0; i < size; i++) {
            ChanInfoModel channelModel = models.get(i);
            if (channelModel.categoryId == model.categoryId
                    && channelModel.channelId == model.channelId) {
                channelPosition = i;
                int position = i;
                channelList.post(() -> {
                    LinearLayoutManager linearLayoutManager
                            = (LinearLayoutManager) channelList.getLayoutManager();
                    if (linearLayoutManager != null) {
                        linearLayoutManager
                                .scrollToPositionWithOffset(Math.max(position - 4, 0), 0);
                    }
                    channelList.setSelectedPosition(position);
                    focusedChannel = model;
                });
                break;
            }
        }
    }

    /**
     * Reveals the guide after hideProgramFragment, with no programShown guard. It restores the
     * flag and the guide's date view as the channel list's right-key target.
     */
    private void showProgramFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(programFragment);
        transaction.commitAllowingStateLoss();
        if (focusedChannel != null) {
            programFragment.setChannelId(focusedChannel.channelId);
        }
        programShown = true;
        channelList.setOutSideFocusRightView(programFragment.getDateView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared ChannelViewModel instance is taken here, before initData reads its LiveData.
        liveRepository = ChannelViewModel.getInstance();
    }

    @Override
    protected void initData() {
        // Keeps the LiveData references that observeCategories and observeCurrentChannel subscribe
        // to.
        categoriesData = liveRepository.getCategoryList();
        currentChannelData = liveRepository.getCurrentChannel();
    }

    @Override
    protected void initView() {
        showProgramView = findView(R.id.m_fragment_channel_show_program_tv);
        hideProgramView = findView(R.id.m_fragment_channel_hide_program_tv);
        noCollectTipView = findView(R.id.m_menu_channel_no_collect_tip_tv);
        noOwnTipView = findView(R.id.m_menu_channel_no_own_tip_tv);
        loginQrCodeView = findView(R.id.m_fragment_channel_login_view);
        loginQrCodeView.setLoginTipGone();
        invalidProgramView = findView(R.id.m_fragment_invalid_program_view);
        invalidProgramView.setTranslateBg();
        categoryList = findView(R.id.m_menu_category_list_rv);
        // The adapter gets the same categories list that observeCategories clears and refills.
        categoryAdapter = new LiveCategoryAdapter(liveRepository, categories);
        categoryList.setAdapter(categoryAdapter);
        channelList = findView(R.id.m_menu_channel_list_rv);
        channelAdapter = new LiveChannelAdapter(requireActivity());
        channelList.setAdapter(channelAdapter);
        // One ProgramFragment is created per view and reused by every attach, hide, show and
        // detach.
        programFragment = new ProgramFragment();
    }

    @Override
    protected void initListener() {
        observeData();
        initCategoryFocus();
        setupChannelFocusListener();
        setupListeners();
        // Stores only left and right keys. A right key from the first or last category (the
        // collection and own-space positions in refreshChannelList) resets the direction to 0
        // instead. Every path returns false.
        categoryList.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                if (direction != View.FOCUS_UP && direction != View.FOCUS_DOWN) {
                    if (direction == View.FOCUS_RIGHT) {
                        if (categoryPosition == 0 || categoryPosition == categoryAdapter.getItemCount() - 1) {
                            categoryKeyDirection = 0;
                            return false;
                        }
                    }
                    categoryKeyDirection = direction;
                }
                return false;
            }
        });
        channelList.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                // A right key is not stored, and handleKeyReturn is skipped, when the first or
                // last category is active or while the invalid or login tip is showing. A left key
                // is stored and then handled, which closes the guide. A right key from any other
                // category is stored, and handleKeyReturn does nothing for it.
                if (direction != View.FOCUS_UP && direction != View.FOCUS_DOWN) {
                    if (direction == View.FOCUS_RIGHT) {
                        if (categoryPosition == 0 || categoryPosition
                                == categoryAdapter.getItemCount() - 1) {
                            return false;
                        } else if (invalidTipShown || loginTipShown) {
                            return false;
                        }
                    }
                    channelKeyDirection = direction;
                    handleKeyReturn(direction);
                }
                return false;
            }
        });
        // The confirm and cancel keys both reload the channel column.
        categoryAdapter.setOnKeyListener(new ActionListener() {
            @Override
            public void onConfirm() {
                refreshChannelList();
            }

            @Override
            public void onCancel() {
                refreshChannelList();
            }
        });
        // The confirm and cancel keys both re-check the focused channel and update the tips and
        // guide.
        channelAdapter.setOnKeyListener(new ActionListener() {
            @Override
            public void onConfirm() {
                onChannelListSelected();
            }

            @Override
            public void onCancel() {
                onChannelListSelected();
            }
        });
        showProgramView.setOnFocusChangeListener((v, hasFocus) -> {
            // Focusing the "show program" label opens the guide: the label and the category column
            // are hidden, the hide label appears, and the menu listener is told the lists are
            // hidden.
            if (hasFocus) {
                //隐藏并显示第二、三列
                showProgramView.setVisibility(View.GONE);
                categoryList.setVisibility(View.GONE);
                hideProgramView.setVisibility(View.VISIBLE);
                attachProgramFragment();
                if (liveMenuListener != null) {
                    liveMenuListener.setListVisible(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the guide if it is attached or hidden; otherwise this does nothing.
        detachProgramFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment stops any login query and clears both tips. Showing it again leaves
        // them off until focus or a key brings them back.
        if (hidden) {
            setLoginTipVisible(View.GONE);
            setInvalidTipVisible(View.GONE);
        }
    }

}
