/*
 * Opens the in-app mall: it registers the signed-in user with the Youzan SDK and loads the mall
 * page in a WebView through a YouzanBridge, but only after registration succeeds. Both the title
 * back button and the system back key first try bridge.pageGoBack to step back in web history, and
 * close the screen only when that is not possible.
 */
package com.garrenia.chemei.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

import java.util.Map;

public class YouZanMallActivity extends Activity{
    private WebView webView;
    private YouzanBridge bridge;
    private InitUserTitle userTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan_mall);
        initView();
        initData();
    }
    public void initView(){
        userTitle= InitUserTitle.getInstance();
        userTitle.initTitle(this,"商城");
        userTitle.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only when there is no bridge or the web page has no earlier page to
                // return to.
                if (bridge == null || !bridge.pageGoBack()) {
                    finish();
                }
            }
        });
        webView= (WebView) findViewById(R.id.webView);
        // The bridge wraps webView, so webView must be looked up before initBridge runs.
        initBridge();

    }
    private void initBridge() {
        bridge = YouzanBridge.build(YouZanMallActivity.this, webView).create();
    }

    public void initData(){
        Map<String, String> userInfo = CarBeautyApplication.getSelfInfo();
        // Without a signed-in user's info the screen closes and nothing is loaded.
        if (userInfo == null) {
            finish();
        } else {
            // The user id prefix defaults to "userId". If Utils.AllLOGIN split on "/" has at least
            // three parts, the last four characters of the third part are used instead; that part
            // needs at least four characters, or substring throws.
            String[] temp = Utils.AllLOGIN.split("/");
            String userIdHead="userId";
            if (3 <= temp.length) {
                String x=temp[2];
                 userIdHead=x.substring(x.length()-4,x.length());
            }

            YouzanUser user = new YouzanUser();
            user.setUserId(userIdHead+userInfo.get("userId"));
            user.setAvatar(userInfo.get("smallIcon"));
            // Gender must be a numeric string; a missing or non-numeric value throws
            // NumberFormatException.
            user.setGender(Integer.parseInt(userInfo.get("gender")));
            user.setNickName(userInfo.get("nickName"));
            user.setTelephone(userInfo.get("phone"));
            user.setUserName(userInfo.get("nickName"));
            //有赞商城注册
            YouzanSDK.asyncRegisterUser(user, new OnRegister() {
                @Override
                public void onSuccess() {
                    webView.loadUrl("https://wap.koudaitong.com/v2/feature/i6fpet0");
                }

                @Override
                public void onFailed(QueryError queryError) {
                    ToastUnityHelper.toastShortShow(YouZanMallActivity.this,queryError.getMsg());
                    finish();
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        if (bridge == null || !bridge.pageGoBack()) {
            super.onBackPressed();
        }
    }
}
