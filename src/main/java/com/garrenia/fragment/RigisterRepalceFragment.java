/*
 * Second registration page. It reads the phone number from the fragment arguments and shows it
 * masked in a "code sent" message. It also collects the verification code and the password typed
 * twice. The host drives the resend button label through setBtnText, then calls comitOk to
 * validate the input. Only after comitOk returns true does passWord() return the accepted
 * password.
 */
package com.garrenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.myview.MyDialogToast;

/**
 * 注册第二页的fragment  得到验证码和重新输入密码的fragment
 *
 */
public class RigisterRepalceFragment extends Fragment{
	private EditText editText_fragment_tel;//得到验证码
	private TextView textView_fragment_msg;//显示发送的
	private Button button_fragment_again;//重新获取验证码
	private EditText editText_fragment_getPass;//填入密码
	private EditText editText_fragment_getPass_again;//填入第二次密码
	private String telPhone = "13800000000";//默认号码
	/**
	 * Remains null until comitOk succeeds.
	 */
	private String passWord;
	public String getTelPhone() {
		return telPhone;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here. The literal is used when the "number" key is
		// absent.
		telPhone = getArguments().getString("number", "13800000000");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rigister_first, null);
		editText_fragment_tel = (EditText) view.findViewById(R.id.editText_fragment_tel);
		textView_fragment_msg = (TextView) view.findViewById(R.id.textView_fragment_msg);
		button_fragment_again = (Button) view.findViewById(R.id.button_fragment_again);
		editText_fragment_getPass = (EditText) view.findViewById(R.id.editText_fragment_getPass);
		editText_fragment_getPass_again = (EditText) view.findViewById(R.id.editText_fragment_getPass_again);
		setTextView_tel_text(telPhone);
		return view;
	}
	/**
	 * 验证码
	 * @return
	 */
	public String getCode(){
		return editText_fragment_tel.getText().toString().trim();
	}
	private void setTextView_tel_text(String tel){
		StringBuilder sb = new StringBuilder(tel);
		// This replaces indices 4 to 6, so "13800000000" becomes "1380***0000". A number shorter
		// than 4 characters makes replace throw.
		sb.replace(4, 7, "***");//区旁边3个数字处理
		String msg = "已经向"+ sb.toString() +"发送短信";
		textView_fragment_msg.setText(msg);
	}
	/**
	 * 设置重新获取文字
	 * @param btnText
	 */
	public void setBtnText(String btnText) {
		String text ="重新获得验证码" ;
		// "0" means the countdown has ended and the plain label is shown. For example, "30" gives
		// "重新获得验证码(30)". A null argument throws.
		if(!btnText.equals("0")){
			text = "重新获得验证码("+btnText+")";
		}
		button_fragment_again.setText(text);
	}
	/**
	 * 得到密码和再次密码的结果
	 */
	private String getPassWord(){
		String pass = editText_fragment_getPass.getText().toString().trim();//密码
		String passagain = editText_fragment_getPass_again.getText().toString().trim();//密码
		// The return value is a code: "1" means shorter than 6, "0" means the entries differ,
		// anything else is the password. A real password is at least 6 characters long, so it can
		// never equal "1" or "0".
		String result = "0"; 
		// The length check comes first, so "abc" typed into both boxes still gives "1" and not a
		// match.
		if(pass.length()<6){
			result = "1";
		}else if(pass.equals(passagain)){
			result = pass;
		}else{
			result = "0";
		}
		return result;
	}
	/**
	 * 判断密码或者验证码是否填写合理
	 * @return
	 */
	public boolean comitOk(){
		boolean comit = false ;//默认输入不合格
		// A code is accepted when it has 4 or more characters after trimming; no other check is
		// made on it.
		if(getCode().length()>= 4){
			// getPassWord re-reads both boxes on each call here, up to three times per comitOk.
			if(getPassWord().equals("0")){
				MyDialogToast.showToast(getActivity(), "密码不一致");
			}else if(getPassWord().equals("1")){
				MyDialogToast.showToast(getActivity(),"密码太短啦，长度最少6个");
			}else{
				passWord = getPassWord();//保证传入的是匹配的密码
				comit = true ;
			}
		}else{
			MyDialogToast.showToast(getActivity(), "请输入正确的验证码");
		}
		return comit;
	}
	public String passWord(){
		return passWord;
	}
}
