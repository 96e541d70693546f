/*
 * Declares the lookup of basic user records for a list of user ids.
 */
package com.garrenia.chemei.me.service;

import com.garrenia.chemei.core.model.User;

import java.util.List;

public interface UserInfoService {
    /**
     * 获取用户基本信息
     *
     * @param userIds 在服务器拉取基础数据时使用userIds进行拉取
     */
    List<User> getBaseInfo(List<String> userIds);
}
