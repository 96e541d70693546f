/*
 * Backs a four-column picker of photos or videos to attach to a post. Entries whose photo URL
 * equals IS_LAST_ONE are drawn as the add tile: photo add when isCommentPhoto is set, video add
 * otherwise. All other entries show their bitmap or load their URL, with a delete button and, in
 * video mode, a play overlay. Confirming a delete records the entry's image id in delImageIds,
 * removes the entry from the list the caller passed in, refreshes the grid and hands the removed
 * URL to the registered OnDeleteSuccedssImageResponse.
 */
package com.garrenia.chemei.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.myview.DeletePhotoDialog;

import java.util.List;

import org.json.JSONArray;

public class ReleaseCommentArticleAdapter extends BaseAdapter {
    private List<PhotoEntity> list;
    private Context context;
    private LayoutInflater layoutInflater;
    private ViewTest holder=null;
    private int weith;//图片宽度
    private int mCount=0;

    /**
     * Marker value in photoUrl that turns an entry into the add tile instead of a picture.
     */
    private final String IS_LAST_ONE="1";
    /**
     * Collects the image ids of deleted entries; only the four-argument constructor sets it, so
     * with the two-argument one nothing is collected.
     */
    private JSONArray delImageIds;
    /**
     * Selects photo mode (true) or video mode (false); the two-argument constructor leaves it
     * false.
     */
    private boolean isCommentPhoto;
    public OnDeleteSuccedssImageResponse onDeleteSuccedssImageResponse;
    public ReleaseCommentArticleAdapter(List<PhotoEntity> publicList, Context context){
        this.list=publicList;
        this.context=context;

        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        int screenWidth=dm.widthPixels;
        int padding=(int)(10*dm.density);
        int space=(int)(2*dm.density);
        // Cell side is the screen width minus 10 dp padding on each side and three 2 dp gaps,
        // split over four columns. At 1080 px and density 3: padding 30, space 6, (1080 - 60 - 18)
        // / 4 = 250 px after integer division.
        weith=(screenWidth-padding*2-space*3)/4;

        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public  ReleaseCommentArticleAdapter(List<PhotoEntity> publicList,Context context ,boolean isCommentPhoto,JSONArray delImageIds){
        this.list=publicList;
        this.delImageIds=delImageIds;
        this.isCommentPhoto=isCommentPhoto;
        this.context=context;

        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        int screenWidth=dm.widthPixels;
        int padding=(int)(10*dm.density);
        int space=(int)(2*dm.density);
        // Same cell sizing as the two-argument constructor, so both modes get equal tiles.
        weith=(screenWidth-padding*2-space*3)/4;

        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public boolean isCommentPhoto() {
        return isCommentPhoto;
    }

    public void setIsCommentPhoto(boolean isCommentPhoto) {
        this.isCommentPhoto = isCommentPhoto;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void registerDeleteImage(OnDeleteSuccedssImageResponse onDeleteSuccedssImageResponse){
        this.onDeleteSuccedssImageResponse=onDeleteSuccedssImageResponse;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            holder=new ViewTest();
            convertView=layoutInflater.inflate(R.layout.choose_pic_item, null);
            holder.imageView=(ImageView)convertView.findViewById(R.id.imageView_pic_show);
            holder.count=0;
            // Rows are forced square at the computed cell size; this is set at inflation and stays
            // on the view when it is recycled.
            convertView.setLayoutParams(new AbsListView.LayoutParams(weith,weith));
            holder.imageView_pic_add=(ImageView)convertView.findViewById(R.id.imageView_pic_add);
            holder.imageView_video_add=(ImageView)convertView.findViewById(R.id.imageView_video_add);

            holder.image_video_play=(ImageView)convertView.findViewById(R.id.image_video_play);
            holder.image_close_delete=(LinearLayout)convertView.findViewById(R.id.image_close_delete);
            holder.img_layout=(FrameLayout)convertView.findViewById(R.id.img_layout);

            convertView.setTag(holder);
        }else{
            holder=(ViewTest)convertView.getTag();
        }
        // The null check comes first, so an entry without a URL takes the picture branch instead
        // of throwing.
        if(list.get(position).getPhotoUrl()!=null&&list.get(position).getPhotoUrl().equals(IS_LAST_ONE)){
            if(isCommentPhoto){
                holder.imageView_pic_add.setVisibility(View.VISIBLE);
                holder.imageView_video_add.setVisibility(View.GONE);
            } else {
                holder.imageView_pic_add.setVisibility(View.GONE);
                holder.imageView_video_add.setVisibility(View.VISIBLE);
            }
            holder.imageView.setVisibility(View.GONE);
            holder.image_video_play.setVisibility(View.GONE);
            holder.image_close_delete.setVisibility(View.GONE);
        } else{

            if (isCommentPhoto){
                holder.image_video_play.setVisibility(View.GONE);
            }else {
                holder.image_video_play.setVisibility(View.VISIBLE);
            }
            holder.imageView_video_add.setVisibility(View.GONE);
            holder.imageView_pic_add.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.image_close_delete.setVisibility(View.VISIBLE);
        }

        holder.imageView.setTag(list.get(position).getPhotoUrl());

        // A fresh listener is set on every bind, so the click deletes the position just bound and
        // not the one this recycled view showed before.
        holder.image_close_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDetail(position);
            }
        });
        //加载图片
        Bitmap imgBitmap=list.get(position).getPhotoBitmap();
        String photoUrl=list.get(position).getPhotoUrl();
        // An in-memory bitmap is preferred over loading the URL; add tiles and entries without a
        // URL load nothing here.
        if(list.get(position).getPhotoUrl()!=null&&!list.get(position).getPhotoUrl().equals(IS_LAST_ONE)){
            if (imgBitmap!=null){
                holder.imageView.setImageBitmap(imgBitmap);
            }else{
                LoadManager.getInstance().InitImageLoader(holder.imageView,photoUrl);
            }
        }
        Log.e("TAG","----------------list.size()"+list.size());
        // In video mode with more than one entry, the row at position 1 is hidden. Every other
        // case sets VISIBLE again so that recycled views reappear.
        if (!isCommentPhoto&&list.size()>1&&position==1){
            convertView.setVisibility(View.GONE);
        }else{
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewTest{
        ImageView imageView;
        ImageView imageView_pic_add;//图片添加
        ImageView imageView_video_add;//视频添加
        LinearLayout image_close_delete;//删除按钮
        FrameLayout img_layout;//图片
        ImageView image_video_play;//视频播放按钮
        int count;
    }

    /*
    * 删除图片
    * */
    private void deleteDetail(final int position){
        // Asks for confirmation before deleting the entry at position; the dialog text names a
        // photo or a video depending on the mode.
        final DeletePhotoDialog deletePhotoDialog=new DeletePhotoDialog(context);
        if(isCommentPhoto){
            deletePhotoDialog.authenticate_content_txt.setText("您确定删除照片吗？");
        }else{
            deletePhotoDialog.authenticate_content_txt.setText("您确定删除视频吗？");
        }
        deletePhotoDialog.ShowDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // The send_gift_txt button acts as cancel here: it only closes the dialog.
                    case R.id.send_gift_txt:{
                        deletePhotoDialog.dismissDialog();
                    }
                    break;
                    case R.id.confirm_txt:{
                        // A null or empty image id, or a null delImageIds, skips recording, so
                        // only entries that carry an id are queued.
                        String imageId=list.get(position).getImageId();
                        if(imageId!=null&&!imageId.equals("")&&delImageIds!=null){
                            delImageIds.put(imageId);
                        }
                        // The removed entry is kept from the return value because after removal
                        // position no longer points at it; the grid refreshes before the listener
                        // is told.
                        PhotoEntity removed=list.remove(position);
                        notifyDataSetChanged();
                        if(onDeleteSuccedssImageResponse!=null){
                            onDeleteSuccedssImageResponse.OnDeleteImage(removed.getPhotoUrl());
                        }
                        deletePhotoDialog.dismissDialog();
                    }
                    break;
                }
            }
        });
    }
    /**
     * Lets the host react to a confirmed delete; it receives the removed entry's photo URL.
     */
    public interface OnDeleteSuccedssImageResponse{
        public void OnDeleteImage(String photoUrl);
    }
}
