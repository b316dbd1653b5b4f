/*
 * Lists reverse-key options from ReverseKeyAdapter, with the same focus styling as the other
 * setting lists. A click stores the picked String in the SettingViewModel singleton, marks it in
 * the adapter and shows a toast. initListener's callbacks use the list and adapter that initView
 * creates, so initView must run first. Each change to the stored value makes the view model
 * refresh its menu.
 */
package com.cynoza.tv.ui.setting.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.cynoza.tv.R;
import com.cynoza.tv.ui.setting.adpter.ReverseKeyAdapter;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.app.AppContextHolder;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.channel.SettingViewModel;
import com.tv.net.util.LogHelper;

public class ReverseKeyFragment extends BaseFragment {
    private TvRecyclerView recyclerView;
    private ReverseKeyAdapter reverseKeyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_common;
    }

    @Override
    protected void initListener() {
        // The observer is bound to this fragment's lifecycle; the value passed in is ignored, and
        // only refreshMenu runs on each change.
        SettingViewModel.getInstance().getReverseKey().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                SettingViewModel.getInstance().refreshMenu();
            }
        });
        recyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View child, int position) {
                // While the fragment has no activity, restyling is skipped and the row keeps its
                // current look.
                if (getActivity() == null) {
                    return;
                }
                // The stored option gets the 297DFF title and the blue check, and other rows get
                // the 9D9D9D title.
                if (reverseKeyAdapter.isSelected(position)) {
                    setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_297DFF);
                    ((ImageView)child.findViewById(R.id.m_item_common_setting_selected)).setImageResource(R.drawable.ic_setting_selected_blue);
                }else {
                    setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_9D9D9D);
                }

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View child, int position) {
                // The focused row always turns white, and the white check is set only on the
                // stored option.
                setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_fff);
                if (reverseKeyAdapter.isSelected(position)) {
                    ((ImageView)child.findViewById(R.id.m_item_common_setting_selected)).setImageResource(R.drawable.ic_setting_selected_white);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View child, int position) {
                // A non-String item fails the cast, and the exception is logged, so nothing is
                // saved and no message is shown. The view model is written before the adapter, so
                // a failure there leaves the row unmarked.
                try {
                    String key = reverseKeyAdapter.getItem(position);
                    SettingViewModel.getInstance().setReverseKey(key);
                    reverseKeyAdapter.setSelectedValue(key);
                    // The toast shows the saved value after the prefix.
                    ToastUtils.showShort("反转上下键:"+key);
                } catch (Exception e) {
                    LogHelper.e("onItemClick exception->" + Log.getStackTraceString(e));

                }
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.m_menu_setting_second_rv);
        // The adapter uses the app-wide context from AppContextHolder, not the fragment's own
        // context.
        reverseKeyAdapter = new ReverseKeyAdapter(AppContextHolder.getContext());
        recyclerView.setAdapter(reverseKeyAdapter);

    }
}
