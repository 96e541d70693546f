/*
 * Builds the home tab: a ViewPager holding one HomeExpertFragment followed by four
 * FamousPersonFragment pages, with a PagerSlidingTabStrip for tabs and a subscribe entry above
 * them. Views are inflated and wired in onCreateView through InitView, so subscribe_img exists
 * before onResume runs. On each resume with a logged-in user, two requests go out. One reads the
 * user's info to show or hide the subscribe indicator. The other runs only for users of type "0",
 * fetches the car list and records in hasAvailableCar whether any car has verify state "1".
 * Tapping the subscribe area opens SubscribeActivity, or the login flow when nobody is logged in.
 */
package com.garrenia.chemei.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetSelfInfoApi;
import com.garrenia.chemei.dynamic.FamousPersonFragment;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.PagerSlidingTabStrip;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment implements View.OnClickListener {

    private List<Fragment> fragmentList;
    int index = 0;
    int num = 21;
    private PagerSlidingTabStrip tab_strip;
    private ViewPager viewPager;
    private View view;


    private RelativeLayout subscribe_layout;
    private ImageView subscribe_img;

    public final static int VEHICLE_AUTHENTICATE = 1;
    public final static int PHOTO_AUTHENTICATE = 2;
    public final static int SCREEN_REQUEST = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_page_fragment, null);
        // The list is created fresh each time the view is created, so InitView appends to an empty
        // list and the pager always starts with exactly five pages.
        fragmentList = new ArrayList<Fragment>();
        InitView();
        return view;
    }

    private void InitView() {
        subscribe_layout = (RelativeLayout) view.findViewById(R.id.subscribe_layout);
        subscribe_img = (ImageView) view.findViewById(R.id.subscribe_img);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tab_strip = (PagerSlidingTabStrip) view.findViewById(R.id.tab_strip);
        HomeExpertFragment homeFragment = new HomeExpertFragment();
        fragmentList.add(homeFragment);
        // Pages 1 to 4 are FamousPersonFragment instances given i as their argument. With the
        // expert page at position 0 the list has five entries, and getPageTitle indexes TITLES by
        // the same positions, so HOMEPAGE_TITLES needs at least five entries.
        for (int i = 1; i < 5; i++) {
            Fragment famousFrament = new FamousPersonFragment(i);
            fragmentList.add(famousFrament);
        }
        viewPager.setAdapter(new MyFragmentPagerAdapter(getActivity()
                .getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive, so swiping to a direct neighbour
        // reuses it instead of rebuilding it.
        viewPager.setOffscreenPageLimit(1);
        tab_strip.setViewPager(viewPager);

        subscribe_layout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The indicator is re-checked on every resume, so a change made in SubscribeActivity shows
        // once the user is back here.
        refreshSubscribeRedPointStatus();
        if (UserIsLoad.isLoading()) {
            // 获取用户id
            String userId = CarBeautyApplication.getSelfInfo().get("userId");
            // equals is called on userType, so getSelfInfo must hold a "userType" entry whenever a
            // user is logged in.
            String userType = CarBeautyApplication.getSelfInfo().get("userType");
            // Only users whose type is "0" fetch their car list.
            if (userType.equals("0")) {
                ApiNewPostService apiNewPostService = new ApiNewPostService(
                        new String[]{"userId"},
                        new String[]{userId}, null, new StaticData.OnCallBackForResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        try {
                            // The flag is cleared first, so a response without "cars", or one
                            // whose cars are all unverified, leaves it false. It turns true at the
                            // first car with verify state "1", and the loop stops there.
                            hasAvailableCar = false;
                            if (jsonObj.has("cars")) {
                                List<LoveCar> myLoveCarList = new ArrayList<LoveCar>();
                                List<LoveCar> list = ResponseParser.getInstance()
                                        .parseCarList(jsonObj);
                                myLoveCarList.addAll(list);
                                for (LoveCar car : myLoveCarList) {
                                    if (car.getVerifystate().equals("1")) {
                                        hasAvailableCar = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parsing error is only printed, and hasAvailableCar keeps whatever
                            // value it had reached by then.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errcode) {

                    }
                });
                // Sends userId as the only parameter to the car-list endpoint; because onFail does
                // nothing, a failed request leaves hasAvailableCar unchanged.
                apiNewPostService.execute(Utils.GET_CAR_LIST);
            }
        }
    }

    /**
     * Shows subscribe_img only when the fetched userData has an is_subscribe value other than "0".
     * Logged-out users, failed requests and responses missing userData or is_subscribe all hide
     * it.
     */
    public void refreshSubscribeRedPointStatus() {
        if (UserIsLoad.isLoading()) {
            GetSelfInfoApi api = new GetSelfInfoApi();
            api.setApiCallback(new ApiCallback() {
                @Override
                public void onApiReqeustSuccess(BaseApi api, Object data) {
                    try {
                        JSONObject jsonObject = (JSONObject) data;
                        JSONObject user = jsonObject.getJSONObject("userData");
                        if (user.getString("is_subscribe").equals("0")) {
                            //未订阅
                            subscribe_img.setVisibility(View.GONE);
                        } else {
                            //已订阅
                            subscribe_img.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        subscribe_img.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                    subscribe_img.setVisibility(View.GONE);
                }
            });
            // The callback sets visibility later, so the indicator keeps its previous state until
            // the request completes.
            api.start();
        } else {
            subscribe_img.setVisibility(View.GONE);
        }
    }

    /**
     * Serves pages from the list passed in and titles from Constant.HOMEPAGE_TITLES at the same
     * position. The list is kept by reference, so the page count follows whatever that list holds.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private final String[] TITLES = Constant.HOMEPAGE_TITLES;

        public MyFragmentPagerAdapter(FragmentManager fm,
                List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    private boolean hasAvailableCar = false;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A logged-in user triggers an analytics event and then opens SubscribeActivity;
            // anyone else is sent to login instead.
            case R.id.subscribe_layout:
                if (UserIsLoad.isLoading()) {
                    TCAgent.onEvent(getActivity(), "\u9996\u9875-\u8ba2\u9605-\u70b9\u51fb");
                    Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                    startActivity(intent);
                } else {
                    UserIsLoad.intentLogin(getActivity());
                }
                break;
        }
    }
}
