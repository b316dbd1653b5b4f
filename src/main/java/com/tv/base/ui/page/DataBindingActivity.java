/*
 * Abstract activity base that inflates its content through data binding. It gives subclasses view
 * models scoped either to the activity or to the whole application. onCreate gets the layout, view
 * model and extra variables from getBindingParams, then runs the three init hooks. App-scoped view
 * models live in the BaseApplication store, so they outlive any single activity. The binding is
 * released in onDestroy.
 */
package com.tv.base.ui.page;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tv.base.ui.BaseApplication;

public abstract class DataBindingActivity extends AppCompatActivity {

    private Application getApplicationOrThrow(Activity activity) {
        Application application = activity.getApplication();
        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to "
                    + "Application. You can't request ViewModel before onCreate call.");
        }
        return application;
    }

    /**
     * AndroidViewModelFactory can build AndroidViewModel subclasses that take the Application in
     * their constructor.
     */
    private ViewModelProvider.Factory createFactory(Activity activity) {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplicationOrThrow(activity));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindLayout runs first, so binding is set inside initView; initData and initListener
        // follow.
        bindLayout();
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract DataBindingParams getBindingParams();

    /**
     * activity范围内的ViewModel
     *
     * @param vmCls
     * @param <T>
     *
     * @return
     */
    protected <T extends ViewModel> T getActivityViewModel(@NonNull Class<T> vmCls) {
        // The provider is created on first request and then reused, so the same class returns the
        // same instance for the activity's lifetime.
        if (activityProvider == null) {
            activityProvider = new ViewModelProvider(this);
        }
        return activityProvider.get(vmCls);
    }

    private ViewModelProvider activityProvider;

    /**
     * App范围内的ViewModel, 存在于Application生命周期
     *
     * @param vmCls
     * @param <T>
     *
     * @return
     */
    protected <T extends ViewModel> T getAppViewModel(@NonNull Class<T> vmCls) {
        if (appProvider == null) {
            // Casts the application context to BaseApplication, so the app's Application class
            // must extend it. Its store is shared by every activity, so one class yields one
            // instance app-wide.
            appProvider = new ViewModelProvider((BaseApplication) getApplicationContext(), createFactory(this));
        }
        return appProvider.get(vmCls);
    }

    private ViewModelProvider appProvider;

    protected ViewDataBinding binding;

    protected ViewDataBinding getBinding() {
        return binding;
    }


    /**
     * 判断当前应用是否是debug状态
     */
    public boolean isDebuggable() {
        // Reads FLAG_DEBUGGABLE from the application info, and a null info counts as not
        // debuggable.
        return getApplicationContext().getApplicationInfo() != null && (getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    private void bindLayout() {
        DataBindingParams params = getBindingParams();

        // setContentView inflates the layout, installs it and returns the binding. The lifecycle
        // owner lets LiveData expressions in the layout follow this activity.
        binding = DataBindingUtil.setContentView(this, params.getLayoutId());
        binding.setLifecycleOwner(this);
        // Variable id 0 is the _all id (DataBindingIds.ALL), which the one-argument
        // DataBindingParams leaves in place. In that case both the view model and the extra params
        // are skipped.
        if (params.getVariableId() != 0) {
            binding.setVariable(params.getVariableId(), params.getViewModel());
            SparseArray ps = params.getParams();
            int count = ps.size();
            for (int i = 0; i < count; i++) {
                binding.setVariable(ps.keyAt(i), ps.valueAt(i));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbind, the field is nulled, so getBinding returns null from here on.
        binding.unbind();
        binding = null;
    }
}
