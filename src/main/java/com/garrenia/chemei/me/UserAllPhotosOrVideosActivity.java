/*
 * Shows a user's photos and videos in a grid built on the ShowImagesActivity hooks. The
 * initMyTitle hook reads userId, type and title from the intent. setAdapterForImagesGridView
 * creates the list and adapter. refreshData and loadMoreData fetch batches by item offset. Tapping
 * an item opens the image viewer or the video player, or, in delete mode, toggles its mark. Delete
 * mode is offered only when no userId is passed. Confirming with tv_sure sends the marked ids to
 * DeleteUserFilesApi and, on success, removes those items locally and sets
 * Configuration.albumDeleteState.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowImagesActivity;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.DeleteUserFilesApi;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.NewMedia;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myadapter.PersonalAlbumAdapter;
import com.garrenia.video.RecordActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAllPhotosOrVideosActivity extends ShowImagesActivity implements View.OnClickListener{

	private PersonalAlbumAdapter mediaAdapter;
	private List<NewMedia> mediaList;
	
	private Context mcontext;
	private String userId;
	/**
	 * Count of loaded items, videos included; passed to the photo viewer as totalNum.
	 */
	private int imagesNum = 0;
	private String title;
	private String type;
	/**
	 * When true, grid taps mark or unmark items instead of opening them.
	 */
	private boolean isTryToDelete = false;
	/**
	 * Item offset, not a page number: loadMoreData sets it to the number of items already loaded.
	 */
	private int index = 0;
	private int num = 30;

	@Override
	public void initMyTitle(final InitUserTitle userTitle) {
		
		// setAdapterForImagesGridView uses mcontext, so this hook must run before it.
		mcontext = this;
		userId = getIntent().getStringExtra("userId");
		type = getIntent().getStringExtra("type");
		// Null extras become "" so the isEmpty check below and the request parameters never get
		// null.
		if(userId == null){
			userId = "";
		}
		if(type == null){
			type = "";
		}
		title = getIntent().getStringExtra("title");
		
		tv_sure = (TextView)findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);
		userTitle.initTitle(this, title);
		userTitle.setTitleLeftClickForFinish(this);
		// The delete toggle is wired only when the intent carried no userId.
		if (userId.isEmpty()) {
			userTitle.title_right.setText("删除");
			userTitle.title_right.setTextColor(getResources().getColor(R.color.gray_text));
			userTitle.title_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancelling delete mode also clears every mark, so a later confirm starts
					// from nothing.
					if (isTryToDelete) {
						isTryToDelete = false;
						userTitle.title_right.setText("删除");
						hideSureTextView();
						changeAllMediaDeleteStateToFalse();
					}else {
						isTryToDelete = true;
						userTitle.title_right.setText("取消");
						showSureTextView();
					}
				}
			});
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		refreshData();
	}

	@Override
	protected void setTextViewSureOnClickListener(TextView tv_sure) {
		tv_sure.setOnClickListener(this);
	}
	
	@Override
	public void setAdapterForImagesGridView(GridView mygridview) {
		mediaList = new ArrayList<NewMedia>();
		mediaAdapter = new PersonalAlbumAdapter(mediaList,mcontext);
		mygridview.setAdapter(mediaAdapter);
	}

	@Override
	public void refreshData() {
		index = 0;
		callApiToGetData(index,num);
	}

	@Override
	public void loadMoreData() {
		// With 30 items loaded, the next request sends index "30" and num "30".
		index = mediaList.size();
		callApiToGetData(index,num);
	}

	@Override
	public void onGridItemClick(int position) {
		Intent intent = new Intent();
		NewMedia clickMedia = mediaList.get(position);
		// In delete mode a tap only flips the mark and redraws; nothing opens.
		if(isTryToDelete){
			boolean isShouldBeDelete = clickMedia.isShouldBeDelete();
			clickMedia.setShouldBeDelete(!isShouldBeDelete);
			mediaAdapter.notifyDataSetChanged();
		}else{
			String mediaType = clickMedia.getType();
			// "1" = image, "2" = video
			if(mediaType.equals("1")){
				intent.setClass(this, ShowUserPhotosActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("position", position);
				intent.putExtra("title", "我的照片");
				intent.putExtra("totalNum", imagesNum);
				// Built from every item, videos included, so list positions match grid positions.
				intent.putStringArrayListExtra("imageUrlList",(ArrayList<String>)convertMediasToUrlList(mediaList));
				startActivity(intent);
			}else if(mediaType.equals("2")){
				intent.setClass(this, RecordActivity.class);
				intent.putExtra("videoUrl", mediaList.get(position).getVideoaddress());
				startActivity(intent);
			}
		}
	}

	public void callApiToGetData(final int index,final int num){
		ApiNewPostService apiService = new ApiNewPostService(
				new String[]{"type", "userId", "index","num"},
				new String[]{type,userId, "" + index,"" + num}, 
				null,
				new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							List<NewMedia>  tempMediaList = ResponseParser.getInstance().parsePhotosAndVideosList(jsonObj);
							// Offset zero replaces the list; any other offset appends.
							if (index == 0) {
								mediaList.clear();
							}
							mediaList.addAll(tempMediaList);
							imagesNum = mediaList.size();
							mediaAdapter.notifyDataSetChanged();
						}catch (Exception e) {
							e.printStackTrace();
						}
						finally{
							endRefresh();
						}
					}

					@Override
					public void onFail(int errCode) {
						endRefresh();
					}
				});
		apiService.execute(new String[] { Utils.GET_PHTOTO_AND_VIDEOS });
	}

	private List<String>  convertMediasToUrlList(List<NewMedia> medias){
		List<String> urlList = new ArrayList<String>();
		if(medias != null){
			for(int i = 0;i < medias.size();i++){
				urlList.add(medias.get(i).getImageaddsmall());
			}
		}
		return urlList;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			JSONArray fileIdList = getDeleteFileIds();
			deleteFiles(fileIdList);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Gathers the ids of the marked items in list order; the array is empty when nothing is
	 * marked.
	 */
	private JSONArray getDeleteFileIds(){
		JSONArray fileIdList = new JSONArray();
		if(mediaList != null){
			int size = mediaList.size();
			for(int i = 0;i < size;i++){
				NewMedia media = mediaList.get(i);
				if(media.isShouldBeDelete()){
					fileIdList.put(media.getId());
				}
			}
		}
		return fileIdList;
	}
	
	private void deleteFiles(JSONArray fileIdList){
		// With nothing marked no request is made and delete mode stays on.
		if(fileIdList == null || fileIdList.length() == 0){
			return;
		}
		DeleteUserFilesApi deleteUserFilesApi = new DeleteUserFilesApi(fileIdList);
		deleteUserFilesApi.setApiCallback(new ApiCallback() {
			
			@Override
			public void onApiReqeustSuccess(BaseApi api, Object response) {
				isTryToDelete = false;
				userTitle.title_right.setText("删除");
				hideSureTextView();
				// Marked items are dropped locally rather than refetched, so the next loadMoreData
				// offset shrinks to match.
				refreshDataAfterDelete();
				Configuration.albumDeleteState = true;
			}
			
			@Override
			public void onApiReqeustFailed(BaseApi api, int errorCode,
					String errorMsg) {
				// On failure delete mode and the marks stay, so the user can retry.
				Toast.makeText(mcontext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
		deleteUserFilesApi.start();
	}
	
	private void refreshDataAfterDelete(){
		int size = mediaList.size();
		// Walking from the end keeps the indexes of unvisited items valid while items are removed.
		for(int i = size - 1;i >= 0;i--){
			NewMedia media = mediaList.get(i);
			if(media.isShouldBeDelete()){
				mediaList.remove(media);
			}
		}
		imagesNum = mediaList.size();
		mediaAdapter.notifyDataSetChanged();
	}
	
	private void changeAllMediaDeleteStateToFalse(){
		// Guards against the cancel tap arriving before the grid adapter exists.
		if(mediaList != null && mediaAdapter != null){
			int size = mediaList.size();
			for(int i = 0;i < size;i++){
				mediaList.get(i).setShouldBeDelete(false);
			}
			mediaAdapter.notifyDataSetChanged();
		}
	}
	
}
