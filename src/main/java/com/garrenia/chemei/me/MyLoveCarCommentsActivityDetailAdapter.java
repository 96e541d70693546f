/*
 * Shows a list of CarCommentDetail replies, inflating a fresh car_comment_replay row for each
 * call. Each row shows the commenter's small icon, nickname, words and the creation date cut off
 * after "日". Tapping the icon opens OthersDetailActivity for the commenter when a user is logged
 * in and the commenter is someone else; with no login it goes to the login screen instead.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.CarCommentDetail;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyImageView;

import java.util.List;

public class MyLoveCarCommentsActivityDetailAdapter extends BaseAdapter{

	private Context mcontext;
	private List<CarCommentDetail> carCommentDetailList;
	private LayoutInflater mInflate;
	
	public MyLoveCarCommentsActivityDetailAdapter(Context context,
			List<CarCommentDetail> carCommentDetailList ){
		this.mcontext = context;
		this.carCommentDetailList = carCommentDetailList;
		mInflate = LayoutInflater.from(mcontext);
	}
	@Override
	public int getCount() {
		return carCommentDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return carCommentDetailList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	/**
	 * Holds the four views looked up from one reply row.
	 */
	public class ViewHolder {
		MyImageView image_Myicon;
		TextView text_nickName;
		TextView text_detail;;
		TextView text_time;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder vh = null;
		// 不复用 contentView，每次重新创建
		if (true) {
			vh = new ViewHolder();
			contentView = mInflate.inflate(R.layout.car_comment_replay, null);
			vh.image_Myicon = (MyImageView) contentView.findViewById(R.id.image_Myicon);
			vh.text_nickName = (TextView) contentView.findViewById(R.id.text_nickName);
			vh.text_detail = (TextView) contentView.findViewById(R.id.text_detail);
			vh.text_time = (TextView) contentView.findViewById(R.id.text_time);
			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}
		// Declared final so the click listener below reads the same row's data when tapped later.
		final CarCommentDetail carCommentDetail = carCommentDetailList.get(position);
		LoadManager.getInstance().InitImageLoader(vh.image_Myicon,carCommentDetail.getSmallIcon(),R.drawable.img_default);
		vh.image_Myicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a login, a tap on the avatar goes to the login screen instead of a
				// profile.
				if (UserIsLoad.isLoading()) {
					String otherUserId = carCommentDetail.getFuserid();
					CarBeautyApplication app = CarBeautyApplication.getInstance();
					String selfUserId = app.getSelfInfo().get("userId");
					// The self id comes from the "userId" entry of the application's self info;
					// tapping your own avatar does nothing.
					if (!selfUserId.equals(otherUserId)) {
						Intent intent = new Intent(mcontext,
								OthersDetailActivity.class);
						intent.putExtra("userID",otherUserId);
						mcontext.startActivity(intent);
					}
					
				} else {
					UserIsLoad.intentLogin(mcontext);
				}
			}
		});
		vh.text_nickName.setText(carCommentDetail.getNickName());
		vh.text_detail.setText(carCommentDetail.getWords());
		String myBuyTime = DateUtil.getDateToString(carCommentDetail.getCreatetime());
		// Keeps text up to and including the first "日": "X年Y月Z日 HH:mm" becomes "X年Y月Z日". With no
		// "日", indexOf gives -1, so the cut is substring(0, 0) and the label is empty.
		String time = myBuyTime.substring(0,myBuyTime.indexOf("日")+1);
		vh.text_time.setText(time);
		return contentView;
	}

}
