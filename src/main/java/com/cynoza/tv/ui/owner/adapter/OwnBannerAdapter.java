/*
 * Binds banner entries to full-size image views: onCreateHolder builds a bare ImageView for each
 * page and wraps it in ImageViewHolder, and onBindView sets its drawable from imageRes.
 */
package com.cynoza.tv.ui.owner.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynoza.tv.ui.owner.viewHolder.ImageViewHolder;
import com.tv.cache.model.OwnBannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class OwnBannerAdapter extends BannerAdapter<OwnBannerBean, ImageViewHolder> {

    public OwnBannerAdapter(List<OwnBannerBean> data) {
        super(data);
    }

    @Override
    public void onBindView(ImageViewHolder holder, OwnBannerBean data, int position, int size) {
        holder.image.setImageResource(data.imageRes);
    }

    @Override
    public ImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Pages are not focusable, so focus movement skips the banner images.
        imageView.setFocusable(false);
        // CENTER_INSIDE only scales down, keeping the whole image visible.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new ImageViewHolder(imageView);
    }
}
