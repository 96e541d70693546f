/*
 * Runs the splash screen: after a 2 second timer it either shows a stored launch advert or leaves
 * at once for login or the main tabs. The timer thread posts TIMER_FINISH to a handler made on the
 * UI thread. That handler parses the persisted advert JSON, loads its image and fades it in. The
 * end of the fade, the skip text or media completion all lead into loadingFinish. Tapping an
 * advert of type "1" with an http link reports the click and opens it in mWebViewActivity, and the
 * incoming userId extra is kept in the static param for getLoadParam.
 */
package com.garrenia.chemei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ReadSensitiveWordsFile;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.core.manager.persistent.PersistentManager;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.LoadImageListener;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.MainLoginPage;
import com.garrenia.loginPage.UserIsLoad;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		Animation.AnimationListener {
	private TextView tv_click_pass;

	private Timer timer;
	private Handler handler;
	private ImageView loading_image;

	/**
	 * Timer标识
	 */
	private final int TIMER_FINISH = 0;
	/**
	 * Set from the userId extra on each onCreate, so it is null when that extra is absent, and it
	 * stays shared statically until the next launch overwrites it.
	 */
	public static String param = "";

	public static String getLoadParam() {
		return param;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// Fades from 10% to full opacity, and because this activity is the listener, the end of
		// the fade triggers loadingFinish; the advert's stopTime may replace the duration before
		// the fade starts.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(3000);
		alphaAnimation.setAnimationListener(this);

		// Created in onCreate, the no-argument Handler binds to the main looper, so handleMessage
		// can touch views even though the timer fires on its own thread.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIMER_FINISH: // Timer结束判断用户状态的跳转方式。

					String loadAdvInfo = PersistentManager.getLoadAdvertiseInfo();
					// An empty stored string means there is no advert, so the splash ends right
					// after the timer.
					if (!loadAdvInfo.equals("")) {
						try {
							// Expects an object with a loadAdv member holding url plus optional
							// stopTime, clickUrl and type; a missing loadAdv or url throws
							// JSONException and ends the splash.
							final JSONObject loadAdv = new JSONObject(loadAdvInfo)
									.getJSONObject("loadAdv");
							String url = loadAdv.getString("url");
							if (loadAdv.has("stopTime")) {
								String stopTime = loadAdv.getString("stopTime");
								if (stopTime != null && stopTime.isEmpty() != true) {
									// stopTime is in whole seconds, so "5" stretches the fade to
									// 5000 ms.
									int tempTime = Integer.parseInt(stopTime);
									alphaAnimation.setDuration(tempTime * 1000);
								}
							}
							LoadManager.getInstance().LoadImage(url,
									new LoadImageListener() {
										@Override
										public void onSuccess(Bitmap bitmap) {
											loading_image.setImageBitmap(bitmap);
											// The skip text appears only once the advert image has
											// loaded; on failure it stays hidden and the end of
											// the fade still moves on.
											tv_click_pass.setVisibility(View.VISIBLE);
										}

										@Override
										public void onFail() {
											tv_click_pass.setVisibility(View.INVISIBLE);
										}
									});

							loading_image.startAnimation(alphaAnimation);
							loading_image.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										String clickUrl = loadAdv.getString("clickUrl");
										if(loadAdv.getString("type").equals("1") && clickUrl.startsWith("http")){
											// The whole stored advert string is sent as the click
											// report before the web page opens.
											callClickOnAdvApi(loadAdvInfo);
											Intent intent = new Intent(LoadingActivity.this, mWebViewActivity.class);
											intent.putExtra("url", clickUrl);
											startActivity(intent);	
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}								
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
							loadingFinish();
						}
					} else {
						loadingFinish();
					}
					break;
				}
			}
		};

		param = getIntent().getStringExtra("userId");
		InitView();
		
		ReadSensitiveWordsFile.getinstance().readFile();
	}

	/**
	 * Posts the device id and the advert data to the CLICK_LOAD_ADV endpoint; both callbacks are
	 * empty, so the outcome is not acted on.
	 */
	@SuppressWarnings("unchecked")
	private void callClickOnAdvApi(String data) {
		ApiNewPostService findPassWordService = new ApiNewPostService(
				new String[] { "deviceId", "data" },
				new String[] { CarBeautyApplication.getInstance().GetDeviceId(),
						data }, null,
				new StaticData.OnCallBackForResponse() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
					}

					@Override
					public void onFail(int errCode) {
					}
				});
		findPassWordService.execute(new String[] { Utils.CLICK_LOAD_ADV });
		
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		loadingFinish();
	}

	/**
	 * Reached from the animation end, the skip button or media completion. A missing or empty
	 * token leads to login, otherwise to the main tabs. Both paths finish this activity, so Back
	 * does not return to the splash. Once the splash is finishing, a later call (the animation end
	 * that the skip button's clearAnimation fires, or the timer) does nothing.
	 */
	private void loadingFinish() {
		if (isFinishing()) {
			return;
		}
		// Cancels the timer in case this runs before the 2 second task has fired.
		timer.cancel();
		// 判断登录是否存在
		String startToken = SPUtil.getsharedPreferencesInfo(this,
				"login", "token", null, null);
		if (startToken == null || startToken.equals("")) {
			// 本地如果没有token跳转登录
			Intent intent = new Intent(LoadingActivity.this,
					MainLoginPage.class);
			intent.putExtra("isClosed", false);
			intent.putExtra("isToExit", true);
			startActivity(intent);

			finish();
		} else {
			// 本地有token，用它重新登录（恢复会话）
			UserIsLoad.relogin(getApplicationContext());
			Intent intent = new Intent();
			intent.setClass(LoadingActivity.this, MainTabHostActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void InitView() {
		loading_image = (ImageView) findViewById(R.id.loading_image);
		loading_image.setImageResource(R.drawable.img_login);
		tv_click_pass = (TextView) findViewById(R.id.tv_click_pass);
		tv_click_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loading_image.clearAnimation();
				loadingFinish();
			}
		});
		timer = new Timer();
		// The task runs on the Timer's own thread, so it only posts a message and leaves UI work
		// to the handler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = TIMER_FINISH;
				handler.sendMessage(msg);
			}
		}, 2000);
		// The picture and config folders named in string resources are created, with parents, when
		// missing; the mkdirs results are not checked.
		File file = new File(getResources().getString(R.string.mypic));
		// 创建账户信息文件夹
		File file_config = new File(getResources().getString(R.string.myconfig));
		// 文件夹不存在时创建
		if (!file_config.exists())
			file_config.mkdirs();
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		loadingFinish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
