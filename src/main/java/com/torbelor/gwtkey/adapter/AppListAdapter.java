/*
 * Binds a list of AppListItem entries to rows that show a name, a log text, a local icon and an
 * install-state button, and it handles taps on each row. The caller hands in the list, then passes
 * a parallel array of state codes through keepArray. getView reads both by position, so the array
 * must be set before rows are drawn and must cover every position when it is not empty. getView
 * fills the shared holder field, which showAppState styles and the button listener reads. The
 * expand listener finds the tapped row's own holder through getViewHolder.
 */
package com.torbelor.gwtkey.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.bean.AppListItem;
import com.torbelor.gwtkey.data.util.FileUtils;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.service.DownloadGwAppApk;
import com.torbelor.gwtkey.uitl.AppListUitls;
import com.torbelor.gwtkey.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * App列表适配器
 */
public class AppListAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity rather than a plain Context because the launch path calls finish on it
	 * after starting another app.
	 */
	private Activity mContext;// 上下文
	/**
	 * Held by reference, so cleanAdapter empties the caller's own list.
	 */
	private List<AppListItem> mAppListItem;// app实体类
	private LayoutInflater inflater = null;
	/**
	 * Reassigned by each getView call; showAppState writes through it and both click listeners
	 * compare view ids against it.
	 */
	private ViewHolder holder = null;
	private AppListItem appListItem;
	/**
	 * Per-position state codes set by keepArray; index i belongs to list item i, and the codes
	 * acted on are 3 (not downloaded), 2 (upgradable) and 1 (installed).
	 */
	private String[] mDateArray;

	/**
	 * 构造函数，加载传进来的上下文
	 * 
	 * @param context
	 *            : 上下文信息
	 * @param appListItem
	 *            : app实体类
	 */
	public AppListAdapter(Activity context, List<AppListItem> appListItem) {
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppListItem = appListItem;
	}

	@Override
	public int getCount() {
		return mAppListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 保存各app的状态数组并刷新列表
	 * 
	 * @param dateArray
	 *            ： 数组
	 */
	public void keepArray(String[] dateArray) {
		this.mDateArray = dateArray;
		notifyDataSetChanged();
	}

	/**
	 * Clears and refreshes only when something is there, so calling it on an empty list triggers
	 * no redraw.
	 */
	public void cleanAdapter() {
		if(!mAppListItem.isEmpty()){
			mAppListItem.clear() ;
			notifyDataSetChanged() ;
		}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stored in the field for the rest of this call; the button listener gets the item itself,
		// so later getView calls do not change what a tap acts on.
		appListItem = mAppListItem.get(position);
		// Row views are inflated and their children looked up once; the ViewHolder tag on the row
		// lets recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.applist_item, null);
			holder.mAppName = (TextView) convertView
					.findViewById(R.id.applist_item_tv_app_name);
			holder.mAppDetails = (TextView) convertView
					.findViewById(R.id.applist_item_tv_app_details);
			holder.mRlShow = (RelativeLayout) convertView
					.findViewById(R.id.applist_item_rl_app_show);
			holder.mRlDetails = (RelativeLayout) convertView
					.findViewById(R.id.applist_item_rl_app_details);
			holder.mAppIcon = (CircleImageView) convertView
					.findViewById(R.id.applist_item_iv_app_icon);
			holder.mAppState = (Button) convertView
					.findViewById(R.id.applist_item_btn_app_state);
			holder.mAppDetailsShow = (ImageView) convertView
					.findViewById(R.id.applist_item_iv_app_show_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mAppName.setText(appListItem.getName());
		holder.mAppDetails.setText(appListItem.getMobile_log());

		// 安装/下载事件
		holder.mAppState.setOnClickListener(new OnClickListenerIv(appListItem,
				position));
		// An empty array skips styling and leaves the button as it was; otherwise the code at this
		// position picks the button's look.
		if (mDateArray.length > 0) {
			showAppState(mDateArray[position]);
		}

		// 收起/扩展详情事件
		holder.mRlShow.setOnClickListener(new OnClickListenerRl(position));
		// This is the same icon the toggle sets when it hides the details.
		holder.mAppDetailsShow
				.setBackground(mContext.getResources().getDrawable(R.drawable.icon_app_msg_on));

		// 显示LOGO图片
		File myCaptureFiles = getAvatarFile(
				new File(Config.getAvatarPath()),
				StringUtils.getAppUrlName(appListItem.getImg_url()));
		// Only a locally stored .jpg or .png is shown. When neither exists, the default icon is
		// shown.
		holder.mAppIcon.setImageResource(R.drawable.lb_ic_app_default);
		if (myCaptureFiles != null && myCaptureFiles.exists()) {
			// The file is read whole into memory and decoded; a null or empty read keeps the
			// default icon set above.
			byte[] bitmapSrc = FileUtils.getAvatar(myCaptureFiles);
			if (bitmapSrc != null && bitmapSrc.length > 0) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapSrc, 0,
						bitmapSrc.length);
				holder.mAppIcon.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}

	/**
	 * 控制安装/下载按钮的显示
	 * 
	 * @param appState
	 *            ：状态类型
	 */
	@SuppressLint("NewApi")
	private void showAppState(String appState) {

		// Code 3 gives the load label in red, 2 the update label in green and 1 the open label in
		// green; any other code changes nothing, so the button keeps its earlier look.
		if ("3".equals(appState)) {
			holder.mAppState.setBackground(mContext.getResources()
					.getDrawable(R.drawable.btn_load_app));
			holder.mAppState.setText(R.string.app_load_btn_load);
			holder.mAppState.setTextColor(Color.RED);
		} else if ("2".equals(appState)) {
			holder.mAppState.setBackground(mContext.getResources()
					.getDrawable(R.drawable.btn_open_app));
			holder.mAppState.setText(R.string.app_load_btn_update);
			holder.mAppState.setTextColor(Color.GREEN);
		} else if ("1".equals(appState)) {
			holder.mAppState.setBackground(mContext.getResources()
					.getDrawable(R.drawable.btn_open_app));
			holder.mAppState.setText(R.string.app_load_btn_open);
			holder.mAppState.setTextColor(Color.GREEN);
		}
	}

	/**
	 * 加载本地图片需要，获取图片
	 * 
	 * @param path
	 *            ：文件地址
	 * @param urlName
	 *            ：图片名
	 * @return ：jpg/png
	 */
	private File getAvatarFile(File path, String urlName) {
		// Returns null only when the folder is missing and the name is not empty. Otherwise it
		// probes name.jpg, then name.png, so for the name abc with both files present, abc.jpg
		// wins.
		if (!path.exists() && !"".equals(urlName)) {
			return null;
		} else {
			File myCaptureFile = new File(path, urlName + ".jpg");
			File myCaptureFiles = new File(path, urlName + ".png");

			if (myCaptureFile.exists()) {
				return myCaptureFile;
			} else if (myCaptureFiles.exists()) {
				return myCaptureFiles;
			} else {
				return null;
			}
		}
	}

	/**
	 * 安装/下载按钮点击事件
	 */
	private class OnClickListenerIv implements View.OnClickListener {
		private int pos;

		private AppListItem mAppListItem;

		OnClickListenerIv(AppListItem appListItem, int position) {
			this.mAppListItem = appListItem;
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == holder.mAppState.getId()) {
				// The code is read again at tap time through the stored position, so a later
				// keepArray call changes what the tap does; a non-numeric entry throws
				// NumberFormatException.
				int itemPosition = Integer.valueOf(mDateArray[pos]);
				switch (itemPosition) {
				// Cases 3 and 2 differ only in the code passed to DownloadGwAppApk, which also
				// receives the item's url and name.
				case 3:// 未下载
					new DownloadGwAppApk(mContext, mAppListItem.getUrl(),
							mAppListItem.getName(),
							3);

					break;
				case 2:// 可升级
					new DownloadGwAppApk(mContext, mAppListItem.getUrl(),
							mAppListItem.getName(),
							2);
					break;
				case 1:// 已安装
					// The installed-app map is keyed by the item's name; a missing entry, or a
					// package with no launch intent, ends the tap with nothing done.
					HashMap<String, HashMap<String, Object>> packages = AppListUitls
							.newInstance(mContext).getAppList();
					HashMap<String, Object> appPackageInfo = packages
							.get(mAppListItem.getName());
					if (appPackageInfo == null) {
						break;
					}

					Intent intent = new Intent();
					PackageManager packageManager = mContext
							.getPackageManager();
					intent = packageManager.getLaunchIntentForPackage(
							appPackageInfo.get("packageName")
									.toString());
					if (intent == null) {
						break;
					}
					// Starts the app in its own task and clears the activities above it, then
					// finishes this activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);
					mContext.finish();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 展开/收起点击事件
	 */
	private class OnClickListenerRl implements View.OnClickListener {
		private int item = 0;

		OnClickListenerRl(int position) {
			this.item = position;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Row layouts share ids, so this matches the header of any row; getViewHolder then
			// climbs from the tapped view to the row that carries the tag, so only that row
			// toggles.
			if (v.getId() == holder.mRlShow.getId()) {
				ViewHolder holder = getViewHolder(v);
				if (holder.mRlDetails.getVisibility() == View.VISIBLE) {
					holder.mRlDetails.setVisibility(View.GONE);
					holder.mAppDetailsShow
							.setBackground(mContext.getResources()
									.getDrawable(R.drawable.icon_app_msg_on));
				} else {
					holder.mRlDetails.setVisibility(View.VISIBLE);
					holder.mAppDetailsShow
							.setBackground(mContext.getResources()
									.getDrawable(R.drawable.icon_app_msg_off));
				}
			}
		}
	}

	/**
	 * 沿父视图向上查找带有ViewHolder标签的视图
	 */
	public ViewHolder getViewHolder(View v) {
		// Recurses up the parent chain until it finds a view with a tag; for a view inside a row
		// built by getView, that is the row root holding the ViewHolder.
		return (v.getTag() == null) ? getViewHolder((View) v.getParent())
				: (ViewHolder) v.getTag();
	}

	class ViewHolder {
		private TextView mAppName;
		private TextView mAppDetails;
		private RelativeLayout mRlShow;
		private RelativeLayout mRlDetails;
		private CircleImageView mAppIcon;
		private Button mAppState;
		private ImageView mAppDetailsShow;
	}
}
