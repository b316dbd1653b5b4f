/*
 * Lets the user pick a province from ProvinceManager's list. initView fills the list and scrolls
 * to the stored province. initListener watches ProvinceManager's current province, refreshing the
 * settings menu and rewriting channel category name and code in the database on each change. A
 * click saves the chosen province, marks it in the adapter, shows a toast and reloads channels two
 * seconds later.
 */
package com.cynoza.tv.ui.setting.fragment;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.setting.adpter.ProvinceSetAdapter;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.AppExecutors;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.ProvinceManager;
import com.tv.cache.channel.SettingViewModel;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.ProvinceEntity;
import com.tv.cache.model.ProvinceModel;
import com.tv.net.util.LogHelper;

import java.util.List;

public class ProvinceSetFragment extends BaseFragment {
    private TvRecyclerView recyclerView;
    private ProvinceSetAdapter provinceAdapter;
    /**
     * Holds the position of the stored province, recomputed by each scrollToSelectedProvince call;
     * it stays 0 when no code matches.
     */
    private int selectedIndex;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_common;
    }

    /**
     * Each change, including the current value LiveData delivers when the observer becomes active,
     * refreshes the menu first. The database update then runs on the IO executor, off the main
     * thread.
     */
    private void observeProvinceChanges(){
        ProvinceManager.getCurrentProvince().observe(this, new Observer<ProvinceModel>() {
            @Override
            public void onChanged(ProvinceModel province) {
                SettingViewModel.getInstance().refreshMenu();
                AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppDatabase.getInstance()
                                .chanCategoryDao().updateNameAndCode(province.getName(),
                                        province.getCode());
                    }
                });
            }
        });
    }
    private void scrollToSelectedProvince(){
        //没有选中的则不需要滚动
        ProvinceModel selected = ProvinceManager.getCurrentProvince().getValue();
        if (selected == null) return;

        selectedIndex = 0;
        List<ProvinceModel> provinceList = ProvinceManager.getProvinceList();
        // The loop does not stop at a match, so if codes repeat, the last one wins. The index
        // comes from ProvinceManager's list and is used directly as an adapter position.
        for (int i = 0; i < provinceList.size(); i++) {
            if (selected.getCode().equals(provinceList.get(i).getCode())){
                selectedIndex = i;
            }
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (layoutManager != null){
            // The scroll puts the stored row about four rows below the top: index 10 makes row 6
            // the first visible row, while index 2 clamps to row 0.
            layoutManager.scrollToPositionWithOffset(Math.max(selectedIndex-4, 0), 0);
        }
        // After the scroll, the list's selection moves onto the stored row.
        recyclerView.setSelectedPosition(selectedIndex);
    }
    @Override
    protected void initListener() {
        //自动切换选中
        observeProvinceChanges();
        recyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View child, int position) {
                // Styling matches the other setting lists: when unfocused, the stored province
                // gets the 297DFF title and the blue check, and other rows get the 9D9D9D title.
                if (provinceAdapter.isSelected(position)) {
                    setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_297DFF);
                    ((ImageView)child.findViewById(R.id.m_item_common_setting_selected)).setImageResource(R.drawable.ic_setting_selected_blue);
                }else {
                    setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_9D9D9D);
                }

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View child, int position) {
                setTextColorRes(child.findViewById(R.id.m_item_common_setting_title), R.color.color_fff);
                if (provinceAdapter.isSelected(position)) {
                    ((ImageView)child.findViewById(R.id.m_item_common_setting_selected)).setImageResource(R.drawable.ic_setting_selected_white);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View child, int position) {
                try {
                    // The entity saved below always carries id 0 and the true flag; only the code
                    // and name change with the clicked row.
                    ProvinceModel province = provinceAdapter.getItem(position);
                    //保存到数据库
                    ProvinceManager.saveProvince(new ProvinceEntity(0, province.getCode(),
                            province.getName(),true));
                    // The row is marked before the reload is scheduled. new Handler() binds to the
                    // calling thread's looper, so loadChannels runs there 2000 ms later, whether
                    // or not this page is still shown.
                    provinceAdapter.setSelectedProvince(province);
                    //切换成功后更新频道列表
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChannelViewModel.getInstance().loadChannels();
                        }
                    },2000);
                    Toast.makeText(AppContextHolder.getContext(),
                            "切换城市：" + province.getName(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogHelper.e("onItemClick exception->" + Log.getStackTraceString(e));

                }
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.m_menu_setting_second_rv);
        provinceAdapter = new ProvinceSetAdapter(AppContextHolder.getContext());
        recyclerView.setAdapter(provinceAdapter);
        // This runs right after setAdapter, so the scroll and selection apply to the newly
        // attached adapter.
        scrollToSelectedProvince();
    }
}
