/*
 * Fragment for the profile-completion form: it inflates the layout, keeps references to its
 * location, birthday, car, feeling and nickname views, and lets the host read the entered values
 * or set displayed text. Every view field stays null until onCreateView has run, so the host must
 * call the getters and setters only after the fragment's view exists.
 */
package com.garrenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenia.chemei.R;

/**
 * 完善个人信息的fragment
 *
 */
public class PerfectMsgFragment extends Fragment{
	/**
	 * These views are all looked up in onCreateView; they are not restored from
	 * savedInstanceState.
	 */
	private TextView  textView_perfect_location,
	textView_perfect_birthday,textView_perfect_yourcar,editText_perfect_feeling;
	private EditText editText_perfect_nickname;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; the fragment framework attaches the returned
		// view itself.
		View view = inflater.inflate(R.layout.fragment_perfect_self, null);
		textView_perfect_location = (TextView) view.findViewById(R.id.textView_perfect_location);
		textView_perfect_birthday = (TextView) view.findViewById(R.id.textView_perfect_birthday);
		editText_perfect_nickname = (EditText) view.findViewById(R.id.editText_perfect_nickname);
		textView_perfect_yourcar  = (TextView) view.findViewById(R.id.textView_perfect_yourcar);
		editText_perfect_feeling  = (TextView) view.findViewById(R.id.editText_perfect_feeling);
		return view;
	}
	public TextView getEditText_perfect_feeling() {
		return editText_perfect_feeling;
	}
	public void setTextView_perfect_location(String loc) {
		textView_perfect_location.setText(loc);
	}
	public TextView getTextView_perfect_birthday() {
		return textView_perfect_birthday;
	}
	public String getNickName(){
		// The nickname is trimmed, so input made only of spaces reads as an empty string.
		return editText_perfect_nickname.getText().toString().trim();
	}
	public String getBirthDay(){
		// The birthday text is returned exactly as shown, untrimmed, unlike the nickname and
		// location.
		return textView_perfect_birthday.getText().toString();
	}
	public String getLocation(){
		return textView_perfect_location.getText().toString().trim();
	}
	public void setPerfect_yourcar(String yourcar){
		textView_perfect_yourcar.setText(yourcar);
	}
}
