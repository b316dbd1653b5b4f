/*
 * Confirms logout in a two-button dialog opened by showLogoutConfirm. Here the first button
 * confirms: it clears the SessionManager session, posts LoginState(false) on the default EventBus
 * and shows a toast. The second button's listener does nothing.
 */
package com.cynoza.tv.ui.setting.fragment;

import android.view.View;
import android.widget.Toast;

import com.cynoza.tv.R;
import com.cynoza.tv.focus.DialogUtils;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.SessionManager;
import com.tv.base.entities.bean.LoginState;
import com.tv.base.ui.page.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class LogoutFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_logout;
    }

    public void showLogoutConfirm(){
        DialogUtils.showDoubleButtonDialog(requireActivity(), "退出登录",
                "退出登录后，将无法享受全部频道等权益，是否确认退出登录?",
                "退出登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The session is cleared before the event is posted, so subscribers that
                        // read SessionManager already see the logged-out state.
                        SessionManager.getInstance().clear();
                        //登录状态更新事件
                        EventBus.getDefault().post(new LoginState(false));
                        Toast.makeText(AppContextHolder.getContext(), "退出登录成功", Toast.LENGTH_SHORT).show();
                    }
                }, "我再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }
}
