/*
 * Shows a pull-to-refresh grid of shared car photos, loaded page by page from the server, and
 * opens a full-screen picture viewer when a logged-in user taps one. InitData sends the current
 * filter and paging fields to GET_RELEASE_PHOTO. Its callback fills releasePhotos, which the grid
 * adapter and RefreshGridView share, and publicList, the matching list of JSON strings handed to
 * the viewer. refreshEvent, loadMoreEvent and selectReleasePhoto change the paging or filter
 * fields and then call InitData. After a successful load with items, the whole list is cached in
 * shared preferences, and that cache is restored when a request fails with code -100.
 */
package com.garrenia.chemei.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.garrenia.chemei.homepage.HomePageInfoAdapter;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.HeaderGridView;
import com.garrenia.custom.view.RefreshGridView;
import com.garrenia.entity.Condition;
import com.garrenia.entity.ReleasePhoto;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   晒车
 */
public class ReleasePhotoFragment extends Fragment implements AdapterView.OnItemClickListener, RefreshGridView.PullEvent {

   /**
    * Static, so one value is shared by every instance of this fragment. selectReleasePhoto
    * overwrites it for all of them.
    */
   public static String findtype ="1";

    private HeaderGridView headerGridView;
    private TextView tv_showHint;
    private HomePageInfoAdapter releasePhotoAdapter;


    private List<ReleasePhoto> releasePhotos = new ArrayList<ReleasePhoto>();
    private View view;
    private RefreshGridView refresh;
    private RelativeLayout message_item_layout;
    private LinearLayout linear_none;
    private ArrayList<String> publicList = new ArrayList<String>();
    /**
     * index counts pages, not items, and the request offset is index * num. The page size of 21 is
     * also what refreshEvent restores.
     */
    private int index =0,num=21;//index默认为0
    /**
     * lat and lng start as null and stay null until selectReleasePhoto sets them.
     */
    private String gender = "2",lat,lng;
    private String province = "",city="";
    private String photoVerifyState="",carVerifyState = "",content= "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.release_photo_fragment, null);
        headerGridView = (HeaderGridView) view.findViewById(R.id.headerGridView);
        message_item_layout = (RelativeLayout) view.findViewById(R.id.message_item_layout);
        linear_none = (LinearLayout) view.findViewById(R.id.linear_none);
        tv_showHint = (TextView) view.findViewById(R.id.tv_showHint);
        headerGridView.setOnItemClickListener(this);
        releasePhotoAdapter = new HomePageInfoAdapter(releasePhotos,getActivity(),true);
        refresh = new RefreshGridView(message_item_layout,getActivity(),this,releasePhotos,releasePhotoAdapter,this);
        tv_showHint.setText("还没有人发表晒照片");
        InitData();
        return view;
    }

    /**
     * Applies a new filter and reloads. index and num arrive as strings and go through
     * Integer.valueOf, which throws NumberFormatException on non-numeric text. A non-zero index
     * appends that page to the current list instead of replacing it.
     */
    public void selectReleasePhoto(Condition condition){
        index=Integer.valueOf(condition.getIndex());
        num =Integer.valueOf(condition.getNum());
        gender = condition.getGender();
        findtype = condition.getFindtype();
        lat = condition.getLat();
        lng = condition.getLng();
        findtype = findtype;
        photoVerifyState = condition.getPhotoVerifyState();
        carVerifyState =  condition.getCarVerifyState();
       province = condition.getProvince();
       city = condition.getCityName();
        content = condition.getContent();
        InitData();
    }

    ApiNewPostService apiNewPostService;
    /**
     * 从网络获取数据
     */
    private void InitData() {
        // The page is copied now because refresh or load more can change index before the response
        // arrives. The callback uses this copy to choose between clearing and appending, and to
        // decide on a rollback.
        final int page = index;
        // Keys and values are matched by their positions in the two arrays. For example, index 2
        // with num 21 sends index "42" and num "21".
        apiNewPostService = new ApiNewPostService(new String[]{"lng", "lat", "index","num", "gender", "findtype","province", "city", "photoVerifyState", "carVerifyState", "content"},
                new String[]{lng, lat, index * num + "", num + "", gender, findtype,province,city,photoVerifyState,carVerifyState,content}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    // Only the first page clears both lists, so later pages append and positions
                    // in the two lists stay aligned.
                    if (page == 0) {
                        releasePhotos.clear();
                        publicList.clear();
                    }

                    JSONArray photoJsonArray = jsonObj.getJSONArray("imageindex");
                    for (int i = 0; i < photoJsonArray.length(); i++) {
                        JSONObject photoJsonOBj = (JSONObject)photoJsonArray.opt(i);
                        ReleasePhoto releasePhoto = new ReleasePhoto();
                        releasePhoto.ParseData(photoJsonOBj);
                        releasePhotos.add(releasePhoto);
                        // publicList matches releasePhotos one to one, so a grid position maps
                        // to the same picture in the viewer.
                        publicList.add(viewerEntry(releasePhoto));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a parse error, so any items parsed before the error are
                // still shown.
                if(page==0){
                    refresh.initListView(releasePhotos);
                }else{
                    refresh.loadMoreList(releasePhotos);
                }

                // The empty hint follows the total list size, not the size of the page just
                // received.
                if (releasePhotos.size() == 0) {
                    linear_none.setVisibility(View.VISIBLE);
                } else {
                    linear_none.setVisibility(View.GONE);
                }

                // Only a non-empty list is cached, so an empty result never overwrites the last
                // cached list.
                if (releasePhotos.size() > 0) {
                    SPUtil.saveObjectToShare(getActivity(), "ReleasePhotoFragment", releasePhotos);
                }
            }

            @Override
            public void onFail(int errCode) {
                // index is rolled back only if it still points at the failed page, so the next
                // loadMoreEvent asks for that page again. For example, page 3 fails, index drops
                // to 2, and the next load more requests page 3 again.
                if(page > 0 && index == page)
                    index = page - 1;
                // For error code -100, the cached list replaces the current one and publicList is
                // rebuilt from it. An empty or absent cache leaves the grid as it is.
                if(errCode == -100){
                    List<ReleasePhoto> tempInfos = (List<ReleasePhoto>) SPUtil.getObjectFromShare(getActivity(), "ReleasePhotoFragment");
                    if (tempInfos != null && tempInfos.size()>0) {
                        releasePhotos.clear();
                        releasePhotos.addAll(tempInfos);
                        publicList.clear();
                        for (ReleasePhoto releasePhoto : tempInfos) {
                            try {
                                publicList.add(viewerEntry(releasePhoto));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        refresh.initListView(releasePhotos);
                    }
                }
            }
        });
        // The service is kept in a field so onDestroy can cancel it. Each call replaces the field,
        // so only the latest request is cancelled there.
        apiNewPostService.execute(Utils.GET_RELEASE_PHOTO);
    }

    /**
     * The picture viewer's entry for a photo: a JSON string holding the small and big image and
     * the id.
     */
    private static String viewerEntry(ReleasePhoto releasePhoto) throws JSONException {
        JSONObject showPhotoOBJ = new JSONObject();
        showPhotoOBJ.put("s", releasePhoto.getImageaddsmall());
        showPhotoOBJ.put("n", releasePhoto.getImageaddbig());
        showPhotoOBJ.put("id",releasePhoto.getPhotoId());
        return showPhotoOBJ.toString();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parence, View v, int position, long id) {
        // Only a logged-in user gets the viewer; anyone else is sent to login. The grid position
        // is passed as the viewer's start index into publicList.
        if (UserIsLoad.isLoading()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ShowPicture.class);
            intent.putStringArrayListExtra("imagesUrl", publicList);
            intent.putExtra("position",position);
            intent.putExtra("isFromAlbum", false);
            startActivity(intent);
        }else {
            UserIsLoad.intentLogin(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(apiNewPostService != null) {
            apiNewPostService.cancel(true);
        }
    }


    @Override
    public void refreshEvent() {
        // Resets to the first page and the default page size, so the response clears both lists
        // and re-initialises the grid.
        index=0;
        num=21;
        InitData();
    }

    @Override
    public void loadMoreEvent() {
        // Advances one page. The response is appended through loadMoreList, and a failure rolls
        // index back.
        index++;
        InitData();
    }
}
