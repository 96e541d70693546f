/*
 * Shows a two-tile grid for uploading a driving licence and an ID, each tile with a placeholder
 * image. Tapping any tile opens a photo-source action sheet. The layout comes from
 * getLayoutResource, and this activity listens both to grid taps and to the sheet's choices and
 * dismissal.
 */
package com.garrenia.chemei.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.activity.BaseActivity;
import com.garrenia.chemei.util.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrivingLicenseUploadActivity extends BaseActivity implements ActionSheet.ActionSheetListener, AdapterView.OnItemClickListener {

	private InitUserTitle title;
	private GridView gridView;
	/**
	 * Parallel to images: tile i takes title i and image i, and the loop below runs over
	 * titles.length.
	 */
	private int[] titles = {R.string.upload_driving_license, R.string.upload_id};
	private int[] images = new int[]{R.drawable.default_image, R.drawable.default_image};
	private String titleKey = "title";  
	private String imageKey = "image";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		
		List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String,Object> item = new HashMap<String, Object>();
			String title = getResources().getString(titles[i]);
			item.put(titleKey, title);
			item.put(imageKey, images[i]);
			items.add(item);
		}
		// The key order maps titleKey to the title TextView and imageKey to the photo ImageView;
		// the integer image value is bound as a drawable resource.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, items, R.layout.driving_license_upload_item, new String[]{titleKey, imageKey}, new int[]{
				R.id.title_upload_driving_license, R.id.photo_upload_driving_license});
		gridView = (GridView)findViewById(R.id.driving_license_upload_view);
		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(this);
	}
	
	public void initTitle(){
		title=InitUserTitle.getInstance();
		title.initTitle(DrivingLicenseUploadActivity.this, "驾照认证");
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DrivingLicenseUploadActivity.this.finish();
			}
		});
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.driving_license_upload_activity;
	}

	@Override
	protected void reloadViewData() {
		
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is ignored, so both tiles open the same sheet with cancel, camera and album
		// options; touching outside the sheet closes it.
		ActionSheet.createBuilder(this, getSupportFragmentManager()).
		setCancelButtonTitle("取消").
		setOtherButtonTitles("拍照","相册").
		setCancelableOnTouchOutside(true).setListener(this).show();
	}
}
