/*
 * Binds a list of article reply records to list rows. Each row is inflated once from the reply
 * layout, and later passes reuse it through a holder cached in the view's tag. For each position,
 * getView fills the avatar, the expert or talent badge, the nickname, the reply text with
 * emoticons converted, and the date. It hides records whose fuserid and wordsId are both null. The
 * adapter keeps the list passed to its constructor and reads it directly on every call.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyImageView;
import com.garrenia.widget.GarreniaKeyboard.SimpleCommonUtils;

import java.util.List;

/**资讯点击评论页面
 * @Description 作用：用来更新回复的信息
 */
public class NewsRepliesAdapter extends BaseAdapter {
    private Context mcontext;
    private List<ArticleReplyInfo> articleReplyInfoList;
    private LayoutInflater mInflate;
    public NewsRepliesAdapter(Context context, List<ArticleReplyInfo> articleReplyInfoList){
        this.mcontext = context;
        this.articleReplyInfoList = articleReplyInfoList;
        mInflate = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return articleReplyInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return articleReplyInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order rather than the reply
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        NewsRepliesAdapter.ViewHolder vh;
        // A null convertview means a fresh row: inflate it, look up its children once and keep
        // them in a holder set as the tag. Recycled rows skip the lookups.
        if(convertview == null){
            vh = new NewsRepliesAdapter.ViewHolder();
            convertview = mInflate.inflate(R.layout.car_comment_replay,null);
            vh.image_Myicon = (MyImageView) convertview.findViewById(R.id.image_Myicon);
            vh.expert_image = (ImageView) convertview.findViewById(R.id.expert_image);
            vh.text_nickName = (TextView) convertview.findViewById(R.id.text_nickName);
            vh.text_detail = (TextView) convertview.findViewById(R.id.text_detail);
            vh.text_time = (TextView) convertview.findViewById(R.id.text_time);
            convertview.setTag(vh);
        }else{
            vh = (NewsRepliesAdapter.ViewHolder) convertview.getTag();
        }
        final ArticleReplyInfo articleReplyInfo = articleReplyInfoList.get(position);
        // Rows with neither fuserid nor wordsId are hidden, but they still count toward getCount.
        // Because views are recycled, the other branch must set VISIBLE again, or a reused row
        // would stay hidden.
        if(articleReplyInfo.getFuserid() == null && articleReplyInfo.getWordsId() == null){
            convertview.setVisibility(View.GONE);
        }else{
            LoadManager.getInstance().InitImageLoader(vh.image_Myicon,articleReplyInfo.getSmallIcon(), R.drawable.img_default);
            vh.image_Myicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar when not logged in opens login. When logged in, it opens
                    // the other user's detail page only if fuserid differs from the stored self
                    // userId, so tapping your own avatar does nothing.
                    if (UserIsLoad.isLoading()){//判断用户是否已经登录
                        CarBeautyApplication.getInstance();
                        if(!CarBeautyApplication.getSelfInfo().get("userId").equals(articleReplyInfo.getFuserid())){//判断显示按钮是不是本人
                            //不是本人
                            Intent toOthersDetailActivity = new Intent(mcontext, OthersDetailActivity.class);
                            toOthersDetailActivity.putExtra("userID",articleReplyInfo.getFuserid());
                            mcontext.startActivity(toOthersDetailActivity);
                        }
                    }else{
                        UserIsLoad.intentLogin(mcontext);
                    }
                }
            });
            //显示专家、达人标识
            String user_type = articleReplyInfo.getUserType();
            // Type "1" shows the expert badge and "2" the talent badge. Any other type uses
            // INVISIBLE, which keeps the badge's space. Each branch sets visibility because a
            // recycled row may still carry the previous row's badge.
            if (user_type.equals("1")) {
                vh.expert_image.setVisibility(View.VISIBLE);
                vh.expert_image.setImageResource(R.drawable.expert_image);
            } else if (user_type.equals("2")) {
                vh.expert_image.setVisibility(View.VISIBLE);
                vh.expert_image.setImageResource(R.drawable.talent_image);
            }else{
                vh.expert_image.setVisibility(View.INVISIBLE);
            }
            vh.text_nickName.setText(articleReplyInfo.getNickName());
            String tUserNickName = articleReplyInfo.gettUserNickName();
            String replycomment;
            //拼接回复内容
            if (tUserNickName != null && !tUserNickName.isEmpty()) {
                replycomment = "回复" + tUserNickName + "：" + articleReplyInfo.getWords();
            }else{
                replycomment = articleReplyInfo.getWords();
            }
            //将表情代码转化成表情文字展示
            SimpleCommonUtils.spannableEmoticonFilter(vh.text_detail,replycomment);
            String mybuy_time = DateUtil.getDateToString(articleReplyInfo.getCreateTime());
            //处理日期格式
            String buy_time = mybuy_time.substring(0, mybuy_time.indexOf("日") + 1);//年月日
            vh.text_time.setText(buy_time);
            convertview.setVisibility(View.VISIBLE);
        }
        return convertview;
    }
    /**
     * Holds one row's child views so recycled rows need no repeated findViewById calls.
     */
    public class ViewHolder{
        MyImageView image_Myicon;
        ImageView expert_image;
        TextView text_nickName;
        TextView text_detail;
        TextView text_time;
    }
}
