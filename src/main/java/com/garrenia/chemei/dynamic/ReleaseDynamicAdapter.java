/*
 * Binds a list of PhotoEntity items into square grid cells and lets the user delete them. Each
 * cell's size comes from the screen width. An item whose photoUrl equals IS_LAST_ONE is drawn as
 * an add button rather than a thumbnail. The commentPhoto flag picks which add icon, play overlay,
 * visibility rule and delete prompt apply. Confirming a delete reports the item's server image id
 * to the registered listener, drops its path from Bimp.drr, removes it from the caller's list and
 * refreshes the grid.
 */
package com.garrenia.chemei.dynamic;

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
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.chemei.R;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.myview.DeletePhotoDialog;

import java.util.Iterator;
import java.util.List;

public class ReleaseDynamicAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<PhotoEntity> list;
    /**
     * Shared by every getView call and overwritten on each one, so it only holds the current
     * cell's views while that call runs.
     */
    private ViewTest holder = null;
    private int state = 1;
    private Context context;
    /**
     * Side length in pixels of each square cell. The constructors compute it, and getView applies
     * it to every newly inflated cell.
     */
    private int weith;
    private int mCount = 0;
    // photoUrl value that marks the "add" placeholder item
    private final String IS_LAST_ONE = "1";
    /**
     * When true, cells use the pic-add icon, hide the play overlay and use the photo delete
     * prompt; when false, they use the video-add icon, the play overlay and the video prompt.
     */
    private boolean commentPhoto;
    public OnDeleteSuccedssImageResponse onDeleteSuccedssImageResponse;

    /**
     * Keeps the caller's list reference itself, so later removals in deleteDetail also change the
     * caller's list. commentPhoto keeps its default of false here.
     */
    public ReleaseDynamicAdapter(
            List<PhotoEntity> publicList, Context context,
            int state) {
        this.list = publicList;
        this.context = context;
        this.state = state;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int left = (int) (10 * dm.density);
        int right = left;
        int mInterval = (int) (2 * dm.density);
        // Four cells with three gaps fit between two 10dp margins. For example, a 1080px-wide
        // screen at density 3 gives (1080 - 30 - 30 - 6 * 3) / 4 = 1002 / 4 = 250px, with integer
        // division dropping the remainder.
        weith = (screenW - left - right - mInterval * 3) / 4;
        layoutInflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    /**
     * Same as the three-argument constructor, except it also sets commentPhoto at creation time.
     */
    public ReleaseDynamicAdapter(List<PhotoEntity> publicList,
                                 Context context, int state, boolean commentPhoto) {
        this.list = publicList;
        this.commentPhoto = commentPhoto;
        this.context = context;
        this.state = state;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int left = (int) (10 * dm.density);
        int right = left;
        int mInterval = (int) (2 * dm.density);
        weith = (screenW - left - right - mInterval * 3) / 4;
        layoutInflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }


    /**
     * Only one listener is kept; registering again replaces it. If none is registered, deletes
     * still remove the item locally.
     */
    public void registerDeleteImage(OnDeleteSuccedssImageResponse onDeleteSuccedssImage) {
        this.onDeleteSuccedssImageResponse = onDeleteSuccedssImage;
    }

    /**
     * Does not refresh the grid, so the new mode only shows as cells are next bound.
     */
    public void setCommentPhoto(boolean commentPhoto) {
        this.commentPhoto = commentPhoto;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewTest();
            convertView = layoutInflater.inflate(R.layout.choose_pic_item, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView_pic_show);
            holder.count = 0;
            // Forces every cell to a weith x weith square, whatever size the layout file declares.
            convertView.setLayoutParams(new AbsListView.LayoutParams(weith, weith));
            holder.imageView_pic_add = (ImageView) convertView.findViewById(R.id.imageView_pic_add);
            holder.imageView_video_add = (ImageView) convertView.findViewById(R.id.imageView_video_add);
            holder.image_video_play = (ImageView) convertView.findViewById(R.id.image_video_play);
            holder.image_close_delete = (LinearLayout) convertView.findViewById(R.id.image_close_delete);
            holder.img_layout = (FrameLayout) convertView.findViewById(R.id.img_layout);
            convertView.setTag(holder);
        } else {
            holder = ((ViewTest) convertView.getTag());
        }
        PhotoEntity photoEntity = list.get(position);
        // A placeholder shows only the add icon for the current mode. The photo, delete control
        // and play overlay are hidden.
        if (photoEntity.getPhotoUrl() != null && photoEntity.getPhotoUrl().equals(IS_LAST_ONE)) {
            if (commentPhoto) {
                holder.imageView_pic_add.setVisibility(View.VISIBLE);
                holder.imageView_video_add.setVisibility(View.GONE);
            } else {
                holder.imageView_pic_add.setVisibility(View.GONE);
                holder.imageView_video_add.setVisibility(View.VISIBLE);
            }
            holder.imageView.setVisibility(View.GONE);
            holder.image_close_delete.setVisibility(View.GONE);
            holder.image_video_play.setVisibility(View.GONE);
        } else {
            // A real item shows its image and delete control. The play overlay appears only when
            // commentPhoto is false.
            if (commentPhoto) {
                holder.image_video_play.setVisibility(View.GONE);
            } else {
                holder.image_video_play.setVisibility(View.VISIBLE);
            }
            holder.imageView_video_add.setVisibility(View.GONE);
            holder.imageView_pic_add.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.image_close_delete.setVisibility(View.VISIBLE);
        }
        // The listener is set on every bind, so a recycled cell deletes the position it was last
        // bound to.
        holder.image_close_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDetail(position);
            }
        });
        Bitmap imgBitmap = photoEntity.getPhotoBitmap();
        String photoUrl = photoEntity.getPhotoUrl();
        // An in-memory bitmap takes priority over loading by URL. Placeholders with no bitmap get
        // a null drawable, which clears any image left from a previous use of the recycled cell.
        if (imgBitmap != null) {
            holder.imageView.setImageBitmap(imgBitmap);
        } else if (photoEntity.getPhotoUrl() != null && !photoEntity.getPhotoUrl()
                .equals(IS_LAST_ONE)) {
            LoadManager.getInstance().InitImageLoader(holder.imageView, photoUrl);
        } else {
            holder.imageView.setImageDrawable(null);
        }
        Log.e("TAG", "----------------list.size()" + list.size());
        // With commentPhoto set, once the list holds more than 10 entries, img_layout is hidden in
        // every cell.
        if (commentPhoto) {
            if (list.size() > 10) {
                holder.img_layout.setVisibility(View.GONE);
            } else {
                holder.img_layout.setVisibility(View.VISIBLE);
            }
        } else {
            // Otherwise the cell at position 1 is hidden whenever the list holds two or more
            // entries. For example, with 3 entries, positions 0 and 2 show and position 1 does
            // not.
            if (list.size() > 1 && position == 1) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                holder.img_layout.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Holds each cell's child views, stored as the cell's tag, so recycled cells skip the
     * findViewById lookups.
     */
    class ViewTest {
        ImageView imageView;
        int count;
        ImageView image_video_play;
        LinearLayout image_close_delete;
        ImageView imageView_pic_add, imageView_video_add;
        FrameLayout img_layout;
    }

    /**
     * The cancel id only closes the dialog; any other clicked id is ignored. The prompt text
     * depends on commentPhoto.
     */
    private void deleteDetail(final int position) {
        final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(context);
        if (commentPhoto) {
            deletePhotoDialog.authenticate_content_txt.setText("您确定删除照片吗？");
        } else {
            deletePhotoDialog.authenticate_content_txt.setText("您确定删除视频吗？");
        }
        deletePhotoDialog.ShowDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.send_gift_txt:
                        deletePhotoDialog.dismissDialog();
                        break;
                    case R.id.confirm_txt:
                        // The listener is only told about items with a non-empty image id. Items
                        // without one are removed locally with no callback.
                        if (list.get(position).getImageId() != null && !list.get(position).getImageId().equals("")) {
                            String deleteImageId = list.get(position).getImageId();
                            if (onDeleteSuccedssImageResponse != null) {
                                onDeleteSuccedssImageResponse.OnDeleteImage(deleteImageId);
                            }
                        }
                        // Only the first entry in Bimp.drr equal to the photoUrl is removed. The
                        // loop stops right after that removal.
                        String deletedPhotoPath = list.get(position).getPhotoUrl();
                        if (deletedPhotoPath != null) {
                            Iterator<String> iterator = Bimp.drr.iterator();
                            while (iterator.hasNext()) {
                                String photoPath = iterator.next();
                                if (photoPath.equals(deletedPhotoPath)) {
                                    Bimp.drr.remove(photoPath);
                                    break;
                                }
                            }
                        }
                        // Removes by the position captured when the delete control was bound, then
                        // redraws so the remaining items shift into the freed cell.
                        list.remove(position);
                        notifyDataSetChanged();
                        deletePhotoDialog.dismissDialog();
                        break;
                }
            }
        });
    }

    /**
     * Called with the image id of an item that is about to be removed, before it leaves the list.
     */
    public interface OnDeleteSuccedssImageResponse {
        void OnDeleteImage(String imgId);
    }
}
