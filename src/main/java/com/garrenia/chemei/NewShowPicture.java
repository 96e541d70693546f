/*
 * Full-screen image viewer that pages through image URLs and fetches more in batches as the user
 * nears the end of what is loaded. The launching Intent supplies the first batch, the start
 * position, the title and the total count in initData, and subclasses supply later batches through
 * getImagesUrl. addNewImages grows two parallel lists, URLs and zoomable views, which the pager
 * adapter holds by reference, so both must grow together and be followed by notifyDataSetChanged.
 * initView must run before initData, because getIntentData uses the views and the adapter.
 */
package com.garrenia.chemei;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片的Activity 新的共用的
 * 
 */
public abstract class NewShowPicture extends BaseActivity {
	/**
	 * Kept so that callbacks and newly built views can reach the activity.
	 */
	private Context mcontext;

	private LinearLayout ll_back;
	private TextView user_title;
	private TextView tv_pic_num;
	private ViewPager viewpager_show_pic;
	/** 下次加载图片的起始位置 */
	private int index = 0;
	/** 要加载的图片数量的个数 */
	private int num = 30;
	/**
	 * Parallel to mImageViewList: the URL at index i is shown in the view at index i.
	 */
	private List<String> imageUrlList;
	private List<ImageViewTouch> mImageViewList;
	private ImagesPagerAdapter adapter;
	/**
	 * Total number of images from the Intent, shown as the counter's denominator; fetching stops
	 * once imageUrlList reaches this size.
	 */
	private int totalNum = 0;
	/** 是否正在加载图片数据 */
	private boolean isLoading = false;

	public NewShowPicture() {
		super(R.layout.new_show_picture);
	}

	@Override
	public void initView() {
		mcontext = this;
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		user_title = (TextView) findViewById(R.id.user_title);
		tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);
		viewpager_show_pic = (ViewPager) findViewById(R.id.viewpager_show_pic);
		mImageViewList = new ArrayList<ImageViewTouch>();
		imageUrlList = new ArrayList<String>();
		// The adapter gets the same list instances, so later appends are visible to it without
		// passing the lists again.
		adapter = new ImagesPagerAdapter(mImageViewList, imageUrlList);
		viewpager_show_pic.setAdapter(adapter);
		viewpager_show_pic
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					/**
					 * state滑动中的状态 有三个状态（0，1，2） 1：正在滑动 2：滑动完毕 0：什么都没做。
					 */
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					/**
					 * position: 当前页面， 及你点击滑动的页面 offset:当前页面偏移的百分比 offsetPixels:当前页面偏移的像素位置
					 */
					@Override
					public void onPageScrolled(int position, float offset,
							int offsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// position is zero-based; for example, page 2 of 40 shows "3 /40" with the
						// total part in grey.
						tv_pic_num.setText(Html.fromHtml((position + 1)
								+ "<font color='#5D5D5D'> /" + totalNum
								+ " </font>"));
						// 当剩余未演示图片数量小于5且图片数量没有达到数据总量时刷新图片
						if ((imageUrlList.size() - position < 5)
								&& (totalNum != imageUrlList.size()) && !isLoading) {
							// The next batch starts right after the URLs already held; for
							// example, with 30 loaded, selecting position 26 leaves 4 (<5), so a
							// fetch of num=30 starts at index 30, while position 25 leaves 5 and
							// fetches nothing.
							index = imageUrlList.size();
							refreshImagesData(index, num);
						}
					}
				});
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 刷新图片数据
	 */
	private void refreshImagesData(int index, int num) {
		// Set before the request so that page changes during the fetch don't start a second one.
		isLoading = true;
		getImagesUrl(index, num, new StaticData.OnCallBackForImagesUrlResponse() {
			@Override
			public void onSuccess(List<String> imagesUrls) {
				// Cleared on both outcomes so that a later page change can retry after a failure.
				isLoading = false;
				addNewImages(imagesUrls);
			}

			@Override
			public void onFail(int errCode) {
				isLoading = false;
				ToastUnityHelper.toastShortShow(mcontext, "获取数据失败");
			}
		});
	}

	/**
	 * 添加新的图片
	 */
	private void addNewImages(List<String> imagesUrls) {
		// A null or empty batch adds nothing and leaves the adapter untouched.
		if (imagesUrls == null || imagesUrls.size() == 0)
			return;
		imageUrlList.addAll(imagesUrls);
		// One view per new URL keeps the two lists the same length.
		for (int i = 0; i < imagesUrls.size(); i++) {
		    ImageViewTouch imageView = new ImageViewTouch(mcontext, null);
			imageView
					.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
						@Override
						public void onSingleTapConfirmed() {
						}
					});
			mImageViewList.add(imageView);
		}
		// Guarded because the adapter exists only after initView.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/** 子类需要实现的方法 获取图片List的方法 */
	public abstract void getImagesUrl(int startIndex, int count,
			StaticData.OnCallBackForImagesUrlResponse callback);

	@Override
	public void initData() {
		getIntentData();
	}

	/**
	 * 获取传递数据并进行展示
	 */
	private void getIntentData() {
		// Defaults to the first page when no position is passed.
		int position = getIntent().getIntExtra("position", 0);
		String title = getIntent().getStringExtra("title");
		user_title.setText(title);

		totalNum = getIntent().getIntExtra("totalNum", 0);
		List<String> imagesUrls = getIntent().getStringArrayListExtra(
				"imageUrlList");
		// A missing list in the Intent comes back null, which addNewImages ignores.
		addNewImages(imagesUrls);

		// The label is set here directly instead of relying on the page-change listener.
		tv_pic_num.setText(Html.fromHtml((position + 1)
				+ "<font color='#5D5D5D'> /" + totalNum + " </font>"));
		// Called after the images are added, so that the requested position already exists in the
		// adapter.
		viewpager_show_pic.setCurrentItem(position);
	}

	/** 图片适配器 */
	private final class ImagesPagerAdapter extends PagerAdapter {

		/** 要显示的图片List */
		private List<ImageViewTouch> mImageViewList;
		private List<String> imageUrlList;

	    public ImagesPagerAdapter(List<ImageViewTouch> imageViewList,List<String> imageUrlList
				) {
			mImageViewList = imageViewList;
			this.imageUrlList = imageUrlList;
		}

		@Override
		public int getCount() {
			// The count comes from the view list; the URL list is assumed to have the same length.
			return mImageViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mImageViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position reuses its stored view, and each instantiation loads the URL into it
			// again; RGB_565 uses 2 bytes per pixel, and memory plus disk caching avoids
			// refetching revisited pages.
			ImageViewTouch temp = mImageViewList.get(position);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(
					imageUrlList.get(position), temp, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Shows one toast for each page whose image fails to load.
							ToastUnityHelper.toastShortShow(NewShowPicture.this, "加载图片失败");
						}

						@Override
						public void onLoadingComplete(String imageUri, View imageView,
								Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			((ViewPager) container).addView(temp);
			return temp;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
