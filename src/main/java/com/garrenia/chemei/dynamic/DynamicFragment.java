/*
 * Runs a three-page tab whose pages can be switched from a bottom icon menu or by swiping, and
 * sends filter and publish actions to the page on screen. onCreateView inflates the layout, wires
 * the clicks, builds the three child pages and their adapter, then requests the user's car list.
 * The filter button opens a search screen with a request code equal to the page index, and
 * onActivityResult passes the returned condition to the matching page. On the first page the
 * publish button offers video, camera or album; each choice, on return, opens a compose screen
 * whose result reloads the first page.
 */
package com.garrenia.chemei.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.multiple.albums.MultipleChoiceAlbumsActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.CustomSearchActivity;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.Condition;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.ImageUtil;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MenuScrollView;
import com.garrenia.video.RecordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the dynamic tab. The pager holds three pages, one for each icon of the bottom menu.
 * releaseType follows whichever of the two changed last.
 */
public class DynamicFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/** 分类的页码对应的 */
	private static final String[] TITLE = { "车友圈", "爱车", "专辑" };

	/**
	 * Pages 0 and 2 are kept in fields so results can be forwarded to them directly; page 1 is
	 * reached by casting fragments.get(1).
	 */
	private CarFriendCircleFrament carFriendCricleFragment;
	private ReleasePhotoFragment releasePhotoFragment;
	/**
	 * List order is pager order and matches TITLE and the menu icon lists; InitData clears it
	 * first so building the view again does not add a second set.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();// Fragment集合
	private ViewPager pager;
	private LinearLayout select_layout;//
	private MenuScrollView menu_indicator;// 集合图标
	private View view;
	/**
	 * Ranges over 0 to 2. It picks the filter request code in onClick and the upload branch in
	 * upload_Multl_Filt.
	 */
	private int releaseType = 0; // 用于区分是发的朋友圈,还是最新的爱车,或者是专辑
	private ImageView release_btn_img;// 发布按钮

	/**
	 * Set in onCreateView as the mypic directory plus temp.jpg; setPicToView sets it to null when
	 * the image is too small.
	 */
	private String imageUrl;// 拍照截取头像的香昂对路径
	private String smallPathUrl;
	private String myLocalUrl;
	/**
	 * Request codes 0, 1 and 2 are already taken by the filter screens, so the codes here must
	 * stay clear of them.
	 */
	private final int TAKE_PHOTO_REQUEST = 3;// 打开相机
	private final int RECORD_VIDEO_REQUEST = 4;//
	private final int PHOTO_REQUEST_CUT = 14;
	private final int REFRESH_CIRCLE_FRIENDS = 100;
	private List<LoveCar> carInfoList = new ArrayList<LoveCar>();
	/**
	 * Checked in onActivityResult both as the request code and as the result code.
	 */
	private final int DELETE_RESULT_CODE = 19;
	/**
	 * Paging values copied into the Condition sent after a successful upload: start at item 0, 21
	 * per page.
	 */
	int index = 0;
	int num = 21;
	/**
	 * Set while parsing cars: a car with verifystate "1" makes it true, a later car with a null
	 * verifystate makes it false again, and any other value leaves it as it was.
	 */
	private boolean isOk = false;
	/**
	 * Sent as the id field when a car image is uploaded.
	 */
	private String carId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dynamic_fragment, null);
		pager = (ViewPager) view.findViewById(R.id.pager);
		select_layout = (LinearLayout) view.findViewById(R.id.select_layout);
		release_btn_img = (ImageView) view.findViewById(R.id.release_btn_img);

		select_layout.setOnClickListener(this);
		release_btn_img.setOnClickListener(this);

		// The file name is appended directly, so the resource text must end with a path separator;
		// trim drops stray whitespace.
		myLocalUrl = getResources().getString(R.string.mypic).trim();
		imageUrl = myLocalUrl + "temp.jpg";

		pager.addOnPageChangeListener(this);

		// Must run after pager is found, because InitData sets the adapter on it.
		InitData();
		// The normal and selected icon lists must list the pages in pager order and have the same
		// length.
		List<Integer> nameList = new ArrayList<Integer>();
		nameList.add(R.drawable.dynamic_riders_circle);
		nameList.add(R.drawable.dynamic_car);
		nameList.add(R.drawable.dynamic_photos);
		List<Integer> nameListOnclick = new ArrayList<Integer>();
		nameListOnclick.add(R.drawable.dynamic_riders_circle_onclick); // 车友圈
		nameListOnclick.add(R.drawable.dynamic_car_onclick);
		nameListOnclick.add(R.drawable.dynamic_photos_onclick);
		menu_indicator = (MenuScrollView) view
				.findViewById(R.id.menu_scrollview_indicator); // 下面的菜单
		menu_indicator.setContent(nameList, nameListOnclick);
		menu_indicator.setOnItemChangeListener(new MenuScrollView.ItemChangeListener() {

			@Override
			public void onItemChangeListener(int currentPosition) {
				// The publish button only shows on page 0, the only page onClick publishes from.
				if (currentPosition == 0) {
					release_btn_img.setVisibility(View.VISIBLE);
				} else {
					release_btn_img.setVisibility(View.INVISIBLE);
				}
				releaseType = currentPosition;
				// false switches pages without the smooth scroll animation.
				pager.setCurrentItem(currentPosition, false);
			}
		});
		return view;
	}

	private void InitData() {
		fragments.clear();
		carFriendCricleFragment = new CarFriendCircleFrament();
		fragments.add(carFriendCricleFragment);
		fragments.add(new ReleaseCarFragment());
		releasePhotoFragment = new ReleasePhotoFragment();
		fragments.add(releasePhotoFragment);

		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(
				getChildFragmentManager());
		pager.setAdapter(adapter);
		// With three pages, a limit of 3 keeps every page alive, so the page references held in
		// fields stay attached.
		pager.setOffscreenPageLimit(3);

		initMyselfData();
	}

	/**
	 * Skipped when the self-info map is null or empty. On success carInfoList is rebuilt; a JSON
	 * error part way keeps the cars parsed before it.
	 */
	private void initMyselfData() {
		CarBeautyApplication.getInstance();
		Map<String, String> SelfInfos = CarBeautyApplication.getSelfInfo();
		if (SelfInfos != null && SelfInfos.size() != 0) {
			String userId = SelfInfos.get("userId");
			ApiNewPostService myCarInfoApi = new ApiNewPostService(
					new String[] { "userId" }, new String[] { userId },
					null, new StaticData.OnCallBackForResponse() {
				@Override
				public void onSuccess(JSONObject jsonObj) {
					carInfoList.clear();
					try {
						JSONArray jsonArray = jsonObj.getJSONArray("cars");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject carJsonOBj = (JSONObject) jsonArray
									.opt(i);
							LoveCar loveCar = new LoveCar();
							loveCar.ParseData(carJsonOBj);
							if (loveCar.getVerifystate() == null){
								isOk = false;
							}else{
								if (loveCar.getVerifystate()
										.equals("1")){
									isOk = true;
								}
							}
							carInfoList.add(loveCar);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFail(int errCode) {
				}
			});
			myCarInfoApi.execute(new String[] { Utils.GET_LOVE_CAR });
		}
	}

	/**
	 * Returns the prebuilt instances from fragments instead of creating new ones; getCount uses
	 * TITLE, so fragments must hold exactly as many pages.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Log.e("TAG", "-----------------------position=" + position);
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range, for example position 4 gives TITLE[1].
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return fragments.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return super.isViewFromObject(view, object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 筛选
		case R.id.select_layout:
			// The values are mutually exclusive, so at most one branch below starts the search
			// screen, always with type and request code equal to the page.
			if (releaseType == 0) {
				Intent intent = new Intent(getActivity(),
						CustomSearchActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, 0);

			}
			if (releaseType == 1) {
				Intent intent = new Intent(getActivity(),
						CustomSearchActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1);

			} else if (releaseType == 2) {
				Intent intent = new Intent(getActivity(),
						CustomSearchActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 2);

			}
			break;
		case R.id.release_btn_img: // 发布
			// A user who is not logged in is sent to login. A logged-in user on page 1 or 2 only
			// gets a log line.
			if (UserIsLoad.isLoading()) {
				if (releaseType == 0) {
					final Intent intent = new Intent();
					OpenMyPopuWindow.releaseFriendCirclePopuWindow(
							getActivity(), R.id.release_btn_img, "拍视频",
							"拍照", "相册", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									// 拍视频
									case R.id.tv_record_video: {
										Intent recordIntent = new Intent();
										recordIntent.setClass(
												getActivity(),
												RecordActivity.class);
										recordIntent.putExtra("videoUrl",
												"1");
										startActivityForResult(
												recordIntent,
												RECORD_VIDEO_REQUEST);
										OpenMyPopuWindow.dismiss();
										break;
									}
									// 拍照
									case R.id.tv_take_photo: {
										// Bimp.drr and Bimp.bmp are emptied before the camera or
										// album opens, so the new capture starts with no earlier
										// entries.
										Bimp.drr.clear();
										Bimp.bmp.clear();
										TakePhotoHelp.takePhoto(
												getActivity(),
												TAKE_PHOTO_REQUEST);
										OpenMyPopuWindow.dismiss();
										break;
									}
									// 相册
									case R.id.tv_to_album: {
										Bimp.drr.clear();
										Bimp.bmp.clear();
										Intent intent = new Intent(
												getActivity(),
												MultipleChoiceAlbumsActivity.class);
										startActivityForResult(intent,
												PHOTO_REQUEST_CUT);
										OpenMyPopuWindow.dismiss();
										break;
									}
									}
								}
							});
				}
				Log.e("TAg", "---------------releaseType=" + releaseType);
			} else {
				UserIsLoad.intentLogin(getActivity());
			}

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("数据-->1", "---------------onActivityResult----requestCode="
				+ requestCode + "-------resultCode=" + resultCode);
		// Cancelled screens are ignored here. Custom codes such as DELETE_RESULT_CODE still pass.
		if (resultCode != Activity.RESULT_CANCELED) {
			// Built once with forumCataId "0" and reused by the three compose branches; the filter
			// branches ignore it.
			Intent intent = new Intent();
			intent.putExtra("forumCataId", "0");// 车友圈
			switch (requestCode) {
			case 0:// 筛选
				if (data != null) {
					Condition condition = (Condition) data
							.getSerializableExtra("condition");
					carFriendCricleFragment.selectReleaseFriendCircle(condition);
				}
				break;
			case 1:// 筛选
				if (data != null) {
					((ReleaseCarFragment) fragments.get(1)).selectReleaseCar((Condition) data.getSerializableExtra("condition"));
				}
				break;
			case 2:// 筛选
				if (data != null) {
					Condition condition = (Condition) data
							.getSerializableExtra("condition");
					releasePhotoFragment.selectReleasePhoto(condition);
				}
				break;
			// No data or RESULT_OK check here: any result that is not a cancel opens the compose
			// screen with from "3".
			case PHOTO_REQUEST_CUT:// 相册

				intent.putExtra("commentPhoto", true);
				intent.putExtra("type", "1");
				intent.putExtra("from", "3");
				intent.setClass(getActivity(), ReleaseDynamicActivity.class);
				startActivityForResult(intent, REFRESH_CIRCLE_FRIENDS);

				break;
			case TAKE_PHOTO_REQUEST:// 拍照
				// Stricter than the outer check: only RESULT_OK opens the compose screen.
				if (resultCode == Activity.RESULT_OK) {
					intent.putExtra("commentPhoto", true);
					intent.putExtra("type", "1");
					intent.putExtra("from", "2");
					intent.setClass(getActivity(), ReleaseDynamicActivity.class);
					startActivityForResult(intent, REFRESH_CIRCLE_FRIENDS);
				}

				break;
			case RECORD_VIDEO_REQUEST:// 拍视频
				// The video branch needs the returned path. type "2" and commentPhoto false mark a
				// video post, against type "1" for photos.
				if (data != null) {
					String videoPath = data.getStringExtra("videoPath");
					intent.putExtra("commentPhoto", false);
					intent.putExtra("type", "2");
					intent.putExtra("from", "1");
					intent.putExtra("videoPath", videoPath);
					intent.setClass(getActivity(), ReleaseDynamicActivity.class);
					startActivityForResult(intent, REFRESH_CIRCLE_FRIENDS);
				}
				break;
			// The compose screen returns the condition that reloads page 0, so the new post shows
			// up.
			case REFRESH_CIRCLE_FRIENDS: // 刷新车友圈接口
				if (data != null) {
					Condition condition = (Condition) data
							.getSerializableExtra("condition");
					carFriendCricleFragment.selectReleaseFriendCircle(condition);
				}
				break;
			case DELETE_RESULT_CODE : // 删除后交给车友圈处理
				// Forwarded to page 0 only when the result code is also DELETE_RESULT_CODE.
				if (DELETE_RESULT_CODE == resultCode) {
					carFriendCricleFragment.onActivityResult(requestCode,
							resultCode, data);
				}
				break;

			}
		}
	}

	/**
	 * 检查图片尺寸，压缩后上传
	 */
	private void setPicToView() {
		Log.e("TAG", "------------------------------裁11111111111---="
				+ imageUrl);

		// Decoding bounds only reads the width and height without loading pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageUrl, options);

		int w = options.outWidth;
		int h = options.outHeight;
		Log.e("TAG", "---------------w=" + w + "-->h" + h);
		// The minimum side is a third of the screen width in integer pixels; on a 1080 px screen
		// it is 360, so a 300 x 800 image is rejected.
		float minWidthAndHeight = getResources().getDisplayMetrics().widthPixels / 3;
		if (w < minWidthAndHeight || h < minWidthAndHeight) {
			imageUrl = null;
			ToastUnityHelper.toastShortShow(getActivity(), "你选择的图片尺寸太小");

		} else {
			// Resizes to 512, zooms to 512, and saves the result as tempsmall.jpg in myLocalUrl;
			// smallPathUrl holds that saved path.
			Bitmap bm = ImageUtil.getResizedImage(imageUrl, null, 512, false, 0);
			bm = ImageThumbnail.PicZoom512(bm, 512);
			smallPathUrl = SDkSavaHelper.savaAsMypicture(bm,
					"tempsmall.jpg", myLocalUrl);

			upload_Multl_Filt();

		}
	}

	/**
	 * 多文件上传
	 */
	private void upload_Multl_Filt() {
		// One file is sent under the field name myfile[] with type image/jpg.
		List<HttpUploadFileInfo> fileList = new ArrayList<HttpUploadFileInfo>();
		HttpUploadFileInfo fileInfo = new HttpUploadFileInfo();
		fileInfo.fileName = "myfile[]";
		fileInfo.fileType = "image/jpg";
		fileInfo.filePath = imageUrl;
		fileList.add(fileInfo);

		String type;

		// releaseType 1 posts type "4" with carId, releaseType 2 posts type "1"; releaseType 0
		// sends nothing.
		if (releaseType == 1) {
			type = "4";
			String[] k1 = { "type", "describe", "id" };
			String[] v1 = { type, "", carId };

			ApiNewPostService uploadFilesApi = new ApiNewPostService(k1, v1,
					fileList, new StaticData.OnCallBackForResponse() {

						@Override
						public void onSuccess(JSONObject jsonObj) {
							try {
								Toast.makeText(getActivity(),
										"发布成功", Toast.LENGTH_SHORT).show();
								// 发布完成后请求数据列表
								Condition condition = new Condition();
								condition.setIndex("" + index);
								condition.setNum("" + num);// 每页数量
								condition.setGender("2");
								condition.setFindtype("1");
								// releaseType is read when the response arrives, so page 2 is
								// reloaded only if it is the page on screen at that moment.
								if (releaseType == 2) {
									releasePhotoFragment
											.selectReleasePhoto(condition);
								}
								// Throws when imageinfo is missing; the catch below handles it
								// after the toast has already shown.
								jsonObj.getJSONArray("imageinfo");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFail(int errCode) {
						}
					});
			// The progress dialog is set up before execute so it shows while the post runs.
			uploadFilesApi.showDialog(getActivity(), "发布中，请稍候...");
			uploadFilesApi.execute(new String[] { Utils.UPLOAD_MULTI_FILE });

		} else if (releaseType == 2) {
			type = "1";
			String[] k1 = { "type", "describe" };
			String[] v1 = { type, "" };

			ApiNewPostService uploadFilesApi = new ApiNewPostService(k1, v1,
					fileList, new StaticData.OnCallBackForResponse() {
				@Override
				public void onSuccess(JSONObject jsonObj) {
					try {
						Toast.makeText(getActivity(),
								"发布成功", Toast.LENGTH_SHORT).show();
						// 发布完成后请求数据列表
						Condition condition = new Condition();
						condition.setIndex("" + index);
						condition.setNum("" + num);// 每页数量
						condition.setGender("2");
						condition.setFindtype("1");
						if (releaseType == 2) {
							releasePhotoFragment.selectReleasePhoto(condition);
						}
						jsonObj.getJSONArray("imageinfo");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFail(int errCode) {
				}
			});
			uploadFilesApi.showDialog(getActivity(), "发布中，请稍候...");
			uploadFilesApi.execute(new String[] { Utils.UPLOAD_MULTI_FILE });
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps releaseType and the menu highlight in step with swipes.
		releaseType = position;
		menu_indicator.setItemSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
