/*
 * Adapter for the channel column. Each row shows the channel number and name, a VIP-styled number
 * badge, and the programme airing now, looked up in the local database by channel and current
 * time. The row matching the current channel by both channel id and category id is drawn in white
 * with the white selection animation, and other rows are grey. The current channel is captured in
 * the constructor and read again at bind time only while it is still null. Row views forward D-pad
 * key-ups to an ActionListener by the same rules as LiveCategoryAdapter.
 */
package com.cynoza.tv.ui.live.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.base.BaseRecyclerViewAdapter;
import com.cynoza.tv.ui.live.callback.ActionListener;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.DateUtils;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.LiveProgramEntity;
import com.tv.cache.model.ChanInfoModel;

public class LiveChannelAdapter extends BaseRecyclerViewAdapter<ChanInfoModel> implements View.OnKeyListener {

    private ChanInfoModel selectedChannel;
    private ActionListener keyListener;

    public LiveChannelAdapter(Activity activity) {
        super(activity);
        ChannelViewModel viewModel = ChannelViewModel.getInstance();
        // If getCurrentChannel returns null here, selectedChannel stays null until bindItem reads
        // it again.
        if (viewModel.getCurrentChannel() != null) {
            selectedChannel = viewModel.getCurrentChannel().getValue();
        }
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_menu_channel;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder holder, ChanInfoModel data, int position) {
        if (data == null) return;
        // It is set on each bind so every row, new or recycled, forwards keys to this adapter.
        holder.getHelper().getItemView().setOnKeyListener(this);
        holder.getHelper().setText(R.id.m_channel_name_tv, data.getName());
        holder.getHelper().setText(R.id.m_channel_num_tv, String.valueOf(data.getChannelId()));
        // VIP channels get their own number badge; a highlighted row overrides it below with the
        // focused badge.
        if (data.vipChannel) {
            holder.getHelper().setBackgroundResource(R.id.m_channel_num_tv, R.drawable.shape_menu_vip_item);
        } else {
            holder.getHelper().setBackgroundResource(R.id.m_channel_num_tv, R.drawable.shape_channel_num_unfocus);
        }
        // The menu at start-up may be built before the current channel is known: read it again.
        if (selectedChannel == null) {
            selectedChannel = ChannelViewModel.getInstance().getCurrentChannel().getValue();
        }
        // Matching by category too means a channel id listed under several categories is
        // highlighted only in the row of the current category.
        if (selectedChannel != null) {
            //  这里需要同时对比频道 ID 和分类 ID
            if (selectedChannel.getChannelId() == data.getChannelId() && selectedChannel.categoryId == data.categoryId) {
                setTextColorRes(holder.getHelper().getView(R.id.m_channel_num_tv), R.color.color_fff);
                setTextColorRes(holder.getHelper().getView(R.id.m_channel_name_tv), R.color.color_fff);
                setTextColorRes(holder.getHelper().getView(R.id.m_program_name_tv), R.color.color_fff);
                holder.getHelper().setBackgroundResource(R.id.m_channel_num_tv, R.drawable.shape_channel_num_focus);
                holder.getHelper().setVisibility(R.id.m_channel_selected_white_lav, View.VISIBLE);
                holder.getHelper().setVisibility(R.id.m_channel_selected_blue_lav, View.INVISIBLE);
            } else {
                // On unselected rows only a VIP channel's number stays white; names and programme
                // titles turn grey.
                if (data.vipChannel) {
                    setTextColorRes(holder.getHelper().getView(R.id.m_channel_num_tv), R.color.color_fff);
                } else {
                    setTextColorRes(holder.getHelper().getView(R.id.m_channel_num_tv), R.color.color_9D9D9D);
                }
                setTextColorRes(holder.getHelper().getView(R.id.m_channel_name_tv), R.color.color_9D9D9D);
                setTextColorRes(holder.getHelper().getView(R.id.m_program_name_tv), R.color.color_9D9D9D);
                holder.getHelper().setVisibility(R.id.m_channel_selected_white_lav, View.GONE);
                holder.getHelper().setVisibility(R.id.m_channel_selected_blue_lav, View.GONE);
            }
        }
        TextView nameTv = holder.getHelper().getView(R.id.m_program_name_tv);
        bindProgramName(nameTv, data.channelId, data.categoryId);
    }

    /**
     * 绑定节目名称
     *
     * @param programNameTv 节目名称控件
     * @param channelId     频道的 ID
     * @param categoryId    分类的 ID
     */
    private void bindProgramName(TextView programNameTv, int channelId, int categoryId) {
        // The own category is checked first, so no database query runs for it.
        if (categoryId == OwnViewModel.OWN_CATEGORY_ID) {
            /// 该分类不展示节目信息
            programNameTv.setVisibility(View.GONE);
            return;
        }
        // The current time is passed as an "HH:mm" string, for example "20:15" at quarter past
        // eight in the evening; when no programme is found the line is hidden.
        LiveProgramEntity programModel = AppDatabase.getInstance().liveProgramDao().getCurrentProgram(channelId, DateUtils.getCurrentTime("HH:mm"));
        if (programModel == null) {
            programNameTv.setVisibility(View.GONE);
        } else {
            programNameTv.setText(programModel.getProgramName());
            programNameTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyListener == null) return false;
        if (event.getAction() == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            keyListener.onConfirm();
            return false;
        } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            keyListener.onCancel();
        }
        return false;
    }

    /**
     * The getColor overload is chosen by API level: the two-argument form from API 23, and the
     * older single-argument form below it.
     */
    public void setTextColorRes(TextView textView, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(AppContextHolder.getContext().getResources().getColor(colorId, null));
        } else {
            textView.setTextColor(AppContextHolder.getContext().getResources().getColor(colorId));
        }
    }

    public void setOnKeyListener(ActionListener listener) {
        this.keyListener = listener;
    }
}
