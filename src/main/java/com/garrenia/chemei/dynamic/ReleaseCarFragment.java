/*
 * Shows a grid of posted car photos fetched page by page from a remote service, with
 * pull-to-refresh and load-more handled through RefreshGridView and the PullEvent callbacks below.
 * The filter values (location, gender, sort type, region, verification states, keyword) are held
 * as fields and sent with every request from InitData, and selectReleaseCar replaces them from a
 * Condition. Each response either replaces (page 0) or appends to releaseCars, which the adapter
 * reads, and to publicList, which feeds the picture viewer opened on item click. The last
 * non-empty list is saved to shared preferences and restored when a request fails with code -100.
 */
package com.garrenia.chemei.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.HeaderGridView;
import com.garrenia.custom.view.RefreshGridView;
import com.garrenia.entity.Condition;
import com.garrenia.entity.ReleaseCar;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 发表晒车效果显示
 */
public class ReleaseCarFragment extends Fragment implements AdapterView.OnItemClickListener,RefreshGridView.PullEvent{
    private View view;
    private TextView tv_showHint;
    private HeaderGridView headerGridView;//可以添加头部的GridView
    private RelativeLayout message_item_layout;
    private LinearLayout linear_none;
    private ReleaseCarFragmentAdapter releasePhotoAdapter;
    /**
     * The same list instance is handed to the adapter and RefreshGridView, so it is only cleared
     * and refilled, never reassigned.
     */
    private List<ReleaseCar> releaseCars = new ArrayList<ReleaseCar>();//发表照片的数据集合
    private RefreshGridView refresh;//下载用的类
    /**
     * Filled alongside releaseCars in the same order, so a grid position indexes the matching
     * viewer entry.
     */
    private ArrayList<String> publicList = new ArrayList<String>();//保存数据用于跳转大图显示的数据
    /**
     * Page number, not an item offset: the request sends index*num, e.g. index 2 with num 21 sends
     * "42".
     */
    private int index=0;//下标
    private int num=21;//一次取数据的时候取的数据多少
    private String gender="2";
    private String lng,lat;//当前经纬度坐标
    /**
     * Static so the adapter can read it; "2" makes each cell show distance instead of publish
     * time, and the value is shared by every instance.
     */
    public static String findtype = "1";// 距离 或 时间
    private String province="";//当前查询的省份
    private String city="";//当前查询的城市
    private String photoVerifyState="";//是否认证通过照片
    private String carVerifyState="";//是否认证通过车
    private String content="";//关键字
    /**
     * Only used to show a toast when a filtered search returns nothing; once set it stays true.
     */
    public boolean seach=false;//是否搜索条件


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.release_photo_fragment, null);
        headerGridView=(HeaderGridView)view.findViewById(R.id.headerGridView);
        message_item_layout = (RelativeLayout) view.findViewById(R.id.message_item_layout);
        linear_none=(LinearLayout)view.findViewById(R.id.linear_none);
        tv_showHint=(TextView)view.findViewById(R.id.tv_showHint);
        headerGridView.setOnItemClickListener(this);
        releasePhotoAdapter=new ReleaseCarFragmentAdapter(releaseCars,getActivity());
        //下载,刷新
        refresh=new RefreshGridView(message_item_layout,getActivity(),this,releaseCars,releasePhotoAdapter,this);
        tv_showHint.setText("还没有人发表晒车");
        // The first request runs with page 0, empty filter strings and null coordinates.
        InitData();
        return view;
    }
    /**
     * 选择条件搜索效果
     * @param condition
     */
    public void selectReleaseCar(Condition condition){
        // Integer.valueOf throws NumberFormatException on non-numeric text; an index of 0 makes
        // the result replace the list, any other index appends.
        index = Integer.valueOf(condition.getIndex());
        num = Integer.valueOf(condition.getNum());
        gender = condition.getGender();
        findtype = condition.getFindtype();
        findtype = findtype;
        lat=condition.getLat();
        lng=condition.getLng();
        photoVerifyState=condition.getPhotoVerifyState();
        carVerifyState=condition.getCarVerifyState();
        province=condition.getProvince();
        city=condition.getCityName();
        content=condition.getContent();
        seach=true;
        InitData();
    }

    /**
     * 获取数据的请求
     */
    private void InitData(){
        // Captures the page this request was made for, since index can change before the callback
        // runs.
        final int page=index;
        // Keys and values are parallel arrays and must stay in the same order.
        new ApiNewPostService(new String[]{"lng","lat","index","num","gender","findtype","province","city","photoVerifyState","carVerifyState","content"},new String[]{lng,lat,(index*num)+"",num+"",gender,findtype,province,city,photoVerifyState,carVerifyState,content}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    // A page-0 result starts a fresh list, so both lists are emptied before
                    // adding.
                    if(page==0){
                        releaseCars.clear();
                        publicList.clear();
                    }
                    // A missing "homepage" array throws and is caught below; the grid is still
                    // refreshed with whatever the list holds.
                    JSONArray carJsonArray=jsonObj.getJSONArray("homepage");
                    for(int i=0;i<carJsonArray.length();i++){
                        JSONObject photoJsonOBj=(JSONObject)carJsonArray.opt(i);
                        ReleaseCar releaseCar=new ReleaseCar();
                        releaseCar.ParseData(photoJsonOBj);
                        releaseCars.add(releaseCar);

                        publicList.add(viewerEntry(releaseCar));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Page 0 rebuilds the grid, later pages append to it.
                if(page==0){
                    refresh.initListView(releaseCars);
                } else {
                    refresh.loadMoreList(releaseCars);
                }
              Log.i("--cc-->","--"+releaseCars.size());
                if(releaseCars.size()==0){
                    linear_none.setVisibility(View.VISIBLE);
                    if(seach)
                        ToastUnityHelper.showMessage(getActivity(), "无任何数据");
                }else{
                    linear_none.setVisibility(View.GONE);
                }

                // Only non-empty lists are cached, so the cache keeps the last list that had
                // items.
                if(releaseCars.size()>0)
                    SPUtil.saveObjectToShare(getActivity(), "ReleaseCarFragment", releaseCars);
            }

            @Override
            public void onFail(int errCode) {
                // Rolls back a failed load-more so the next one asks for the same page again, e.g.
                // index 3 fails and becomes 2, and the next loadMoreEvent requests 3; it is
                // skipped if index has already moved on.
                if(page>0 && index==page)
                    index=page-1;
                // Only error code -100 falls back to the cache, which replaces the current list
                // and rebuilds the viewer entries to match.
                if(errCode==-100){
                    List<ReleaseCar> tempInfos = (List<ReleaseCar>) SPUtil.getObjectFromShare(getActivity(), "ReleaseCarFragment");
                    if (tempInfos != null && tempInfos.size() > 0) {
                        releaseCars.clear();
                        releaseCars.addAll(tempInfos);
                        publicList.clear();
                        for(ReleaseCar releaseCar:releaseCars){
                            try {
                                publicList.add(viewerEntry(releaseCar));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        refresh.initListView(releaseCars);
                    }
                }
            }
        }).execute(Utils.GET_RELEASE_CAR);
    }

    /** The picture viewer's entry for a car: keys "s", "n" and "id" carry the small image, large image and photo id. */
    private static String viewerEntry(ReleaseCar releaseCar) throws JSONException {
        JSONObject showPhotoOBJ=new JSONObject();
        showPhotoOBJ.put("s",releaseCar.getImageaddsmall());
        showPhotoOBJ.put("n",releaseCar.getImageaddbig());
        showPhotoOBJ.put("id",releaseCar.getPhotoId());
        return showPhotoOBJ.toString();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    //GridView点击的时候调用
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Users who are not logged in are sent to the login screen instead of the viewer.
        if (UserIsLoad.isLoading()) {
            Intent intent=new Intent();
            intent.setClass(getActivity(), ShowPicture.class);
            intent.putStringArrayListExtra("imagesUrl",publicList);
            // The grid position is passed as the start index into publicList.
            intent.putExtra("position",position);
            intent.putExtra("isFromAlbum",false);
            startActivity(intent);
        } else {
            UserIsLoad.intentLogin(getActivity());
        }
    }
    //下拉刷新的时候调用
    @Override
    public void refreshEvent() {
        // Resets to the first page and the default page size; the filter fields set by
        // selectReleaseCar are kept.
        index=0;
        num=21;
        InitData();
    }
    //加载更多的时候调用
    @Override
    public void loadMoreEvent() {
        // Advances the page before requesting; onFail undoes this if the request fails.
        index++;
        InitData();
    }
}
