/*
 * Shows the fragment_owner_guide layout. initView and initListener do nothing, so no views are
 * looked up or wired.
 */
package com.cynoza.tv.ui.owner;

import com.cynoza.tv.R;
import com.tv.base.ui.page.BaseFragment;

public class OwnerGuideFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_owner_guide;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }
}
