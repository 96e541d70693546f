/*
 * Shows a list of one user's car reviews. Each row has its review date, an optional voice clip, a
 * category-tagged description, a grid of photos and videos, and a bar for like, step, comment and
 * share. getView inflates a new row every time and builds a ViewHolder that mixes views from the
 * item layout with the bottom-bar views that InitCommentBottom exposes. Like and step clicks
 * update the on-screen count and the backing CarCommon at once, then ask LoadManager to record the
 * action. LoadManager is also the source of each row's already-clicked state.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.CustomVedioPlay;
import com.garrenia.baseUtils.InitCommentBottom;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.OnekeyShareCall;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.entity.CarCommon;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.CarItemAdapter;
import com.garrenia.myview.MyGridView;
import com.garrenia.video.RecordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLoveCarCommentsDetailAdapter extends BaseAdapter implements LoadManager.LikeCallback,View.OnClickListener{

	private LayoutInflater mInflate;
	private Context mcontext;
	private List<CarCommon> carCommonlist;
	/**
	 * One player shared by all rows. While it exists, a voice click on any row stops and discards
	 * it instead of starting that row's clip.
	 */
	private CustomVedioPlay customVedioPlay;
	/**
	 * Reassigned on each getView. Its bar views are copied into the new holder straight away,
	 * because the next call replaces them.
	 */
	private InitCommentBottom initCommentBottom ;
	public MyLoveCarCommentsDetailAdapter(Context mcontext,List<CarCommon> carCommonlist){
		this.mcontext=mcontext;
		this.carCommonlist=carCommonlist;
		mInflate=LayoutInflater.from(mcontext);
	}
	
	@Override
	public int getCount() {
		return carCommonlist.size();
	}

	@Override
	public Object getItem(int position) {
		return carCommonlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void likeSuccess(int position) {
		// 让listview更新
		notifyDataSetChanged();
	}

	@Override
	public void likeFail(int position) {
		
	}
	// 赞或踩已经点过时给用户提示
	@Override
	public void onClick(View v) {
		// Listener for the like and step bars once either one has been used on a row. It only
		// shows the "already done" toast.
		Toast.makeText(mcontext, "已经对该车评进行过操作", Toast.LENGTH_SHORT).show();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// 每次都重新创建条目视图
		if(true){
			vh=new ViewHolder();
			convertView=mInflate.inflate(R.layout.my_love_car_comments_detail_adapter_item, null);
			initCommentBottom=InitCommentBottom.getInstance();
			initCommentBottom.InitBottomLayoutAdpter(convertView);
			vh.image_voie=(ImageView) convertView.findViewById(R.id.image_voie);
			vh.comment_time_txt=(TextView) convertView.findViewById(R.id.comment_time_txt);
			vh.text_vedio_time=(TextView) convertView.findViewById(R.id.text_vedio_time);
			vh.text_descride=(TextView) convertView.findViewById(R.id.text_descride);
			vh.grid_pic=(MyGridView) convertView.findViewById(R.id.grid_pic);
			vh.vedio_layout=(LinearLayout) convertView.findViewById(R.id.vedio_layout);
			//绑定点赞评论转发等控件
			vh.likeNum_layout=initCommentBottom.likeNum_layout;
			vh.step_layout=initCommentBottom.step_layout;
			vh.linear_talk=initCommentBottom.linear_talk;
			vh.linear_share=initCommentBottom.linear_share;
			vh.likeNum_Img=initCommentBottom.likeNum_Img;
			vh.step_Img=initCommentBottom.step_Img;
			vh.imageView_talk=initCommentBottom.imageView_talk;
			vh.imageView_share=initCommentBottom.imageView_share;
			vh.textView_likeNum=initCommentBottom.textView_likeNum;
			vh.textView_step=initCommentBottom.textView_step;
			vh.textView_talk=initCommentBottom.textView_talk;
			//设置标志
			convertView.setTag(vh);			
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// Declared final so the grid and share listeners below can capture it.
		final CarCommon carCommon=carCommonlist.get(position);
		//给时间设置内容;
		String voiceTime=DateUtil.getDateToString(carCommon.getVoiceCreatetime());
		String creatVoiceTime=voiceTime.substring(0, voiceTime.indexOf("日")+1);
		vh.comment_time_txt.setText(creatVoiceTime);
		//给语音设置
		final String voiceUrl=carCommon.getVoice();
		// An empty voice string means the review has no recording, so the player strip is hidden.
		if(voiceUrl.equals("")){
			vh.vedio_layout.setVisibility(View.GONE);
		}else{
			vh.vedio_layout.setVisibility(View.VISIBLE);
			// Duration followed by two apostrophes, e.g. 12 becomes "12''".
			vh.text_vedio_time.setText(carCommon.getVoicetime()+"''");
			vh.vedio_layout.setOnClickListener(new MyVoiceOnClickListener(vh, voiceUrl));
		}
		//给评论时间设置
		String createTime=DateUtil.getDateToString(carCommon.getVoiceCreatetime());
		vh.comment_time_txt.setText(createTime);
		//给评论问题设置
		String category=carCommon.getCategory();
		String commentTitle=Constant.getCommentTitleByCategory(category);
		// Prefixes the description with the category title as a hashtag, giving "#title
		// description".
		vh.text_descride.setText(Html.fromHtml("<font color='0x0EA551'>#"+commentTitle+"</font> "+carCommon.getDescribe()));
		//给gridview图片设置
		List<PhotoVideoEntity> photoVideoEntityList=carCommon.getPhotoVideoEntityList();
		// Flattens the media entities into string maps with the keys CarItemAdapter and the click
		// handler read. It is final so the listener sees the same list that backs the grid.
		final List<Map<String,String>> carItemMapList = new ArrayList<Map<String,String>>();
		for(int i=0;i<photoVideoEntityList.size();i++){
			PhotoVideoEntity photoVideoEntity=photoVideoEntityList.get(i);
			Map<String,String> map=new HashMap<String,String>();
			//缩略图
			map.put("url", photoVideoEntity.getImageaddsmall());
			//大图
			map.put("imageaddbig", photoVideoEntity.getImageaddbig());
			//类型(2：视频)
			map.put("type", photoVideoEntity.getType());
			//视频路径
			map.put("videoAddress", photoVideoEntity.getVideoaddress());
			carItemMapList.add(map);
		}
		CarItemAdapter carItemAdapter=new CarItemAdapter(carItemMapList, mcontext, R.layout.car_show_icon);
		vh.grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here position is the tapped grid cell, not the list row.
				Map<String,String> resultMap = carItemMapList.get(position);
				String type = resultMap.get("type");
				if(null!=type && type.equals("2")){
					String videoAddress = resultMap.get("videoAddress");
					// A missing video address is sent as an empty string rather than null.
					if(null==videoAddress){
						videoAddress="";
					}
					Intent intent = new Intent();
					intent.setClass(mcontext, RecordActivity.class);
					intent.putExtra("videoUrl", videoAddress);
					mcontext.startActivity(intent);
				}else{
					// 显示图片
					ArrayList<String> imageUrlList = new ArrayList<String>();
					// Collects the big-image URL of every cell, videos included, so the passed
					// position lines up with grid order. Tapping cell 1 of 3 opens the viewer at
					// index 1.
					for(int i=0;i<carItemMapList.size();i++){
						imageUrlList.add(carItemMapList.get(i).get("imageaddbig"));
					}
					Intent intent = new Intent();
					intent.setClass(mcontext, ShowPicture.class);
					intent.putStringArrayListExtra("imagesUrl", imageUrlList);
					intent.putExtra("position", position);
					intent.putExtra("isFromAlbum", false);
					mcontext.startActivity(intent);
				}
			}
		});
		vh.grid_pic.setAdapter(carItemAdapter);
		//评论部分赋值
		
		//赋值评论数
		vh.textView_talk.setText(carCommon.getUsercarcomwordsnum());
		//给评论设置向详情跳转
		vh.textView_talk.setOnClickListener(new MyCommmentOnclickListener(position));
		vh.imageView_talk.setOnClickListener(new MyCommmentOnclickListener(position));
		//判断点赞踩是否被点过
		boolean isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(carCommon.getConmentInfoId(), "1");
		boolean isPicStep = LoadManager.getInstance().GetStepPictureStatus(carCommon.getConmentInfoId(), "5");
		if(isPicPraise){
			vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_onclick);
		}else{
			vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_unclick);
		}
		// The like and step bars are mutually exclusive. Once either is recorded, neither bar can
		// change it again.
		if (isPicPraise || isPicStep) {// 如果已经被点击过，设置的监听只给予提示，防止再次点击改变按钮状态
			vh.likeNum_layout.setOnClickListener(this);
			vh.step_layout.setOnClickListener(this);
		} else {
			vh.likeNum_layout.setOnClickListener(new MyPraiseOnClickListener(vh,isPicPraise,
					position));
			vh.step_layout.setOnClickListener(new MyStepOnClickListener(vh,isPicStep,position));
		}
		// 设置赞数量
		vh.textView_likeNum.setText(carCommon.getPraisenum());
		// The tag carries the comment id that the click listeners read when they send the request.
		vh.likeNum_Img.setTag(carCommon.getConmentInfoId());
		// 踩
		if (isPicStep) {
			vh.step_Img
					.setBackgroundResource(R.drawable.comment_step_onclick);
		} else {
			vh.step_Img
					.setBackgroundResource(R.drawable.comment_step_unclick);
		}
		// 设置踩数量
		vh.textView_step.setText(carCommon.getStepnum());
		vh.step_Img.setTag(carCommon.getConmentInfoId());
		//添加分享功能
		final String shareMessage=carCommon.getDescribe();
		vh.linear_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String SDPathFile = "";
				// The first media thumbnail is used as the share image. With no media, a logo file
				// under the app's files directory is used instead.
				if (carCommon.getPhotoVideoEntityList().size() > 0) {
					SDPathFile = carCommon.getPhotoVideoEntityList().get(0)
							.getImageaddsmall();
				} else {
					SDPathFile = mcontext.getApplicationContext()
							.getFilesDir().getAbsolutePath()
							+ File.separator + "photograph/share/logo.png";
				}
				Log.e("TAG", "--------------SDPathFile=" + SDPathFile);
				OnekeyShareCall.startShare(mcontext,
						OnekeyShareCall.ShareType.CAR_COMMENT,
						carCommon.getConmentInfoId(), shareMessage,
						shareMessage, SDPathFile, null);
			}
		});
		return convertView;
	}

	/**
	 * Built per row. Some views come from the item layout and the rest are the bottom-bar views
	 * InitCommentBottom found.
	 */
	public class ViewHolder{
		ImageView image_voie;
		TextView comment_time_txt,text_vedio_time,text_descride;
		MyGridView grid_pic;
		LinearLayout vedio_layout;
		LinearLayout likeNum_layout, step_layout,linear_talk,linear_share;// 赞 踩
		ImageView likeNum_Img, step_Img,imageView_talk,imageView_share;// 赞和踩的图片
		TextView textView_likeNum, textView_step ,textView_talk;// 点赞踩和评论赋值
	}
	//语音播放
	class MyVoiceOnClickListener implements View.OnClickListener{
        private String voiceUrl;
        private ViewHolder vh;
		public MyVoiceOnClickListener(ViewHolder vh,String voiceUrl){
			this.vh=vh;
			this.voiceUrl=voiceUrl;
		}
		@Override
		public void onClick(View v) {
			 // Works as a toggle. A second click stops playback, and the click after that starts a
			 // new player.
			 if(customVedioPlay!=null){
					customVedioPlay.stopPlay();
					customVedioPlay=null;
			}else{
				customVedioPlay=new CustomVedioPlay(mcontext,vh.image_voie,voiceUrl);
				customVedioPlay.initPlay();
			}
		}
	}

	/**
	 * 
	 * 踩的监听
	 */
	class MyStepOnClickListener implements View.OnClickListener {
		private ViewHolder vh;
		/**
		 * A snapshot of the status taken at bind time. It stops repeated steps from the same
		 * listener.
		 */
		private boolean isPicStep = false;
		private int position;

		public MyStepOnClickListener(ViewHolder vh,boolean isPicStep,int position) {
			this.vh = vh;
			this.isPicStep=isPicStep;
			this.position=position;
		}

		public void onClick(View v) {

			// A user who is not logged in is sent to the login page and nothing is counted.
			if (!UserIsLoad.isLoading()) {
				UserIsLoad.intentLogin(mcontext);
			} else {
				if(!isPicStep){
					// After a step, the like bar on this row is switched to the toast-only
					// listener.
					vh.likeNum_layout.setOnClickListener(MyLoveCarCommentsDetailAdapter.this);
					String zan = vh.textView_step.getText().toString();
					// The new count is the displayed text plus one, e.g. "7" becomes 8. The text
					// must be a plain integer or parseInt throws.
					int num = Integer.parseInt(zan) + 1;
					vh.step_Img.setBackgroundResource(R.drawable.comment_step_onclick);
					Log.e("TAG", "--------(vh.step_Img.getTag()="+vh.step_Img.getTag());
					LoadManager.getInstance().AddStep(vh.step_Img.getTag().toString(), "5");
					vh.textView_step.setText("" + num);
					// Writes the count back to the list so a later redraw shows it instead of the
					// old value.
					carCommonlist.get(position).setStepnum(num+"");
					// Re-reads the status from LoadManager. If it now reports a step, further
					// clicks only show the toast.
					isPicStep = LoadManager.getInstance().GetStepPictureStatus(vh.step_Img.getTag().toString(), "5");
				}else{
					ToastUnityHelper.toastShortShow(mcontext, "已经踩过啦");
				}
			}
		}
	}

	/**
	 * 
	 * 赞的监听
	 */
	class MyPraiseOnClickListener implements View.OnClickListener {
		private ViewHolder vh;
		private boolean isPicPraise = false;
		private int position;

		public MyPraiseOnClickListener(ViewHolder vh,boolean isPicPraise,int position) {
			this.vh = vh;
			this.isPicPraise=isPicPraise;
			this.position=position;
		}

		public void onClick(View v) {
			if (!UserIsLoad.isLoading()) {
				UserIsLoad.intentLogin(mcontext);
			} else {
				if(!isPicPraise){
					// Mirrors the step listener: the step bar is switched off, the displayed count
					// goes up by one, and the request also carries the car id.
					vh.step_layout.setOnClickListener(MyLoveCarCommentsDetailAdapter.this);
					String zan = vh.textView_likeNum.getText().toString();
					int num = Integer.parseInt(zan) + 1;
					vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_onclick);
					Log.e("TAG", "------------vh.likeNum_Img.getTag().toString()="+vh.likeNum_Img.getTag().toString());
					LoadManager.getInstance().CommentPraise(vh.likeNum_Img.getTag().toString(), "1", carCommonlist.get(position).getUsercarid());
					vh.textView_likeNum.setText("" + num);
					carCommonlist.get(position).setPraisenum(num+"");
					// Refreshes the flag from LoadManager so a recorded like turns later clicks
					// into the "already liked" toast.
					isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(vh.likeNum_Img.getTag().toString(), "1");
				}else{
					ToastUnityHelper.toastShortShow(mcontext, "已经赞过啦");
				}
			}
		}
	}
	
	
	
	/**
	 * 
	 * 评论的监听
	 *
	 */
	class MyCommmentOnclickListener implements View.OnClickListener{
		private int myPosition;
		public MyCommmentOnclickListener(int myPosition){
			this.myPosition=myPosition;
		}
		@Override
		public void onClick(View v) {
			// The position captured at bind time selects the comment whose id the detail page uses
			// to fetch its data.
			Intent intent = new Intent(mcontext, MyLoveCarCommentsActivityDetail.class);
			//传值到下一个页面，在请求该车评的数据完成页面数据的填充
			intent.putExtra("usercarcomid", carCommonlist.get(myPosition).getConmentInfoId());
			mcontext.startActivity(intent);
		}
	}
}
