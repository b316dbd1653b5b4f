/*
 * Adapter for the category column of the live menu. Each row shows a category name and its channel
 * count filled into a format string, and the category holding the current channel gets the white
 * selection animation. The current channel is read once from the view model's LiveData when the
 * adapter is built, so later channel changes do not move the mark. Every row view forwards D-pad
 * key-ups to an ActionListener: up or down calls onConfirm, and right calls onCancel.
 */
package com.cynoza.tv.ui.live.adapter;

import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.Utils;
import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.callback.ActionListener;
import com.tv.base.app.AppContextHolder;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;

import java.util.List;

public class LiveCategoryAdapter extends RecyclerView.Adapter<LiveCategoryAdapter.CategoryViewHolder> implements View.OnKeyListener {

    /**
     * This is the same list object the caller passed in; replaceCategories empties and refills it
     * in place, so the caller sees the new contents too.
     */
    private List<ChanCategory> categories;
    private ChanInfoModel selectedChannel;
    private ActionListener keyListener;

    public LiveCategoryAdapter(ChannelViewModel viewModel, List<ChanCategory> categories) {
        this.categories = categories;
        LiveData<ChanInfoModel> liveData = viewModel.getCurrentChannel();
        if (liveData != null) {
            selectedChannel = liveData.getValue();
        }
    }

    /**
     * It returns null for a null list or an index outside 0..size-1 instead of throwing.
     */
    public ChanCategory getCategory(int index) {
        if (categories != null && index >= 0 && index < categories.size()) {
            return categories.get(index);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        ChanCategory category = categories.get(position);
        if (category == null) return;
        holder.nameView.setText(category.name);
        String tpl = Utils.getApp().getResources().getString(R.string.dialog_menu_category_size);
        holder.channelSizeView.setText(String.format(tpl, category.categoryChannelNum));
        // With no current channel the method ends before the indicators, leaving their visibility
        // as it was.
        if (selectedChannel == null) return;
        // Categories match by id. The matching row shows the white animation and keeps the blue
        // one's space with INVISIBLE, while other rows drop both with GONE.
        if (selectedChannel.categoryId == category.id) {
            holder.blueSelectedView.setVisibility(View.INVISIBLE);
            holder.whiteSelectedView.setVisibility(View.VISIBLE);
        } else {
            holder.blueSelectedView.setVisibility(View.GONE);
            holder.whiteSelectedView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(Utils.getApp()).inflate(R.layout.item_menu_category, parent, false);
        // One listener, the adapter itself, serves every row and is set once when the view holder
        // is created.
        root.setOnKeyListener(this);
        return new CategoryViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public void replaceCategories(List<ChanCategory> categories) {
        // A null or empty replacement is ignored and the old rows stay.
        if (categories != null && categories.size() > 0) {
            this.categories.clear();
            this.categories.addAll(categories);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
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

    public void setOnKeyListener(ActionListener listener) {
        this.keyListener = listener;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView channelSizeView;
        private LottieAnimationView blueSelectedView;
        private LottieAnimationView whiteSelectedView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View root) {
            nameView = root.findViewById(R.id.category_tv_name);
            channelSizeView = root.findViewById(R.id.category_tv_channel_size);
            blueSelectedView = root.findViewById(R.id.m_category_selected_blue_lav);
            whiteSelectedView = root.findViewById(R.id.m_category_selected_white_lav);
        }

        /**
         * From API 23 the getColor overload with a theme argument (null here) is used; older
         * versions use the single-argument form.
         */
        public void setFocusedTextColor() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                nameView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_297DFF, null));
            } else {
                nameView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_297DFF));
            }
        }

        public void setNormalTextColor() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                nameView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_9D9D9D, null));
            } else {
                nameView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_9D9D9D));
            }
        }
    }
}
