package com.garrenia.baseUtils;

import android.os.Bundle;

import com.garrenia.myview.SwipeBackFragmentActivity;

/**
 * Base screen that hosts fragments. The subclass hands its layout to the constructor; onCreate
 * sets it as the content view and then calls initView and initData, in that order.
 */
public abstract class BaseFragmentActivity extends SwipeBackFragmentActivity {

    private final int layoutId;

    public BaseFragmentActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        initView();
        initData();
    }

    /**
     * Finds the views of the layout and sets their listeners.
     */
    public abstract void initView();

    /**
     * Fills the views; runs after initView.
     */
    public abstract void initData();
}
