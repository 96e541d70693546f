/*
 * Fills the image grid of the shared image-screen base class with the show images of one car
 * series, loaded in pages of 30. initMyTitle reads the series id and builds the title, and
 * setAdapterForImagesGridView creates the URL list the adapter shares. refreshData and
 * loadMoreData both go through callApiToGetData, differing only in the offset they pass. Tapping a
 * grid item opens the full-size viewer with every URL loaded so far, the start position and the
 * server's total count.
 */
package com.garrenia.chemei.find;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.ShowImagesActivity;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetCarSeriesShowImagesApi;
import com.garrenia.entity.CarSeriesShowImages;
import com.garrenia.entity.InternetImage;
import com.garrenia.myadapter.ImagesGridAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *	车系图片列表界面
 */
public class CarseriesImagesActivity extends ShowImagesActivity
{
	private List<String> imagesUrlList;					// 图片集合
	
	private ImagesGridAdapter adapter;					// 图片Adapter
	
	private String csId;								// 车系Id
	
	private String title; 								// 标题
	
	/**
	 * Total reported by the server for the whole series, not the number of URLs loaded.
	 */
	private int imagesNum = 0;							// 图片数量
	
	private int index = 0;								// 索引
	
	/**
	 * Page size sent with every request.
	 */
	private int num = 30;								// 数量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Paired with onPageEnd in onDestroy, so the report covers the whole life of this screen.
		TCAgent.onPageStart(this, "车系展示图");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initMyTitle(InitUserTitle userTitle) 
	{
		// 标题, 如: 大众-捷达
		csId = getIntent().getStringExtra("csId");
		// csId is set here, and callApiToGetData skips any request made while it is still null or
		// empty.
		Map<String, String> infoMap = LoadManager.getInstance().getCarLogoByDetail(csId);
		title = infoMap.get("brandName") + "-" + infoMap.get("carSeries");
		userTitle.initTitle(this, title);
		userTitle.setTitleLeftClickForFinish(this);
	}
	
	@Override
	protected void setTextViewSureOnClickListener(TextView tv_sure) 
	{		
		// 没有确定按钮, 不做设置
	}
	
	@Override
	public void setAdapterForImagesGridView(GridView gridView) 
	{	
		imagesUrlList = new ArrayList<String>();
		adapter = new ImagesGridAdapter(imagesUrlList, this);
		gridView.setAdapter(adapter);
	}
	
	@Override
	public void initData() 
	{		
		super.initData();
		refreshData();
	}
	
	@Override
	public void refreshData() 
	{	
		index = 0;
		callApiToGetData(index, num);
	}
	
	@Override
	public void loadMoreData() 
	{	
		// The offset is the count already loaded; for example, after two full pages the next
		// request asks for 30 items from offset 60.
		index = imagesUrlList.size();
		callApiToGetData(index, num);
	}
	
	/**
	 * index is final so the callback can tell a first page, which replaces the list, from a later
	 * one, which is appended.
	 */
	private void callApiToGetData(final int index, int num)
	{
		if(csId != null && !csId.isEmpty())
		{
			GetCarSeriesShowImagesApi showImagesApi = new GetCarSeriesShowImagesApi(csId, index, num);
			showImagesApi.setApiCallback(new ApiCallback() 
			{
				@Override
				public void onApiReqeustSuccess(BaseApi api, Object data) 
				{
					CarSeriesShowImages showImages = (CarSeriesShowImages) data;
					imagesNum = Integer.parseInt(showImages.getShowImagesNum());
					List<InternetImage> images = showImages.getShowImages();
					List<String> tempImagesUrls = convertImagesToUrlList(images);
					if(index == 0)
					{
						imagesUrlList.clear();
					}
					imagesUrlList.addAll(tempImagesUrls);
					adapter.notifyDataSetChanged();
					// Called in both callbacks, so a failed request ends the refresh just as a
					// successful one does.
					endRefresh();
				}
				
				@Override
				public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) 
				{
					endRefresh();
				}
			});
			showImagesApi.start();
		}
	}
	
	@Override
	public void onGridItemClick(int position) 
	{	
		Intent intent = new Intent();
		intent.setClass(this, ShowCarseriesImagesActivity.class);
		intent.putExtra("csId", csId);
		intent.putExtra("position", position);
		intent.putExtra("title", title);
		intent.putExtra("totalNum", imagesNum);
		// The cast holds because the list is created as an ArrayList in
		// setAdapterForImagesGridView.
		intent.putStringArrayListExtra("imageUrlList", (ArrayList<String>) imagesUrlList);
		startActivity(intent);
	}
	
	/**
	 * 将List<InternetImage>转化为List<String>
	 * @param images
	 * @return
	 */
	private List<String> convertImagesToUrlList(List<InternetImage> images)
	{
		List<String> urlList = new ArrayList<String>();	
		if(images != null)
		{
			for(int i = 0; i < images.size(); i ++)
			{
				// The grid uses the small image address of each entry.
				urlList.add(images.get(i).getImageaddsmall());
			}
		}
		return urlList;
	}
	
	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		TCAgent.onPageEnd(this, "车系展示图");
	}
}
