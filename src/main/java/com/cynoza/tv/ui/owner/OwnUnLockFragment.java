/*
 * Shows a three-image guide banner with a dot indicator and a single button that posts
 * MenuState(1) on EventBus. initView finds the views, hands the button to the focus layout and
 * builds the banner. initListener then wires the button, so it depends on initView having run
 * first.
 */
package com.cynoza.tv.ui.owner;

import android.view.KeyEvent;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.owner.adapter.OwnBannerAdapter;
import com.cynoza.tv.widget.AppointFocusLinearLayout;
import com.tv.base.entities.bean.MenuState;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.model.OwnBannerBean;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.indicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OwnUnLockFragment extends BaseFragment {

    private AppointFocusLinearLayout focusLayout;
    private Button nowButton;

    /**
     * Builds a new list on each call. The banner shows the pages in the order they are added,
     * guide banner 1 to 3.
     */
    private List<OwnBannerBean> buildBanners() {
        List<OwnBannerBean> bannerBeans = new ArrayList<>(3);
        OwnBannerBean bannerBean1 = new OwnBannerBean(R.drawable.ic_own_guide_banner1);
        OwnBannerBean bannerBean2 = new OwnBannerBean(R.drawable.ic_own_guide_banner2);
        OwnBannerBean bannerBean3 = new OwnBannerBean(R.drawable.ic_own_guide_banner3);
        bannerBeans.add(bannerBean1);
        bannerBeans.add(bannerBean2);
        bannerBeans.add(bannerBean3);
        return bannerBeans;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_unlock;
    }

    @Override
    protected void initListener() {
        // A click hands a new MenuState(1) to EventBus.getDefault().post. This fragment does nothing else on click.
        nowButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new MenuState(1));

        });
        nowButton.setOnKeyListener((v, keyCode, event)-> {
            // 焦点不能跳出去
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Returning true consumes DOWN and UP for both key actions. Left, right and all
                // other keys return false and keep their default handling.
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initView() {
        focusLayout = findView(R.id.m_fragment_own_unlock_root);
        nowButton = findView(R.id.m_fragment_own_unlock_now_btn);
        focusLayout.setFocusView(nowButton);
        Banner banner = findView(R.id.m_fragment_own_unlock_banner);
        OwnBannerAdapter bannerAdapter = new OwnBannerAdapter(buildBanners());
        BaseIndicator indicator = new CircleIndicator(requireContext());
        // The colours are set on the indicator's own config before setIndicator: color_297DFF for
        // the current page and color_9D9D9D for the rest.
        IndicatorConfig config = indicator.getIndicatorConfig();
        config.setSelectedColor(ContextCompat.getColor(requireContext(), R.color.color_297DFF));
        config.setNormalColor(ContextCompat.getColor(requireContext(), R.color.color_9D9D9D));

        // addBannerLifecycleObserver(this) registers this fragment as the banner's lifecycle
        // owner, so the banner starts and stops with it.
        banner.setAdapter(bannerAdapter).addBannerLifecycleObserver(this).setIndicator(indicator);
    }
}
