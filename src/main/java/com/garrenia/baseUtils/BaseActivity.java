package com.garrenia.baseUtils;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrenia.myview.SwipeBackActivity;

import java.io.Serializable;

/**
 * Base screen. The subclass hands its layout to the constructor; onCreate sets it as the content
 * view and then calls initView and initData, in that order.
 */
public abstract class BaseActivity extends SwipeBackActivity {

    private final int layoutId;

    public BaseActivity(int layoutId) {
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

    public void startActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    /**
     * Starts the activity for a result, passing data as the "data" extra. data must be
     * Serializable (a Boolean is read back with getBooleanExtra("data", ...)).
     */
    public void startActivityForResult(Class<?> activity, Object data, int requestCode) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("data", (Serializable) data);
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
