/*
 * Shows the signed-in user's cars and lets the user pick, certify, rate, comment on, expose and
 * delete one, and manage that car's photo gallery. Each onResume fetches the car list from the
 * server into carInfoList, appends a placeholder entry that acts as the add-car button, and
 * renders the car at index through SetLogo_VehicleInfo. SetLogo_VehicleInfo copies that car's
 * fields into shared state such as verifyState, ID, carID, flag and carPhotoList. The click
 * handlers branch on that state to open other screens, start a photo pick, or show a toast or
 * dialog. Picked photos and car models come back through onActivityResult and are sent to the
 * server by ModifyCar or UploadCarPhoto.
 */
package com.garrenia.chemei.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.IResponseBitMapAndFile;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.baseUtils.UriUtils;
import com.garrenia.car.ChooseCarActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.channel.ChannelShowBigPicture;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.homepage.CarCommentDetailActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.MyDialogDataLinstenner;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.CarCommentsPublishedDialog;
import com.garrenia.myview.CarRatingTipsDialog;
import com.garrenia.myview.DeletePhotoDialog;
import com.garrenia.myview.HorizontalListView;
import com.garrenia.myview.MyDialog;
import com.garrenia.myview.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own fixed views and item clicks from both the car strip and the photo
 * grid, telling the sources apart by the view id.
 */
public class MyLoveCar extends Activity implements OnClickListener, OnItemClickListener{
    private Context  mcontext = this;
    /**
     * After a load this holds one LoveCar per server car followed by the add-car placeholder, so
     * its size is the car count plus one and a size of 1 means the user has no cars.
     */
    private List<LoveCar> carInfoList = new ArrayList<LoveCar>();
    /**
     * Values stored in each LoveCar's isLast field: IS_LAST_ONE marks the trailing add-car
     * placeholder, NOT_LAST_ONE marks a real car from the server.
     */
    private final String IS_LAST_ONE  = "1";
    private final String NOT_LAST_ONE = "2";
    /**
     * carRequestCode, TAKE_PHOTO_REQUEST and PHOTO_REQUEST_CUT are the only request codes that
     * onActivityResult switches on.
     */
    private final int carRequestCode  = 1;
    private final int TAKE_PHOTO_REQUEST = 2;          //启动相机的requestCode;
    private final int PHOTO_REQUEST_CUT  = 14;         //启动相册选取图片回来的code;
    private final int STAR_CHANGE = 7;    //启动爱车评分页面的requestCode;
    /**
     * Set just before a photo picker is opened; setImage reads it to decide whether the resized
     * photo is a certification upload through ModifyCar or a gallery upload through
     * UploadCarPhoto.
     */
    private boolean iSApplyCertificationPhoto  = false;
    private final String IS_SHOW_CAR  = "1";           //能否展示的标志位;
    private final String NOT_SHOW_CAR = "2";           //不能展示标志位;
    private boolean is_vehicle_show = true;
    /**
     * Grid model: one JSON string per photo with the keys s, n, id and imageId, followed by the
     * literal "1" that onItemClick treats as the upload button.
     */
    List<String>  carPhotoList = new ArrayList<String>();
    /**
     * The initial "3" matches none of the three state constants below and is what onClick treats
     * as no car yet; it stays "3" until SetLogo_VehicleInfo runs with at least one real car in the
     * list.
     */
    private String  verifyState = "3";                           //认证图片的状态;
    /**
     * These ints are compared with verifyState as strings by appending an empty string, so
     * IS_VERIFYSTATE+"" is "1".
     */
    private final int IS_VERIFYSTATE = 1;              //已经认证;
    private final int NOT_VERIFYSTATE = 2;             //正在认证;
    private final int CONTINNUE_VERIFYSTATE = 0;       //未认证;
    private ImageView vehicle_show_img;         //车主是否展示标志;
    private HorizontalListView listview_config_vehicle;
    private LinearLayout     linea_show;        //顶部车辆信息显示的布局;
    private LinearLayout     linear_none;        //没有添加爱车显示的布局;
    private TextView  choose_car_text;          //选择车辆的标题 =-=还有选择车辆;
    private TextView  apply_certification_txt;  //代表认证或者申请图片;
    private MyGridView gridView_car_photo; //车辆的图片显示;
    private RelativeLayout love_car_layout;   //选择我的爱车
    private RelativeLayout apply_certification_layout;    //认证图片的爱车
    private RelativeLayout love_car_rating_layout;     //我的爱车评分
    private RelativeLayout   publish_rating_layout;    //发布评论
    private LinearLayout linear_star;  //显示评分状态
    private RatingBar   rb_appraise;  //显示评分星级
    private TextView      apply_text_code;  //评分分数
    private TextView     apply_comment_txt;  //认证车分数状态
    private Button delete_btn;    //删除爱车;
    private TextView txt_comentInfo;
    private CarBrandAddAdapter carBrandAdapter;
    private MyLoveCarPhotoAdapter myLoveCarPhotoAdapte;
    private InitUserTitle title;
    private ApiNewPostService postService;
    private String photoUrl;
    private String showCar;
    private String usercarcom;
    /**
     * Record id of the selected user car, set from getId in SetLogo_VehicleInfo and sent as id or
     * usercarid in the modify, upload, show and delete requests.
     */
    private String ID;
    /**
     * Set to "1" by SetLogo_VehicleInfo when the verified car already has a comment with an id;
     * this routes the publish-comment click to the comment detail screen instead of the post
     * screen.
     */
    private String  flag = "0";
    /**
     * Id of that existing comment, passed on to CarCommentDetailActivity.
     */
    private String usercarcomid = "0";

    private String starInfo = "{}";

    /**
     * Both are recomputed on each load. haveUn_version is true when some car has verify state "2",
     * which blocks adding another car. haveOk is true when some car has state "1", which enables
     * the full exposed-car switch logic.
     */
    private boolean haveUn_version = false;
    private boolean haveOk = false;

    /**
     * Model id of the exposed car, first read from the application's nowExposeCar entry; it is
     * compared with carID to draw the show switch.
     */
    private String showCarId = "";

    /**
     * Position whose data is currently on screen, set at the start of SetLogo_VehicleInfo and used
     * to fetch that car's rating data and image array.
     */
    private int curentCar = 0;

    /**
     * Strip selection kept across reloads, so onResume re-renders the same car; deleteCar resets
     * it to 0.
     */
    private int index = 0;
    /**
     * Passed to MyLoveCarPhotoAdapter when the grid adapter is created.
     */
    private final int PHOTO_TYPE = 1;
    private String myLocalUrl;
    /**
     * Model id of the selected car from getCarid, used for the brand lookup, the show-switch
     * comparison and the comment detail screen.
     */
    private String carID;
    /**
     * Name of the certification photo, opened full screen once the car is verified.
     */
    private String carCertificatePhoto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_love_car);
        myLocalUrl = this.getResources().getString(R.string.mypic).trim();
        title = InitUserTitle.getInstance();
        title.initTitle(this, "我的爱车");
        // The title bar's back area simply closes this screen.
        title.ll_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once here; later changes come from the show-switch handler, which writes the new id
        // back into the same map.
        showCarId = CarBeautyApplication.getInstance().getSelfInfo().get("nowExposeCar");
        // Only binds views; the car data is loaded in onResume, which runs after onCreate and
        // again each time the screen returns to the front.
        InitView();
    }

    /**
     * 初始化控件并设置点击监听
     */
    private void InitView(){
        listview_config_vehicle = (HorizontalListView) findViewById(R.id.listview_config_vehicle);
        linea_show = (LinearLayout) findViewById(R.id.linea_show);
        linear_none = (LinearLayout) findViewById(R.id.linear_none);
        choose_car_text = (TextView) findViewById(R.id.choose_car_text);
        apply_certification_txt = (TextView) findViewById(R.id.apply_certification_txt);
        gridView_car_photo = (MyGridView) findViewById(R.id.gridView_car_photo);
        love_car_layout = (RelativeLayout) findViewById(R.id.love_car_layout);
        apply_certification_layout = (RelativeLayout) findViewById(R.id.apply_certification_layout);
        love_car_rating_layout = (RelativeLayout) findViewById(R.id.love_car_rating_layout);
        publish_rating_layout = (RelativeLayout) findViewById(R.id.publish_rating_layout);
        linear_star = (LinearLayout) findViewById(R.id.linear_star);
        rb_appraise = (RatingBar) findViewById(R.id.rb_appraise);
        apply_text_code = (TextView) findViewById(R.id.apply_text_code);
        apply_comment_txt = (TextView) findViewById(R.id.apply_comment_txt);
        delete_btn = (Button) findViewById(R.id.delete_btn);
        vehicle_show_img = (ImageView) findViewById(R.id.vehicle_show_img);
        txt_comentInfo = (TextView) findViewById(R.id.txt_comentInfo);
        choose_car_text.setOnClickListener(this);
        apply_certification_txt.setOnClickListener(this);
        love_car_layout.setOnClickListener(this);
        apply_certification_layout.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        vehicle_show_img.setOnClickListener(this);
        love_car_rating_layout.setOnClickListener(this);
        publish_rating_layout.setOnClickListener(this);
        // Both adapter views share this activity's onItemClick, which branches on the parent
        // view's id.
        gridView_car_photo.setOnItemClickListener(this);
        listview_config_vehicle.setOnItemClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        InitGetLoveCar();
    }
    /**
     * @param view
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.love_car_layout :
            case R.id.choose_car_text :     //选择车辆页面
                // Verified cars are locked; states "2" and "0" may change the model; any other
                // value, including the initial "3", means no car is loaded.
                if(verifyState.equals("1")){
                    ToastUnityHelper.showMessage(this,"已认证爱车不可修改");
                }else if(verifyState.equals("2")){
                    Intent intent = new Intent(this, ChooseCarActivity.class);
                    // The chosen model comes back through onActivityResult with result code 5.
                    startActivityForResult(intent, carRequestCode);
                }else if(verifyState.equals("0")){
                    Intent intent = new Intent(this, ChooseCarActivity.class);
                    startActivityForResult(intent, carRequestCode);
                }else{
                    ToastUnityHelper.showMessage(this,"你还没添加你的爱车");
                }
                break;
            case R.id.apply_certification_layout :
            case R.id.apply_certification_txt :   //跳转选择爱车认证的图片
                // Once verified the certification photo can only be viewed; in states "2" and "0"
                // a new one can be picked, and setting the flag makes setImage route it to
                // ModifyCar.
                if(verifyState.equals("1")){   //认证成功后再去大图显示
                    Intent data = new Intent(mcontext, ChannelShowBigPicture.class);
                    data.putExtra("picName", carCertificatePhoto);
                    startActivity(data);
                }else if(verifyState.equals("2")){

                    TakePhotoHelp.choosePhoto(R.id.apply_certification_txt,MyLoveCar.this,false,512,PHOTO_REQUEST_CUT,TAKE_PHOTO_REQUEST);
                    iSApplyCertificationPhoto = true;

                }else if (verifyState.equals("0")){
                    TakePhotoHelp.choosePhoto(R.id.apply_certification_txt,MyLoveCar.this,false,512,PHOTO_REQUEST_CUT,TAKE_PHOTO_REQUEST);
                    iSApplyCertificationPhoto = true;

                }else{
                    ToastUnityHelper.showMessage(this,"你还没添加你的爱车");
                }
                break;
            case R.id.love_car_rating_layout :      //跳转爱车评分页面
                // Only a verified car can be rated; its stored grade and grade detail are passed
                // so the rating screen starts from them, and the new rating appears after the
                // onResume reload because onActivityResult has no STAR_CHANGE case.
                if(verifyState.equals(IS_VERIFYSTATE+"")) {
                    Intent intent = new Intent(mcontext, MyCar_StarActivity.class);
                    intent.putExtra("cmId",carInfoList.get(curentCar).getCmId());
                    intent.putExtra("carCommentId",carInfoList.get(curentCar).getCarCommentId());
                    intent.putExtra("grade",carInfoList.get(curentCar).getGrade());
                    intent.putExtra("gradedetail",carInfoList.get(curentCar).getGradedetail());  //传入星级评价的数据;
                    startActivityForResult(intent,STAR_CHANGE);
                }else if(verifyState.equals(NOT_VERIFYSTATE+"")) {
                    ToastUnityHelper.showMessage(this, "爱车正在认证中");
                }else if(verifyState.equals("3")) {
                    ToastUnityHelper.showMessage(this, "你还没添加你的爱车");
                }else{

                    // The tips dialog closes only through its greet_txt view.
                    final CarRatingTipsDialog carRatingTipsDialog = new CarRatingTipsDialog(mcontext);
                    carRatingTipsDialog.ShowDialog(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(view.getId()){
                                case R.id.greet_txt:
                                    carRatingTipsDialog.dismissDialog();
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.publish_rating_layout :      //跳转发布评论页面
                if(verifyState.equals(IS_VERIFYSTATE+"")) {
                    Intent intent = new Intent();
                    // With an existing comment, the detail screen gets its id, the model id and
                    // the raw comment; otherwise a new comment is posted for the record ID.
                    if(flag.equals("1")){         //详细页面
                        intent.setClass(mcontext, CarCommentDetailActivity.class);
                        intent.putExtra("type","1");
                        intent.putExtra("usercarcomid",usercarcomid);
                        intent.putExtra("carid",carID);
                        intent.putExtra("usercarcom",usercarcom);
                    }else{  //评论页面
                        intent.setClass(mcontext, PostCarCommentActivity.class);
                        intent.putExtra("carid",ID);
                        intent.putExtra("usercarcom",usercarcom);

                    }
                    startActivity(intent);

                }else if(verifyState.equals(NOT_VERIFYSTATE+"")) {
                    ToastUnityHelper.showMessage(this, "爱车正在认证中");
                }else if(verifyState.equals(CONTINNUE_VERIFYSTATE+"")) {

                    final CarCommentsPublishedDialog carCommentDialog = new CarCommentsPublishedDialog(mcontext);
                    carCommentDialog.ShowDialog(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(view.getId()){
                                case R.id.greet_txt:
                                    carCommentDialog.dismissDialog();
                                    break;
                            }
                        }
                    });

                }else{
                    ToastUnityHelper.showMessage(this, "你还没添加你的爱车");
                }
                break;
            case R.id.vehicle_show_img :
                // haveOk means some car in the list is verified. In that case a verified selected
                // car that is not already exposed becomes the exposed car: the switch turns on,
                // its model id is stored in the application's nowExposeCar entry, and SHOW_CAR is
                // posted with usercarid set to ID.
                if(haveOk) {

                    if (verifyState.equals(IS_VERIFYSTATE + "")) {

                        if (!carID.equals(showCarId)) {
                            vehicle_show_img.setBackground(getResources().getDrawable(R.drawable.switch_open));
                            showCarId = carID;

                            Log.d("数据-->", showCarId + "");
                            CarBeautyApplication.getInstance().getSelfInfo().put("nowExposeCar", showCarId);
                            // Both callbacks are empty, so the switch and the stored id have
                            // already changed locally whatever the server answers.
                            new ApiNewPostService(new String[]{"usercarid"}, new String[]{ID}, null, new StaticData.OnCallBackForResponse() {
                                @Override
                                public void onSuccess(JSONObject jsonObj) {

                                }

                                @Override
                                public void onFail(int errCode) {
                                }
                            }).execute(new String[]{Utils.SHOW_CAR});

                        } else {
                            ToastUnityHelper.showMessage(MyLoveCar.this, "请选择其他车俩");
                        }

                    } else {
                        ToastUnityHelper.showMessage(MyLoveCar.this, "未完成认证不可展示");
                    }
                }else{
                    // With no verified car the switch is only drawn on and showCarId is set
                    // locally; nothing is written to the application map or sent to the server.
                    vehicle_show_img.setBackground(getResources().getDrawable(R.drawable.switch_open));
                    showCarId = carID;
                    ToastUnityHelper.showMessage(MyLoveCar.this, "你没有其他车俩可以展示");
                }
                break;
            case R.id.delete_btn :
                // deleteCar asks for confirmation before anything is sent.
                deleteCar();
                break;


            default:
                return;
        }
    }

    /**
     * @param view
     * @param i
     * l
     * ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> view, View view2, int i, long l)
    {
        switch (view.getId())
        {

            case R.id.listview_config_vehicle :  //点击listview条目的监听

                // Tapping the trailing "add" item leaves index, the highlight and the selected
                // car's data on the previously selected car.
                if(i!=carInfoList.size()-1){
                    usercarcom = carInfoList.get(i).getUsercarcom();
                    // For a real car, SetLogo_VehicleInfo below reassigns ID from the record's
                    // getId.
                    ID = carInfoList.get(i).getCarid();
                    index = i;
                    // The adapter's index drives the highlight in the strip; the notify redraws
                    // it.
                    carBrandAdapter.setIndex(i);
                    carBrandAdapter.notifyDataSetChanged();
                }
                // The placeholder opens AddVehicleActivity unless some car is in state "2"; a real
                // car is rendered through SetLogo_VehicleInfo.
                if(carInfoList.get(i).getIsLast().equals(IS_LAST_ONE)) //IS_LAST_ONE 也就是这个页面的1;
                {
                    if(!haveUn_version){//没有未认证的版本可以进入添加车辆版
                        Intent intent=new Intent(this, AddVehicleActivity.class);  	//进入车辆加入页面
                        startActivity(intent);
                    }else{
                        ToastUnityHelper.toastShortShow(this,"有正在认证的车俩");
                    }
                }
                else if(carInfoList.get(i).getIsLast().equals(NOT_LAST_ONE))    //如果是2的话表示有用户详情写进去;
                {
                    try {
                        SetLogo_VehicleInfo(i);   //设置用户信息跟爱车信息的方法;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.gridView_car_photo :   //最后一项为上传按钮,其余为车辆图片;
                // The trailing "1" entry is the upload button; uploads are allowed only for a
                // verified car, and clearing the flag sends the picked photo to UploadCarPhoto
                // rather than ModifyCar.
                if(carPhotoList.get(i).equals("1")) {
                    if(verifyState.equals(IS_VERIFYSTATE+"")) {

                        iSApplyCertificationPhoto = false;
                        TakePhotoHelp.choosePhoto(R.id.gridView_car_photo,MyLoveCar.this,false,512,PHOTO_REQUEST_CUT,TAKE_PHOTO_REQUEST);

                    }else {
                        ToastUnityHelper.showMessage(this, "爱车正在认证中");
                    }

                }else{
                    /**
                     * myPosition:点击图片的位置,通过点击图片的位置进行解析之后再次展示
                     * imageid:图片的id,用于展示相应的图片
                     */
                    Intent intent = new Intent();
                    // The entry is a JSON string built by SetLogo_VehicleInfo or UploadCarPhoto;
                    // imageId is read from it with an empty-string default.
                    String imageid =  JsonUtils.getJsonKeyToValue(carPhotoList.get(i), "imageId", "").toString();
                    intent.setClass(mcontext, PhotoCommentDetail.class);
                    intent.putExtra("imageid", imageid);
                    intent.putExtra("myPosition", i);
                    intent.putExtra("praiseType","3");
                    startActivity(intent);
                }
                break;
            default:
                return;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case carRequestCode:  // 选择车辆后返回的数据;,
                // ChooseCarActivity reports a pick with result code 5; the name is shown at once
                // and the new model id is sent to MODIFY_CAR together with the record ID.
                if (resultCode == 5) {
                    String carId = data.getStringExtra("carId");
                    String carName = data.getStringExtra("carName");
                    choose_car_text.setText(carName);
                    ModifyCar(ID, carId,null);
                }
                break;
            case TAKE_PHOTO_REQUEST:    //回调拍照返回;
                if (resultCode == RESULT_OK) {
                    // The camera writes to the path TakePhotoHelp prepared before launching it, so
                    // the data intent is not read here.
                    setImage(TakePhotoHelp.photoPath);     //获取定义好的uri;
                }
                break;
            case PHOTO_REQUEST_CUT:   //照片跳转页面回调回来的method.
                if (resultCode == RESULT_OK) {

                    // Gallery results carry a content Uri, which UriUtils turns into a file path
                    // before resizing.
                    Uri uri = data.getData();
                    String uriPath = UriUtils.getPath(this, uri);
                    setImage(uriPath);  //获取选择的uri;
                }
        }
    }

    /**
     * Hands the source path and TakePhotoHelp.photoPath to resetImageWeight, which calls back with
     * a saved file url; iSApplyCertificationPhoto, set when the picker was opened, then decides
     * where that file is uploaded.
     */
    private void setImage(String photoPath)
    {

        TakePhotoHelp.resetImageWeight(photoPath, TakePhotoHelp.photoPath, apply_certification_txt,MyLoveCar.this,  new IResponseBitMapAndFile() {
            @Override
            public void responseData(String savaFileUrl, Bitmap bitmap) {   //用户选择/拍摄照片后返回的url地址;

                if(iSApplyCertificationPhoto){
                    ModifyCar(ID,null,savaFileUrl);
                    //上传爱车认证图片接口
                }else{
                    // Gallery photos are uploaded with type "4" and attached to the selected car
                    // record ID.
                    UploadCarPhoto("4",savaFileUrl,ID);   //展示自己相册的逻辑;上传图片;
                }
            }
        });
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 进行网络请求: 获取用户爱车信息;
     */
    private void InitGetLoveCar(){

        // Posts the signed-in user's id, taken from the application's self info map, to
        // GET_LOVE_CAR.
        String userId =  CarBeautyApplication.getInstance().getSelfInfo().get("userId");
        new ApiNewPostService(new String[]{"userId"},new String[]{userId}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // The list and both flags are reset before parsing, so each reload rebuilds them
                // from the latest response alone.
                carInfoList.clear();
                haveUn_version = false;
                haveOk = false;

                try {
                    JSONArray cars = jsonObj.getJSONArray("cars");   //车列表,

                    // Layouts switch to the car view only when cars exist; an empty response
                    // leaves their visibility unchanged.
                    if(cars.length()>0){
                        linear_none.setVisibility(View.INVISIBLE); //布局的展现与隐蔽;
                        linea_show.setVisibility(View.VISIBLE);

                        delete_btn.setVisibility(View.VISIBLE);//删除爱车列表显示出来;
                    }

                    for (int i = 0; i < cars.length(); i++) {  //这里的cars 是车辆数据的json对象;
                        JSONObject carJsonOBj = (JSONObject) cars.opt(i);
                        LoveCar loveCar = new LoveCar();
                        loveCar.ParseData(carJsonOBj);
                        loveCar.setIsLast(NOT_LAST_ONE);

                        // These flags are reset at the start of each reload and set here. They gate adding a new car
                        // and the exposed-car switch.
                        if(loveCar.getVerifystate()!=null){

                            if(loveCar.getVerifystate().equals("2")){
                                haveUn_version = true;
                            }
                            if(loveCar.getVerifystate().equals("1")){
                                haveOk = true;
                            }
                        }

                        carInfoList.add(loveCar);
                    }

                    // The placeholder is appended after every real car, which puts it at the last
                    // position where onItemClick expects the add-car item.
                    LoveCar loveCar = new LoveCar();
                    loveCar.setIsLast(IS_LAST_ONE);
                    carInfoList.add(loveCar);
                    // The adapter is created once and keeps this same list object; later loads
                    // refill it in place and only notify, which is why carInfoList is cleared
                    // rather than replaced.
                    if(carBrandAdapter==null){
                        carBrandAdapter = new CarBrandAddAdapter(carInfoList, mcontext);
                        listview_config_vehicle.setAdapter(carBrandAdapter);
                    }else{
                        carBrandAdapter.notifyDataSetChanged();
                    }

                    // Re-renders the previously selected position; for example, if the third car
                    // was picked before leaving, index is 2 and that car is shown again on return.
                    SetLogo_VehicleInfo(index);

                    if(carInfoList.size()>0){
                        // usercarcom is read from the same position for the publish-comment
                        // intent.
                        usercarcom = carInfoList.get(index).getUsercarcom();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFail(int errCode) {
            }
        }).execute(new String[]{Utils.GET_LOVE_CAR});
    }

    /**
     * @param groupPosition
     * @throws org.json.JSONException
     * 设置用户信息;
     */
    private void SetLogo_VehicleInfo(int groupPosition) throws JSONException {
        Log.i("---SS-->", groupPosition + "--");
        curentCar = groupPosition;
        // Stars are hidden and the plain score text shown first; they are swapped back below only
        // when the car's grade is worth at least one whole star.
        linear_star.setVisibility(View.INVISIBLE);
        apply_comment_txt.setVisibility(View.VISIBLE);

        // Cleared before the size check, so when only the placeholder is in the list no photo or
        // upload entries are rebuilt.
        carPhotoList.clear();
        // A size above 1 means at least one real car besides the placeholder; otherwise
        // verifyState and the other selected-car fields keep their previous values.
        if (carInfoList.size() > 1) {
            verifyState = carInfoList.get(groupPosition).getVerifystate();   //把认证字段传出;
            starInfo = carInfoList.get(groupPosition).getStarInfo();     //车评字段展示;
            JSONArray carPicsArray = carInfoList.get(groupPosition).getImage();     //车辆图片
            carID = carInfoList.get(groupPosition).getCarid();
            ID = carInfoList.get(groupPosition).getId();
            showCar = carInfoList.get(groupPosition).getShowcar();            //判断是否为展示车
            carCertificatePhoto =  carInfoList.get(groupPosition).getCarcertificate();

            // The switch is drawn on only when this car's model id equals the exposed id; a null
            // exposed id always draws it off.
            if(showCarId!=null){
                if (carID.equals(showCarId)) {
                    vehicle_show_img.setBackground(getResources().getDrawable(R.drawable.switch_open));
                } else {
                    vehicle_show_img.setBackground(getResources().getDrawable(R.drawable.switch_off));

                }
            }else{

                vehicle_show_img.setBackground(getResources().getDrawable(R.drawable.switch_off));
            }
            // Brand and series names come from LoadManager's lookup keyed by the model id.
            Map<String,String> vehicleBrandInfo = LoadManager.getInstance().GetVehicleLogo(carID);
            Log.i("---ss->",vehicleBrandInfo.toString());
            String carBrand = vehicleBrandInfo.get("brandName")+" "+vehicleBrandInfo.get("carSeries");
            choose_car_text.setText(carBrand);   //获取每次爱车的车系;

            // A state other than "1", "2" or "0" leaves the certification label's text and colour
            // as they were.
            if (verifyState.equals(IS_VERIFYSTATE + "")) {
                apply_certification_txt.setText("已认证");
                apply_certification_txt.setBackgroundColor(getResources().getColor(R.color.yellow));
            } else if (verifyState.equals(NOT_VERIFYSTATE + "")) {
                apply_certification_txt.setText("正在认证");
                apply_certification_txt.setBackgroundColor(getResources().getColor(R.color.authenticate_gray));
            } else if (verifyState.equals(CONTINNUE_VERIFYSTATE + "")) {
                apply_certification_txt.setText("未认证");
                apply_certification_txt.setBackgroundColor(getResources().getColor(R.color.authenticate_gray));
            }

            // Each server image becomes a JSON string with s from imageaddsmall, n from
            // imageaddbig, id set to the car model id, and imageId set to the image's own id. s
            // and n are added only when present, while a missing id makes getString throw
            // JSONException.
            for (int j = 0; j < carPicsArray.length(); j++) {
                JSONObject jsonOBj = (JSONObject) carPicsArray.opt(j);
                JSONObject object = new JSONObject();
                if(jsonOBj.has("imageaddsmall")){
                    object.put("s", jsonOBj.getString("imageaddsmall"));
                }
                if (jsonOBj.has("imageaddbig")) {
                    object.put("n", jsonOBj.getString("imageaddbig"));
                }
                object.put("id", carID);         //添加车id
                object.put("imageId", jsonOBj.getString("id"));      //添加图片id
                carPhotoList.add(object.toString());

            }

            // The upload entry must stay last: UploadCarPhoto removes and re-adds it around each
            // new photo, and photo positions match the car's image array because both are in the
            // same order.
            carPhotoList.add("1");  //为了展示按钮,最后添加一个文件上传按钮;

            // The adapter is created once; later calls refill the same carPhotoList object, so a
            // notify is enough.
            if (myLoveCarPhotoAdapte == null) {
                myLoveCarPhotoAdapte = new MyLoveCarPhotoAdapter(carPhotoList, mcontext,PHOTO_TYPE);
                gridView_car_photo.setAdapter(myLoveCarPhotoAdapte);
            } else {
                myLoveCarPhotoAdapte.notifyDataSetChanged();
            }

            /*这里对评论跟图片进行处理*/
            float grade = 0;

            // A non-numeric grade stays 0. Whole stars come from halving and truncating toward
            // zero: 7.5 gives 3 stars and the text 7.5分, while 1.5 gives 0 and leaves the stars
            // hidden.
            if(SPUtil.isNum(carInfoList.get(groupPosition).getGrade())){
                grade = Float.parseFloat(carInfoList.get(groupPosition).getGrade());
            }
            int grades = (int) ((grade)/2); //最高5颗星;
            if(grades>0){
                linear_star.setVisibility(View.VISIBLE);
                rb_appraise.setRating(grades);
                apply_text_code.setText(grade + "分");
                apply_comment_txt.setVisibility(View.INVISIBLE);
            }

            // A comment counts only when usercarcom starts with "{", the car is verified, and the
            // text is longer than 5 characters, so "{}" falls back to the prompt. Then describe
            // fills the text, id becomes usercarcomid, and flag becomes "1". Every other path
            // resets flag to "0", so a comment from the previously shown car is not reused.
            if(carInfoList.get(groupPosition).getUsercarcom().startsWith("{")){
                if(verifyState.equals("1")){
                    if(carInfoList.get(groupPosition).getUsercarcom().length()>5){
                        String usercarcom = carInfoList.get(groupPosition).getUsercarcom();
                        JSONObject jsonObject = new  JSONObject(usercarcom.trim());
                        String describe = jsonObject.getString("describe");
                        flag = "1";
                        usercarcomid = jsonObject.getString("id");
                        txt_comentInfo.setText(describe);
                    }else{
                        flag = "0";
                        txt_comentInfo.setText("写车评，让自己的爱车颜值更高");
                    }
                }else{
                    flag = "0";
                    txt_comentInfo.setText("写车评，让自己的爱车颜值更高");
                }
            }else{
                flag = "0";
                txt_comentInfo.setText("写车评，让自己的爱车颜值更高");
            }


        }
    }
    /**
     * @param useCarId
     * @param carId
     * @param imgUrl
     */
    private  void ModifyCar(String useCarId,String carId,String imgUrl){

        // One method serves both uses. With carId null it uploads imgUrl as the myfile part to set
        // the certification photo. Otherwise it sends id and carid to change the model, and the
        // file list built here is not passed to the request.
        List<HttpUploadFileInfo> files = new ArrayList<HttpUploadFileInfo>();

        HttpUploadFileInfo img_File = new HttpUploadFileInfo();
        img_File.fileName = "myfile";
        img_File.fileType = "image/jpg";
        img_File.filePath = imgUrl;
        files.add(img_File);

        if(carId==null){
            //图片上传
            new ApiNewPostService(new String[]{"id"}, new String[]{useCarId}, files, new StaticData.OnCallBackForResponse() {
                @Override
                public void onSuccess(JSONObject jsonObj) {

                    // On success only the label and a toast change; verifyState and the list pick
                    // up the new state on the next reload.
                    apply_certification_txt.setText("认证中");

                    ToastUnityHelper.showMessage(MyLoveCar.this,"认证中");
                }

                @Override
                public void onFail(int errCode) {
                }
            }).execute(new String[]{Utils.MODIFY_CAR});
        }else{

            new ApiNewPostService(new String[]{"id","carid"}, new String[]{useCarId,carId}, null, new StaticData.OnCallBackForResponse() {
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    Toast.makeText(mcontext, "修改成功", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFail(int errCode) {
                }
            }).execute(new String[]{Utils.MODIFY_CAR});

        }

    }

    /**
     * 上传爱车图片
     * @param type
     * @param imgURl
     * @param ID
     */
    private void UploadCarPhoto(final String type, String imgURl, final String ID){

        // The file part is named myfile[], and the text fields are type, a fixed describe value
        // and the car record id.
        List<HttpUploadFileInfo> files = new ArrayList<HttpUploadFileInfo>();
        HttpUploadFileInfo img_File = new HttpUploadFileInfo();
        img_File.fileName = "myfile[]";
        img_File.fileType = "image/jpg";
        img_File.filePath = imgURl;
        files.add(img_File);

        new ApiNewPostService(new String[]{"type", "describe","id"}, new String[]{type, "ddd",ID}, files, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {

                try {
                    // Only the first entry of the returned imageinfo array is used.
                    JSONObject jsonOBj = (JSONObject) jsonObj.getJSONArray("imageinfo").opt(0);
                    String bigimageurl = jsonOBj.getString("bigimageurl");
                    String id = jsonOBj.getString("id");
                    String smallimageurl = jsonOBj.getString("smallimageurl");
                    // Removes the trailing upload entry, appends the new photo, then re-adds the
                    // entry so it stays last; here id and imageId both hold the new image id.
                    carPhotoList.remove(carPhotoList.size()-1);
                    JSONObject object = new JSONObject();
                    object.put("n", bigimageurl);
                    object.put("s", smallimageurl);
                    object.put("id", id);
                    object.put("imageId", id);      //添加图片id
                    carPhotoList.add(object.toString());
                    carPhotoList.add("1");

                    // The refresh is posted to the grid, so it runs from the view's message queue
                    // on the UI thread.
                    gridView_car_photo.post(new Runnable() {
                        @Override
                        public void run() {
                            myLoveCarPhotoAdapte.notifyDataSetChanged();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errCode) {
            }
        }).execute(new String[]{Utils.UPLOAD_MULTI_FILE});

    }

    /**
     * 传入当前的图片集合,因为可能是切换后的,还有传入的位置;
     *  PhotoCommentDetail界面展示
     * @param intent
     * @param position
     */
    private void openMyOp(Intent intent,int position,ArrayList<String> arrayList){
        // Sends a whole photo list and a position to PhotoCommentDetail under the keys imge and
        // position, a different set of extras from the imageid-based launch in onItemClick.
        intent.setClass(mcontext, PhotoCommentDetail.class);
        intent.putStringArrayListExtra("imge", arrayList); //当前的image数据;
        intent.putExtra("position",position);
        startActivity(intent);
    }


    /**
     * 显示删除与否的界面用于删除不需要的图片跟视频;
     */
    private void ShowDisplayDeletePhotosVideo(final Intent intent, final int position, ArrayList<String> arrayList,String[] chooseList,final int type){
        // Offers the entries of chooseList plus a cancel label; the handler acts only on the exact
        // strings 查看图片 and 删除, so chooseList must use those texts for either branch to run.
        MyDialog.showDialog(mcontext, chooseList, new MyDialogDataLinstenner() {

            @Override
            public void getMydialogData(List<String> data) {

            }

            @Override
            public void getMydialogData(String strData) {
                if(strData.equals("查看图片")){
                    String imageid =  JsonUtils.getJsonKeyToValue(carPhotoList.get(position), "imageId", "").toString();
                    intent.setClass(mcontext, PhotoCommentDetail.class);
                    intent.putExtra("imageid",imageid);
                    intent.putExtra("myPosition", position);
                    intent.putExtra("praiseType","3");
                    startActivity(intent);
                }else if(strData.equals("删除")){

                    // Deleting needs a second confirmation: send_gift_txt only closes the dialog,
                    // while confirm_txt reads imageId and calls delete_Photo_Video_File.
                    final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(mcontext);
                    deletePhotoDialog.ShowDialog(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch(view.getId()){
                                case R.id.send_gift_txt:

                                    deletePhotoDialog.dismissDialog();
                                    break;
                                case R.id.confirm_txt:

                                    String phtotoString =  carPhotoList.get(position);
                                    String id;
                                    try {
                                        // The cast expects imageId to be stored as a string, which
                                        // is how SetLogo_VehicleInfo and UploadCarPhoto both store
                                        // it.
                                        id = (String) new JSONObject(phtotoString).get("imageId");
                                        Log.d("数据--->",id+"");
                                        delete_Photo_Video_File(id,type,position);
                                        deletePhotoDialog.dismissDialog();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                            }

                        }
                    });
                }
            }
        }, "取消");
    }


    /*
     * 删除图片或视频的接口
     * */
    private void delete_Photo_Video_File(final String imageId,final int type,final int position)
    {
        // Posts the image id to DEL_IMGE; type is passed in but not sent.
        new ApiNewPostService(new String[]{"id"}, new String[]{imageId}, null, new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj)
            {
                // On success the grid entry at position and the matching entry in the current
                // car's image array are both removed, keeping the two in step so a later
                // SetLogo_VehicleInfo rebuild without a reload does not bring the photo back.
                carPhotoList.remove(position);       //UI界面移除照片后刷新;

                myLoveCarPhotoAdapte.notifyDataSetChanged();
                carInfoList.get(curentCar).getImage().remove(position);
            }

            @Override
            public void onFail(int errCode)
            {
            }
        }).execute(new String[]{Utils.DEL_IMGE});
    }

    /**
     * 删除爱车
     */
    private void deleteCar(){
        // Asks for confirmation; on confirm it posts the record ID to DELETE_CAR and closes the
        // dialog at once, while the list changes wait for the server's success callback.
        final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(mcontext);
        deletePhotoDialog.setMsg("您确定删除爱车吗");
        deletePhotoDialog.ShowDialog(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch(view.getId()){
                    case R.id.send_gift_txt:

                        deletePhotoDialog.dismissDialog();
                        break;
                    case R.id.confirm_txt:

                        new ApiNewPostService(new String[]{"usercarid"},new String[]{ID}, null, new StaticData.OnCallBackForResponse() {
                            @Override
                            public void onSuccess(JSONObject jsonObj) {

                                // Selection returns to the first position, then the first car
                                // whose record id equals ID is removed, which leaves the
                                // placeholder last.
                                index = 0;
                                if(carInfoList.size()>1){
                                    for(int i=0;i<carInfoList.size();i++){
                                        if(carInfoList.get(i).getId().equals(ID)){
                                            carInfoList.remove(i);
                                            break;
                                        }
                                    }

                                    try {
                                        carBrandAdapter.notifyDataSetChanged();
                                        myLoveCarPhotoAdapte.notifyDataSetChanged();

                                        // A size of 1 means only the placeholder is left, so the
                                        // empty layout replaces the car view and the delete button
                                        // is hidden.
                                        if(carInfoList.size()==1){
                                            linear_none.setVisibility(View.VISIBLE); //布局的展现与隐蔽;
                                            linea_show.setVisibility(View.INVISIBLE);
                                            delete_btn.setVisibility(View.INVISIBLE);
                                        }
                                        // Renders position 0: with cars left that is the first
                                        // one, otherwise SetLogo_VehicleInfo only clears the photo
                                        // list and hides the stars.
                                        SetLogo_VehicleInfo(index);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            @Override
                            public void onFail(int errCode) {
                            }
                        }).execute(new String[]{Utils.DELETE_CAR});
                        deletePhotoDialog.dismissDialog();
                        break;
                }

            }
        });
    }
}
