/*
 * Shows the fragment_owner_empty layout with no views wired, since showEmpty, initView and
 * initListener have empty bodies.
 */
package com.cynoza.tv.ui.owner;

import com.cynoza.tv.R;
import com.tv.base.ui.page.BaseFragment;

public class OwnerEmptyFragment extends BaseFragment {

    public void showEmpty() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_owner_empty;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }
}
