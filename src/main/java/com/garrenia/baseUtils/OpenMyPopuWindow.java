/*
 * Builds and shows bottom-anchored popup windows from static helpers. Each helper inflates a
 * layout through MyBasePopuWindow and shows it at the bottom center of the view that resourseId
 * finds in the given Activity. It then looks up the layout's views, fills in texts and wires click
 * handlers. All helpers share the single static basPopuWindow, so only one window is tracked at a
 * time; most helpers do nothing while that window is still showing, and dismiss() closes whatever
 * it holds. Results reach the caller through a passed OnClickListener that several views share, or
 * through an IResponseDataListener that receives a chosen value once the window is closed.
 * chooseTime adds a year/month/day wheel picker whose day list getDayData and getDay rebuild
 * whenever the year or month changes.
 */
package com.garrenia.baseUtils;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.entity.LoveCar;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myadapter.ChooseCarAdapter;

import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.StrericWheelAdapter;
import kankan.wheel.widget.WheelView;

public class OpenMyPopuWindow {

	private static boolean isFouse ;
	/**
	 * The one window every helper writes and dismiss() closes. Each cancel handler reads this
	 * field when it is clicked rather than capturing the window it was built with, so it closes
	 * whatever window is tracked at that moment.
	 */
	private static MyBasePopuWindow basPopuWindow;
	public interface TraditionalValues {
		public void GetValue(String value);
	}

	TraditionalValues traditionValue = null;
	static String giftNum = "";

	/**
	 * Shows a payment-choice sheet with a tip giving the amount still missing. Both payment rows
	 * get the same caller listener, so that listener tells them apart by the clicked view. Only
	 * the cancel text closes the window here, so the listener must call dismiss() itself if
	 * picking a row should close it.
	 */
	public static void takeAlipayPopuWindow(final Activity context,
			int resourseId, Double needAmount,
			OnClickListener onClickListener) {
		// This method and otherInfoSet skip the isShowing check and always replace basPopuWindow.
		// A window that was open before is closed first, so it does not stay on screen.
		dismiss();
		basPopuWindow = new MyBasePopuWindow(context, null,
				R.layout.popwindow_pay_view);
		// 设置动画效果
		basPopuWindow.setAnimationStyle(R.style.AnimBottom);
		// 设置出现位置
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 初始化组件

		View view = basPopuWindow.getmMenuView();
		LinearLayout alipay_layout = (LinearLayout) view
				.findViewById(R.id.alipay_layout);
		LinearLayout wechat_layout = (LinearLayout) view
				.findViewById(R.id.wechat_layout);
		TextView tv_cancelForChoosePhoto = (TextView) view
				.findViewById(R.id.tv_cancelForChoosePhoto);
		TextView payment_tip_txt = (TextView) view
				.findViewById(R.id.payment_tip);
		// The Double goes through string concatenation, so it prints the way Double.toString gives
		// it. For example, 12.5 becomes "12.5", 10.0 becomes "10.0", and a null Double becomes
		// "null".
		String needAmountString = "" + needAmount;
		// Html.fromHtml renders the amount inside a font tag with a fixed color, placed after a
		// fixed prefix, so only the number is highlighted.
		payment_tip_txt.setText(Html.fromHtml("余额不足,还需支付:"
				+ "<font color='#FE6619'>￥" + needAmountString + "</font>"));
		// 绑定监听器
		alipay_layout.setOnClickListener(onClickListener);
		wechat_layout.setOnClickListener(onClickListener);
		// 绑定监听器
		tv_cancelForChoosePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				basPopuWindow.dismiss();
			}
		});
	}

	/**
	 * 文字输入弹出框
	 * 
	 * @param context
	 * @param resourseId
	 * @param textOne
	 * @param textTwo
	 * @param onClickListener
	 */
	public static void chooseEnterTextPopuWindow(final Activity context,
			int resourseId, String textOne, String textTwo,
			OnClickListener onClickListener) {

		// While a window from any helper is still showing, this call does nothing: no new window
		// is built, and the visible one keeps its own texts and listeners. The same guard opens
		// most helpers below, so a caller cannot swap one sheet for another without calling
		// dismiss() first.
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.choose_video_popuwindow);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			TextView shoot_video_txt = (TextView) view
					.findViewById(R.id.shoot_video_txt);
			TextView upload_video_txt = (TextView) view
					.findViewById(R.id.upload_video_txt);
			TextView tv_cancelForChoosePhoto = (TextView) view
					.findViewById(R.id.tv_cancelForChoosePhoto);
			// The caller's texts replace the two option labels of the layout that chooseVideo also
			// uses, so one sheet can offer different pairs of choices. Both labels then share one
			// listener.
			shoot_video_txt.setText(textOne);
			upload_video_txt.setText(textTwo);
			// 绑定监听器
			shoot_video_txt.setOnClickListener(onClickListener);
			upload_video_txt.setOnClickListener(onClickListener);
			// 绑定监听器
			tv_cancelForChoosePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});
		}

	}
	
	
	
	/**
	 * 发布弹出框
	 * @param context
	 * @param resourseId
	 * @param textOne
	 * @param textTwo
	 * @param textThree
	 * @param onClickListener
	 */
	public static void releaseFriendCirclePopuWindow(final Activity context,
			int resourseId, String textOne, String textTwo,String textThree,
			OnClickListener onClickListener) {

		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.release_friendcircle_popuwindow);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			TextView tv_record_video = (TextView) view
					.findViewById(R.id.tv_record_video);
			TextView tv_take_photo = (TextView) view
					.findViewById(R.id.tv_take_photo);
			TextView tv_to_album = (TextView) view
					.findViewById(R.id.tv_to_album);
			TextView tv_cancelForChoosePhoto = (TextView) view
					.findViewById(R.id.tv_cancelForChoosePhoto);
			// All three labels come from the caller. The three rows share one onClickListener,
			// which must tell them apart by the clicked view and close the window itself if it
			// should close.
			tv_record_video.setText(textOne);
			tv_take_photo.setText(textTwo);
			tv_to_album.setText(textThree);
			// 绑定监听器
			tv_record_video.setOnClickListener(onClickListener);
			tv_take_photo.setOnClickListener(onClickListener);
			tv_to_album.setOnClickListener(onClickListener);
			// 绑定监听器
			tv_cancelForChoosePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}

	}

	/**
	 * Shows the photo-source sheet with camera and album options wired to the caller's listener.
	 * The driver-license section is shown or hidden from isDriver.
	 */
	public static void takePhoto(final Activity context, int resourseId,
			Boolean isDriver, OnClickListener onClickListener) {
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.popwindowtakephotos);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			LinearLayout driver_certification = (LinearLayout) view
					.findViewById(R.id.driver_license_certification);
			// isDriver is a Boolean that gets unboxed here, so passing null throws a
			// NullPointerException rather than hiding the section.
			if (isDriver) {
				driver_certification.setVisibility(View.VISIBLE);
			} else {
				driver_certification.setVisibility(View.GONE);
			}

			TextView tv_takePhoto = (TextView) view
					.findViewById(R.id.tv_takePhoto);
			TextView tv_photoAlbum = (TextView) view
					.findViewById(R.id.tv_photoAlbum);
			TextView tv_cancelForChoosePhoto = (TextView) view
					.findViewById(R.id.tv_cancelForChoosePhoto);

			// 绑定监听器
			tv_takePhoto.setOnClickListener(onClickListener);
			tv_photoAlbum.setOnClickListener(onClickListener);
			// 绑定监听器
			tv_cancelForChoosePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}
	};

	/**
	 * Uses the same layout as chooseEnterTextPopuWindow but keeps the labels the layout defines,
	 * wiring both options to the caller's listener.
	 */
	public static void chooseVideo(final Activity context, int resourseId,
			OnClickListener onClickListener) {
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.choose_video_popuwindow);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			TextView shoot_video_txt = (TextView) view
					.findViewById(R.id.shoot_video_txt);
			TextView upload_video_txt = (TextView) view
					.findViewById(R.id.upload_video_txt);
			TextView tv_cancelForChoosePhoto = (TextView) view
					.findViewById(R.id.tv_cancelForChoosePhoto);
			// 绑定监听器
			shoot_video_txt.setOnClickListener(onClickListener);
			upload_video_txt.setOnClickListener(onClickListener);
			// 绑定监听器
			tv_cancelForChoosePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}
	};

	// 筛选弹出框
	public static void chooseConditions(final Activity context,
			int resourseId, OnClickListener onClickListener) {
		// 调用警告框
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.popwindow_choose_conditions);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			// Six filter options all report to the same onClickListener, which tells them apart by
			// view id. No option closes the window here, so a caller that wants the sheet gone
			// after a pick calls dismiss().
			TextView all_txt = (TextView) view.findViewById(R.id.all_txt);
			TextView look_man_txt = (TextView) view
					.findViewById(R.id.look_man_txt);
			TextView look_woman_txt = (TextView) view
					.findViewById(R.id.look_woman_txt);
			TextView vehicle_certification_txt = (TextView) view
					.findViewById(R.id.vehicle_certification_txt);
			TextView photo_certification_txt = (TextView) view
					.findViewById(R.id.photo_certification_txt);
			TextView custom_txt = (TextView) view
					.findViewById(R.id.custom_txt);
			TextView tv_cancelForChoosePhoto = (TextView) view
					.findViewById(R.id.tv_cancelForChoosePhoto);
			// 绑定监听器
			all_txt.setOnClickListener(onClickListener);
			look_man_txt.setOnClickListener(onClickListener);
			look_woman_txt.setOnClickListener(onClickListener);
			vehicle_certification_txt.setOnClickListener(onClickListener);
			photo_certification_txt.setOnClickListener(onClickListener);
			custom_txt.setOnClickListener(onClickListener);
			// 绑定监听器
			tv_cancelForChoosePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}
	}

	// 其他信息设置
	public static void otherInfoSet(Activity context, int resourseId,
			OnClickListener onClickListener) {
		// 调用警告框
		dismiss();
		basPopuWindow = new MyBasePopuWindow(context, null,
				R.layout.item_otherinfo_set);
		// 设置动画效果
		basPopuWindow.setAnimationStyle(R.style.AnimBottom);
		// 设置出现位置
		basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 初始化组件

		View view = basPopuWindow.getmMenuView();
		TextView tv_enterBlackList = (TextView) view
				.findViewById(R.id.tv_enterBlackList);
		TextView textView_report = (TextView) view
				.findViewById(R.id.textView_report);
		TextView tv_cancel = (TextView) view
				.findViewById(R.id.tv_cancel);

		// 绑定监听器
		tv_enterBlackList.setOnClickListener(onClickListener);
		textView_report.setOnClickListener(onClickListener);
		// This layout's cancel view is tv_cancel, not tv_cancelForChoosePhoto as in the sheets
		// above, and it closes the window without telling the caller.
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				basPopuWindow.dismiss();
			}
		});

	}

	/**
	 * 选择爱车
	 * 
	 * @param context
	 * @param resourseId
	 * @param carInfoList
	 * @param reponseDataListenner
	 */
	public static void chooseCar(final Activity context, int resourseId,
			final List<LoveCar> carInfoList,
			final IResponseDataListener reponseDataListenner) {
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			// 调用警告框
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.choose_love_car);
			// No animation style is set before showing, unlike most sheets here, so the window
			// appears without the bottom animation.
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			GridView grid_choose_car = (GridView) basPopuWindow.getmMenuView()
					.findViewById(R.id.grid_choose_car);
			// The column count equals the number of cars, so every car sits in a single row with
			// one column each.
			grid_choose_car.setNumColumns(carInfoList.size());
			ChooseCarAdapter adapter = new ChooseCarAdapter(carInfoList,
					context);
			grid_choose_car.setAdapter(adapter);
			grid_choose_car.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Only a car whose verify state is the string "1" can be picked. The window
					// closes first, and then the listener receives that car's id. Any other state
					// leaves the window open and shows a toast instead. equals is called on the
					// state itself, so a car with a null state throws here.
					if (carInfoList.get(position).getVerifystate().equals("1")) {
						dismiss();
						reponseDataListenner.responseData(carInfoList.get(position)
								.getId());
					} else {
						ToastUnityHelper.showMessage(context, "爱车暂未认证");
					}

				}
			});
		}
	}

	/**
	 * 消息提示弹出框
	 * 
	 * @param context
	 * @param resourseId
	 * @param msg
	 * @param button
	 * @param reponseDataListenner
	 */
	public static void toastShowMsg(final Activity context, int resourseId,
			String msg, String button,
			final IResponseDataListener reponseDataListenner) {
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			// 调用警告框
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.toast_item_show);
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			View view = basPopuWindow.getmMenuView();
			TextView text_msg = (TextView) view.findViewById(R.id.text_msg);
			TextView commit = (TextView) view.findViewById(R.id.commit);
			text_msg.setText(msg);
			commit.setText(button);
			// The single button closes the window and then calls the listener with null. The
			// callback therefore carries no value and only marks that the button was pressed.
			commit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dismiss();
					reponseDataListenner.responseData(null);

				}
			});
		}
	}

	/**
	 * 选择生日
	 * 
	 * @param context
	 * @param resourseId
	 * @param nowBirthday
	 * @param getTime
	 */
	public static void chooseTime(final Activity context, int resourseId,
			String nowBirthday,final IResponseDataListener getTime) {
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.item_timepicker);
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			View view = basPopuWindow.getmMenuView();
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
			final WheelView wheel_month = (WheelView) view.findViewById(R.id.wheel_month);
			final WheelView wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
			final WheelView wheel_year = (WheelView) view.findViewById(R.id.wheel_year);

			// The year wheel gets a third of the screen width through integer math: 1080 pixels
			// gives 1080*1/3 = 360. The month and day wheels keep the sizes from the layout.
			wheel_year.setLayoutParams(new LayoutParams(
					context.getResources()
				.getDisplayMetrics().widthPixels*1/3, LayoutParams.WRAP_CONTENT));
			// Holds exactly 100 year labels. Its length fixes both the range of labels built below
			// and the index arithmetic that selects the birth year at the end.
			final String[] years = new String[100];
			Calendar calendar = Calendar.getInstance();
			final int curYear = calendar.get(Calendar.YEAR);
			int curMonth = calendar.get(Calendar.MONTH) + 1;
			int curDay = calendar.get(Calendar.DAY_OF_MONTH);
			// DateUtil's result is cut at fixed positions: year from characters 0 to 3, month from
			// 5 to 6, and day from 8 to 9. The string must therefore have a yyyy-MM-dd shape of at
			// least 10 characters; any other shape makes substring or Integer.valueOf throw before
			// the wheels are filled.
			String brith = DateUtil.getDateToString(nowBirthday);
			int brithYear = Integer.valueOf(brith.substring(0, 4));

			int brithMon  = Integer.valueOf(brith.substring(5, 7));
			int brithDay = Integer.valueOf(brith.substring(8, 10));
			// years[i] is curYear - 99 + i plus the year suffix, so index 0 holds curYear - 99 and
			// index 99 holds curYear. The list always ends at the current year.
			for (int i = 0; i < years.length; i++) {
				years[i] = (curYear - (years.length - 1) + i) + "年";
			}
			wheel_year.setAdapter(new StrericWheelAdapter(years));

			// 点击取消
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel closes the window without calling getTime, so the caller hears
					// nothing when the picker is abandoned.
					dismiss();
				}
			});

			// 点击确定
			tv_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String month;
					String day;

					String year;

					// If reading any wheel throws, the exception is dropped: getTime is not called
					// and the window stays open.
					try {
						// Each wheel label loses its suffix character and the parts are joined
						// again with the same suffixes. Year Y, month 3 and day 7 therefore give
						// Y年3月7日, with no zero padding. The callback runs before the window
						// closes.
						month = wheel_month.getCurrentItemValue().replaceAll(
								"月", "").trim();
						day = wheel_day.getCurrentItemValue().replaceAll("日", "");
						year = wheel_year.getCurrentItemValue().replaceAll(
								"年", "");
						String dateTime = year + "年" + month + "月" + day + "日";
						getTime.responseData(dateTime);
						dismiss();
					} catch (Exception e) {
					}
				}
			});

			// Month labels run from 1月 to 12月. getDayData relies on that one-character suffix when
			// it parses the month number back out.
			String[] month = new String[12];
			for (int i = 0; i < month.length; i++) {
				month[i] = (i + 1) + "月";
			}

			wheel_month.setAdapter(new StrericWheelAdapter(month));
			// A month change rebuilds the day list for the year the year wheel shows now, since
			// February's length depends on it. The year is parsed from the wheel's current label
			// with its suffix removed.
			wheel_month.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {

					getDayData(Integer.parseInt(wheel_year.getCurrentItemValue()
							.replaceAll("年", "")), wheel_month, wheel_day);

				}
			});

			// Unlike the month listener, this one takes the year from years[newValue], the item
			// being switched to, rather than reading the wheel's current label.
			wheel_year.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// 按选中的年份重新计算当月天数
					int year = Integer.parseInt(years[newValue].replaceAll("年", ""));
					getDayData(year, wheel_month, wheel_day);
				}
			});

			// This first day list is built for the current year, not the birth year. It must run
			// after the month adapter is set, because getDayData reads the month wheel's current
			// label.
			getDayData(curYear, wheel_month, wheel_day);

			wheel_year.resetTextSise(context.getResources()
					.getDisplayMetrics().widthPixels*1,
					context.getResources().getDisplayMetrics().heightPixels*1);
			wheel_month.resetTextSise(context.getResources().getDisplayMetrics().widthPixels*1,
					context.getResources().getDisplayMetrics().heightPixels*1);
			wheel_day.resetTextSise(context.getResources().getDisplayMetrics().widthPixels*1,
					context.getResources().getDisplayMetrics().heightPixels*1);

			wheel_year.setLineColor(0X55999999);
			wheel_month.setLineColor(0X55999999);
			wheel_day.setLineColor(0X55999999);

			// Month and day wrap around when scrolled past their ends. The year wheel stops at its
			// first and last entries, so it never jumps between curYear - 99 and curYear.
			wheel_month.setCyclic(true);
			wheel_day.setCyclic(true);
			wheel_year.setCyclic(false);

			// The year index is 100 - (curYear - brithYear) - 1. A birth year 30 years back gives
			// 69, whose label is curYear - 99 + 69 = curYear - 30. A birth year more than 99 years
			// back, or later than curYear, gives an index outside 0 to 99.
			wheel_year.setCurrentItem(100 - (curYear - brithYear)-1);
			// Month and day are 1-based in the birthday string but 0-based as wheel indexes, so
			// month 3 selects index 2.
			wheel_month.setCurrentItem(brithMon-1);
			// The day is set last because getDayData moves the day wheel back to its first item.
			// If setting the year or month fires a changing listener, a day chosen earlier would
			// be lost.
			wheel_day.setCurrentItem(brithDay-1);
			// setCurrentItem(int index)用于显示默认索引处的选项，如不设置，默认显示第一项。
		}
	}

	/**
	 * Rebuilds the day wheel for the given year and the month that the month wheel currently
	 * shows. The month label loses its last character, so "11月" becomes 11. getDay then gives the
	 * day count, and the wheel gets labels 1日 through that count, with its selection moved back to
	 * the first day. Despite the parameter name, callers pass whichever year applies.
	 */
	private static void getDayData(int curYear, WheelView wheel_month, WheelView wheel_day) {
		int day = 0;
		String nowDayValue = wheel_month.getCurrentItemValue();
		day = getDay(curYear, Integer.valueOf(nowDayValue.substring(0,
				nowDayValue.length() - 1)));
		String[] days = new String[day];
		for (int i = 0; i < days.length; i++) {
			days[i] = (i + 1) + "日";

		}
		wheel_day.setAdapter(new StrericWheelAdapter(days));
		wheel_day.setCurrentItem(0);
	}

	/*
	 * 判断月份-得到每个月的天数
	 */
	private static int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// A year counts as leap whenever it divides evenly by 4. A remainder of 0 sets flag, and
		// any other remainder clears it.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		// Months 1, 3, 5, 7, 8, 10 and 12 give 31 days, and February gives 29 or 28 from flag.
		// Every other value, including values outside 1 to 12, falls to 30.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	/**
	 * 删除评论
	 * @param context
	 * @param resourseId
	 * @param onClickListener
	 */
	public static void deleteComment(final Activity context, int resourseId,
			OnClickListener onClickListener) {
		// 调用警告框
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.item_delete_comment);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			// The confirm text goes to the caller's listener, which does not close the window by
			// itself here; only tv_cancel does.
			TextView textView_commit = (TextView) view
					.findViewById(R.id.textView_commit);
			TextView tv_cancel = (TextView) view
					.findViewById(R.id.tv_cancel);

			// 绑定监听器
			textView_commit.setOnClickListener(onClickListener);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}
	}

	/**
	 * 退出登录
	 * 
	 * @param context
	 * @param resourseId
	 * @param prompt
	 * @param onClickListener
	 */
	public static void exitLogin(final Activity context, int resourseId,
			String prompt, OnClickListener onClickListener) {
		// 调用警告框
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.exit_login);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			TextView tv_confirm_exit = (TextView) view
					.findViewById(R.id.tv_confirm_exit);
			TextView tv_cancel = (TextView) view
					.findViewById(R.id.tv_cancel);
			TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
			// The prompt text comes from the caller. Confirm goes to the caller's listener, and
			// cancel only closes the window.
			tv_prompt.setText(prompt);
			// 绑定监听器
			tv_confirm_exit.setOnClickListener(onClickListener);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}
	}

	/**
	 * 申请提现
	 * 
	 * @param context
	 * @param resourseId
	 * @param prompt
	 * @param onClickListener
	 */
	public static void applyCashPrompt(final Activity context, int resourseId,
			String prompt, OnClickListener onClickListener) {
		// 调用警告框
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.apply_cash_prompt);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			TextView tv_confirm_exit = (TextView) view
					.findViewById(R.id.tv_confirm_exit);
			TextView tv_cancel = (TextView) view
					.findViewById(R.id.tv_cancel);
			TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
			// Wired the same way as exitLogin, with the same view ids, but over the
			// apply_cash_prompt layout.
			tv_prompt.setText(prompt);
			// 绑定监听器
			tv_confirm_exit.setOnClickListener(onClickListener);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}
	}

	/**
	 * 认证提示弹出框
	 * 
	 * @param context
	 * @param resourseId
	 * @param prompt
	 * @param onClickListener
	 */
	public static void toVerify(final Activity context, int resourseId,
			String prompt, OnClickListener onClickListener) {
		// 调用警告框
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.popupwindow_to_verify);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			TextView tv_confirm_exit = (TextView) view
					.findViewById(R.id.tv_confirm_exit);
			TextView tv_cancel = (TextView) view
					.findViewById(R.id.tv_cancel);
			TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
			// Shows the caller's prompt in the verify layout, which confirmBuyProduct also reuses.
			tv_prompt.setText(prompt);
			// 绑定监听器
			tv_confirm_exit.setOnClickListener(onClickListener);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}
	}

	/**
	 * 确认购买弹出框
	 * 
	 * @param context
	 * @param resourseId
	 * @param prompt
	 * @param onClickListener
	 */
	public static void confirmBuyProduct(final Activity context,
			int resourseId, String prompt, OnClickListener onClickListener) {
		// 调用警告框
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.popupwindow_to_verify);
			// 设置动画效果
			basPopuWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置出现位置
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 初始化组件

			View view = basPopuWindow.getmMenuView();
			TextView tv_confirm_exit = (TextView) view
					.findViewById(R.id.tv_confirm_exit);
			TextView tv_cancel = (TextView) view
					.findViewById(R.id.tv_cancel);
			TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
			tv_prompt.setText(prompt);
			// Reuses the verify layout and only replaces the confirm label, so this sheet and
			// toVerify differ in that text alone.
			tv_confirm_exit.setText("确定");
			// 绑定监听器
			tv_confirm_exit.setOnClickListener(onClickListener);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 销毁弹出框
					basPopuWindow.dismiss();
				}
			});

		}
	}

	/**
	 * 增加文章评论item
	 * 
	 * @param context
	 * @param resourseId
	 * @param title
	 * @param reponseDataListenner
	 */
	public static void addCarCommentArticleItem(final Activity context,
			int resourseId, String title,
			final IResponseDataListener reponseDataListenner) {
		if (basPopuWindow == null || !basPopuWindow.isShowing()) {
			// 调用警告框
			basPopuWindow = new MyBasePopuWindow(context, null,
					R.layout.add_comment_article_item);
			// Shown without an animation style, like chooseCar and toastShowMsg.
			basPopuWindow.showAtLocation((View) context.findViewById(resourseId),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			View view = basPopuWindow.getmMenuView();
			ImageView delete_img = (ImageView) view
					.findViewById(R.id.delete_img);
			final EditText et_content = (EditText) view
					.findViewById(R.id.et_content);
			TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(title);
			delete_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			// Finish closes the window first and then hands the typed text to the listener. The
			// text is an empty string when nothing was typed. The delete icon only closes the
			// window.
			tv_finish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					reponseDataListenner.responseData(et_content.getText()
							.toString());
				}
			});

		}

	}

	/**
	 * 关闭弹出框
	 */
	public static void dismiss() {
		// Closes the tracked window but keeps the reference, so the helpers' guard depends on
		// isShowing rather than on null. Before any window exists, this does nothing.
		if (basPopuWindow != null) {
			basPopuWindow.dismiss();
		}
	}

	public static boolean getIsFouse() {
		return isFouse;
	}

}
