/*
 * Binds each PraiseUser in the list passed in by the activity to an item_mycomment row, reusing
 * row views through a ViewHolder kept in each view's tag. getView fills the avatar, nickname,
 * gender background, photo-verification and expert or talent badges, birthday text, labels, a
 * shortened time and an image. Tapping the avatar opens OthersDetailActivity with that entry's
 * user id. The caller's list reference is kept, so getCount follows whatever the activity adds or
 * clears.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.PraiseUser;
import com.garrenia.myview.MyImageView;

import java.util.Calendar;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The activity's own list object; the activity changes it and this adapter reads it.
	 */
	private List<PraiseUser> list;

	public MyCommentAdapter(Context context, List<PraiseUser> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows take their holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mycomment, null);
			holder = new ViewHolder();
			holder.head_photo_icon = (MyImageView) convertView
					.findViewById(R.id.head_photo_icon);
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
			holder.content_txt = (TextView) convertView
					.findViewById(R.id.content_txt);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			holder.authenticate_img = (ImageView) convertView
					.findViewById(R.id.authenticate_img);
			holder.brand_img_name = (ImageView) convertView
					.findViewById(R.id.brand_img_name);
			holder.expert_image = (ImageView) convertView
					.findViewById(R.id.expert_image);
			holder.is_read_img = (ImageView) convertView
					.findViewById(R.id.is_read_img);
			holder.sex_layout = (RelativeLayout) convertView
					.findViewById(R.id.sex_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int currentPosition = position;
		// The avatar's tag is set to this position just before the comparison further down, so
		// that comparison matches and the click listener is attached on each bind.
		holder.head_photo_icon.setTag(position);
		LoadManager.getInstance().InitImageLoader(holder.head_photo_icon,
				list.get(position).getSmallIcon(), R.drawable.person_default);
		holder.name_txt.setText(list.get(position).getNickName());
		//性别
		if("1".equals(list.get(position).getGender())){ //女
			holder.sex_layout.setBackgroundResource(R.drawable.female);
		}else{//男
			holder.sex_layout.setBackgroundResource(R.drawable.male);
		}
		// 照片认证
		if ("0".equals(list.get(position).getPhotoVerifyState())) {
			holder.authenticate_img.setVisibility(View.GONE);
		} else {
			holder.authenticate_img.setVisibility(View.VISIBLE);
		}
		// 显示达人认证
		String userType = list.get(position).getUserType();
		// "1" shows the expert icon and "2" the talent icon; any other type hides the badge with
		// INVISIBLE, which keeps its space in the row.
		if (userType.equals("1")) {
			// 专家
			holder.expert_image.setVisibility(View.VISIBLE);
			holder.expert_image.setImageResource(R.drawable.expert_image);
		} else if (userType.equals("2")) {
			// 达人
			holder.expert_image.setVisibility(View.VISIBLE);
			holder.expert_image.setImageResource(R.drawable.talent_image);
		} else {
			holder.expert_image.setVisibility(View.INVISIBLE);
		}
		holder.age_txt.setText(list.get(position).getBirthday());
		holder.content_txt.setText(list.get(position).getLabels());
		String time = list.get(position).getCreatetime();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// createtime must start with a four-digit year. When that year is the current one, its
		// first five characters (the year and the separator after it) are removed wherever that
		// text appears in the string.
		if (Integer.valueOf(time.substring(0, 4)) == year) {
			time = time.replace(time.substring(0, 5), "");
		}
		holder.time_txt.setText(time);
		LoadManager.getInstance().InitImageLoader(holder.brand_img_name,
				list.get(position).getImageurl());

		if ((Integer) (holder.head_photo_icon.getTag()) == position) {
			holder.head_photo_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							OthersDetailActivity.class);
					// currentPosition is fixed at bind time, so a click reads the entry at that
					// position in the list when the click happens.
					intent.putExtra("userID", list.get(currentPosition)
							.getUserId());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		MyImageView head_photo_icon;
		TextView name_txt;
		TextView age_txt;
		TextView content_txt;
		TextView time_txt;
		ImageView authenticate_img;
		ImageView brand_img_name;
		ImageView expert_image;
		ImageView is_read_img;
		RelativeLayout sex_layout;
	}
}
