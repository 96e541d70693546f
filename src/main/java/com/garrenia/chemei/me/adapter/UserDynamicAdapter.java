/*
 * Shows a user's activity feed through DynamicItem rows and handles their like, comment and delete
 * buttons. getView binds a DynamicData to the row and tags each button with its position. onClick
 * reads that tag back and then likes through LoadManager, opens the matching detail screen through
 * JumpHelperUtils, or deletes through UserDynamicService. LoadManager and the service report back
 * through likeSuccess and the ServiceCallback methods. setListView must be called before any like
 * succeeds, because likeSuccess finds the row through the ListView.
 */
package com.garrenia.chemei.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.JumpHelperUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.model.DynamicData;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.me.service.UserDynamicService;
import com.garrenia.chemei.me.service.impl.UserDynamicServiceImpl;
import com.garrenia.chemei.me.view.DynamicItem;
import com.garrenia.helper.ToastUnityHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 动态
 */
public class UserDynamicAdapter extends BaseAdapter implements View.OnClickListener, BaseService.ServiceCallback,
        LoadManager.LikeCallback {

    private List<DynamicData> dynamics;
    private Context context;
    /**
     * Set only through setListView and read by getViewByPosition.
     */
    private ListView listView;
    private UserDynamicService service;
    /**
     * Handed to LoadManager for likes sent over the network, and called directly for likes that
     * complete at once.
     */
    private LoadManager.LikeCallback likeCallback=this;
    public UserDynamicAdapter(List<DynamicData> dynamics, Context context) {
        this.dynamics = dynamics;
        this.context = context;
        // The service reports to this adapter's ServiceCallback methods.
        service = new UserDynamicServiceImpl(this);
    }

    public void setListView(ListView listView){
        this.listView=listView;
    }
    @Override
    public int getCount() {
        return dynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated root has to be a DynamicItem, since the cast further down relies on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.dyname_other_item, null);
        }
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        int width=wm.getDefaultDisplay().getWidth();

        // Longest side allowed for a single image: 70% of the screen width less 63 px. On a 1080
        // px screen that is (1080 - 63) * 0.7 = 711.9.
        final float max=(float)((width-63.0)*0.7);
        final DynamicData dynamic = dynamics.get(position);
        final DynamicItem itemView = (DynamicItem) convertView;
        itemView.setImageLoadingListener(new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.e("loadImage-->","3");
                float w=bitmap.getWidth();
                float h=bitmap.getHeight();
                Matrix matrix=new Matrix();
                float scale;
                // Scales by the longer side, and a square image takes the width branch. A 1000 x
                // 500 bitmap gets scale 0.7119 and comes out about 711 x 355.
                if(h>w){
                    scale=max/h;
                }else{
                    scale=max/w;
                }
                matrix.postScale(scale,scale);
                bitmap= Bitmap.createBitmap(bitmap,0,0,(int)w,(int)h,matrix,true);

                // Relies on the dynamic having at least one media entry; if no view in the row
                // carries that URL as its tag, the scaled bitmap is not shown.
                ImageView imageOneIcon = (ImageView) itemView.findViewWithTag(dynamic.getMedia().get(0).getMediaUrl());
                if (imageOneIcon != null) {
                    imageOneIcon.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        itemView.setDynamic(dynamic);
        itemView.setOnClickListener(this);
        // The positions stored as tags are read back by onClick to find the DynamicData.
        itemView.getCommentBtnImageView().setTag(position);
        itemView.getLikeBtnImageView().setTag(position);

        itemView.getDeleteBtn().setTag(position);

        itemView.getLikeBtnImageView().setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int childId = v.getId();
        // The range check ignores clicks whose tagged position is no longer inside the list, for
        // example after a deletion shrank it.
        int subPosition = (Integer) v.getTag();
        if (subPosition >= 0 && subPosition < dynamics.size()) {
            DynamicData dynamic = dynamics.get(subPosition);

            switch (childId) {
                case R.id.like_button_image:
                    String stype = "1";
                    String priseId = dynamic.getSaveId();
                    // Every listed type uses getSaveId, and only the praise type differs: 2 for
                    // car, circle and forum posts, 3 for photos and videos, 1 for car comments and
                    // 10 for topics. Types with no case keep the default 1.
                    switch(dynamic.getType()){

                        case ADD_CAR:
                            stype="2";
                            priseId=dynamic.getSaveId();
                            break;
                        //保养圈
                        case CIRCLE:
                            stype="2";
                            priseId=dynamic.getSaveId();
                            break;
                        //图片,视频
                        case PHOTO:
                        case VIDEO:
                            stype="3";
                            priseId=dynamic.getSaveId();
                            break;

                        case CAR_PHOTO:
                            stype="3";
                            priseId=dynamic.getSaveId();
                            break;
                        //车况评论
                        case CAR_COMMENT:
                            stype="1";
                            priseId=dynamic.getSaveId();
                            break;
                        //车友会
                        case FORUM:
                            stype="2";
                            priseId=dynamic.getSaveId();
                            break;
                        // 话题
                        case DISCUSS:
                            stype="10";
                            priseId=dynamic.getSaveId();
                            break;
                    }
                    // 设置点赞
                    setPraise(priseId,stype,subPosition);
                    break;
                case R.id.comment_button_image:
                    jumpToDetailActivity(dynamic);
                    break;
                case R.id.delete_button:
                    // The entry is removed right away without waiting for the service; a failure
                    // only shows its message and the item stays removed.
                    deleteDynamic(dynamic);

                    dynamics.remove(subPosition);
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    private void setPraise(String pictureId,String stype,int position){
        // LoadManager is asked whether this id was already praised for the given type; if so, only
        // a toast is shown and nothing is sent.
        boolean isPicPraise= LoadManager.getInstance().GetPraisePictureStatus(pictureId,stype);
        if(isPicPraise){
            ToastUnityHelper.showMessage(context, "已经点过赞！");
        } else{
            // stype is compared by reference. This matches because the values come from string
            // literals in onClick, which Java interns. "2" and "10" send a request, "1" a car
            // comment praise, and "3" (photos and videos) is recorded locally, as their detail
            // screen does.
            if(stype=="2"){
                LoadManager.getInstance().FriendCirclePraise(pictureId, "2",position,likeCallback);
            }else if(stype=="10"){
                LoadManager.getInstance().discussPraise(pictureId,"10",position,likeCallback);
            }else if(stype=="1"){
                // A car comment praise also needs the usercarid from the dynamic's car map.
                LoadManager.getInstance().CommentPraise(pictureId,"1",dynamics.get(position).getCar_map().get("usercarid"));
                likeCallback.likeSuccess(position);
            }else if(stype=="3"){
                LoadManager.getInstance().AddPraise(pictureId,"3",context);
                likeCallback.likeSuccess(position);
            }
        }
    }
    /**
     * Returns the on-screen row for a list position, or a newly built view not attached to the
     * list when that position is scrolled off.
     */
    public View getViewByPosition(int pos) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Example: first visible position 5 with 4 children covers positions 5 to 8, so pos 7
        // returns child 2.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private void deleteDynamic(DynamicData dynamic) {
        service.deleteDynamic(dynamic);
    }

    private void jumpToDetailActivity(DynamicData dynamicData) {
        // Types without a case, such as ADD_CAR and CAR_COMMENT, leave jumpType empty and open
        // nothing.
        String jumpType = "";

        DynamicData.DynamicType type = dynamicData.getType();

        switch (type) {
            case CIRCLE:
                jumpType = "50";
                break;

            // 照片
            case PHOTO:
                jumpType = "10";
                break;

            // 视频
            case VIDEO:
                jumpType = "20";
                break;

            case CAR_PHOTO:
                jumpType = "30";
                break;

            // 车友会
            case FORUM:
                jumpType = "100";
                break;
            //话题
            case DISCUSS:
                    jumpType="90";
                    break;
        }
        if (jumpType != null && !jumpType.isEmpty()) {
            JumpHelperUtils.getInstance().jumpHelpIntent(context,jumpType,dynamicData.getDynamicId());
        }

    }

    @Override
    public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {
        // Shown for any successful service call whatever its type; the list was already updated in
        // onClick, so this refresh only redraws it.
        Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }

    @Override
    public void onServiceFail(BaseService.ServiceType serviceType, int errorCode, String errorMsg, Object data) {
        Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onServiceComplete() {

    }
    /*
     * 点赞成功回调
     */
    @Override
    public void likeSuccess(int position) {
        // Looks up the row at position + 1 in the ListView rather than at position itself.
        View containt=getViewByPosition(position+1);
        ImageView likeBtnImageView=(ImageView) ViewHolderUtils.get(containt,R.id.like_button_image);
        TextView likeBtnTitleView=(TextView) ViewHolderUtils.get(containt,R.id.like_button_title);
        String num=likeBtnTitleView.getText().toString();
        // A numeric count is raised by one, e.g. 12 becomes 13; any text that SPUtil.isNum rejects
        // becomes 1.
        if(SPUtil.isNum(num)){
            likeBtnTitleView.setText((Integer.parseInt(num)+1)+"");
        }else{
            likeBtnTitleView.setText("1");
        }
        likeBtnImageView.setImageResource(R.drawable.comment_top_onclick);
    }

    /*
     * 点赞失败回调
     */
    @Override
    public void likeFail(int position) {

    }
}
