/*
 * First registration page: it inflates its layout and gives the host two values. One is the
 * trimmed phone number typed by the user. The other is whether the agreement checkbox is ticked.
 */
package com.garrenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garrenia.chemei.R;

/**
 * 注册第一页的fragment
 *
 */
public class RigisterFirstPageFragment extends Fragment{
	private EditText editText_rigister_tel;
	private CheckBox checkBox_rigister_checked;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rigister_firstpage, null);
		// Both fields are assigned only here, so getTelPhone and ischecked work only once the view
		// has been created.
		checkBox_rigister_checked = (CheckBox) view.findViewById(R.id.checkBox_rigister_checked);
		editText_rigister_tel = (EditText) view.findViewById(R.id.editText_rigister_tel);
		return view;
	}
	/**
	 * 手机号码
	 */
	public String getTelPhone(){
		// Leading and trailing spaces are removed, so a number typed with padding still reads as
		// the bare digits.
		return editText_rigister_tel.getText().toString().trim();
	}
	/**
	 * 是否同意用户协议
	 * @return
	 */
	public boolean ischecked(){
		return checkBox_rigister_checked.isChecked();
	}
}
