package com.cynoza.tv.ui.menu.adapter;

//点击监听
public interface ItemClickListener {
    /**
     * 点击回调
     *
     * @param position 点击Item索引
     */
    void onItemClick(int position);
}
