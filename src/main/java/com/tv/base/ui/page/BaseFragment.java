/*
 * Abstract fragment base that inflates the subclass layout from getLayoutId. Once the view exists,
 * it runs initView, initData and initListener in that order, and each is a no-op unless
 * overridden. It also offers a typed lookup on the fragment's root view, a liveness check, and a
 * text-color setter that picks the getColor overload for the running API level.
 */
package com.tv.base.ui.page;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tv.base.BaseLifeFragment;
import com.tv.base.app.AppContextHolder;

public abstract class BaseFragment extends BaseLifeFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run only after the view exists, so findView works inside them, and initView
        // runs before initData so data code can use prepared views.
        initView();
        initData();
        initListener();
    }

    /**
     * @return func 获取布局文件
     * param none
     * return LayoutRes
     **/
    protected abstract
    @LayoutRes
    int getLayoutId();


    /**
     * @return func 初始化View
     * param none
     * return void
     **/
    protected void initView() {
    }

    /**
     * @return func 初始化Data
     * param none
     * return void
     **/
    protected void initData() {
    }

    /**
     * @return func 初始化各种Listener
     * param none
     * return void
     **/
    protected void initListener() {
    }


    /**
     * * findView
     *
     * @param id id
     * @param <V>
     *         <p/>
     */
    protected <V extends View> V findView(@IdRes int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so this is
        // only usable between those points.
        return getView().findViewById(id);
    }

    /**
     * Activity 未结束且 Fragment 可见
     *
     * @return boolean
     */
    protected boolean isAlive() {
        // True only when an activity hosts the fragment, that activity is not finishing, and the
        // fragment is visible; a hidden or detached fragment gives false.
        return getActivity() != null && !getActivity().isFinishing() && isVisible();
    }



    protected void setTextColorRes(@NonNull TextView textVIew, @ColorRes int colorRes) {
        // getColor with a theme argument exists from API 23, and older versions use the
        // one-argument form. Colors are resolved through the application context with a null
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textVIew.setTextColor(AppContextHolder.getContext().getResources().getColor(colorRes, null));
        }else{
            textVIew.setTextColor(AppContextHolder.getContext().getResources().getColor(colorRes));
        }
    }
}
