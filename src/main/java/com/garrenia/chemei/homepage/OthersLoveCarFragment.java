/*
 * Shows another user's cars, one inflated row per car. onCreate restores userId from the arguments
 * and gets an inflater. onCreateView builds the container views and calls InitData, which posts
 * userId to the car-list endpoint. On success the response is parsed into loveCars and rendered by
 * InitView_Data. An empty result, a failed request or any exception while parsing or rendering
 * shows the no-car layout instead. Each row wires three actions: an invite button that calls
 * publishUserCarComment, a tap that opens the comment detail, and a photo grid that opens the
 * picture viewer. The list request is kept in postService so onDestroy can cancel it.
 */
package com.garrenia.chemei.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.me.OtherLoveCarPhotoAdapter;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:    他的Fragment
 */
@SuppressLint("ValidFragment")
public class OthersLoveCarFragment extends Fragment {
    /**
     * InitView_Data fills this container and empties it before each rebuild, so a repeated load
     * replaces the rows instead of appending them.
     */
    private LinearLayout love_car_layout;//我的爱车布局
    /**
     * The InitData callback and InitView_Data share this list. It is cleared before the request
     * and again on success, so repeated responses never stack duplicate cars.
     */
    private List<LoveCar> loveCars=new ArrayList<>();
    private LayoutInflater inflater;
    private LinearLayout liner_noneCar;
    private View view;
    /**
     * Only the car-list request is stored here, so onDestroy can cancel it. Invite requests are
     * not stored.
     */
    ApiNewPostService postService;
    private String userId;
    private final String IS_LAST_ONE = "1";
    /**
     * userId is set here and kept in the arguments. It is the request parameter for the car list
     * and the tuserid of every invite sent from this screen.
     */
    public OthersLoveCarFragment(String userId){
        this.userId=userId;
        Bundle args = new Bundle();
        args.putString("userId", userId);
        setArguments(args);
    }
    /**
     * The framework rebuilds the fragment with this constructor; userId comes back from the
     * arguments.
     */
    public OthersLoveCarFragment(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by the userId constructor or restored by the framework. Without
        // them, getArguments() returns null and this line throws.
        userId = getArguments().getString("userId");
        // 得到LayoutInflater用于将XML实例化为View
        inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.others_love_car_fragment,null);
        love_car_layout=(LinearLayout)view.findViewById(R.id.other_love_car_layout);
        liner_noneCar=(LinearLayout)view.findViewById(R.id.liner_noneCar);
        // Runs after both container views are found, because the request callbacks write to
        // love_car_layout and liner_noneCar.
        InitData();//初始化数据
        return view;
    }
    private void InitData() {
        /**
         * 获取爱车列表
         */
        Log.d("数据-->", userId);
        loveCars.clear();
        // The name and value arrays pair by index, so the request sends userId=<this fragment's
        // userId>.
        postService = new ApiNewPostService(new String[]{"userId"}, new String[]{userId}, null, new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                loveCars.clear();
                try {
                    List<LoveCar> loveCarList = ResponseParser.getInstance().parseCarList(jsonObj);
                    loveCars.addAll(loveCarList);
                    // With zero cars, only the empty layout is shown and love_car_layout is left
                    // unchanged.
                    if (loveCars.size() == 0) {
                        liner_noneCar.setVisibility(View.VISIBLE);
                    } else {
                        InitView_Data(loveCars);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    liner_noneCar.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFail(int errCode) {
                liner_noneCar.setVisibility(View.VISIBLE);
            }
        });
        postService.execute(Utils.GET_CAR_LIST);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * 加载爱车数据
     */
    private void InitView_Data(List<LoveCar> loveCars) {
        love_car_layout.removeAllViews();
        for (final LoveCar loveCar:loveCars){
            View catItemView = inflater.inflate(R.layout.others_love_car_item, null);
            LinearLayout car_coment_layout =(LinearLayout) catItemView.findViewById(R.id.car_coment_layout);
            //车品牌图标
            ImageView cat_brand_img=(ImageView)catItemView.findViewById(R.id.cat_brand_img);
            //邀评按钮
            ImageView yao_ping_img=(ImageView)catItemView.findViewById(R.id.yao_ping_img);
            //车品牌系列车型
            TextView car_name=(TextView)catItemView.findViewById(R.id.car_name);
            //车认证状态
            TextView car_certification_txt=(TextView)catItemView.findViewById(R.id.car_certification_txt);
            //评分
            TextView grade_txt=(TextView)catItemView.findViewById(R.id.grade_txt);
            //完全展开的gridview
            MyGridView gridView_car_Photo =(MyGridView)catItemView.findViewById(R.id.gridView_car_Photo);
            // 评论跳转
            RelativeLayout comments_star_layout =(RelativeLayout)catItemView.findViewById(R.id.comments_star_layout);
            //评分星星
            RatingBar rb_appraise=(RatingBar)catItemView.findViewById(R.id.rb_appraise);
            Log.d("数据-->","车id" + loveCar.getCarid());
            final List<String> carPhotoList=new ArrayList<String>();
            // Brand, series, model and icon come from a local lookup keyed by the car's cmId, not
            // from the LoveCar itself.
            Map<String,String> carBrandMap= LoadManager.getInstance().getCarBrandSeriesModelInfo(loveCar.getCmId());
            LoadManager.getInstance().InitImageLoader(cat_brand_img,carBrandMap.get("brandIcon"));//车品牌图标
            //车名字
            car_name.setText(carBrandMap.get("brandName")+" "+carBrandMap.get("carSeries")+" "+carBrandMap.get("cmName"));
            //是否认证
            if (loveCar.getVerifystate()!=null && loveCar.getVerifystate().equals("1")){
                car_certification_txt.setText("已认证");
                car_certification_txt.setBackgroundColor(getResources().getColor(R.color.yellow));
                car_coment_layout.setVisibility(View.VISIBLE);
            }else{
                car_certification_txt.setText("未认证");
                car_certification_txt.setBackgroundColor(getResources().getColor(R.color.authenticate_gray));
                car_coment_layout.setVisibility(View.GONE);
            }
            //邀评按钮
            String usercarid=loveCar.getId();
            // The car id travels in the view's tag, so the shared click handler reads it back from
            // the clicked view.
            yao_ping_img.setTag(usercarid);
            yao_ping_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishUserCarComment(v.getTag().toString());
                }
            });
            /***
             * 车评分
             */
            String grade = loveCar.getGrade();
            if(grade!=null){
                // Rounds half up to a whole number. For example, "7.5" becomes "8" and "0.4"
                // becomes "0".
                String star = new BigDecimal(grade).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                int myStar = 0;
                // myStar stays 0 unless SPUtil.isNum accepts the rounded text, and 0 hides the
                // rating bar.
                if (SPUtil.isNum(star)) {
                    myStar = Integer.valueOf(star);
                }
                // When grade is null this whole block is skipped, so the text and the rating bar
                // keep their layout defaults.
                if(myStar==0){
                    rb_appraise.setVisibility(View.GONE);
                    grade_txt.setText("暂无评分");
                }else{
                    // The label shows the raw grade while the stars use the rounded value. For
                    // example, grade "7.5" displays "7.5分" with 8/2 = 4 stars.
                    grade_txt.setText(grade+"分");
                }
                // Float division halves the score for the five-star bar. For example, 7 becomes
                // 3.5 stars.
                rb_appraise.setRating(myStar/2f);
            }
            final String carCommentId = loveCar.getCarCommentId();//车评id
            //跳转评论
            comments_star_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null id or "0" means the user has no car comment, so a toast is shown
                    // instead of opening the detail screen.
                    if(carCommentId ==null || carCommentId.equals("0")){
                        ToastUnityHelper.showMessage(getActivity(), "该用户暂未发表车评！");
                    }else{
                        Map<String,String> commentMap=new HashMap<String, String>();
                        commentMap.put("userid",userId);
                        Intent intent=new Intent();
                        // Only carCommentId is passed to the detail screen.
                        intent.setClass(getActivity(), CarCommentDetaiNewlActivity.class);
                        intent.putExtra("carCommentId",carCommentId);
                        startActivity(intent);
                    }
                }
            });
            final String smallImage = loveCar.getSmallimage();//小图
            final String bigImage = loveCar.getBigimage();//大图
            final String id = loveCar.getId();//id
            // Each car adds one photo entry: a JSON string with the small image under "s", the big
            // image under "n" and the car id under "id". The grid therefore shows a single item
            // per car. If building the entry fails, the grid is left empty.
            JSONObject object=new JSONObject();
            try {
                object.put("s",smallImage);
                object.put("n",bigImage);
                object.put("id",id);
                carPhotoList.add(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final OtherLoveCarPhotoAdapter myLoveCarPhotoAdapte = new OtherLoveCarPhotoAdapter(carPhotoList,
                    getActivity(),1);
            gridView_car_Photo.setAdapter(myLoveCarPhotoAdapte);
            gridView_car_Photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String carImgheProObj = myLoveCarPhotoAdapte.getItem(position).toString();
                    String usercarid = JsonUtils.getJsonKeyToValue(carImgheProObj,
                            "id", "").toString();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShowPicture.class);
                    // The whole photo list is sent together with the tapped index, so the viewer
                    // opens on that image. The cast holds because carPhotoList was created as an
                    // ArrayList.
                    intent.putStringArrayListExtra("imagesUrl", (ArrayList<String>) carPhotoList);
                    intent.putExtra("position", position);
                    intent.putExtra("isFromAlbum", false);
                    startActivity(intent);
                }
            });
            love_car_layout.addView(catItemView);
        }
    }
    /**
     * 邀评
     * @param usercarid
     */
    private void publishUserCarComment(String usercarid) {
        // Sends the viewed user's userId as tuserid together with the chosen car id. Success only
        // shows a toast.
        ApiNewPostService apiNewPostService = new ApiNewPostService(new String[]{"tuserid", "usercarid"}, new String[]{userId, usercarid}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                ToastUnityHelper.showMessage(getActivity(), "邀请成功");
            }

            @Override
            public void onFail(int errCode) {

            }
        });
        // The wait dialog is attached before execute so that it is visible while the invite
        // request runs.
        apiNewPostService.showDialog(getActivity(), "请稍候...");
        apiNewPostService.isShowToast();
        apiNewPostService.execute(Utils.PUBLISH_USER_CARCOMMENT);
    }

    @Override
    public void onDestroy() {
        // Only the stored car-list request is cancelled.
        super.onDestroy();
        if (postService != null) {
            postService.cancel(true);
        }
    }

}
