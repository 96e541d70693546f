/*
 * Shows the user's avatar, nickname, level icon and experience progress toward the next level,
 * then a row for each of levels 1 to 8. Profile values come from the application's selfInfo map
 * under the keys verifySmallIcon, nickName, level and exp. Level thresholds come from a JSON
 * string in the constants map, keyed by level number. Level 8 or higher is treated as the top: the
 * next-level label is hidden and the progress bar and percentage are left unset.
 */
package com.garrenia.chemei.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.myview.MyImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述: 我的等级
 */
public class MyLevelActivity extends BaseActivity {
	private LinearLayout liner_showLevel;
	private MyImageView myIcon_level;// 头像
	private TextView myName_level;// 昵称
	private ImageView iv_level;// 等级
	private ProgressBar level_progressBar;// 等级经验值进程条
	private TextView tv_percent;// 等级经验值百分比
	private TextView tv_nowLevel, tv_nextLevel;// 当前等级 下一等级

	private InitUserTitle title;// 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public MyLevelActivity() {
		// The layout is passed to BaseActivity through the constructor rather than set in
		// onCreate.
		super(R.layout.activity_my_level);
	}

	@Override
	public void initView() {
		initTitle();
		liner_showLevel = (LinearLayout) findViewById(R.id.liner_showLevel);// 所有等级的容器
		myIcon_level = (MyImageView) findViewById(R.id.myIcon_level);// 头像
		myName_level = (TextView) findViewById(R.id.myName_level);
		iv_level = (ImageView) findViewById(R.id.iv_level);
		level_progressBar = (ProgressBar) findViewById(R.id.level_progressBar);// 等级经验值进程条
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		tv_nowLevel = (TextView) findViewById(R.id.tv_nowLevel);
		tv_nextLevel = (TextView) findViewById(R.id.tv_nextLevel);
	}

	@Override
	public void initData() {
		// 我的头像
		LoadManager.getInstance().InitImageLoader(myIcon_level,
				CarBeautyApplication.getInstance().getSelfInfo().get("verifySmallIcon"),R.drawable.person_default);
		// 我的昵称
		myName_level.setText((CharSequence) CarBeautyApplication.getInstance().getSelfInfo().get("nickName"));
		iv_level.setImageDrawable(getResources().getDrawable(
				LoadManager.getInstance().getLevelIcon(CarBeautyApplication.getInstance().getSelfInfo().get("level"))));

		// Only the next-level label is hidden here; its text is still set below.
		if (Integer.valueOf(CarBeautyApplication.getInstance().getSelfInfo().get("level")) >= 8) {
			// 最高等级不显示
			tv_nextLevel.setVisibility(View.INVISIBLE);
		}

		// 当前等级，当前等级经验值
		String level = CarBeautyApplication.getInstance().getSelfInfo().get("level");
		String exp = CarBeautyApplication.getInstance().getSelfInfo().get("exp");
		tv_nowLevel.setText("LV" + level);
		// Level "3" gives "LV3" and "LV4".
		tv_nextLevel.setText("LV" + (Integer.valueOf(level) + 1));

		String levelString = CarBeautyApplication.getInstance().getConstansMap().get("level");
		Map<String, String> mapLevel = new HashMap<String, String>();
		try {
			JSONObject levelJsonObject = new JSONObject(levelString);
			// With n names in the object, keys "1" to n are read, so the keys must be exactly the
			// level numbers; any missing key throws and skips the progress display.
			for (int i = 1; i < levelJsonObject.names().length() + 1; i++) {
				mapLevel.put(i + "", levelJsonObject.getString(i + ""));
			}
			// 设置最大的经验值
			// 设置当前的当前等级经验值
			if (Integer.valueOf(level) < 8) {
				// The bar's maximum is the threshold of the next level. At level 3 with exp 150
				// and a threshold of 300 under "4", the bar is at 150/300 and the text is 150 *
				// 100 / 300 = 50%; the integer division drops fractions.
				level_progressBar.setMax(Integer.valueOf(mapLevel.get((Integer.valueOf(level) + 1) + "")));
				level_progressBar.setProgress(Integer.valueOf(exp));
				int percent = Integer.valueOf(exp)
						* 100
						/ Integer.valueOf(mapLevel.get((Integer.valueOf(level) + 1) + ""));
				tv_percent.setText(percent + "%");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 循环加载布局
		for (int i = 1; i < 9; i++) {
			View v = LayoutInflater.from(MyLevelActivity.this).inflate(R.layout.item_showlevel, null);
			TextView tv_levelName = (TextView) v.findViewById(R.id.tv_levelName);
			ImageView iv_showLevel = (ImageView) v.findViewById(R.id.iv_showLevel);
			tv_levelName.setText("LV" + i);
			iv_showLevel.setImageDrawable(MyLevelActivity.this.getResources().getDrawable(
					LoadManager.getInstance().getLevelIcon(i + "")));
			liner_showLevel.addView(v);
		}

	}

	/**
	 * 标题
	 */
	public void initTitle() {
		title = InitUserTitle.getInstance();// 获取标题栏对象
		title.initTitle(this, "我的等级");// 初始化标题
		title.ll_back.setOnClickListener(new View.OnClickListener() {// 返回
			@Override
			public void onClick(View arg0) {
				// Back only closes this screen.
				MyLevelActivity.this.finish();
			}
		});
	}

}
