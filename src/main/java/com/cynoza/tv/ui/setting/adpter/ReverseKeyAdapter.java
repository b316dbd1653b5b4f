/*
 * Adapter for the two-option reverse-key setting. It shows two fixed labels and highlights the one
 * equal to the value stored in SettingViewModel, which is read in the constructor.
 * setSelectedValue replaces that value and rebinds both rows.
 */
package com.cynoza.tv.ui.setting.adpter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.base.BaseRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.tv.cache.channel.SettingViewModel;

import java.util.ArrayList;
import java.util.List;

public class ReverseKeyAdapter extends BaseRecyclerViewAdapter<String> {

    /**
     * Written during bindItem when a row matches, and read by isSelected. Before any match has
     * been bound, it reports row 0.
     */
    private int selectedPosition;
    private String selectedValue;

    public ReverseKeyAdapter(Context context) {
        super(context);
        List<String> items = new ArrayList<>();
        items.add("打开");
        items.add("关闭");
        setItems(items);
        selectedValue = SettingViewModel.getInstance().getReverseKey().getValue();
    }

    private void setTextColorCompat(TextView textView, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getResources().getColor(colorRes, null));
        } else {
            textView.setTextColor(context.getResources().getColor(colorRes));
        }
    }

    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder vh, String item, int position) {
        TextView titleView = vh.getHelper().getView(R.id.m_item_common_setting_title);
        titleView.setText(item);

        // equals returns false for a null argument, so an unset value highlights neither row.
        boolean isSelected = item.equals(selectedValue);
        if (isSelected) {
            selectedPosition = position;
            setTextColorCompat(titleView, R.color.color_297DFF);
            vh.getHelper().setVisibility(R.id.m_item_common_setting_selected, View.VISIBLE);
        } else {
            setTextColorCompat(titleView, R.color.color_9D9D9D);
            vh.getHelper().setVisibility(R.id.m_item_common_setting_selected, View.INVISIBLE);
        }
    }

    public void setSelectedValue(String value) {
        this.selectedValue = value;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_menu_setting_common;
    }
}
