/*
 * Presents an app update from an UpdateBean passed as the "data" argument. It shows the
 * description, version and size, and the ok button hands the bean's installFilePath to
 * AppUtils.installApp. For an enforced update the cancel button is hidden, and the back key
 * finishes the activity and ends the process. Focus starts on ok, and the scroll view becomes
 * focusable only after ok has gained focus. The dismiss() override notifies an optional
 * DismissListener.
 */
package com.cynoza.tv.ui.about;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.tv.base.entities.response.UpdateBean;

public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener {


    private TextView okButton, cancelButton, descText, versionText, sizeText;
    private UpdateBean updateBean;
    private ScrollView scrollView;
    private DismissListener dismissListener;


    /**
     * The bean travels in the arguments Bundle, so initData can read it back, and a recreated
     * dialog keeps it.
     */
    public static UpdateDialog newInstance(UpdateBean updateBean) {
        Bundle args = new Bundle();
        args.putParcelable("data", updateBean);
        UpdateDialog fragment = new UpdateDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs before the listener is called, so the dialog is already closing
        // when the listener runs.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shown again after its activity was stopped, the dialog would focus the description first.
        okButton.requestFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_000000_00;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // With no arguments, as when the dialog is built directly instead of through newInstance,
        // it closes at once.
        if (args == null) {
            dismiss();
            return;
        }
        // This replaces any bean given to setUpdateBean. A null result leaves the texts as the
        // layout defines them, and the dialog stays open.
        updateBean = args.getParcelable("data");
        if (null != updateBean) {
            descText.setText(updateBean.description);
            // A versionName of "1.2.0" is shown as "V1.2.0".
            versionText.setText("V" + updateBean.versionName);
            sizeText.setText("大小：" + updateBean.size);
            if (updateBean.enforce) {
                cancelButton.setVisibility(View.GONE);
            }
        }
        // The scroll view stays unfocusable until ok first gains focus. The focus listener in
        // initListener then turns it on, and nothing turns it off again.
        scrollView.setFocusable(false);
        okButton.requestFocus();
    }

    @Override
    protected void initListener() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        okButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.setFocusable(true);
                }
            }
        });
    }

    @Override
    protected void initView() {
        scrollView = findView(R.id.scrollView);
        descText = findView(R.id.addOwner_tv_desc);
        okButton = findView(R.id.tv_update_ok);
        cancelButton = findView(R.id.tv_update_cancel);
        versionText = findView(R.id.addOwner_tv_version);
        sizeText = findView(R.id.addOwner_tv_size);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_ok) {
            // Either button closes the dialog. Ok first passes installFilePath to AppUtils.installApp.
            AppUtils.installApp(updateBean.installFilePath);
        }
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Installed before the view is built, so back presses are caught for the whole life of the
        // dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Only an enforced update makes back leave the whole app. In every other case the
                // method returns false, so the dialog's normal back handling goes ahead.
                if (keyCode == KeyEvent.KEYCODE_BACK && updateBean != null && updateBean.enforce) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    System.exit(0);
                }
                return false;
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setUpdateBean(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Called from the dismiss() override, which both buttons and the missing-arguments path use.
     */
    public interface DismissListener {
        void dismiss();
    }
}
