/*
 * Adapter for the decode-mode choice: three fixed labels, where the row whose label equals the
 * stored decode mode is drawn in the highlight colour with its selected marker visible. The
 * constructor reads the stored value once from SettingViewModel. setSelectedValue replaces it and
 * rebinds every row. Matching uses exact string equality, so only a stored mode spelled exactly
 * like one of these labels shows a selection.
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

public class DecodeModeAdapter extends BaseRecyclerViewAdapter<String> {

    private int selectedPosition;
    private String selectedValue;

    public DecodeModeAdapter(Context context) {
        super(context);
        List<String> items = new ArrayList<>();
        items.add("智能解码");
        items.add("硬解");
        items.add("软解");
        setItems(items);
        selectedValue = SettingViewModel.getInstance().getDecodeMode().getValue();
    }

    /**
     * getColor(int, Theme) exists from API 23 (M), and older releases fall back to the deprecated
     * one-argument form. Passing a null theme resolves the colour without theme attributes.
     */
    private void setTextColorCompat(TextView textView, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getResources().getColor(colorRes, null));
        } else {
            textView.setTextColor(context.getResources().getColor(colorRes));
        }
    }

    /**
     * The row holding the stored decode mode, so a null or unknown mode selects none.
     */
    public boolean isSelected(int position) {
        return selectedValue != null && selectedValue.equals(getItem(position));
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder vh, String item, int position) {
        // A null item returns before anything is set, so the recycled view keeps whatever text and
        // colour it showed before.
        if (item == null) return;

        TextView titleView = vh.getHelper().getView(R.id.m_item_common_setting_title);
        titleView.setText(item);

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

    /**
     * notifyDataSetChanged rebinds every row, which clears the old highlight as well as drawing
     * the new one.
     */
    public void setSelectedValue(String value) {
        this.selectedValue = value;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_menu_setting_common;
    }
}
