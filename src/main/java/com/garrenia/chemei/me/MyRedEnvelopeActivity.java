/*
 * Hosts two tabs in a ViewPager: the accepted-packets fragment at page 0 and the sent-packets
 * fragment at page 1. Tab header taps and page swipes both end in changeTabStyte, which recolors
 * the two labels, shows the underline of the chosen tab and moves the pager. Taps call it
 * directly, while swipes reach it through MyOnPageChangeListener.onPageSelected. The title bar's
 * back control finishes the activity.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.myview.SwipeBackFragmentActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class MyRedEnvelopeActivity extends SwipeBackFragmentActivity implements View.OnClickListener {

    private InitUserTitle title;
    private Context mcontext = this;
    private TextView accepted_txt;
    private TextView send_txt;
    private LinearLayout my_accepted_layout;
    private LinearLayout my_send_layout;
    private View left_line;
    private View right_line;
    private ViewPager viewpager;
    private List<Fragment> fragmentList;
    /**
     * Holds the last page reported by onPageSelected. Tab taps do not set it.
     */
    private int crrentposition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_red_envelope_activity);
        title = InitUserTitle.getInstance();
        title.initTitle(this, "我的红包");
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // InitView must run first, because changeTabStyte, reachable once the pager listener is
        // attached, uses the label and line views it looks up.
        InitView();
        InitViewPager();

    }

    private void InitView() {
        accepted_txt = (TextView) findViewById(R.id.accepted_txt);
        send_txt = (TextView) findViewById(R.id.send_txt);
        my_accepted_layout = (LinearLayout) findViewById(R.id.my_accepted_layout);
        my_send_layout = (LinearLayout) findViewById(R.id.my_send_layout);
        left_line = findViewById(R.id.left_line);
        right_line = findViewById(R.id.right_line);

        my_accepted_layout.setOnClickListener(this);
        my_send_layout.setOnClickListener(this);

        accepted_txt.setOnClickListener(this);
        send_txt.setOnClickListener(this);

    }

    private void InitData() {
    }

    private void InitViewPager() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        fragmentList = new ArrayList<>();

        MyRedEnvelopeAccptedFragment myRedAccptedFragment = new MyRedEnvelopeAccptedFragment();
        MyRedEnvelopeSendFragment sendRedFragment = new MyRedEnvelopeSendFragment();

        // The order of these adds fixes the page numbers: accepted is 0 and sent is 1, matching
        // the branches in changeTabStyte and onClick.
        fragmentList.add(myRedAccptedFragment);
        fragmentList.add(sendRedFragment);

        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // The page listener is attached only after this call, so no onPageSelected fires for page
        // 0. The first tab's initial look therefore comes from the layout.
        viewpager.setCurrentItem(0);
        // With two pages, a limit of 2 keeps both fragments attached. Switching tabs then never
        // destroys a fragment's view and reruns the request made from its onCreateView.
        viewpager.setOffscreenPageLimit(2);

        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Each header layout and its label map to the same tab, so a tap anywhere on that
            // header selects it.
            case R.id.my_accepted_layout:
            case R.id.accepted_txt:
                changeTabStyte(0);
                break;
            case R.id.my_send_layout:
            case R.id.send_txt:
                changeTabStyte(1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The parameter shadows the field of the same name, so this method leaves the field untouched.
     * Values other than 0 or 1 change no styling but are still passed to the pager.
     */
    private void changeTabStyte(int crrentposition) {

        if (crrentposition == 0) {
            left_line.setVisibility(View.VISIBLE);
            right_line.setVisibility(View.INVISIBLE);
            accepted_txt.setTextColor(getResources().getColor(R.color.orange_color));
            send_txt.setTextColor(Color.parseColor("#cccccc"));
        } else if (crrentposition == 1) {
            accepted_txt.setTextColor(Color.parseColor("#cccccc"));
            send_txt.setTextColor(getResources().getColor(R.color.orange_color));
            left_line.setVisibility(View.INVISIBLE);
            right_line.setVisibility(View.VISIBLE);
        }

        // When reached from onPageSelected, this targets the page that is already current.
        // ViewPager ignores that, so the listener and this method do not call each other
        // endlessly.
        viewpager.setCurrentItem(crrentposition);

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            crrentposition = arg0;
            changeTabStyte(crrentposition);

        }

    }

    /**
     * Serves pages straight from the given list. FragmentPagerAdapter calls getItem only when it
     * holds no fragment for that position yet.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
