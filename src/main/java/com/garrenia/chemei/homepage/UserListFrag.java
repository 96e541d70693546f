/*
 * Fragment listing users in a pull-to-refresh list whose source is fixed by the type given at
 * construction. Type 0 posts index and num through ApiNewPostService to Utils.GET_SUPERSTAR and
 * parses the "star" array itself; any other type goes through GetExpertListApi with the type as a
 * string. Pull-down resets the index field to 0 and pull-up sets it to the loaded count before
 * refreshUserInfoList dispatches on type. Both paths replace the list at offset 0, otherwise
 * append, and end in endRefresh, which stops the refresh animation and dismisses the loading
 * dialog shown by initData.
 */
package com.garrenia.chemei.homepage;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetExpertListApi;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.StarListAdapter;
import com.garrenia.myview.UploadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener {

    /**
     * 刷新控件
     */
    private PullToRefreshListView refresh_listView;
    /**
     * 用户信息列表
     */
    private ListView userListView;
    private List<UserInfo> userInfoList;
    private StarListAdapter adapter;
    /**
     * 推荐人 类型
     * 0:推荐 1:专家 2:达人
     */
    private int type = 0;

    /**
     * Offset and page size for the next request; refreshUserInfoList reads both fields.
     */
    private int index = 0;
    private int num = 10;

    private final int RECOMMENDED_TYPE = 0;
    private final int EXPERT_TYPE = 1;
    private final int TALENT_TYPE = 2;

    UploadDialog dialog;

    /**
     * The no-argument constructor leaves type at 0, so it shows the recommended list.
     */
    public UserListFrag(int type) {
        super(R.layout.fragment_user_list);
        this.type = type;
    }

    public UserListFrag() {
        super(R.layout.fragment_user_list);
    }

    @Override
    public void initView(View view) {
        // Created here so initData can show it before the first request.
        dialog=new UploadDialog(getActivity(), "拼命加载中...");
        userInfoList = new ArrayList<>();
        refresh_listView = (PullToRefreshListView) view.findViewById(R.id.refresh_listView);
        refresh_listView.setOnRefreshListener(this);
        userListView = refresh_listView.getRefreshableView();
        userListView.setOnItemClickListener(this);
        adapter = new StarListAdapter(userInfoList, getActivity());
        userListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        dialog.showDialog();
        refreshUserInfoList();
    }

    private void refreshUserInfoList() {
        // Only 0 takes the recommended path; 1, 2 and any other value go to the expert/talent API.
        if (type == 0) {
            getRecommendedUserInfoList(index, num);
        } else {
            getExpertOrTalentList(index, num, type);
        }
    }

    private void getExpertOrTalentList(final int index, int num, final int type) {
        // The type is sent as a string, e.g. 2 becomes "2".
        GetExpertListApi getExpertListApi = new GetExpertListApi(type + "", index, num);
        getExpertListApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                List<UserInfo> userInfos = (List<UserInfo>) data;
                // Uses the captured request offset: 0 replaces the list, a later offset appends.
                if (index == 0) {
                    userInfoList.clear();
                }
                // An empty later page adds nothing; an empty first page leaves the list empty.
                if (userInfos.size() > 0) {
                    userInfoList.addAll(userInfos);
                }
                adapter.notifyDataSetChanged();
                endRefresh();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                endRefresh();
            }
        });
        getExpertListApi.start();
    }

    private void endRefresh() {
        refresh_listView.onRefreshComplete();
        dialog.dismissDialog();
    }

    /**
     * 获取推荐之星的信息
     *
     * @param index 索引
     * @param num   每页的数量
     */
    private void getRecommendedUserInfoList(final int index, int num) {

        // Keys and values are parallel arrays, e.g. index 0 and num 10 are sent as "0" and "10".
        ApiNewPostService starPostService = new ApiNewPostService(new String[]{"index", "num"}, new String[]{index + "", num + ""}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject CallBackObject) {
                // Runs before parsing, so the dialog and refresh indicator close even if parsing
                // throws.
                endRefresh();
                try {
                    List<UserInfo> userInfos = new ArrayList<UserInfo>();
                    JSONArray userInfoArray = CallBackObject.getJSONArray("star");
                    for (int i = 0; i < userInfoArray.length(); i++) {
                        UserInfo userInfo = new UserInfo();
                        JSONObject jsonOBj = (JSONObject) userInfoArray.opt(i);
                        userInfo.ParseData(jsonOBj);
                        userInfos.add(userInfo);
                    }
                    if (index == 0) {
                        userInfoList.clear();
                    }
                    if (userInfos.size() > 0) {
                        userInfoList.addAll(userInfos);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode) {
                endRefresh();
                Log.e("数据--->", "获取推荐之星数据失败");
            }
        });
        starPostService.execute(Utils.GET_SUPERSTAR);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        index = 0;
        refreshUserInfoList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: with 20 users shown, pull-up requests offset 20 and count 10.
        index = userInfoList.size();
        refreshUserInfoList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int position = i - 1;
        // 位置0是下拉刷新的头部
        if (position < 0) {
            return;
        }
        UserInfo userInfo = userInfoList.get(position);
        if (UserIsLoad.isLoading()) {
            String userId = userInfo.getUserId();
            // Tapping the entry whose userId matches the own user's "userId" does nothing.
            if (!userId.equals(CarBeautyApplication.getInstance().getSelfInfo().get("userId"))) {
                Intent intent = new Intent(getActivity(), OthersDetailActivity.class);
                intent.putExtra("userID", userId);
                startActivity(intent);
            }
        } else {
            // Not logged in, so the tap opens the login flow instead.
            UserIsLoad.intentLogin(getActivity());
        }
    }
}
