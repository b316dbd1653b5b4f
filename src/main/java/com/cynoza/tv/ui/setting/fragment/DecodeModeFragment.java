/*
 * Lists decode modes from DecodeModeAdapter and restyles rows as focus moves. A click saves the
 * picked mode in the SettingViewModel singleton and marks it in the adapter. initListener's
 * callbacks use the list and adapter that initView creates, so initView has to run first. Any
 * change to the stored decode mode makes the view model refresh its menu.
 */
package com.cynoza.tv.ui.setting.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.setting.adpter.DecodeModeAdapter;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.app.AppContextHolder;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.channel.SettingViewModel;
import com.tv.net.util.LogHelper;

public class DecodeModeFragment extends BaseFragment {
    private TvRecyclerView recyclerView;
    private DecodeModeAdapter decodeModeAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_common;
    }

    @Override
    protected void initListener() {
        // The observer is bound to this fragment as lifecycle owner, so updates stop once it is
        // destroyed. The new value is ignored, and only refreshMenu runs.
        SettingViewModel.getInstance().getDecodeMode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                SettingViewModel.getInstance().refreshMenu();
            }
        });
        recyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View child, int position) {
                // Unfocused look: the stored mode gets the 297DFF title and the blue check, and
                // other rows get the 9D9D9D title with their check left untouched.
                if (decodeModeAdapter.isSelected(position)) {
                    setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_297DFF);
                    ((ImageView)child.findViewById(R.id.m_item_common_setting_selected)).setImageResource(R.drawable.ic_setting_selected_blue);
                }else {
                    setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_9D9D9D);
                }

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View child, int position) {
                // Focused look: every row gets a white title, and only the stored mode gets the
                // white check.
                setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_fff);
                if (decodeModeAdapter.isSelected(position)) {
                    ((ImageView)child.findViewById(R.id.m_item_common_setting_selected)).setImageResource(R.drawable.ic_setting_selected_white);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View child, int position) {
                // The view model is written first; if that or a cast throws, the adapter mark and
                // the toast are skipped and the exception is logged.
                try {

                    SettingViewModel.getInstance().setDecodeMode(decodeModeAdapter.getItem(position));
                    decodeModeAdapter.setSelectedValue(decodeModeAdapter.getItem(position));
                    // The toast text ends with the item value that was just saved.
                    Toast.makeText(AppContextHolder.getContext(),
                            "解码成功：" + decodeModeAdapter.getItem(position), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogHelper.e("onItemClick exception->" + Log.getStackTraceString(e));

                }
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.m_menu_setting_second_rv);
        // requireContext throws if the fragment is not attached, so the adapter is only built for
        // an attached fragment.
        decodeModeAdapter = new DecodeModeAdapter(requireContext());
        recyclerView.setAdapter(decodeModeAdapter);
    }
}
