package com.garrenia.chemei.me.service;

import com.garrenia.chemei.core.model.DynamicData;

import java.util.List;

/**
 * Results are delivered through the service callback; the returned list stays empty.
 */
public interface UserDynamicService {
    /**
     * 获得用户动态
     *
     * @param userId
     * @param beginIndex
     * @param offset
     * @return
     */
    public List<DynamicData> getDynamic(String userId, int beginIndex, int offset);

    /**
     * 删除动态
     * @param dynamicData
     */
    void deleteDynamic(DynamicData dynamicData);
}
