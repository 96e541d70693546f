/*
 * Collects a "talent" verification application (name, phone, ID number, email, vehicle details and
 * a description) and uploads it. initView binds the fields, wires the back button and the submit
 * button, and attaches a length watcher with a counter to the description box. Submitting checks
 * that all six fields are non-empty, then posts them with authType "2" behind a progress dialog.
 * On success it writes expertStatus "4" into the application's self info, shows a toast and
 * closes. On failure it only shows a toast.
 */
package com.garrenia.chemei.me;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.me.adapter.MaxLengthWatcher;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import org.json.JSONObject;

public class TalentAuthenticateActivity extends BaseActivity implements View.OnClickListener{

    private InitUserTitle initUserTitle;
    private EditText tv_name;
    private EditText tv_phoneNumber;
    private EditText Identity_edittext;
    private EditText tv_email;
    private EditText tv_vehicles;
    private EditText content_edit_text;
    private TextView text_number;
    private TextView commit_authenticate;

    public TalentAuthenticateActivity() {
        super(R.layout.activity_talent_authenticate);
    }

    @Override
    public void initView() {
        //初始化头部
        initUserTitle = InitUserTitle.getInstance();
        initUserTitle.initTitle(this, "达人认证");
        //姓名
        tv_name = (EditText)findViewById(R.id.tv_name);
        //编辑电话号码
        tv_phoneNumber = (EditText)findViewById(R.id.tv_phoneNumber);
        //编辑身份证
        Identity_edittext = (EditText)findViewById(R.id.tv_identity);
        //编辑邮箱账号
        tv_email = (EditText)findViewById(R.id.tv_email);
        //车辆相关资料编辑区域
        tv_vehicles = (EditText)findViewById(R.id.tv_vehicles);
        //提交资料编辑框
        content_edit_text = (EditText)findViewById(R.id.content_edit_text);
        //编辑内容显示字数
        text_number = (TextView)findViewById(R.id.text_number);
        //提交申请按钮
        commit_authenticate = (TextView)findViewById(R.id.commit_authenticate);
        //头部左上角返回按钮事件
        initUserTitle.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The activity is the click listener only for the submit button, so every onClick call is
        // a submit attempt.
        commit_authenticate.setOnClickListener(this);

        // The watcher gets the limit 100, the description field and the counter view it updates.
        content_edit_text.addTextChangedListener(new MaxLengthWatcher(100, content_edit_text, text_number));
    }

    @Override
    public void initData() {

    }

    /**
     * Reads all six fields at click time; the empty-field check comes before any network call.
     */
    @Override
    public void onClick(View view) {
        String name = tv_name.getText().toString();
        String phoneNumber = tv_phoneNumber.getText().toString();
        String identity = Identity_edittext.getText().toString();
        String desc = content_edit_text.getText().toString();
        String email = tv_email.getText().toString();
        String series = tv_vehicles.getText().toString();
        // Only zero-length text blocks submission; a field holding just spaces passes and is sent
        // as typed.
        if (name != null && !name.isEmpty() && phoneNumber != null && !phoneNumber.isEmpty() && identity != null && !identity.isEmpty()
                && email != null && !email.isEmpty() && series != null && !series.isEmpty() && desc != null && !desc.isEmpty()) {
            // Keys and values are matched by position, so a new parameter must go at the same
            // index in both arrays.
            ApiNewPostService apiNewPostService = new ApiNewPostService (
                    new String[]{
                            "name",
                            "phone",
                            "ident",
                            "email",
                            "series",
                            "desc",
                            "authType"
                    },
                    new String[]{
                            name,
                            phoneNumber,
                            identity,
                            email,
                            series,
                            desc,
                            "2"
                    },
                    null,
                    new StaticData.OnCallBackForResponse() {
                        @Override
                        public void onSuccess(JSONObject jsonObj) {
                            // Logs the full response at error level on every success.
                            Log.e("TAG", "-------------jsonObj.toString()=" + jsonObj.toString());
                            // Updates the cached self info in place, so later readers of
                            // expertStatus see "4" without a refetch.
                            CarBeautyApplication.getSelfInfo().put("expertStatus", "4");
                            Toast.makeText(TalentAuthenticateActivity.this, "上传达人申请成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFail(int errCode) {
                            Toast.makeText(TalentAuthenticateActivity.this, "上传达人申请失败", Toast.LENGTH_SHORT).show();
                        }
                    });

            // The dialog is attached before execute so it covers the upload.
            apiNewPostService.showDialog(this, "玩命上传中...");
            apiNewPostService.execute(new String[]{Utils.EXPERT_AUTHENTICATION});
        } else {
            // Shown whenever any single field is empty; nothing is sent.
            Toast.makeText(this, "您有未填完善的内容", Toast.LENGTH_SHORT).show();
        }
    }
}
