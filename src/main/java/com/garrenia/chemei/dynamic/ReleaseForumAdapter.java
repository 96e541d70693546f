/*
 * Binds a list of PhotoEntity items to rows that each show an image, a delete button, an optional
 * video play icon and an editable description. Each row's text watcher writes edits straight back
 * into that row's PhotoEntity, so the list passed to the constructor is edited in place. Pressing
 * delete opens a DeletePhotoDialog. Confirming it removes the item from that same list, calls the
 * registered OnDeleteMediaResponse with the isCommentPhoto flag, and refreshes the rows. The flag
 * selects photo mode (play icon hidden, photo wording) or video mode (play icon shown, video
 * wording).
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.myview.DeletePhotoDialog;

import java.util.List;

/**
 *  发帖的适配器
 */
public class ReleaseForumAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor, so deletions and description edits made here are
     * seen by whoever owns the list.
     */
    private List<PhotoEntity> list;
    private boolean isCommentPhoto=false;
    /**
     * Called after each confirmed delete with no null check, so it must be registered before the
     * user can confirm a delete.
     */
    public OnDeleteMediaResponse onDeleteMediaResponse;

    public void registerDeleteMediaCallback(OnDeleteMediaResponse onDeleteMediaResponse) {
        this.onDeleteMediaResponse = onDeleteMediaResponse;
    }
    public boolean isCommentPhoto() {
        return isCommentPhoto;
    }

    public void setIsCommentPhoto(boolean isCommentPhoto) {
        this.isCommentPhoto = isCommentPhoto;
    }
    private Context context;
    private LayoutInflater layoutInflater;

  /**
   * The context is kept because deleteDetail needs it later to build the dialog, not only to get
   * the inflater.
   */
  public ReleaseForumAdapter(List<PhotoEntity> publicList, Context context, boolean isCommentPhoto) {
     this.list = publicList;
     this.isCommentPhoto = isCommentPhoto;
     this.context = context;
      layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The holder saves the view lookups when a row is recycled and remembers the watcher
        // attached at the last bind.
        ViewTest holder;
        if (convertView == null) {
            holder = new ViewTest();
            convertView = layoutInflater.inflate(R.layout.release_forum_item, null);
            holder.content_img = (ImageView) convertView.findViewById(R.id.content_img);
            holder.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
            holder.video_play_img= (ImageView) convertView.findViewById(R.id.video_play_img);
            holder.et_img_desc = (EditText) convertView.findViewById(R.id.et_img_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewTest) convertView.getTag();
        }
        final PhotoEntity entity = list.get(position);
       String desc = entity.getDescribe();
        // The previous binding's watcher must come off before setText. Otherwise setting this
        // row's text would fire the old watcher and overwrite the describe of the entity the
        // recycled row showed last.
        if (holder.descWatcher != null) {
            holder.et_img_desc.removeTextChangedListener(holder.descWatcher);
        }
        // A null or empty description both give an empty field, which also clears text left over
        // from a recycled row.
        if (desc != null&&!desc.isEmpty()) {
            holder.et_img_desc.setText(desc);
        } else {
            holder.et_img_desc.setText("");
        }

        // The new watcher captures this position's entity, so every keystroke keeps its describe
        // current without a separate save step.
        holder.descWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                entity.setDescribe(String.valueOf(s));
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        };
        holder.et_img_desc.addTextChangedListener(holder.descWatcher);

        if (isCommentPhoto) {
            holder.video_play_img.setVisibility(View.GONE);
        }else {
            holder.video_play_img.setVisibility(View.VISIBLE);
        }

        // The position is captured at bind time. After a delete, notifyDataSetChanged rebinds the
        // rows, so later clicks use the shifted positions.
        holder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDetail(position);
            }
        });
        Bitmap imgBitmap = list.get(position).getPhotoBitmap();
        String photoUrl = list.get(position).getPhotoUrl();

        // An image is set only when a URL is present. A bitmap already held in memory takes
        // precedence over loading from that URL.
        if(list.get(position).getPhotoUrl()!=null){
            if (imgBitmap != null) {
                holder.content_img.setImageBitmap(imgBitmap);
            } else {
                LoadManager.getInstance().InitImageLoader(holder.content_img,photoUrl);
            }
        }
        return convertView;
    }

    /**
     * Shows a confirmation for the item at the given position, worded for a photo or a video by
     * isCommentPhoto. The cancel button only dismisses the dialog.
     */
    private void deleteDetail(final int position){
        final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(context);
        if (isCommentPhoto) {
            deletePhotoDialog.authenticate_content_txt.setText("您确定删除照片吗？");
        }else{
            deletePhotoDialog.authenticate_content_txt.setText("您确定删除视频吗？");
        }
        deletePhotoDialog.ShowDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send_gift_txt://取消
                        deletePhotoDialog.dismissDialog();
                        break;
                    case R.id.confirm_txt://确定
                        // The item leaves the list before the callback runs, so the callback sees
                        // the reduced count. The adapter is refreshed only after that.
                        list.remove(position);
                        onDeleteMediaResponse.OnDelete(isCommentPhoto);
                        notifyDataSetChanged();
                        deletePhotoDialog.dismissDialog();
                        break;
                }
            }
        });
    }
    /**
     * Stored as the row's tag, so a recycled row finds its views again and can detach its previous
     * description watcher.
     */
    class ViewTest {
        ImageView content_img, delete_img,video_play_img;
        EditText et_img_desc;
        TextWatcher descWatcher;
    }

    public interface OnDeleteMediaResponse {
        void OnDelete(boolean isCommentPhoto);
    }
}
