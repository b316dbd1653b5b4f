/*
 * Supplies a fixed four-entry menu: the constructor builds the item strings once and passes them
 * to setItems, and bindItem writes each string into owner_tv_name of item_menu_owner.
 */
package com.cynoza.tv.ui.owner.adapter;

import android.content.Context;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.base.BaseRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveOwnerAdapter extends BaseRecyclerViewAdapter<String> {

    public LiveOwnerAdapter(Context context) {
        super(context);
        List<String> strings = new ArrayList<>();
        strings.add("如何添加频道");
        strings.add("获取自建频道");
        strings.add("分享自建频道");
        strings.add("清空自建频道");
        setItems(strings);
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder holder, String itemData, int position) {
        // A null entry leaves the recycled row's previous text in place.
        if (itemData == null) {
            return;
        }
        holder.getHelper().setText(R.id.owner_tv_name, itemData);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_menu_owner;
    }

}
