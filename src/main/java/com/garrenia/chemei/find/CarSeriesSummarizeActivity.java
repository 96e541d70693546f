/*
 * Shows the summary of one car series: a header image, name, level, price range and content
 * counts, followed by the list of its car models. The series id comes from the "csId" intent extra
 * and drives two separate requests started from initData. One request fills the header views and
 * the other refills the carModels list the adapter reads; they complete independently and in
 * either order. Tapping the header image opens the series gallery, and tapping a model opens its
 * parameter screen with a display name built from brand, series and model names. Page start and
 * end are reported to analytics in onResume and onPause.
 */
package com.garrenia.chemei.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ScreenUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetCarModelListApi;
import com.garrenia.chemei.core.api.user.GetCarSeriesDetailApi;
import com.garrenia.chemei.dynamic.CarParamsDetailActivity;
import com.garrenia.entity.CarModel;
import com.garrenia.entity.CarSeriesDetail;
import com.garrenia.entity.InternetImage;
import com.garrenia.myadapter.CarModelListAdapter;
import com.garrenia.myview.FixListView;
import com.garrenia.myview.SwipeBackActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车系综述界面
 *
 */
public class CarSeriesSummarizeActivity extends SwipeBackActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener
{
	private Context mcontext;							// 上下文
	
	private InitUserTitle userTitle;					// 标题栏
	
	private String csId;								// 车系Id
	
	private FixListView car_models_listView;			// 车型FixListView控件
	
	private List<CarModel> carModels;					// 车型数据源
	
	private CarModelListAdapter modelListAdapter;		// 车型Adapter
	
	private LinearLayout car_comment_layout;			// 评测
	
	private LinearLayout normal_news_layout;			// 资讯
	
	private LinearLayout video_news_layout;				// 视频
	
	private TextView tv_series_name;					// 车系名称
	
	private TextView tv_car_level;						// 车系级别
	
	private TextView tv_car_price;						// 最低价和最高价
	
	private TextView tv_comment_num;					// 评测数量
	
	private TextView tv_news_num;						// 资讯数量									
	
	private TextView tv_videos_num;						// 视频数量
	
	private ImageView car_series_img;					// 车系展示图
	
	private TextView tv_img_num;						// 图片数量
	
	private int screenWidth;							// 屏幕宽度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_series_summarize);
		// Read before initView, which uses the width to size the header image.
		screenWidth = ScreenUtils.getScreenSize(this)[0];
		initView();
		initData();
	}
	
	public void initView()
	{	
		mcontext = this;
		userTitle = InitUserTitle.getInstance();
		userTitle.initTitle(this, "综述");
		userTitle.setTitleLeftClickForFinish(this);
		csId = getIntent().getStringExtra("csId");		// 获取车系Id
		
		carModels = new ArrayList<CarModel>();
		modelListAdapter = new CarModelListAdapter(carModels, mcontext);
		car_models_listView = (FixListView) findViewById(R.id.car_models_listView);
		car_models_listView.setAdapter(modelListAdapter);
		// 车系展示图
		car_series_img = (ImageView) findViewById(R.id.car_series_summarize_img);
		// 按屏幕宽度等比设置展示图尺寸
		car_series_img.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (screenWidth*660/1242)));
		tv_img_num = (TextView) findViewById(R.id.tv_img_num);
		tv_series_name = (TextView) findViewById(R.id.tv_series_name);
		tv_car_level = (TextView) findViewById(R.id.tv_car_level);
		tv_car_price = (TextView) findViewById(R.id.tv_car_price);
		car_comment_layout = (LinearLayout) findViewById(R.id.car_comment_layout);
		normal_news_layout = (LinearLayout) findViewById(R.id.normal_news_layout);
		video_news_layout = (LinearLayout) findViewById(R.id.video_news_layout);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		tv_news_num = (TextView) findViewById(R.id.tv_news_num);
		tv_videos_num = (TextView) findViewById(R.id.tv_videos_num);
		car_comment_layout.setOnClickListener(this);
		normal_news_layout.setOnClickListener(this);
		video_news_layout.setOnClickListener(this);
		car_series_img.setOnClickListener(this);
		car_models_listView.setOnItemClickListener(this);
	}
	
	
	
	/**
	 * Both requests check csId themselves, so a missing id leaves the screen with its layout
	 * defaults.
	 */
	public void initData()
	{
		// 获取车系详情
		getCarSeriesDetail(csId);
		
		// 获取车型列表
		getCarModelListData(csId);
	}

	private void getCarModelListData(String csId)
	{
		if(csId != null && !csId.isEmpty())
		{
			GetCarModelListApi getCarModelListApi = new GetCarModelListApi(csId);
			getCarModelListApi.setApiCallback(new ApiCallback()
			{
				@Override
				public void onApiReqeustSuccess(BaseApi api, Object data) 
				{
					List<CarModel> tempCarModels = (List<CarModel>) data;
					// A null or empty model list keeps whatever rows were shown before.
					if(tempCarModels != null && tempCarModels.size() != 0)
					{
						// Clearing and refilling the same list, rather than replacing it, keeps
						// the adapter pointed at the data it draws.
						carModels.clear();
						carModels.addAll(tempCarModels);
						modelListAdapter.notifyDataSetChanged();
					}
				}				
				@Override
				public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) 
				{	
				}
			});
			getCarModelListApi.start();
		}
	}
	
	/**
	 * 获取车系详情
	 * @param csId
	 * 
	 */	
	private void getCarSeriesDetail(String csId) 
	{	
		if(csId != null && !csId.isEmpty())
		{
			GetCarSeriesDetailApi getCarSeriesDetailApi = new GetCarSeriesDetailApi(csId);
			getCarSeriesDetailApi.setApiCallback(new ApiCallback() 
			{
				@Override
				public void onApiReqeustSuccess(BaseApi api, Object data) 
				{	
					// Results of any other type, including null, are ignored and the header keeps
					// its layout values.
					if(data instanceof CarSeriesDetail)
					{
						CarSeriesDetail detail = (CarSeriesDetail) data;
						refreshViewToShowDetail(detail);
					}
				}
				
				@Override
				public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) 
				{
				}
			});
			getCarSeriesDetailApi.start();
		}
	}
	
	/**
	 * 刷新界面数据
	 * 
	 */
	private void refreshViewToShowDetail(CarSeriesDetail detail) 
	{
		List<InternetImage> images = detail.getShowImages();
		if(images != null && images.size() != 0)
		{
			// Only the first image, at its large size, is used as the header.
			LoadManager.getInstance().InitImageLoader(car_series_img, images.get(0).getImageaddbig());
		}
		String showImgNum = detail.getShowImagesNum();
		// The count is shown exactly as received, so a null count would appear as the text null.
		tv_img_num.setText("共" + detail.getShowImagesNum() + "张图");
		
		// With no images the header is disabled, so onClick never opens an empty gallery.
		if(showImgNum == null || showImgNum.equals("0"))
			car_series_img.setEnabled(false);
		else
			car_series_img.setEnabled(true);
		
		tv_series_name.setText(detail.getCsName());
		tv_car_level.setText("(" + detail.getLevel() + ")");
		// Prices are joined as text; for example, a minimum of 8.5 and a maximum of 12 show as
		// 8.5-12万.
		tv_car_price.setText(detail.getMinPrice() + "-" + detail.getMaxPrice() + "万");
		tv_comment_num.setText(detail.getCarCommentTotal());
		tv_news_num.setText(detail.getGeneralNewsTotal());
		tv_videos_num.setText(detail.getVideoNewsTotal());
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) 
	{
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) 
	{	
	}

	@Override
	public void onClick(View v) 
	{
		// Clicks are ignored without a series id, which the gallery screen receives as its csId
		// extra.
		if(csId != null && !csId.isEmpty())
		{
			Intent intent = new Intent();
			switch(v.getId())
			{
				case R.id.car_series_summarize_img:		// 车系图库
					intent.setClass(mcontext, CarseriesImagesActivity.class);
					intent.putExtra("csId", csId);
					startActivity(intent);
					break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{	
		TCAgent.onEvent(mcontext, "找车-车型-点击");
		// position indexes carModels directly, matching the adapter built on the same list.
		CarModel carModel = carModels.get(position);
		
		String cmId = carModel.getCmId();
		// Brand and series names are looked up by model id; a key missing from the map yields
		// null, which would then appear as null in the built name.
		Map<String, String> carInfoMap = LoadManager.getInstance().getCarBrandSeriesModelInfo(cmId);
		String cbName = carInfoMap.get("brandName");
		String csName = carInfoMap.get("carSeries");
		
		Intent intent = new Intent(mcontext, CarParamsDetailActivity.class);
		intent.putExtra("cmId", cmId);
		// The three names are joined with single spaces into the title passed as carName.
		intent.putExtra("carName", cbName + " " + csName + " " + carModel.getCmName());
		startActivity(intent);
	}
	
	@Override
	protected void onResume() 
	{	
		super.onResume();
		// Paired with onPageEnd in onPause so each visible period is reported once.
		TCAgent.onPageStart(mcontext, "车系综述");
	}
	
	@Override
	protected void onPause() 
	{	
		super.onPause();
		TCAgent.onPageEnd(mcontext, "车系综述");
	}
}
