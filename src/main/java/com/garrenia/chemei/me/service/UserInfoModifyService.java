package com.garrenia.chemei.me.service;

/**
 * Implementations send the value as a string, keyed by type.
 */
public interface UserInfoModifyService {
    /**
     * 修改用户信息
     *
     * @param type  用户信息修改的类别
     * @param value 用户要修改的值
     */
    void modifyInfo(String type, Object value);
}
