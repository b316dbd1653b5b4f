/*
 * Holds one shared DiffUtil.ItemCallback for ChanCategory lists, built on the first
 * getDiffCallback call and returned on each later call.
 */
package com.cynoza.tv.ui.live.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.tv.cache.model.ChanCategory;

public class ChanCategoryDiff {
    private static final ChanCategoryDiff instance = new ChanCategoryDiff();
    private DiffUtil.ItemCallback<ChanCategory> diffCallback;

    private ChanCategoryDiff() {
    }

    public static ChanCategoryDiff getInstance() {
        return instance;
    }

    public DiffUtil.ItemCallback<ChanCategory> getDiffCallback() {
        if(diffCallback==null) {
            diffCallback = new DiffUtil.ItemCallback<ChanCategory>() {
                @Override
                public boolean areItemsTheSame(@NonNull ChanCategory oldItem, @NonNull ChanCategory newItem) {
                    // Two entries count as the same item when ChanCategory.equals says so.
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull ChanCategory oldItem, @NonNull ChanCategory newItem) {
                    // Contents count as unchanged when both entries have the same id.
                    return oldItem.id == newItem.id;
                }
            };
        }
        return diffCallback;
    }
}
