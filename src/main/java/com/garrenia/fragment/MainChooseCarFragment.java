/*
 * Shows the user's cars, loaded through StaticData.LoadSelfInfo, as rows of string maps with
 * carId, carPics JSON, certificate, verify state, status and an exposure flag. Adapter callbacks
 * wire each row's clicks to choosing a model, changing its status, adding, viewing or deleting
 * photos, and uploading a verification photo. The click handlers set the shared fields index,
 * jArray_carPics, startCertify, currentPosition and textView_car_title, and the later
 * onActivityResult and upload callbacks read them. A click must therefore come before the result
 * it belongs to. After most server changes, StaticData.selfInfo is cleared and the list is cleared
 * and reloaded through initMsg.
 */
package com.garrenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.car.ChooseCarActivity;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.me.MyLoveCarPhotoAdapter;
import com.garrenia.helper.CarPositionHolder;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.IReturnTrueOrFalse;
import com.garrenia.helper.IUpdateDateResponse;
import com.garrenia.helper.IUploadImageHelper;
import com.garrenia.helper.ImageLoadCache;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.ImageUtil;
import com.garrenia.helper.MyDialogDataLinstenner;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.helper.WebHelperResponse;
import com.garrenia.myadapter.MyLoveCarAdapter;
import com.garrenia.myview.MyDialog;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.ProgressLayout;
import com.garrenia.myview.Progress_layoutToShow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的爱车修改
 */
public class MainChooseCarFragment extends Fragment {
	private MyImageView imageView_main_openSliding;
	private ProgressLayout progress_layout;
	private ListView listView_main_showCar;
	/**
	 * These three request codes are the cases of the switch in onActivityResult.
	 */
	private final int carRequestCode=1;
	private  final int takecarRequestCode=2;
	private final int PHOTO_REQUEST_CUT = 3;// 结果
	private TextView textView_car_title;
	private MyLoveCarAdapter myLoveCarAdapter;
	/**
	 * Replaced by the "cmId" extra of a car-pick result, then sent with MODCAR or ADDCAR.
	 */
	private String carId="0";//更新车辆参数id
	private String filename;
	private String imageUrl;
	private String smallPathUrl;
	private String getImageUrl;
	private String getsmallUrl;
	/**
	 * Pictures array of the row whose grid was last tapped; a successful upload appends to it and
	 * writes it back into that row.
	 */
	private JSONArray jArray_carPics;
	/**
	 * Row targeted by photo upload, status change and model change; it is sent as the "index"
	 * parameter of those requests.
	 */
	private int index=0;
	private Handler handler=new Handler();
	private String picUploadUrl=Utils.CARICON;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<Map<String, String>> list;//我的爱车列表
	/**
	 * Makes onActivityResult send the crop to the verification upload instead of the car-photo
	 * upload.
	 */
	private boolean startCertify=false;//是否是验证
	private int currentPosition=0;//当前正在验证的车
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Runs in onCreateView before the adapter is built, because the adapter receives imageLoader
	 * and options. Images are cached in memory only and drawn with rounded corners of radius 20.
	 */
	public void initImageLoader(){
		imageLoader=ImageLoader.getInstance();
		options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true) //设置下载的图片是否缓仱内存中
		.cacheOnDisk(false) //设置下载的图片是否缓仱在SD卡中
		.displayer(new RoundedBitmapDisplayer(20)) //设置成圆角图片
		.build(); //创建配置过的DisplayImageOption对象
	}
	/**
	 * Reads the cropped file at the mypic string plus "temp.jpg" and first decodes bounds only, to
	 * check the size without loading pixels. widthPixels/3 is integer division, so a 1080-wide
	 * screen needs both sides to be at least 360. A smaller image is rejected and imageUrl is
	 * nulled.
	 */
	private void setPicToView(){
		filename=getResources().getString(R.string.mypic).trim();
		imageUrl=filename+"temp.jpg";
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageUrl, options);
		int originalWidth = options.outWidth;
		int originalHeight = options.outHeight;
		float width=getResources().getDisplayMetrics().widthPixels/3;//最小尺寸为屏幕宽度的3分之1
		if ((originalWidth<width)||(originalHeight<width)) {
			imageUrl=null;
			ToastUnityHelper.showMessage(getActivity(), "你选择的图片尺寸太小");
		}else{
			// The full file stays as imageUrl for the main upload. A copy whose longest side is
			// 512 is saved as tempsmall.jpg and becomes the small version.
			Bitmap bm=ImageUtil.getResizedImage(imageUrl, null, 512, false,0);
			bm=ImageThumbnail.PicZoom512(bm, 512);//最长边512
			smallPathUrl=SDkSavaHelper.savaAsMypicture(bm, "tempsmall.jpg", filename);
			uploadTwoPicture();
		}
	}
	/**
	 * Shows the progress layout and uploads the full image. The callback then uploads the small
	 * file, parses {err, data{url}} and posts CAROP with op 1, the row index and both URLs. On
	 * success it records the pair locally. UI work inside the callback goes through handler.post.
	 */
	private void uploadTwoPicture() {
		Progress_layoutToShow.progress_layoutShow(progress_layout);
		ImageLoadCache.uploadMyPicture(picUploadUrl, imageUrl, new IUploadImageHelper() {
			
			@Override
			public void returnUploadResponseUrl(String imageurl) {
				if (imageurl==null) {
					Progress_layoutToDimis();
					ToastUnityHelper.showMessage(getActivity(), "上传失败");
				}else {
					getImageUrl=imageurl;
					InputStream iStream=SDkSavaHelper.openFileGetInputStream(imageUrl);
					try {
						// The local file is stored in the loader's disk cache under the server
						// URL, so the new photo can show without a download.
						imageLoader.getDiskCache().save(getImageUrl, iStream, null);
						String smallresponse=HttpClientHelper.uploadFileIsOk(picUploadUrl, smallPathUrl);
						if (smallresponse!=null) {//保存小的图像
							JSONObject object_small=new JSONObject(smallresponse);
							// "err" equal to "0" is read as success in every response parsed here.
							if (object_small.getString("err").equals("0")) {
								JSONObject small_data=new JSONObject(object_small.getString("data"));
								getsmallUrl=small_data.getString("url").trim();
								List<NameValuePair> tempList=new ArrayList<NameValuePair>();
								tempList.add(new BasicNameValuePair("index",""+index));
								tempList.add(new BasicNameValuePair("op","1"));
								tempList.add(new BasicNameValuePair("photoUrl",getImageUrl));
								tempList.add(new BasicNameValuePair("smallPhotoUrl",getsmallUrl));
								WebHelperResponse webHelperResponse=HttpClientHelper.postData(Utils.CAROP, tempList);
								// Dismissal is posted to the handler, so the further dismiss calls
								// below only post again.
								Progress_layoutToDimis();
								if (webHelperResponse.IsOk) {
								    JSONObject	object=new JSONObject(webHelperResponse.ResponseText);
									if (object.getString("err").equals("0")) {
										// Clearing the cached self-info makes the next
										// LoadSelfInfo fetch fresh data.
										StaticData.selfInfo=null;//讲本地这个数据清空
										JSONObject object2=new JSONObject();
										object2.put("n", getImageUrl);
										object2.put("s", getsmallUrl);
										// The new {"n","s"} pair goes into the tapped row's array.
										// The row's carPics string is replaced so the adapter can
										// redraw from local data.
										jArray_carPics.put(object2);
										list.get(index).put("carPics", jArray_carPics.toString());
										handler.post(new Runnable() {
											@Override
											public void run() {
												myLoveCarAdapter.notifyDataSetChanged();//直接刷新了，不用在网络请求了
												ToastUnityHelper.showMessage(getActivity(), "上传成功");
											}
										});
									}else {
										ToastUnityHelper.showMessage(getActivity(), "上传失败");
									}
								}else {
									ToastUnityHelper.showMessage(getActivity(), "上传失败");
								}
							}else {
								Progress_layoutToDimis();
								ToastUnityHelper.showMessage(getActivity(), "上传失败");
							}
							Progress_layoutToDimis();
						}else {
							Progress_layoutToDimis();
							ToastUnityHelper.showMessage(getActivity(), "上传失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Progress_layoutToDimis();
						ToastUnityHelper.showMessage(getActivity(), "上传失败");
					} catch (Exception e1) {
						e1.printStackTrace();
					} finally {
						// The input stream is closed on every path, including exceptions.
						SDkSavaHelper.close(iStream);
					}
				}
			}
				
		});
	}
	/**
	 * Posts the dismissal to the handler so upload callbacks can call it too.
	 */
	private void Progress_layoutToDimis() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Progress_layoutToShow.progress_layoutDimiss(progress_layout);
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.main_car_listview, null);
		initImageLoader();//初始化图片加载
		imageView_main_openSliding=(MyImageView) view.findViewById(R.id.imageView_main_openSliding);
		imageView_main_openSliding.setImageBitmap(CarBeautyApplication.getInstance().getHeadImage());
		TextView textView_main_addcar=(TextView) view.findViewById(R.id.textView_main_addcar);
		textView_main_addcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initAddCar();
			}
		});
		// This same list object is handed to the adapter. Reloads clear and refill it instead of
		// replacing it, so the adapter keeps seeing current rows.
		list=new ArrayList<Map<String,String>>();//我的爱车列表
		progress_layout=(ProgressLayout) view.findViewById(R.id.progress_layout);
		initMsg();
		listView_main_showCar=(ListView) view.findViewById(R.id.listView_main_showCar);
		myLoveCarAdapter=new MyLoveCarAdapter(list, getActivity(), imageLoader, options);
		myLoveCarAdapter.setGridViewListenner(new MyLoveCarAdapter.GridViewListenner() {
			
			@Override
			public void linearLayout_car_verify(LinearLayout layout) {
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The verify layout's tag holds its row position; upLoadCertifyIcon reads
						// it after the crop.
						currentPosition=(Integer) v.getTag();
						startCertify=true;
						TakePhotoHelp.chooseYourImageWithSize(MainChooseCarFragment.this , PHOTO_REQUEST_CUT , takecarRequestCode,0);
					}
				});
			}
			
			@Override
			public void linearLayout_car_state(LinearLayout layout) {
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						// The last argument preselects the row's current status: v's tag is a
						// TextView whose own tag is the row index.
						MyDialog.showDialog(getActivity(),getActivity().getResources().getStringArray(R.array.carState), new MyDialogDataLinstenner() {
							@Override
							public void getMydialogData(List<String> data) {
								
							}
							
							@Override
							public void getMydialogData(String data) {
								TextView textView=(TextView) v.getTag();
								textView.setText(data);
								index=(Integer) textView.getTag();
								// Sends MODCAR with info as a JSON object holding only carStatus.
								// The local map is then updated as well, without a reload.
								StaticData.updateMsgWithThread(Utils.MODCAR, new String[]{"index","info"},
										new String[]{""+index,StaticData.valuesToJson(new String[]{"carStatus"}, new String[]{data})});//修改车子参数
								list.get(index).put("carStatus", data);//更改车状态
							}
						}, list.get((Integer) ((TextView) v.getTag()).getTag()).get("carStatus"));
					}
				});
			}
			
			@Override
			public void linearLayout_car_detail(LinearLayout layout) {
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag carries the row index and its title TextView; onActivityResult
						// writes the chosen car name into that view.
						CarPositionHolder carPositionHolder=(CarPositionHolder) v.getTag();
						textView_car_title=carPositionHolder.textView_car_title;
						if (carPositionHolder!=null) {
							index=carPositionHolder.index;
						}
						Intent intent=new Intent(getActivity(), ChooseCarActivity.class);
						startActivityForResult(intent, carRequestCode);
					}
				});
			}
			
			@Override
			public void initGridView(final GridView gridView, String data) {
				final List<String> carList=new ArrayList<String>();
				// "1" marks the add-photo cell at grid position 0; pictures follow from position
				// 1, so grid position p is picture p-1.
				carList.add("1");
				int position=(Integer) gridView.getTag();
				// Binding keeps the row and its pictures in locals: index and jArray_carPics are
				// set only when the user taps this row, since a later rebind binds other rows.
				JSONArray pics=new JSONArray();
				if (list.get(position).get("carPics") != null && !list.get(position).get("carPics").equals("")) {
					try {
						pics=new JSONArray(list.get(position).get("carPics"));
						for (int j = 0; j < pics.length(); j++) {
							JSONObject jsonO_carPics=pics.getJSONObject(j);
							carList.add(jsonO_carPics.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					pics=new JSONArray();
				}
				final int row=position;
				final JSONArray rowPics=pics;
				// The grid's own tag becomes its picture list, which the click below reads.
				gridView.setTag(carList);
				gridView.setAdapter(new MyLoveCarPhotoAdapter(carList, getActivity(), 1));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						index=row;
						jArray_carPics=rowPics;
						List<String> carListTag=(List<String>) gridView.getTag();
						// Position 0 opens the image picker; position 2, for example, offers the
						// second picture.
						if (carListTag.get(position).equals("1")) {//设置上传头像
							startCertify=false;
							TakePhotoHelp.chooseYourImage(MainChooseCarFragment.this , PHOTO_REQUEST_CUT , takecarRequestCode);
						}else {//跳转到大图
							Intent intent=new Intent();
							intent.setClass(getActivity(), ShowPicture.class);
							openMyOp(intent, position,(ArrayList<String>) carListTag);
						}
					}
				});
			}
		});
		listView_main_showCar.setAdapter(myLoveCarAdapter);
		return view;
	}
	/**
	 * Viewing collects the "n" URL of entries 1..end and passes position-1, so grid position 2
	 * opens urls[1]. Deleting asks for confirmation, then posts CAROP with op 2, the index and the
	 * tapped entry's "n" and "s" URLs. A missing key sends "null". A non-null response reloads the
	 * list.
	 */
	private void openMyOp(final Intent intent,final int position,final ArrayList<String> arrayList){
		MyDialog.showDialog(getActivity(), new String[]{"查看大图","删除","取消"}, new MyDialogDataLinstenner() {
			@Override
			public void getMydialogData(List<String> data) {
				
			}
			@Override
			public void getMydialogData(String data) {
				if (data.equals("查看大图")) {
					ArrayList<String> urls=new ArrayList<String>();
					for (int i = 1; i < arrayList.size(); i++) {
						urls.add(StaticData.getJsonKeyToValue(arrayList.get(i), "n", "").toString());
					}
					intent.putStringArrayListExtra("imagesUrl", urls);
					intent.putExtra("position", position-1);
					startActivity(intent);
				}else if (data.equals("删除")) {
					MyDialog.dialogSelectOk(getActivity(), new IReturnTrueOrFalse() {
						@Override
						public void returnBoolean(boolean isOk) {
							if (isOk) {
								StaticData.callAPIWithThread(Utils.CAROP, new String[]{"index","op","photoUrl","smallPhotoUrl"},//删除照片
										new String[]{""+index,"2",
										StaticData.getJsonKeyToValue(arrayList.get(position), "n", "null").toString(),
										StaticData.getJsonKeyToValue(arrayList.get(position), "s", "null").toString()
										}, new StaticData.OnCallApiForResponse() {
											@Override
											public void getResponse(String response) {
												if (response!=null) {
													StaticData.selfInfo=null;//讲本地这个数据清空
													// The list is cleared before initMsg refills it, so
													// rows are not duplicated.
													list.clear();//先清空所有数据
													initMsg();
												}
											}
										});
							}
						}
					},"你确认要删除");
				}
			}
		}, "取消");
	}
	/**
	 * Loads self-info, fills list through pullparJson, then posts notifyDataSetChanged to the
	 * handler.
	 */
	private void initMsg() {
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {	
			@Override
			public void onUserInfoLoaded(Map<String, String> selfinfo) {
				pullparJson(selfinfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						myLoveCarAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
	/**
	 * The "cars" value is a JSON object holding a "cars" array, and each element becomes one map.
	 * The element at nowExposeCar gets "0" and the others "-1": with three cars and nowExposeCar
	 * 1, the flags are "-1", "0", "-1". A null map leaves the list as it was.
	 */
	private void pullparJson(Map<String, String> allMap) {
		if (allMap!=null) {
			String carString=allMap.get("cars");
			try {
				JSONObject object=new JSONObject(carString);
				int nowExposeCar=Integer.parseInt(allMap.get("nowExposeCar"));
				JSONArray jsonArray=object.getJSONArray("cars");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object_car=jsonArray.getJSONObject(i);
					Map<String, String> map=new HashMap<String, String>();
					if (i==nowExposeCar) {
						map.put("nowExposeCar", "0");
					}else {
						map.put("nowExposeCar", "-1");
					}
					map.put("carId", StaticData.saveGetJsonObjValueByKey(object_car,"carId"));
					map.put("carPics", StaticData.saveGetJsonObjValueByKey(object_car,"carPics"));
					map.put("carCertificate", StaticData.saveGetJsonObjValueByKey(object_car,"carCertificate"));
					map.put("verifyState", StaticData.saveGetJsonObjValueByKey(object_car,"verifyState"));
					map.put("carStatus", StaticData.saveGetJsonObjValueByKey(object_car,"carStatus"));
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Synchronized on the fragment. It posts ADDCAR with a fixed carId, and any response clears
	 * the cache and reloads the list.
	 */
	private synchronized void initAddCar() {
		List<NameValuePair> indexList=new ArrayList<NameValuePair>();//作为一个车型添加的列表
		indexList.add(new BasicNameValuePair("carId", "10201"));//默认状态，由后台决定
		HttpClientHelper.upDateMessage(Utils.ADDCAR, indexList, new IUpdateDateResponse() {
			@Override
			public void getUpadteResponse(String msg) {
				StaticData.selfInfo=null;//讲本地这个数据清空
				list.clear();
				initMsg();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case carRequestCode:
			// 5 is the result code that ChooseCarDetailFragment sets on a pick.
			if (resultCode==5) {
				carId=data.getStringExtra("cmId");
				String carName=data.getStringExtra("carName");
				textView_car_title.setText(carName);
				//讲车子详细参数更换id
				List<NameValuePair> indexList=new ArrayList<NameValuePair>();//修改作为一个车型添加的列表
				Map<String, String> map=list.get(index);
				// A row that already has a carId is changed in place by MODCAR with its index and
				// is not reloaded; the title was already set above. A row without one is added
				// through ADDCAR and the list is reloaded.
				if (map.get("carId")!=null&&!map.get("carId").equals("")) {
					indexList.add(new BasicNameValuePair("index",""+index));
					indexList.add(new BasicNameValuePair("info",StaticData.valuesToJson(new String[]{"carId"}, new String[]{carId})));
					HttpClientHelper.upDateMessage(Utils.MODCAR, indexList, new IUpdateDateResponse() {
						@Override
						public void getUpadteResponse(String msg) {
							StaticData.selfInfo=null;//讲本地这个数据清空
						}
					});
				}else {//添加车型
					indexList.add(new BasicNameValuePair("carId", carId));
					HttpClientHelper.upDateMessage(Utils.ADDCAR, indexList, new IUpdateDateResponse() {
						@Override
						public void getUpadteResponse(String msg) {
							StaticData.selfInfo=null;//讲本地这个数据清空
							list.clear();
							initMsg();
						}
					});
				}
			}
			break;
		// After the camera or gallery step comes a crop, with different settings for verification
		// photos and car photos.
		case takecarRequestCode:// 当选择拍照时调用相机	
			if (resultCode == Activity.RESULT_OK) {
				if (startCertify) {//验证
					TakePhotoHelp.startPhotoZoomWithSize(this, 0, PHOTO_REQUEST_CUT);
				}else {
					TakePhotoHelp.startPhotoZoom(this, 500, PHOTO_REQUEST_CUT);
				}
			}
			break;
		case PHOTO_REQUEST_CUT:// 当进行裁剪之后
			// After the crop, startCertify decides whether the file goes to verification or to the
			// car-photo upload.
			if (resultCode == Activity.RESULT_OK) {
				if (startCertify) {
					//上传验证图片
					upLoadCertifyIcon(currentPosition);
				}else {
					setPicToView();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Uploads a fixed file path to UPLOADVERIFY_CAR. A returned URL is sent with VERIFYCAR under
	 * currentPosition, the same value passed in as position, and then the list is reloaded.
	 */
	private void upLoadCertifyIcon(final int position) {
		ImageLoadCache.uploadMyPicture(Utils.UPLOADVERIFY_CAR, "/sdcard/photograph/me/temp.jpg", new IUploadImageHelper() {		
			@Override
			public void returnUploadResponseUrl(String imageUrl) {
				if (imageUrl!=null) {
					StaticData.updateSelfInfo(Utils.VERIFYCAR, new String[]{"index","photoUrl"}, new String[]{""+currentPosition,imageUrl});
					StaticData.selfInfo=null;//讲本地这个数据清空
					list.clear();
					initMsg();
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// imageLoader is set only in onCreateView, so it can still be null here.
		if (imageLoader!=null) {
			imageLoader.stop();
		}
	}
}
