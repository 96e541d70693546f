/*
 * Binds QAndA items to recycled list rows, keeping each row's child views in a ViewHolder stored
 * in the row's tag. The answer section is shown only when the item's reply user id equals selfId.
 * Otherwise that section is hidden and the title gets a question-mark image, sized to the title
 * font's height by getFontHeight and placed by imageSpanDisplay. Creation time, answer count and
 * agree count are set in both cases.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.entity.QAndA;

import java.util.List;

/**
 * 我的问答列表的adapter。
 */
public class QAndAListAdapter extends BaseAdapter{
	private Context mcontext;
	private List<QAndA> qAndAList;
	private LayoutInflater minflater;
	/**
	 * Compared with each item's reply user id; when null or empty, every row hides its answer
	 * section.
	 */
	private String selfId;
	
	public QAndAListAdapter(List<QAndA> qAndAList, String selfId, Context context) {
		this.mcontext = context;
		this.qAndAList = qAndAList;
		this.selfId = selfId;
		minflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return qAndAList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return qAndAList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = minflater.inflate(R.layout.qanda_list_item, null);
			viewHolder.answer_layout = (LinearLayout) contentView.findViewById(R.id.answer_layout);
			viewHolder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			viewHolder.tv_agree_num = (TextView) contentView.findViewById(R.id.tv_agree_num);
			viewHolder.tv_answer = (TextView) contentView.findViewById(R.id.tv_answer);
			viewHolder.tv_create_time = (TextView) contentView.findViewById(R.id.tv_create_time);
			viewHolder.tv_answer_num = (TextView) contentView.findViewById(R.id.tv_answer_num);
			// The tag keeps the holder, so a recycled row skips the findViewById lookups.
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		QAndA item = qAndAList.get(position);
		String replyUserId = "";
		// A null reply id becomes an empty string, so the comparison below always has a string to
		// compare.
		if (item.getReplyUserId() == null) {
			replyUserId = "";
		} else {
			replyUserId = item.getReplyUserId();
		}
		// The answer is shown only when selfId is non-empty and equals the reply user id; any
		// mismatch takes this branch.
		if (selfId == null || selfId.isEmpty() || (!selfId.equals(replyUserId))) {//隐藏答案栏位
			viewHolder.answer_layout.setVisibility(View.GONE);
			// The first two characters are later covered by the image span over indices 0 to 2,
			// and the two spaces set it apart from the title; for a title "Wax?", the text is "问号
			// Wax?" and only "问号" is replaced.
			String title = "问号  " + item.getTitle();
			SpannableStringBuilder style = new SpannableStringBuilder(title);
			int fontHeight = getFontHeight(viewHolder.tv_title);
			imageSpanDisplay(mcontext, style, fontHeight, 0, 2);
			viewHolder.tv_title.setText(style);
		} else {//显示答案栏位
			viewHolder.answer_layout.setVisibility(View.VISIBLE);
			viewHolder.tv_agree_num.setText(item.getReplyAgreeNum() + "");
			viewHolder.tv_answer.setText(item.getReplyWords());
			String answer = item.getTitle();
			// Plain text replaces any span a recycled row kept from the other branch.
			viewHolder.tv_title.setText(answer);
		}
		
		viewHolder.tv_create_time.setText(item.getCreateTime());
		viewHolder.tv_answer_num.setText("回答：" + item.getAnswerNum());
		viewHolder.tv_agree_num.setText(item.getReplyAgreeNum() + "");
		return contentView;
	}

	/**
	 * 获取字体高度
	 * @param textView
	 * @return
	 */
	private int getFontHeight(TextView textView) {
		// Uses a fresh Paint with the TextView's text size, so the result follows that view's
		// current font size.
		Paint paint = new Paint();
		paint.setTextSize(textView.getTextSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// bottom minus top spans the full glyph extent, rounded up; for example top -22.3 and
		// bottom 5.9 give 28.2, which becomes 29.
		return (int) Math.ceil(fm.bottom - fm.top);
	}
	
	/**
	 * 用于处理TextView中的drawable标记,动态显示图片
	 * @param context
	 * @param style
	 * @param height
	 * @param desc_vstart_index
	 * @param desc_vend_index
	 */
	private void imageSpanDisplay(Context context, Spannable style, int height, int desc_vstart_index, int desc_vend_index) {
		// 获取原始图片  
		Drawable drawable = context.getDrawable(R.drawable.question_mark);
		// Without the drawable, the two placeholder characters stay visible as plain text.
		if (drawable != null) {
			// Square bounds make the image as tall as one line of text.
			drawable.setBounds(0, 0, height, height);
			ImageSpan imageSpan = new ImageSpan(drawable);
			// With exclusive-exclusive flags, text inserted at either edge of the range does not
			// take the image span.
			style.setSpan(imageSpan, desc_vstart_index, desc_vend_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 问答item类
	 */
	public class ViewHolder {
		TextView tv_title;
		LinearLayout answer_layout;
		TextView tv_agree_num;
		TextView tv_answer;
		TextView tv_create_time;
		TextView tv_answer_num;
	}
	
	
}
