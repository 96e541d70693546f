/*
 * Binds NewsDetail items to rows of the featured news list. Each row shows the author's avatar and
 * nickname, a category label, an optional thumbnail with a video marker, the title, time, view
 * count and comment count. Titles whose news id is in listMarkedIds are drawn grey. That list is
 * loaded for the logged-in user at construction and reloaded by notifyMarkIdsChanged, which also
 * redraws the rows. Avatar taps open another user's page or the login screen.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.Constant;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.Information;
import com.garrenia.entity.NewsDetail;
import com.garrenia.entity.UserInfo;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精选子界面的adapter类
 */
public class SelectedNewsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<NewsDetail> list;
	/**
	 * Scratch flag, overwritten for each row in getView.
	 */
	private boolean isReaded = false;
	/**
	 * News ids the current user has read; empty when no user is logged in.
	 */
	private List<String> listMarkedIds;

	public SelectedNewsListAdapter(List<NewsDetail> list, Context context) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		refreshListMarkedIds();
	}

	/**
	 * With no self info or no user id, the list is empty, so every title shows as unread.
	 */
	private void refreshListMarkedIds() {// 读取已读的id列表
		Map<String, String> selfInfo = CarBeautyApplication.getSelfInfo();
		if (selfInfo == null) {//用户登陆之后，marklist有值，用户退出登陆之后，markList为空
			listMarkedIds = new ArrayList<String>();
			return;
		}
		String selfId = selfInfo.get("userId");
		if (selfId != null) {
			listMarkedIds = LoadManager.getInstance().getMarkReadedIds(selfId, "0");
		} else {
			listMarkedIds = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.selected_news_item, null);
		}

		// Views are looked up through ViewHolderUtils.get on every bind instead of through an
		// explicit holder class.
		MyImageView person_icon = ViewHolderUtils.get(convertView, R.id.person_icon);
		TextView tv_nickname = ViewHolderUtils.get(convertView, R.id.tv_nickname);
		TextView category_type = ViewHolderUtils.get(convertView, R.id.category_type);

		ImageView info_img = ViewHolderUtils.get(convertView, R.id.info_img);
		ImageView video_play_img = ViewHolderUtils.get(convertView, R.id.video_play_img);
		TextView tv_title = ViewHolderUtils.get(convertView, R.id.tv_title);
		TextView txt_time = ViewHolderUtils.get(convertView, R.id.txt_time);
		TextView tv_pageView = ViewHolderUtils.get(convertView, R.id.tv_pageView);
		TextView txt_comment = ViewHolderUtils.get(convertView, R.id.txt_comment);
		RelativeLayout layout_image = ViewHolderUtils.get(convertView, R.id.layout_image);

		final Information info = list.get(position).getNewsInfo();
		// The item must carry user info, because the lines below use it without a null check.
		final UserInfo userInfo= list.get(position).getUserInfo();

		LoadManager.getInstance().InitImageLoader(person_icon, userInfo.getSmallIcon(), R.drawable.big_chan);
		tv_nickname.setText(userInfo.getNickName());
		// The author id goes in the tag and is read back at tap time, so the tap always uses the
		// row's current author.
		person_icon.setTag(userInfo.getUserId());
		person_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserIsLoad.isLoading()) {
					String userId = (String) v.getTag();
					//这里是用于判断点击头像显示的所属用户是否就是当前自己信息
					Map<String,String> selfInfo= CarBeautyApplication.getSelfInfo();
					// Self info is read at tap time; tapping your own avatar does nothing.
					if(!userId.equals(selfInfo.get("userId"))){//跳到他人展示页
						Intent intent = new Intent(context, OthersDetailActivity.class);
						intent.putExtra("userID", userId);//点击动态头像时需要传userID
						context.startActivity(intent);
					}
				} else {
					UserIsLoad.intentLogin(context);
				}
			}
		});
		// Type "2" shows the play marker; other types make it INVISIBLE, which still keeps its
		// space.
		if (info.getType().equals("2")) {// 如果是视频
			video_play_img.setVisibility(View.VISIBLE);
		} else {
			video_play_img.setVisibility(View.INVISIBLE);
		}

		// Reset to visible first because rows are recycled; only type "1" with no small image
		// hides the block, so a type "2" item with no image keeps it visible but empty.
		layout_image.setVisibility(View.VISIBLE);
		if (info.getType().equals("1")) {// 图文信息
			if (info.getSmallImage() == null || info.getSmallImage().equals("")) {
				layout_image.setVisibility(View.GONE);
			}
		}
		if (info.getSmallImage() != null && !info.getSmallImage().equals("")){
			LoadManager.getInstance().loadImageAndAdjustSize(info_img, info.getSmallImage(), 1.0f, DpToPxUtils.dip2px(context,80));
		} else {
			// Clearing the drawable keeps a recycled row from showing the previous thumbnail.
			info_img.setImageDrawable(null);
		}
		//加载栏目类别
		String[] TITLES = Constant.HOMEPAGE_TITLES;
		// The category id must be numeric, or parseInt throws; for example "3" with five titles
		// shows TITLES[3], while "7" hides the label.
		int i = Integer.parseInt(info.getCategoryId());
		if(i >= 0 && i < TITLES.length){
			category_type.setText(TITLES[i]);
			category_type.setVisibility(View.VISIBLE);
		} else {
			category_type.setVisibility(View.INVISIBLE);
		}


		if (listMarkedIds != null && listMarkedIds.contains(info.getNewsId())) {
			isReaded = true;
		} else
			isReaded = false;
		if (isReaded) {// 已读标题用不同颜色区别表现出
			// The grey comes from HTML font markup, so in this branch the title text is also read
			// as HTML.
			tv_title.setText(Html.fromHtml("<font color='#aaaaaa'>" + info.getTitle() + "</font>"));
		} else {// 未读标题需要正常颜色显示
			tv_title.setText(info.getTitle());
		}
		txt_time.setText(info.getCreateTime());
		tv_pageView.setText(info.getPageView());
		txt_comment.setText(info.getWordsNum());
		return convertView;
	}
	
	/**
	 * Call after read marks change: reloads the ids from LoadManager, then redraws the rows.
	 */
	public void notifyMarkIdsChanged() {
		refreshListMarkedIds();
		notifyDataSetChanged();
	}
}
