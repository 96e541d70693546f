package com.garrenia.chemei.main.service;

import android.location.Location;

/**
 * The result of a submission arrives through the service callback.
 */
public interface LocationService {

    /**
     * 提交用户位置
     *
     * @param location 用户当前的位置，提交其经纬度
     */
    void submitUserLocation(Location location);
}
