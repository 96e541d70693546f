/*
 * Shows three user-list tabs (recommended, expert, talent) in one container, each tab a
 * UserListFrag built with its tab index. Tapping a tab button restyles the buttons. In one
 * fragment transaction it then hides every existing fragment and shows the chosen one, adding it
 * first if it does not exist yet, tagged with its index. initView looks fragments up by those tags
 * first, so fragments restored by the FragmentManager are reused instead of added twice.
 * selectType remembers the current tab so that tapping it again does nothing.
 */
package com.garrenia.chemei.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrenia.baseUtils.BaseFragmentActivity;
import com.garrenia.chemei.R;

public class StarListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private Button btn_recommended, btn_expert, btn_talent;
    private FragmentManager manager;
    private Fragment recommendedFrag, expertFrag, talentFrag;

    /**
     * Tab indices, also passed to the UserListFrag constructor and, as strings, used as fragment
     * tags.
     */
    private final int RECOMMENDED_TYPE = 0;
    private final int EXPERT_TYPE = 1;
    private final int TALENT_TYPE = 2;

    /**
     * Starts at recommended to match the tab that initData shows.
     */
    private int selectType = RECOMMENDED_TYPE;

    public StarListActivity() {
        super(R.layout.activity_star_list);
    }

    @Override
    public void initView() {
        manager = getSupportFragmentManager();
        // These lookups return null on first launch. After recreation they find the fragments the
        // FragmentManager restored, so those are not added a second time.
        recommendedFrag = manager.findFragmentByTag(String.valueOf(RECOMMENDED_TYPE));
        expertFrag = manager.findFragmentByTag(String.valueOf(EXPERT_TYPE));
        talentFrag = manager.findFragmentByTag(String.valueOf(TALENT_TYPE));
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_recommended = (Button) findViewById(R.id.btn_recommended);
        btn_expert = (Button) findViewById(R.id.btn_expert);
        btn_talent = (Button) findViewById(R.id.btn_talent);
        ll_back.setOnClickListener(this);
        btn_recommended.setOnClickListener(this);
        btn_expert.setOnClickListener(this);
        btn_talent.setOnClickListener(this);
    }

    /**
     * Needs manager and the buttons from initView. Each fragment is created once and afterwards
     * only shown or hidden, so its state survives tab switches.
     */
    private void setTabSellection(int index) {
        resetSelection(index);
        FragmentTransaction ft = manager.beginTransaction();
        // Hiding first leaves only the chosen fragment visible. A fragment about to be created is
        // still null here, so it is not hidden.
        hideFragments(ft);// 隐藏所有Fragment
        switch (index) {
            case RECOMMENDED_TYPE:
                if (recommendedFrag == null) {
                    recommendedFrag = new UserListFrag(RECOMMENDED_TYPE);
                    ft.add(R.id.frag_layout, recommendedFrag, String.valueOf(RECOMMENDED_TYPE));
                } else {
                    ft.show(recommendedFrag);
                }
                break;
            case EXPERT_TYPE:
                if (expertFrag == null) {
                    expertFrag = new UserListFrag(EXPERT_TYPE);
                    ft.add(R.id.frag_layout, expertFrag, String.valueOf(EXPERT_TYPE));
                } else {
                    ft.show(expertFrag);
                }
                break;
            case TALENT_TYPE:
                if (talentFrag == null) {
                    talentFrag = new UserListFrag(TALENT_TYPE);
                    ft.add(R.id.frag_layout, talentFrag, String.valueOf(TALENT_TYPE));
                } else {
                    ft.show(talentFrag);
                }
                break;
        }
        // commit schedules the transaction, so the fragment changes happen after this call
        // returns, not during it.
        ft.commit();
    }


    private void hideFragments(FragmentTransaction ft) {
        //如果不为空，就先隐藏起来
        if (recommendedFrag != null) {
            ft.hide(recommendedFrag);
        }
        if (expertFrag != null) {
            ft.hide(expertFrag);
        }
        if (talentFrag != null) {
            ft.hide(talentFrag);
        }

    }


    /**
     * Gives all three buttons white backgrounds and orange text, then switches the selected one to
     * an orange background with white text; an unknown index leaves all three unselected.
     */
    private void resetSelection(int index) {
        btn_recommended.setBackgroundResource(R.drawable.white_bg_left);
        btn_expert.setBackgroundResource(R.drawable.white_bg_center);
        btn_talent.setBackgroundResource(R.drawable.white_bg_right);

        btn_recommended.setTextColor(getResources().getColor(R.color.orange_color));
        btn_expert.setTextColor(getResources().getColor(R.color.orange_color));
        btn_talent.setTextColor(getResources().getColor(R.color.orange_color));

        switch (index) {
            case RECOMMENDED_TYPE:
                btn_recommended.setBackgroundResource(R.drawable.orange_bg_left);
                btn_recommended.setTextColor(getResources().getColor(R.color.white));
                break;
            case EXPERT_TYPE:
                btn_expert.setBackgroundResource(R.drawable.orange_bg_center);
                btn_expert.setTextColor(getResources().getColor(R.color.white));
                break;
            case TALENT_TYPE:
                btn_talent.setBackgroundResource(R.drawable.orange_bg_right);
                btn_talent.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void initData() {
        //设置默认显示
        setTabSellection(RECOMMENDED_TYPE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_recommended:
                // Does nothing when this tab is already current, so the buttons are not restyled
                // and no transaction runs.
                if (selectType != RECOMMENDED_TYPE) {
                    setTabSellection(RECOMMENDED_TYPE);
                    selectType = RECOMMENDED_TYPE;
                }
                break;
            case R.id.btn_expert:
                if (selectType != EXPERT_TYPE) {
                    setTabSellection(EXPERT_TYPE);
                    selectType = EXPERT_TYPE;
                }
                break;
            case R.id.btn_talent:
                if (selectType != TALENT_TYPE) {
                    setTabSellection(TALENT_TYPE);
                    selectType = TALENT_TYPE;
                }
                break;
        }
    }


}
