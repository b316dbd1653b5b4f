/*
 * Carries what a data-binding screen needs: the layout to inflate, an optional view model with its
 * binding variable id, and extra id-to-value pairs. The base activity and fragment apply these
 * after inflating.
 */
package com.tv.base.ui.page;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

public class DataBindingParams {
    /**
     * Keyed by binding variable id; when applied, values are set in ascending id order.
     */
    private SparseArray params = new SparseArray<>();
    private final int layoutId;
    private ViewModel viewModel;
    private int variableId;

    /**
     * 有ViewModel
     *
     * @param layoutId
     * @param vId
     * @param viewModel
     */
    public DataBindingParams(@NonNull Integer layoutId, Integer vId, ViewModel viewModel) {
        // The Integer arguments are unboxed, so passing null for either id throws
        // NullPointerException.
        this.layoutId = layoutId;
        this.variableId = vId;
        this.viewModel = viewModel;
    }

    /**
     * 不使用ViewModel
     *
     * @param layoutId
     */
    public DataBindingParams(@NonNull Integer layoutId) {
        // variableId stays 0 and viewModel stays null, which DataBindingActivity takes as no view
        // model and so skips all variables.
        this.layoutId = layoutId;
    }

    /**
     * 添加参数
     * @param id
     * @param value
     * @return
     */
    public DataBindingParams addParam(@NonNull Integer id, @NonNull Object value) {
        // Only the first value for an id is kept, and later calls with the same id are ignored.
        // Returning this lets calls chain.
        if (params.get(id) == null) {
            params.put(id, value);
        }
        return this;
    }

    public SparseArray getParams() {
        return params;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public ViewModel getViewModel() {
        return viewModel;
    }

    public int getVariableId() {
        return variableId;
    }
}
