/*
 * Supplies grid cells for one of two kinds of data: user cards built from UserInfo, or released
 * photos built from ReleasePhoto. The constructor used decides which one, and isRelease then never
 * changes. Both constructors read the "heat" threshold and the brand icon base URL from the
 * application's constants map, and take the brand and series maps from CarLevelDataConfig. Only
 * the user constructor also loads the gifts config and sizes cells to half the screen width.
 * getView recycles cells through ViewHolder and fills the avatar, brand badge, time or distance,
 * gender, verification and hot markers, showing the hot marker once today's heat reaches the
 * threshold.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.baseUtils.GiftsConfig;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.dynamic.ReleasePhotoFragment;
import com.garrenia.entity.CarBrandInfo;
import com.garrenia.entity.CarSeriesInfo;
import com.garrenia.entity.ReleasePhoto;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;

import java.util.List;
import java.util.Map;

public class HomePageInfoAdapter extends BaseAdapter {

	private List<UserInfo> userInfos;
	/**
	 * Hot threshold from the constants map. It stays 0 when the key is absent, and then any item
	 * whose heat parses to 0 or more shows as hot.
	 */
	private int heat;
	private List<ReleasePhoto> releasePhotos;
	private Context mcontext;
	private boolean isRelease = false;
	private LayoutInflater minflater;
	private Map<String,CarBrandInfo> carBrandMap;
	private Map<String,CarSeriesInfo> seriesMap;
	/**
	 * Brand icon base URL with a trailing slash appended. It stays null when the key is absent,
	 * which hides every brand badge in user mode.
	 */
	private String uploadBrandUrl;
	private int itemWidth, itemHeight;

	public HomePageInfoAdapter(List<UserInfo> userInfos, Context mcontext) {
		this.userInfos = userInfos;
		this.mcontext = mcontext;
		this.minflater = LayoutInflater.from(mcontext);
		Map<String, String> ConstansMap = CarBeautyApplication.getInstance()
				.getConstansMap();
		String stringHeat = ConstansMap.get("heat");
		if (null!=stringHeat) {
			// parseInt throws NumberFormatException on a value that is not a whole number, so
			// construction fails when "heat" is malformed.
			heat = Integer.parseInt(ConstansMap.get("heat"));
		}
		if (null!=ConstansMap.get("carBrandIconUrl")) {
			uploadBrandUrl = ConstansMap.get("carBrandIconUrl")+"/";
		}
		this.carBrandMap = CarLevelDataConfig.getinstance().getBrandMaps();
		this.seriesMap = CarLevelDataConfig.getinstance().getSeriesMaps();
		GiftsConfig.getinstance().GetGiftsConfig();

		calculateItemSize();
	}

	/**
	 * This constructor leaves itemWidth and itemHeight at 0. getView applies them only in user
	 * mode, so photo cells keep their layout's own size.
	 */
	public HomePageInfoAdapter(List<ReleasePhoto> releasePhotos,
			Context mcontext, boolean isRelease) {
		this.releasePhotos = releasePhotos;
		this.isRelease = isRelease;
		this.mcontext = mcontext;
		this.minflater = LayoutInflater.from(mcontext);
		Map<String, String> ConstansMap = CarBeautyApplication.getInstance()
				.getConstansMap();
		String stringHeat = ConstansMap.get("heat");
		if (null!=stringHeat) {
			heat = Integer.parseInt(ConstansMap.get("heat"));
		}
		if (null!=ConstansMap.get("carBrandIconUrl")) {
			uploadBrandUrl = ConstansMap.get("carBrandIconUrl")+"/";
		}
		this.carBrandMap = CarLevelDataConfig.getinstance().getBrandMaps();
		this.seriesMap = CarLevelDataConfig.getinstance().getSeriesMaps();
	}
	
	/**
	 * Splits the screen width into two columns with a 3dp gap and keeps a 610:850 width-to-height
	 * ratio, adding 1 pixel to each. Example: widthPixels 1080 and density 3.0 give gap 9 and
	 * itemWidth (1080-9)/2+1 = 535+1 = 536. itemHeight is then 536*850/610+1 = 746+1 = 747.
	 */
	private void calculateItemSize(){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)mcontext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		final float GAP = 3.0f;
		int gap = (int)(dm.density * GAP);
		
		itemWidth = (dm.widthPixels-gap)/2+1;
		itemHeight = (itemWidth*850/610)+1;
	}

	@Override
	public int getCount() {
		// The count comes from whichever list the constructor filled. The other list stays null,
		// and isRelease can only be set by the photo constructor, so the two always match.
		return isRelease ? releasePhotos.size() : userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return isRelease ? releasePhotos.get(position) : userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is recycled, and the holder is stored in its tag so
		// later calls skip findViewById. Since isRelease never changes, a recycled view always has
		// the layout of the current mode.
		if (null == contentview) {
			holder = new ViewHolder();
			if (isRelease) {
				contentview = minflater.inflate(R.layout.release_photo_info_item,
						parent, false);
			} else {
				contentview = minflater.inflate(R.layout.home_page_info_item,
						parent, false);
				
				// Only user cells get the computed fixed size, set as AbsListView.LayoutParams for
				// the list parent.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
				contentview.setLayoutParams(params);
			}
			holder.icon_view = (ImageView) contentview.findViewById(R.id.icon_view);
			holder.brand_img = (ImageView) contentview.findViewById(R.id.brand_img);
			holder.authenticate_txt = (ImageView) contentview.findViewById(R.id.authenticate_txt);
			holder.hot_text = (ImageView) contentview.findViewById(R.id.hot_text);
			holder.sex_img = (ImageView) contentview.findViewById(R.id.sex_img);
			holder.expert_image = (ImageView) contentview.findViewById(R.id.expert_image);
			holder.time_txt = (TextView) contentview.findViewById(R.id.time_txt);
			holder.age_txt = (TextView) contentview.findViewById(R.id.age_txt);
			holder.sex_layout=(RelativeLayout)contentview.findViewById(R.id.sex_layout);
			
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		if (isRelease) {
			ReleasePhoto releasePhoto = releasePhotos.get(position);
			LoadManager.getInstance().InitImageLoader(holder.icon_view,
					releasePhoto.getImageaddsmall(), R.drawable.icon_load);
			if (releasePhoto.getCarVerifyState() == null
					|| releasePhoto.getCarVerifyState().equals("null")
					|| releasePhoto.getCarVerifyState().equals("0")
					|| releasePhoto.getCarVerifyState().equals("1")
					|| releasePhoto.getCarVerifyState().equals("2")) {

			} else if (releasePhoto.getCarVerifyState().equals("3")) {

			}
			// Photo cells always hide the brand badge; only the user branch can show one.
			holder.brand_img.setVisibility(View.INVISIBLE);
			String publishTime = LoadManager.getInstance().GetPublishTime(
					releasePhoto.getCreatetime());
			//Distance
			if (ReleasePhotoFragment.findtype.equals("2")){
				String dis = "";
				if (releasePhoto.getDistance() != null
						&& !releasePhoto.getDistance().equals("")) {
					dis = LoadManager.getInstance().GetDistance(releasePhoto.getDistance());
				}
				holder.time_txt.setText(dis);
			}else{
				holder.time_txt.setText(publishTime);
			}
			holder.age_txt.setVisibility(View.INVISIBLE);
			holder.sex_layout.setVisibility(View.INVISIBLE);
			if (releasePhoto.getGender().equals("1")) {
				holder.sex_img.setBackgroundResource(R.drawable.male_small);
			} else if (releasePhoto.getGender().equals("0")) {
				holder.sex_img.setBackgroundResource(R.drawable.female_small);
			}
			holder.sex_img.setVisibility(View.VISIBLE);
			// hot_text is hidden before the heat check so a recycled cell does not keep the
			// marker. Example: with a threshold of 50, a todayHeat of "50" shows it and "49" does
			// not.
			holder.hot_text.setVisibility(View.GONE);
			if (releasePhoto.getPhotoverifystate().equals("1")) {
				holder.authenticate_txt.setVisibility(View.VISIBLE);
			} else if (!releasePhoto.getPhotoverifystate().equals("1")) {
				holder.authenticate_txt.setVisibility(View.GONE);
			} else {
				holder.authenticate_txt.setVisibility(View.GONE);
			}
			// todayHeat must be a numeric string, or parseInt throws.
			int todayHeat = Integer.parseInt(releasePhoto.getTodayHeat());
			if (todayHeat >= heat) {
				holder.hot_text.setVisibility(View.VISIBLE);
			}
		} else {
			UserInfo userInfo = userInfos.get(position);
			LoadManager.getInstance().InitImageLoader(holder.icon_view,
					userInfo.getIcon(), R.drawable.icon_homepage);
			String appearCarId = userInfo.getNowExposeCar();
			// The badge needs a nonzero exposed car id, a known base URL and a series entry for
			// that id. The series' cbId then selects a brand, whose icon file name is appended to
			// the base URL, so carBrandMap must contain every cbId the series map refers to.
			if(appearCarId!=null&&!appearCarId.equals("0")&&uploadBrandUrl!=null ){
				holder.brand_img.setVisibility(View.VISIBLE);
				if(seriesMap.containsKey(appearCarId)){
					CarSeriesInfo carSeriesInfo = seriesMap.get(appearCarId);
					String SeriesCbID = carSeriesInfo.getCbId();
					String brandIcon = carBrandMap.get(SeriesCbID).getIcon();
					String carBrandUrl = uploadBrandUrl + brandIcon;
					LoadManager.getInstance().InitImageLoader(holder.brand_img, carBrandUrl);
				}else{
					holder.brand_img.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.brand_img.setVisibility(View.INVISIBLE);
			}
			String publishTime = LoadManager.getInstance().GetPublishTime(
					userInfo.getLastlogintime());
			// Distance
			 if (HomePageInfo_Fragment.findtype.equals("2")){
				 String dis = "";
				if (userInfo.getDistance() != null&&!userInfo.getDistance().equals("")&&!userInfo.getDistance().equals("null")) {
					dis = LoadManager.getInstance().GetDistance(userInfo.getDistance());
				}
				holder.time_txt.setText(dis+"");
			}else{
				holder.time_txt.setText(publishTime);
			}
			
			holder.age_txt.setText(DateUtil.getAge(userInfo.getBirthday()));
			holder.age_txt.setVisibility(View.VISIBLE);
			// User cards show gender through the sex_layout background rather than sex_img. The
			// background is cleared first, so a recycled cell shows none when gender is null or
			// neither "0" nor "1".
			holder.sex_img.setVisibility(View.INVISIBLE);
			holder.sex_layout.setBackgroundResource(0);
			if(userInfo.getGender()!=null){
				if (userInfo.getGender().equals("1")) {
					holder.sex_layout.setBackgroundResource(R.drawable.female);
				} else if (userInfo.getGender().equals("0")) {
					holder.sex_layout.setBackgroundResource(R.drawable.male);
				}
			}
			
			holder.sex_layout.setVisibility(View.VISIBLE);
			
			// userType "1" shows the expert image and "2" the talent image; "0" or null hides it.
			if(null!=userInfo.getUserType()){
				String talent = userInfo.getUserType();
				if(talent.equals("0")){
					holder.expert_image.setVisibility(View.INVISIBLE);
				} else if(talent.equals("1")){
					holder.expert_image.setVisibility(View.VISIBLE);
					holder.expert_image.setImageResource(R.drawable.expert_image);
				} else if(talent.equals("2")){
					holder.expert_image.setVisibility(View.VISIBLE);
					holder.expert_image.setImageResource(R.drawable.talent_image);
				}
			}else{
				holder.expert_image.setVisibility(View.INVISIBLE);
			}
			
			// Only a verify state of "1" shows the authenticate marker; null or any other value
			// hides it.
			if (userInfo.getPhotoVerifyState() != null) {
				if (userInfo.getPhotoVerifyState().equals("1")) {
					holder.authenticate_txt.setVisibility(View.VISIBLE);
				} else if (!userInfo.getPhotoVerifyState().equals("1")) {
					holder.authenticate_txt.setVisibility(View.GONE);
				} else {
					holder.authenticate_txt.setVisibility(View.GONE);
				}
			} else {
				holder.authenticate_txt.setVisibility(View.GONE);
			}
			// Reset for recycled views before applying this item's heat
			holder.hot_text.setVisibility(View.GONE);
			// A null todayHeat leaves the marker hidden; a non-numeric value makes parseInt throw.
			if(userInfo.getTodayHeat()!=null){
				int todayHeat = Integer.parseInt(userInfo.getTodayHeat());
				if (todayHeat >= heat) {
					holder.hot_text.setVisibility(View.VISIBLE);
				}	
			}
		}
		return contentview;
	}

	/**
	 * Caches the child views of one cell. One holder type serves both layouts, so both layouts are
	 * looked up by the same view ids.
	 */
	class ViewHolder {
		ImageView icon_view;
		ImageView brand_img;
		ImageView authenticate_txt;
		ImageView hot_text;
		ImageView sex_img;
		TextView age_txt;
		TextView time_txt;
		ImageView expert_image;
		RelativeLayout sex_layout;
	}

}
