package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.AddTopicDiscussApi;
import com.garrenia.helper.ToastUnityHelper;

import org.json.JSONArray;

/**
 * 参与话题讨论. Posts one discussion to the topic named by the "topicId" and "topicName" extras
 * and answers HotTopicActivity with Constant.RELEASE_DISCUSS_RESULT_CODE, which makes it show
 * and reload the latest discussions.
 */
public class ReleaseDiscussActivity extends BaseActivity implements View.OnClickListener {

    private Context mcontext;
    private InitUserTitle userTitle;

    private String topicId;

    private TextView tv_topic_name;
    private EditText et_content;

    public ReleaseDiscussActivity() {
        super(R.layout.release_discuss_activity);
    }

    @Override
    public void initView() {
        mcontext = this;
        topicId = getIntent().getStringExtra("topicId");

        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this, "参与讨论");
        userTitle.title_right.setText("发表");
        userTitle.title_right.setOnClickListener(this);
        userTitle.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_topic_name = (TextView) findViewById(R.id.tv_topic_name);
        tv_topic_name.setText(getIntent().getStringExtra("topicName"));
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_right:
                releaseDiscuss();
                break;
        }
    }

    /**
     * A discussion needs some text; whitespace alone counts as none.
     */
    private void releaseDiscuss() {
        String content = et_content.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUnityHelper.toastShortShow(mcontext, "请输入讨论内容");
            return;
        }
        // Disabled until the answer comes, so a second tap cannot send twice.
        userTitle.title_right.setEnabled(false);
        // No pictures are attached here, so the files list is an empty JSON array.
        AddTopicDiscussApi addTopicDiscussApi = new AddTopicDiscussApi(topicId, content, new JSONArray().toString());
        addTopicDiscussApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                ToastUnityHelper.toastShortShow(mcontext, "发表成功");
                setResult(Constant.RELEASE_DISCUSS_RESULT_CODE);
                finish();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                userTitle.title_right.setEnabled(true);
                ToastUnityHelper.toastShortShow(mcontext, "发表失败");
            }
        });
        addTopicDiscussApi.start();
    }
}
