package com.garrenia.baseUtils;

/**
 * 布局滑动监听用户当前选择哪个分类
 *
 */
public interface TabScrollLinstenr {
    /**
     * 滑动交互
     *
     * @param position
     * @param positionOffset
     */
    void returnPosition(int position,float positionOffset);
}
