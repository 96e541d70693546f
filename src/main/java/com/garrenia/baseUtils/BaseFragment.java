package com.garrenia.baseUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Base fragment. The subclass hands its layout to the constructor. Each time the view is made,
 * initView gets the inflated view, and initData runs once the view is in place.
 */
public abstract class BaseFragment extends Fragment {

    private final int layoutId;

    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Finds the views in the inflated layout and sets their listeners.
     */
    public abstract void initView(View view);

    /**
     * Fills the views; runs after initView.
     */
    public abstract void initData();

    /**
     * Starts the activity with data as its "data" extra. data must be Serializable, e.g. an
     * ArrayList of Serializable entries.
     */
    public void startActivity(Class<?> activity, Object data) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("data", (Serializable) data);
        startActivity(intent);
    }
}
