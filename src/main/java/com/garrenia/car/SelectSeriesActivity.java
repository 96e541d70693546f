/*
 * Lists the series of one brand, loaded by cbId through LoadManager, and passes the user's choice
 * back to ChooseCarActivity. Picking a series starts SelectModelActivity for a result, with the
 * brand, the series and both mode flags. Its result code 1 is relayed unchanged as code 11. When
 * isPublicPraiseChoose is set, a 不限 header row is added, and picking it returns code 9 at once
 * with empty series and model ids. Like the model screen, it registers with CloseActivityClass and
 * unregisters in onDestroy.
 */
package com.garrenia.car;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.CarSeriesInfo;
import com.garrenia.helper.CloseActivityClass;

import java.util.List;

public class SelectSeriesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView car_series_listView;
	private CarSeriesListAdapter adapter;

	private List<CarSeriesInfo> carSeriesInfos;

	private String cbName;
	private String cbId;
	private Context mcontext;
	private View topView;
	/**
	 * Result codes 11 and 9 must match the values ChooseCarActivity checks in its
	 * onActivityResult.
	 */
	private static final int SELECT_SERIES_AND_MODEL_RESULT = 11;
	private boolean isPublicPraiseChoose = false;
	private boolean isParameterQuery;
	/**
	 * Request code used with SelectModelActivity; result 1 is the only one relayed.
	 */
	private static final int SELECT_MODEL_REQUEST = 0;
	private static final int SELECT_MODEL_RESULT = 1;
	private InitUserTitle userTitle;
	private static final int SELECT_ALL_SERIES_RESULT = 9;

	public SelectSeriesActivity() {
		super(R.layout.activity_select_series);
	}

	@Override
	public void initView() {
		mcontext = this;
		CloseActivityClass.addActivity(this);

		userTitle = InitUserTitle.getInstance();
		cbName = getIntent().getStringExtra("cbName");
		cbId = getIntent().getStringExtra("cbId");
		isPublicPraiseChoose = getIntent().getBooleanExtra("isPublicPraiseChoose", false);
		isParameterQuery = getIntent().getBooleanExtra("isParameterQuery", false);
		

		// 初始化title
		userTitle.initTitle(this, cbName);

		car_series_listView = (ListView) findViewById(R.id.car_series_listView);
		car_series_listView.setOnItemClickListener(this);
		userTitle.title_left.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Relies on car_series_listView from initView. The header row goes in before the adapter
		// is set.
		if (isPublicPraiseChoose) {
			topView = getLayoutInflater().inflate(R.layout.car_series_model_item, null);
			((TextView) topView.findViewById(R.id.tv_name)).setText("不限");
			car_series_listView.addHeaderView(topView);
		}
		// Expects a non-null list. Unlike the model screen, there is no empty-state view here.
		carSeriesInfos = LoadManager.getInstance().getCarSeriesInfoByCbId(cbId);
		adapter = new CarSeriesListAdapter(mcontext, carSeriesInfos);
		car_series_listView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int myPosition = position;

		// With the header, list position 0 becomes -1 (the 不限 row) and position 2 becomes series
		// index 1.
		if (isPublicPraiseChoose) {
			myPosition = position - 1;
		}
		if (myPosition < 0) {
			// Returns the brand with empty series and model ids under code 9, and carName holds
			// only the brand name. The SelectModelActivity class set on this intent plays no part,
			// since the intent is only handed back through setResult.
			Intent intent = new Intent(mcontext, SelectModelActivity.class);
			intent.putExtra("carName", cbName);
			intent.putExtra("cbId", cbId);
			intent.putExtra("csId", "");
			intent.putExtra("cmId", "");
			setResult(SELECT_ALL_SERIES_RESULT, intent);
			finish();
		} else {
			CarSeriesInfo seriesInfo = carSeriesInfos.get(myPosition);
			// Both flags are forwarded so the model screen shows its own header row and chooses
			// between returning a result and opening the parameter page.
			Intent intent = new Intent(mcontext, SelectModelActivity.class);
			intent.putExtra("csId", seriesInfo.getCsId());
			intent.putExtra("cbName", cbName);
			intent.putExtra("cbId", cbId);
			intent.putExtra("csName", seriesInfo.getCsName());
			intent.putExtra("isPublicPraiseChoose", isPublicPraiseChoose);
			intent.putExtra("isParameterQuery", isParameterQuery);
			startActivityForResult(intent, SELECT_MODEL_REQUEST);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == SELECT_MODEL_REQUEST && resultCode == SELECT_MODEL_RESULT) {
			// Passes the model screen's cbId, csId, cmId and carName on unchanged, so
			// ChooseCarActivity receives them under code 11. Any other result keeps this screen
			// open.
			setResult(SELECT_SERIES_AND_MODEL_RESULT, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivityClass.removeActivity(this);
	}

}
