/*
 * Settings screen: a list of six actions chosen by row position, a push notification switch, a
 * blacklist entry and a logout button. Row clicks open password, feedback and about screens, run
 * an update check against StaticData.versionInfoList, or clear the image caches. The switch reads
 * JPush's stopped state, flips it and saves the new choice under "ClosePush". Logout first asks
 * for confirmation in a popup. It then clears the push registration on the server, stops the
 * background services, resets the static and application user state and restarts at
 * MainTabHostActivity.
 */
package com.garrenia.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.MainTabHostActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.user.CheckRedPacketStatusApi;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.cmchat.CMChat;
import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.FileUtil;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.SwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView lv_showAction;
    /**
     * The index of each entry is the position handled in onItemClick, so reordering this array
     * means changing the switch cases to match.
     */
    private String[] arr = {"修改密码", "修改提现密码", "意见反馈", "关于我们","检查更新","清除缓存"};
    private SettingAdapter adapter;
    private Button btn_exit;
    private LinearLayout liner_blackList;
    private SharedPreferences sharedPreferences;
    private ImageView iv_SwichState;
    private InitUserTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // initView has to run first, because initData sets the adapter on the ListView that
        // initView looks up.
        initView();
        initData();
    }

    public void initView(){
        initTitle();
        lv_showAction=(ListView)findViewById(R.id.lv_showAction);
        liner_blackList=(LinearLayout)findViewById(R.id.liner_blackList);
        iv_SwichState=(ImageView)findViewById(R.id.iv_SwichState);
        btn_exit=(Button)findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        liner_blackList.setOnClickListener(this);
        iv_SwichState.setOnClickListener(this);
        lv_showAction.setOnItemClickListener(this);
        // The switch icon mirrors JPush's state when the screen opens, not a saved preference.
        if(JPushInterface.isPushStopped(this)){
            iv_SwichState.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }else{
            iv_SwichState.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));

        }
    }

    private void initData(){
        adapter = new SettingAdapter(MySettingActivity.this, arr);
        lv_showAction.setAdapter(adapter);
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
    }
    /** 初始化标题*/
    public void initTitle(){
        title = InitUserTitle.getInstance();
        title.initTitle(MySettingActivity.this, "设置");
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent();
        switch (position) {
            case 0://修改密码
                intent.setClass(this, ChangePassWordActivity.class);
                startActivity(intent);
                break;
            case 1://修改提现密码
                CarBeautyApplication instance = CarBeautyApplication.getInstance();
                // An empty string means no withdrawal password is set, so the screen opens with
                // intentType 1 to set one. Any other value, including null (since "".equals(null)
                // is false), gives intentType 2 to change it.
                final String withdrawalPassword=instance.getSelfInfo().get("withdrawalPassword");
                    intent.setClass(this, SetWithDrawPWActivity.class);
                if("".equals(withdrawalPassword)){
                    intent.putExtra("intentType", 1);
                }else{
                    intent.putExtra("intentType", 2);
                }
                startActivity(intent);
                break;
            case 2://意见反馈
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case 3://关于我们
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            case 4://检查更新
                SPUtil.getsharedPreferencesInfo(this,"version",null, new String[]{"nowVersion"}, new String[]{""});
                // An empty version list is reported as already up to date. Otherwise
                // StaticData.checkVersion receives the list and handles the prompt.
                if (StaticData.versionInfoList.size()==0) {
                    Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }else{
                    StaticData.checkVersion(this, StaticData.versionInfoList);
                }
                break;
            case 5://清除缓存
                // Both image loader caches are cleared first. Then the carsocial folder on
                // external storage is deleted, and the toast is shown after both steps.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();

                String imgPath = Environment.getExternalStorageDirectory().toString()+"/carsocial/";
                FileUtil.deleteDirectory(imgPath);
                Toast.makeText(this, "清除完成", Toast.LENGTH_SHORT).show();

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_SwichState://开关按钮
                // The current stopped state decides the direction. The opposite choice is saved
                // under "ClosePush", push is resumed or stopped, and the icon is swapped to match.
                if(JPushInterface.isPushStopped(this)){
                    SPUtil.saveboolean("ClosePush",false);
                    JPushInterface.resumePush(this);
                    iv_SwichState.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
                }else{
                    SPUtil.saveboolean("ClosePush", true);
                    JPushInterface.stopPush(this);
                    iv_SwichState.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                }
                break;
            case R.id.liner_blackList://黑名单
                intent.setClass(this, BlackListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_exit://退出账号
                // The listener only runs when the user confirms in the exit popup. Until then
                // nothing is cleared.
                OpenMyPopuWindow.exitLogin(this, R.id.btn_exit, "您确定要退出车评家?", new View.OnClickListener(){
                    public void onClick(View view) {
                        JSONObject modifyObj = null;
                        try {
                         // Blank registrationid and pushAppId are sent under "info" to the MODINFO
                         // endpoint. This detaches the device from push for the account, and both
                         // callbacks ignore the outcome.
                         modifyObj = new JSONObject();
                        modifyObj.put("registrationid", "");
                        modifyObj.put("pushAppId", "");
						Log.e("TAG","--------modifyObj="+modifyObj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ApiNewPostService apiNewPostService = new ApiNewPostService(new String[]{"info"}, new String[]{modifyObj.toString()}, null, new StaticData.OnCallBackForResponse() {
                            @Override
                            public void onSuccess(JSONObject jsonObj) {
                            }
                            @Override
                            public void onFail(int errCode) {
                            }
                        });
                        apiNewPostService.execute(new String[]{Utils.MODINFO});
                        // Background user work is stopped before the session state is cleared: the
                        // red packet check here, and the heartbeat timer and chat connection
                        // below.
                        CheckRedPacketStatusApi.getInstance().cancelCheck();
                        CMChat.getInstance().uploadPushInfo(1, "");
                        SPUtil.getsharedPreferencesInfo(MySettingActivity.this, "login", null, new String[] { "token" }, new String[]{""});
                        //关闭所有activity
                        CloseActivityClass.exitClient(MySettingActivity.this);
                        OpenMyPopuWindow.dismiss();
                        // The cached self, other and constants info is reset to null, so later
                        // screens do not see the logged-out user's data.
                        StaticData.selfInfo=null;
                        StaticData.otherInfo=null;
                        StaticData.constantsInfo=null;
                        LoadManager.getInstance().stopHeartbeatPacketTimer();
                        CarBeautyApplication.clearSelfInfo();
                        UserIsLoad.setIsLoading(false);
                        HttpClientHelper.setSessionId();
                        StaticData.mainActivitySelect=1;
                        CMChat.getInstance().close();
                        SPUtil.getsharedPreferencesInfo(MySettingActivity.this, "login", null, new String[]{"token"}, new String[]{""});
                        // MainTabHostActivity is started only after the session is reset, so it
                        // opens in a logged-out state. It also starts after
                        // StaticData.mainActivitySelect has been set to 1.
                        Intent intent = new Intent();
                        intent.setClass(MySettingActivity.this, MainTabHostActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

}
