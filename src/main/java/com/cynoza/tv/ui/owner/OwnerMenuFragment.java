/*
 * Runs the self-built channel menu: a TvRecyclerView list plus a container whose page follows the
 * selected row. initView fills the list, puts the guide page in owner_container and sets
 * currentPage to 0. Selecting a row calls showPage, which swaps in the page for that index, and
 * clicking row 3 opens OwnerClearDialog. Pages are placed through the parent fragment manager, so
 * they are siblings of this fragment, not its children.
 */
package com.cynoza.tv.ui.owner;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tv.net.util.LogHelper;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.owner.adapter.LiveOwnerAdapter;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.ui.page.BaseFragment;

public class OwnerMenuFragment extends BaseFragment {

    public static OwnerMenuFragment newInstance() {
        return new OwnerMenuFragment();
    }

    private TvRecyclerView menuList;
    /**
     * Set to 0 by initView, matching the guide page that it shows.
     */
    private int currentPage;

    /**
     * Maps an index to a new page fragment: 0 guide, 1 obtain code, 2 share code, 3 empty.
     * Selecting the page already shown returns early, so it is not rebuilt. An index above 3
     * matches no case and leaves currentPage unchanged. Example: from page 0, selecting 2 puts
     * OwnerShareFragment in the container and stores 2.
     */
    private void showPage(int page) {
        if (page == currentPage) {
            return;
        }
        BaseFragment targetFragment = null;
        switch (page) {
            case 0:
                targetFragment = new OwnerGuideFragment();
                break;
            case 1:
                targetFragment = new OwnerObtainFragment();
                break;
            case 2:
                targetFragment = new OwnerShareFragment();
                break;
            case 3:
                targetFragment = new OwnerEmptyFragment();
                break;
            default:break;
        }
        if (targetFragment == null) {
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.owner_container, targetFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but such
        // a change can be lost on restore.
        ft.commitAllowingStateLoss();
        currentPage = page;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_owner_menu;
    }

    @Override
    protected void initView() {
        menuList = getView().findViewById(R.id.menu_rv_owner);
        LiveOwnerAdapter adapter = new LiveOwnerAdapter(getContext());
        menuList.setAdapter(adapter);
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first page replaces whatever the container holds (a page left from an earlier view
        // or restored with it). Later pages replace it through showPage.
        ft.replace(R.id.owner_container, new OwnerGuideFragment(), "guide");
        ft.commitAllowingStateLoss();
        currentPage = 0;
    }

    @Override
    protected void initListener() {
        menuList.setOnItemListener(new TvRecyclerView.OnItemListener() {

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                LogHelper.i("[TV_UI] mRvLiveOwner-> onItemPreSelected: " + position);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                LogHelper.i("[TV_UI] mRvLiveOwner-> onItemSelected: " + position);
                // 跳转到显示的 按照 position 的不同Fragment
                showPage(position);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                LogHelper.i("[TV_UI] mRvLiveOwner-> onItemClick: " + position);
                switch (position) {
                    case 3: {
                        OwnerClearDialog dialog = new OwnerClearDialog();
                        // Uses the activity's support fragment manager. Row 3 also shows the empty
                        // page through onItemSelected when that row gains selection.
                        dialog.show(requireActivity().getSupportFragmentManager(), "owner_dialog");
                        break;
                    }
                    default: break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches initView, which sets 0 again when the view is rebuilt.
        currentPage = 0;
    }
}
