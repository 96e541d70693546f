/*
 * Binds each CarFriendCircle post to a recycled list row, covering avatar, badges, title and body
 * text, praise state, author details, publish time and media. getView caches child views in a
 * ViewHolder stored as the row's tag. It then rewires every click listener on each bind, so taps
 * open the author profile, the post detail, the image viewer or video player, or the share sheet.
 * Posts with several images go to a three-column grid backed by
 * CarFriendCircle_Media_Photo_Adapter, while a single image goes to one ImageView. The isForum
 * flag, fixed at construction, switches title handling, caps grid images at three and picks the
 * detail screen.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.CarFriendCircle;
import com.garrenia.entity.FriendCircleImage;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.MyImageView;
import com.garrenia.video.RecordActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarFriendCircleFramentAdapter extends BaseAdapter implements LoadManager.LikeCallback {

	/**
	 * Height in px of a single-image thumbnail, one third of the screen width after 38 dp of
	 * padding; e.g. 1080 px wide at density 3 gives (1080 − 114) / 3 = 322. Only the four-argument
	 * constructor sets it.
	 */
	private int itemHeight;
	private Context mcontext;
	private LayoutInflater minflater;
	private List<CarFriendCircle> carFriendCircles;
	/**
	 * Longest side in px allowed for a single non-forum image, used by setOneImageIcon to scale
	 * the bitmap.
	 */
	private float max;
	private String title;
	private String findtype = "1";
	/**
	 * Chosen once per adapter; it decides title layout, the three-image cap and which detail
	 * screen opens.
	 */
	private boolean isForum = false;

	public CarFriendCircleFramentAdapter(
			List<CarFriendCircle> carCircleChannels, Context mcontext, String title) {
		this.carFriendCircles = carCircleChannels;
		this.mcontext = mcontext;
		this.minflater = LayoutInflater.from(mcontext);
		this.title = title;
		WindowManager wm = ((WindowManager) mcontext.getSystemService("window"));
		int width = wm.getDefaultDisplay().getWidth();
		// 70% of the width left after 63 px, e.g. (1080 − 63) × 0.7 = 711.9.
		max = (float) ((width - 63) * 0.7);
	}
	
	public CarFriendCircleFramentAdapter(
			List<CarFriendCircle> carCircleChannels, Context mcontext, String title, boolean isForum) {
		this.carFriendCircles = carCircleChannels;
		this.mcontext = mcontext;
		this.minflater = LayoutInflater.from(mcontext);
		this.title = title;
		this.isForum = isForum;
		WindowManager wm = ((WindowManager) mcontext.getSystemService("window"));
		int width = wm.getDefaultDisplay().getWidth();
		max = (float) ((width - 63) * 0.7);
		itemHeight = (int)((width-DpToPxUtils.dip2px(mcontext, 38))/3.0);
	}
	
	public void setFindtype(String findtype)
	{
		this.findtype = findtype;
	}
	

	@Override
	public int getCount() {
		return carFriendCircles.size();
	}

	@Override
	public Object getItem(int position) {
		return carFriendCircles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void likeSuccess(int position) {

	}

	@Override
	public void likeFail(int position) {

	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A new row inflates the layout and caches every child in a ViewHolder; a recycled row
		// reuses the holder from its tag, so every field below must be reset on each bind.
		ViewHolder vh = null;
		if (contentView == null) {
			vh = new ViewHolder();
			contentView = minflater.inflate(
					R.layout.car_friend_cricle_listview_item, null);
			vh.linear_channel_likeNum = (LinearLayout) contentView
					.findViewById(R.id.linear_channel_likeNum);
			vh.linear_talk_num = (LinearLayout) contentView
					.findViewById(R.id.linear_talk_num);
			vh.message_content_layout = (LinearLayout) contentView
					.findViewById(R.id.message_content_layout);
			vh.show_picture_layout = (RelativeLayout) contentView.findViewById(R.id.show_picture_layout);
			vh.image_one_icon = (ImageView) contentView.findViewById(R.id.image_one_icon);
			vh.image_video_play = (ImageView)contentView.findViewById(R.id.image_video_play);
			vh.stick_img = (ImageView)contentView.findViewById(R.id.stick_img);
			vh.highlight_img = (ImageView)contentView.findViewById(R.id.highlight_img);
			vh.likeNum_Img = (ImageView) contentView
					.findViewById(R.id.likeNum_Img);
			vh.image_self_car = (ImageView) contentView
					.findViewById(R.id.image_self_car);
			vh.image_level = (ImageView) contentView
					.findViewById(R.id.image_level);
			vh.imageView_channel_share = (ImageView) contentView
					.findViewById(R.id.imageView_channel_share);
			vh.sex_layout = (RelativeLayout) contentView
					.findViewById(R.id.sex_layout);
			vh.myimageView_icon = (MyImageView) contentView
					.findViewById(R.id.myimageView_icon);
			vh.expert_image = (ImageView) contentView.findViewById(R.id.expert_image);
			vh.friend_cricle_media_view = (MyGridView)contentView.findViewById(R.id.friend_cricle_media_view);
			// A transparent selector keeps tapped grid cells from showing the default highlight.
			vh.friend_cricle_media_view.setSelector(new ColorDrawable(0));
			vh.shareButton = (LinearLayout)contentView.findViewById(R.id.linear_share_button);
			vh.age_txt = (TextView) contentView.findViewById(R.id.age_txt);
			vh.item_bottom_textView = (TextView)contentView.findViewById(R.id.item_bottom_textView);
			vh.textView_name = (TextView) contentView
					.findViewById(R.id.textView_name);
			vh.textView_creat_time = (TextView) contentView
					.findViewById(R.id.textView_creat_time);
			vh.textView_channelContent_content = (TextView) contentView
					.findViewById(R.id.textView_channelContent_content);
			vh.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			vh.textView_likeNum = (TextView) contentView
					.findViewById(R.id.textView_likeNum);
			vh.textView_channel_talk = (TextView) contentView
					.findViewById(R.id.textView_channel_talk);
			contentView.setTag(vh);

		} else {
			vh = (ViewHolder) contentView.getTag();
		}

		final CarFriendCircle carFriendCircle = carFriendCircles.get(position);
		// 初始化imageloder
		LoadManager.getInstance().InitImageLoader(vh.myimageView_icon,
				carFriendCircle.getSmallIcon(), R.drawable.person_default);
		// Both badges are hidden first because a recycled row may still show them for an earlier
		// post; any value other than "0" turns them on.
		vh.stick_img.setVisibility(View.GONE);
		vh.highlight_img.setVisibility(View.GONE);
		if(!carFriendCircle.getHighlight().equals("0"))
		{
			vh.highlight_img.setVisibility(View.VISIBLE);
		}
		if(!carFriendCircle.getStick().equals("0"))
		{
			vh.stick_img.setVisibility(View.VISIBLE);
		}
		
		// The bottom spacer is hidden only under the last row.
		if(position == carFriendCircles.size()-1)
		{
			vh.item_bottom_textView.setVisibility(View.GONE);
		}
		else
		{
			vh.item_bottom_textView.setVisibility(View.VISIBLE);
		}

		// "1" shows the expert badge and "2" the talent badge; any other type uses INVISIBLE, so
		// the badge's space stays reserved.
		String userType = carFriendCircle.getUserType();
		if (userType.equals("1")) {
			vh.expert_image.setVisibility(View.VISIBLE);
			vh.expert_image.setImageResource(R.drawable.expert_image);
		} else if (userType.equals("2")) {
			vh.expert_image.setVisibility(View.VISIBLE);
			vh.expert_image.setImageResource(R.drawable.talent_image);
		} else {
			vh.expert_image.setVisibility(View.INVISIBLE);
		}

		// 点击头像获取用户信息,跳转详情页面
		vh.myimageView_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When logged in, tapping one's own avatar does nothing, because the ids are
				// compared against the cached self info; logged-out users are sent to login
				// instead.
				if (UserIsLoad.isLoading()) {
					if (CarBeautyApplication.getSelfInfo().get("userId").equals(carFriendCircle.getUserId())) {
						return;
					}
					// 跳转到用户详情页面
					Intent intent = new Intent(mcontext,
							OthersDetailActivity.class);
					intent.putExtra("userID", carFriendCircle.getUserId());
					mcontext.startActivity(intent);
				} else {
					UserIsLoad.intentLogin(mcontext);
				}
			}
		});
		// 获取碎片
		final String friendcircleid = carFriendCircle.getFriendcircleid();

		// 跳转话题
		vh.linear_talk_num.setOnClickListener(new mOnClickListener(friendcircleid,title,isForum));
		// The comment count, the text block and the picture area all open the same detail screen
		// through mOnClickListener. They receive the adapter's title field, not the post title
		// read below.
		vh.message_content_layout.setOnClickListener(new mOnClickListener(friendcircleid,title,isForum));
		vh.show_picture_layout.setOnClickListener(new mOnClickListener(friendcircleid, title, isForum));

		// The share text is the first image's describe, and it stays empty for posts without
		// media.
		String message = "";
		if(carFriendCircle.getFriendCircleImages().size() > 0)
		{
			message = carFriendCircle.getFriendCircleImages().get(0).getDescribe();
		}
		// This local title shadows the field for the rest of getView.
		String title = carFriendCircle.getTitle();
		String describe = carFriendCircle.getDescribe();
		// A forum post with a title shows the title plus the body. A forum post without one, and
		// every non-forum post, puts describe in the title slot and hides the body view.
		if(isForum)
		{
			if((title == null) || title.equals(""))
			{
				vh.tv_title.setText(describe);
				vh.textView_channelContent_content.setVisibility(View.GONE);
			}
			else
			{
				vh.tv_title.setText(title);
				vh.textView_channelContent_content.setText(describe);
				vh.textView_channelContent_content.setVisibility(View.VISIBLE);
			}
		}else
		{
			vh.tv_title.setText(describe);
			vh.textView_channelContent_content.setVisibility(View.GONE);
		}
		
		
		
		
		vh.textView_likeNum.setText(carFriendCircle.getPraisenum());

		// Praise is sent with type "2" and the row position, and the adapter is passed as the
		// callback receiving likeSuccess or likeFail.
		vh.linear_channel_likeNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserIsLoad.isLoading()) {
					LoadManager.getInstance().FriendCirclePraise(
							carFriendCircle.getFriendcircleid(), "2", position,
							CarFriendCircleFramentAdapter.this);
				} else {
					UserIsLoad.intentLogin(mcontext);
				}
			}
		});
		// The thumb icon reflects LoadManager's recorded praise status for this post; logged-out
		// users always see the unclicked icon.
		if (UserIsLoad.isLoading()) {
			if (LoadManager.getInstance().GetPraisePictureStatus(
					carFriendCircle.getFriendcircleid(), "2")) {
				vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_onclick);
			} else {
				vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_unclick);
			}
		} else {
			vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_unclick);
		}

		vh.textView_name.setText(carFriendCircle.getNickName());

		// "0" means no exposed car. Otherwise the brand icon URL is looked up from the car detail
		// string and loaded into the badge.
		if (!carFriendCircle.getNowExposeCar().equals("0")) {
			vh.image_self_car.setVisibility(View.VISIBLE);
			Map<String, String> vehicleBrandInfo = LoadManager.getInstance()
					.getCarLogoByDetail(carFriendCircle.getNowExposeCar());
			String brandIcon = vehicleBrandInfo.get("brandIcon");
			LoadManager.getInstance()
					.InitImageLoader(vh.image_self_car, brandIcon);
		} else {
			vh.image_self_car.setVisibility(View.GONE);
		}

		vh.image_level.setImageResource(LoadManager.getInstance()
				.getLevelIcon(carFriendCircle.getLevel()));

		// The gender layout is set GONE here, and only its background is chosen by gender "0" or
		// "1".
		vh.sex_layout.setVisibility(View.GONE);
		if (carFriendCircle.getGender() != null) {
			if (carFriendCircle.getGender().equals("0")) {
				vh.sex_layout.setBackgroundResource(R.drawable.male);
			} else if (carFriendCircle.getGender().equals("1")) {
				vh.sex_layout.setBackgroundResource(R.drawable.female);
			}
		}

		vh.age_txt.setText(carFriendCircle.getBirthday());
		String createtime = carFriendCircle.getCreatetime().toString();

		// When the relative label comes back as "最近", the absolute date from DateUtil is shown
		// instead.
		String createtimeString = LoadManager.getInstance().GetPublishTime(
				createtime);
		if (createtimeString.equals("最近")) {
			createtimeString = DateUtil.getDateToString(createtime);
		}
		vh.textView_creat_time.setText(createtimeString);
		vh.textView_creat_time.setVisibility(View.VISIBLE);
		vh.textView_channel_talk.setText(carFriendCircle
				.getFriendcirclewordsnum());
		
		//处理图片
		List<FriendCircleImage> friendCircleImageList = carFriendCircle
				.getFriendCircleImages();
		
		
		// The play overlay appears only when the first media item has type "2".
		if(friendCircleImageList.size() > 0)
		{
			if(friendCircleImageList.get(0).getType().equals("2"))
			{
				vh.image_video_play.setVisibility(View.VISIBLE);
			}
			else
			{
				vh.image_video_play.setVisibility(View.GONE);
			}
		}
		else
		{
			vh.image_video_play.setVisibility(View.GONE);
		}
				
		// Both media views are hidden first, so a post with no images shows neither.
		vh.friend_cricle_media_view.setVisibility(View.GONE);
		vh.image_one_icon.setVisibility(View.GONE);
		
		if(friendCircleImageList.size() > 1)
		{
			// A forum post with more than three images has its own list trimmed in place to the
			// first three. The row, the share button and the viewer all see only those three, and
			// so does every later bind of the same post.
			if((friendCircleImageList.size() > 3) && isForum)
			{
				List<FriendCircleImage> tempList = new ArrayList<FriendCircleImage>();
				for(int i = 0; i < 3; i++)
				{
					tempList.add(friendCircleImageList.get(i));
				}
				friendCircleImageList.clear();
				friendCircleImageList.addAll(tempList);
			}
			
			vh.friend_cricle_media_view.setVisibility(View.VISIBLE);
			vh.image_one_icon.setVisibility(View.GONE);
			// A fresh grid adapter is built on every bind over the current image list.
			CarFriendCircle_Media_Photo_Adapter adapter = new CarFriendCircle_Media_Photo_Adapter(friendCircleImageList, mcontext);
			
			vh.friend_cricle_media_view.setAdapter(adapter);
		}
		else if(friendCircleImageList.size() == 1)
		{
			vh.friend_cricle_media_view.setVisibility(View.GONE);
			vh.image_one_icon.setVisibility(View.VISIBLE);
			// The row position is stored as a tag so setOneImageIcon can tell whether the view
			// still belongs to this post when its download finishes.
			vh.image_one_icon.setTag(position);
			vh.image_one_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> publicList = new ArrayList<String>();
					String imagStirng = friendCircleImageList.get(0).getImageaddbig();
					publicList.add(imagStirng);
					String type = friendCircleImageList.get(0).getType();
					String videoUrl = friendCircleImageList.get(0).getVideoaddress();
					
					Intent intent = new Intent();
					// Type "1" opens ShowPicture with the single large image at index 0; any other
					// type opens RecordActivity with the video address.
					if(type.equals("1"))
					{
						intent.setClass(mcontext, ShowPicture.class);
						intent.putStringArrayListExtra("imagesUrl", publicList); 
						intent.putExtra("position", 0);
						intent.putExtra("isFromAlbum", false);
					}else
					{
						intent.setClass(mcontext, RecordActivity.class);
						intent.putExtra("videoUrl", videoUrl);
					}
					mcontext.startActivity(intent);
				}
			});
			
			
			// The single-image view starts at itemHeight tall and 1.5 times as wide, e.g. 483 ×
			// 322.
			vh.image_one_icon.setLayoutParams(new RelativeLayout.LayoutParams(itemHeight*3/2, itemHeight));
			// Forum rows keep that fixed size with a placeholder, while other rows load
			// asynchronously and resize to the image's aspect ratio.
			if(isForum)
			{
				LoadManager.getInstance()
				.InitImageLoader(vh.image_one_icon, friendCircleImageList.get(0).getImageaddsmall(),R.drawable.big_chan);
			}
			else
			{
				setOneImageIcon(friendCircleImageList.get(0).getImageaddsmall(), position, vh.image_one_icon);
			}
		}
		
		// The message is copied into a local variable so the anonymous listener can capture it.
		String shareMessage = message;
		vh.shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// posts without media fall back to the bundled logo
				String SDPathFile = friendCircleImageList.isEmpty() ? null
						: friendCircleImageList.get(0).getImageaddsmall();
				// A missing small-image address, from an empty list or a null field, falls back to
				// the logo file under the app's files directory.
				if (SDPathFile == null) {
					SDPathFile = mcontext
							.getApplicationContext()
							.getFilesDir()
							.getAbsolutePath()
							+ File.separator
							+ "photograph/share/logo.png";
				}
				Log.e("TAG", "--------------SDPathFile=" + SDPathFile);
				OnekeyShareCall.startShare(
						mcontext, OnekeyShareCall.ShareType.CIRCLE,
						carFriendCircle.getFriendcircleid(),
						shareMessage, shareMessage, SDPathFile, null);
			}
		});
		
		// A grid tap opens ShowPicture with the large URLs of every image in the (possibly
		// trimmed) list, starting at the tapped cell. The inner position parameter shadows the row
		// position.
		vh.friend_cricle_media_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				ArrayList<String> publicList = new ArrayList<String>();
				for (int i = 0; i < friendCircleImageList.size(); i++) 
				{
					String imagStirng = friendCircleImageList.get(i).getImageaddbig();
					publicList.add(imagStirng);
				}
				Intent intent = new Intent();
				intent.setClass(mcontext, ShowPicture.class);
				intent.putStringArrayListExtra("imagesUrl", publicList); 
				intent.putExtra("position", position);
				intent.putExtra("isFromAlbum", false);
				mcontext.startActivity(intent);
			}
		});
		
		return contentView;
	}
	
	/**
	 * Loads the bitmap through Universal Image Loader with memory and disk caching and RGB_565 to
	 * halve pixel memory. On completion it scales the bitmap so its longer side equals max, then
	 * sets it on the view. Nothing is done when loading fails or is cancelled.
	 */
	private void setOneImageIcon(String imageUrl, final int position,
			final ImageView imageOneIcon) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().loadImage(imageUrl, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						// The row may have been recycled for another post meanwhile.
						if (!Integer.valueOf(position).equals(imageOneIcon.getTag())) {
							return;
						}
						// For example, a 1000 × 500 bitmap with max 711.9 uses scale 0.7119 and
						// becomes 711 × 355.
						float iconWidth = bitmap.getWidth();
						float iconHeight = bitmap.getHeight();
						float iconScale;
						if (iconHeight > iconWidth) {
							iconScale = max / iconHeight;
						} else {
							iconScale = max / iconWidth;
						}
						// The existing layout params object is edited in place rather than
						// replaced.
						ViewGroup.LayoutParams params = imageOneIcon
								.getLayoutParams();
						params.width = (int) (iconWidth * iconScale);
						params.height = (int) (iconHeight * iconScale);
						imageOneIcon.setImageBitmap(bitmap);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Holds the child views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		MyImageView myimageView_icon;
		TextView textView_name;
		TextView textView_creat_time;
		TextView textView_channelContent_content;
		TextView tv_title;
		TextView textView_likeNum;

		ImageView likeNum_Img;
		ImageView highlight_img;
		ImageView stick_img;
		TextView textView_channel_talk;
		LinearLayout linear_channel_likeNum;
		LinearLayout linear_talk_num;
		ImageView image_level, expert_image;
		ImageView imageView_channel_share, image_self_car;
		LinearLayout message_content_layout;
		ImageView image_video_play;
		MyGridView friend_cricle_media_view;
		ImageView image_one_icon;
		LinearLayout shareButton;
		
		TextView age_txt;
		TextView item_bottom_textView;
		RelativeLayout sex_layout;
		RelativeLayout show_picture_layout;
	}
	
	
	/**
	 * Carries the post id, title and forum flag into the tap handler, so the three tappable areas
	 * of a row share one target.
	 */
	private class mOnClickListener implements View.OnClickListener
	{
		private String friendcircleid;
		private boolean isForum;
		private String title;
		
		public mOnClickListener(String friendcircleid, String title, boolean isForum) {
			this.friendcircleid = friendcircleid;
			this.title = title;
			this.isForum = isForum;
		}


		@Override
		public void onClick(View view) 
		{
			Intent intent = new Intent();
			// Forum posts open ForumDetailActivity. Other posts open PhotoCommentDetail with the
			// id passed as "imageid", and praise and comment type "2", matching the praise type
			// used in getView.
			if(isForum)
			{
				intent.setClass(mcontext, ForumDetailActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("friendcircleid", friendcircleid);
				mcontext.startActivity(intent);
			}
			else
			{
				// 跳转到碎片详情页
				intent.setClass(mcontext, PhotoCommentDetail.class);
				intent.putExtra("imageid", friendcircleid);
				intent.putExtra("title", title);
				intent.putExtra("praiseType", "2");
				intent.putExtra("commentType", "2");
				mcontext.startActivity(intent);
			}
			
		}
		 
	}
}
