/*
 * Binds RedPack objects to rows of redenvelope_list_item for both red packet lists, with the
 * isSendList flag picking the row format. In the accepted format a row shows the other user's
 * icon, nickname and a badge chosen by user type. In the sent format it hides the icon and shows a
 * type label and the claimed count. Both formats show the amount with two decimals, the creation
 * time, and an image chosen from desttype and type. The adapter reads the caller's list directly
 * rather than a copy.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.RedPack;
import com.garrenia.myview.MyImageView;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings("ALL")
public class MyRedEnvelopeFragmentAdapter extends BaseAdapter {

    private Context mcontext;
    private List<RedPack> redPackList;
    private LayoutInflater mInflater;
    /**
     * MyRedEnvelopeAccptedFragment passes false, and true selects the sent-list row format. The
     * flag is fixed for the adapter's lifetime.
     */
    private boolean isSendList;//区分适配器

    public MyRedEnvelopeFragmentAdapter(List<RedPack> redPackList, Context mcontext, boolean isSendList) {
        this.redPackList = redPackList;
        this.mcontext = mcontext;
        mInflater = LayoutInflater.from(mcontext);
        this.isSendList = isSendList;
    }
    @Override
    public int getCount() {
        // The count tracks the caller's list as it changes, since the list is held by reference.
        return redPackList.size();
    }

    @Override
    public Object getItem(int position) {
        return redPackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // New rows inflate the layout and look up their child views once. Recycled rows reuse the
        // ViewHolder stored as their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.redenvelope_list_item, null);

            viewHolder.tv_red_envelope_type = (TextView) convertView.findViewById(R.id.tv_red_envelope_type);

            viewHolder.tv_red_envelope_value = (TextView) convertView.findViewById(R.id.tv_red_envelope_value);

            viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

            viewHolder.user_icon = (MyImageView) convertView.findViewById(R.id.user_icon);

            viewHolder.expert_image = (ImageView) convertView.findViewById(R.id.expert_image);

            viewHolder.red_packet_type_img = (ImageView) convertView.findViewById(R.id.red_packet_type_img);

            viewHolder.user_icon_layout = (RelativeLayout) convertView.findViewById(R.id.user_icon_layout);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RedPack redPack = redPackList.get(position);

        // Each branch sets the visibility of the views it controls, so a recycled row keeps no
        // state from a previous item.
        if (!isSendList) {
            viewHolder.user_icon_layout.setVisibility(View.VISIBLE);
            viewHolder.tv_num.setVisibility(View.GONE);
            String userType = redPack.getUserType();

            LoadManager.getInstance().InitImageLoader(viewHolder.user_icon,redPack.getSmallIcon());
            // equals is called on userType itself, so a null user type throws here. "1" shows
            // expert_image and "2" shows talent_image. Any other value hides the badge but keeps
            // its space.
            if (userType.equals("1")) {
                viewHolder.expert_image.setVisibility(View.VISIBLE);
                viewHolder.expert_image.setImageResource(R.drawable.expert_image);
            } else if (userType.equals("2")) {
                viewHolder.expert_image.setVisibility(View.VISIBLE);
                viewHolder.expert_image.setImageResource(R.drawable.talent_image);
            } else {
                viewHolder.expert_image.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.user_icon_layout.setVisibility(View.GONE);
            viewHolder.tv_num.setVisibility(View.VISIBLE);

        }

        // Double.valueOf throws NumberFormatException for a money string that is not a number. The
        // ##0.00 pattern always gives two decimals and at least one integer digit: 5 becomes 5.00
        // and 0.5 becomes 0.50. With DecimalFormat's default half-even rounding, 0.125 becomes
        // 0.12.
        Double money = Double.valueOf(redPack.getMoney());
        Log.e("TAG", "------------------money=" + money);
        DecimalFormat df = new DecimalFormat("##0.00");
        String myMoney = df.format(money);
        Log.e("TAG", "------------------myMoney=" + myMoney);
        viewHolder.tv_red_envelope_value.setText(myMoney + "元");

        String redPackType = redPack.getType();
        String destType = redPack.getDesttype();
        viewHolder.red_packet_type_img.setVisibility(View.GONE);
        // desttype 2 takes priority over type. Otherwise type 1 hides the image but keeps its
        // space, and any other type shows red_envelope_reward_img.
        if (destType.equals("2")) {
            viewHolder.red_packet_type_img.setVisibility(View.VISIBLE);
            viewHolder.red_packet_type_img.setImageResource(R.drawable.red_packet_type_icon);
        } else if (redPackType.equals("1")) {
            viewHolder.red_packet_type_img.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.red_packet_type_img.setVisibility(View.VISIBLE);
            viewHolder.red_packet_type_img.setImageResource(R.drawable.red_envelope_reward_img);
        }


        // The label uses the same precedence as the image above: desttype first, then type.
        if (isSendList) {
            if (destType.equals("2")) {
                viewHolder.tv_red_envelope_type.setText("拼手气红包");
            } else if (redPackType.equals("1")) {
                viewHolder.tv_red_envelope_type.setText("普通红包");
            } else {
                viewHolder.tv_red_envelope_type.setText("打赏红包");
            }
        } else {
            viewHolder.tv_red_envelope_type.setText(redPack.getNickName());
        }

        viewHolder.tv_create_time.setText(redPack.getCreatetime());

        // The claimed count is total minus remaining. For example, packnum 10 and remainpacknum 3
        // show 7/10. Both values must parse as integers. The text is set on every row but is
        // visible only in the sent format.
        int num = Integer.valueOf(redPack.getPacknum()) - Integer.valueOf(redPack.getRemainpacknum());
        viewHolder.tv_num.setText(num + "/" + redPack.getPacknum());

        return convertView;
    }

    class ViewHolder {
        TextView tv_red_envelope_type, tv_red_envelope_value, tv_create_time, tv_num;
        MyImageView user_icon;
        ImageView expert_image, red_packet_type_img;
        RelativeLayout user_icon_layout;

    }
}
