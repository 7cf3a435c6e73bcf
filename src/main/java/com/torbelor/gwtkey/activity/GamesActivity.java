/*
 * Shows a game list for the signed-in account, reading the account number from preferences on
 * creation. onCreate wires the views, starts a GamesLoadTask and then rebuilds the list adapter,
 * replaying per-game states kept in the application object. onPause saves the adapter's states
 * back there, and onRestart rebuilds the list again. Each onStart registers the activity with the
 * app, updates the account's daily game record and registers a receiver for the update_game_state
 * broadcast, which onDestroy unregisters.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.GameListAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.GameRecord;
import com.torbelor.gwtkey.data.bean.GwAppInfo;
import com.torbelor.gwtkey.data.download.DownloadTask;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.android.action.CustomRunnable;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class GamesActivity extends Activity {

	/**
	 * Platform line separator, prefixed to the footer text so the footer begins on a new line.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	GwtKeyApp app;
	Context context;
	String gwNumber;
	String dateKey;
	private TitleBarView titleBar;
	ListView listView;
	LoadingView loadingView;
	ImageView imageView;
	/**
	 * Raw list handed to each new GameListAdapter in refreshList.
	 */
	LinkedList gameList = new LinkedList();
	private LayoutInflater inflater;
	GameListAdapter adapter;
	
	GwAppInfo appInfo;
	 
	ResultBean result;
	int downloadCount;
	 int progress;
	int total;
	 int status;
	
	long startTime;
	 
	long endTime;
	 
	DownloadTask downloader;

	View.OnTouchListener touchListener = new GamesTouchListener(this);
		
	/**
	 * Decrypts with a fixed key and returns an empty string on failure. encodeText mirrors it with
	 * the same key, so values written by one can be read by the other.
	 */
	final String decodeText(String text) {
		String str = "";
		try {
			str = DesUtil.decryptDES(text, "20140506");
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	private void initViews() {
		// The inflater is created only once and reused on later calls.
		if (this.inflater == null)
			this.inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.titleBar = ((TitleBarView) findViewById(R.id.title_layout));
		this.listView = ((ListView) findViewById(R.id.game_list));
		this.loadingView = ((LoadingView) findViewById(R.id.game_loading));
		this.imageView = ((ImageView) findViewById(R.id.game_banner));
	}

	final String encodeText(String text) {
		String str = "";
		try {
			str = DesUtil.encryptDES(text, "20140506");
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	private void setupTitleBar() {
		this.titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE,
				View.INVISIBLE, View.GONE);
		this.titleBar.setTitleText(R.string.entertainment);
		this.titleBar.setIvBackClick(this.backClickListener);
		this.listView.setHeaderDividersEnabled(false);
	}

	/**
	 * Runs GamesLoadTask with a single argument of 0, passing it the loading view and the list to
	 * update.
	 */
	private void loadGames() {
		GamesLoadTask task = new GamesLoadTask(this,
				this.loadingView, this.listView);
		Integer[] arrayOfInteger = new Integer[1];
		arrayOfInteger[0] = Integer.valueOf(0);
		task.execute(arrayOfInteger);
	}

	/**
	 * Starts a data load, then replaces the adapter with a new one over gameList, so the adapter
	 * shows whatever gameList holds at that moment. For each saved game key, state is restored
	 * before it is refreshed. A null or empty state map leaves the new adapter as it is.
	 */
	final void refreshList() {
		loadData();
		adapter = new GameListAdapter(this, gameList, "");
		listView.setAdapter(adapter);
		Map map = app.getGameStates();
		if ((map == null) || (map.size() <= 0))
			return;
		Iterator iterator = map.entrySet().iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Map.Entry entry = (Map.Entry) iterator.next();
			adapter.restoreState((String) entry.getKey());
			adapter.refreshState((String) entry.getKey());
		}
	}

	final String getFooterText() {
		return LINE_SEPARATOR + this.context.getString(R.string.service);
	}

	/**
	 * Starts a CustomRunnable whose data and error callbacks both hold this activity.
	 */
	final void loadData() {
		GamesDataCallback dataCallback = new GamesDataCallback(this);
		GamesErrorCallback errorCallback = new GamesErrorCallback(
				this);
		new CustomRunnable(dataCallback, errorCallback).startAction();
	}

	// stores today's date and play count for this account, renewing them on a new day
	private void recordDailyCount() {
		// Keeps one record per account, keyed by an encrypted year_day string. If there is no
		// record and none is stored, a new one is added with today's key. A stored key from an
		// earlier day this year, or from another year, makes the record be rewritten with today's
		// key and count 5. On the same day nothing changes; for example, a stored day 45 of the
		// current year, with today as day 46, triggers the rewrite. The stored date must decode to
		// the year_day form, or the split and parse fail.
		GameRecord record = SQLiteDataController.findUserGameRecord(this.gwNumber);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		StringBuilder local1 = new StringBuilder(String.valueOf(year));
		this.dateKey = encodeText(local1 + "_" + day);
		if (record == null) {
			if (!SQLiteDataController.isGameRecordExist(this.gwNumber)) {
				GameRecord gameRecord = new GameRecord();
				gameRecord.setGwNumber(this.gwNumber);
				gameRecord.setDate(this.dateKey);
				gameRecord.setCount(encodeText(""));
				SQLiteDataController.addUserGameRecord(gameRecord);
				return;
			}
		} else {
			String str = decodeText(record.getDate());
			String[] arrayOfString = str.split("_");
			String strYear = arrayOfString[0];
			String strDay = arrayOfString[1];
			if (Integer.parseInt(strYear) == year) {
				if (Integer.parseInt(strDay) != day) {
					GameRecord gameRecord = new GameRecord();
					gameRecord.setGwNumber(this.gwNumber);
					gameRecord.setDate(this.dateKey);
					gameRecord.setCount(encodeText("5"));
					SQLiteDataController.updateGameRecordExist(gameRecord);
				}
				
			}else {
				GameRecord gameRecord  = new GameRecord();
				gameRecord.setGwNumber(this.gwNumber);
				gameRecord.setDate(this.dateKey);
				gameRecord.setCount(encodeText("5"));
				SQLiteDataController.updateGameRecordExist(gameRecord);
			}
		}
	}

	private BroadcastReceiver stateReceiver = new GamesStateReceiver(this);

	private View.OnClickListener backClickListener = new GamesBackClickListener(this);
	
	public View.OnClickListener itemclickListen = new GamesItemClickListener(this);
	
	/**
	 * Copies the adapter's states to the application object so refreshList can replay them. The
	 * adapter is created in onCreate, so it exists by the first onPause.
	 */
	private void saveGameState()
	  {
	    this.app.setGameStates(this.adapter.getStates());
	  }

	  public void finish()
	  {
	    super.finish();
	    overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	  }

	  public void onBackPressed()
	  {
	    finish();
	  }

	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_serve);
	    this.app = GwtKeyApp.getInstance();
	    this.context = this;
	    this.gwNumber = PreferenceUtils.getPrefString(this.context, "GwkeyPref", "gwNumber", "");
	    initViews();
	    setupTitleBar();
	    loadGames();
	    refreshList();
	  }

	  protected void onDestroy()
	  {
	    super.onDestroy();
	    // Removes the receiver that onStart registered.
	    unregisterReceiver(this.stateReceiver);
	  }

	protected void onPause() {
		super.onPause();
		saveGameState();
		MobclickAgent.onPageEnd("GamesActivity");
		MobclickAgent.onPause(this);
	}

	  protected void onRestart()
	  {
	    super.onRestart();
	    refreshList();
	  }

	  protected void onResume()
	  {
	    super.onResume();
	    MobclickAgent.onPageStart("GamesActivity");
	    MobclickAgent.onResume(this);
	  }

	  protected void onStart()
	  {
	    super.onStart();
	    this.app.addActivity(this);
	    // The daily record is checked on every start, so returning to the activity on a new day
	    // renews it.
	    recordDailyCount();
	    // Listens for update_game_state broadcasts with the receiver that onDestroy unregisters.
	    IntentFilter filter = new IntentFilter("update_game_state");
	    registerReceiver(this.stateReceiver, filter);
	  }
	}
