package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.AddNewQuestionApi;
import com.garrenia.chemei.core.api.user.AnswerQuestionApi;
import com.garrenia.chemei.event.ReleaseAnswerEvent;
import com.garrenia.helper.ToastUnityHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 发布问题或回答. With the "isReleaseQuestion" extra true it asks a new question (a title and an
 * optional description) and answers QandAFragment with RELEASE_QUESTION_RESULT. With it false it
 * answers the question named by the "questionId" and "questionTitle" extras and posts a
 * ReleaseAnswerEvent, which the question screens use to raise their answer counts.
 */
public class ReleaseQuestionOrAnswerActivity extends BaseActivity implements View.OnClickListener {

    private Context mcontext;
    private InitUserTitle userTitle;

    private boolean isReleaseQuestion;
    private String questionId;

    private EditText et_title;
    private EditText et_content;
    private TextView tv_question_title;

    public ReleaseQuestionOrAnswerActivity() {
        super(R.layout.release_question_or_answer_activity);
    }

    @Override
    public void initView() {
        mcontext = this;
        isReleaseQuestion = getIntent().getBooleanExtra("isReleaseQuestion", true);
        questionId = getIntent().getStringExtra("questionId");

        userTitle = InitUserTitle.getInstance();
        userTitle.initTitle(this, isReleaseQuestion ? "提问" : "回答");
        userTitle.title_right.setText("发表");
        userTitle.title_right.setOnClickListener(this);
        userTitle.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_question_title = (TextView) findViewById(R.id.tv_question_title);

        // A question has a title of its own; an answer shows the title of the question it answers.
        if (isReleaseQuestion) {
            et_title.setVisibility(View.VISIBLE);
            tv_question_title.setVisibility(View.GONE);
            et_content.setHint(R.string.content_question_content_hint);
        } else {
            et_title.setVisibility(View.GONE);
            tv_question_title.setVisibility(View.VISIBLE);
            tv_question_title.setText(getIntent().getStringExtra("questionTitle"));
            et_content.setHint(R.string.content_answer_hint);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_right:
                if (isReleaseQuestion) {
                    releaseQuestion();
                } else {
                    releaseAnswer();
                }
                break;
        }
    }

    /**
     * A question needs a title; whitespace alone counts as none. The description may stay empty.
     */
    private void releaseQuestion() {
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (title.isEmpty()) {
            ToastUnityHelper.toastShortShow(mcontext, "请输入问题标题");
            return;
        }
        // Disabled until the answer comes, so a second tap cannot send twice.
        userTitle.title_right.setEnabled(false);
        // No pictures are attached here, so the files list is an empty JSON array.
        AddNewQuestionApi addNewQuestionApi = new AddNewQuestionApi(title, content, new JSONArray().toString());
        addNewQuestionApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                ToastUnityHelper.toastShortShow(mcontext, "发表成功");
                setResult(QandAFragment.RELEASE_QUESTION_RESULT);
                finish();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                userTitle.title_right.setEnabled(true);
                ToastUnityHelper.toastShortShow(mcontext, "发表失败");
            }
        });
        addNewQuestionApi.start();
    }

    /**
     * An answer needs some text; whitespace alone counts as none. It answers the question itself,
     * not another user, so no target user is sent.
     */
    private void releaseAnswer() {
        String words = et_content.getText().toString().trim();
        if (words.isEmpty()) {
            ToastUnityHelper.toastShortShow(mcontext, "请输入回答内容");
            return;
        }
        userTitle.title_right.setEnabled(false);
        AnswerQuestionApi answerQuestionApi = new AnswerQuestionApi(questionId, "", words, new JSONArray().toString());
        answerQuestionApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                ToastUnityHelper.toastShortShow(mcontext, "发表成功");
                // 发布回答成功之后通知问题列表和问题详情刷新回答数
                EventBus.getDefault().post(new ReleaseAnswerEvent(questionId));
                finish();
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                userTitle.title_right.setEnabled(true);
                ToastUnityHelper.toastShortShow(mcontext, "发表失败");
            }
        });
        answerQuestionApi.start();
    }
}
