/*
 * Splash screen that finishes with RESULT_OK and its launching intent once the user acts on a
 * dialog from Wqsl. Through NormalActivity's order, initViews sets the layout and the resulting
 * onContentChanged shows the dialog. Action 3 finishes at once. Actions 4, 5 and 6 finish after a
 * two-second delay through messageHandler, and so does a null dialog. onDestroy drops pending
 * messages so a destroyed activity is not finished again.
 */
package com.cynoza.tv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.curranti.eixf.Controller;
import org.curranti.eixf.Wqsl;

public class SplashActivity extends NormalActivity {

    public static final int DIALOG_ACTION_AGREE = 3;

    /**
     * Any message finishes the activity; its what code is never checked.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            finishWithResult();
            return false;
        }
    });


    private void finishWithResult() {
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }


    private void showAgreementDialog() {
        Controller dlg = Wqsl.getInstance()
                .mati(this, 27, action -> {
                    if (action == DIALOG_ACTION_AGREE)
                        finishWithResult();
                    else {
                        // Any action other than 3 through 6 leaves the activity open.
                        if (action == 4
                                || (action == 5)
                                || (action == 6))
                            scheduleFinish();
                    }
                });
        if (dlg != null)
            dlg.show();
        else
            scheduleFinish();
    }


    private void scheduleFinish() {
        // Delay of 2000 ms; the 272 what value is ignored by the handler.
        messageHandler.sendEmptyMessageDelayed(272, 2000);
    }

    @Override
    protected void setupContent() {
        showAgreementDialog();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
    }
}
