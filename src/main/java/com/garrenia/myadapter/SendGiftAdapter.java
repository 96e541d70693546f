/*
 * Builds gift rows from maps with "icon", "type", "charm" and "prices" keys. The icon name is
 * resolved to a drawable resource by name at bind time. Each row's send button gets its position
 * as a tag and is passed to the OnButtonListener. getView calls that listener without a null
 * check, so it must be set before the list is first drawn.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.chemei.R;

import java.util.List;
import java.util.Map;

/**
 * 个人信息界面赠送礼物框
 */

public class SendGiftAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;
    /**
     * Must be set through setOnButtonListener before the first getView call.
     */
    private OnButtonListener onButtonListener;

    public void setOnButtonListener(OnButtonListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }

    public SendGiftAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {


        GiftHodler hodler;
        if (convertView == null){
            hodler = new GiftHodler();
            // A new row is inflated only when no recycled view is given; the holder in the tag
            // serves later binds.
            convertView = LayoutInflater.from(context).inflate(R.layout.send_gift_item,null);

            hodler.button_send_gift = (Button)convertView.findViewById(R.id.button_send_gift);
            hodler.textView_gift_name = (TextView)convertView.findViewById(R.id.textView_gift_name);
            hodler.imageView_gift_image = (ImageView)convertView.findViewById(R.id.imageView_gift_image);
            hodler.textView_gift_values = (TextView)convertView.findViewById(R.id.textView_gift_values);
            convertView.setTag(hodler);
        }else {
            hodler = (GiftHodler) convertView.getTag();
        }

        // getIdentifier looks the drawable up by its name in this package and returns 0 when no
        // drawable has that name.
        final int value = context.getResources().getIdentifier(list.get(position).get("icon"), "drawable", context.getPackageName());
        hodler.imageView_gift_image.setImageResource(value);
        // For type "Rose" and charm "5", the text reads "Rose+5魅力".
        hodler.textView_gift_name.setText(list.get(position).get("type") + "+" + list.get(position).get("charm")+ "魅力");
        hodler.textView_gift_values.setText("价格：" + list.get(position).get("prices") + "金币");
        // The position is stored as an Integer tag so the listener can tell which gift the button
        // belongs to.
        hodler.button_send_gift.setTag(position);
        // Runs on every bind, recycled rows included, so the same button may reach the listener
        // again with a new position tag.
        onButtonListener.OnButton(hodler.button_send_gift);

        return convertView;
    }
    class GiftHodler{
        Button button_send_gift;
        TextView textView_gift_name;
        ImageView imageView_gift_image;
        TextView textView_gift_values;
    }

    /**
     * Lets the owner attach its own handling to each row's send button.
     */
    public interface OnButtonListener {
        void OnButton(Button button_send_gift);
    }
}
