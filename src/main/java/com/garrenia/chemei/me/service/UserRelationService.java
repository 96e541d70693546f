package com.garrenia.chemei.me.service;

import com.garrenia.chemei.core.model.StatusedUser;

import java.util.List;

/**
 * Paging arguments go straight into the request. Lists and read confirmations arrive through the
 * service callback, so the returned lists stay empty.
 */
public interface UserRelationService {

    /**
     * 获得我的所有关注
     *
     * @param beginIndex
     * @param offset
     * @return
     */
    List<StatusedUser> getMyAllFollowings(int beginIndex, int offset);

    /**
     * 获得我的所有粉丝
     *
     * @param beginIndex
     * @param offset
     * @return
     */
    List<StatusedUser> getMyAllFans(int beginIndex, int offset);

    /**
     * 更新我关注的人的已读的状态
     *
     * @param savedUsers
     */
    void readMyFollowings(List<StatusedUser> savedUsers);

    /**
     * 更新我的粉丝的已读的状态
     *
     * @param savedUsers
     */
    void readMyFans(List<StatusedUser> savedUsers);

    /**
     * 更新别人喜欢我的状态
     */
    void readLike();

    /**
     * 更新访客状态
     */
    void readVisitor();

    /**
     * 更新招呼状态
     */
    void readGreet();

    /**
     * 更新评论状态
     */
    void readComment();

    /**
     * 更新系统消息状态
     */
    void readSystem();
}
