/*
 * Binds each BlockBean in a BaseQuickAdapter list to an item_vip_owner row by loading its cover
 * into the rounded image with Glide.
 */
package com.cynoza.tv.ui.login;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynoza.tv.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tv.base.app.AppContextHolder;
import com.tv.base.entities.response.BlockBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class VipOwnerAdapter extends BaseQuickAdapter<BlockBean, BaseViewHolder> {


    public VipOwnerAdapter(@Nullable List<BlockBean> data) {
        super(R.layout.item_vip_owner, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, BlockBean item) {
        RoundedImageView imageView = helper.getView(R.id.img_item_vip_owner);
        // Uses the application context, so the load follows the application's lifecycle rather
        // than an activity's.
        com.bumptech.glide.Glide.with(AppContextHolder.getContext())
                .load(item.cover)
                .into(imageView);
    }
}
