/*
 * Drives the like and comment counters on a screen. It finds their views in the given Activity,
 * shows the counts, and lets a logged-in user like the item. initData must run after construction
 * and before any click, since it sets the id, type and counts that onClick and the callbacks use.
 * A tap calls LoadManager, which answers through likeSuccess or likeFail. addCommentNum and
 * reduceCommentNum change the shown comment count only on this screen.
 */
package com.garrenia.entity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.loginPage.UserIsLoad;

/**
 * 点赞和评论实体类
 */
public class PraiseAndComment implements View.OnClickListener, LoadManager.LikeCallback{
    private Context mcontext;
    private TextView tv_praise, tv_comment;
    private ImageView img_praise, img_comment;
    private LinearLayout praise_layout, comment_layout;
    private int commentNum, praiseNum;
    private String id, praiseType;
    private boolean isPraised;

    /**
     * The Activity's layout must contain all six ids; findViewById returns null for a missing one,
     * and later calls on that field throw.
     */
    private void initView(Activity context){
        img_praise = (ImageView) context.findViewById(R.id.img_praise);
        img_comment = (ImageView) context.findViewById(R.id.img_comment);
        tv_praise = (TextView) context.findViewById(R.id.tv_praise);
        tv_comment = (TextView) context.findViewById(R.id.tv_comment);
        praise_layout = (LinearLayout) context.findViewById(R.id.praise_layout);
        comment_layout = (LinearLayout) context.findViewById(R.id.comment_layout);

    }
    public PraiseAndComment(Activity context){
        this.mcontext = context;
        initView(context);
    }
    public void initData(String type, String id, int praiseStize, int commentSize){
        this.praiseType = type;
        this.id = id;
        this.praiseNum = praiseStize;
        this.commentNum = commentSize;
        //点赞本地检查
        isPraised = LoadManager.getInstance().GetPraisePictureStatus(id,praiseType);
        // Click listeners are attached only for a logged-in user who, according to the local
        // record, has not yet liked this item. In every other case, taps on these views do nothing
        // here.
        if(UserIsLoad.isLoading()){
            if(!isPraised){
                //未点赞时才可点击
                praise_layout.setOnClickListener(this);
                img_praise.setOnClickListener(this);
                img_praise.setImageResource(R.drawable.comment_top_unclick);
            }else{
                img_praise.setImageResource(R.drawable.comment_top_onclick);
            }
        }else{
            img_praise.setImageResource(R.drawable.comment_top_unclick);
        }
        tv_praise.setText(""+praiseStize);
        tv_comment.setText(""+commentSize);

    }

    @Override
    public void onClick(View view) {
        if(UserIsLoad.isLoading()){
            // Only types "2" and "10" send a request, and any other type does nothing; position 0
            // is passed, and likeSuccess ignores it.
            if(praiseType.equals("2")){
                LoadManager.getInstance().FriendCirclePraise(id, praiseType, 0, this);
            }else if(praiseType.equals("10")){
                LoadManager.getInstance().discussPraise(id, praiseType, 0, this);
            }
        }else{
            UserIsLoad.intentLogin(mcontext);
        }
    }

    @Override
    public void likeSuccess(int position) {
        //点赞成功后不可再点，赞数增加
        img_praise.setImageResource(R.drawable.comment_top_onclick);
        // Adds one to the shown count, so 5 becomes 6; disabling both views stops further taps
        // from reaching onClick.
        praiseNum=praiseNum+1;
        tv_praise.setText(""+praiseNum);
        praise_layout.setEnabled(false);
        img_praise.setEnabled(false);


    }

    @Override
    public void likeFail(int position) {
    }
    public void addCommentNum(){
        commentNum = commentNum+1;
        tv_comment.setText(""+commentNum);
    }
    public void reduceCommentNum(){
        commentNum = commentNum-1;
        tv_comment.setText(""+commentNum);
    }

}
