/*
 * Carries a single login flag, set when the object is created and kept in a public field.
 */
package com.tv.base.entities.bean;

public class LoginState {

    public boolean isLogin = false;

    public LoginState(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
