/*
 * Builds the settings screen: a TvRecyclerView menu on the left, filled from SettingViewModel's
 * menu list, and a container on the right that shows one of five child fragments. The child
 * fragments are created once in onCreate. When focus lands on a menu row, selectMenuItem maps its
 * position to a fragment, and switchFragment shows that fragment and hides the one recorded in
 * currentFragment. Clicks on the update and logout rows are forwarded to those fragments.
 * onHiddenChanged puts the first tab back each time the screen is shown again.
 */
package com.cynoza.tv.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.setting.adpter.SettingMenuAdapter;
import com.cynoza.tv.ui.setting.fragment.CheckForUpdateFragment;
import com.cynoza.tv.ui.setting.fragment.DecodeModeFragment;
import com.cynoza.tv.ui.setting.fragment.LogoutFragment;
import com.cynoza.tv.ui.setting.fragment.ProvinceSetFragment;
import com.cynoza.tv.ui.setting.fragment.ReverseKeyFragment;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.channel.SettingViewModel;
import com.tv.cache.model.SetMenuModel;
import com.tv.net.util.LogHelper;

import java.util.List;

public class SettingFragment extends BaseFragment {

    private TvRecyclerView menuRecyclerView;
    private SettingMenuAdapter menuAdapter;
    /**
     * Holds the pane shown in the right container. switchFragment compares against it to skip a
     * switch to the same pane, and hides it when another pane takes over.
     */
    private BaseFragment currentFragment;
    private ReverseKeyFragment reverseKeyFragment;
    private ProvinceSetFragment provinceSetFragment;
    private DecodeModeFragment decodeModeFragment;
    private CheckForUpdateFragment checkForUpdateFragment;
    private LogoutFragment logoutFragment;
    /**
     * Holds the position of the focused menu row. onItemSelected writes it, onHiddenChanged resets
     * it to 0, and selectMenuItem applies it again through a posted setSelection.
     */
    private int selectedIndex = 0;

    // 标签页常量
    private static final int TAB_REVERSE_KEY = 0;
    /**
     * These values are raw adapter positions, so the rows in SettingViewModel's menu list must
     * come in this order for selectMenuItem and onItemClick to reach the right pane.
     */
    private static final int TAB_PROVINCE_SET = 1;
    private static final int TAB_DECODE_MODE = 2;
    private static final int TAB_CHECK_FOR_UPDATE = 3;
    private static final int TAB_LOGOUT = 4;


    private static final String TAG = "SettingFragment";

    /**
     * Rows that lose focus turn grey. The row that gains it turns white and drives the right pane.
     * A click acts only on the update and logout rows.
     */
    private void setItemListener() {
        menuRecyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                TextView titleView = itemView.findViewById(R.id.m_item_setting_title_tv);
                TextView subTitleView = itemView.findViewById(R.id.m_item_setting_subtitle_tv);
                titleView.setTextColor(getResources().getColor(R.color.color_9D9D9D));
                subTitleView.setTextColor(getResources().getColor(R.color.color_9D9D9D));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                selectedIndex = position;
                TextView titleView = itemView.findViewById(R.id.m_item_setting_title_tv);
                TextView subTitleView = itemView.findViewById(R.id.m_item_setting_subtitle_tv);
                titleView.setTextColor(getResources().getColor(R.color.color_fff));
                subTitleView.setTextColor(getResources().getColor(R.color.color_fff));
                selectMenuItem(position);

            }

            // Positions 0 to 2 have no click action, because those panes change on focus alone.
            // The null checks skip the call when a fragment field is unset.
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                //获取焦点后，按中间位置

                if (TAB_CHECK_FOR_UPDATE == position) {
                    if (checkForUpdateFragment != null) {
                        checkForUpdateFragment.checkForUpdate();
                    }
                } else if (TAB_LOGOUT == position) {
                    if (logoutFragment != null) {
                        logoutFragment.showLogoutConfirm();
                    }
                }
            }
        });
    }
    private void initFragments() {
        reverseKeyFragment = new ReverseKeyFragment();
        provinceSetFragment = new ProvinceSetFragment();
        decodeModeFragment = new DecodeModeFragment();
        checkForUpdateFragment = new CheckForUpdateFragment();
        logoutFragment = new LogoutFragment();
    }

    private void setFocusListener() {
        menuRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * A fragment not yet added is added to the container, and one already added is shown; in both
     * cases currentFragment is hidden in the same transaction. commitAllowingStateLoss lets the
     * commit run even after the state has been saved, but the change may then be missing when the
     * state is restored.
     */
    private void switchFragment(BaseFragment to) {
        if (currentFragment == to) {
            return;
        } else {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.add(R.id.m_menu_setting_second_fcv, to).hide(currentFragment).commitAllowingStateLoss();
                LogHelper.i("还没添加呢");
            } else {
                transaction.show(to).hide(currentFragment).commitAllowingStateLoss();
                LogHelper.i("添加了( ⊙o⊙ )哇");
            }
            currentFragment = to;
        }
    }

    /**
     * A position outside 0 to 4 matches no case and leaves the pane unchanged. The posted
     * setSelection runs on a later turn of the main message loop, after the current focus event,
     * and sets selectedIndex as the selected row again.
     */
    private void selectMenuItem(int position) {
        switch (position) {
            case TAB_REVERSE_KEY:
                switchFragment(reverseKeyFragment);
                break;
            case TAB_PROVINCE_SET:
                switchFragment(provinceSetFragment);
                break;
            case TAB_DECODE_MODE:
                switchFragment(decodeModeFragment);
                break;
            case TAB_CHECK_FOR_UPDATE:
                switchFragment(checkForUpdateFragment);
                break;
            case TAB_LOGOUT:
                switchFragment(logoutFragment);
                break;
        }
        menuRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                menuRecyclerView.setSelection(selectedIndex);

            }
        });

    }


    @Override
    protected void initData() {
        // currentFragment must name the pane placed here, so that the first switchFragment hides
        // the right fragment.
        currentFragment = reverseKeyFragment;
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        // replace clears whatever the container held before it adds the first pane.
        fragmentTransaction.replace(R.id.m_menu_setting_second_fcv, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();


    }

    @Override
    protected void initListener() {
        LiveData<List<SetMenuModel>> menuItems = SettingViewModel.getInstance().getMenuItems();
        // Filling the adapter straight from getValue means the menu has rows right away. The
        // observer below then replaces them on every later change, and also once with the current
        // value when it becomes active.
        menuAdapter.setItems(menuItems.getValue());
        menuItems.observe(this, new Observer<List<SetMenuModel>>() {
            @Override
            public void onChanged(List<SetMenuModel> setMenuModels) {
                menuAdapter.replaceItems(setMenuModels);
            }
        });
        setFocusListener();
        setItemListener();
    }

    @Override
    protected void initView() {
        menuRecyclerView = findView(R.id.m_menu_setting_first_rv);
        menuAdapter = new SettingMenuAdapter(requireActivity());
        menuRecyclerView.setAdapter(menuAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children are created here because onCreate runs before the view is built, so the panes
        // exist before any menu callback can switch to them.
        initFragments();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the screen is shown again, it resets to the first tab. replace drops the other
        // child fragments, so switchFragment adds them again later; it keeps the first tab as it
        // is when that is still added, hidden by a switch, so show brings it back.
        if (!hidden) {
            selectedIndex=0;
            currentFragment = reverseKeyFragment;
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.m_menu_setting_second_fcv, currentFragment).show(currentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
