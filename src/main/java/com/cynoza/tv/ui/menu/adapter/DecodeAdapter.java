/*
 * Lists three fixed decoding-mode labels for a settings menu. It colours the label equal to the
 * decode mode that SettingViewModel held when the adapter was built. Rows use item_setting, and
 * bindItem paints the matching label with color_297DFF and every other label with color_fff.
 */
package com.cynoza.tv.ui.menu.adapter;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.base.BaseRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.tv.cache.channel.SettingViewModel;

import java.util.ArrayList;
import java.util.List;

public class DecodeAdapter extends BaseRecyclerViewAdapter<String> {

    private static final String TAG = "FeedbackAdapter";
    private int selectedPosition;
    /**
     * Read once in the constructor. The highlight compares labels with equals, so a stored value
     * that matches no label leaves every row white.
     */
    private String selectedValue;

    public DecodeAdapter(Context context) {
        super(context);
        List<String> items = new ArrayList<>();
        items.add("智能解码");
        items.add("硬解");
        items.add("软解");
        setItems(items);
        selectedValue = SettingViewModel.getInstance().getDecodeMode().getValue();
    }

    /**
     * Resources.getColor(int, Theme) exists from API 23 (M), so older releases take the
     * one-argument form.
     */
    private void applyTextColor(TextView item, int res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            item.setTextColor(context.getResources().getColor(res, null));
        } else {
            item.setTextColor(context.getResources().getColor(res));
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_setting;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder holder, String item, int position) {
        holder.getHelper()
                .setText(R.id.item_name, item);

        TextView selectItem = holder.getHelper().getView(R.id.item_name);
        selectItem.setText(item);
        if (item.equals(selectedValue)) {
            // selectedPosition follows bind order. It is set only when the matching row is bound,
            // and it keeps its earlier value (0 at first) until that row is shown.
            selectedPosition = position;
            applyTextColor(selectItem, R.color.color_297DFF);

        } else {
            applyTextColor(selectItem, R.color.color_fff);
        }


    }

}
