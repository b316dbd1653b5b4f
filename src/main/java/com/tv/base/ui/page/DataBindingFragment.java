/*
 * Abstract fragment base that builds its view through data binding from the subclass
 * DataBindingParams. It keeps the binding only between onCreateView and onDestroyView. initData
 * runs in onCreate, before any view exists. The host activity is captured in onAttach for
 * isDebuggable.
 */
package com.tv.base.ui.page;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

public abstract class DataBindingFragment extends Fragment {
    private static final String TAG = "DataBindingFragment";

    protected AppCompatActivity activity;
    private ViewDataBinding binding;

    protected ViewDataBinding getBinding() {
        return binding;
    }

    /**
     * 判断当前应用是否是debug状态
     */
    public boolean isDebuggable() {
        return activity.getApplicationContext().getApplicationInfo() != null && (activity.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other context type throws ClassCastException
        // here.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so binding is still null at this point and initData cannot use
        // it.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DataBindingParams params = getBindingParams();
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container.
        binding = DataBindingUtil.inflate(inflater, params.getLayoutId(), container, false);
        binding.setLifecycleOwner(this);
        // The view model is set first, then the extra params in ascending id order, since
        // SparseArray keeps its keys sorted.
        binding.setVariable(params.getVariableId(), params.getViewModel());
        SparseArray ps = params.getParams();
        int count = ps.size();
        for (int i = 0; i < count; i++) {
            binding.setVariable(ps.keyAt(i), ps.valueAt(i));
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view can be destroyed and rebuilt while the fragment lives on, so the binding is
        // dropped here. getBinding then returns null until the next onCreateView.
        binding.unbind();
        binding = null;
    }

    protected abstract DataBindingParams getBindingParams();

}
