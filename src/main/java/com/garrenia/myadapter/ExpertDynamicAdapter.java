/*
 * Binds expert dynamic entries to list rows using two layouts. Entries whose dynamic type is "1"
 * show a comment article: a time, an HTML description cut to two lines, up to three thumbnails in
 * a grid, and praise, step and comment controls. Every other entry shows a news row. Praise and
 * step state comes from LoadManager, keyed by the article id that getView stores as the tag of the
 * like and step images. The click listeners read that tag back, so it must be set before any
 * click. Once either state is set, both controls go to the adapter's own onClick, which only shows
 * a toast.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.InitCommentBottom;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.me.MyLoveCarCommentsActivityDetail;
import com.garrenia.entity.ArticleEntry;
import com.garrenia.entity.CommentArticleInfo;
import com.garrenia.entity.ExpertDynamic;
import com.garrenia.entity.Information;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyGridView;
import com.garrenia.video.RecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is its own click listener so that rows whose praise or step is already set can share
 * one toast-only handler.
 */
public class ExpertDynamicAdapter extends BaseAdapter implements  View.OnClickListener{
	private List<ExpertDynamic> list;
	private LayoutInflater mInflater;
	private Context mcontext;
	/**
	 * Holds the shared InitCommentBottom instance fetched when the last comment row was inflated.
	 * Each holder copies the views it needs out of it.
	 */
	private InitCommentBottom initCommentBottom;

	public ExpertDynamicAdapter(List<ExpertDynamic> list, Context context) {
		this.mcontext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the row position, so ids are not stable if the list is reordered.
		return position;
	}
	public class ViewHolder {
		ImageView image_voie;
		TextView comment_time_txt;
		TextView text_vedio_time;
		TextView text_descride;
		MyGridView grid_pic;
		LinearLayout likeNum_layout;
	    LinearLayout step_layout;
	    LinearLayout linear_talk; 
	    LinearLayout linear_share; 
	    ImageView likeNum_Img;
	    ImageView step_Img;
	    ImageView imageView_talk;
	    ImageView imageView_share;
	    TextView textView_likeNum;
	    TextView textView_step;
	    TextView textView_talk;
	}
	@Override
	public void onClick(View v) {
		    // Shown for any click on a praise or step control that was routed here after one of
		    // the two was already set.
		    ToastUnityHelper.toastShortShow(mcontext, "已经进行过操作");
	}
	/* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ExpertDynamic expertDynamic = list.get(position);
    	String dynamicType = expertDynamic.getDynamicType();
    	// Throws NullPointerException if the dynamic type is null, because equals is called on the
    	// value itself.
    	if(dynamicType.equals("1")){
    		ViewHolder vh = null;
	        // A recycled view is reused only if its tag is a ViewHolder, meaning it came from the
	        // comment layout. Otherwise a new comment row is inflated.
	        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
	            vh = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.my_love_car_comments_detail_adapter_item,null);
        		initCommentBottom =InitCommentBottom.getInstance();
        		// The bottom-bar views are read from the shared instance's fields right after this
        		// call on the new view. They are copied into the holder so later rows don't depend
        		// on those fields.
        		initCommentBottom.InitBottomLayoutAdpter(convertView);
                vh.image_voie = (ImageView) convertView.findViewById(R.id.image_voie);
                vh.comment_time_txt = (TextView) convertView.findViewById(R.id.comment_time_txt);
                vh.text_vedio_time = (TextView) convertView.findViewById(R.id.text_vedio_time);
                vh.text_descride = (TextView) convertView.findViewById(R.id.text_descride);
                vh.grid_pic = (MyGridView) convertView.findViewById(R.id.grid_pic);
                vh.likeNum_layout = initCommentBottom.likeNum_layout;
                vh.step_layout =initCommentBottom.step_layout;
                vh.linear_talk = initCommentBottom.linear_talk;
                vh.linear_share = initCommentBottom.linear_share;
                vh.likeNum_Img = initCommentBottom.likeNum_Img;
                vh.step_Img = initCommentBottom.step_Img;
                vh.imageView_talk =initCommentBottom.imageView_talk;
                vh.imageView_share = initCommentBottom.imageView_share;
                vh.textView_likeNum = initCommentBottom.textView_likeNum;
                vh.textView_step = initCommentBottom.textView_step;
                vh.textView_talk = initCommentBottom.textView_talk;
                convertView.setTag(vh);
	            } else {
	               vh = (ViewHolder) convertView.getTag();
	            }
	        CommentArticleInfo commentArticleInfo = list.get(position).getArticleInfo();
	        String comment_time = DateUtil.getDateToString(commentArticleInfo.getCreateTime());
	        vh.comment_time_txt.setText(comment_time);
	        // A null description becomes "". A non-empty one gets a trailing break so appended
	        // entries start on a new line.
	        String descride = commentArticleInfo.getDesc() == null ? "" : commentArticleInfo.getDesc();
	        if(descride!=null&&descride.length()>0){
	        	descride =descride+"<br/>";
	        }
	        // For type "1" articles, each entry adds a coloured "#name#" line when its type name
	        // is non-empty, then its content. For example, "abc" plus an entry with name "X" and
	        // content "Y" gives "abc<br/><font color='0x41CCFF'>#X#</font><br/>Y". Contents of
	        // consecutive entries without names run together.
	        if(commentArticleInfo.getType().equals("1")){
		        List<ArticleEntry> articleEntrys = commentArticleInfo.getArticleEntries(); 
		        for(ArticleEntry articleEntry: articleEntrys){
		        	if(articleEntry.getTypeName()!=null&&articleEntry.getTypeName().length()>0){
		        		descride = descride+"<font color='0x41CCFF'>#"+articleEntry.getTypeName()+"#</font><br/>";
		        	}
		        	if(articleEntry.getContent()!=null&&articleEntry.getContent().length()>0){
		        		descride=descride+articleEntry.getContent();
		            }
		        }
	        }
	        // Two lines with an end ellipsis keep rows a fixed height however long the built HTML
	        // gets.
	        vh.text_descride.setMaxLines(2);
	        vh.text_descride.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	        vh.text_descride.setText(Html.fromHtml(descride));
	        List<PhotoVideoEntity> photoVideoList = commentArticleInfo.getPhotoVideoEntityList();
	        // Type "1" articles take their thumbnails from the article images instead of the
	        // photo/video list.
	        if(commentArticleInfo.getType().equals("1")){
	        	photoVideoList = commentArticleInfo.getArticleImages();
	        }
	      //封装 grid view item
			final List<Map<String, String>> carItemMapList =new ArrayList<Map<String,String>>();
			  // A null list leaves the grid empty. Otherwise at most the first three items are
			  // mapped, so five photos give three cells.
			  if(photoVideoList!=null){
		            int photoVideoSize = photoVideoList.size();
		            if(photoVideoSize<=3){
		            	PhotoVideoEntity photoVideoEntity;
		            	Map<String, String> tempMap;
		            	for(int mark=0;mark<photoVideoSize;mark++){
		            		photoVideoEntity = photoVideoList.get(mark);
		            		tempMap = new HashMap<String, String>();
		            		tempMap.put("url",photoVideoEntity.getImageaddsmall());
		            		tempMap.put("imageaddbig",photoVideoEntity.getImageaddbig());
		            		tempMap.put("type", photoVideoEntity.getType());
		            		tempMap.put("videoAddress", photoVideoEntity.getVideoaddress());
			            	carItemMapList.add(tempMap);
		            	}
		            }else{
		            	PhotoVideoEntity photoVideoEntity;
		            	Map<String, String> tempMap;
		            	for(int mark=0;mark<3;mark++){
		            		photoVideoEntity = photoVideoList.get(mark);
		            		tempMap = new HashMap<String, String>();
		            		tempMap.put("url",photoVideoEntity.getImageaddsmall());
		            		tempMap.put("imageaddbig",photoVideoEntity.getImageaddbig());
		            		tempMap.put("type", photoVideoEntity.getType());
		            		tempMap.put("videoAddress", photoVideoEntity.getVideoaddress());
			            	carItemMapList.add(tempMap);
		            	}
		            }
		        }
		      //网格数据适配器
		        CarItemAdapter carItemAdapter = new CarItemAdapter(carItemMapList,mcontext,R.layout.car_show_icon);
		        //网格单击监听器
		        vh.grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This position is the grid cell index, not the list row. It indexes the
						// same carItemMapList captured for this binding.
						Map<String, String> map = carItemMapList.get(position);
						String type = map.get("type");
						// Type "2" cells open RecordActivity with the video address, using "" when
						// it is missing. Every other cell opens ShowPicture.
						if(type!=null && type.equals("2")){
							String videoAddress = map.get("videoAddress");
							if(videoAddress==null){
								videoAddress="";
							}
							Intent intent = new Intent();
		                    intent.setClass(mcontext, RecordActivity.class);
		                    intent.putExtra("videoUrl",videoAddress);
		                    mcontext
		                            .startActivity(intent);
						}else{
							// The viewer gets the big-image addresses of only the shown cells (up
							// to three), plus the tapped index.
							ArrayList<String> temp = new ArrayList<String>();
		                    String imgUrl;
		                    for(int i=0;i<carItemMapList.size();i++){
		                        imgUrl = carItemMapList.get(i).get("imageaddbig");
		                        temp.add(imgUrl);
		                    }
		                    Intent intent = new Intent();
		                    intent.setClass(mcontext, ShowPicture.class);
		                    intent.putStringArrayListExtra("imagesUrl",temp);
		                    intent.putExtra("position", position);
		                    intent.putExtra("isFromAlbum", false);
		                    mcontext
		                            .startActivity(intent);
						}
					}
	            });
	        
	        vh.grid_pic.setAdapter(carItemAdapter);
	        vh.textView_talk.setText(commentArticleInfo
					.getArticleWordsNum());
			// The comment count text and the comment icon both open the article detail for this
			// row.
			vh.textView_talk.setOnClickListener(new MyCommmentOnclickListener(position));
			vh.imageView_talk.setOnClickListener(new MyCommmentOnclickListener(position));
			// Praise and step status are looked up per article id, with "0" for praise and "7" for
			// step. The same codes are passed when the listeners record a click.
			boolean PraiseStatus = LoadManager.getInstance()
					.GetPraisePictureStatus(
							commentArticleInfo
									.getArticleId(), "0");
			boolean isPicStep = LoadManager.getInstance()
					.GetStepPictureStatus(
							commentArticleInfo
									.getArticleId(), "7");
			if(PraiseStatus==true){
				vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_onclick);
			}else{
				vh.likeNum_Img.setBackgroundResource(R.drawable.comment_top_unclick);
			}
			// Real handlers are attached only while neither praise nor step is set. Otherwise both
			// controls just show the adapter's toast.
			if(PraiseStatus==false&&isPicStep==false){
				vh.likeNum_layout.setOnClickListener(new MyPraiseOnClickListener(vh, PraiseStatus,position));
				vh.step_layout.setOnClickListener(new MyStepOnClickListener(vh,isPicStep,position));
			}else{
			vh.likeNum_layout.setOnClickListener(this);
			vh.step_layout.setOnClickListener(this);
			}
			vh.textView_likeNum.setText(commentArticleInfo.getNice());
			// The article id is kept as the image tag. MyPraiseOnClickListener reads it with
			// toString, so a null tag there would throw.
			vh.likeNum_Img.setTag(commentArticleInfo.getArticleId());
			if (isPicStep==true) {
				vh.step_Img.setBackgroundResource(R.drawable.comment_step_onclick);
			} else {
				vh.step_Img.setBackgroundResource(R.drawable.comment_step_unclick);
			}
			vh.textView_step.setText(commentArticleInfo.getBad());
			// Tagged the same way for MyStepOnClickListener.
			vh.step_Img
					.setTag(commentArticleInfo
							.getArticleId());
    	}else{
    		Information newsInfo = expertDynamic.getNewsInfo();
    		boolean isVideo;
    		String isVideoStr = newsInfo.getType();
    		// Throws NullPointerException if the news type is null.
    		if(isVideoStr.equals("2"))
    			isVideo = true;
    		else
    			isVideo = false;
	    	// The news layout is inflated for a null view, or for one tagged with a ViewHolder (a
	    	// comment row). Any other recycled view is reused as a news row.
	    	if (convertView == null || convertView.getTag() instanceof ViewHolder) {
	        	convertView = mInflater.inflate(R.layout.home_info_item, null);
	        }
			ImageView info_img = ViewHolderUtils.get(convertView, R.id.info_img);
			ImageView video_play_img = ViewHolderUtils.get(convertView, R.id.video_play_img);
			TextView tv_title = ViewHolderUtils.get(convertView, R.id.tv_title);
			TextView txt_time = ViewHolderUtils.get(convertView, R.id.txt_time);
			TextView tv_pageView = ViewHolderUtils.get(convertView, R.id.tv_pageView);
			TextView txt_comment = ViewHolderUtils.get(convertView, R.id.txt_comment);
			RelativeLayout layout_image = ViewHolderUtils.get(convertView, R.id.layout_image);
			if(isVideo)
			{
				video_play_img.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the icon's space, so the layout doesn't shift
				// between video and non-video rows.
				video_play_img.setVisibility(View.INVISIBLE);
			}
				
			// A null or empty small-image address clears the image. Otherwise the image is loaded
			// with ratio 1 against 80dp converted to pixels.
			if(newsInfo.getSmallImage() != null&&  !newsInfo.getSmallImage().equals("")){
				LoadManager.getInstance().loadImageAndAdjustSize(info_img, newsInfo.getSmallImage(),1f, DpToPxUtils.dip2px(mcontext, 80f));
			}else{
				info_img.setImageDrawable(null);
			}
			
			tv_title.setText(newsInfo.getTitle());
			txt_time.setText(newsInfo.getCreateTime());
			tv_pageView.setText(newsInfo.getPageView());
			txt_comment.setText(newsInfo.getWordsNum());
    	
    	}
        return convertView;
    }
    /**
     * Records a step for one row's article. Before the user is logged in, it only opens the login
     * screen.
     */
    class MyStepOnClickListener implements View.OnClickListener{
		private ViewHolder vh;
		private boolean isPicStep = false;
		private int position ;
		public MyStepOnClickListener(ViewHolder vh, boolean isPicStep,int position){
			this.vh=vh;
			this.isPicStep = isPicStep;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			boolean isLoading = UserIsLoad.isLoading();
			if(!isLoading){
				UserIsLoad.intentLogin(mcontext);
	        }else{
	        	// The first step routes the praise control to the toast handler and marks the step
	        	// image. It sends the article id (from the tag), code "7" and the row's comment
	        	// id, then re-reads the status. Later clicks toast only if that read returned
	        	// true. The step count text is not changed here.
	        	if(isPicStep==false){
	        		vh.likeNum_layout.setOnClickListener(ExpertDynamicAdapter.this);
					vh.step_Img.setBackgroundResource(
									R.drawable.comment_step_onclick);
					LoadManager.getInstance().addCommentArticleBad(vh.step_Img.getTag().toString(), "7",list.get(position).getArticleInfo().getCommentId());
					isPicStep = LoadManager.getInstance().GetStepPictureStatus(
							vh.step_Img.getTag().toString(), "7");				} else {
					ToastUnityHelper.toastShortShow(mcontext,
							"已经踩过啦");
				}
	        }
		}
		
	}
	/**
	 * Mirror of MyStepOnClickListener for praise. It uses code "0", routes the step control to the
	 * toast handler and sends the praise through CommentArticlePraise.
	 */
	class MyPraiseOnClickListener implements View.OnClickListener{
		private ViewHolder vh;
		private boolean isPicPraise = false;
		private int position ;
		public MyPraiseOnClickListener(ViewHolder vh, boolean isPicPraise,int position){
			this.vh=vh;
			this.isPicPraise = isPicPraise;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			boolean isLoading = UserIsLoad.isLoading();
			if(!isLoading){
		        UserIsLoad.intentLogin(mcontext); 
	        }else{
	        	if(isPicPraise==false){
	        		vh.step_layout.setOnClickListener(ExpertDynamicAdapter.this);
	        		vh.likeNum_Img.setBackgroundResource(
									R.drawable.comment_top_onclick);
					LoadManager.getInstance().CommentArticlePraise(vh.likeNum_Img.getTag().toString(), "0",list.get(position).getArticleInfo().getCommentId());
					isPicPraise = LoadManager.getInstance().GetPraisePictureStatus(vh.likeNum_Img.getTag().toString(),"0");
				} else {
					ToastUnityHelper.toastShortShow(mcontext,"已经赞过啦");
				}
	        }
		}
	}
	/**
	 * Opens MyLoveCarCommentsActivityDetail with the article id of the row position captured when
	 * getView bound the listener.
	 */
	class MyCommmentOnclickListener implements View.OnClickListener{
		private int myPosition;
		public MyCommmentOnclickListener(int position){
			this.myPosition = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mcontext,MyLoveCarCommentsActivityDetail.class);
			intent.putExtra("articleId", list.get(myPosition).getArticleInfo().getArticleId());
			mcontext.startActivity(intent);
		}
		
	}
}
