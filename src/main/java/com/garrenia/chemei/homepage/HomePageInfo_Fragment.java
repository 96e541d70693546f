/*
 * Loads a paged grid of recommended users from the home-page endpoint, filtered by gender, find
 * type, height, birthday, region, verification states and content, and opens a user's detail
 * screen on tap once logged in. Every load goes through InitData or FindConditionsUser(Condition)
 * into the thirteen-argument FindConditionsUser, which posts the request and, in its callback,
 * fills the static userInfos list that the grid adapter wraps. Page 0 replaces the list and higher
 * pages append to it. A successful non-empty result is cached under "HomePageInfo_Fragment" and
 * restored when a request fails with code -100. Pull-down, pull-up, refreshEvent, loadMoreEvent,
 * onResume and filtering all drive the same index/num paging state.
 */
package com.garrenia.chemei.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.RefreshGridView;
import com.garrenia.entity.Condition;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页信息
 */
public class HomePageInfo_Fragment extends Fragment implements AdapterView.OnItemClickListener,RefreshGridView.PullEvent,
		PullToRefreshBase.OnRefreshListener2 {
    private View view;
	private HomePageInfoAdapter homePageAdapter;
	private  PullToRefreshGridView refreshGridView;
	/**
	 * Page number, not an item offset: the request sends index * num, so with num 21 page 0 starts
	 * at item 0 and page 2 at item 42.
	 */
	private int   index =0;
	private int   num =21;
	/**
	 * Static, so its value is shared by all instances of this fragment;
	 * FindConditionsUser(Condition) overwrites it with the filter's value.
	 */
	public static String findtype = "1";//	寻找类型

	private   String startHeight;// 开始身高
	private  String  endHeight; // 结束身高

	private String lat ;
	private String lng;

	private  String  sbirthday;//开始年龄
	private  String  ebirthday;//结束年龄

	private  String province;//省
     private  String cityName;//市
	private  String  content;

	private String gender = "";

	/**真人认证状态*/
	private  String photoVerifyState;
	/**车辆认证状态*/
	private   String carVerifyState;

    private LinearLayout linear_empty;

	ApiNewPostService apiNewPostService;

	private RelativeLayout  message_item_layout;

    private String location;

    /**
     * Static and never replaced, only cleared and refilled, because the adapter built in
     * onCreateView keeps this same list object. The grid shows any change after
     * notifyDataSetChanged, and the contents outlive a recreated fragment.
     */
    public static List<UserInfo>userInfos = new ArrayList<UserInfo>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.home_page_info_fragment,container,false);
		refreshGridView = (PullToRefreshGridView) view.findViewById(R.id.recommended_person_grid_view);
		refreshGridView.setOnRefreshListener(this);
		homePageAdapter = new HomePageInfoAdapter(userInfos, getActivity());
		GridView gridView = refreshGridView.getRefreshableView();
		gridView.setAdapter(homePageAdapter);
		gridView.setOnItemClickListener(this);
		//设置滑动监听
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change while no user is logged in sends the user to the login
				// screen.
				if(!UserIsLoad.isLoading()){
					UserIsLoad.intentLogin(getActivity());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		message_item_layout = (RelativeLayout)view.findViewById(R.id.message_item_layout);

        linear_empty = (LinearLayout)view.findViewById(R.id.linear_empty);
		// The search targets the opposite gender of a logged-in user: self gender "0" sends "1",
		// and any other value sends "0". A logged-out user gets "0" here but "2" in onResume.
		if(UserIsLoad.isLoading()){
            CarBeautyApplication.getInstance();
            Map<String, String> selfInfo = CarBeautyApplication.getSelfInfo();
            if (selfInfo != null && selfInfo.size() == 0) {

            }

            if(selfInfo.get("gender").equals("0")){
                gender ="1";
            }else{
                gender ="0";
            }
        }else{
           //未登录
            gender ="0";
        }

        // Resets the type and verification filters before the first load; height, birthday, region
        // and content keep whatever the fields hold, which is null on a new instance.
        findtype = "1";
        photoVerifyState = null;
        carVerifyState = null;
		InitData();
		return view;
	}

	private void InitData(){
		FindConditionsUser(index, num,gender, findtype,  startHeight,
				endHeight, sbirthday,  ebirthday,  province,
				cityName,photoVerifyState,carVerifyState, content);

	}

	public static List<UserInfo> getUserInfos(){
		return  userInfos;
	}

	/**
	 * Starts over at page 0 with 21 per page, so the response replaces the list instead of
	 * appending.
	 */
	public void  refreshEvent(){
		index = 0;
		num =21;
		this.InitData();
	}

	/**
	 * Requests the next page, which the callback appends; index is incremented before the request
	 * and stays incremented even if the request fails.
	 */
	public void  loadMoreEvent(){
		index ++;
		this.InitData();
	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
		// Guards against a tap on a position the shared list no longer holds, for example after it
		// was cleared by a reload.
		if(position < 0 ||position >= userInfos.size()){
			return;
		}
		if(UserIsLoad.isLoading()){
			UserInfo  userInfo = userInfos.get(position);
			String 	userID  = userInfo.getUserId();
			Intent intent = new Intent(getActivity(), OthersDetailActivity.class);
			intent.putExtra("userID", userID);
			startActivity(intent);
		}else{
			UserIsLoad.intentLogin(getActivity());
		}

	}

	//筛选之后
	public void  FindConditionsUser(Condition   condition){
		// Copies every filter value from the condition, then forces index back to 0 so the
		// filtered results replace the list. The condition's num stays as the page size for later
		// paging until refreshEvent or a pull-down resets it to 21.
		this.index =Integer.valueOf(condition.getIndex());
		this.num  =Integer.valueOf(condition.getNum());
		this.gender = condition.getGender();
		this.findtype = condition.getFindtype();
		HomePageInfo_Fragment.findtype  = this.findtype;
		this.lat = condition.getLat();
		this.lng = condition.getLng();
		this.photoVerifyState = condition.getPhotoVerifyState();
		this.carVerifyState = condition.getCarVerifyState();
		this.startHeight = condition.getStartHeight();
		this.endHeight  = condition.getEndHeight();
		this.sbirthday = condition.getSbirthday();
		this.ebirthday = condition.getEbirthday();
		this.province = condition.getProvince();
		this.cityName = condition.getCityName();
		this.content = condition.getContent();
		index = 0;
		FindConditionsUser(index, num, gender, findtype, startHeight,endHeight, sbirthday, ebirthday, province,
						cityName,photoVerifyState,carVerifyState, content);
	}

	public void FindConditionsUser(final int indexMy, final int num, final String gender, String findtype, String startHeight, String endHeight, String sbirthday, String ebirthday, String province, String cityName, String photoVerifyState, String carVerifyState, String content) {

		// Keys and values are matched by position, so both arrays must keep the same order. lng
		// and lat come from the fields, not from the parameters. The index value is an item
		// offset, e.g. indexMy 2 and num 21 send "42".
		apiNewPostService = new ApiNewPostService(new String[]{"lng", "lat", "index", "num","gender", "findtype",
				"sheight", "eheight","sbirthday", "ebirthday", "province",
				"city", "photoVerifyState", "carVerifyState","content"}, new String[]{lng, lat, "" + indexMy * num,num+"",gender,findtype,startHeight,endHeight,sbirthday,ebirthday,province,cityName,photoVerifyState,carVerifyState,content},
				null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					List<UserInfo> temp =new ArrayList<UserInfo>();
					// A missing "homepage" array clears the grid and shows the empty view only on
					// page 0; on later pages the loaded items stay and only the toast is shown.
					if(jsonObj.isNull("homepage")){
						if(indexMy == 0) {
							HomePageInfo_Fragment.getUserInfos().clear();
							homePageAdapter.notifyDataSetChanged();
							linear_empty.setVisibility(View.VISIBLE);
						}
                        //提示暂无数据
                        ToastUnityHelper.showMessage(getActivity(),"暂无数据");
						return;
					}
					JSONArray jsonArray =jsonObj.getJSONArray("homepage");
					//下标为0的时候清空数据源
					if(indexMy == 0) {
						HomePageInfo_Fragment.getUserInfos().clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonOBj = (JSONObject) jsonArray.opt(i);
						UserInfo userInfo = new UserInfo();
						userInfo.ParseData(jsonOBj);
						temp.add(userInfo);
					}
					//查询暂无结果
					if(temp.size() == 0 ){
						//提示暂无数据
						ToastUnityHelper.showMessage(getActivity(), "暂无数据");
					}
					// Both branches append the parsed users; on page 0 the list was already
					// cleared above, so this yields a replacement.
					if(indexMy == 0){
						HomePageInfo_Fragment.getUserInfos().addAll(temp);
						homePageAdapter.notifyDataSetChanged();
					}else{
						HomePageInfo_Fragment.getUserInfos().addAll(temp);
						homePageAdapter.notifyDataSetChanged();
					}
					// Only a non-empty list is cached, so a failed or empty load never overwrites
					// the last good offline copy.
					if(userInfos.size() > 0) {
                        linear_empty.setVisibility(View.INVISIBLE);
                        SPUtil.saveObjectToShare(getActivity(), "HomePageInfo_Fragment", userInfos);
                    }else{
                        linear_empty.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs even when parsing throws, so the pull-to-refresh indicator always
					// stops.
					endReFresh();
				}
			}

			@Override
			public void onFail(int errCode) {
				// Error code -100 swaps in the cached list when one exists; any other error leaves
				// the current list untouched and shows the empty view only if nothing is loaded.
				if (errCode == -100) {
					List<UserInfo> tempInfos = (List<UserInfo>) SPUtil.getObjectFromShare(getActivity(), "HomePageInfo_Fragment");
					if(tempInfos != null && tempInfos.size() > 0) {
						linear_empty.setVisibility(View.INVISIBLE);
						userInfos.clear();
						userInfos.addAll(tempInfos);
						homePageAdapter.notifyDataSetChanged();
					}else{
						linear_empty.setVisibility(View.VISIBLE);
					}
				}else{
					if (userInfos.size() == 0) {
						linear_empty.setVisibility(View.VISIBLE);
					}
				}
				endReFresh();
			}
		});
		apiNewPostService.execute(new String[]{Utils.GET_HOMEPAGE_INFO});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//取消网络请求
		if(apiNewPostService != null){
			// Each request replaces apiNewPostService, so only the most recent request is
			// cancelled here.
			apiNewPostService.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//如果有更改，就刷新
		if(StaticData.isRefreshFriend){
			StaticData.isRefreshFriend = false;
		// Same gender rule as onCreateView, except that a logged-out user sends "2" instead of
		// "0".
		if(UserIsLoad.isLoading()){
			//登陆
			if (CarBeautyApplication.getSelfInfo().get("gender").equals("0")) {
				gender ="1";
			}else{
				gender ="0";
			}
		}else{
			//没登陆
			gender = "2";

		}
		findtype = "1";
		photoVerifyState = null;
		carVerifyState = null;
		InitData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down restarts at page 0 with a page size of 21, replacing any page size set by a
		// filter.
		index = 0;
		num = 21;
		InitData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up asks for the next page at the current num, so results are appended after the
		// items already shown.
		index = index + 1;
		InitData();
	}

	/**
	 * 结束刷新
	 */
	private void endReFresh() {
		// Must run after every response, success or failure; otherwise the grid stays in its
		// refreshing state.
		refreshGridView.onRefreshComplete();
	}
}
