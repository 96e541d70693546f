/*
 * Collects a new user's profile (avatar, nickname, gender, birthday and location) and submits it
 * with the device id to a server endpoint. Every registered click goes through one switch that
 * opens a choice dialog, a date picker, the city picker or the photo capture-and-crop flow, and
 * results from other screens come back through onActivityResult, which stores them in fields. A
 * cropped avatar is checked against a third of the screen width, scaled, saved as a small copy,
 * and both images are uploaded on a background thread. Submitting runs checkPerfect and then
 * initListData, which validate in a fixed order and post the form with the small image; on success
 * the returned profile is stored, the login page opens and this screen finishes.
 */
package com.garrenia.loginPage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.CitySelect.City;
import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.car.ChooseCarActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.fragment.PerfectMsgFragment;
import com.garrenia.helper.DateTimerSelect;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.MyDialogDataLinstenner;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.helper.WebHelperResponse;
import com.garrenia.myview.MyDialog;
import com.garrenia.myview.MyDialogToast;
import com.garrenia.myview.SwipeBackFragmentActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's SdCardPath check flags literal /sdcard paths, which the static block and setPicToView
 * use; this silences it for the whole class.
 */
@SuppressLint("SdCardPath")
public class PerfectSelfMsgActivity extends SwipeBackFragmentActivity implements View.OnClickListener {

    private static final String TAG = "PerfectSelfMsgActivity";
    private List<NameValuePair> relogin;

    private List<NameValuePair> rigistList;

    private PerfectMsgFragment msgFragment;
    private SharedPreferences sharedPreferences;

    // 随后的UI
    private ImageView imageView_choose_picture;
    private TextView sex_choose_text;

    private EditText editText_perfect_nickname;
    private TextView birthday_choose_text;
    private TextView city_choose_text;
    private TextView tv_commit;
    /**
     * Initialised when the instance is built, so callbacks and anonymous classes can use it as the
     * Context for the sensitive-word check and analytics events.
     */
    private Context mcontext = this;

    private AlertDialog dialog;
    private String birthday;
    private DateTimerSelect dateTimerSelect;
    /**
     * Stays "0" unless the car chooser returns with CHOOSECAR as both request and result code.
     */
    private String carId = "0";
    // 随后选择的个人信息
    private String local_ImageUrl;

    private String smallIcon;
    private String iCon;
    private String hasUserData;
    // 上传的数据
    private int sex = -1;
    private String nickName;
    /**
     * JSON text with "province" and "city" keys, set to a fixed default in initData and replaced
     * when a city is picked; the submitted request reads the City object, not this string.
     */
    private String yourLocation;
    private String accountId;
    /**
     * Created with the activity, so posted runnables run on the thread that built it; onDestroy
     * sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * Read from the intent; its values "1" to "4" pick which analytics event is sent after a
     * successful submit.
     */
    private String platform = "";

    /**
     * Empty means no usable avatar yet; initListData refuses to submit while it is empty, and
     * setPicToView fills it with the saved small file's path.
     */
    private String small_iconUrl = "";

    // 该标记的作用表示，进行第几次任务的流程
    private int next = 0;
    // 该标记的作用表示，判断是新用户还是老用户
    private boolean isRegister = false;
    // 上一个页面传递过来的Token
    private String token;
    /**
     * Null until CitySelectActivity returns one; it is sent back to the picker as the current
     * choice and must be non-null to submit.
     */
    private City city;

    private InitUserTitle title;

    private WebHelperResponse WebResponse;

    /**
     * Request codes shared with TakePhotoHelp: camera results (2) lead to a crop, crop results (4)
     * lead to setPicToView; the city picker uses the literal 1.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;
    private static final int PHOTO_REQUEST_CUT = 4;// 结果
    private static final int CHOOSECAR = 5;
    private LinearLayout liner_sex_choose_text;
    private LinearLayout liner_birthday_choose_text;
    private LinearLayout liner_city_choose_text;
    /**
     * Directory prefix from a string resource, trimmed, to which "temp.jpg" is appended when
     * checking for and naming the cropped file.
     */
    private String myLocalUrl;
    private String imageUrl;
    /**
     * 创建存放相机产生的原始照片的文件夹
     */
    static {
        // Runs once when the class loads and only if external storage is mounted; mkdirs also
        // creates missing parent folders.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filename = "/sdcard/photograph/me/";
            File file = new File(filename);
            file.mkdirs();// 创建照片的存储目录
        }

    }

    /**
     * 显示裁剪后的头像，尺寸足够时生成小图并上传
     */
    private void setPicToView() {
        imageUrl = myLocalUrl + "temp.jpg";
        Bitmap bm = BitmapFactory.decodeFile("/sdcard/photograph/me/temp.jpg");
        if (bm != null) {
            // The division is done on ints before widening, so a 1080 or 1081 pixel wide screen
            // both give a 360 pixel minimum.
            float width = this.getResources().getDisplayMetrics().widthPixels / 3;
            // Either side below the minimum rejects the picture: with a 360 threshold, 400x300
            // fails because of its height, and local_ImageUrl is cleared.
            if (bm.getWidth() < width || bm.getHeight() < width) {
                local_ImageUrl = null;
                MyDialogToast.showToast(this, "你选择的图片尺寸太小");
            } else {
                local_ImageUrl = "/sdcard/photograph/me/temp.jpg";
                // The scaled bitmap replaces bm, so the preview and the saved small file both use
                // the result of the zoom helper.
                bm = ImageThumbnail.PicZoom512(bm, 512);
                // The returned path becomes small_iconUrl, which uploadMyPicture sends and
                // initListData attaches to the final request.
                small_iconUrl = SDkSavaHelper.savaAsMypicture(bm, "tempsmall.jpg", this.getResources().getString(R.string.mypic));
                imageView_choose_picture.setImageBitmap(bm);
                if (local_ImageUrl != null) {
                    // Upload starts right after the preview is shown, before the user presses
                    // submit.
                    uploadMyPicture();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pefect_main);
        myLocalUrl = this.getResources().getString(R.string.mypic).trim();
        InitView();
        initData();
    }

    private void initData() {
        // Private "login" preferences; the shown methods open them but do not read or write keys.
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        token = this.getIntent().getStringExtra("token");
        // Defaults to false when the caller does not pass the extra.
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        relogin = new ArrayList<NameValuePair>();
        accountId = getIntent().getStringExtra("accountId");
        platform = getIntent().getStringExtra("platform");
        rigistList = new ArrayList<NameValuePair>();

        // 拼凑当前的的位置
        JSONObject object = new JSONObject();
        // Default location used until the city picker returns; it is JSON so it matches the form
        // built in onActivityResult.
        try {
            object.put("province", "上海");
            object.put("city", "徐汇区");
            yourLocation = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void InitView() {
        initTitle();
        imageView_choose_picture = (ImageView) findViewById(R.id.imageView_choose_picture);
        sex_choose_text = (TextView) findViewById(R.id.sex_choose_text);
        editText_perfect_nickname = (EditText) findViewById(R.id.editText_perfect_nickname);
        birthday_choose_text = (TextView) findViewById(R.id.birthday_choose_text);
        city_choose_text = (TextView) findViewById(R.id.city_choose_text);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        liner_sex_choose_text = (LinearLayout) findViewById(R.id.liner_sex_choose_text);
        liner_birthday_choose_text = (LinearLayout) findViewById(R.id.liner_birthday_choose_text);
        liner_city_choose_text = (LinearLayout) findViewById(R.id.liner_city_choose_text);
        tv_commit.setOnClickListener(this);
        liner_sex_choose_text.setOnClickListener(this);
        liner_city_choose_text.setOnClickListener(this);
        imageView_choose_picture.setOnClickListener(this);
        liner_birthday_choose_text.setOnClickListener(this);
    }

    public void initTitle() {
        // The title helper is a shared instance bound to this activity here; its back area closes
        // the screen without saving anything.
        title = InitUserTitle.getInstance();
        title.initTitle(PerfectSelfMsgActivity.this, "完善资料");
        title.ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * The chosen text comes back through getMydialogData and is posted to the handler so the label
     * and the sex field change on the handler's thread.
     */
    public void showAlert(String tag, String[] strings, String key) {
        MyDialog.showDialog(PerfectSelfMsgActivity.this, strings, new MyDialogDataLinstenner() {

            @Override
            public void getMydialogData(final String data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("TAG", "------------------------data=" + data);
                        // Only "男" and "女" set sex (1 and 0); any other chosen text is still
                        // written to the label but leaves sex unchanged, so -1 stays -1.
                        if (data.equals("男")) {
                            sex = 1;
                        } else if (data.equals("女")) {
                            sex = 0;
                        }
                        sex_choose_text.setText(data);
                    }
                });

            }

            @Override
            public void getMydialogData(List<String> data) {

            }
        }, key);

    }

    @Override
    public void onClick(View v) {

        btnOnclick(v);
    }

    @SuppressWarnings("deprecation")
    public void btnOnclick(View view) {
        switch (view.getId()) {

        case R.id.imageView_choose_picture:// 选择头像
            // Both request codes are handed over so camera and crop results come back to
            // onActivityResult under PHOTO_REQUEST_TAKEPHOTO and PHOTO_REQUEST_CUT.
            TakePhotoHelp.choosePhotoWithPop(R.id.imageView_choose_picture, PerfectSelfMsgActivity.this, false, 512, PHOTO_REQUEST_CUT,PHOTO_REQUEST_TAKEPHOTO);
            break;

        case R.id.liner_sex_choose_text:// 选择性別
            String[] str = { "男", "女" };
            showAlert(Utils.MODINFO, str, "男");
            break;

        case R.id.liner_birthday_choose_text:// 选择生日
            OpenMyPopuWindow.chooseTime(PerfectSelfMsgActivity.this, R.id.liner_birthday_choose_text, "631167132",new IResponseDataListener() {

                @Override
                public void responseData(String data) {
                    // The picked date is converted with getStringToDate and stored as text; the
                    // age is computed from that same text.
                    String dataString = String.valueOf(DateUtil.getStringToDate(data));
                    birthday = dataString;
                    String age = DateUtil.getAge(dataString);
                    // Under 18 clears birthday so initListData will refuse to submit; for example
                    // an age of "17" shows the warning, while "25" sets the label to "25岁".
                    if (Integer.valueOf(age) < 18) {
                        birthday = "";
                        Toast.makeText(PerfectSelfMsgActivity.this, "您的年龄不能小于18岁", Toast.LENGTH_SHORT).show();
                    } else {
                        birthday_choose_text.setText(age + "岁");
                        Log.i("-HH-->", birthday);
                    }
                }

            });

            break;

        case R.id.liner_city_choose_text:// 选择城市
            Intent in = new Intent(this, CitySelectActivity.class);
            // The current city is passed so the picker can show it; it is null on the first open.
            in.putExtra("city", city);
            startActivityForResult(in, 1);
            break;

        case R.id.tv_commit:// 提交注册

            checkPerfect();

            break;

        case R.id.imageView_perfect_back:// 返回
            finish();
            break;

        case R.id.linear_perfect_feeling:// 情感状况
            String[] arr = { "单身", "恋爱", "貌似恋爱", "已婚", "分居", "离异" };
            showAlert(Utils.MODINFO, arr, "已婚");
            break;
        case R.id.linear_perfect_yourcar://车辆信息
            Intent intent = new Intent(PerfectSelfMsgActivity.this,ChooseCarActivity.class);
            startActivityForResult(intent, CHOOSECAR);
            break;
        default:
            break;

        }
    }

    /**
     * Checks nickname and gender first, showing a toast and stopping at the first missing one; the
     * remaining checks and the request happen in initListData.
     */
    private void checkPerfect() {
        /* 判断是否填写了信息 */
        nickName = editText_perfect_nickname.getText().toString().trim();
        if (nickName == null || nickName.equals("")) {
            MyDialogToast.showToast(PerfectSelfMsgActivity.this, "昵称不可为空");
            return;
        }

        if (sex == -1) {
            MyDialogToast.showToast(PerfectSelfMsgActivity.this, "您还没选择性别");
            return;
        }

        /* 创建初始化的list集合 */
        initListData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "----------------onActivityResult");
        Log.e(TAG, "----------------requestCode="+requestCode);
        Log.e(TAG, "----------------resultCode="+resultCode);
        // 选择城市
        if (requestCode == 1 && resultCode == CitySelectActivity.CITY_SELECT_RESULT_CODE) {
            // Replaces the previous city; the label text and yourLocation are rebuilt from it.
            city = (City) data.getParcelableExtra("city");
            String locationCity = city.getProvince()+city.getCity();
            Log.e(TAG, "----------------locationCity="+locationCity);
            // Skipped only when both province and city are empty.
            if(!locationCity.equals("")){
               // When the city name starts with the province (for example province "北京", city
               // "北京市"), only the province is shown and both values are trimmed; otherwise the
               // label shows both names joined and the values are stored untrimmed.
               if(city.getCity().startsWith(city.getProvince())){
                   JSONObject object = new JSONObject();
                   try {
                       object.put("province", city.getProvince().trim());
                       object.put("city", city.getCity().trim());
                       yourLocation = object.toString();
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   city_choose_text.setText(city.getProvince());
               } else{
                   city_choose_text.setText(locationCity);
                   JSONObject object = new JSONObject();
                   try {
                       object.put("province", city.getProvince());
                       object.put("city", city.getCity());
                       yourLocation = object.toString();
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
            }
        }
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (resultCode == RESULT_OK) {
                if (resultCode == RESULT_OK) {
                    // A finished camera shot goes straight to cropping, whose result returns under
                    // PHOTO_REQUEST_CUT.
                    TakePhotoHelp.startPhotoZoom(this, 500, PHOTO_REQUEST_CUT);
                }
            }
        }
        if (requestCode == PHOTO_REQUEST_CUT) {
            if (resultCode == RESULT_OK) {
                // If no cropped file exists yet but the result carries a picture Uri, a circular
                // crop is started that writes into this file under the same request code, so this
                // branch runs again; the return keeps setPicToView from reading the file before
                // that second crop finishes.
                File file = new File(myLocalUrl + "temp.jpg");
                if (!file.exists()) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        TakePhotoHelp.startPhotoZoomCir(this, 0, PHOTO_REQUEST_CUT, uri, Uri.fromFile(file));
                        return;
                    }
                }
                setPicToView();
            }
        }
        //选择车辆信息
        if(requestCode==CHOOSECAR&&resultCode==CHOOSECAR){
            // carId and the car name come from the chooser's result extras.
            this.carId=data.getStringExtra("carId");
            String carName = data.getStringExtra("carName");
            msgFragment.setPerfect_yourcar(carName);
        }
    }

    /**
     * next is 1 while uploading, becomes 3 only when both responses have err "0", and 0 when the
     * server reports an error; a null response or an exception leaves it at 1 and the icon URLs
     * unset.
     */
    private void uploadMyPicture() {
        next = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                   // Uploads run one after the other on the worker thread, small image first; each
                   // response's "data" field is itself JSON text holding the "url".
                   String smallresponse = HttpClientHelper.uploadFileIsOk(Utils.SMALLICON, small_iconUrl);
                   String bigresponse = HttpClientHelper.uploadFileIsOk(Utils.ICON, local_ImageUrl);
                    if (smallresponse == null || bigresponse == null) {
                        return;
                    }
                    JSONObject object_small = new JSONObject(smallresponse);
                    JSONObject object_big = new JSONObject(bigresponse);
                    if (object_small.getString("err").equals("0")&&object_big.getString("err").equals("0")) {
                        JSONObject small_data = new JSONObject(object_small.getString("data"));
                        JSONObject big_data = new JSONObject(object_big.getString("data"));
                        smallIcon = small_data.getString("url");
                        iCon = big_data.getString("url");
                        next = 3;
                    } else {
                        next = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Checks run in this order and stop at the first failure: birthday, avatar, nickname length,
     * city, then sensitive words; a nickname such as "A" passes checkPerfect but fails here.
     */
    private void initListData() {

        if (birthday == null || birthday.equals("")) {
            MyDialogToast.showToast(PerfectSelfMsgActivity.this, "出生年月不可为空");
            return;
        }
        /* 头像上传 */
        List<HttpUploadFileInfo> files = new ArrayList<HttpUploadFileInfo>();
        HttpUploadFileInfo file;
        // The request carries the local small image file under the part name "myfile", not the
        // URLs obtained by uploadMyPicture.
        if ("".equals(small_iconUrl)) {
            MyDialogToast.showToast(PerfectSelfMsgActivity.this,"头像不可为空");
            return;
        } else {
            file = new HttpUploadFileInfo();
            file.fileName = "myfile";
            file.fileType = "image/jpg";
            file.filePath = small_iconUrl;
            files.add(file);
        }
        
        // Length is counted in chars after the trim done in checkPerfect, so two Chinese
        // characters are enough.
        if(nickName.length()<2){
            ToastUnityHelper.toastShortShow(this, "名字不能少于两个字符");
            return;
        }
        if(city==null){
            ToastUnityHelper.toastShortShow(this, "所在地不能为空");
            return;
        }
        
        // When the nickname contains a sensitive word the submit stops here; any message to the
        // user comes from LoadManager.
        if (LoadManager.getInstance().isSensitiveWords(nickName,mcontext)) {
            return;
        }
        
        String deviceId = CarBeautyApplication.getInstance().GetDeviceId();
        
        
        // Keys and values are parallel arrays matched by index; gender is sent as "1" or "0", and
        // province and city come from the picked City object.
        ApiNewPostService postService = new ApiNewPostService(new String[]{"deviceId","gender","nickName","birthday","province","city"}, new String[]{deviceId,sex+"",nickName,birthday,city.getProvince(),city.getCity()}, files, new StaticData.OnCallBackForResponse() {
            
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // 初始化信息
                CarBeautyApplication.initSelfInfo(jsonObj);
                // On success the login page opens with perfectMesg set and goes on to the main tabs, and this screen finishes.
                Intent intent = new Intent(PerfectSelfMsgActivity.this,MainLoginPage.class);
                intent.putExtra("perfectMesg", true);
                intent.putExtra("isClosed", false);
                startActivity(intent);
                //跳转到首页
                TCAgent.onEvent(mcontext, "首次登陆首页");
                // Each platform code maps to its own analytics event; any other value sends only
                // the first-login event.
                if (platform.equals("1")) {
                    TCAgent.onEvent(mcontext, "完善资料-SELF");
                } else if (platform.equals("2")) {
                    TCAgent.onEvent(mcontext, "完善资料-WEIXIN");
                } else if (platform.equals("3")) {
                    TCAgent.onEvent(mcontext, "完善资料-QQ");
                } else if (platform.equals("4")) {
                    TCAgent.onEvent(mcontext, "完善资料-WEIBO");
                }
                finish();
            }
            
            @Override
            public void onFail(int errCode) {
                
            }
        });
        // The dialog and toast options are set before execute, which receives the endpoint as its
        // only argument.
        postService.showDialog(this);
        postService.isShowToast();
        postService.execute(new String[]{Utils.FRIST_ENTER});

    }

 

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references held by the activity once it is destroyed.
        handler = null;
        if (rigistList != null) {
            rigistList = null;
        }

        if (city != null) {
            city = null;
        }
        if (dateTimerSelect != null) {
            dateTimerSelect = null;
        }
    }

    private void skipMainActivity() {
        // finish only schedules the close, so the main tab screen still starts after it.
        finish();
        Intent intent = new Intent(this, MainTabHostActivity.class);
        startActivity(intent);
    }
}
