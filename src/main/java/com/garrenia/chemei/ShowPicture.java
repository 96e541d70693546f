/*
 * Shows a set of images in a swipeable, zoomable full-screen pager. onCreate collects the image
 * list, either from the "imagesUrl" extra or, for album mode, from the big-image URLs of
 * PhotoActivity's public photo list. It builds one ImageViewTouch per image, and the inner
 * PagerAdapter loads each image through ImageLoader when its page is created. In album mode a
 * title counter, a comment count and a bottom bar follow the selected page through myPosition, and
 * the bottom bar opens PhotoCommentDetail for the current photo.
 */
package com.garrenia.chemei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.chemei.channel.PhotoCommentDetail;
import com.garrenia.chemei.me.PhotoActivity;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myview.ProgressLayout;
import com.garrenia.myview.Progress_layoutToShow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPicture extends Activity implements View.OnClickListener {

	private ViewPager viewpager_show_pic;

	private ProgressLayout progressLayout;
	private LinearLayout comment_layout;
	private LinearLayout release_layout;
	private LinearLayout ll_back;
	private TextView comment_txt, release_txt, user_title;
	private LinearLayout bottom_layout; // 评论和点赞layout
	private RelativeLayout title_layout; // 共xx张.. layout

	/**
	 * One prebuilt zoomable view per entry of mdata, kept for the whole activity so the adapter
	 * can add and remove the same views as pages come and go.
	 */
	private List<ImageViewTouch> mImageViewList;
	private MyPagerAdapter myPagerAdapter;
	private Context mcontext = this;
	/**
	 * Index of the currently selected page; it is shared by the page listener, InitData and
	 * onClick so the labels and the comment screen match the visible image.
	 */
	private int myPosition;
	private boolean loadComplete = false;
	private DisplayImageOptions options;
	private DisplayImageOptions smallOptions;
	private ImageLoader imageLoader;
	private String praisenum;
	/**
	 * Only set when albumType is "1"; album mode reads it both to build mdata and to label each
	 * page.
	 */
	private List<PhotoVideoEntity> photoEntityList;
	private String albumType;
	private boolean isFromAlbum = false;

	/**
	 * Image sources by page; each entry is either a plain URL or a JSON object string handled by
	 * getBigImage.
	 */
	private List<String> mdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPosition = getIntent().getIntExtra("position", 0);
		albumType = getIntent().getStringExtra("albumType");
		// The album photo list must be loaded before the isFromAlbum branch below, which iterates
		// it.
		if (albumType != null && !albumType.equals("") && albumType.equals("1") ) {
			photoEntityList = PhotoActivity.getPublicPhotoList();
		}
		mdata = getIntent().getStringArrayListExtra("imagesUrl");
		isFromAlbum = getIntent().getBooleanExtra("isFromAlbum", false);
		// In album mode the extra list is replaced, and entries with an empty or null big-image
		// URL are skipped.
		if (isFromAlbum) {
			mdata = new ArrayList<String>();
			for (int i = 0; i < photoEntityList.size(); i++) {
				String bigImageUrl = photoEntityList.get(i).getImageaddbig();
				if (bigImageUrl != null && !bigImageUrl.equals("")) {
					mdata.add(bigImageUrl);
				}
			}
		}
		// isFromAlbum is already set here, so InitView can choose which bars to show.
		setContentView(R.layout.show_picture);
		InitView();
		mImageViewList = new ArrayList<ImageViewTouch>();
		myPagerAdapter = new MyPagerAdapter();
		// drop "1" placeholder entries
		for(int j=0;j<mdata.size();j++){
			if(mdata.get(j).equals("1")){
				mdata.remove(j);
				// After a removal the next element shifts into index j, so j is stepped back to
				// check it too; for ["a","1","1","b"] both "1" entries go and ["a","b"] remains.
				j--;
			}
		}
		for(int i = 0 ; i<mdata.size();i++){
				if(!mdata.get(i).equals("1")){
					ImageViewTouch imageView = new ImageViewTouch(this, null);
					// Outside album mode a single tap closes the viewer; album mode leaves taps
					// for zooming and offers the back bar instead.
					if (!isFromAlbum) {
						imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
		
							@Override
							public void onSingleTapConfirmed() {
								finish();
							}
						});
					}
		
					mImageViewList.add(imageView);
					
				}
		}
		viewpager_show_pic.setAdapter(myPagerAdapter);
		viewpager_show_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				myPosition = position;
				InitData(myPosition);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Jumps to the page passed in the "position" extra, which defaults to 0.
		viewpager_show_pic.setCurrentItem(myPosition);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fills the labels for the starting page, since onPageSelected only runs when the page
		// changes.
		InitData(myPosition);
	}

	/*initial View*/
	private void InitView() {
		progressLayout = (ProgressLayout) findViewById(R.id.progress_layout);
		viewpager_show_pic = (ViewPager) findViewById(R.id.viewpager_show_pic);
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		release_layout = (LinearLayout) findViewById(R.id.release_layout);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		comment_txt = (TextView) findViewById(R.id.comment_txt);
		release_txt = (TextView) findViewById(R.id.release_txt);
		user_title = (TextView) findViewById(R.id.user_title);
		comment_layout.setOnClickListener(this);
		release_layout.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		// The title counter and comment bar only exist in album mode.
		if(isFromAlbum){
			bottom_layout.setVisibility(View.VISIBLE);
			title_layout.setVisibility(View.VISIBLE);
		}else {
			bottom_layout.setVisibility(View.GONE);
			title_layout.setVisibility(View.GONE);
		}
	}

	private void InitData(int positon) {
		if(isFromAlbum){
			// Shows a 1-based counter, e.g. position 2 of 5 images gives "3/5".
			user_title.setText(positon + 1 + "" + "/" + mdata.size() + "");
			PhotoVideoEntity photoVideoEntity = photoEntityList.get(positon);
			comment_txt.setText(photoVideoEntity.getFriendcirclewordsnum());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// The comment and release bars do the same thing: they open the comment screen for the
		// current photo's owning id and close this viewer.
		case R.id.comment_layout:
			intent.setClass(mcontext, PhotoCommentDetail.class);
			intent.putExtra("imageid", photoEntityList.get(myPosition).getBelongtoid());
			intent.putExtra("praiseType", "2");
			intent.putExtra("commentType", "2");
			mcontext.startActivity(intent);
			finish();
			break;
		case R.id.release_layout:
			intent.setClass(mcontext, PhotoCommentDetail.class);
			intent.putExtra("imageid", photoEntityList.get(myPosition).getBelongtoid());
			intent.putExtra("praiseType", "2");
			intent.putExtra("commentType", "2");
			mcontext.startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private final class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViewList.size();
		}

		/**
		 * Removes the page from the pager but keeps the view in mImageViewList so it can be added
		 * again later.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView(mImageViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageViewTouch temp = mImageViewList.get(position);
			// Empty URIs, loading and failures all show the launcher icon; results are cached in
			// memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
					.cacheOnDisk(true).build();
			// The shared progressLayout is shown when a load starts and hidden when it completes
			// or fails, with a toast on failure.
			ImageLoader.getInstance().displayImage(
					getBigImage(position), temp, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String string, View view) {
							Progress_layoutToShow
									.progress_layoutShow(progressLayout);

						}

						@Override
						public void onLoadingFailed(String string, View view,
								FailReason failReason) {
							Progress_layoutToShow
									.progress_layoutDimiss(progressLayout);
							ToastUnityHelper.toastShortShow(ShowPicture.this,
									"加载图片失败");
						}

						@Override
						public void onLoadingComplete(String string, View view,
								Bitmap bitmap) {
							Progress_layoutToShow
									.progress_layoutDimiss(progressLayout);
						}

						@Override
						public void onLoadingCancelled(String string, View view) {

						}
					});
			((ViewPager) container).addView(temp);
			return temp;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the view itself, so identity is the
			// match.
			return view == object;
		}

	}

	/**
	 * A JSON entry yields its "n" value with backslashes removed and outer whitespace trimmed. A
	 * plain string, or JSON that fails to parse, is returned unchanged.
	 */
	public String getBigImage(int position) {
		try {
			if (mdata.get(position).startsWith("{")) {
				JSONObject jsonObject = new JSONObject(mdata.get(position));

				return StaticData.saveGetJsonObjValueByKey(jsonObject, "n")
						.replace("\\", "").trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mdata.get(position);
	}

	/**
	 * Same as getBigImage but reads the "s" key.
	 */
	public String getBSmallImage(int position) {
		try {
			if (mdata.get(position).startsWith("{")) {
				JSONObject jsonObject = new JSONObject(mdata.get(position));

				return StaticData.saveGetJsonObjValueByKey(jsonObject, "s")
						.replace("\\", "").trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mdata.get(position);
	}
}
