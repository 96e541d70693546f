/*
 * A list row that shows one activity-feed entry: a date badge, a description, like and comment
 * counts, an optional voice clip and either one large image or a grid of thumbnails. The child
 * views are looked up in onFinishInflate, so the row must be inflated from a layout before
 * setDynamic is called to bind a DynamicData. For ADD_CAR and CAR_COMMENT entries, setDynamic
 * first fills in or reads values from the entry's car map before the shared display steps. Taps
 * open ShowPicture, RecordActivity or a CustomVedioPlay voice player, and the player is stopped
 * when the window becomes GONE.
 */
package com.garrenia.chemei.me.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.CustomVedioPlay;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.core.model.DynamicData;
import com.garrenia.chemei.core.model.DynamicData.DynamicType;
import com.garrenia.chemei.core.model.Media;
import com.garrenia.chemei.core.model.Media.MediaType;
import com.garrenia.chemei.me.adapter.MediaItemAdapter;
import com.garrenia.chemei.util.DateUtil;
import com.garrenia.video.RecordActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicItem extends LinearLayout{
    private TextView todayView;
    private LinearLayout dayMonthView;
    private TextView dayView;
    private TextView monthView;
    private TextView deleteBtn;
    private TextView timeView;
    private TextView descriptionView;
    private GridView mediaView;
    /**
     * Thumbnails for the grid; this list is given to the adapter in init and refilled by
     * setDynamic before notifyDataSetChanged.
     */
    private List<Media>media;
    private MediaItemAdapter adapter;
    private ImageView likeBtnImageView;
    private TextView likeBtnTitleView;
    private ImageView commentBtnImageView;
    private TextView commentBtnTitleView;
    private FrameLayout dateContainer;
    private ImageView image_one_icon;
	private TextView comment_button_title;
	private TextView like_button_title;
	private Context context;
	/**
	 * The voice player currently running for this row, if any; held so that a second tap or the
	 * window turning GONE can stop it first.
	 */
	private CustomVedioPlay customVedioPlay;
	private LinearLayout linear_vedio_show;
	private LinearLayout linear_star_vedio;
	private ImageView image_voie;
	private TextView text_vedio_time;
	/**
	 * Like state looked up from LoadManager on each bind; it only chooses the like icon.
	 */
	private boolean isPicPraise=false;
	private ImageView tip;
	private ImageView imageVideoPlayBtn;
	private ImageView like_button_image;
	/**
	 * Receives the single-image load started in setDynamic; stays null until
	 * setImageLoadingListener is called.
	 */
	private ImageLoadingListener imageLoadingListener;

    public DynamicItem(Context context) {
        super(context);
        init(context);
    }

    public DynamicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DynamicItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor runs this, so the media list and its adapter exist before onFinishInflate
     * attaches the adapter to the grid.
     */
    private void init(Context context){
    	this.context=context;
        media = new ArrayList<Media>();
        adapter = new MediaItemAdapter(media,context);
       
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        if(deleteBtn!=null){
        	deleteBtn.setOnClickListener(l);
        }
        if(commentBtnImageView!=null){
        	commentBtnImageView.setOnClickListener(l);
        }
        if(deleteBtn!=null){
        	deleteBtn.setOnClickListener(l);
        }
    }
    
    /**
     * Binds one entry to the already inflated child views. For ADD_CAR it also writes to the entry
     * itself: fixed description text, zero like and comment counts, the car id as save id, and
     * media parsed from the car map's image value.
     */
    public void setDynamic(final DynamicData dynamic){
    	// Hidden by default, so a recycled row that last showed a voice comment does not keep its
    	// voice bar.
    	linear_vedio_show.setVisibility(View.GONE);
    	if(dynamic.getType()==DynamicType.ADD_CAR){
    		dynamic.setDescription("添加了一辆爱车");
    		dynamic.setLikeNumber(0);
    		dynamic.setCommentNumber(0);
    		dynamic.setSaveId(dynamic.getCar_map().get("id"));
    		String image=dynamic.getCar_map().get("image");
    		List<Media>medias= new ArrayList<Media>();
    		// Only a value starting with "[" is parsed as a JSON array; otherwise the entry keeps
    		// the media it already had.
    		if(image.startsWith("[")){
    			try {
					JSONArray array=new JSONArray(image);
					for(int i=0;i<array.length();i++){
						JSONObject object=array.getJSONObject(i);
						Media media=new Media();
						media.setMediaId(object.getString("id"));
						media.setThumbnailUrl(object.getString("imageaddsmall"));
						media.setMediaUrl(object.getString("imageaddbig"));
						medias.add(media);
					}
					// Runs only after the whole array has been read, so on a JSONException no part
					// of the parsed list is stored.
					dynamic.setMedia(medias);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		
    	}else if(dynamic.getType()==DynamicType.CAR_COMMENT){
    		
    		final String voice=dynamic.getCar_map().get("voice");
    		// The voice bar is shown only when the voice value ends in ".mp3"; any other value
    		// hides it.
    		if(voice.endsWith(".mp3")){
    			linear_vedio_show.setVisibility(View.VISIBLE);
    			linear_star_vedio.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// Stops the previous player before a new one is made, so taps in a row
    					// never leave two clips playing from this view.
    					if(customVedioPlay!=null){
    						customVedioPlay.stopPlay();
    						customVedioPlay=null;
    					}
    					customVedioPlay=new CustomVedioPlay(DynamicItem.this.context, image_voie, voice);
    					customVedioPlay.initPlay();
    				}
    			});
    			// Shows the stored voice time followed by two single quotes, for example "12"
    			// gives 12''.
    			text_vedio_time.setText(dynamic.getCar_map().get("voicetime")+"''");
    		}else{
    			linear_vedio_show.setVisibility(View.GONE);
    		}
    	}
    	
    	// Maps the entry type to the type code for the praise lookup: ADD_CAR, CIRCLE and FORUM
    	// give "2", PHOTO and CAR_PHOTO give "3", CAR_COMMENT gives "1", DISCUSS gives "10", and
    	// any other type keeps "1". For ADD_CAR the save id set above (the car id) is used.
    	String type="1";
    	String priceId=dynamic.getSaveId();
    	switch(dynamic.getType()){
    	case ADD_CAR:
    		type="2";
    		break;
    	case CIRCLE:
    		type="2";
    		priceId=dynamic.getSaveId();
    		break;
    	case PHOTO:
    		type="3";
    		priceId=dynamic.getSaveId();
    		break;
    	case CAR_PHOTO:
    		type="3";
    		priceId=dynamic.getSaveId();
    		break;
    	case CAR_COMMENT:
    		type="1";
    		priceId=dynamic.getSaveId();
    		break;
    	case FORUM:
    		type="2";
    		priceId=dynamic.getSaveId();
    		break;
    	case DISCUSS:
    		type="10";
    		priceId=dynamic.getSaveId();
    		break;
    	}
    	isPicPraise=LoadManager.getInstance().GetPraisePictureStatus(priceId, type);
    	if(isPicPraise){
    		likeBtnImageView.setImageResource(R.drawable.comment_top_onclick);
    	}else{
    		likeBtnImageView.setImageResource(R.drawable.comment_top_unclick);
    	}
    	
        Date createTime = dynamic.getCreateTime();
        // CIRCLE, FORUM and DISCUSS each get their own badge; other types keep the badge's space
        // but hide it with INVISIBLE.
        tip.setVisibility(View.VISIBLE);
        if(dynamic.getType()==DynamicType.CIRCLE){
        	tip.setImageResource(R.drawable.biker_group_img);
        }else if(dynamic.getType()==DynamicType.FORUM){
        	tip.setImageResource(R.drawable.forum_img);
        }else if(dynamic.getType()==DynamicType.DISCUSS){
        	tip.setImageResource(R.drawable.topic_img);
        }else{
        	tip.setVisibility(View.INVISIBLE);
        }
        // Today's entries show the "today" title; older ones show day and month. Both views use
        // INVISIBLE rather than GONE, so the date area keeps the same size either way.
        if(!DateUtil.isToday(createTime)){
            dayView.setText(DateUtil.getDayString(createTime));
            monthView.setText(DateUtil.getMonthString(createTime));
            dayMonthView.setVisibility(View.VISIBLE);
            todayView.setVisibility(View.INVISIBLE);
        }
        else{
            todayView.setText(context.getResources().getText(R.string.today_title));
            dayMonthView.setVisibility(View.INVISIBLE);
            todayView.setVisibility(View.VISIBLE);
        }
        comment_button_title.setText("" + dynamic.getCommentNumber());
        like_button_title.setText("" + dynamic.getLikeNumber());
        timeView.setText(DateUtil.getTimeString(dynamic.getCreateTime()));
        descriptionView.setMaxLines(2);
        descriptionView.setTextSize(15);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setText(Html.fromHtml(dynamic.getDescription()));

        likeBtnTitleView.setText("" + dynamic.getLikeNumber());
        commentBtnTitleView.setText("" + dynamic.getCommentNumber());
        // The grid list is cleared on every bind, so the one-image branch leaves the grid adapter
        // empty.
        media.clear();
        // Exactly one media item gets the large single image; zero or several items go to the grid
        // branch, and an empty list gives an empty grid.
        if(dynamic.getMedia().size()==1){
        	image_one_icon.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
            if(dynamic.getMedia().get(0).getType()==MediaType.VIDEO){
            	imageVideoPlayBtn.setVisibility(View.VISIBLE);
            }else{
            	imageVideoPlayBtn.setVisibility(View.GONE);
            }
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // The single image is limited to 70% of the screen width minus 63 pixels, for example
            // (1080 - 63) * 0.7 = 711.9, which gives a 711 pixel square limit.
            float ww=(float) ((width-63)*0.7);
            image_one_icon.setAdjustViewBounds(true); 
            image_one_icon.setMaxHeight((int)ww);
            image_one_icon.setMaxWidth((int)ww);
            // The full-size media URL is stored as the tag, while the thumbnail URL is the one
            // loaded; the click handler reads the tag.
            image_one_icon.setTag(dynamic.getMedia().get(0).getMediaUrl());
           
            //加载网络图片
            DisplayImageOptions	options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.normal)
			.showImageForEmptyUri(R.drawable.normal)
			.showImageOnFail(R.drawable.normal)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
            Log.e("loadImage-->", "1");
            // Loads with a listener instead of displaying into a view, so the bitmap goes only to
            // imageLoadingListener. This method never sets it on image_one_icon.
            ImageLoader.getInstance().loadImage(dynamic.getMedia().get(0).getThumbnailUrl(), options, imageLoadingListener);
            Log.e("loadImage-->", "2");
            
            //点击图片事件
			image_one_icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ArrayList<String>listss= new ArrayList<String>();
					listss.add(v.getTag().toString());
					Intent intent=new Intent();
					// A media URL ending in ".mp4" opens RecordActivity with the URL; anything
					// else, including a null URL, opens ShowPicture with the tag URL as its only
					// image at position 0.
					if(dynamic.getMedia().get(0).getMediaUrl()!=null && dynamic.getMedia().get(0).getMediaUrl().endsWith(".mp4")){
						intent.setClass(context, RecordActivity.class);
                		intent.putExtra("videoUrl", dynamic.getMedia().get(0).getMediaUrl());
					}else{
						intent.setClass(context, ShowPicture.class);
						intent.putStringArrayListExtra("imagesUrl", listss);
						intent.putExtra("position",0);
						intent.putExtra("isFromAlbum", false);
					}
					context.startActivity(intent);
				}
			});
			image_one_icon.getHeight();
        }else{
        	imageVideoPlayBtn.setVisibility(View.GONE);
        	image_one_icon.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
            media.addAll(dynamic.getMedia());
            adapter.notifyDataSetChanged();
            // The list is stored as the grid's tag and read back when an item is tapped, so a
            // recycled row opens the list from its latest bind.
            mediaView.setTag(dynamic.getMedia());
            mediaView.setOnItemClickListener(new OnItemClickListener() {
    			
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position,
    					long id) {
    				List<Media>meliest=(List<Media>) mediaView.getTag();
    				ArrayList<String>listss=new ArrayList<String>();
    				// ShowPicture gets the full-size URL of every item and starts at the tapped
    				// position.
    				for(int i=0;i<meliest.size();i++){
    					listss.add(meliest.get(i).getMediaUrl());
    				}
    				Intent intent=new Intent();
            			intent.setClass(context, ShowPicture.class);
            			intent.putStringArrayListExtra("imagesUrl", listss);
    					intent.putExtra("position",position);
    					intent.putExtra("isFromAlbum", false);
    					context.startActivity(intent);
    			}
    		});
        }
        Log.d("数据--->id", dynamic.getOwner().getUserId());
        // The delete button is shown only when the entry owner's user id equals the signed-in
        // user's id in CarBeautyApplication.
        if(dynamic.getOwner().getUserId().equals(CarBeautyApplication.getSelfInfo().get("userId"))){
        	deleteBtn.setVisibility(View.VISIBLE);
        }else{
        	deleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE so the row keeps its width when the date is hidden.
     */
    public void hideDateView(){
        dateContainer.setVisibility(View.INVISIBLE);
    }

    public void showDateView(){
        dateContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        text_vedio_time=(TextView) findViewById(R.id.text_vedio_time);
        tip=(ImageView) findViewById(R.id.tip);
        image_voie=(ImageView) findViewById(R.id.image_voie);
        linear_star_vedio=(LinearLayout) findViewById(R.id.linear_star_vedio);
        linear_vedio_show=(LinearLayout) findViewById(R.id.linear_vedio_show);
        comment_button_title=(TextView) findViewById(R.id.comment_button_title);
        like_button_title = (TextView) findViewById(R.id.like_button_title);
        image_one_icon=(ImageView)findViewById(R.id.image_one_icon);
        imageVideoPlayBtn=(ImageView)findViewById(R.id.image_video_play);
        dateContainer = (FrameLayout)findViewById(R.id.date_container);
        todayView = (TextView)findViewById(R.id.today_view);
        dayMonthView = (LinearLayout)findViewById(R.id.day_month_view);
        dayView = (TextView)findViewById(R.id.date_day_view);
        monthView = (TextView)findViewById(R.id.date_month_view);
        timeView = (TextView)findViewById(R.id.time_view);

        descriptionView = (TextView)findViewById(R.id.description_view);
        mediaView = (GridView) findViewById(R.id.media_view);

        likeBtnImageView = (ImageView)findViewById(R.id.like_button_image);
        likeBtnTitleView = (TextView)findViewById(R.id.like_button_title);
        commentBtnImageView = (ImageView)findViewById(R.id.comment_button_image);
        commentBtnTitleView = (TextView)findViewById(R.id.comment_button_title);
        deleteBtn = (TextView)findViewById(R.id.delete_button);
        mediaView.setAdapter(adapter);
        
    }
    
    /**
     * Stops and releases this row's voice player when the window becomes GONE; INVISIBLE leaves
     * playback running.
     */
    protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Log.d("可见度-->", visibility+"");
		if(visibility==View.GONE){
			if(customVedioPlay!=null){
    			customVedioPlay.stopPlay();
    			customVedioPlay=null;
    		}
		}
	}

    public ImageView getCommentBtnImageView() {
        return commentBtnImageView;
    }

    public ImageView getLikeBtnImageView() {
        return likeBtnImageView;
    }

    public TextView getDeleteBtn() {
        return deleteBtn;
    }
    /**
     * Must be set before setDynamic, because the single-image load reads the field at bind time.
     */
    public void setImageLoadingListener(ImageLoadingListener imageLoadingListener){
    	this.imageLoadingListener=imageLoadingListener;
    }

}
