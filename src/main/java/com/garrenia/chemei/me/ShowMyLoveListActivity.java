/*
 * Lets the user pick one of their verified cars. The intent extras give the preselected id and a
 * mode flag. The flag picks which other activity's static car list is the source, and the rows are
 * filtered into the list this screen shows. In comment mode a tap opens the comment detail screen
 * for that car and closes this one. Otherwise a tap sends the car's usercarid to the SHOW_CAR
 * endpoint, closes on success, and restores the old highlight with a toast on failure.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowMyLoveListActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener{
	
	private InitUserTitle title;
	private Context mcontext = this;
	/**
	 * Filtered list shared by reference with the adapter; rows are only ever added here, in
	 * InitData.
	 */
	private List<LoveCar> loveCarShowList = new ArrayList<LoveCar>();
	
	//指定车ID
	private String nowExposeCmid;
	private ListView my_love_listview;
	private ShowMyLoveAdapter showMyLoveAdapter;
	private LinearLayout no_data_layout;
	//为车评选车时只显示未评论的车
	private boolean isLoveCarComment = false;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_mylovecar_activity);
		title  = InitUserTitle.getInstance();
		title.initTitle(this, "我的爱车");
		title.title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both extras are read before InitData, which uses them to set the highlight and choose
		// the filter.
		nowExposeCmid= getIntent().getStringExtra("nowExposeCmid");
		isLoveCarComment = getIntent().getBooleanExtra("isLoveCarComment",false);
		InitView();
		InitData();
	} 
 
	@Override
	protected void onStart() {
		super.onStart();
 
	}
	
	private void InitView() {
		my_love_listview = (ListView) findViewById(R.id.my_love_listview);
		no_data_layout=(LinearLayout) findViewById(R.id.no_data_layout);
		my_love_listview.setOnItemClickListener(this);
		
	}

	private void InitData() {
		// The adapter is created once and given the preselected id, so the matching car starts
		// highlighted.
		if (showMyLoveAdapter == null) {
			showMyLoveAdapter = new ShowMyLoveAdapter(mcontext,loveCarShowList);
			my_love_listview.setAdapter(showMyLoveAdapter);
			showMyLoveAdapter.updateAdapter(nowExposeCmid);
			my_love_listview.setOnItemClickListener(this);
		}

		List<LoveCar> loveCarList;
		// Comment mode reads the list from MyLoveCarCommentsActivity; otherwise it comes from
		// AuthenticateMyLoveCarActivity.
		if(isLoveCarComment){
			loveCarList = MyLoveCarCommentsActivity.getMyLoveCarList();
 		}else{
			loveCarList = AuthenticateMyLoveCarActivity.getLoveCarList();
 		}
		//隐藏未认证的车
		for (int i = 0; i < loveCarList.size(); i++) {
			LoveCar myLoveCar = loveCarList.get(i);
			if(isLoveCarComment){
				//只展示已认证并且没有评论的车
				if(myLoveCar.getVerifystate().equals("1")&&myLoveCar.getHascomment().equals("0")){
					loveCarShowList.add(myLoveCar) ;
				}
			}else{
				if(myLoveCar.getVerifystate().equals("1")){
					loveCarShowList.add(myLoveCar) ;
				}
			}


		}

		// Shows the no-data layout when the filter kept no cars, then redraws the list.
		if(showMyLoveAdapter != null){

			if(loveCarShowList.size() > 0){
				no_data_layout.setVisibility(View.GONE);
			}else{
				no_data_layout.setVisibility(View.VISIBLE);
			}
			
			showMyLoveAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes the filtered list directly.
		LoveCar lovecar = loveCarShowList.get(position);
		final String carid = lovecar.getCarid();
		String usercarid = lovecar.getId();
		
		// Highlights the tapped car at once, before any server reply, using its carid.
		showMyLoveAdapter.updateAdapter(carid);


		if(isLoveCarComment){

			Intent intent = new Intent(mcontext,MyLoveCarCommentsDetailActivity.class);
			intent.putExtra("usercarid", lovecar.getId());
			intent.putExtra("grade", lovecar.getGrade());
			intent.putExtra("bigimage", lovecar.getBigimage());
			intent.putExtra("carid", lovecar.getCarid());
			intent.putExtra("gradedetail", lovecar.getGradedetail());
			startActivity(intent);
			// Finishing after the detail screen starts means Back does not return to this picker.
			finish();
		}else{

			//更改我的爱车
			ApiNewPostService postService = new ApiNewPostService(new String[] { "usercarid" }, new String[] { usercarid }, null,new StaticData.OnCallBackForResponse() {
				@Override
				public void onSuccess(JSONObject jsonObj) {
					finish();
				}
				@Override
				public void onFail(int errCode) {
					// Puts the highlight back on the car that was selected when the screen opened.
					showMyLoveAdapter.updateAdapter(nowExposeCmid);
					Toast.makeText(mcontext, "设置失败", Toast.LENGTH_SHORT).show();
				}
			});
			// The progress dialog is set up before execute so it covers the request.
			postService.showDialog(mcontext, "设置中...");
			postService.execute(new String[] { Utils.SHOW_CAR});
		}
  	}

	@Override
	protected void onResume() {
		super.onResume();
	}
  	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
  	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
  	}
 }
