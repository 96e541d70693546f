/*
 * Shows one post in detail, either a car-circle post (commentType "2") or a single photo, and lets
 * the user comment, like, share, reward or delete it. onCreate reads the intent extras and picks
 * the mode, which sets sentUrl, sendTypeId and deletUrl. It then loads the content through
 * InitCarFriendCircle or, through InitOtherData, PersonalInfo. Both loaders rebuild the comment
 * list with GeneratedComment and fill fields such as photoPraiseNum, fromUserId and talkNum, which
 * the like, reward and comment-delete handlers read later. onResume refreshes the reward summary
 * each time the screen returns, and a successful comment post or comment delete sends a local
 * broadcast so other screens can update.
 */
package com.garrenia.chemei.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.garrenia.baseUtils.IResponseDataListener;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.core.model.PhotoSize;
import com.garrenia.chemei.dynamic.AwardUserListAdapter;
import com.garrenia.chemei.dynamic.AwardUsersActivity;
import com.garrenia.chemei.dynamic.CarFriendCircle_Media_Photo_Adapter;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.homepage.SendRedPackActivity;
import com.garrenia.chemei.manager.ImageViewManager;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.AwardUser;
import com.garrenia.entity.CommentEmojiKeyboardBar;
import com.garrenia.entity.FriendCircleImage;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.DeletePhotoDialog;
import com.garrenia.myview.LinearListView;
import com.garrenia.video.RecordActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity built on BaseComment, which supplies the shared views, the comment-row builder and the
 * comment-delete hook. It acts as its own like callback and as the click listener for the
 * reward-user row.
 */
public class PhotoCommentDetail extends BaseComment implements LoadManager.LikeCallback, LinearListView.OnItemClickListener {
    /**
     * Longest side, in pixels, allowed for a single circle image, computed in onCreate and used by
     * setOneImageIcon.
     */
    private float maxWidthOrHeight;
    /**
     * Large-image address from the photo response, used for the full-screen viewer and as the
     * share image in photo mode.
     */
    private String imageaddbig;
    private List<ImageView> mImageViewList = new ArrayList<ImageView>();
    /**
     * Holds this activity so LoadManager's praise call reports back to likeSuccess and likeFail
     * below.
     */
    private LoadManager.LikeCallback likeCallback ;
    private String praiseType="";
    /**
     * Comment count shown in the talk counter; set from each load response and lowered by one per
     * deleted comment.
     */
    private int talkNum;
    /**
     * Like count as text from the last load response; likeSuccess displays this value plus one.
     */
    private String photoPraiseNum;
    /**
     * Author id, filled only by the circle response, and compared with the user's own id to block
     * rewarding oneself.
     */
    private String fromUserId ="";
    private String commentType ="";
    /**
     * Comment-post endpoint, chosen in onCreate by mode.
     */
    private String sentUrl = "";
    /**
     * Parameter name for the item id when posting; its value "friendcircleid" also serves as the
     * circle-mode flag in postComment and deleteDetail.
     */
    private String sendTypeId = "";
    private String title = "";
    /**
     * Images of the circle post; rebuilt on every circle load and stays null in photo mode.
     */
    private List<FriendCircleImage> friendCircleImageList;
    /**
     * Endpoint for deleting a single comment; photo mode keeps this default, circle mode replaces
     * it in onCreate.
     */
    private String deletUrl = Utils.DELETE_PIC_WORDS;
    private final int DELETE_RESULT_CODE = 19;
    /**
     * Adapter and list share the same List instance, so getAwardUsersData refills that list in
     * place and then notifies the adapter.
     */
    private AwardUserListAdapter awardUsersAdapter;
    private List<AwardUser> awardUserList;

    /**
     * The field is assigned here because the activity itself implements LoadManager.LikeCallback.
     */
    public PhotoCommentDetail() {
        likeCallback = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the views used below must already be bound by the base
        // class.
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");    //跳转到该界面的来源
        praiseType = getIntent().getStringExtra("praiseType");
        commentType = getIntent().getStringExtra("commentType");
        // The item id is read as a CharSequence extra and cast to String; it keys every request on
        // this screen.
        imageid = (String)getIntent().getCharSequenceExtra("imageid");

        awardUserList = new ArrayList<>();
        WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The longest image side is 70% of the screen width minus a fixed 63 px; for example,
        // width 1080 gives (1080 - 63) * 0.7 = 711.9.
        maxWidthOrHeight = (float) ((width-63.0) * 0.7);

        awardUsersAdapter = new AwardUserListAdapter(awardUserList,mcontext);
        award_user_icon_listview.setOnItemClickListener(this);
        // Tapping any reward-user icon opens the full reward list through onItemClick.
        award_user_icon_listview.setAdapter(awardUsersAdapter);

        // The reward bar starts hidden; only a circle response with forumCataId "0" shows it, so
        // in photo mode it never appears.
        reward_layout.setVisibility(View.GONE);

        // Only commentType "2" selects circle mode; any other value, and a missing extra, fall
        // through to photo mode with the same settings.
        if(commentType != null){
            if(commentType.equals("2")){
                sentUrl = Utils.SEND_FRIEND_CIRCLEWORDS;
                sendTypeId = "friendcircleid";
                deletUrl = Utils.DELETE_FRIENDCIRCLE_WORDS;
                // In circle mode, comment posts, comment deletes and the detail load all use the
                // circle endpoints.
                InitCarFriendCircle(imageid);
            }else{
                sentUrl = Utils.SEND_IMAGE_MESSAGE;
                sendTypeId = "imageid";
                InitOtherData();
            }
        }else{
            sentUrl = Utils.SEND_IMAGE_MESSAGE;
            sendTypeId = "imageid";
            InitOtherData();
        }
        // The like icon comes from LoadManager's local praise status for this id and type, and
        // only for a logged-in user; otherwise it starts unselected.
        if(UserIsLoad.isLoading()){
            boolean isPrise = LoadManager.getInstance().GetPraisePictureStatus(imageid, praiseType);
            if(isPrise){
                likeNum_Img.setImageResource(R.drawable.comment_top_onclick);
            }else{
                likeNum_Img.setImageResource(R.drawable.comment_top_unclick);
            }
        }else{
            likeNum_Img.setImageResource(R.drawable.comment_top_unclick);
        }

        commentEkbar = new CommentEmojiKeyboardBar();
        // Text sent from the emoji keyboard bar goes straight to postComment.
        commentEkbar.init(this, new IResponseDataListener() {
            @Override
            public void responseData(String data) {
                postComment(data);
            }
        });
        inEk_layout.attachEmojiKeyboard(commentEkbar.getEk_bar());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics run only when a source title was passed; the page name is the title plus
        // "详情", and onPause ends the same name.
        if(title!=null && !title.isEmpty()){
            TCAgent.onPageStart(mcontext, title+"详情");
        }
        // Called on every resume, so rewards sent from SendRedPackActivity show up when the user
        // returns.
        getAwardUsersData();
    }

    @Override
    protected void onPause() {
        // The emoji keyboard is reset before the activity pauses, so it does not stay open across
        // the pause.
        commentEkbar.reset();
        super.onPause();
        if (title!=null && !title.isEmpty()) {
            TCAgent.onPageEnd(mcontext, title+"详情");
        }
    }

    private void postComment(String content){
        // Posts the reply target (the inherited tuserid), the item id under the mode's key and the
        // comment text to sentUrl.
        ApiNewPostService postService = new ApiNewPostService(new String[]{"tuserid",sendTypeId,"words"},new String[]{tuserid,imageid,content},null,new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                /**
                 * 发送广播，通知评论已变更
                 */
                Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                // Method "4" with the item id tells listeners that a comment changed; the id goes
                // under "friendcircleid" in both modes.
                intent.putExtra("method", "4");
                intent.putExtra("friendcircleid", imageid);
                LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                // After a successful post the whole detail is reloaded, so the new comment comes
                // from the server rather than being added locally. A failure does nothing.
                if(sendTypeId.equals("friendcircleid")){
                    InitCarFriendCircle(imageid);
                }else{
                    PersonalInfo(imageid);
                }
            }

            @Override
            public void onFail(int errCode) {
            }
        });
        // The progress dialog is attached before execute so it covers the whole upload.
        postService.showDialog(this, "评论上传中...");
        postService.execute(sentUrl);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.reward_owners_img:
            case R.id.imageView_channel_talk:   //打赏
                // Rewarding needs a logged-in user; otherwise the login screen opens instead.
                if(UserIsLoad.isLoading()){
                    String myselfId = CarBeautyApplication.getSelfInfo().get("userId");
                    if(myselfId.equals(fromUserId)){
                        ToastUnityHelper.toastShortShow(this,"不能打赏自己");
                        return;
                    }
                    // The red-pack screen reads its reward type, target id and recipient from
                    // shared Constant fields. startActivity returns before the new screen is
                    // created, so the assignments below still happen before it starts.
                    Intent redPackIntent = new Intent(mcontext,SendRedPackActivity.class);
                    startActivity(redPackIntent);
                    Constant.DefaultSendRedPackType="5";
                    Constant.AwardToTypeId = imageid;
                    Constant.userID = fromUserId;
                }else{
                    UserIsLoad.intentLogin(PhotoCommentDetail.this);
                }
                break;
            // Opens the full reward list, the same as tapping a reward-user icon.
            case R.id.award_user_layout://查看打赏用户
                toSeeAwardUsers();
                break;
            case R.id.linear_channel_likeNum:   //点赞
            case R.id.likeNum_Img:
                if(UserIsLoad.isLoading()){
                    // Position 0 is passed because there is no list position here; the result
                    // comes back through likeSuccess or likeFail.
                    LoadManager.getInstance().FriendCirclePraise(imageid,praiseType, 0, likeCallback);
                }else{
                    UserIsLoad.intentLogin(mcontext);
                }
                break;
            case R.id.imageView_channel_share:  //分享
                /**
                 * 宣传语
                 */
                String mydescribe = "车评家";
                // Circle mode shares with the CIRCLE type; photo mode, and a missing commentType,
                // share the large photo through shareToICon.
                if(commentType!=null){
                    if(commentType.equals("2")){
                        // Type "2" shares as a circle post using the first image's small address,
                        // with the bundled logo path when that address is null.
                        String SDPathFile = friendCircleImageList == null || friendCircleImageList.isEmpty() ? null : friendCircleImageList.get(0).getImageaddsmall();
                        if(SDPathFile == null){
                            SDPathFile = mcontext.getApplicationContext().getFilesDir().getAbsolutePath() + "/photograph/share/logo.png";
                        }
                        // The same tagline is passed as both the share title and the share text.
                        OnekeyShareCall.startShare(PhotoCommentDetail.this, OnekeyShareCall.ShareType.CIRCLE, imageid, mydescribe, mydescribe,SDPathFile,null);
                    }else{
                        String SDPathFile = imageaddbig;
                        shareToICon(SDPathFile, mydescribe);
                    }
                }else{
                    String SDPathFile = imageaddbig;
                    shareToICon(SDPathFile, mydescribe);
                }
                break;
            case R.id.detail_delete_btn://删除
                deleteDetail();
                break;
        }
    }

    /**
     * 查看打赏用户
     */
    private void toSeeAwardUsers() {
        Intent awardUserIntent = new Intent(this,AwardUsersActivity.class);
        awardUserIntent.putExtra("awardTypeId",imageid);
        awardUserIntent.putExtra("awardType","1");
        startActivity(awardUserIntent);
    }


    /**
     * Falls back to the bundled logo file when the address is the text "null", which is what
     * org.json getString returns for a JSON null.
     */
    private void shareToICon(String SDPathFile,String mydescribe) {
        if(SDPathFile.equals("null")){
            SDPathFile = mcontext.getApplicationContext().getFilesDir().getAbsolutePath() + "/photograph/share/logo.png";
        }
        OnekeyShareCall.startShare(PhotoCommentDetail.this, OnekeyShareCall.ShareType.PHOTO, imageid, mydescribe, mydescribe, SDPathFile,null);
    }


    /**
     * Asks for confirmation first. The cancel button only closes the dialog, and the confirm
     * button deletes the whole post or photo.
     */
    private void deleteDetail(){
        final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(mcontext);
        deletePhotoDialog.ShowDialog(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.send_gift_txt://取消删除
                        deletePhotoDialog.dismissDialog();
                        break;
                    case R.id.confirm_txt://确认删除
                        String deleteUrl;
                        String paramKey;
                        // The endpoint follows the mode; both endpoints take the id under the key
                        // "id".
                        if(sendTypeId.equals("friendcircleid")){
                            deleteUrl = Utils.DEL_FRIEND_CIRCLE;
                            paramKey = "id";
                        }else{
                            deleteUrl = Utils.DEL_IMGE;
                            paramKey = "id";
                        }
                        ApiNewPostService postService = new ApiNewPostService(new String[]{paramKey}, new String[]{imageid}, null, new StaticData.OnCallBackForResponse() {
                            @Override
                            public void onSuccess(JSONObject jsonObj) {
                                ToastUnityHelper.toastShortShow(mcontext, "删除成功");
                                deletePhotoDialog.dismissDialog();
                                // On success a shared Configuration flag is set and the activity
                                // finishes; on failure only the dialog closes and the screen
                                // stays.
                                Configuration.deleteState = true;
                                finish();
                            }

                            @Override
                            public void onFail(int errCode) {
                                deletePhotoDialog.dismissDialog();
                            }
                        });
                        postService.showDialog(mcontext, "正在删除");
                        postService.execute(deleteUrl);
                        break;
                }
            }});
    }

    private void getAwardUsersData(){
        // Requests the first page of reward records for this id: index 0, at most 5 users.
        ApiNewPostService initCarFriendCirclePost = new ApiNewPostService(new String[]{"id", "index", "num"}, new String[]{imageid,"0","5"}, null, new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject myjsonObj) {
                try{
                    // The list is cleared first so repeated resumes don't pile up duplicate icons.
                    awardUserList.clear();
                    String rewardNum = myjsonObj.getString("rewardNum");
                    // A count of "0" hides the icon row but still shows the text with 0; any other
                    // value shows the row with the parsed users.
                    if(rewardNum == null || rewardNum.equals("0")){
                        award_user_layout.setVisibility(View.GONE);
                        reward_owners_txt.setText(Html.fromHtml("已被打赏了" + "<font color='black'> "
                                + "0" + " </font>次"));
                    }else{
                        award_user_layout.setVisibility(View.VISIBLE);
                        reward_owners_txt.setText(Html.fromHtml("已被打赏了" + "<font color='black'> "
                                + myjsonObj.getString("rewardNum") + " </font>次"));
                        List<AwardUser> awardUsers = ResponseParser.getInstance().parseAwardUserInfoList(myjsonObj);
                        awardUserList.addAll(awardUsers);
                        awardUsersAdapter.notifyDataSetChanged();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    award_user_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errCode) {
                award_user_layout.setVisibility(View.GONE);
            }
        });
        initCarFriendCirclePost.execute(Utils.GET_REWARD_INFO);
    }

    /**
     * Photo-mode setup: starts the photo request and shows the picture area, which circle mode
     * leaves as it is.
     */
    private void InitOtherData() {
        PersonalInfo(imageid);
        show_picture_layout.setVisibility(View.VISIBLE);

    }

    private void InitCarFriendCircle(String friendcircleid) {
        // Circle posts show their text body; PersonalInfo hides the same view in photo mode.
        textView_channelContent_content.setVisibility(View.VISIBLE);
        ApiNewPostService initCarFriendCirclePost = new ApiNewPostService(new String[]{"friendcircleid"}, new String[]{friendcircleid}, null, new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject myjsonObj) {
                try{
                    JSONObject friendcircleinfoOBJ = myjsonObj.getJSONObject("friendcircleinfo");
                    // Several getString results are discarded, but the calls still require those
                    // keys: a missing key throws JSONException, which skips the rest of this
                    // method and leaves the scroll view hidden.
                    friendcircleinfoOBJ.getString("id");
                    String userid = friendcircleinfoOBJ.getString("userid");
                    fromUserId = userid;
                    String praisenum = friendcircleinfoOBJ.getString("praisenum");
                    photoPraiseNum = praisenum;
                    String recommend = friendcircleinfoOBJ.getString("describe");
                    String createtime =  friendcircleinfoOBJ.getString("createtime");
                    String forumCataId = friendcircleinfoOBJ.getString("forumCataId");
                    // The reward bar is shown only for forumCataId "0"; other values leave it
                    // hidden as set in onCreate.
                    if(forumCataId.equals("0")){
                        reward_layout.setVisibility(View.VISIBLE);
                    }
                    // The delete button shows only when a logged-in user is the post's author.
                    if(UserIsLoad.isLoading()){
                        String myUserId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
                        if(!myUserId.equals(userid)){
                            detail_delete_btn.setVisibility(View.GONE);
                        }else{
                            detail_delete_btn.setVisibility(View.VISIBLE);
                        }
                    }else{
                        detail_delete_btn.setVisibility(View.GONE);
                    }

                    // The single-image view is hidden until the image count is known; it comes
                    // back only for exactly one image.
                    init_other_data_img.setVisibility(View.GONE);
                    friendCircleImageList = new ArrayList<FriendCircleImage>();
                    JSONArray friendcircleimageArray = myjsonObj.getJSONArray("friendcircleimage");
                    // Each entry becomes a FriendCircleImage with small and large addresses, a
                    // media type, a video address and the small image's pixel size. The describe
                    // key is optional, while all other keys are required.
                    for(int i =0; i<friendcircleimageArray.length(); i++) {
                        JSONObject friendcircleimageOBJ = friendcircleimageArray.getJSONObject(i);
                        FriendCircleImage friendCircleImage = new FriendCircleImage();
                        friendCircleImage.setFriendcircleimageID(friendcircleimageOBJ.getString("id"));
                        friendCircleImage.setImageaddsmall(friendcircleimageOBJ.getString("imageaddsmall"));
                        friendCircleImage.setImageaddbig(friendcircleimageOBJ.getString("imageaddbig"));
                        if(friendcircleimageOBJ.has("describe")){
                            friendCircleImage.setDescribe(friendcircleimageOBJ.getString("describe"));
                        }
                        friendCircleImage.setType(friendcircleimageOBJ.getString("type"));
                        friendCircleImage.setVideoaddress(friendcircleimageOBJ.getString("videoaddress"));
                        Double width = Double.parseDouble(friendcircleimageOBJ.getString("imageaddsmallwpx"));
                        Double height = Double.parseDouble(friendcircleimageOBJ.getString("imageaddsmallhpx"));
                        PhotoSize photoSize = new PhotoSize(width,height);
                        friendCircleImage.setPhotoSize(photoSize);
                        friendCircleImageList.add(friendCircleImage);
                    }

                    // A post with exactly one image uses the large image view. Zero or several
                    // images use the grid adapter instead.
                    if(friendCircleImageList.size() == 1){
                        init_other_data_img.setVisibility(View.VISIBLE);
                        // The large address is kept in the view's tag, and the click handler below
                        // reads it back.
                        init_other_data_img.setTag(friendCircleImageList.get(0).getImageaddbig());
                        ImageViewManager.getInstance().loadImage(init_other_data_img, friendCircleImageList.get(0).getImageaddsmall());
                        // Loads the same small image a second time, but through a listener that
                        // resizes the view to fit maxWidthOrHeight.
                        setOneImageIcon(friendCircleImageList.get(0).getImageaddsmall(),init_other_data_img);

                        final String type = friendCircleImageList.get(0).getType();
                        final String videoUrl = friendCircleImageList.get(0).getVideoaddress();
                        // Type "2" shows the play overlay on the picture.
                        if(type.equals("2")){
                            image_video_play.setVisibility(View.VISIBLE);
                        }else{
                            image_video_play.setVisibility(View.GONE);
                        }

                        init_other_data_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> publicList = new ArrayList<String>();
                                publicList.add(v.getTag().toString());
                                Intent intent = new Intent();
                                // Type "1" opens the picture viewer at position 0; every other
                                // type opens the video player with the stored video address.
                                if(type.equals("1")){
                                    intent.setClass(mcontext,
                                            ShowPicture.class);
                                    intent.putStringArrayListExtra("imagesUrl", publicList);
                                    intent.putExtra("position", 0);
                                    intent.putExtra("isFromAlbum", false);
                                }else{
                                    intent.setClass(mcontext,
                                            RecordActivity.class);
                                    intent.putExtra("videoUrl", videoUrl);
                                }
                                mcontext.startActivity(intent);
                            }
                        });
                    }else{
                        init_other_data_img.setVisibility(View.GONE);
                        CarFriendCircle_Media_Photo_Adapter adapter = new CarFriendCircle_Media_Photo_Adapter(friendCircleImageList,mcontext);
                        friend_cricle_media_view.setAdapter(adapter);
                        // Tapping a grid cell opens the viewer with the large addresses of all
                        // images and the tapped position as the start.
                        friend_cricle_media_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                ArrayList<String> publicList = new ArrayList<String>();
                                for(int i = 0;i<friendCircleImageList.size();i++){
                                    String imagStirng = friendCircleImageList.get(i).getImageaddbig();
                                    publicList.add(imagStirng);
                                }
                                Intent intent = new Intent();
                                intent.setClass(mcontext,
                                        ShowPicture.class);
                                intent.putStringArrayListExtra("imagesUrl", publicList);
                                intent.putExtra("position", position);
                                intent.putExtra("isFromAlbum", false);
                                mcontext.startActivity(intent);
                            }
                        });
                    }
                    /*
                     * 用户的个人信息
                     */
                    JSONObject myfuserinfoOBJ = myjsonObj.getJSONObject("fuserinfo");
                    // These fields of the author's profile are also required: a missing one aborts
                    // the render, as with the post fields above.
                    myfuserinfoOBJ.getString("userId");
                    String gender = myfuserinfoOBJ.getString("gender");
                    String nickName = myfuserinfoOBJ.getString("nickName");
                    String smallIcon = myfuserinfoOBJ.getString("smallIcon");
                    myfuserinfoOBJ.getString("icon");
                    String birthday = myfuserinfoOBJ.getString("birthday");
                    myfuserinfoOBJ.getString("todayHeat");
                    String userType = myfuserinfoOBJ.getString("userType");
                    String level = myfuserinfoOBJ.getString("level");
                    String nowExposeCar = myfuserinfoOBJ.getString("nowExposeCar");
                    myfuserinfoOBJ.getString("photoVerifyState");
                    String carVerifyState = myfuserinfoOBJ.getString("carVerifyState");
                    LoadManager.getInstance().InitImageLoader(imageView_channelContent_icon, smallIcon, R.drawable.person_default);
                    // userType "1" shows the expert badge and "2" the talent badge. Other values
                    // make the badge INVISIBLE, so it keeps its space.
                    if(userType.equals("1")){
                        expert_image.setVisibility(View.VISIBLE);
                        expert_image.setImageResource(R.drawable.expert_image);
                    }
                    else if(userType.equals("2")){
                        expert_image.setVisibility(View.VISIBLE);
                        expert_image.setImageResource(R.drawable.talent_image);
                    } else{
                        expert_image.setVisibility(View.INVISIBLE);
                    }
                    textView_channelContent_name.setText(nickName);
                    // nowExposeCar "0" hides the car icon; any other value is looked up for its
                    // brand icon.
                    if(!nowExposeCar.equals("0")){
                        image_self_car.setVisibility(View.VISIBLE);
                        Map<String,String> vehicleBrandInfo = LoadManager.getInstance().getCarLogoByDetail(nowExposeCar);
                        String brandIcon = vehicleBrandInfo.get("brandIcon");
                        LoadManager.getInstance().InitImageLoader(image_self_car, brandIcon);
                    }else{
                        image_self_car.setVisibility(View.GONE);
                    }
                    image_level.setImageResource(LoadManager.getInstance().getLevelIcon(level));
                    // The gender badge stays hidden in circle mode, even though its background is
                    // still chosen below.
                    sex_layout.setVisibility(View.GONE);
                    if(gender.equals("1")){//女
                        sex_layout.setBackgroundResource(R.drawable.female);
                    }else if(gender.equals("0")){//男
                        sex_layout.setBackgroundResource(R.drawable.male);
                    }
                    age_txt.setText(DateUtil.getAge(birthday));
                    car_verif_state.setText(carVerifyState + "");
                    //时间处理 进行组合，组合成需要显示的时间距离
                    String createtimeString= LoadManager.getInstance().GetPublishTime(createtime);
                    textView_channelContent_time.setText(createtimeString);

                    textView_channelContent_content.setText(recommend);
                    textView_channel_likeNum.setText(praisenum);


                    // Old comment rows are removed first, so a reload after posting doesn't
                    // duplicate them.
                    comment_layout_txt.removeAllViews();
                    JSONArray commentArray = myjsonObj.getJSONArray("friendcircleallmessage");
                    // The comment count here is the length of the returned array, not a
                    // server-side total.
                    talkNum = commentArray.length();
                    textView_channel_talk.setText(talkNum + "");
                    for(int commentIndex = 0;commentIndex<commentArray.length();commentIndex++){
                        JSONObject jsonOBJ = commentArray.getJSONObject(commentIndex);
                        JSONObject fuserinfoOBJ = jsonOBJ.getJSONObject("fuserinfo");
                        String userID = fuserinfoOBJ.getString("userId");
                        String userNickName = fuserinfoOBJ.getString("nickName");
                        String userSmallIcon = fuserinfoOBJ.getString("smallIcon");
                        String userBirthday = fuserinfoOBJ.getString("birthday");
                        String userGender = fuserinfoOBJ.getString("gender");
                        String fUserType = fuserinfoOBJ.getString("userType");
                        JSONObject tuserinfoOBJ;
                        String tNickName = "";
                        // tuserinfo is optional. A missing or empty object leaves tNickName empty,
                        // which GeneratedComment receives as "no reply target".
                        if(jsonOBJ.has("tuserinfo")){
                            tuserinfoOBJ = jsonOBJ.getJSONObject("tuserinfo");
                            if(tuserinfoOBJ.length()!=0){
                                tuserinfoOBJ.getString("userId");
                                tuserinfoOBJ.getString("gender");
                                tNickName = tuserinfoOBJ.getString("nickName");
                            }


                        }
                        JSONObject wordsJsonOBj = jsonOBJ.getJSONObject("message");
                        String wordsString = wordsJsonOBj.getString("words");
                        String comentCreateTime = wordsJsonOBj.getString("createtime");
                        // Each comment row is tagged with its comment id; deletView later sends
                        // that tag as wordsId.
                        GeneratedComment(comentCreateTime, userID, fUserType, userNickName, tNickName, wordsString, userSmallIcon, userBirthday, userGender).setTag(wordsJsonOBj.getString("id"));

                    }

                    // The scroll view becomes visible only after the whole response has been
                    // parsed without a JSON error.
                    my_scrollview.setVisibility(View.VISIBLE);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode) {
            }
        });
        initCarFriendCirclePost.execute(Utils.GET_FRIEND_CIRCLE_ALL_MESSAGE);
    }

    /**
     * 对加载进来的图片进行宽高处理
     * @param url
     * @param imageOneIcon
     */
    private void setOneImageIcon(String url,final ImageView imageOneIcon){
        // Uses memory and disk caching and RGB_565 bitmaps, which take two bytes per pixel instead
        // of four.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().loadImage(url, options,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                float bitmapWidth = bitmap.getWidth();
                float bitmapHight = bitmap.getHeight();

                float ratio;
                if(bitmapHight>bitmapWidth){
                    ratio = maxWidthOrHeight/bitmapHight;
                }else{
                    ratio = maxWidthOrHeight/bitmapWidth;
                }

                // The existing layout params are changed in place rather than replaced through
                // setLayoutParams.
                ViewGroup.LayoutParams maLayoutParams = imageOneIcon.getLayoutParams();
                maLayoutParams.width = (int)(bitmapWidth*ratio);
                maLayoutParams.height = (int)(bitmapHight*ratio);
                imageOneIcon.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }


    private void PersonalInfo(String imageid){
        // Logs the requested id at error level on every photo load.
        Log.e("TAG--------->", "---------------------imageid="+imageid);
        // Photo mode hides the text body, so the describe text set later stays hidden.
        textView_channelContent_content.setVisibility(View.GONE);
        ApiNewPostService InitOtherDataPostService = new ApiNewPostService(new String[]{"imageid"}, new String[]{imageid}, null, new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject myjsonObj) {
                try{
                    // The photo's details sit under image.imageinfo, and its author's profile sits
                    // under the top-level userinfo.
                    JSONObject imageJsonOBj = myjsonObj.getJSONObject("image");
                    JSONObject userInfoOBj = imageJsonOBj.getJSONObject("imageinfo");
                    photoPraiseNum = userInfoOBj.getString("praisenum");
                    // describe is an inherited field; it keeps the caption for the content view.
                    describe = userInfoOBj.getString("describe");

                    imageaddbig = userInfoOBj.getString("imageaddbig");
                    // The large address is loaded directly into the picture view, with no
                    // resizing, unlike in circle mode.
                    init_other_data_img.setVisibility(View.VISIBLE);
                    LoadManager.getInstance().InitImageLoader(init_other_data_img, imageaddbig);

                    init_other_data_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> publicList = new ArrayList<String>();
                            publicList.add(imageaddbig);
                            Intent intent = new Intent();
                            intent.setClass(mcontext,
                                    ShowPicture.class);
                            intent.putStringArrayListExtra("imagesUrl", publicList);
                            intent.putExtra("position", 0);
                            intent.putExtra("isFromAlbum", false);
                            PhotoCommentDetail.this.startActivity(intent);
                        }
                    });

                    String imgCreateTime = userInfoOBj.getString("createtime");

                    String creatTime = LoadManager.getInstance().GetPublishTime(imgCreateTime);
                    textView_channelContent_time.setText(creatTime);

                    /*
                     * 评论
                     */
                    String messagenum = imageJsonOBj.getString("messagenum");
                    talkNum = imageJsonOBj.optInt("messagenum");
                    // Old rows are cleared only when the response carries messagewords; without
                    // that key the previous rows stay on screen.
                    if(imageJsonOBj.has("messagewords")){
                        comment_layout_txt.removeAllViews();
                        JSONArray commentArray = imageJsonOBj.getJSONArray("messagewords");
                        for(int i = 0;i<commentArray.length(); i++){

                            JSONObject jsonOBJ = (JSONObject) commentArray.opt(i);
                            JSONObject fuserinfoOBJ = jsonOBJ.getJSONObject("fuserinfo");
                            String userID = fuserinfoOBJ.getString("userId");
                            String userNickName = fuserinfoOBJ.getString("nickName");
                            String userSmallIcon = fuserinfoOBJ.getString("smallIcon");
                            String userBirthday = fuserinfoOBJ.getString("birthday");
                            String userGender = fuserinfoOBJ.getString("gender");
                            String fUserType = fuserinfoOBJ.getString("userType");
                            String tNickName = "";
                                // tuserinfo is required here, so a missing key throws and stops
                                // the render. An empty object leaves tNickName empty.
                                JSONObject tuserinfoOBJ = jsonOBJ.getJSONObject("tuserinfo");
                                    if(tuserinfoOBJ != null && tuserinfoOBJ.length()>0){
                                        tuserinfoOBJ.getString("userId");
                                        tuserinfoOBJ.getString("gender");
                                        tNickName = tuserinfoOBJ.getString("nickName");
                                    }

                            // In photo mode the comment text and id come from a "words" object,
                            // where the circle response uses "message".
                            JSONObject wordsJsonOBj = jsonOBJ.getJSONObject("words");
                            String wordsString = wordsJsonOBj.getString("words");
                            String createtime = wordsJsonOBj.getString("createtime");
                            GeneratedComment(createtime, userID, fUserType, userNickName, tNickName, wordsString, userSmallIcon, userBirthday, userGender).setTag(wordsJsonOBj.getString("id"));

                        }
                    }
                    JSONObject userinfo = (JSONObject) myjsonObj.get("userinfo");
                    String gender = userinfo.getString("gender");
                    String birthday = userinfo.getString("birthday");
                    String smallIcon = userinfo.getString("smallIcon");
                    String nickName = userinfo.getString("nickName");
                    String photoVerifyState = userinfo.getString("photoVerifyState");
                    String userId = userinfo.getString("userId");
                    // The delete button shows only when the photo's owner id matches the stored
                    // own id.
                    String myuserId = CarBeautyApplication.getInstance().getSelfInfo().get("userId");
                    if(!myuserId.equals(userId)){
                        detail_delete_btn.setVisibility(View.GONE);
                    }else{
                        detail_delete_btn.setVisibility(View.VISIBLE);
                    }
                    if(imageView_channelContent_icon!=null){
                        final String constUserId = userId;
                        LoadManager.getInstance().InitImageLoader(imageView_channelContent_icon, smallIcon, R.drawable.person_default);

                        imageView_channelContent_icon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Tapping the author's avatar needs a login. It opens that user's
                                // profile page, and does nothing when the author is the current
                                // user.
                                if(UserIsLoad.isLoading()){
                                    String myuserId = CarBeautyApplication.getInstance().getSelfInfo()
                                            .get("userId");
                                    if(!myuserId.equals(constUserId)){
                                        Intent intent = new Intent(mcontext, OthersDetailActivity.class);
                                        intent.putExtra("userID", constUserId);
                                        mcontext.startActivity(intent);
                                    }
                                }else{
                                    UserIsLoad.intentLogin(mcontext);
                                }
                            }
                        });
                    }
                    if(textView_channelContent_name!=null){
                        textView_channelContent_name.setText(nickName);
                    }

                    age_txt.setText(DateUtil.getAge(birthday));
                    car_verif_state.setText(photoVerifyState + "");
                    textView_channel_likeNum.setText(photoPraiseNum);
                    // The like count comes from photoPraiseNum and the talk count from the raw
                    // messagenum text.
                    textView_channel_talk.setText(messagenum);
                    textView_channelContent_content.setText(describe);
                    // Gender "1" selects the female background and "0" the male one; any other
                    // value leaves the background unchanged.
                    if(gender.equals("1")){//女
                        sex_layout.setBackgroundResource(R.drawable.female);
                    }else if(gender.equals("0")){//男
                        sex_layout.setBackgroundResource(R.drawable.male);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errCode) {
            }
        });
        // This load shows a progress dialog with no message; the circle load and the reward load
        // show none.
        InitOtherDataPostService.showDialog(mcontext);
        InitOtherDataPostService.execute(Utils.GET_IMAGE_ALL_MESSAGE);
    }

    @Override
    protected void deletView(final View commentView) {
        Log.d("数据--->","自己"+commentView.getTag());
        // The confirmation popup is anchored on the share button's view.
        OpenMyPopuWindow.deleteComment(this, R.id.imageView_channel_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenMyPopuWindow.dismiss();
                //删除网络评论
                ApiNewPostService deletePostService = new ApiNewPostService(new String[]{"wordsId"}, new String[]{""+commentView.getTag()}, null, new StaticData.OnCallBackForResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        Intent intent = new Intent("android.intent.action.PRAISE_OR_COMMENT_BROADCAST");
                        intent.putExtra("method", "4");
                        intent.putExtra("friendcircleid", imageid);
                        // Same broadcast as a new comment, plus the "delete" extra, so listeners
                        // can tell a removal from an addition.
                        intent.putExtra("delete", "delete");
                        LocalBroadcastManager.getInstance(CarBeautyApplication.GetContext()).sendBroadcast(intent);
                        // The row is removed locally without reloading the detail. The counter
                        // drops by one, for example from 3 to 2.
                        talkNum--;
                        textView_channel_talk.setText(talkNum + "");
                        //删除本地评论
                        ToastUnityHelper.showMessage(PhotoCommentDetail.this, "删除成功");
                        comment_layout_txt.removeView(commentView);
                    }

                    @Override
                    public void onFail(int errCode) {
                    }
                });
                deletePostService.execute(deletUrl);
            }
        });
    }

    @Override
    public void likeSuccess(int position) {
        likeNum_Img.setImageResource(R.drawable.comment_top_onclick);
        Integer tmpNum = Integer.valueOf(photoPraiseNum);
        tmpNum = tmpNum+1;
        String myphotoPraiseNum = ""+tmpNum;
        textView_channel_likeNum.setText(myphotoPraiseNum);
    }

    @Override
    public void likeFail(int position) {

    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        toSeeAwardUsers();
    }
}
