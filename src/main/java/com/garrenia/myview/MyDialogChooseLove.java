/*
 * Shows a multi-select hobby dialog with a checkbox on each row. showDialog rebuilds the static
 * list from the index-matched loveTitle and loveIconId arrays and checks the rows whose indexes
 * appear in the labels JSON array; MyDialogAdapter draws from that same list. Row taps toggle a
 * row's checked flag and redraw. Confirm collects the checked indexes as strings into listLove,
 * passes them to the listener and closes, while cancel only closes. All state is static, so only
 * one dialog's selections are tracked at a time.
 */
package com.garrenia.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.MyDialogDataLinstenner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/** 
 * 选择我的爱好
 */
public class MyDialogChooseLove {
	private static List<Map<String, String>> list;
	private static AlertDialog dialog = null;
	private static int currentPosition;
	/**
	 * loveTitle and loveIconId are matched by index and must stay the same length.
	 */
	public static String[] loveTitle={"画画","看书","品茶"};
	public static int[] loveIconId={R.drawable.btn_paint,R.drawable.btn_book,R.drawable.btn_coffee};
	/**
	 * Created anew on every showDialog call and filled only by the confirm button.
	 */
	public static List<String> listLove;

	public static void showDialog(Context context,
			final MyDialogDataLinstenner myDialogDataLinstenner, String labels) {
		list = new ArrayList<Map<String, String>>();
		listLove = new ArrayList<String>();
		for (int i = 0; i < loveTitle.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("values", loveTitle[i]);
			map.put("icon", loveIconId[i]+"");
			// key holds the row index as text, and checked holds "true" or "false".
			map.put("key", i+"");
			map.put("checked", "false");
			list.add(map);
		}
		
		// labels must be JSON array text; anything else, including null, leaves every row
		// unchecked.
		if (labels!=null&&labels.startsWith("[")) {
			// 按已保存的爱好序号勾选对应项
			try {
				JSONArray labelsArray=new JSONArray(labels);
				for (int i = 0; i < labelsArray.length(); i++) {
					String iconId=labelsArray.getString(i);
					// Entries are row indexes as strings, e.g. ["0","2"] checks the first and
					// third rows; indexes of 3 or more are skipped.
					if (Integer.valueOf(iconId)<3) {
						list.get(Integer.valueOf(iconId)).put("checked", "true");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.myself_love, null);
		final ListView listView_dialog_show = (ListView) view
				.findViewById(R.id.listView_myself_love);
		final MyDialogAdapter myDialogAdapter = new MyDialogAdapter(context);
		listView_dialog_show.setAdapter(myDialogAdapter);

		listView_dialog_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// A tap only flips the flag and redraws; the dialog stays open until a button is
				// pressed.
				currentPosition=position;
				if(list.get(currentPosition).get("checked").equals("true")){
					list.get(currentPosition).put("checked","false");
				}else{
					list.get(currentPosition).put("checked", "true");
				}
				
				myDialogAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 收集选中项的序号，返回给监听者
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).get("checked").equals("true")) {
						listLove.add(i+"");
					}
				}
				myDialogDataLinstenner.getMydialogData(listLove);
				dialog.dismiss();
				
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 关闭Dialog
	 */
	public static void dimiss() {
		// Closes the last dialog built by showDialog, if there is one.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static class MyDialogAdapter extends BaseAdapter {
		private Context context;

		public MyDialogAdapter(Context context) {
			this.context = context;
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
			ViewHodler viewHodler = null;
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.myself_love_item, null);

				viewHodler.imageView_mylove_icon = (ImageView) convertView
						.findViewById(R.id.imageView_mylove_icon);
				viewHodler.textView_mylove_content = (TextView) convertView
						.findViewById(R.id.textView_mylove_content);
				viewHodler.checkBox_mylove_check = (CheckBox) convertView
						.findViewById(R.id.checkBox_mylove_check);
				
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}

			viewHodler.textView_mylove_content.setText(list.get(position).get("values"));
			// The drawable id was stored as text in the map, so it is parsed back here.
			viewHodler.imageView_mylove_icon.setImageResource(Integer.parseInt(list.get(position).get("icon")));
			// Both branches set the box because recycled rows keep their previous state.
			if (list.get(position).get("checked").equals("true")) {
				viewHodler.checkBox_mylove_check.setChecked(true);
			}else{
				viewHodler.checkBox_mylove_check.setChecked(false);
			}
			
			return convertView;
		}

		class ViewHodler {
			CheckBox checkBox_mylove_check;
			ImageView imageView_mylove_icon;
			TextView textView_mylove_content;
			

		}
	}

}
