package com.garrenia.chemei.gridpasswordview;

/**
 * 密码输入框的输入类型
 */
public enum PasswordType {
    /**
     * 数字
     */
    NUMBER,
    /**
     * 普通文字
     */
    TEXT,
    /**
     * 普通文字明文显示
     */
    TEXTVISIBLE,
    /**
     * 密码型
     */
    TEXTWEB
}
