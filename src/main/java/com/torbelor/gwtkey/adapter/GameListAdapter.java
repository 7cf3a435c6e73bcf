/*
 * Builds the game rows from the games list and a per-URL progress map. The click listener and the
 * state receiver write to that map through getStates(), and the adapter reads it in getView to
 * choose the button's label. Each button carries its row position as a tag and shares the
 * activity's click listener.
 */
package com.torbelor.gwtkey.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.activity.GamesActivity;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.bean.AppListItem;
import com.torbelor.gwtkey.data.util.FileUtils;
import com.torbelor.gwtkey.data.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏列表适配器：图标、名称、简介，和下载/进度/安装按钮。各游戏的下载进度(0-100，100为已下载)按下载地址保存在states中
 */
public class GameListAdapter extends BaseAdapter {

	private GamesActivity mActivity;
	private List<AppListItem> mGames;
	/**
	 * Keyed by the game's download URL; an absent key means the game has not been downloaded.
	 */
	private Map<String, Integer> mStates = new HashMap<String, Integer>();

	/**
	 * @param arg2 调用者传""，未使用
	 */
	public GameListAdapter(GamesActivity activity, List<AppListItem> games, String arg2) {
		mActivity = activity;
		mGames = games;
	}

	public Map<String, Integer> getStates() {
		return mStates;
	}

	/**
	 * 取回应用保存的该游戏的下载进度
	 */
	public void restoreState(String url) {
		// If the app has no state for the URL, null is stored, which getView treats the same as an
		// absent key and shows the download label.
		mStates.put(url, (Integer) GwtKeyApp.getInstance().getGameStates().get(url));
	}

	/**
	 * 刷新该游戏的行
	 */
	public void refreshState(String url) {
		// The url is not used; the whole list is redrawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGames.size();
	}

	@Override
	public Object getItem(int position) {
		return mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppListItem game = mGames.get(position);
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.game_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.game_item_tv_name)).setText(game.getName());
		((TextView) convertView.findViewById(R.id.game_item_tv_intro)).setText(game.getMobile_log());
		// 图标已由列表请求下载到本地
		File icon = new File(Config.getAvatarPath(), StringUtils.getAppUrlName(game.getImg_url()) + ".png");
		ImageView iconView = (ImageView) convertView.findViewById(R.id.game_item_iv_icon);
		if (icon.exists()) {
			byte[] bytes = FileUtils.getAvatar(icon);
			iconView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		} else {
			iconView.setImageResource(R.drawable.lb_ic_app_default);
		}
		Button state = (Button) convertView.findViewById(R.id.game_item_btn_state);
		// Label by progress: null shows download, 42 shows "42%", and 100 or more shows install.
		Integer progress = mStates.get(game.getUrl());
		if (progress == null) {
			state.setText(R.string.game_btn_download);
		} else if (progress < 100) {
			state.setText(progress + "%");
		} else {
			state.setText(R.string.game_btn_install);
		}
		// The tag is the row position, which the click listener uses to look up the game.
		state.setTag(position);
		// The listener is set on every row because recycled views may come from other rows.
		state.setOnClickListener(mActivity.itemclickListen);
		return convertView;
	}
}
