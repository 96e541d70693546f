/*
 * Binds Discuss posts into feed rows: author avatar, badges, level and car logo, a topic-tagged
 * description, like and comment counts, publish time, and up to three media thumbnails. Tapping
 * the text, comment or picture areas opens the post's detail screen when the user is logged in,
 * and otherwise goes to login. Tapping the avatar opens the author's profile, unless the author is
 * the current user. A post with one image gets a single square thumbnail of side max, which the
 * constructor derives from the screen width. A post with several images fills a nested grid with
 * its own adapter, and tapping a grid cell opens the picture viewer over every image of the post.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.dynamic.CarFriendCircle_Media_Photo_Adapter;
import com.garrenia.chemei.dynamic.DiscussDetailActivity;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.chemei.manager.ImageViewManager;
import com.garrenia.entity.Discuss;
import com.garrenia.entity.FriendCircleImage;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.MyImageView;
import com.garrenia.video.RecordActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DiscussListAdapter extends BaseAdapter implements LoadManager.LikeCallback {
    private LayoutInflater minflater;
    private Context mcontext;
    /**
     * Shared holder field, reassigned on every getView call; it only refers to the current row
     * during that call.
     */
    private ViewHolder vh = null;
    private List<Discuss> discussList;
    /**
     * Side in pixels of the single-image thumbnail: a third of the screen width minus 38 dp. For
     * example, at 1080 px wide, if dip2px returns 114 for 38 dp, max = (1080 - 114) / 3.0 = 322.0.
     */
    private float max;

    public DiscussListAdapter(List<Discuss> discussList, Context mcontext) {
        super();
        this.discussList = discussList;
        this.mcontext = mcontext;
        minflater = LayoutInflater.from(mcontext);
        WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE) ;
        int screen_witdh = wm.getDefaultDisplay().getWidth();
        max = (float) ((screen_witdh - DpToPxUtils.dip2px(mcontext, 38)) / 3.0);
    }

    @Override
    public int getCount() {
        return discussList.size();
    }

    @Override
    public Object getItem(int position) {
        return discussList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Both LoadManager.LikeCallback methods have empty bodies, so like results change nothing in
     * this adapter.
     */
    @Override
    public void likeSuccess(int position) {

    }

    @Override
    public void likeFail(int position) {

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            vh = new ViewHolder();
            convertView = minflater.inflate(R.layout.discuss_list_item, null);
            vh.linear_channel_likeNum = (LinearLayout) convertView.findViewById(R.id.linear_channel_likeNum);
            vh.linear_talk_num = (LinearLayout) convertView.findViewById(R.id.linear_talk_num);
            vh.message_content_layout = (LinearLayout) convertView.findViewById(R.id.message_content_layout);
            vh.show_picture_layout = (RelativeLayout) convertView.findViewById(R.id.show_picture_layout);
            vh.image_one_icon = (ImageView) convertView.findViewById(R.id.image_one_icon);
            vh.image_video_play = (ImageView) convertView.findViewById(R.id.image_video_play);
            vh.stick_img = (ImageView) convertView.findViewById(R.id.stick_img);
            vh.likeNum_Img = (ImageView) convertView.findViewById(R.id.likeNum_Img);
            vh.imageView_channel_share = (ImageView) convertView.findViewById(R.id.imageView_channel_share);
            vh.image_self_car = (ImageView) convertView.findViewById(R.id.image_self_car);
            vh.image_level = (ImageView) convertView.findViewById(R.id.image_level);
            vh.sex_layout = (RelativeLayout) convertView.findViewById(R.id.sex_layout);

            vh.myimageView_icon = (MyImageView) convertView.findViewById(R.id.myimageView_icon);
            vh.expert_image = (ImageView) convertView.findViewById(R.id.expert_image);

            vh.friend_cricle_media_view = (MyGridView) convertView.findViewById(R.id.friend_cricle_media_view);
            vh.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
            vh.item_bottom_textView = (TextView) convertView.findViewById(R.id.item_bottom_textView);
            vh.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            vh.car_verif_state = (TextView) convertView.findViewById(R.id.car_verif_state);
            vh.textView_creat_time = (TextView) convertView.findViewById(R.id.textView_creat_time);
            vh.textView_channelContent_content = (TextView) convertView.findViewById(R.id.textView_channelContent_content);
            vh.textView_likeNum = (TextView) convertView.findViewById(R.id.textView_likeNum);
            vh.textView_channel_talk = (TextView) convertView.findViewById(R.id.textView_channel_talk);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        Discuss discuss = discussList.get(position);
        final UserInfo   userInfo = discuss.getUserInfo();

        // The avatar is reloaded on every bind, with person_default as the placeholder image.
        LoadManager.getInstance().InitImageLoader(vh.myimageView_icon,userInfo.getSmallIcon(),R.drawable.person_default);

        if(discuss.isStick()){
            vh.stick_img.setVisibility(View.VISIBLE);
        }else{
            vh.stick_img.setVisibility(View.GONE);
        }

        // The trailing bottom text view is hidden only on the last row.
        if(position == discussList.size()-1){
            vh.item_bottom_textView.setVisibility(View.GONE);
        }else{
            vh.item_bottom_textView.setVisibility(View.VISIBLE);
        }


        // A nowExposeCar of "0" means no car logo. Any other value is looked up through
        // getCarLogoByDetail, and the map's "brandIcon" entry is loaded as the logo.
        if(!userInfo.getNowExposeCar().equals("0")){
            vh.image_self_car.setVisibility(View.VISIBLE);
            String brandIcon = LoadManager.getInstance().getCarLogoByDetail(userInfo.getNowExposeCar()).get("brandIcon");
            LoadManager.getInstance().InitImageLoader(vh.image_self_car, brandIcon);
        }else{
            vh.image_self_car.setVisibility(View.GONE);
        }

        vh.image_level.setVisibility(View.VISIBLE);
        vh.image_level.setImageResource(LoadManager.getInstance().getLevelIcon(userInfo.getLevel()));
        String userType = userInfo.getUserType();
        // userType "1" shows the expert badge and "2" the talent badge. Any other value uses
        // INVISIBLE instead of GONE, so the badge's space stays in the layout.
        if (userType.equals("1")) {
            vh.expert_image.setVisibility(View.VISIBLE);
            vh.expert_image.setImageResource(R.drawable.expert_image);
        }else if (userType.equals("2"))
        {
            vh.expert_image.setVisibility(View.VISIBLE);
            vh.expert_image.setImageResource(R.drawable.talent_image);
        } else
        {
            vh.expert_image.setVisibility(View.INVISIBLE);
        }

        // When logged in, tapping the author's own avatar does nothing, and tapping anyone else's
        // opens OthersDetailActivity with their userId under the "userID" extra.
        vh.myimageView_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserIsLoad.isLoading()) {
                    if (!CarBeautyApplication.getSelfInfo().get("userId").equals(userInfo.getUserId())) {
                        Intent intent = new Intent(mcontext,OthersDetailActivity.class);
                        intent.putExtra("userID",userInfo.getUserId());
                        mcontext.startActivity(intent);
                    }
                }else
                {
                    UserIsLoad.intentLogin(mcontext);
                }
            }
        });

        final  String discussId  = discuss.getDiscussId();
        // These three areas get separate instances of the same listener type, each built with this
        // row's discussId.
        vh.linear_talk_num.setOnClickListener(new mOnClickListener(discussId));
        vh.message_content_layout.setOnClickListener(new mOnClickListener(discussId));
        vh.show_picture_layout.setOnClickListener(new mOnClickListener(discussId));
        // Html.fromHtml renders the topic name, wrapped in # marks, in a font colour tag, followed
        // by a space and the plain description.
        String desc = "<font color='0x507daf'>#"+discuss.getTopicName()+"#</font>"+" "+discuss.getDiscussDesc();
        vh.textView_channelContent_content.setText(Html.fromHtml(desc));

        // Concatenating with "" turns the count into a String; a bare int would make setText look
        // it up as a resource id.
        vh.textView_likeNum.setText(""+discuss.getPraiseNum());
        // When logged in, a tap on the like area does nothing here; only logged-out users are sent
        // to login.
        vh.linear_channel_likeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserIsLoad.isLoading()) {
                    UserIsLoad.intentLogin(mcontext);
                }
            }
        });

        vh.textView_name.setText(userInfo.getNickName());


        // The gender container is always hidden. Its background is still set: male for "0", female
        // for "1", and left as it was for null or other values.
        vh.sex_layout.setVisibility(View.GONE);
        if (userInfo.getGender() != null) {
            if (userInfo.getGender().equals("0")) {
                vh.sex_layout.setBackgroundResource(R.drawable.male);
            } else if (userInfo.getGender().equals("1")) {
                vh.sex_layout.setBackgroundResource(R.drawable.female);
            }
        }

        vh.age_txt.setText(DateUtil.getAge(userInfo.getBirthday()));


        // The verification label shows only when photoVerifyState is "1"; every other value hides
        // it.
        if (userInfo.getPhotoVerifyState().equals("1")){
            vh.car_verif_state.setVisibility(View.VISIBLE);
        } else if (!userInfo.getPhotoVerifyState().equals("1")){
            vh.car_verif_state.setVisibility(View.GONE);
        } else{
            vh.car_verif_state.setVisibility(View.GONE);
        }

        // GetPublishTime turns the creation time into display text. When it returns the literal
        // 最近, the absolute date from DateUtil is shown instead.
        String createtime = discuss.getCreateTime().toString();
        String createtimeString = LoadManager.getInstance().GetPublishTime(createtime);
        if (createtimeString.equals("最近")) {
            createtimeString = DateUtil.getDateToString(createtime);
        }

        vh.textView_creat_time.setText(createtimeString);
        vh.textView_creat_time.setVisibility(View.VISIBLE);

        vh.textView_channel_talk.setText(""+discuss.getCommentsNum());
        final List<FriendCircleImage> images = discuss.getImages();


        //视频
        if (images.size() > 0) {
            // Only the first image's type is checked; "2" shows the play overlay for the whole
            // post.
            if (images.get(0).getType().equals("2")) {
                vh.image_video_play.setVisibility(View.VISIBLE);
            }else
            {
                vh.image_video_play.setVisibility(View.GONE);
            }
        }else
        {
            vh.image_video_play.setVisibility(View.GONE);
        }

        // Both media views are hidden first because a recycled row may still show the previous
        // post's media; the branches below then show the one that applies.
        vh.friend_cricle_media_view.setVisibility(View.GONE);
        vh.image_one_icon.setVisibility(View.GONE);
        // Two or more images go into a fresh grid adapter holding at most the first three. For
        // example, 5 images gives Math.min(3, 5) = 3 cells.
        if (images.size() > 1) {
            List<FriendCircleImage> imagesToShow = new ArrayList<FriendCircleImage>();
            int imageNumToShow = Math.min(3, images.size());
            for (int i = 0; i < imageNumToShow; i++) {
                imagesToShow.add(images.get(i));
            }
            vh.friend_cricle_media_view.setVisibility(View.VISIBLE);
            vh.image_one_icon.setVisibility(View.GONE);

            CarFriendCircle_Media_Photo_Adapter adapter = new CarFriendCircle_Media_Photo_Adapter(imagesToShow, mcontext);
            vh.friend_cricle_media_view.setAdapter(adapter);


        }else if(images.size() == 1) {
            vh.friend_cricle_media_view.setVisibility(View.GONE);
            vh.image_one_icon.setVisibility(View.VISIBLE);

            // Tags the thumbnail with the row position.
            vh.image_one_icon.setTag(position);
            // A type of "1" opens ShowPicture on a one-item list of the large image at index 0.
            // Any other type opens RecordActivity with the video address.
            vh.image_one_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> publicList = new ArrayList<String>();
                    String imagStirng = images.get(0).getImageaddbig();
                    publicList.add(imagStirng);

                    String type = images.get(0).getType();
                    String videoUrl = images.get(0).getVideoaddress();

                    Intent intent=new Intent();
                    if (type.equals("1")) {
                        intent.setClass(mcontext,ShowPicture.class);
                        intent.putStringArrayListExtra("imagesUrl",publicList);
                        intent.putExtra("position",0);
                        intent.putExtra("isFromAlbum",false);
                    }else
                    {
                        intent.setClass(mcontext, RecordActivity.class);
                        intent.putExtra("videoUrl",videoUrl);
                    }
                    mcontext.startActivity(intent);
                }
            });
            // The thumbnail is forced square at max by max. For example, max 322.0 becomes 322 px
            // per side.
            vh.image_one_icon.setLayoutParams(new RelativeLayout.LayoutParams((int) max, (int) max));

            ImageViewManager.getInstance().loadImage(vh.image_one_icon, images.get(0).getImageaddsmall());

        }

        // Set on every bind, even when the grid is hidden. The viewer gets every large image of
        // the post. The grid shows the first three images in order, so the tapped index points at
        // the same image in the full list.
        vh.friend_cricle_media_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ArrayList<String> publicList = new ArrayList<String>();
                for (int i =0; i < images.size(); i++) {
                    String imagStirng = images.get(i).getImageaddbig();
                    publicList.add(imagStirng);
                }

                Intent intent=new Intent();
                intent.setClass(mcontext,ShowPicture.class);
                intent.putStringArrayListExtra("imagesUrl",publicList);
                intent.putExtra("position",position);
                intent.putExtra("isFromAlbum",false);
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }



    /**
     * Loads an image with memory and disk caching and RGB_565 bitmaps. It then resizes the
     * target's layout params so the longer side equals max, keeping the aspect ratio. For example,
     * an 800x600 image with max 322 gives rate 0.4025 and a size of 322x241. Equal sides take the
     * width branch.
     */
    private void setOneImageIcon(String imageUrl, final int position, final ImageView imageOneIcon) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().loadImage(imageUrl,defaultOptions,new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

                float loadedImageWidth = loadedImage.getWidth();
                float loadedImageHeight = loadedImage.getHeight();

                float rate;
                if (loadedImageHeight > loadedImageWidth) {
                    rate = max / loadedImageHeight;
                } else {
                    rate = max / loadedImageWidth;
                }

                ViewGroup.LayoutParams params = imageOneIcon.getLayoutParams();
                params.width = (int) (loadedImageWidth * rate);
                params.height = (int) (loadedImageHeight * rate);

                imageOneIcon.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Holds one row's child views and is stored as the row view's tag for reuse.
     */
    public class ViewHolder{

        MyImageView myimageView_icon;
        ImageView expert_image;
        MyGridView friend_cricle_media_view;
        ImageView image_one_icon;
        ImageView image_video_play;
        ImageView stick_img;
        ImageView likeNum_Img;
        ImageView imageView_channel_share;
        ImageView image_self_car;
        ImageView image_level;
        RelativeLayout sex_layout;
        RelativeLayout show_picture_layout;
        TextView age_txt;
        TextView item_bottom_textView;
        TextView textView_name;
        TextView car_verif_state;
        TextView textView_creat_time;
        TextView textView_channelContent_content;
        TextView textView_likeNum;
        TextView textView_channel_talk;
        LinearLayout message_content_layout;
        LinearLayout linear_channel_likeNum;
        LinearLayout linear_talk_num;
    }

    /**
     * Keeps the discussId it was built with, so each row's listener opens its own post.
     */
    private class mOnClickListener implements View.OnClickListener {

        private String discussId;

        public mOnClickListener(String discussId){
            this.discussId = discussId;
        }

        @Override
        public void onClick(View view) {
            if (UserIsLoad.isLoading()){
                Intent intent = new Intent();
                intent.setClass(mcontext, DiscussDetailActivity.class);
                intent.putExtra("discussId", discussId);
                mcontext.startActivity(intent);
            }else{
                UserIsLoad.intentLogin(mcontext);
            }

        }
    }

}
