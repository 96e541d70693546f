/*
 * Binds the rows of a car review screen, where each row is one rating category with a star bar, a
 * score label and a free-text box. Edits in the box and on the star bar are written straight back
 * into the shared row maps under "des", "hasChange" and "star". Changing a rating recomputes the
 * average over all rows into an outside TextView and refreshes the list. setResponseView and
 * setText_Allcore must both be called before rows bind or ratings change.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrenia.baseUtils.IViewResponse;
import com.garrenia.baseUtils.MyBaseAdapter;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;
import com.garrenia.myview.MyGridView;

import java.util.List;
import java.util.Map;

/**评价其中打星页面数据适配器
 * */
public class CarCommentStarAdapter extends MyBaseAdapter<String> {

	private IViewResponse responseView;

	public void setResponseView(IViewResponse responseView) {
		this.responseView = responseView;
	}

	/**
	 * Hint for each row's text box, indexed by position, so the list can hold at most eight rows.
	 */
	private String[] hide = { "乘坐空间大小如何", "动力感觉如何", "驾驶体验如何", "你对油耗怎么看", "聊聊对TA的外观满意不",
			"内饰用量做工如何", "座椅舒服吗", "买ta花钱值吗" };

	public CarCommentStarAdapter(List<Map<String, String>> list,
			Context context, int resourseId) {
		super(list, context, resourseId);
	}

	private TextView text_Allcore;

	public void setText_Allcore(TextView text_Allcore) {
		this.text_Allcore = text_Allcore;
	}

	@Override
	public void initView(View convertView, final int position) {
		TextView text_star_name = (TextView) ViewHolderUtils.get(convertView,
				R.id.text_star_name);
		TextView text_core = (TextView) ViewHolderUtils.get(convertView,
				R.id.text_core);
		RatingBar rb_appraise = (RatingBar) ViewHolderUtils.get(convertView,
				R.id.rb_appraise);
		final EditText edit_need = (EditText) ViewHolderUtils.get(convertView,
				R.id.edit_need);
		MyGridView gridView_leve = (MyGridView) ViewHolderUtils.get(convertView,
				R.id.gridView_leve);
		edit_need.setHint(hide[position]);
		gridView_leve.setTag(position);
		// The grid is tagged with its row position before it goes to the callback, so the callback
		// can tell which row it belongs to.
		responseView.reponseView(gridView_leve);
		// A recycled row still carries the previous row's listener; clearing it first keeps
		// setRating below from writing this row's value into the wrong map.
		rb_appraise.setOnRatingBarChangeListener(null);
		rb_appraise.setTag(position);
		// 将字符串转化为浮点数
		rb_appraise.setRating(Float.parseFloat(getItem(position).get("star")) / 2);

		text_star_name.setText(getItem(position).get("name"));
		text_core.setText("（" + getItem(position).get("star") + "分）");
		// The watcher is kept under the key R.id.edit_need, apart from the plain tag that holds
		// the position; removing the old one before setText stops the new text from being written
		// into the previous row's map.
		TextWatcher oldWatcher = (TextWatcher) edit_need.getTag(R.id.edit_need);
		if (oldWatcher != null) {
			edit_need.removeTextChangedListener(oldWatcher);
		}
		edit_need.setText(getItem(position).get("des"));
		edit_need.setTag(position);
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text that differs from the row's "hint" marks the row changed; clearing the box
				// resets "des" and "hasChange".
				if (s.length() > 0) {
					// 编辑框中的值和原来的提示不一样时标记为已修改
					if (!list.get(position).get("hint")
							.equals(s.toString())) {
						list.get(position).put(
								"hasChange", "true");
					}
					list.get(position).put("des",
							s.toString());

				} else {
					list.get(position).put("des", "");
					list.get(position).put(
							"hasChange", "false");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		edit_need.addTextChangedListener(watcher);
		edit_need.setTag(R.id.edit_need, watcher);
		// 评分的监听器
		rb_appraise
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Position is read from the bar's tag, set on each bind, not from the
						// captured parameter.
						int position = (Integer) ratingBar.getTag();
						list.get(position).put("star",
								rating * 2 + "");

						// A score of 2 or 10, one or five stars, clears the row's text.
						if (rating * 2 == 2.0f || rating * 2 == 10.0f) {
							list.get(position).put(
									"des", "");
						}
						float starAll = 0.0f;
						// 对总分进行计算
						for (int i = 0; i < list.size(); i++) {
							float star = Float.parseFloat(getItem(i)
									.get("star"));
							starAll += star;
						}

						// Plain mean of every row's score: scores 8 and 6 give "综合评分：7.0".
						// notifyDataSetChanged rebinds rows so score labels match.
						text_Allcore.setText("综合评分：" + starAll / list.size());
						notifyDataSetChanged();
					}
				});
	}

}
