/*
 * Builds the media grid of a post editor on MyBaseAdapter, where each item is a map with "type",
 * "url", "id" and sometimes "times". initView sizes each cell square-ish from the screen width,
 * resets every overlay, then shows the ones for the item's type, handing certain views to
 * viewResponse or vedioResponse. Tapping a cell's close control opens a DeletePhotoDialog;
 * confirming reports the position and id to closeIconListenner and then edits the list, resetting
 * row 0 in place or removing another row and re-adding an add-picture row when needed.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.IViewResponse;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.MyBaseAdapter;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;
import com.garrenia.helper.CloseIconListenner;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myview.DeletePhotoDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCarCommentAdapter extends MyBaseAdapter<String>
{
	/**
	 * Cell width in pixels, computed once from the screen width in the constructor.
	 */
	private int weith;
	private IViewResponse viewResponse;
	private IViewResponse vedioResponse;
	private CloseIconListenner closeIconListenner;

	public void setCloseIconListenner(CloseIconListenner closeIconListenner)
	{
		this.closeIconListenner = closeIconListenner;
	}

	public PostCarCommentAdapter(List<Map<String, String>> list, Context context, int resourseId)
	{
		super(list, context, resourseId);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Screen width minus 35dp, split into four columns; for a 1080 px screen where dip2px
		// gives 105, (1080 - 105) / 4.0 = 243.75, cast to 243.
		weith = dm.widthPixels - DpToPxUtils.dip2px(context, 35);
		weith = (int) (weith / 4.0);
	}

	public void setVedioResponse(IViewResponse vedioResponse)
	{
		this.vedioResponse = vedioResponse;
	}

	public void setViewResponse(IViewResponse viewResponse)
	{
		this.viewResponse = viewResponse;
	}

	@Override
	public void initView(View convertView, int position)
	{
		// Height is the width plus 8dp, applied on every bind.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(weith, weith + DpToPxUtils.dip2px(context, 8));

		convertView.setLayoutParams(lp);

		ImageView imageView_pic_show = ViewHolderUtils.get(convertView, R.id.imageView_pic_show);
		ImageView image_vedio_add = ViewHolderUtils.get(convertView, R.id.imageView_pic_add);
		ImageView image_voie = ViewHolderUtils.get(convertView, R.id.image_voie);
		LinearLayout image_close = ViewHolderUtils.get(convertView, R.id.image_close_delete);
		ImageView image_add_pic = ViewHolderUtils.get(convertView, R.id.image_add_pic);
		TextView text_times = ViewHolderUtils.get(convertView, R.id.text_times);

		// Every overlay is hidden first because cells are recycled; each branch below shows only
		// what its type needs.
		image_add_pic.setVisibility(View.INVISIBLE);
		image_vedio_add.setVisibility(View.INVISIBLE);
		imageView_pic_show.setVisibility(View.VISIBLE);
		image_close.setVisibility(View.INVISIBLE);

		// 设置播放图标
		image_voie.setVisibility(View.INVISIBLE);
		// 时间
		text_times.setVisibility(View.INVISIBLE);

		if (getItem(position).get("type").equals("0"))
		{
			imageView_pic_show.setVisibility(View.INVISIBLE);
			image_vedio_add.setVisibility(View.VISIBLE);
			image_vedio_add.setImageResource(R.drawable.voie_default);

			// The position tag lets viewResponse's handler find the item this placeholder belongs
			// to.
			image_vedio_add.setTag(position);

			if (viewResponse != null)
			{
				viewResponse.reponseView(image_vedio_add);
			}

		}
		else if (getItem(position).get("type").equals("1"))
		{// 添加显示的view
			imageView_pic_show.setVisibility(View.INVISIBLE);
			image_add_pic.setVisibility(View.VISIBLE);
			image_add_pic.setImageResource(R.drawable.addpic_pressed);
		}
		else if (getItem(position).get("type").equals("3"))
		{
			// 关闭的view
			image_close.setVisibility(View.VISIBLE);

			String path = getItem(position).get("url");

			if (path.startsWith("http"))
			{
				LoadManager.getInstance().InitImageLoader(imageView_pic_show, path, R.drawable.photo_default);
			}
			else
			{
				LoadManager.getInstance().InitImageLoaderNoCache(imageView_pic_show, "file://" + path,
						R.drawable.photo_default);
			}
		}
		else
		{
			// 关闭的view
			text_times.setVisibility(View.VISIBLE);
			image_close.setVisibility(View.VISIBLE);
			image_voie.setVisibility(View.VISIBLE);

			// 时间
			text_times.setText(getItem(position).get("times") + "''");
			// The times value is shown with two quote marks appended, so "12" displays as 12''.
			LoadManager.getInstance().InitImageLoader(imageView_pic_show, getItem(position).get("url"),
					R.drawable.vedio_pase);

			// The thumbnail carries the play icon as its tag so vedioResponse's handler can reach
			// it.
			imageView_pic_show.setTag(image_voie);

			if (vedioResponse != null)
				vedioResponse.reponseView(imageView_pic_show);

		}

		// The position is read back from the tag at click time, so the listener uses the position
		// from the latest bind.
		image_close.setTag(position);
		image_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int position = (Integer) view.getTag();
				delete(position);
			}
		});

	}

	/********** 删除文件 ***************/

	private void delete(final int position_)
	{

		final DeletePhotoDialog deletePhotoDialog = new DeletePhotoDialog(context);
		deletePhotoDialog.setMsg("您确定要删除吗");
		deletePhotoDialog.ShowDialog(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				switch (view.getId())
				{
				case R.id.send_gift_txt:

					deletePhotoDialog.dismissDialog();

					break;
				case R.id.confirm_txt:

					deletePhotoDialog.dismissDialog();
					int position = position_;
					// For any row but 0, deletion is refused when the list has exactly three items
					// and one from index 1 on is type "3"; for [type "0", type "3", type "1"] the
					// toast shows and nothing is reported or removed.
					if (position != 0)
					{
						for (int i = 1; i < list.size(); i++)
						{
							String type = list.get(i).get("type");
							if (type.equals("3") && list.size() == 3)
							{
								ToastUnityHelper.showMessage(context, "必须要有一张照片");
								return;
							}

						}
					}

					String fileId = list.get(position).get("id");
					// closeIconListenner is told before the list changes, with the id read first;
					// it has no null check, so it must be set before a delete is confirmed.
					closeIconListenner.response(position, fileId);

					// Row 0 is never removed; it is turned back into an empty type "0" cell.
					if (position == 0)
					{
						list.get(0).put("type", "0");
						list.get(0).put("url", "");
						notifyDataSetChanged();
					}
					else
					{
						// The last row's type is read before removal: if it was "3" there was no
						// add cell left, so one with id "-1" is appended; [0, 3, 3, 3] minus index
						// 2 becomes [0, 3, 3, 1].
						String type = list.get(list.size() - 1).get("type");
						list.remove(position);
						if (type.equals("3"))
						{
							Map<String, String> map = new HashMap<String, String>();
							map.put("type", "1");
							map.put("id", "-1");
							map.put("url", "");
							list.add(map);
						}
						notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		});

	}

}
