/*
 * Supplies the menu's function rows (channel, VIP, optional owner, setting, about), each tagged
 * with a LiveMenuDialog type constant and drawn as text with its selector icon above it. The owner
 * row is always at index 2, and add and remove use the row count (5 or 4) to tell whether it is
 * present.
 */
package com.cynoza.tv.ui.live.adapter;

import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.LiveMenuDialog;
import com.tv.base.app.AppContextHolder;
import com.tv.cache.model.MenuFuncModel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class LiveFunctionAdapter extends BaseQuickAdapter<MenuFuncModel, BaseViewHolder> {

    public LiveFunctionAdapter(boolean showOwnerItem) {
        super(R.layout.item_menu_function);
        List<MenuFuncModel> data = new ArrayList<>();
        data.add(new MenuFuncModel("频道", R.drawable.selector_menu_item_channel, LiveMenuDialog.TYPE_CHANNEL));
        data.add(new MenuFuncModel("会员", R.drawable.selector_menu_item_vip, LiveMenuDialog.TYPE_VIP));
        // With showOwnerItem there are five items; without it there are four.
        if (showOwnerItem) {
            data.add(new MenuFuncModel("自建", R.drawable.selector_menu_item_owner, LiveMenuDialog.TYPE_OWNER));
        }
        data.add(new MenuFuncModel("设置", R.drawable.selector_menu_item_setting, LiveMenuDialog.TYPE_SETTING));
        data.add(new MenuFuncModel("关于", R.drawable.selector_menu_item_about, LiveMenuDialog.TYPE_ABOUT));
        setNewInstance(data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MenuFuncModel item) {
        TextView menuFunction = helper.getView(R.id.m_menu_function_tv);
        menuFunction.setText(item.getName());
        menuFunction.setCompoundDrawablesWithIntrinsicBounds(null,
                ResourcesCompat.getDrawable(AppContextHolder.getContext().getResources(), item.getImgId(), null),
                null, null);
    }

    @Override
    public MenuFuncModel getItem(int position) {
        // Out-of-range positions give null, so callers such as onItemSelected can return early
        // instead of throwing.
        List<MenuFuncModel> data = getData();
        if (position < 0 || position >= data.size()) {
            return null;
        } else {
            return super.getItem(position);
        }
    }

    public void removeOwnerItem() {
        // Any count other than four is taken to mean the owner row sits at index 2. Example:
        // [channel, vip, owner, setting, about] becomes [channel, vip, setting, about], and a
        // second call does nothing.
        if (getItemCount() == 4) return;
        getData().remove(2);
        notifyDataSetChanged();
    }

    public void addOwnerItem() {
        // Example: [channel, vip, setting, about] becomes [channel, vip, owner, setting, about];
        // with five rows nothing changes.
        if (getItemCount() == 5) return;
        addData(2, new MenuFuncModel("自建", R.drawable.selector_menu_item_owner, LiveMenuDialog.TYPE_OWNER));
    }
}
