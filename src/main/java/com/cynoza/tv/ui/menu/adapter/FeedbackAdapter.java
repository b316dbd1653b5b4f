/*
 * Shows six fixed feedback labels in a RecyclerView and reports a chosen row through
 * ItemClickListener. onCreateViewHolder inflates item_setting, and onBindViewHolder sets the
 * label, installs focus styling through the holder's setupFocus and adds a key listener. A
 * DPAD_CENTER press passes the bound position to the listener, and callers map that position back
 * to text with getItem.
 */
package com.cynoza.tv.ui.menu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.cynoza.tv.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {

    private static final String TAG = "FeedbackAdapter";
    /**
     * Filled in the constructor and never reassigned here, so getItemCount returns 6 for every
     * instance.
     */
    private List<String> items;
    private ItemClickListener itemClickListener;

    public FeedbackAdapter(Context context) {
        items = new ArrayList<>(6);
        items.add("播放卡顿");
        items.add("换台较慢");
        items.add("操作卡顿");
        items.add("播放黑屏");
        items.add("经常闪退");
        items.add("音画异步");
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to 5, because the index goes
     * straight to List.get.
     */
    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * Only one listener is kept, and a later call replaces it. With null, DPAD_CENTER is still
     * consumed but reported to no one.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public FeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //一些 view 的具体初始化
        View itemView = LayoutInflater.from(Utils.getApp()).inflate(R.layout.item_setting, parent, false);
        // Rows are inflated from the application context returned by Utils.getApp(), not the
        // parent's context, so the item layout takes that context's theme.
        return new FeedbackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackViewHolder viewHolder, int position) {
        String item = items.get(position);
        viewHolder.titleText.setText(item);
        //设置 Text 颜色之类的
        //设置监听事件之类的
        viewHolder.setupFocus(position);

        // The listener is replaced on every bind so that it captures the current position. Only
        // DPAD_CENTER returns true. Other keys return false, so focus moves between rows as usual.
        viewHolder.itemView.setOnKeyListener((v, keyCode, event) -> {
            boolean result = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    result = true;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    break;
            }
            return result;
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public FeedbackViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            titleText = itemView.findViewById(R.id.item_name);
        }

        /**
         * Replaces any focus listener the recycled view held. A focused row shows black text on a
         * white background, and an unfocused row shows white text with no background.
         */
        public void setupFocus(int position) {
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    ((TextView)itemView.findViewById(R.id.item_name)).setTextColor(Color.BLACK);
                    itemView.findViewById(R.id.item_name).setBackgroundColor(Color.WHITE);
                } else {
                    ((TextView)itemView.findViewById(R.id.item_name)).setTextColor(Color.WHITE);
                    itemView.findViewById(R.id.item_name).setBackground(null);
                }

            });

        }
    }
}
