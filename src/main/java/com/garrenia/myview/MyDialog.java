/*
 * Shows single-choice list dialogs and a confirm/cancel dialog through static methods. showDialog
 * turns the option strings into maps in the static list and marks one as checked, and
 * MyDialogAdapter reads that same list to draw radio-button rows. A tap passes the tapped option
 * to the listener and closes the dialog. Because list, dialog and currentPosition are static, a
 * second showDialog replaces the state of the first.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.IReturnTrueOrFalse;
import com.garrenia.helper.MyDialogDataLinstenner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 单选列表对话框
 */
public class MyDialog {

	private static List<Map<String, String>> list;
	private static AlertDialog dialog = null;

	private static int currentPosition;

	/**
	 * 显示单选列表
	 * @param context
	 * @param msg 可选项
	 * @param myDialogDataLinstenner 选中后的回调
	 * @param values 当前选中的值
	 */
	public static void showDialog(Context context,final String[] msg,final MyDialogDataLinstenner myDialogDataLinstenner,String values){
		list=new ArrayList<Map<String,String>>();

		// The default when values matches nothing is index 2, or length/2 when that is below 2, so
		// 1 option gives 0, 3 give 1 and 10 give 2.
		currentPosition=2;
		if(msg.length/2<2){
			currentPosition=msg.length/2;
		}
		// The first option equal to values overrides the default; a null values matches nothing.
		for (int i = 0; i < msg.length; i++) {
			if (msg[i].equals(values)) {
				currentPosition=i;
				break;
			}
		}

		// key holds "1" for the checked row and "0" for the others, and the adapter reads it on
		// each bind.
		for (int i = 0; i < msg.length; i++) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("values",msg[i]);
			if(i==currentPosition){
				map.put("key","1");
			}else{
				map.put("key", "0");
			}
			
			list.add(map);
		}


			AlertDialog.Builder builder =new AlertDialog.Builder(context);
			View view=LayoutInflater.from(context).inflate(R.layout.my_dialog_listview, null);		
			
			final ListView listView_dialog_show=(ListView) view.findViewById(R.id.listView_dialog_show);
			final MyDialogAdapter myDialogAdapter=new MyDialogAdapter(context);
			listView_dialog_show.setAdapter(myDialogAdapter);
			
			listView_dialog_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// The tapped row's radio button is checked on its view, the previous choice's
					// flag is cleared, and the listener gets msg[position] before the dialog
					// closes.
					MyDialogAdapter.ViewHodler viewHodler=(MyDialogAdapter.ViewHodler) itemView.getTag();
					viewHodler.radioButton_dialog_show. setChecked(true);
					
					list.get(currentPosition).put("key","0");			
					myDialogAdapter.notifyDataSetChanged();
					
					myDialogDataLinstenner.getMydialogData(msg[position]);
					dialog.dismiss();
			}
			});
			// Scrolls the list so the checked row is visible when the dialog opens.
			listView_dialog_show.setSelection(currentPosition);
			dialog = builder.create();
			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();
	}
	
	/**
	 * 关闭Dialog
	 */
	public static void dimiss(){
		// Closes only the dialog last shown by showDialog; dialogs from dialogSelectOk are not
		// kept here.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	public static class MyDialogAdapter extends BaseAdapter{
		private Context context;
		public MyDialogAdapter(Context context){
			this.context=context;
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
			ViewHodler viewHodler=null;
			if (convertView==null) {
				viewHodler =new ViewHodler();
				convertView=LayoutInflater.from(context).inflate(R.layout.my_dialog_item, null);		
				
				viewHodler.radioButton_dialog_show=(RadioButton) convertView.findViewById(R.id.radioButton_dialog_show);
				viewHodler.textView_dialog_title=(TextView) convertView.findViewById(R.id.textView_dialog_title);
				
				// A focusable radio button would take the row's clicks and keep onItemClick from
				// firing.
				viewHodler.radioButton_dialog_show.setFocusable(false);
				convertView.setTag(viewHodler);
			}else{
				viewHodler=(ViewHodler) convertView.getTag();
			}
			
			viewHodler.textView_dialog_title.setText(list.get(position).get("values"));
			// Both branches are needed because recycled rows keep the previous row's check state.
			if (list.get(position).get("key").equals("0")) {
				viewHodler.radioButton_dialog_show.setChecked(false);
			} else {
				viewHodler.radioButton_dialog_show.setChecked(true);
				
			}
			return convertView;
		}
		class ViewHodler{
			RadioButton radioButton_dialog_show;
			TextView textView_dialog_title;
		}
	}
	
	
	/**
	 * 是否选择
	 * @param context
	 * @param trueOrFalse 确认或取消的回调
	 * @param msg 提示内容
	 */
	public static void dialogSelectOk(final Context context,final IReturnTrueOrFalse trueOrFalse,String msg){
		// The negative button carries the confirm label and passes true, and the positive one
		// passes false; touches outside do not cancel.
		AlertDialog.Builder builder =new AlertDialog.Builder(context);
		builder.setTitle("提示信息");
		builder.setMessage(msg);
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				trueOrFalse.returnBoolean(true);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				trueOrFalse.returnBoolean(false);
				dialog.dismiss();
			}
		});
		AlertDialog dialog =builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
