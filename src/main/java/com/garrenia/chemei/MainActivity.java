/*
 * Main screen that hosts swappable fragments in one container, with a left sliding menu that
 * switches between them. onCreate registers the activity in a shared list, sets up the database
 * manager, builds the menu and shows the recommendation fragment first. It then loads the user's
 * stored info and puts the nickname in the menu header. Menu clicks replace the container's
 * fragment or open settings. The back key is passed on only when pressed twice within three
 * seconds.
 */
package com.garrenia.chemei;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garrenia.chemei.homepage.HomePageFragment;
import com.garrenia.chemei.homepage.PresenteeFragmentFinalVersion;
import com.garrenia.dao.CheMeiRenDatabaseManager;
import com.garrenia.fragment.MainChooseCarFragment;
import com.garrenia.helper.CloseActivityClass;
import com.garrenia.helper.StaticData;
import com.garrenia.myview.MyImageView;
import com.garrenia.setting.MySettingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity{
	PresenteeFragmentFinalVersion recommend;
	private SlidingMenu slidingMenu;
	private FragmentManager manager;
	private MyImageView imageView_config_me;
	private TextView textView_config_nickName;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Bitmap slidingBitmap;
	private String nickName;
	private List<Map<String, String>> list;
	
	/**
	 * Created with the activity, so it is bound to the main thread's looper; the info callback
	 * uses it to set the nickname there.
	 */
	private Handler handler = new Handler();
	/**退出程序标识
	 */
	private long lastPressBackTime = 0;
	public void initImageLoader(){
		imageLoader = ImageLoader.getInstance();
		// Shows the launcher icon while loading, for an empty URI and on failure, and caches on
		// disk only.
		options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.ic_launcher)
						.showImageForEmptyUri(R.drawable.ic_launcher)
						.showImageOnFail(R.drawable.ic_launcher)
						.cacheInMemory(false)
						.cacheOnDisk(true)
						.build();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Paired with removeActivity in onDestroy.
		CloseActivityClass.activityList.add(this);
		CheMeiRenDatabaseManager.createInstance(this);
		// Must run before the info load below, because that callback writes to the nickname view
		// created here.
		initSlidingmenu();
		initImageLoader();
		manager = getSupportFragmentManager();
		recommend = new PresenteeFragmentFinalVersion();
		manager.beginTransaction().replace(R.id.linearLayout_main_replace, recommend).commit();
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo(){
		@Override
		public void onUserInfoLoaded(Map<String, String> listinfo) {
			// A null map leaves the nickname view unchanged.
			if(listinfo != null){
				 listinfo.get("userId");
				 nickName = listinfo.get("nickName");
				 handler.post(new Runnable() {
					 
					 @Override
					 public void run() {
						 textView_config_nickName.setText(nickName);
					 }
				 }) ;
				 StaticData.getSelfInfoByKey("userId");
				 StaticData.getSelfInfoByKey("mobPassword");
			}
			
		}
	});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		CloseActivityClass.removeActivity(this);
		super.onDestroy();
	}
   /**
    * Shows the head image cached in the application right away, then loads the smallIcon URL from
    * the map. A loaded bitmap replaces both the cached image and the view's image on the UI
    * thread; a failure or cancel keeps the cached image.
    */
   public void loadIcon(Map<String, String> listinfo){
	   /**
		 * 加载自己头像
		 * 获取本用户头像id，更新并回调
		 */
		Bitmap headIcon = CarBeautyApplication.getInstance().getHeadImage();
		imageView_config_me.setImageBitmap(headIcon);
		Log.e("TAg", "----------------------------listismallIcon"+listinfo.get("smallIcon"));
		imageLoader.loadImage(listinfo.get("smallIcon"), options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					final Bitmap loadedImage) {
				// 如果下载成功
				if(loadedImage != null){
					imageView_config_me.post(new Runnable() {
						
						@Override
						public void run() {
							Log.e("TAg", "---------------------主页-------loadedImage--width="+loadedImage.getWidth() +"hight="+loadedImage.getHeight()+"loadedImage.toString="+loadedImage.toString());
							CarBeautyApplication.getInstance().setHeadImage(loadedImage);
							imageView_config_me.setImageBitmap(loadedImage);
						}
					});
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
   }
    /**
     * 初始化SlidingMenu
     */
	private void initSlidingmenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		View view = getLayoutInflater().inflate(R.layout.fragment_myconfig_test, null);
		LinearLayout linear_slidingmenu_back= (LinearLayout) view.findViewById(R.id.linear_slidingmenu_back);
		linear_slidingmenu_back.setBackgroundResource(R.drawable.img_background);
		imageView_config_me = (MyImageView)view.findViewById(R.id.imageView_config_me);

		textView_config_nickName = (TextView) view.findViewById(R.id.textView_config_nickName);

        slidingMenu.setMenu(view);
        // The menu is three fifths of the screen width, multiplied before dividing: 1080 px gives
        // 648.
        slidingMenu.setBehindWidth(((getResources().getDisplayMetrics().widthPixels)*3)/5);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}
	/**
	 * Click handler for main and menu views. Fragment cases replace the container and then toggle
	 * the menu, while settings starts an activity and leaves the menu as it is.
	 */
	public void btnOnclick(View view){
		switch (view.getId()) {
		case R.id.imageView_main_openSliding:
			slidingMenu.showMenu();
			break;
		case R.id.linearLayout_config_Carsocial:
			// A new recommendation fragment is built only when the held one is not attached, so a
			// repeat tap just toggles the menu.
			if(!recommend.isAdded()){
				recommend = new PresenteeFragmentFinalVersion();
				manager.beginTransaction().replace(R.id.linearLayout_main_replace, recommend).commit();
			}
			slidingMenu.toggle();
			break;
		case R.id.linearLayout_config_mylove:
			MainChooseCarFragment mainChooseCarFragment = new MainChooseCarFragment();
			manager.beginTransaction().replace(R.id.linearLayout_main_replace, mainChooseCarFragment).commit();
			slidingMenu.toggle();
			break;
		case R.id.linearLayout_config_set:
			Intent intent = new Intent(this,MySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_config_me:
			slidingMenu.toggle();
			break;
			/**
			 * 主页控制部分
			 */
		case R.id.linearLayout_config_home_page:
			HomePageFragment homePageFragment = new HomePageFragment();
			manager.beginTransaction().replace(R.id.linearLayout_main_replace, homePageFragment).commit();
			slidingMenu.toggle();
			break;
		case R.id.linearLayout_config_test:
			// This local hides the field, so the field keeps its earlier fragment and the isAdded
			// check in the Carsocial case still looks at that one.
			PresenteeFragmentFinalVersion recommend = new PresenteeFragmentFinalVersion();
			manager.beginTransaction().replace(R.id.linearLayout_main_replace, recommend).commit();
			slidingMenu.toggle();
			break;	


		
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boo = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Elapsed time since the previous press, taken before the stamp is updated. Presses at
			// 10000 and 12000 ms give 2000, which is under 3000, so the second press goes to the
			// superclass.
			long pressBackTime = System.currentTimeMillis() - lastPressBackTime;
			lastPressBackTime = System.currentTimeMillis();
			if(pressBackTime < 3000){
				boo = super.onKeyDown(keyCode, event);
			}else{
				 // Outside the window the press is consumed and a hint is shown. The stamp has
				 // already been reset, so a further press within 3 s goes through.
				 Toast.makeText(this, getString(R.string.end), Toast.LENGTH_SHORT).show();
				 boo = true;
			}
		}else{
			boo = super.onKeyDown(keyCode, event);
		}
		return boo;
		
	}
}
