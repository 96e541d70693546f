/*
 * Declares the operations a grid password input offers: reading, presetting and clearing the
 * entered text, switching between masked and plain display, choosing a PasswordType, and
 * registering the listener type that GridPasswordView defines. Being package-private, it is
 * visible only inside gridpasswordview.
 */
package com.garrenia.chemei.gridpasswordview;

import android.widget.LinearLayout;

/**
 * 密码输入框的一些属性的接口，可以自定义密码输入框
 */
interface PasswordView {
    /**
     * 清空输入框的数据
     */
    void clearPassword();

    /**
     * 获取输入框的密码
     */
    String getPassWord();

    /**
     * 设置密码输入框初始显示的内容
     *
     * @param password
     */
    void setPassword(String password);

    /**
     * 设置密码或者文本显示
     *
     * @param passwordVisible
     */
    void setPasswordVisibility(boolean passwordVisible);

    /**
     * 切换文本显示或者密码显示
     */
    void togglePasswordVisibility();

    /**
     * 设置密码输入完成的监听器
     *
     * @param onPasswordChangedListener
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /**
     * 设置输入框的属性，文本 密码等...
     *
     * @param passwordVisible
     */
    void setPasswordType(PasswordType passwordVisible);

    void chearEditTextMesg();

    void setLinLayout_line(LinearLayout line);

    void hidePassLine(int passwo_lengths);
}
