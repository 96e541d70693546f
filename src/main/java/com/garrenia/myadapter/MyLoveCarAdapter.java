/*
 * Binds a list of car records, each a map of strings, to rows showing verification state, display
 * state, usage, a title resolved from carId and a certificate image. getView fills a cached
 * CarHolder per row and tags child views with the row position, a CarPositionHolder or the usage
 * TextView. It then hands the grid and layouts to the GridViewListenner, which must be set before
 * the list is shown because getView calls it with no null check. The adapter itself handles the
 * show and delete buttons: showing marks one record with nowExposeCar "0" and calls the EXPOSECAR
 * API, while deleting asks for confirmation, removes the row and sends DELCAR.
 */
package com.garrenia.myadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.CitySelect.OpenCarMsg;
import com.garrenia.chemei.R;
import com.garrenia.helper.CarPositionHolder;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class MyLoveCarAdapter extends BaseAdapter implements View.OnClickListener
{

	/**
	 * The caller's list reference is stored as given, so the put and remove calls in onClick and
	 * showDialog change the caller's data as well.
	 */
	private List<Map<String, String>> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private GridViewListenner gridViewListenner;
	/**
	 * Created with the adapter, so it posts to the looper of the thread that constructed the
	 * adapter.
	 */
	private Handler handler = new Handler();

	public void setGridViewListenner(GridViewListenner gridViewListenner)
	{
		this.gridViewListenner = gridViewListenner;
	}

	/**
	 * Host callbacks that attach behaviour to row children; each receives a view that getView has
	 * already tagged.
	 */
	public interface GridViewListenner
	{
		public void initGridView(GridView gridView, String type);

		public void linearLayout_car_detail(LinearLayout linearLayout);

		public void linearLayout_car_state(LinearLayout linearLayout);

		public void linearLayout_car_verify(LinearLayout linearLayout);

	}

	public MyLoveCarAdapter(List<Map<String, String>> list, Context context, ImageLoader imageLoader,
			DisplayImageOptions options)
	{
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount()
	{
		return list.size();

	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Holder pattern: views are looked up once per inflated row and reused through the row's
		// tag.
		CarHolder carHolder = null;
		if (convertView == null)
		{
			carHolder = new CarHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.main_car_detailcar, null);
			carHolder.button_car_delete = (Button) convertView.findViewById(R.id.button_car_delete);
			carHolder.button_car_show = (Button) convertView.findViewById(R.id.button_car_show);
			carHolder.gridView_car_picture = (MyGridView) convertView.findViewById(R.id.gridView_car_picture);
			carHolder.textView_car_approve = (TextView) convertView.findViewById(R.id.textView_car_approve);
			carHolder.textView_car_use = (TextView) convertView.findViewById(R.id.textView_car_use);
			carHolder.linearLayout_car_detail = (LinearLayout) convertView.findViewById(R.id.linearLayout_car_detail);
			carHolder.linearLayout_car_state = (LinearLayout) convertView.findViewById(R.id.linearLayout_car_state);
			carHolder.textView_car_title = (TextView) convertView.findViewById(R.id.textView_car_title);
			carHolder.imageView_car_pics = (ImageView) convertView.findViewById(R.id.imageView_car_pics);
			carHolder.linear_show_verify = (LinearLayout) convertView.findViewById(R.id.linear_show_verify);
			carHolder.linear_car_upPic = (LinearLayout) convertView.findViewById(R.id.linear_car_upPic);

			convertView.setTag(carHolder);
		}
		else
		{
			carHolder = (CarHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may still show the image from a verified
		// record; only verifyState "1" makes it visible again.
		carHolder.imageView_car_pics.setVisibility(View.INVISIBLE);

		// Maps "3" to the failure text, "2" to the under-review text and "1" to the verified text,
		// and reveals the certificate image for "1"; any other value, including a missing key,
		// shows the prompt to verify.
		if (isNull(list.get(position).get("verifyState")).equals("3"))
		{
			carHolder.textView_car_approve.setText("认证失败");
		}
		else if (isNull(list.get(position).get("verifyState")).equals("2"))
		{
			carHolder.textView_car_approve.setText("正在审核");
		}
		else if (isNull(list.get(position).get("verifyState")).equals("1"))
		{
			carHolder.textView_car_approve.setText("已认证");
			carHolder.imageView_car_pics.setVisibility(View.VISIBLE);
		}
		else
		{
			carHolder.textView_car_approve.setText("未认证(点击认证)");
		}

		// Only "0" shows the currently-displayed label; onClick writes "0" to one record and "-1"
		// to all others.
		if (isNull(list.get(position).get("nowExposeCar")).equals("0"))
		{
			carHolder.button_car_show.setText("正在展示");
		}
		else
		{
			carHolder.button_car_show.setText("选择展示");
		}


		// A missing or empty carStatus falls back to the default usage label.
		if (isNull(list.get(position).get("carStatus")).equals(""))
		{
			carHolder.textView_car_use.setText("自用");
		}
		else
		{
			carHolder.textView_car_use.setText(isNull(list.get(position).get("carStatus")));
		}

		if (isNull(list.get(position).get("carPics")).equals(""))
		{

		}

		// With no carId the title asks the user to pick a brand; otherwise
		// OpenCarMsg.initdirectory turns the id into display text.
		if (isNull(list.get(position).get("carId")).equals(""))
		{
			carHolder.textView_car_title.setText("请选择爱车品牌");
		}
		else
		{
			carHolder.textView_car_title.setText(OpenCarMsg.initdirectory(context,
					isNull(list.get(position).get("carId"))));
		}

		// Both buttons share this adapter as listener; onClick tells them apart by id and finds
		// the row through the Integer tag set below.
		carHolder.button_car_show.setOnClickListener(this);
		carHolder.button_car_delete.setOnClickListener(this);

		// A fresh holder on each bind pairs the title view with the current position for the
		// detail layout's listener.
		CarPositionHolder carPositionHolder = new CarPositionHolder();
		carPositionHolder.textView_car_title = carHolder.textView_car_title;
		carPositionHolder.index = position;

		carHolder.linearLayout_car_detail.setTag(carPositionHolder);

		// These tags must stay Integer, because onClick casts the tag straight to Integer.
		carHolder.button_car_delete.setTag(position);
		carHolder.button_car_show.setTag(position);
		carHolder.gridView_car_picture.setTag(position);
		gridViewListenner.initGridView(carHolder.gridView_car_picture, "");
		gridViewListenner.linearLayout_car_detail(carHolder.linearLayout_car_detail);

		carHolder.textView_car_use.setTag(position);
		// The state layout carries the usage TextView, which in turn carries the position, so its
		// listener can reach both.
		carHolder.linearLayout_car_state.setTag(carHolder.textView_car_use);
		gridViewListenner.linearLayout_car_state(carHolder.linearLayout_car_state);

		carHolder.linear_show_verify.setTag(position);
		gridViewListenner.linearLayout_car_verify(carHolder.linear_show_verify);

		// The certificate image is requested on every bind, even while hidden; a missing URL is
		// passed as "".
		imageLoader.displayImage(isNull(list.get(position).get("carCertificate")), carHolder.imageView_car_pics,
				options);

		return convertView;
	}

	// 判断是否为空
	private String isNull(String data)
	{
		// Turns a missing map value into "" so the equals checks above never run on null.
		return data == null ? "" : data;
	}

	/**公用的holder**/

	class CarHolder
	{
		public TextView textView_car_use;
		public TextView textView_car_approve;
		public Button button_car_show;
		public Button button_car_delete;
		public MyGridView gridView_car_picture;
		public LinearLayout linearLayout_car_detail;
		public LinearLayout linearLayout_car_state;
		public LinearLayout linear_car_upPic;
		public TextView textView_car_title;
		public ImageView imageView_car_pics;
		public LinearLayout linear_show_verify;

	}

	@Override
	public void onClick(View view)
	{
		int index = (Integer) view.getTag();

		// Rows with no carId ignore both buttons.
		if (!isNull(list.get(index).get("carId")).equals(""))
		{
			switch (view.getId())
			{
			case R.id.button_car_show:

				// Showing is refused with a message unless the car is verified ("1"), or when this
				// row is already the shown one.
				if (!isNull(list.get(index).get("verifyState")).equals("1"))
				{

					showDialogMsg("认证的车辆才可展示");

				}
				else if (isNull(list.get(index).get("nowExposeCar")).equals("0"))
				{

					showDialogMsg("你已经展示这辆车了");

				}
				else
				{
					((Button) view).setText("正在展示");

					// Clears every record before marking the tapped one, so only one record holds
					// "0"; for three rows and a tap on index 2 the values become "-1", "-1", "0".
					for (int i = 0; i < list.size(); i++)
					{
						list.get(i).put("nowExposeCar", "-1");
					}

					list.get(index).put("nowExposeCar", "0");

					// The same index goes through both updateMsgWithThread and callAPIWithThread;
					// only the latter's response triggers the refresh.
					StaticData.updateMsgWithThread(Utils.EXPOSECAR, new String[]
					{ "index" }, new String[]
					{ index + "" });
					StaticData.callAPIWithThread(Utils.EXPOSECAR, new String[]
					{ "index" }, new String[]
					{ index + "" }, new StaticData.OnCallApiForResponse()
					{

						@Override
						public void getResponse(String result)
						{
							// On a null result the list has still been changed locally and the
							// button already relabelled, but no refresh or profile reload follows.
							if (result != null)
							{

								// notifyDataSetChanged is posted through the handler so it runs on
								// the adapter's thread, whatever thread delivers the response.
								handler.post(new Runnable()
								{

									@Override
									public void run()
									{
										notifyDataSetChanged();
									}
								});

								// 获取我的个人信息

								StaticData.selfInfo.clear();
								// selfInfo is emptied first, then reloaded; the loaded map is not
								// used here.
								StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo()
								{

									@Override
									public void onUserInfoLoaded(Map<String, String> map)
									{
									}
								});

							}

						}
					});

				}
				break;
			case R.id.button_car_delete:

				index = (Integer) view.getTag();
				showDialog(index);

				break;

			default:
				break;
			}
		}

	}

	// 删除车记录
	private void showDialog(final int i)
	{

		// Confirm sits in the negative slot and cancel in the positive slot; confirming removes
		// row i locally, refreshes the list, then sends DELCAR with the same index.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示信息");
		builder.setMessage("你确认要删除该车");
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{
				list.remove(i);
				notifyDataSetChanged();
				StaticData.updateMsgWithThread(Utils.DELCAR, new String[]
				{ "index" }, new String[]
				{ i + "" });
				dialog.dismiss();

			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.dismiss();
			}

		});

		AlertDialog dialog = builder.create();

		// Touching outside does not close the dialog, so the user has to choose a button.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

	}

	/**
	 * One-button notice dialog used for the refusals in onClick.
	 */
	private void showDialogMsg(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示信息");
		builder.setMessage(msg);
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.dismiss();
			}

		});

		AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

}
