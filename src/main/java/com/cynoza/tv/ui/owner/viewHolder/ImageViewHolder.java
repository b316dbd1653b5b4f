/*
 * Holds a page whose root view is itself the ImageView; the cast requires callers to pass an
 * ImageView.
 */
package com.cynoza.tv.ui.owner.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public ImageViewHolder(@NonNull View itemView) {
        super(itemView);
        image = (ImageView) itemView;
    }
}
