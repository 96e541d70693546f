/*
 * Builds the profile tab for another user, showing their latest post, their first three photos and
 * first three videos, and their registered cars. initView binds the views, builds the two grid
 * adapters over publicList and videoList, and asks UserDynamicService for the user's posts; the
 * result arrives through onServiceSuccess. initData then sends separate requests for photos,
 * videos and cars. Their callbacks refill the lists and layouts that initView created, so initView
 * must run first. Clicks on the post summary, the "more" rows and the grid cells open other
 * activities with the user's id, and each car row can send a review invitation or open the car's
 * review.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseFragment;
import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.core.model.DynamicData;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.me.OtherLoveCarPhotoAdapter;
import com.garrenia.chemei.me.ShowUserPhotosActivity;
import com.garrenia.chemei.me.UserAllPhotosOrVideosActivity;
import com.garrenia.chemei.me.UserDynamicActivity;
import com.garrenia.chemei.me.service.UserDynamicService;
import com.garrenia.chemei.me.service.impl.UserDynamicServiceImpl;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.chemei.util.DynamicUtil;
import com.garrenia.entity.LoveCar;
import com.garrenia.entity.NewMedia;
import com.garrenia.entity.OtherUserInfo;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.PersonalAlbumAdapter;
import com.garrenia.myview.MyGridView;
import com.garrenia.video.RecordActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OthersDynamicFragment extends BaseFragment implements BaseService.ServiceCallback,View.OnClickListener, AdapterView.OnItemClickListener {
	private View view;
	/**
	 * Holds the full item count of the last photo response, while publicList keeps at most three;
	 * it is passed to the photo viewer as totalNum.
	 */
	private int totalPhotoNum = 0;
	private UserDynamicService dynamicService;
	private Context mcontext;
	private LayoutInflater inflater;
	private LinearLayout love_car_layout,liner_noneCar,more_videos_layout,more_photos_layout;
	private ImageView see_more_videos_img,see_more_photos_img;
	private ApiNewPostService postService;
	private MyGridView photos_gridView;
	private MyGridView videos_gridView;
	private PersonalAlbumAdapter publicPhotoAdapter;
	private PersonalAlbumAdapter videoAdapter;
	/**
	 * These are the lists the two adapters were built on; the callbacks clear and refill them in
	 * place, so they must not be replaced once initView has run.
	 */
	private List<NewMedia> publicList;
	private List<NewMedia> videoList;
	/**
	 * Stays empty with the no-argument constructor or a null id, and is sent as it is in every
	 * request.
	 */
	private String userId = "";
	private RelativeLayout dynamicView;
	private TextView dynamicDescriptionView;
	private TextView dynamicTimeView;
	/**
	 * Becomes true only when the post request returns at least one item; onClick uses it to choose
	 * between opening the post list and showing a toast.
	 */
	private boolean hasDynamic = false;
	private TextView text_videoNo;
	private TextView text_picNo;
	/** 车辆**/
	private List<LoveCar> loveCars = new ArrayList<LoveCar>();
	/**
	 * Only the one-argument constructor sets this.
	 */
	private OtherUserInfo otherUserInfo;

	public OthersDynamicFragment () {
		super(R.layout.others_dynamic_fragment);
	}

	public OthersDynamicFragment (OtherUserInfo otherUserInfo) {
		super(R.layout.others_dynamic_fragment);
		userId = otherUserInfo.getUserId();
		if (userId == null) {
			userId = "";
		}
		this.otherUserInfo = otherUserInfo;
	}

	@Override
	public void initView(View view) {
		mcontext = getActivity();
		dynamicService = new UserDynamicServiceImpl(this);
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		love_car_layout = (LinearLayout)view.findViewById(R.id.other_love_car_layout);
		liner_noneCar = (LinearLayout)view.findViewById(R.id.liner_noneCar);
		more_videos_layout = (LinearLayout)view.findViewById(R.id.more_videos_layout);
		more_photos_layout = (LinearLayout)view.findViewById(R.id.more_photos_layout);
		see_more_videos_img = (ImageView)view.findViewById(R.id.see_more_videos_img);
		see_more_photos_img = (ImageView)view.findViewById(R.id.see_more_photos_img);
		photos_gridView = (MyGridView) view.findViewById(R.id.gridView_other_Photo);
		videos_gridView = (MyGridView) view.findViewById(R.id.gridView_my_vidio);
		dynamicView = (RelativeLayout) view.findViewById(R.id.dynamic_view);
		dynamicDescriptionView = (TextView) view.findViewById(R.id.dynamic_description);
		dynamicTimeView = (TextView) view.findViewById(R.id.dynamic_time);
		text_videoNo = (TextView) view.findViewById(R.id.text_vedioNo);
		text_picNo = (TextView) view.findViewById(R.id.text_picNo);
		dynamicView.setOnClickListener(this);
		more_photos_layout.setOnClickListener(this);
		more_videos_layout.setOnClickListener(this);
		// Asks for the first ten posts of this user; onServiceSuccess displays only the first one
		// returned.
		dynamicService.getDynamic(userId, 0, 10);
		dynamicDescriptionView.setText("");
		dynamicTimeView.setText("");
		publicList = new ArrayList<NewMedia>();
		videoList = new ArrayList<NewMedia>();
		// Both grids share this fragment as their item listener, and onItemClick tells them apart
		// by view id.
		publicPhotoAdapter = new PersonalAlbumAdapter(publicList, mcontext);
		photos_gridView.setAdapter(publicPhotoAdapter);
		photos_gridView.setOnItemClickListener(this);
		//设置相册视频
		videoAdapter = new PersonalAlbumAdapter(videoList, mcontext);
		videos_gridView.setAdapter(videoAdapter);
		videos_gridView.setOnItemClickListener(this);
	}
	@Override
	public void initData() {
		// The photo and video requests go out before the car list; each has its own callback, and
		// none waits on another.
		InitVideoPhoto();
		// Cleared here and again on success, so a repeated call does not append to an old list.
		loveCars.clear();
		postService = new ApiNewPostService(new String[]{"userId"}, new String[]{userId},
				null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				loveCars.clear();
				try {
					List<LoveCar> loveCarList = ResponseParser.getInstance().parseCarList(jsonObj);
					loveCars.addAll(loveCarList);
					// An empty list, any exception during parsing or row building, or a failed
					// request all show the no-car placeholder; nothing here hides it again.
					if (loveCars.size() == 0) {
						liner_noneCar.setVisibility(View.VISIBLE);
					}else {
						InitView_Data(loveCars);
					}
				} catch (Exception e) {
					e.printStackTrace();
					liner_noneCar.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFail(int errCode) {
				liner_noneCar.setVisibility(View.VISIBLE);
			}
		});
		postService.execute(new String[]{Utils.GET_CAR_LIST});
	}
	/**
	 * 初始化获取照片和视频
	 */
	private void InitVideoPhoto () {
		getPhotoData();
		getVideoData();
	}

	/**
	 * 获取照片
	 */
	private void getPhotoData () {
		// Type "1" asks for photos, starting at index 0 with a count of 50.
		ApiNewPostService apiService = new ApiNewPostService(new String[]{"type", "userId", "index", "num"}, new String[]{"1", userId, "0", "50"},
				null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					List<NewMedia> mediaList = ResponseParser.getInstance().parsePhotosAndVideosList(jsonObj);
					int size = mediaList.size();
					if (size == 0) {
						text_picNo.setVisibility(View.VISIBLE);
					}else {
						text_picNo.setVisibility(View.GONE);
					}
					// More than three items enables the "more" row. For example, 5 photos shows 3
					// plus the arrow, while 3 photos shows all 3 and disables the row. INVISIBLE
					// keeps the arrow's space in the layout.
					if (size > 3) {
						more_photos_layout.setEnabled(true);
						see_more_photos_img.setVisibility(View.VISIBLE);
					}else {
						more_photos_layout.setEnabled(false);
						see_more_photos_img.setVisibility(View.INVISIBLE);
					}
					// Stores the full size before the list is trimmed to three.
					totalPhotoNum = size;
					publicList.clear();
					int showPhotoNum = Math.min(size, 3);
					for (int i = 0 ; i < showPhotoNum ; i++) {
						publicList.add(mediaList.get(i));
					}
					publicPhotoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errCode) {
				// On failure the grid contents and the empty label stay as they were; only the
				// "more" row is turned off.
				more_photos_layout.setEnabled(false);
				see_more_photos_img.setVisibility(View.INVISIBLE);
			}
		});
		apiService.execute(new String[]{Utils.GET_PHTOTO_AND_VIDEOS});
	}

	/**
	 * 获取视频
	 */
	private void getVideoData () {
		// Same request as getPhotoData but with type "2" for videos. No total is kept, because a
		// video click needs only the tapped item.
		ApiNewPostService apiService = new ApiNewPostService(new String[]{"type", "userId", "index", "num"}, new String[]{"2", userId, "0", "50"},
				null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				try {
					List<NewMedia> mediaList = ResponseParser.getInstance().parsePhotosAndVideosList(jsonObj);
					int size = mediaList.size();
					if (size == 0) {
						text_videoNo.setVisibility(View.VISIBLE);
					}else {
						text_videoNo.setVisibility(View.GONE);
					}
					if (size > 3) {
						more_videos_layout.setEnabled(true);
						see_more_videos_img.setVisibility(View.VISIBLE);
					}else {
						more_videos_layout.setEnabled(false);
						see_more_videos_img.setVisibility(View.INVISIBLE);
					}
					videoList.clear();
					int showVideoNum = Math.min(size, 3);
					for (int i = 0 ; i < showVideoNum ; i++) {
						videoList.add(mediaList.get(i));
					}
					videoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errCode) {
				more_videos_layout.setEnabled(false);
				see_more_videos_img.setVisibility(View.INVISIBLE);
			}
		});
		apiService.execute(new String[]{Utils.GET_PHTOTO_AND_VIDEOS});
	}
	private void InitView_Data(List<LoveCar> loveCars) {
		/***
		 * 设置车辆布局
		 */
		love_car_layout.removeAllViews();
		// Each car gets one freshly inflated row; removeAllViews above means a second response
		// replaces the rows instead of adding to them.
		for(final LoveCar loveCar : loveCars) {
			View catItemView = inflater.inflate(R.layout.others_love_car_item, null);
			final LinearLayout car_coment_layout = (LinearLayout) catItemView.findViewById(R.id.car_coment_layout);
			ImageView cat_brand_img = (ImageView) catItemView.findViewById(R.id.cat_brand_img);
			ImageView yao_ping_img = (ImageView) catItemView.findViewById(R.id.yao_ping_img);
			TextView car_name = (TextView) catItemView.findViewById(R.id.car_name);
			TextView car_certification_txt = (TextView) catItemView.findViewById(R.id.car_certification_txt);
			TextView grade_txt = (TextView) catItemView.findViewById(R.id.grade_txt);
			MyGridView gridView_car_Photo = (MyGridView) catItemView.findViewById(R.id.gridView_car_Photo);
			RelativeLayout comments_star_layout = (RelativeLayout) catItemView.findViewById(R.id.comments_star_layout);
			RatingBar rb_appraise = (RatingBar) catItemView.findViewById(R.id.rb_appraise);
			Log.d("数据-->", "车id" + loveCar.getCarid());
			// The brand icon, brand name, series and model name come from LoadManager, keyed by
			// the car's cmId; a missing entry appears as the text null in the name.
			Map<String, String> carBrandMap = LoadManager.getInstance().getCarBrandSeriesModelInfo(loveCar.getCmId());
			LoadManager.getInstance().InitImageLoader(cat_brand_img, carBrandMap.get("brandIcon"));
			car_name.setText(carBrandMap.get("brandName")+" "+carBrandMap.get("carSeries")+" "+carBrandMap.get("cmName"));
			// Only verifystate "1" gets the yellow verified badge and shows the comment area; null
			// or any other value shows the gray unverified badge and hides that area.
			if (loveCar.getVerifystate() != null && loveCar.getVerifystate().equals("1")) {
				car_certification_txt.setText("已认证");
				car_certification_txt.setBackgroundColor(getResources().getColor(R.color.yellow));
				car_coment_layout.setVisibility(View.VISIBLE);
			}else {
				car_certification_txt.setText("未认证");
				car_certification_txt.setBackgroundColor(getResources().getColor(R.color.authenticate_gray));
				car_coment_layout.setVisibility(View.GONE);
			}
			String usercarid = loveCar.getId();
			// The car's id is stored in the view's tag, so the listener reads it from the tapped
			// view.
			yao_ping_img.setTag(usercarid);
			yao_ping_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					publishUserCarComment(v.getTag().toString());
				}
			});
			String grade = loveCar.getGrade();
			if (grade != null) {
				// The grade is rounded half-up to a whole number. For example, "7.4" gives star
				// "7", the text "7.4分" and a rating of 3.5, while "0.4" rounds to 0, which hides
				// the bar and shows the no-rating text.
				String star = new BigDecimal(grade).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
				int myStar = 0;
				if (SPUtil.isNum(star)) {
					myStar = Integer.valueOf(star);
				}
				if (myStar == 0) {
					rb_appraise.setVisibility(View.GONE);
					grade_txt.setText("暂无评分");
				} else {
					grade_txt.setText(grade + "分");
				}
				// Float division keeps halves: 7 gives 3.5. setRating runs even when the
				// bar is hidden.
				rb_appraise.setRating(myStar / 2f);
			}
			// A null or "0" review id means there is no review, and the click shows a toast
			// instead of opening the detail screen.
			final String carCommentId = loveCar.getCarCommentId();
			comments_star_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((carCommentId != null && !carCommentId.equals("0"))) {
						Map<String, String> commentMap = new HashMap<String, String>();
						commentMap.put("userid", userId);
						Intent intent = new Intent();
						intent.setClass(getActivity(), CarCommentDetaiNewlActivity
								.class);
						intent.putExtra("carCommentId", carCommentId);
						startActivity(intent);
					} else {
						ToastUnityHelper.showMessage(getActivity(), "该用户暂未发表车评！");
					}
				}
			});
			//查看车辆图片
			final List<String> carPhotoList = new ArrayList<String>();
			String smallImage = loveCar.getSmallimage();
			String bigImage = loveCar.getBigimage();
			String id = loveCar.getId();
			// The car's one photo is packed as a JSON string with keys s, n and id; if a put
			// throws, the list stays empty and the grid shows nothing.
			JSONObject object = new JSONObject();
			try {
				object.put("s", smallImage);
				object.put("n", bigImage);
				object.put("id", id);
				carPhotoList.add(object.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			final OtherLoveCarPhotoAdapter myLoveCarPhotoAdapte = new OtherLoveCarPhotoAdapter(carPhotoList, getActivity(), 1);
			gridView_car_Photo.setAdapter(myLoveCarPhotoAdapte);
			gridView_car_Photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					JsonUtils.getJsonKeyToValue(myLoveCarPhotoAdapte
							.getItem(position).toString(),"id","").toString();
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShowPicture.class);
					// The viewer receives these same JSON strings, not plain URLs, along with the
					// tapped position.
					intent.putStringArrayListExtra("imagesUrl", (ArrayList<String>) carPhotoList);
					intent.putExtra("position",position);
					intent.putExtra("isFromAlbum", false);
					startActivity(intent);
				}
			});
			love_car_layout.addView(catItemView);
		}
	}
	/**
	 * 邀请车评
	 */
	private void publishUserCarComment(String usercarid) {
		// Sends the viewed user's id as tuserid together with the car's id; a progress dialog is
		// set up before execute, and onFail does nothing here.
		ApiNewPostService apiNewPostService = new ApiNewPostService(
				new String[]{"tuserid", "usercarid"}, new String[]{userId, usercarid}, null, new StaticData.OnCallBackForResponse() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				ToastUnityHelper.showMessage(getActivity(), "邀请成功");
			}

			@Override
			public void onFail(int errCode) {
			}
		});
		apiNewPostService.showDialog(getActivity(), "请稍候...");
		apiNewPostService.isShowToast();
		apiNewPostService.execute(new String[]{Utils.PUBLISH_USER_CARCOMMENT});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.dynamic_view:
				if (hasDynamic) {
					intent.setClass(getActivity(), UserDynamicActivity.class);
					intent.putExtra("userIdKey", otherUserInfo.getUserId());
					intent.putExtra("whos", otherUserInfo.getNickName() + "的动态");
					startActivity(intent);
				} else {
					ToastUnityHelper.toastShortShow(CarBeautyApplication.GetContext(), "TA没有发布新的动态哦~");
				}
				break;
			// Types "1" and "2" match the request types used in getPhotoData and getVideoData.
			case R.id.more_photos_layout :
				intent.setClass(mcontext, UserAllPhotosOrVideosActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("type", "1");
				intent.putExtra("title", "照片");
				startActivity(intent);
				break;
			case R.id.more_videos_layout :
				intent.setClass(mcontext, UserAllPhotosOrVideosActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("type", "2");
				intent.putExtra("title", "视频");
				startActivity(intent);
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent();
		switch (adapterView.getId()) {
			case R.id.gridView_other_Photo:
				// Only the visible photos, at most three, become URLs here; totalNum tells the
				// viewer how many exist in all.
				List<String> imagesUrlList = convertPhotosToUrlList(publicList);
				intent.setClass(mcontext, ShowUserPhotosActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("position", position);
				intent.putExtra("title", "TA的照片");
				intent.putExtra("totalNum", totalPhotoNum);
				intent.putStringArrayListExtra("imageUrlList", (ArrayList<String>) imagesUrlList);
				startActivity(intent);
				break;
			case R.id.gridView_my_vidio:
				intent.setClass(mcontext, RecordActivity.class);
				// The position indexes videoList directly, since it holds exactly the cells the
				// grid shows.
				intent.putExtra("videoUrl", videoList.get(position)
						.getVideoaddress());
				startActivity(intent);
				break;
		}
	}
	/**
	 * Collects each photo's big-image address in order; null input gives an empty list.
	 */
	private List<String> convertPhotosToUrlList (List<NewMedia> photos) {
		List<String> urlList = new ArrayList<String>();
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				urlList.add(photos.get(i).getImageaddbig());
			}
		}
		return urlList;
	}

	@Override
	public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {
		if (serviceType == BaseService.ServiceType.GET_USER_DYNAMIC) {
			// This unchecked cast relies on GET_USER_DYNAMIC always carrying a list of
			// DynamicData.
			List<DynamicData> results = (List<DynamicData>) data;
			Log.d("动态-->",""+results.size());
			if (results.size() > 0) {
				DynamicData dynamic = results.get(0);
				dynamicDescriptionView.setText(DynamicUtil.getDescription(dynamic));
				String createtime = DynamicUtil.getDynamicTimeStr(dynamic);
				// Drops everything up to and including the first 年; if there is none, indexOf
				// gives -1, the start becomes 0, and the whole string stays.
				createtime = createtime.substring(createtime.indexOf("年") + 1, createtime.length());
				dynamicTimeView.setText(createtime);
				hasDynamic = true;
			} else {
				// An empty result leaves hasDynamic false, so tapping the summary shows a toast
				// instead.
				dynamicDescriptionView.setText(R.string.no_dynamic_description);
				dynamicTimeView.setText("");
			}
		}
	}

	@Override
	public void onServiceFail(BaseService.ServiceType serviceType, int errorCode, String errorMsg, Object data) {
		if (getActivity() != null) {
		}
	}
	@Override
	public void onServiceComplete() {

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the car-list request is kept in a field, so it is the only one cancelled here.
		if (postService != null) {
			postService.cancel(true);
		}
	}
}
