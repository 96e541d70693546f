/*
 * Shows a wall of other users' profile cards: a fan of small cards at the bottom, a pointer the
 * user drags sideways, and a large detail panel for the card that ends up in the middle.
 * onCreateView computes the screen geometry, adds the fan views, and starts LoadInfo. LoadInfo
 * fetches the user list on a worker thread and posts the results through handler into msgList and
 * userIdList, whose indexes match the card indexes in imagesTest. On release, a touch gesture
 * snaps the pointer angle to 15° steps, rotates every card and shifts middlePosition. When the
 * pointer animation ends, changeMiddleView refreshes the detail panel and the follow button works
 * on the same middle user.
 */
package com.garrenia.chemei.homepage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.MyDialogDataLinstenner;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.StaticData.OnLoadUserInfo;
import com.garrenia.helper.TextAndSizeUtils;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyDialog;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.PresenteeImageView;
import com.garrenia.myview.PresenteeSmallImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美人墙
 */
public class PresenteeFragmentFinalVersion extends Fragment implements
		OnTouchListener, ImageLoadingListener, OnClickListener {

	/**
	 * IDs of the users the current user follows, parsed from the "follows" entry of the locally
	 * stored self info; the follow button and changeMiddleView compare them with userIdList.
	 */
	private String[] follows;
	/**
	 * Pixel offset unit for the vertical layout: the touch zone starts at y - space*3, cards at y
	 * - space*4 and the panel height uses space*5.
	 */
	private int space = 60;
	private MyImageView imageView_main_openSliding;
	private LinearLayout linearLayout_show_backgroud,linear_other_love;
	private ImageLoader imageLoader;
	private TextView textView_show_location, textView_show_nickName,
			textView_show_age;
	private ImageView imageView_show_hot, imageView_show_mainImage,imageView_show_fans,imageView_main_search;
	/**
	 * Card views in fan order, so card i shows the user at msgList index i. It starts with
	 * initCount entries and LoadInfo may shorten it.
	 */
	private List<PresenteeSmallImage> imagesTest;
	/**
	 * Created with the fragment and bound to the looper of the thread that constructs it;
	 * worker-thread and loader callbacks post their UI updates through it.
	 */
	private Handler handler = new Handler();
	private DisplayImageOptions options,optionsBig;
	private RelativeLayout relativeLayout_presentee_show;
	PresenteeImageView presenteeImageView;
	/**
	 * bmpWidth and bmpHeght hold the screen size in pixels (height without the status bar after
	 * initConfig); imageWidth and imageHeght hold one card's width and 3:2 height.
	 */
	private float bmpWidth, imageWidth, bmpHeght, imageHeght;// 屏幕宽度
	private int[] imageId = { R.drawable.img_photo2, R.drawable.img_photo2,
			R.drawable.img_photo3, R.drawable.img_photo2, R.drawable.img_photo5 };
	private int[] imageTitleId = { R.drawable.btn_8b, R.drawable.btn_8b,
			R.drawable.btn_8b, R.drawable.btn_8b, R.drawable.btn_8b };
	/**
	 * centerX/centerY is the centre of the circle the cards and pointer turn around, below the
	 * bottom edge. indexAngle is the live pointer angle in degrees, positive for a drag to the
	 * right. The before/after fields hold the touch start and current points.
	 */
	private float centerX, centerY, r, r2, x, y, beforeX, afterX, beforeY,
			afterY, indexAngle = 0;
	/**
	 * moveAngle is the released pointer angle snapped to 0-14, 15, 30 or 45 degrees, and its
	 * multiples of 15 give the number of card steps.
	 */
	private int startHeght, startWidth, moveAngle = 0;
	/**
	 * touchTag means a real drag happened since ACTION_DOWN. isLeft gives the drag direction.
	 * ismove is true while the pointer animation runs, and canMove means the gesture started on
	 * the pointer.
	 */
	private boolean touchTag = false, isLeft = false, ismove = false,
			canMove;
	private PresenteeImageView indexImageView;
	private Animation animation;
	/**
	 * eachAngle is the signed rotation per step (+15 left, -15 right). middlePosition is the index
	 * of the selected card, starting at 2 because card 2 is the upright one. beginAngle is the
	 * total rotation applied so far, so each new card animation starts where the last one ended.
	 */
	private int rotationCount = 0, eachAngle = -15, middlePosition = 2,
			initCount = 12, beginAngle = 0;
	/**
	 * One map per listed user, with keys nickName, todayHeat, labels, birthday (already turned
	 * into an age), location, icon and smallIcon; it is filled on the main thread from LoadInfo.
	 */
	private List<Map<String, String>> msgList;
	/**
	 * API used by the follow button, switched between follow and cancel-follow.
	 */
	private String fansUrl=Utils.USERFOLLOW;
	/**
	 * User IDs in the same order as msgList; it is null until the self info with a "presentee"
	 * list has loaded.
	 */
	private List<String> userIdList;
	/**
	 * Pivot Y for card rotation, measured from a card's top edge down to centerY, so every card
	 * turns around the same circle centre.
	 */
	private float ratationY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagesTest = new ArrayList<PresenteeSmallImage>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 在最一开始的时候加载视图
		View view = inflater.inflate(R.layout.beauty_women2, null);
		// The root view takes the touches, so onTouch sees every gesture on the fragment.
		view.setOnTouchListener(this);
		initImageLoader();
		// initView must run before initConfig because it sets bmpHeght to the full screen height,
		// which initConfig then replaces with the height minus the status bar.
		initView(view);
		// initConfig must come before the views below, which are sized from bmpWidth, bmpHeght, y
		// and imageWidth.
		initConfig();
		// Add order sets the drawing order: background first, then the pointer, then the cards on
		// top of both.
		PresenteeImageView imageView = new PresenteeImageView(getActivity(),PresenteeImageView.BACKGROUND,0, bmpWidth, bmpHeght);
		relativeLayout_presentee_show.addView(imageView);
		indexImageView=new PresenteeImageView(getActivity(),PresenteeImageView.INDEX,0, bmpWidth, bmpHeght);
		relativeLayout_presentee_show.addView(indexImageView);
		// Builds twelve cards turned from -30° to 135° in 15° steps; only the first few fall
		// inside the visible arc.
		for (int i = 0; i < initCount; i++) {
			addTheTitleView(i);
		}
		// Loading is asynchronous, so msgList is still empty when initMainImage(0) runs next and
		// the panel shows the fixed placeholder.
		LoadInfo();
		initMainImage(0);
		// Marks card 2, the one with rotation 0, as the highlighted middle card.
		if (imagesTest.size() > middlePosition) {
			imagesTest.get(middlePosition).setMiddle(true);
		}
		return view;
	}
	/**
	 * Adds card i at the same spot above the circle, then turns it i*15-30 degrees around the
	 * circle centre. For example, card 0 sits at -30°, card 2 upright at 0° and card 4 at +30°.
	 * The card height uses integer arithmetic: with imageWidth 216.0 it is 216*3/2 = 324.
	 */
	private void addTheTitleView(int i){
		PresenteeSmallImage imageView = new PresenteeSmallImage(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(imageId[1]);
        Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.btn_open_sliding);
        // Extra top margin equal to the open-sliding button's bitmap height run through Dp2Px; the
        // bitmap is decoded only for this measurement.
        double margin=TextAndSizeUtils.Dp2Px(getActivity(), bitmap.getHeight());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) imageWidth,(int) imageWidth * 3 / 2);
		params.topMargin = (int) (y - space*4 - imageHeght+margin);
		params.leftMargin = (int) ((bmpWidth - imageWidth) / 2);
		params.height = (int) imageWidth * 3 / 2;
		imageView.setLayoutParams(params);
		imageView.setPadding(0, 10, 0, 0);
		relativeLayout_presentee_show.addView(imageView);
		// The same value is computed for every card because its inputs do not change between
		// calls.
		ratationY=centerY-params.topMargin;
		imageView.setPivotX(imageWidth / 2);
		imageView.setPivotY(ratationY);
        imageView.setRotation(i*15-30);
        imagesTest.add(imageView);
	}
	//初始化imageLoader
	public void initImageLoader(){
		// Two option sets share the placeholder image: options keeps small card images in memory
		// only, and optionsBig keeps detail-panel images on disk only.
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_photo2)
		.showImageForEmptyUri(R.drawable.img_photo2)
		.showImageOnFail(R.drawable.img_photo2).cacheInMemory(true)
		.cacheOnDisk(false).build();
        optionsBig = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_photo2)
		.showImageForEmptyUri(R.drawable.img_photo2)
		.showImageOnFail(R.drawable.img_photo2).cacheInMemory(false)
		.cacheOnDisk(true).build();
	}
	// 初始化UI
	private void initView(View view) {
		// Binds the views, wires the search and follow buttons, and reads the follow list once
		// from local self info.
		imageView_show_hot = (ImageView) view
				.findViewById(R.id.imageView_show_hot);
		imageView_show_mainImage = (ImageView) view
				.findViewById(R.id.imageView_show_mainImage);
		linear_other_love = (LinearLayout) view.findViewById(R.id.linear_other_love);
		linearLayout_show_backgroud = (LinearLayout) view
				.findViewById(R.id.linearLayout_show_backgroud);
		imageView_main_openSliding = (MyImageView) view
				.findViewById(R.id.imageView_main_openSliding);
		textView_show_age = (TextView) view
				.findViewById(R.id.textView_show_age);
		textView_show_location = (TextView) view
				.findViewById(R.id.textView_show_location);
		textView_show_nickName = (TextView) view
				.findViewById(R.id.textView_show_nickName);
		relativeLayout_presentee_show = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_presentee_show);
		imageView_show_fans = (ImageView) view
				.findViewById(R.id.imageView_show_fans);
		imageView_main_search = (ImageView) view
				.findViewById(R.id.imageView_main_search);
		//点击搜索按钮
		imageView_main_search.setOnClickListener(this);
		//从本地取出关注信息
		String Json=StaticData.getSelfInfoByKey("follows");
		follows  = StaticData.parserJsonArray(Json,"arr");//1；获取json字符串的关注信息
		linearLayout_show_backgroud
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
		//点击关注
		imageView_show_fans.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when the middle card has a loaded user; follows is re-read here
				// because earlier toggles reload self info.
				if(userIdList!=null&&middlePosition<userIdList.size()){
					String json=StaticData.getSelfInfoByKey("follows");
					follows  = StaticData.parserJsonArray(json,"arr");//1；获取json字符串的关注信息
					
				// fansUrl starts as follow and becomes cancel-follow if the middle user is in
				// follows; whether that user is a fan does not matter. Each successful response
				// toggles it.
				fansUrl=Utils.USERFOLLOW;
				if(follows!=null){
		          for(int i=0;i<follows.length;i++){
		        	  if(follows[i].equals(userIdList.get(middlePosition))){
		        		  fansUrl=Utils.USERCANCLEFOLLOW;
		        	  }
		          }
			    }
				// The request runs off the main thread, so the callback below may run on a worker
				// thread; the toasts use getActivity() from there.
				StaticData.callAPIWithThread(fansUrl, new String[]{"userId"}, new String[]{userIdList.get(middlePosition)},new StaticData.OnCallApiForResponse() {
					
					@Override
					public void getResponse(String responseResult) {
						if(responseResult!=null){
							// A null response changes nothing, so fansUrl keeps its value and the
							// next tap sends the same request again.
							if(fansUrl.equals(Utils.USERFOLLOW)){
								fansUrl=Utils.USERCANCLEFOLLOW;
								imageView_show_fans.post(new Runnable() {
									
									@Override
									public void run() {
									}
								});
								StaticData.selfInfo.clear();//清空自身信息，重新加载一次
								StaticData.LoadSelfInfo(new OnLoadUserInfo() {
				                    
									@Override
									public void onUserInfoLoaded(Map<String, String> list) {
										
									}
								});
								ToastUnityHelper.showMessage(getActivity(), "关注成功");
								
							}else{
								//取消关注，重新加载自身信息
								fansUrl=Utils.USERFOLLOW;
								imageView_show_fans.post(new Runnable() {
									
									@Override
									public void run() {
									}
								});
								StaticData.selfInfo.clear();//清空自身信息，重新加载一次
								StaticData.LoadSelfInfo(new OnLoadUserInfo() {
				                    
									@Override
									public void onUserInfoLoaded(Map<String, String> list) {
										
									}
								});
								ToastUnityHelper.showMessage(getActivity(), "你取消了关注");
							}
							
						}
					}
				});
					
				}
			}
		});
		//初始化信息列表
		msgList = new ArrayList<Map<String, String>>();
		// initConfig, which runs after this method, overwrites this value.
		bmpHeght = getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Search button handler: opens a dialog of filter choices with "全部" as the preselected key.
	 */
	@Override
	public void onClick(View v) {
		String [] sexStatus ={"全部","只看男","只看女","车辆认证","视频认证","自定义","搜索","取消"};
        showAlert(Utils.MODINFO,sexStatus,"全部");
	}

	/**
	 * Shows MyDialog with the given items. The chosen string is posted to the main thread and
	 * logged. The url argument is not passed to the dialog.
	 */
	public void showAlert(final String url, String[] items,String key) {
		MyDialog.showDialog(getActivity(), items,
				new MyDialogDataLinstenner() {

					@Override
					public void getMydialogData(final String data) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Log.e("TAG", "------------------------data=" + data);
							}
						});

						
					}
					
					@Override
					public void getMydialogData(List<String> data) {
						
					}
				}, key);
	}

	//读取信息
	private void LoadInfo() {
		// Loads the current user's info, shows their icon and heat, then, if it has a "presentee"
		// list, fetches the listed users' base info on a new thread. Each callback posts to
		// handler, so lists and views change only on the looper thread.
		StaticData.LoadSelfInfo(new OnLoadUserInfo() {
			//读取本地的个人信息
			@Override
			public void onUserInfoLoaded(final Map<String, String> list) {
				// 设置图片和信息
				try {
					if (list != null && !list.isEmpty()) {
		               InitUserHeadIcon(list);
		               //读取自身的热度
		               if (list.containsKey("presentee")) {
								initHeatLevel(list.get("todayHeat"));
								// The "presentee" value is a JSON object whose "arr" array holds
								// the IDs to show; it is sent back as one JSON string in the
								// "userIds" parameter.
								final JSONArray array=new JSONObject(list.get("presentee")).getJSONArray("arr");
								// A new list replaces any earlier one, but it stays empty until
								// the posted runnable adds the fetched IDs.
								userIdList=new ArrayList<String>();
								//读取美人墙
								new Thread(new Runnable() {
									@Override
									public void run() {
										String json=StaticData.callAPI(Utils.OTHER_BASEINFO, new String[]{"userIds"}, new String[]{array.toString()});
										if(json!=null){
											try {
												// The response keys baseInfos by user ID. Each key
												// becomes an entry of ids, and its object becomes a
												// map in msgs at the same index, with defaults for
												// missing fields.
												JSONObject object_baseInfos=new JSONObject(json).getJSONObject("baseInfos");
												JSONArray array1=object_baseInfos.names();
												final List<String> ids=new ArrayList<String>();
												final List<Map<String, String>> msgs=new ArrayList<Map<String, String>>();
												for(int k=0;k<array1.length();k++){
													JSONObject object_array=object_baseInfos.getJSONObject(array1.getString(k));
													ids.add(array1.getString(k));
													Map<String, String> map=new HashMap<String, String>();
													map.put("nickName", StaticData.JsonToWithDefault(object_array, "nickName", "昵称").toString());
													map.put("todayHeat", StaticData.JsonToWithDefault(object_array, "todayHeat", "0").toString());
													map.put("labels", StaticData.JsonToWithDefault(object_array, "labels", "").toString());
													// The birthday string is converted to an age by
													// DateUtil.getAge before it is stored.
													map.put("birthday", DateUtil.getAge(StaticData.JsonToWithDefault(object_array, "birthday", "24岁").toString()));
													// Only the "province" field of the location JSON is
													// kept, with "上海" when it is missing.
													String location = StaticData.getJsonKeyToValue(StaticData.JsonToWithDefault(object_array, "location", "上海").toString(),"province","上海").toString();
													map.put("location", location);
													map.put("icon", StaticData.JsonToWithDefault(object_array, "icon", "default").toString());
													map.put("smallIcon", StaticData.JsonToWithDefault(object_array, "smallIcon", "default").toString());
													msgs.add(map);
												}
												//得到关注信息
												String Json=StaticData.getSelfInfoByKey("follows");
												follows  = StaticData.parserJsonArray(Json,"arr");//1；获取json字符串的关注信息	
												// This runnable is queued before the per-user
												// runnables below, so the lists are filled and
												// imagesTest is trimmed before any nickname or
												// bitmap is applied.
												handler.post(new Runnable() {
													@Override
													public void run() {
														userIdList.addAll(ids);
														msgList.addAll(msgs);
														changeMiddleView(middlePosition, false);
														// imagesTest is cut to max(msgList.size(), 4) cards.
														// Entries leave only the list; their views stay in
														// relativeLayout_presentee_show. The cut is posted
														// ahead of the runnables below, which still check
														// i1 against the current size.
														int count=msgList.size();
														if(count<4){count=4;}
														for(int i=imagesTest.size()-1;i>count-1;i--){
															imagesTest.remove(i);
														}
													}
												});
												// i1 ties each user to the card at the same index;
												// every posted runnable checks it against the size
												// of imagesTest at the time it runs.
												for(int i=0;i<msgs.size();i++){
													final int i1=i;
													handler.post(new Runnable() {
	                                                    
														@Override
														public void run() {
															if(i1<imagesTest.size()){
															   imagesTest.get(i1).setNickName(msgList.get(i1).get("nickName"));
															}
														}
													});
													imageLoader.loadImage(msgs.get(i).get("smallIcon"),
															options,
															new ImageLoadingListener() {
																
																@Override
																public void onLoadingStarted(String imageUri,View view) {
																	handler.post(new Runnable() {
									                                     
																		@Override
																		public void run() {
																			if(i1<imagesTest.size()){}
																		}
																	});
																}
																
																@Override
																public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
																	handler.post(new Runnable() {
										                                     
																		@Override
																		public void run() {
																			
																			if(i1<imagesTest.size()){
																				imagesTest.get(i1).setImageResource(R.drawable.img_photo2);
																			}
																		}
																	});
																}
																
																@Override
																public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
																	if(loadedImage!=null){
																		// Scales the image so its smaller side matches the
																		// card height, then crops it to exactly imageWidth
																		// by 1.5×imageWidth. The loader's bitmap is
																		// recycled, and only the cropped copy reaches the
																		// card.
																		final Bitmap bitmap1=ImageThumbnail.PicZoomMinSize(loadedImage, imageWidth*3/2);
																		final Bitmap bitmap=ImageThumbnail.ImageCut(bitmap1, (int)imageWidth, (int)imageWidth*3/2);
																		loadedImage.recycle();
																		handler.post(new Runnable() {
										                                     
																			@Override
																			public void run() {
																				if(i1<imagesTest.size()){
																					imagesTest.get(i1).setImageBitmap(bitmap);
																				}
																			}
																		});
																		
																	}
																}
																
																@Override
																public void onLoadingCancelled(String imageUri, View view) {
																	handler.post(new Runnable() {
									                                     
																		@Override
																		public void run() {
																			if(i1<imagesTest.size()){
																				imagesTest.get(i1).setImageResource(R.drawable.img_photo2);
																			}
																		}
																	});
																}
															});
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}).start();
							}
		               }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
    //初始化热度等级
	private void initHeatLevel(final String heat) {
		// Fetches the constants and picks the first "heatLevel" threshold greater than heat; that
		// threshold's index chooses the hot icon. For example, thresholds [10,50,100,200] and heat
		// 60 give index 2, the middle icon. If no threshold is greater, or the index is above 3,
		// the icon is left unchanged.
		StaticData.getConstants(new StaticData.OnLoadUserInfo() {

			@Override
			public void onUserInfoLoaded(Map<String, String> list) {
				if (list != null) {

					try {
						JSONArray array = new JSONArray(list.get("heatLevel"));
						for (int i = 0; i < array.length(); i++) {
							final int k = i;
							if (Integer
									.parseInt(array.get(i).toString()) > Integer
									.parseInt(heat)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										switch (k) {
										case 0:
											// Index 0 means the heat is below the first threshold,
											// so the icon is hidden.
											imageView_show_hot
													.setVisibility(View.GONE);;
											break;
										case 1:
											imageView_show_hot
													.setVisibility(View.VISIBLE);
											imageView_show_hot
													.setImageResource(R.drawable.btn_hot_low);
											break;
										case 2:
											imageView_show_hot
													.setVisibility(View.VISIBLE);
											imageView_show_hot
													.setImageResource(R.drawable.btn_hot_middle);
											break;
										case 3:
											imageView_show_hot
													.setVisibility(View.VISIBLE);
											imageView_show_hot
													.setImageResource(R.drawable.btn_hot_high);
											break;
										default:
											break;
										}
									}
								});
								// Stops at the first larger threshold, so only one update is
								// posted.
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	//改变中间的页面
	public void changeMiddleView(final int position, boolean isUI) {
		// For a position inside msgList, shows that user's text, heat, labels and large icon.
		// Otherwise it resets the panel to placeholders. isUI tells whether the caller is already
		// on the main thread; when it is false, view changes are posted.
		if (position <= msgList.size() - 1 && position >= 0) {
			if(follows!=null){
	          for(int i=0;i<follows.length;i++){
	        	  if(follows[i].equals(userIdList.get(middlePosition))){
	        		  imageView_show_fans.post(new Runnable() {

						@Override
						public void run() {
						}
					});
	        		  break;
	        	  }
	        	  imageView_show_fans.post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
	          }
		    }
			setTextViewText(position, isUI, false);
			initHeatLevel(msgList.get(position).get("todayHeat"));
			Log.d("imageLoader---->",msgList.get(position).get("todayHeat")+"---有图图");
			// A "default" icon value, from the parse defaults in LoadInfo, shows a fixed drawable
			// URI instead of a download.
			if(!msgList.get(position).get("icon").equals("default")){
				// Passes this fragment as listener, so the onLoading* methods below place the
				// result in imageView_show_mainImage.
				imageLoader.loadImage(msgList.get(position).get("icon"),optionsBig,this);
			}else{
				imageLoader.displayImage("drawable://2130837919", imageView_show_mainImage);
			}
		} else {
			if (isUI) {
				initMainImage(position);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						initMainImage(position);
					}
				});
			}
			setTextViewText(position, isUI, true);
		}
	}

	/**
	 * Fills age, location and nickname from msgList at position, or with placeholders when isEmpty
	 * is true, and then updates the label icons.
	 */
	public void setTextViewText(final int position, boolean isUI,
			final boolean isEmpty) {
		if (isUI) {
			textView_show_age.setText(isEmpty ? "24" : msgList.get(position)
					.get("birthday"));
			textView_show_location.setText(isEmpty ? "位置" : msgList.get(
					position).get("location"));
			textView_show_nickName.setText(isEmpty ? "昵称" : msgList
					.get(position).get("nickName"));
			initOtherLove(position);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					textView_show_age.setText(isEmpty ? "24" : msgList.get(
							position).get("birthday"));
					textView_show_location.setText(isEmpty ? "位置" : msgList.get(
							position).get("location"));
					textView_show_nickName.setText(isEmpty ? "昵称" : msgList
							.get(position).get("nickName"));
					initOtherLove(position);
				}
			});
		}
	}

	/**
	 * Hides every label icon, then shows child n for each numeric label n below 3. For example,
	 * labels "[0,2,5]" show children 0 and 2 and ignore 5. Labels that are not a JSON array leave
	 * all icons hidden.
	 */
	public void initOtherLove(int position) {
		for(int i=0;i<linear_other_love.getChildCount();i++){
			linear_other_love.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		if (msgList != null && position <= msgList.size() - 1) {
            String labels=msgList.get(position).get("labels");
            if(labels!=null&&labels.startsWith("[")){
            	try {
					JSONArray labelsArray=new JSONArray(labels);
					for(int i=0;i<labelsArray.length();i++){
						String iconId=labelsArray.getString(i);
						if(Integer.valueOf(iconId)<3){
							linear_other_love.getChildAt(Integer.valueOf(iconId)).setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
		}
	}

	// 初始化中间页面
	private void initMainImage(int position) {
		// The placeholder bitmap is decoded only to record its size and is recycled right after.
		Bitmap tempImageBitmap = ImageThumbnail.readBitMap(getActivity(),
				imageId[0]);
		startHeght = tempImageBitmap.getHeight();
		startWidth = tempImageBitmap.getWidth();
		LinearLayout.LayoutParams mainImageParam = (LinearLayout.LayoutParams) linearLayout_show_backgroud
				.getLayoutParams();
		float zoomHeght=(imageWidth/tempImageBitmap.getWidth())*tempImageBitmap.getHeight();
		// The panel is three cards wide, centred. With bmpWidth 1080 and imageWidth 216, each side
		// margin is (1080-648)/2 = 216.
		mainImageParam.height = (int) (y - space * 5 - imageHeght);
		mainImageParam.rightMargin = (int) ((bmpWidth - imageWidth * 3) / 2);
		mainImageParam.leftMargin = (int) ((bmpWidth - imageWidth * 3) / 2);
		linearLayout_show_backgroud.setLayoutParams(mainImageParam);
		tempImageBitmap.recycle();
		if(position<msgList.size()-1&&position>=0){
			imageLoader.displayImage(msgList.get(position).get("icon"), imageView_show_mainImage,optionsBig);
		}else{
		   imageLoader.displayImage("drawable://2130837919", imageView_show_mainImage,optionsBig);
		}
	}
    
	// 指针动画（动画共用部分）
	private void startIndexAnimation(int continueTime) {
		// The pointer already carries indexAngle as its view rotation, so animating from 0 to
		// -indexAngle swings it back to upright on screen.
		animation = new RotateAnimation(0.0f, -indexAngle, centerX, indexImageView.getCenterY());

		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// While true, onTouch ignores new drags, which keeps indexAngle and middlePosition
				// stable until the end callback runs.
				ismove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ismove = false;
				// By this point startTitleViewAnimation has already moved middlePosition, so the
				// panel shows the newly selected user.
				changeMiddleView(middlePosition, false);
				if (imagesTest.size() > middlePosition) {
					imagesTest.get(middlePosition).setMiddle(true);
				}
				// A zero-length, filled rotation replaces the finished animation's transform. The
				// view rotation is then set to indexAngle, which ACTION_UP has already reset to 0,
				// so the pointer rests upright.
				Animation animation1=new RotateAnimation(0.0f, 0.0f, centerX, indexImageView.getCenterY());
				animation1.setFillAfter(true);
				animation1.setDuration(0);
				indexImageView.startAnimation(animation1);
				indexImageView.setPivotX(centerX);
				indexImageView.setPivotY(indexImageView.getCenterY());
				indexImageView.setRotation(indexAngle);
			}

		});
		animation.setFillAfter(true);// 设置旋转角度后不回退
		animation.setDuration(continueTime);
		indexImageView.startAnimation(animation);
	}
	//初始化动画
	public void initAnimation(){
		//指针
		animation = new RotateAnimation(0.0f, indexAngle, centerX,indexImageView.getCenterY());
		// Applies indexAngle to the pointer at once, with zero duration, and keeps it after the
		// animation ends.
		animation.setFillAfter(true);// 设置旋转角度后不回退
		animation.setDuration(0);
		indexImageView.startAnimation(animation);
	}
	// title move--------标题动画(每一个动画不同)--分开写
	private void startTitleViewAnimation(int continueTime) {
		// Rotates every card by rotationCount steps and moves middlePosition to match. Example: a
		// right drag snapped to 30° gives 2 steps at -15° each, so middlePosition goes from 2 to
		// 4, and card 4 (set at +30°) ends at 0°, upright in the middle.
		if (middlePosition < imagesTest.size()) {
			imagesTest.get(middlePosition).setMiddle(false);
		}
		rotationCount = moveAngle / 15;
		if (isLeft) {
			eachAngle = 15;// 判断动画进行的角度
			if (middlePosition - rotationCount >= 0) {
				middlePosition -= rotationCount;
			} else {
				// Wraps below zero around the card count; for example, with 12 cards, middle 1 and
				// 3 steps left, it becomes 1 + 12 - 3 = 10.
				middlePosition += imagesTest.size() - rotationCount;
			}
		} else {

			if (middlePosition + rotationCount > imagesTest.size() - 1) {
				// Wraps past the end; for example, with 12 cards, middle 11 and 2 steps right, it
				// becomes 11 + 2 - 12 = 1.
				middlePosition = middlePosition + rotationCount
						- imagesTest.size();
			} else {
				middlePosition += rotationCount;
			}
			eachAngle = -15;
		}
		for (int i = 0; i < imagesTest.size(); i++) {
			int endAngle=beginAngle+rotationCount*eachAngle;
			// The pivot (imageWidth/2, ratationY) in each card's own coordinates is the circle
			// centre, so all cards move along one arc. fillAfter keeps them at endAngle.
			animation = new RotateAnimation( beginAngle,endAngle, imageWidth / 2, ratationY);
			animation.setFillAfter(true);
			animation.setDuration(continueTime);
			imagesTest.get(i).startAnimation(animation);
		}
		// Carried forward so the next animation starts from the angle where this one left the
		// cards.
		beginAngle+=rotationCount*eachAngle;
	}

	/**
	 * Derives the fan geometry from the screen size. Example with 1080 px width: r = 1080·√2/2 ≈
	 * 763.7 and r2 = r·√2/2 = 540, so x ≈ -223.7. That places y about 223.7 px above the usable
	 * bottom and centerY 540 px below it. imageWidth works out to bmpWidth/5 = 216 and imageHeght
	 * to 324.
	 */
	private void initConfig() {
		// 得到除去状态条的长度

		bmpHeght = getResources().getDisplayMetrics().heightPixels
				- StaticData.getStatusBarLength(getActivity());
		bmpWidth = getResources().getDisplayMetrics().widthPixels;
		Log.d("屏幕高度", "" + bmpHeght + bmpWidth);
		//指针的中心点的坐标位置
		r = (float) (bmpWidth * Math.sqrt(2.0) / 2.0);
		r2 = (float) (r * Math.sqrt(2.0) / 2.0);
		x = r2 - r;
		y = bmpHeght + x;
		centerX = bmpWidth / 2;
		centerY = bmpHeght + r2;
		imageWidth = bmpWidth / 5;
		imageWidth = (bmpWidth - imageWidth * 3) / 2;
		imageHeght = imageWidth * 3 / 2;
	}

	/**
	 * Touches above y - space*3 return false and go elsewhere. Below that line every event is
	 * consumed, so MOVE and UP keep arriving. A drag counts only if it starts within 60 px of
	 * centerX while no animation runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getY() < y - space * 3) {
			return false;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = event.getX();
				beforeY = event.getY();
				canMove = false;
				touchTag = false;

				if (!ismove && (beforeX > centerX - 60)
						&& (beforeX < centerX + 60)
						&& (beforeY > y - space * 3)) {// 设置手滑动的指标精准度
					canMove = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (canMove && !ismove && touchTag) {
					moveAngle = 0;
					// Snaps the released angle: under 8° keeps the raw value and below 15 only
					// springs back without moving cards; 8-24° gives 15, over 24 to 40° gives 30,
					// and over 40° gives 45. For example, a 20° drag becomes one card step.
					// Because MOVE clamps at 35°, drags reach at most 30.
					if (Math.abs(indexAngle) < 8) {
						moveAngle = (int) (Math.abs(indexAngle));
					} else if (Math.abs(indexAngle) >= 8
							&& Math.abs(indexAngle) <= 24) {
						moveAngle = 15;

					} else if (Math.abs(indexAngle) > 24
							&& Math.abs(indexAngle) <= 40) {

						moveAngle = 30;
					} else if (Math.abs(indexAngle) > 40
							&& Math.abs(indexAngle) <= 55) {
						moveAngle = 45;
					} else {
						moveAngle = 45;
						indexAngle = 45;
					}
					canMove = false;

					if (moveAngle < 15) {
						startIndexAnimation(200);

					} else if (moveAngle == 15) {
						startIndexAnimation(1000);
						// Cards move only if isCanMove allows the step count; the pointer springs
						// back either way.
						if (isCanMove(1)) {
							startTitleViewAnimation(1000);
						}
					} else if (moveAngle == 30) {
						startIndexAnimation(1000);
						if (isCanMove(2)) {
							startTitleViewAnimation(1000);
						}

					} else if (moveAngle == 45) {
						startIndexAnimation(1000);
						if (isCanMove(3)) {
							startTitleViewAnimation(1000);
						}
					}
					// Reset after the animation starts; the animation's end callback relies on
					// this value.
					indexAngle = 0;

				}
				break;
			case MotionEvent.ACTION_MOVE:
				afterX = event.getX();
				afterY = event.getY();
				if (canMove && !ismove) {
					// A horizontal shift over 5 px counts as a drag. The angle at the circle
					// centre between the start and current points comes from the law of cosines: a
					// is the chord, and b and c are the distances to the centre. For example, a =
					// b = c gives cosA = 0.5, so the angle is 60° and is clamped to 35°.
					if (afterX - beforeX > 5) {
						double a = Math.sqrt((beforeX - afterX)
								* (beforeX - afterX) + (beforeY - afterY)
								* (beforeY - afterY));
						double b = Math.sqrt((beforeX - centerX)
								* (beforeX - centerX) + (beforeY - centerY)
								* (beforeY - centerY));
						double c = Math.sqrt((afterX - centerX)
								* (afterX - centerX) + (afterY - centerY)
								* (afterY - centerY));
						double cosA = (b * b + c * c - a * a) / (2 * b * c);// (b*b+c*c-a*a)/2bc
						double arcA = Math.acos(cosA);
						double angleA = 180 * arcA / Math.PI;
						indexAngle = (float) angleA;
						isLeft = false;
						touchTag = true;
						if (Math.abs(indexAngle) > 35) {
							indexAngle = 35;
						}
						indexImageView.setPivotX(centerX);
						indexImageView.setPivotY(indexImageView.getCenterY());
						indexImageView.setRotation(indexAngle);
					} else if (beforeX - afterX > 5) {
						double a = Math.sqrt((beforeX - afterX)
								* (beforeX - afterX) + (beforeY - afterY)
								* (beforeY - afterY));
						double b = Math.sqrt((beforeX - centerX)
								* (beforeX - centerX) + (beforeY - centerY)
								* (beforeY - centerY));
						double c = Math.sqrt((afterX - centerX)
								* (afterX - centerX) + (afterY - centerY)
								* (afterY - centerY));
						double cosA = (b * b + c * c - a * a) / (2 * b * c);// (b*b+c*c-a*a)/2bc
						double arcA = Math.acos(cosA);
						double angleA = 180 * arcA / Math.PI;

						indexAngle = (float) -angleA;
						isLeft = true;
						touchTag = true;
						if (Math.abs(indexAngle) > 35) {
							indexAngle = -35;
						}
						indexImageView.setPivotX(centerX);
						indexImageView.setPivotY(indexImageView.getCenterY());
						indexImageView.setRotation(indexAngle);
					}
				}
				break;

			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Says whether the fan can shift moveCount steps without wrapping. For a left drag,
	 * middlePosition - moveCount must be at least 0. For a right drag, it must stay within the
	 * last index: with 4 cards and middle 2, one step passes and two steps fail (2+2 > 3).
	 */
	public boolean isCanMove(int moveCount) {
		if (isLeft) {
			if (middlePosition - moveCount >= 0) {
				return true;
			}
		} else {
			if (middlePosition + moveCount > imagesTest.size() - 1) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Listener for the large icon load started in changeMiddleView: shows the placeholder while
	 * loading.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		imageView_show_mainImage.post(new Runnable() {
			@Override
			public void run() {
				imageView_show_mainImage.setImageResource(R.drawable.img_photo2);
			}
		});
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		imageView_show_mainImage.post(new Runnable() {
			@Override
			public void run() {
				imageView_show_mainImage.setImageResource(R.drawable.img_photo2);
			}
		});
	}

	/**
	 * Scales the downloaded icon to fit imageWidth*3 with PicZoom512, recycles the loader's
	 * bitmap, and posts the scaled copy to the panel.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(loadedImage!=null){
			final Bitmap bitmap = ImageThumbnail.PicZoom512(loadedImage,(int) imageWidth*3);
			loadedImage.recycle();
			imageView_show_mainImage.post(new Runnable() {
				@Override
				public void run() {
					imageView_show_mainImage.setImageBitmap(bitmap);
				}
			});
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	/**
	 * Loads the current user's own icon into the open-sliding button; a failed or cancelled load
	 * leaves the button as it is.
	 */
	private void InitUserHeadIcon(Map<String, String> list) {
		imageLoader.loadImage(list.get("icon"), options,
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
							final Bitmap loadedImage) {
						if (loadedImage != null) {
							imageView_main_openSliding.post(new Runnable() {
								@Override
								public void run() {
									imageView_main_openSliding
											.setImageBitmap(loadedImage);
								}
							});
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * ImageLoader.getInstance() returns a process-wide loader, so stopping it here also halts load
	 * tasks started outside this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.stop();
		}
	}
}
