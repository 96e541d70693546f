package com.garrenia.chemei;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.homepage.HomePageFragment;
import com.garrenia.chemei.main.service.UnreadMessageService;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.dao.CheMeiRenDatabaseManager;
import com.garrenia.entity.VersionInfo;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面，底部有五个标签页
 */

public class MainTabHostActivity extends FragmentActivity implements View.OnClickListener, Observer, AMapLocationListener {
    private final String TAG = MainTabHostActivity.class.getSimpleName();
    //拍摄切换标志
    public static final int ALBUMS = 1;
    public static final int CAMERA = 2;
    public static final int VIDEO = 3;
    public static final int RETAKE = 4;
    public static boolean mErrorExist = false;
    public static final int UPDATE_FANS_NUMBER = 888888;//修改关注的人数
    public static final int UPDATE_MESSAGE = 898989;//设置消息数量的更新

    private TabHost tabhost;
    private LinearLayout recommendation_layout,//推荐
            community_layout,//社区
            share_layout,//问答
            find_car_layout,
            me_layout,//我的
            message_layout,
            activity_layout;
    private ImageButton recommendation_img,//推荐
            community_img,//社区
            share_img,//问答
            find_car_img,
            me_img,//我的
            activity_img;

    private TextView recommendation_txt,//推荐
            community_txt,//社区
            share_txt,//问答
            find_car_txt,
            me_txt,//我的
            activity_txt;
    private Fragment message_fragment;
    private Fragment me_fragment;
    private HomePageFragment homePage_fragment;
    private ImageView my_is_read;
    private static ImageView message_is_read;
    private long lastPressBackTime = 0;
    private int unReadMessage = 0;
    /**
     * Set in onCreate to the most recently created instance; null before the first onCreate.
     */
    public static Context getContext() {
        return mContext;
    }

    private TextView tx_title;
    private RelativeLayout mainView;
    private FrameLayout layout_bottom_camera;
    private static Context mContext;

    private LocationManagerProxy mLocationManagerProxy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG + "-->", "onCreate");
        mContext = this;

        setContentView(R.layout.main_tabhost);
        CheMeiRenDatabaseManager.createInstance(this);//创建数据库

        Init();
        initFragments();
        //初始化极光推送
        JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        // Push must be initialised before the stored ClosePush preference is applied with stop or
        // resume.
        JPushInterface.init(mContext);     //初始化极光推送
        JPushInterface.clearAllNotifications(getApplicationContext());//进入app时把所有在状态栏的消息清空
        // The stored preference is reapplied on every launch of this screen.
        boolean closePush = SPUtil.getBoolean("ClosePush");
        if (closePush) {
            JPushInterface.stopPush(mContext);
        } else {
            JPushInterface.resumePush(mContext);//恢复推送
        }
        // Keeps at most 5 notifications in the status bar.
        JPushInterface.setLatestNotificationNumber(mContext, 5); // 设置能够显示的通知最大条数
        // Registered after Init, so the badge views exist by the time an update arrives.
        UnreadMessageService.getInstance().addObserver(this);

        //版本检测
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            getVersion(version, "16");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LoadManager.getInstance().CreatePicToshare(mContext);
    }

    /**
     * 检查版本更新
     */
    public void getVersion(String version, String clientType) {
        // Each call replaces the shared list, so earlier results are dropped. If the response has
        // no "version" array, the JSONException skips checkVersion entirely.
        StaticData.versionInfoList = new ArrayList<VersionInfo>();

        String[] params = {"version", "clientType"};
        String[] values = {version, clientType};

        StaticData.OnCallBackForResponse onCallBack = new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                Log.i("--jsonObj-->", "-->" + jsonObj);
                //把数据保存起来
                try {
                    // Entries are appended in array order before checkVersion reads the whole
                    // list.
                    JSONArray versionsArray = jsonObj.getJSONArray("version");
                    for (int i = 0; i < versionsArray.length(); i++) {
                        VersionInfo versionInfo = new VersionInfo();
                        versionInfo.parseData(versionsArray.getJSONObject(i));
                        StaticData.versionInfoList.add(versionInfo);
                    }
                    StaticData.checkVersion(MainTabHostActivity.this, StaticData.versionInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("--jsonObj-->", "-->" + StaticData.versionInfoList.toString());
            }

            @Override
            public void onFail(int errCode) {
            }
        };

        ApiNewPostService apiNewService = new ApiNewPostService(params, values, null, onCallBack);
        apiNewService.execute(Utils.GET_VERSION);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // 注意设置合适的定位时间的间隔，为了减少电量消耗或网络流量消耗，
        // 并且在合适时间调用removeUpdates()方法来取消定位请求；
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    /**
     * 初始化组件
     */
    private void Init() {
        mainView = (RelativeLayout) findViewById(R.id.main_view);
        tx_title = (TextView) findViewById(R.id.tx_title);
        recommendation_layout = (LinearLayout) findViewById(R.id.recommendation_layout);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        find_car_layout = (LinearLayout) findViewById(R.id.find_car_layout);
        community_layout = (LinearLayout) findViewById(R.id.community_layout);
        activity_layout = (LinearLayout) findViewById(R.id.activity_layout);
        me_layout = (LinearLayout) findViewById(R.id.me_layout);
        message_layout = (LinearLayout) findViewById(R.id.message_layout);

        recommendation_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        find_car_layout.setOnClickListener(this);
        community_layout.setOnClickListener(this);
        activity_layout.setOnClickListener(this);
        me_layout.setOnClickListener(this);
        message_layout.setOnClickListener(this);

        recommendation_img = (ImageButton) findViewById(R.id.recommendation_img);
        share_img = (ImageButton) findViewById(R.id.share_img);
        find_car_img = (ImageButton) findViewById(R.id.find_car_img);
        community_img = (ImageButton) findViewById(R.id.community_img);
        activity_img = (ImageButton) findViewById(R.id.activity_img);
        me_img = (ImageButton) findViewById(R.id.me_img);
        recommendation_img.setOnClickListener(this);
        share_img.setOnClickListener(this);
        find_car_img.setOnClickListener(this);
        community_img.setOnClickListener(this);
        activity_img.setOnClickListener(this);
        me_img.setOnClickListener(this);

        recommendation_txt = (TextView) findViewById(R.id.recommendation_txt);
        share_txt = (TextView) findViewById(R.id.share_txt);
        find_car_txt = (TextView) findViewById(R.id.find_car_txt);
        community_txt = (TextView) findViewById(R.id.community_txt);
        activity_txt = (TextView) findViewById(R.id.activity_txt);
        me_txt = (TextView) findViewById(R.id.me_txt);
        recommendation_txt.setOnClickListener(this);
        share_txt.setOnClickListener(this);
        find_car_txt.setOnClickListener(this);
        community_txt.setOnClickListener(this);
        activity_txt.setOnClickListener(this);
        me_txt.setOnClickListener(this);

        my_is_read = (ImageView) findViewById(R.id.my_is_read);
        message_is_read = (ImageView) findViewById(R.id.message_is_read);
        layout_bottom_camera = (FrameLayout) findViewById(R.id.layout_bottom_camera);

        // Measuring with UNSPECIFIED gives the layout its natural size before the first layout
        // pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout_bottom_camera.measure(w, h);

        //定位
        initLocation();
    }

    /**
     * 初始化界面
     */
    private void initFragments() {
        tabhost = (TabHost) findViewById(android.R.id.tabhost);
        tabhost.setup();

        // Tab indices follow the order added: recommendation 0, community 1, share 2, activity 3,
        // me 4.
        tabhost.addTab(tabhost.newTabSpec("recommendation").setIndicator("recommendation").setContent(R.id.recommendation_fragment));
        tabhost.addTab(tabhost.newTabSpec("community").setIndicator("community").setContent(R.id.community_fragment));
        tabhost.addTab(tabhost.newTabSpec("share").setIndicator("share").setContent(R.id.share_fragment));
        tabhost.addTab(tabhost.newTabSpec("activity").setIndicator("activity").setContent(R.id.discover_fragment));
        tabhost.addTab(tabhost.newTabSpec("me").setIndicator("me").setContent(R.id.me_fragment));

        FragmentManager fm = this.getSupportFragmentManager();
        // These fragments come from the layout by container id, so they must be declared in
        // main_tabhost.
        homePage_fragment = (HomePageFragment) fm.findFragmentById(R.id.recommendation_fragment);
        message_fragment = fm.findFragmentById(R.id.discover_fragment);
        me_fragment = fm.findFragmentById(R.id.me_fragment);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab tag under the key "tab".
        outState.putString("tab", tabhost.getCurrentTabTag()); //save the tab selected
    }

    /**
     * 未读消息变化的回调
     */
    @Override
    public void update(Observable observable, Object data) {
        updateUnreadCount();
    }

    /**
     * 更新未读信息
     */
    private void updateUnreadCount() {
        UnreadMessageService unreadService = UnreadMessageService.getInstance();
        int greet = unreadService.getGreet();
        int comment = unreadService.getComment();
        int praise = unreadService.getPraise();
        int sys = unreadService.getSys();
        unreadService.getAttention();
        int fan = unreadService.getFan();
        int visit = unreadService.getVisit();
        Log.e("TAG", "---------------tabhost---通知update----greet + sys + comment=" + (greet + sys + comment));

        // The "me" badge reflects praise, fan and visit counts only. For example, 0 + 0 + 1 shows
        // it, and all zeros hides it.
        if (praise + fan + visit > 0) {
            my_is_read.setVisibility(View.VISIBLE);
        } else {
            my_is_read.setVisibility(View.INVISIBLE);
        }
        RefreshUnreadMessage();
    }

    /**
     * Static so other screens can refresh the message dot. The null check covers calls made before
     * any instance has run Init.
     */
    public static void RefreshUnreadMessage() {
        //更新消息系统通知和评论的是否已读
        if (message_is_read != null) {
            UnreadMessageService unreadService = UnreadMessageService.getInstance();
            int comment = unreadService.getComment();
            int sys = unreadService.getSys();
            boolean isReadMessage = LoadManager.getInstance().refreshUnreadMessageDb();
            // The dot shows if any comment or system count is nonzero, or if the database reports
            // unread items. For example, 0 + 0 with the database flag true still shows it.
            if (comment + sys > 0 || isReadMessage) {
                message_is_read.setVisibility(View.VISIBLE);
            } else {
                message_is_read.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the message dot without checking any counts.
     */
    public static void updateUnreadMessageVisible() {
        if (message_is_read != null) {
            message_is_read.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 底部标签点击
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.recommendation_img:
            case R.id.recommendation_txt:
            case R.id.recommendation_layout:

                // Index 0 is "recommendation" because it was added first. The red point is
                // refreshed only when arriving from another tab, not on a repeated tap.
                if (tabhost.getCurrentTab() != 0) {
                    homePage_fragment.refreshSubscribeRedPointStatus();
                }
                tabhost.setCurrentTabByTag("recommendation");
                // All tabs are reset to the gray style first, and then only the chosen one is
                // highlighted. Swapping these two steps would undo the highlight.
                defaultTabhost();
                recommendation_img.setBackgroundResource(R.drawable.home_onclick);
                recommendation_txt.setTextColor(getResources().getColor(R.color.text_orange));
                TCAgent.onEvent(mContext,"首页-点击");
                break;

            case R.id.share_img:
            case R.id.share_txt:
            case R.id.share_layout:
                // Tabs other than home need a logged-in user. Otherwise the login screen opens,
                // the current tab stays, and the click event is still recorded.
                if (UserIsLoad.isLoading()) {
                    tabhost.setCurrentTabByTag("share");
                    defaultTabhost();
                    share_img.setBackgroundResource(R.drawable.find_car_onclick);
                    share_txt.setTextColor(getResources().getColor(R.color.text_orange));
                } else {
                    UserIsLoad.intentLogin(MainTabHostActivity.this);
                }
                TCAgent.onEvent(mContext,"问答-点击");
                break;

            case R.id.community_img:
            case R.id.community_txt:
            case R.id.community_layout:
                if (UserIsLoad.isLoading()) {
                    tabhost.setCurrentTabByTag("community");
                    defaultTabhost();
                    community_img.setBackgroundResource(R.drawable.message_oncliclk);
                    community_txt.setTextColor(getResources().getColor(R.color.text_orange));
                } else {
                    UserIsLoad.intentLogin(MainTabHostActivity.this);
                }
                TCAgent.onEvent(mContext,"社区-点击");
                break;
            case R.id.activity_img:
            case R.id.activity_txt:
            case R.id.activity_layout:
            // The message entry opens the tag "activity" tab, whose content is discover_fragment
            // (held as message_fragment).
            case R.id.message_layout:
                if (UserIsLoad.isLoading()) {
                    tabhost.setCurrentTabByTag("activity");
                    // TabHost only switches which content view is visible, so this fragment gets
                    // no hide/show callback from the switch. It is told by hand instead.
                    message_fragment.onHiddenChanged(false);
                    defaultTabhost();
                    activity_img.setBackgroundResource(R.drawable.find_onclick);
                    activity_txt.setTextColor(getResources().getColor(R.color.text_orange));
                    // Opening the message tab clears the local unread count.
                    unReadMessage = 0;
                } else {
                    UserIsLoad.intentLogin(MainTabHostActivity.this);
                }
                TCAgent.onEvent(mContext,"消息-点击");
                break;
            case R.id.me_img:
            case R.id.me_txt:
            case R.id.me_layout:
                if (UserIsLoad.isLoading()) {
                    tabhost.setCurrentTabByTag("me");
                    // Same reason as the message tab: the switch alone does not notify this
                    // fragment.
                    me_fragment.onHiddenChanged(false);
                    defaultTabhost();
                    me_img.setBackgroundResource(R.drawable.my_onclick);
                    me_txt.setTextColor(getResources().getColor(R.color.text_orange));
                } else {
                    UserIsLoad.intentLogin(MainTabHostActivity.this);
                }
                TCAgent.onEvent(mContext,"我的-点击");
                break;
        }
    }

    /**
     * 对话框按钮监听，确定时关闭界面
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    MainTabHostActivity.this.finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges are recomputed on each resume, since counts may change while another screen is in
        // front.
        updateUnreadCount();

        //需要切回首页时
        if (StaticData.mainActivitySelect == 1) {
            StaticData.mainActivitySelect = 0;
            tabhost.setCurrentTabByTag("recommendation");
            defaultTabhost();
            recommendation_img.setBackgroundResource(R.drawable.home_onclick);
            recommendation_txt.setTextColor(getResources().getColor(R.color.text_orange));
        }


    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            // Both unregisters this listener and releases the proxy. The field is then nulled so a
            // second call does nothing.
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Location is started only from Init in onCreate, so after a pause and resume no new
        // request is made. At most one fix is taken per activity creation.
        stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only while a user is logged in.
        if (UserIsLoad.isLoading()) {
            HttpClientHelper.setSessionId();
        }
        // The unread service is a singleton. Removing the observer stops it from calling update on
        // this destroyed activity's views.
        UnreadMessageService.getInstance().deleteObserver(this);
    }


    private void defaultTabhost() {
        recommendation_img.setBackgroundResource(R.drawable.home);
        community_img.setBackgroundResource(R.drawable.message);
        share_img.setBackgroundResource(R.drawable.find_car);
        activity_img.setBackgroundResource(R.drawable.find);
        me_img.setBackgroundResource(R.drawable.my);
        find_car_img.setBackgroundResource(R.drawable.find_car);

        recommendation_txt.setTextColor(getResources().getColor(R.color.tab_gray));
        community_txt.setTextColor(getResources().getColor(R.color.tab_gray));
        share_txt.setTextColor(getResources().getColor(R.color.tab_gray));
        find_car_txt.setTextColor(getResources().getColor(R.color.tab_gray));
        activity_txt.setTextColor(getResources().getColor(R.color.tab_gray));
        me_txt.setTextColor(getResources().getColor(R.color.tab_gray));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            long pressTime = currentTime - lastPressBackTime;
            lastPressBackTime = System.currentTimeMillis();
            // The gap is measured against the previous press before lastPressBackTime is
            // overwritten. A second Back within 3000 ms ends the whole process. The first press
            // after launch compares against 0, so it always falls through to the toast.
            if (pressTime < 3000) {
                System.exit(0);
            }
            Toast.makeText(this, " 再按一次退出车评家", Toast.LENGTH_SHORT).show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only error code 0 counts as a usable fix. Anything else leaves the stored coordinates
        // untouched.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            //获取纬度
            Double geoLat = amapLocation.getLatitude();
            //获取经度
            Double geoLng = amapLocation.getLongitude();

            // Coordinates are stored globally whether or not a user is logged in. Only the upload
            // below depends on login.
            Configuration.gotGeo = true;
            Configuration.geoLat = geoLat;
            Configuration.geoLng = geoLng;

            if (UserIsLoad.isLoading()) {
                // 提交用户坐标
                final String[] params = {"longitude", "latitude"};
                // Numbers become decimal strings by concatenation, for example 116.4 becomes
                // "116.4".
                final String[] values = {geoLng + "", geoLat + ""};

                ApiNewPostService apiService = new ApiNewPostService(params, values, null, new StaticData.OnCallBackForResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {

                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
                apiService.execute(Utils.URL_SUBMIT_LOCATION);
            }
        }
    }
}
