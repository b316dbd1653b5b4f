/*
 * Binds the settings menu rows: each row shows its title, and the subtitle view appears only when
 * the SetMenuModel has a non-empty subtitle.
 */
package com.cynoza.tv.ui.setting.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.base.BaseRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.tv.cache.model.SetMenuModel;

public class SettingMenuAdapter extends BaseRecyclerViewAdapter<SetMenuModel> {
    public SettingMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_menu_setting;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder vh, SetMenuModel item, int position) {
        vh.getHelper().setText(R.id.m_item_setting_title_tv, item.getTitle());
        // GONE, unlike INVISIBLE, takes no space, so a row with no subtitle collapses. The VISIBLE
        // branch is needed because a recycled view may still be GONE from an earlier row.
        if (TextUtils.isEmpty(item.getSubTitle())) {
            vh.getHelper().getView(R.id.m_item_setting_subtitle_tv).setVisibility(View.GONE);
        } else {
            vh.getHelper().getView(R.id.m_item_setting_subtitle_tv).setVisibility(View.VISIBLE);
            vh.getHelper().setText(R.id.m_item_setting_subtitle_tv, item.getSubTitle());

        }
    }
}
