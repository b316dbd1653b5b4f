/*
 * Subclasses supply a layout and a background colour and fill in the init hooks. The fragment
 * inflates the layout and runs the hooks once the view exists. In onStart it stretches the shown
 * dialog window to the whole screen.
 */
package com.cynoza.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Template dialog: a full-screen window without title whose background is the given colour, over
 * the subclass's layout. After the view exists the hooks run in the order views, data, listeners.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog is built, so the dialog uses the app theme
        // without a title.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached to container; the fragment machinery places the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses may rely on views being found before initData, and data being loaded before
        // initListener.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Done in onStart, after super.onStart has shown the dialog, so these window settings
            // take the place of the theme's size.
            window.setBackgroundDrawableResource(getBackgroundColorRes());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /** The colour that fills the dialog window behind the layout. */
    @ColorRes
    protected abstract int getBackgroundColorRes();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected <V extends View> V findView(@IdRes int id) {
        // Works only between onCreateView and onDestroyView; outside that, getView() returns null.
        return getView().findViewById(id);
    }
}
