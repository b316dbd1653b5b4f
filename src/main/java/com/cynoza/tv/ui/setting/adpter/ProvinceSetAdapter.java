/*
 * Adapter for the province choice. It lists ProvinceManager's provinces and highlights the one
 * whose code matches the current province. The constructor reads both the list and the current
 * province once. setSelectedProvince swaps the province and rebinds every row. selectedPosition is
 * filled in as a side effect of binding, so getSelectedPosition and isSelected depend on which
 * rows have been bound.
 */
package com.cynoza.tv.ui.setting.adpter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.base.BaseRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.tv.cache.channel.ProvinceManager;
import com.tv.cache.model.ProvinceModel;

import java.util.List;

public class ProvinceSetAdapter extends BaseRecyclerViewAdapter<ProvinceModel> {

    /**
     * Starts at 0 and is written only when a matching row is bound. Before that row binds it
     * reports 0, and if the new province matches no row it keeps the last match.
     */
    private int selectedPosition;
    private ProvinceModel selectedProvince;

    public ProvinceSetAdapter(Context context) {
        super(context);
        LiveData<ProvinceModel> currentProvince = ProvinceManager.getCurrentProvince();
        // getValue returns null when the LiveData holds no value yet, and bindItem then highlights
        // no row.
        selectedProvince = currentProvince.getValue();
        List<ProvinceModel> provinceList = ProvinceManager.getProvinceList();
        setItems(provinceList);
    }

    public int getSelectedPosition() {
        return selectedPosition;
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
    public void bindItem(CommonRecyclerViewHolder vh, ProvinceModel item, int position) {
        if (item == null) return;

        TextView titleView = vh.getHelper().getView(R.id.m_item_common_setting_title);
        titleView.setText(item.getName());

        // Provinces are matched by code rather than by object, so a different ProvinceModel
        // instance with the same code still counts as selected.
        boolean isSelected = selectedProvince != null && selectedProvince.getCode().equals(item.getCode());
        if (isSelected) {
            selectedPosition = position;
            setTextColorCompat(titleView, R.color.color_297DFF);
            vh.getHelper().setVisibility(R.id.m_item_common_setting_selected, View.VISIBLE);
        } else {
            setTextColorCompat(titleView, R.color.color_9D9D9D);
            vh.getHelper().setVisibility(R.id.m_item_common_setting_selected, View.INVISIBLE);
        }
    }

    public void setSelectedProvince(ProvinceModel province) {
        this.selectedProvince = province;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_menu_setting_common;
    }
}
