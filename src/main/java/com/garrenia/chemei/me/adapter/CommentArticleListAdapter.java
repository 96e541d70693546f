/*
 * Binds a list of comment-article records into list rows. Each row shows the creation time, an
 * HTML description with highlighted tags, up to three media thumbnails, and a bottom bar with
 * comment, praise and step controls. getView inflates a row once and takes its bottom-bar views
 * from the shared InitCommentBottom instance into a ViewHolder, then rebinds all content for the
 * current position. Praise and step state is read from LoadManager. Once either is recorded for an
 * article, both controls route to the adapter's own onClick, which only shows a toast. A
 * successful praise or step click writes the new count back into the list item, so the next rebind
 * shows it.
 */
package com.garrenia.chemei.me.adapter;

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

import com.garrenia.baseUtils.CustomVedioPlay;
import com.garrenia.baseUtils.InitCommentBottom;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.me.MyLoveCarCommentsActivityDetail;
import com.garrenia.entity.ArticleEntry;
import com.garrenia.entity.CommentArticleInfo;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myadapter.CarItemAdapter;
import com.garrenia.myview.MyGridView;
import com.garrenia.video.RecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also registers as a LoadManager.LikeCallback, so a reported success triggers a rebind of every
 * visible row.
 */
public class CommentArticleListAdapter extends BaseAdapter implements LoadManager.LikeCallback, View.OnClickListener {
	private CustomVedioPlay customVedioPlay;
	private InitCommentBottom initCommentBottom;
	private Context mcontext;
	private List<CommentArticleInfo> commentArticleInfoList;
	private LayoutInflater mInflate;
	/**
	 * When true, every row hides its bottom bar and its time row, leaving only the description and
	 * media.
	 */
	private boolean hideBottom = false;

	public CommentArticleListAdapter(Context context, List<CommentArticleInfo> commentArticleInfoList) {
		this.mcontext = context;
		this.commentArticleInfoList = commentArticleInfoList;
		mInflate = LayoutInflater.from(mcontext);
	}

	/**
	 * Same as the two-argument constructor, but also sets whether the bottom bar and time row are
	 * hidden.
	 */
	public CommentArticleListAdapter(Context context, List<CommentArticleInfo> commentArticleInfoList, boolean hideBottom) {
		this.mcontext = context;
		this.commentArticleInfoList = commentArticleInfoList;
		mInflate = LayoutInflater.from(mcontext);
		this.hideBottom = hideBottom;
	}

	/**
	 * Caches a row's views. The bottom-bar views are copied from InitCommentBottom's fields
	 * instead of being looked up with findViewById.
	 */
	public class ViewHolder {
		TextView comment_time_txt;
		TextView text_vedio_time;
		TextView text_descride;
		ImageView image_voie;
		MyGridView grid_pic;
		TextView textView_likeNum, textView_step, textView_talk;

		ImageView likeNum_Img, step_Img, imageView_talk, imageView_share;

		LinearLayout likeNum_layout, step_layout, linear_talk, linear_share, bottom_layout, time_layout;

	}

	@Override
	public int getCount() {
		return commentArticleInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentArticleInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflate.inflate(R.layout.my_love_car_comments_detail_adapter_item, null);
			// The holder copies the singleton's bottom-bar fields right after
			// InitBottomLayoutAdpter runs on this new row. Each holder therefore keeps the
			// references as they stand at that moment, independent of rows inflated later.
			initCommentBottom = InitCommentBottom.getInstance();
			initCommentBottom.InitBottomLayoutAdpter(convertView);
			vh.image_voie = (ImageView) convertView.findViewById(R.id.image_voie);
			vh.comment_time_txt = (TextView) convertView.findViewById(R.id.comment_time_txt);
			vh.text_vedio_time = (TextView) convertView.findViewById(R.id.text_vedio_time);
			vh.text_descride = (TextView) convertView.findViewById(R.id.text_descride);
			// Set only at inflation, but it stays on the view, so recycled rows keep the two-line
			// limit.
			vh.text_descride.setMaxLines(2);
			vh.grid_pic = (MyGridView) convertView.findViewById(R.id.grid_pic);
			vh.bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
			vh.time_layout = (LinearLayout) convertView.findViewById(R.id.time_layout);
			vh.likeNum_layout = initCommentBottom.likeNum_layout;
			vh.step_layout = initCommentBottom.step_layout;
			vh.linear_talk = initCommentBottom.linear_talk;
			vh.linear_share = initCommentBottom.linear_share;

			vh.likeNum_Img = initCommentBottom.likeNum_Img;
			vh.step_Img = initCommentBottom.step_Img;
			vh.imageView_talk = initCommentBottom.imageView_talk;
			vh.imageView_share = initCommentBottom.imageView_share;

			vh.textView_likeNum = initCommentBottom.textView_likeNum;
			vh.textView_step = initCommentBottom.textView_step;
			vh.textView_talk = initCommentBottom.textView_talk;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CommentArticleInfo articleInfo = commentArticleInfoList.get(position);
		// Visibility is set in both branches because a recycled row may still carry the other
		// state from a previous bind.
		if (hideBottom) {
			vh.bottom_layout.setVisibility(View.GONE);
			vh.time_layout.setVisibility(View.GONE);
		} else {
			vh.bottom_layout.setVisibility(View.VISIBLE);
			vh.time_layout.setVisibility(View.VISIBLE);
		}
		String createTime = DateUtil.getDateToString(articleInfo.getCreateTime());
		vh.comment_time_txt.setText(createTime);
		// Builds HTML for the description: the description text, a break if it is non-empty, then
		// one highlighted "#type#" tag per entry followed by its content. For example, desc "Nice"
		// with one entry of type "Engine" and content "quiet" gives Nice<br/><font
		// color='0x507daf'>#Engine#</font> quiet<br/>.
		StringBuilder stringBuilder = new StringBuilder();
		String describe = articleInfo.getDesc();
		stringBuilder.append(describe == null ? "" : describe);
		if (describe != null && describe.length() > 0) {
			stringBuilder.append("<br/>");
		}
		for (ArticleEntry entry : articleInfo.getArticleEntries()) {
			stringBuilder.append("<font color='0x507daf'>" + "#" + entry.getTypeName() + "#</font> ");
			if (entry.getContent() != null && entry.getContent().length() > 0) {
				stringBuilder.append(entry.getContent() + "<br/>");
			}
		}
		describe = stringBuilder.toString();
		// Raw newlines are turned into <br/> after assembly, because Html.fromHtml treats plain
		// newlines as whitespace and would merge the lines.
		describe = describe.replaceAll("\n", "<br/>");
		vh.text_descride.setText(Html.fromHtml(describe));

		List<PhotoVideoEntity> photoVideoEntityList = articleInfo.getPhotoVideoEntityList();
		// Articles of type "1" show their article images instead of the photo/video list.
		if (articleInfo.getType().equals("1")) {
			photoVideoEntityList = articleInfo.getArticleImages();
		}
		// One map per thumbnail, with keys url (small image), imageaddbig, type and videoAddress.
		// CarItemAdapter draws from these maps, and the click listener below reads the same list
		// by grid position.
		final List<Map<String, String>> carItemMapList = new ArrayList<Map<String, String>>();
		if (photoVideoEntityList != null) {
			// Caps the grid at three items. A list of 5 entities yields 3 maps, and a list of 2
			// yields 2.
			int realSize = Math.min(photoVideoEntityList.size(), 3);
			for (int i = 0; i < realSize; i++) {
				PhotoVideoEntity photoVideoEntity = photoVideoEntityList.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", photoVideoEntity.getImageaddsmall());
				map.put("imageaddbig", photoVideoEntity.getImageaddbig());
				map.put("type", photoVideoEntity.getType());
				map.put("videoAddress", photoVideoEntity.getVideoaddress());
				carItemMapList.add(map);
			}
		}

		// 图片
		CarItemAdapter carItemAdapter = new CarItemAdapter(carItemMapList, mcontext, R.layout.car_show_icon);
		vh.grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> item = carItemMapList.get(position);
				String type = item.get("type");
				// Type "2" opens RecordActivity with the video address, sending an empty string
				// when there is none. Any other type opens ShowPicture on the clicked index.
				if (type != null && type.equals("2")) {
					String videoAddress = item.get("videoAddress");
					if (videoAddress == null) {
						videoAddress = "";
					}
					Intent intent = new Intent();
					intent.setClass(mcontext, RecordActivity.class);
					intent.putExtra("videoUrl", videoAddress);
					mcontext.startActivity(intent);
				} else {
					ArrayList<String> publicList = new ArrayList<String>();
					// Collects the big-image URL of every item, video items included, so index i
					// in publicList matches grid position i.
					for (int i = 0; i < carItemMapList.size(); i++) {
						publicList.add(carItemMapList.get(i).get("imageaddbig"));
					}
					Intent intent = new Intent();
					intent.setClass(mcontext, ShowPicture.class);
					intent.putStringArrayListExtra("imagesUrl", publicList);
					intent.putExtra("position", position);
					intent.putExtra("isFromAlbum", false);
					mcontext.startActivity(intent);
				}
			}
		});
		vh.grid_pic.setAdapter(carItemAdapter);

		// 设置文章评论数 与跳转
		vh.textView_talk.setText(articleInfo.getArticleWordsNum());
		// Both the comment count text and its icon open the detail screen for this row's article.
		// A new listener is built on each bind so it carries the current position.
		vh.textView_talk.setOnClickListener(new MyCommmentOnclickListener(position));
		vh.imageView_talk.setOnClickListener(new MyCommmentOnclickListener(position));

		// 采用本地操作进行赞和拍的处理 设置赞
		boolean isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(articleInfo.getArticleId(), "0");
		boolean isPicStep = LoadManager.getInstance().GetStepPictureStatus(articleInfo.getArticleId(), "7");
		if (isPicPraise == true) {
			vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_onclick);
		} else {
			vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_unclick);
		}

		// If either action is already recorded, both controls get the toast-only handler.
		// Otherwise each control gets its own listener holding the holder, its current status and
		// the position.
		if (isPicPraise == true || isPicStep == true) {
			vh.likeNum_layout.setOnClickListener(this);
			vh.step_layout.setOnClickListener(this);
		} else {
			vh.likeNum_layout.setOnClickListener(new MyPraiseOnClickListener(vh, isPicPraise, position));
			vh.step_layout.setOnClickListener(new MyStepOnClickListener(vh, isPicStep, position));
		}
		vh.textView_likeNum.setText(articleInfo.getNice());
		// The article id is stored as the icon's tag and read back by the click listeners. It is
		// reset on every bind so a recycled row points at its current article.
		vh.likeNum_Img.setTag(articleInfo.getArticleId());

		if (isPicStep == true) {
			vh.step_Img.setBackgroundResource(R.drawable.comment_step_onclick);
		} else {
			vh.step_Img.setBackgroundResource(R.drawable.comment_step_unclick);
		}
		vh.textView_step.setText(articleInfo.getBad());
		vh.step_Img.setTag(articleInfo.getArticleId());
		return convertView;
	}

	@Override
	public void likeSuccess(int position) {
		// Rebinds all rows, so icons and listeners are rebuilt from the latest LoadManager status
		// and list data.
		this.notifyDataSetChanged();
	}

	@Override
	public void likeFail(int position) {

	}

	/**
	 * Holds the position captured at bind time and looks up the article id in the list only when
	 * clicked.
	 */
	class MyCommmentOnclickListener implements android.view.View.OnClickListener {
		private int myPosition;

		public MyCommmentOnclickListener(int position) {
			this.myPosition = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mcontext, MyLoveCarCommentsActivityDetail.class);
			intent.putExtra("articleId", commentArticleInfoList.get(myPosition).getArticleId());
			mcontext.startActivity(intent);
		}
	}

	/**
	 * Handles one praise click for a row. It carries the status that was current when the row was
	 * bound, and refreshes it after acting.
	 */
	class MyPraiseOnClickListener implements android.view.View.OnClickListener {
		private ViewHolder vh;
		private boolean isPicPraise = false;
		private int position;

		public MyPraiseOnClickListener(ViewHolder vh, boolean isPicPraise, int position) {
			this.vh = vh;
			this.isPicPraise = isPicPraise;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Users who are not logged in are sent to login instead of praising.
			if (UserIsLoad.isLoading()) {
				if (isPicPraise == false) {
					// After praising, the step control on this row switches to the toast-only
					// handler, so stepping is no longer offered.
					vh.step_layout.setOnClickListener(CommentArticleListAdapter.this);
					String zan = vh.textView_likeNum.getText().toString();
					// The new count is derived from the displayed text: "12" becomes 13.
					// Integer.parseInt throws NumberFormatException if the text is not a plain
					// integer.
					int num = Integer.parseInt(zan) + 1;
					vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_onclick);
					Log.e("TAG", "------------vh.likeNum_Img.getTag().toString()=" + vh.likeNum_Img.getTag().toString());
					// Sends the article id from the icon tag, status code "0" and this item's
					// comment id.
					LoadManager.getInstance().CommentArticlePraise(vh.likeNum_Img.getTag().toString(), "0", commentArticleInfoList.get(position).getCommentId());
					vh.textView_likeNum.setText(num + "");
					// Writes the new count into the backing item so a later rebind shows 13 rather
					// than the old value.
					commentArticleInfoList.get(position).setNice(num + "");
					// Re-reads the status. If LoadManager now reports the article as praised,
					// further clicks on this listener show the "already praised" toast.
					isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(vh.likeNum_Img.getTag().toString(), "0");
				} else {
					ToastUnityHelper.toastShortShow(mcontext, "已经赞过啦");
				}
			} else {
				UserIsLoad.intentLogin(mcontext);
			}
		}
	}

	/**
	 * Mirrors the praise listener for the step action, using status code "7" and the bad count.
	 */
	class MyStepOnClickListener implements android.view.View.OnClickListener {
		private ViewHolder vh;
		private boolean isPicStep = false;
		private int position;

		public MyStepOnClickListener(ViewHolder vh, boolean isPicStep, int position) {
			this.vh = vh;
			this.isPicStep = isPicStep;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (UserIsLoad.isLoading()) {
				if (isPicStep == false) {
					// After stepping, the praise control on this row switches to the toast-only
					// handler.
					vh.likeNum_layout.setOnClickListener(CommentArticleListAdapter.this);
					String zan = vh.textView_step.getText().toString();
					// For example, "4" shown as the step count becomes 5. Non-integer text makes
					// parseInt throw.
					int num = Integer.parseInt(zan) + 1;
					vh.step_Img.setBackgroundResource(R.drawable.comment_step_onclick);
					Log.e("TAG", "--------(vh.step_Img.getTag()=" + vh.step_Img.getTag());
					LoadManager.getInstance().addCommentArticleBad(vh.step_Img.getTag().toString(), "7", commentArticleInfoList.get(position).getCommentId());
					vh.textView_step.setText(num + "");
					commentArticleInfoList.get(position).setBad(num + "");
					isPicStep = LoadManager.getInstance().GetStepPictureStatus(vh.step_Img.getTag().toString(), "7");
				} else {
					ToastUnityHelper.toastShortShow(mcontext, "已经踩过啦");
				}
			} else {
				UserIsLoad.intentLogin(mcontext);
			}
		}
	}

	@Override
	public void onClick(View v) {
		ToastUnityHelper.toastShortShow(mcontext, "已经进行过操作");
	}

}
