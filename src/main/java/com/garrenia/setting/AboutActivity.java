/*
 * Shows the about screen. onCreate sets the layout and then calls initTitle to put "关于我们" in the
 * title bar, whose back area closes the screen. It then fills the app-name and version views from
 * the PackageManager's entry for this app's own package.
 */
package com.garrenia.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.myview.SwipeBackActivity;

/**
 * 关于我们: the app's name and the installed version, both read from the package info.
 */
public class AboutActivity extends SwipeBackActivity {
    private TextView tv_appName;
    private TextView tv_version;
    private InitUserTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle();
        tv_appName = (TextView) findViewById(R.id.tv_appName);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // This must come after the two findViewById calls: initData writes into tv_appName and
        // tv_version, so calling it earlier would throw a NullPointerException.
        initData();
    }

    /** 初始化标题*/
    public void initTitle() {
        title = InitUserTitle.getInstance();
        title.initTitle(AboutActivity.this, "关于我们");
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initData() {
        PackageManager manager = getPackageManager();
        try {
            // Flags 0 ask for no extra sections; only the label and versionName are read.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            tv_appName.setText(info.applicationInfo.loadLabel(manager));
            tv_version.setText("版本号：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
