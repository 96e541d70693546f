/*
 * Shows one photo or video post with its author header, like count and a comment list, and lets
 * the user comment, like, delete or play it. The intent's "imageurl" extra is a JSON string; its
 * "id" becomes imageid, which drives every request. initData fetches the post, and parseData fills
 * the header views and appends comments to list. That list is shared by the adapter and the
 * RefreshListView. The header view sits at list position 0, so comment i is at position i + 1, and
 * the click and delete paths subtract one.
 */
package com.garrenia.chemei.me;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.RefreshListView;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.VedioDetailAdapter;
import com.garrenia.video.RecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情界面
 */
public class VedioDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent {
    private final int PHOTO_TYPE = 1;
    private final int PHOTO_VIDIO = 2;

    private TextView detail_delete_btn;
    private RefreshListView refreshListView;
    /**
     * list backs the adapter and the RefreshListView; comments are inserted and removed in place,
     * followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> list, commentList;
    private VedioDetailAdapter detailAdapter;
    private ApiNewPostService postService;

    /**
     * Raw JSON string from the intent; it is parsed for the id and passed on unchanged to
     * RecordActivity.
     */
    private String imageurl;

    /**
     * 标题栏
     */
    private InitUserTitle initUserTitle;

    private TextView txt_zan, txt_time, txt_name, txt_comment;
    private RelativeLayout sex_layout;
    private TextView age_txt;
    /**
     * 个人信息
     */
    private LinearLayout comment_layout_txt;
    private ImageView comment_icon;
    /**
     * 赞的点击
     */
    private ImageView image_zan;
    /**
     * Whether the current user already liked this post; set from LoadManager in parseData and set
     * to true after a like.
     */
    private boolean isPicPraise;
    /**
     * imageid comes from the intent JSON. commentId is the server's imageinfo id and the like
     * target; it stays null until parseData reaches it, which disables the like button.
     */
    private String imageid, commentId;
    private ImageView image_bigicon;
    private EditText editText1_channel_comment;
    private TextView imageView1_channel_send;
    //回传视频
    private final int VIDEO_SHOW = 8;

    public VedioDetailActivity() {
        // The layout is handed to the base class, which is expected to inflate it before initView
        // looks up views.
        super(R.layout.activity_vedio_detail);
    }

    @Override
    public void initView() {

        initUserTitle = InitUserTitle.getInstance();
        initUserTitle.initTitle(this, "动态详情");
        initUserTitle.ll_back.setOnClickListener(this);
        imageurl = getIntent().getStringExtra("imageurl");
        list = new ArrayList<Map<String, String>>();
        commentList = new ArrayList<Map<String, String>>();
        detailAdapter = new VedioDetailAdapter(list, this, R.layout.item_vedio_detail);

        // 添加头部
        View convertView = getLayoutInflater().inflate(R.layout.vedio_detail_head, null);
        // Passing the inflated header to RefreshListView puts it at position 0, ahead of the
        // comment rows.
        refreshListView = new RefreshListView(this, this, list, detailAdapter, this, convertView);
        imageid = JsonUtils.getJsonKeyToValue(imageurl, "id", "").toString();
        sex_layout = (RelativeLayout) ViewHolderUtils.get(convertView, R.id.sex_layout);
        age_txt = (TextView) ViewHolderUtils.get(convertView, R.id.age_txt);
        txt_name = (TextView) ViewHolderUtils.get(convertView, R.id.textView_channelContent_name);
        comment_icon = (ImageView) ViewHolderUtils.get(convertView, R.id.imageView_channelContent_icon);
        txt_time = (TextView) ViewHolderUtils.get(convertView, R.id.textView_channelContent_time);
        txt_zan = (TextView) ViewHolderUtils.get(convertView, R.id.txt_zan);
        txt_comment = (TextView) ViewHolderUtils.get(convertView, R.id.txt_comment);

        image_zan = (ImageView) ViewHolderUtils.get(convertView, R.id.image_zan);
        detail_delete_btn = (TextView) ViewHolderUtils.get(convertView, R.id.detail_delete_btn);
        image_bigicon = (ImageView) ViewHolderUtils.get(convertView, R.id.image_bigicon);
        /**
         * 评论部分
         */
        editText1_channel_comment = (EditText) findViewById(R.id.editText1_channel_comment);
        imageView1_channel_send = (TextView) findViewById(R.id.imageView1_channel_send);
        detail_delete_btn.setOnClickListener(this);
        image_bigicon.setOnClickListener(this);
        image_zan.setOnClickListener(this);
        imageView1_channel_send.setOnClickListener(this);
    }


    @Override
    public void initData() {
        Log.d("评论-->", imageid);

        // 去服务器拿数据
        postService = new ApiNewPostService(new String[]{"imageid"}, new String[]{imageid}, null,
                new StaticData.OnCallBackForResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        parseData(jsonObj);
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                });
        postService.showDialog(this);
        postService.execute(Utils.GET_VEDIO_DETAIL);
    }

    /**
     * Fills the header in order. Any missing key raises JSONException, which is caught: views
     * after that point stay unset, and the comments are not loaded because parseComment is the
     * last step.
     */
    private void parseData(JSONObject jsonObj) {
        JSONObject userinfo;
        try {
            userinfo = jsonObj.getJSONObject("userinfo");
            JSONObject image = jsonObj.getJSONObject("image");
            JSONObject imageinfo = image.getJSONObject("imageinfo");
            String userId = userinfo.getString("userId");
            String userid = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
            // The delete button is made visible only when the author's id equals the signed-in
            // user's id; otherwise it keeps its layout visibility.
            if (userId.equals(userid)) {
                detail_delete_btn.setVisibility(View.VISIBLE);
            }
            String sex = userinfo.getString("gender");

            String icon = userinfo.getString("smallIcon");
            String nickName = userinfo.getString("nickName");
            String usercarcomwordsnum = image.getString("messagenum");
            String birthday = userinfo.getString("birthday");
            // Gender "1" gets the female background; any other value, including an empty one, gets
            // the male background.
            if (sex.equals("1")) {
                sex_layout.setBackgroundResource(R.drawable.female);
            } else {
                sex_layout.setBackgroundResource(R.drawable.male);
            }
            String praisenum = imageinfo.getString("praisenum");

            txt_comment.setText(usercarcomwordsnum);
            // The birthday string is turned into an age text before display.
            birthday = DateUtil.getAge(birthday);
            age_txt.setText(birthday);
            txt_zan.setText(praisenum);

            txt_name.setText(nickName);
            String imageaddsmall = imageinfo.getString("imageaddsmall");
            LoadManager.getInstance().InitImageLoader(comment_icon, icon,
                    R.drawable.img_default);
            LoadManager.getInstance().InitImageLoader(image_bigicon, imageaddsmall,
                    R.drawable.img_default);


            commentId = imageinfo.getString("id");
            // The same type code "3" is used here and in AddPraise, so the stored like status and
            // new likes refer to the same kind of item.
            isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(commentId, "3");
            if (isPicPraise) {
                image_zan.setImageResource(R.drawable.praise_click);
            } else {
                image_zan.setImageResource(R.drawable.praise);
            }

            JSONArray messagewords = image.getJSONArray("messagewords");

            String createtime = imageinfo.getString("createtime");
            String time = DateUtil.getData(createtime);
            // Removes the "被回复" marker text from the formatted time, since the header shows only
            // the post time.
            time = time.replace("被回复", "");
            txt_time.setText(time);
            parseComment(messagewords);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseComment(JSONArray messagewords) {
        List<Map<String, String>> tempList = JsonUtils.jsonArraytoListMap(messagewords);
        // Appends rather than replaces, so calling this twice would list the comments twice.
        list.addAll(tempList);
        refreshListView.initListView(list);
    }

    /**
     * Deletes the whole post by id. On success it sets VIDEO_SHOW as the result and closes, so the
     * caller learns the post is gone.
     */
    private void delete_Photo_Video_File(String id) {
        ApiNewPostService postService = new ApiNewPostService(new String[]{"id"}, new String[]{id}, null,
                new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        ToastUnityHelper.showMessage(VedioDetailActivity.this, "刪除成功!");
                        VedioDetailActivity.this.setResult(VIDEO_SHOW);
                        finish();
                    }

                    @Override
                    public void onFail(int errCode) {
                    }
                });
        postService.execute(Utils.DEL_IMGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.imageView1_channel_send:
                final String word = editText1_channel_comment.getText().toString();
                // Blank or whitespace-only input is rejected before any request is made.
                if ("".equals(word.trim())) {
                    ToastUnityHelper.showMessage(VedioDetailActivity.this, "您还没输入评论内容");
                    return;
                }
                SPUtil.hideInputMethdView(this, editText1_channel_comment);
                final String userId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
                ApiNewPostService postService = new ApiNewPostService(new String[]{"tuserid", "imageid", "words"},
                        new String[]{userId, imageid, word}, null, new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        // Builds a local row shaped like a server comment so it can be shown at
                        // once: "words" holds the text and a current timestamp as JSON,
                        // "fuserinfo" holds the user's own profile, and "tuserinfo" has an empty
                        // nickname. The row has no "tuserid" or "id" key, so onItemClick will not
                        // offer to delete it.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("words",
                                JsonUtils.valuesToJson(new String[]{"words", "createtime"}, new String[]{word, DateUtil.getTimeStamp()}));
                        String nickName = CarBeautyApplication.getInstance().getSelfInfo().get("nickName");
                        String icon = CarBeautyApplication.getInstance().getSelfInfo().get("smallIcon");
                        String gender = CarBeautyApplication.getInstance().getSelfInfo().get("gender");
                        String birthday = CarBeautyApplication.getInstance().getSelfInfo().get("birthday");
                        // 自己的信息
                        map.put("fuserinfo",
                                JsonUtils.valuesToJson(new String[]{"nickName", "smallIcon", "userId", "gender", "birthday"},
                                        new String[]{nickName, icon, userId, gender, birthday}));
                        map.put("tuserinfo", JsonUtils.valuesToJson(new String[]{"nickName"}, new String[]{""}));
                        // Inserting at index 0 puts the new comment at the top without reloading
                        // from the server.
                        list.add(0,map);
                        detailAdapter.notifyDataSetChanged();
                        editText1_channel_comment.setText("");
                        ToastUnityHelper.showMessage(VedioDetailActivity.this, "评论成功!");
                    }

                    @Override
                    public void onFail(int errCode) {
                    }
                });
                postService.showDialog(this);
                postService.execute(Utils.SEND_IMAGE_MESSAGE);
                break;
            case R.id.detail_delete_btn:
                delete_Photo_Video_File(imageid);
                break;
            case R.id.image_zan:
                // A like is only possible after parseData has set commentId.
                if (commentId != null) {
                    if (!isPicPraise) {
                        String zan = txt_zan.getText().toString();
                        // The new count is derived from the displayed text, e.g. "12" → 13; text
                        // that is not a number throws NumberFormatException. Setting isPicPraise
                        // allows one like per screen.
                        int num = Integer.parseInt(zan);
                        num += 1;
                        image_zan.setImageResource(R.drawable.praise_click);
                        LoadManager.getInstance().AddPraise(commentId, "3", VedioDetailActivity.this);
                        txt_zan.setText(num + "");
                        isPicPraise = true;
                    } else {
                        ToastUnityHelper.showMessage(VedioDetailActivity.this, "已经赞过啦");
                    }
                }
                break;
            case R.id.image_bigicon:
                // Opens RecordActivity with the same imageurl JSON that this screen received.
                Intent intent = new Intent();
                intent.setClass(this, RecordActivity.class);
                intent.putExtra("imageurl", imageurl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header. Deletion is offered only for comments whose "tuserid" matches
        // the signed-in user.
        if (position != 0) {
            String tuserid = list.get(position - 1).get("tuserid");
            String selfId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
            if (tuserid != null && tuserid.equals(selfId)) {
                deletWord(position);
            }
        }
    }

    /**
     * 删除评论内容
     */
    private void deletWord(final int position) {
        // Shows a confirmation popup anchored on the delete button. Only on confirm is the comment
        // id sent, and the row is removed from list once the server reports success.
        OpenMyPopuWindow.deleteComment(this, R.id.detail_delete_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenMyPopuWindow.dismiss();
                new ApiNewPostService(new String[]{"wordsId"},
                        new String[]{"" + list.get(position - 1).get("id")}, null, new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        ToastUnityHelper.showMessage(VedioDetailActivity.this, "删除成功");
                        list.remove(position - 1);
                        detailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errCode) {

                    }
                }).execute(Utils.DELETE_PIC_WORDS);
            }
        });
    }

    // 上拉事件
    @Override
    public void loadMoreEvent() {

    }

    // 下拉事件
    @Override
    public void refreshEvent() {

    }
}
