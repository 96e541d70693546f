/*
 * Shows the models of one car series, loaded by csId through LoadManager. It either returns the
 * chosen model to SelectSeriesActivity or, in parameter-query mode, opens that model's parameter
 * page. The brand and series ids and names arrive as intent extras and are copied into the result.
 * When isPublicPraiseChoose is set, a 不限 header row is added, and picking it returns the series
 * with an empty cmId. The activity registers itself with CloseActivityClass in initView and
 * unregisters in onDestroy.
 */
package com.garrenia.car;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.dynamic.CarParamsDetailActivity;
import com.garrenia.entity.CarModelInfo;
import com.garrenia.helper.CloseActivityClass;

import java.util.List;

public class SelectModelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView car_series_listView;
	private CarModelsListAdapter adapter;

	private List<CarModelInfo> carModelInfos;

	private String cbName;
	private String csName;
	private String csId;
	private String cbId;

	private Context mcontext;
	private View topView;
	private boolean isPublicPraiseChoose;
	private boolean isParameterQuery;
	private InitUserTitle userTitle;
	/**
	 * The result code SelectSeriesActivity checks before passing the choice on to
	 * ChooseCarActivity.
	 */
	private static final int SELECT_MODEL_RESULT = 1;
	private LinearLayout linear_none;

	/**
	 * Passes the layout id to BaseActivity; this is the same layout the series screen uses.
	 */
	public SelectModelActivity() {
		super(R.layout.activity_select_series);
	}

	@Override
	public void initView() {
		mcontext = this;
		// This registration is paired with removeActivity in onDestroy.
		CloseActivityClass.addActivity(this);
		userTitle = InitUserTitle.getInstance();

		cbName = getIntent().getStringExtra("cbName");
		csName = getIntent().getStringExtra("csName");
		csId = getIntent().getStringExtra("csId");
		cbId = getIntent().getStringExtra("cbId");
		isPublicPraiseChoose = getIntent().getBooleanExtra("isPublicPraiseChoose", false);
		isParameterQuery = getIntent().getBooleanExtra("isParameterQuery", false);

		// 初始化title
		userTitle.initTitle(this, cbName + "-" + csName);

		linear_none = (LinearLayout) findViewById(R.id.linear_none);
		car_series_listView = (ListView) findViewById(R.id.car_series_listView);
		car_series_listView.setOnItemClickListener(this);
		userTitle.title_left.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Relies on car_series_listView from initView. The optional header row is added before the
		// adapter is set.
		if (isPublicPraiseChoose) {
			topView = getLayoutInflater().inflate(R.layout.car_series_model_item, null);
			((TextView) topView.findViewById(R.id.tv_name)).setText("不限");
			car_series_listView.addHeaderView(topView);
		}
		// Expects a non-null list; an empty one shows linear_none in place of rows.
		carModelInfos = LoadManager.getInstance().getCarModelsInfoByCsId(csId);
		if(carModelInfos.size() == 0){
			linear_none.setVisibility(View.VISIBLE);
		}else{
			linear_none.setVisibility(View.GONE);
		}
		adapter = new CarModelsListAdapter(mcontext, carModelInfos);
		car_series_listView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		// Only ll_back finishes the screen; title_left is the only view given this listener here.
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

		Intent data = new Intent();
		// In parameter-query mode the tapped position indexes carModelInfos directly, with no
		// header offset, and no result is set before exitClient is called.
		if (isParameterQuery) {
			// 参数查询：打开车型参数详情
			CarModelInfo modelInfo = carModelInfos.get(myPosition);
			data.setClass(mcontext, CarParamsDetailActivity.class);
			data.putExtra("cmId", modelInfo.getCmId());
			data.putExtra("carName", cbName + " " + csName + " " + modelInfo.getCmName());
			startActivity(data);
			CloseActivityClass.exitClient(mcontext);
			return;
		}

		// With the header row, list positions are one ahead of carModelInfos: position 0 becomes
		// -1 (the 不限 row) and position 3 becomes index 2.
		if (isPublicPraiseChoose) {
			myPosition = position - 1;
		}
		if (myPosition < 0) {
			// The any-model choice keeps the brand and series but sends an empty cmId and a
			// carName of brand plus series.
			data.putExtra("cbId", cbId);
			data.putExtra("csId", csId);
			data.putExtra("cmId", "");
			data.putExtra("carName", cbName + " " + csName);
		} else {
			CarModelInfo modelInfo = carModelInfos.get(myPosition);
			data.putExtra("cbId", cbId);
			data.putExtra("csId", csId);
			data.putExtra("cmId", modelInfo.getCmId());
			data.putExtra("carName", cbName + " " + csName + " " + modelInfo.getCmName());
		}
		// SelectSeriesActivity passes this data upward unchanged once it sees SELECT_MODEL_RESULT.
		setResult(SELECT_MODEL_RESULT, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivityClass.removeActivity(this);
	}

}
