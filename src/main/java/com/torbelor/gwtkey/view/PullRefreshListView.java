/*
 * Wraps a ListView with a pull-down header that drives a three-state refresh cycle, plus a
 * bottom-reached trigger for loading more rows; both are reported to an OnRefreshListener. The
 * header is measured once and hidden by a negative top padding equal to its height. Touch moves
 * shift that padding by half the finger travel and switch between Pull_Down and Release_Refresh;
 * lifting in Release_Refresh enters Refreshing and calls onRefresh. Half a second after
 * construction the same Refreshing path runs by itself through the handler. The caller must call
 * onRefreshFinish when data arrives, which stores an encrypted time and, one second later on the
 * handler, closes the header and shows a row-count toast.
 */
package com.torbelor.gwtkey.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	
	private Context mContext;
	
	private View headerView;
	private ImageView ivArrow;
	private ImageView ivHeaderProgress;
	private TextView tvState;
	
	private Animation upAnim;
	private Animation downAnim;
	private Animation loadAnim;
	
	public enum DisplayMode {
		Pull_Down, // 下拉刷新
		Release_Refresh, // 释放刷新
		Refreshing // 正在刷新
	}
	
	/**
	 * Only touch handling and the handler change this; while it is Refreshing, ACTION_MOVE is
	 * skipped so the opened header cannot be dragged.
	 */
	private DisplayMode currentState = DisplayMode.Pull_Down;
	
	
	/**
	 * Measured header height in pixels; a top padding of minus this hides the header, and a top
	 * padding of 0 shows it fully.
	 */
	private int headerViewHeight;
	private int downY;
	private Timer mTimer;
	private int mEntries;

	private OnRefreshListener mOnRefreshListener;
	
	/*** 第一条显示位置的下标 */
	private int firstVisibleItemPosition;

	/** 当前是否在加载更多中 */
	private boolean isLoadMoving = false;

	/** 是否已经滑动到底部*/
	private boolean isScroll2Bottom = false;

	/** 上次回调时的条目总数 */
	private int lastTotalItemCount = 0;
	private Activity mActivity;
	/**
	 * Time of the last finished refresh, read from preferences; empty if nothing was stored, and
	 * kept exactly as read if decryption throws.
	 */
	private String mCheckCodeTime;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCheckCodeTime = PreferenceUtils.getPrefString(context, "GwkeyPref", "checkcode_time", "");
		try {
			mCheckCodeTime = DesUtil.decryptDES(mCheckCodeTime, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initHeader();
		 setOnScrollListener(this);
	}

	/**
	 * 自定义listView 添加header
	 */
	private void initHeader() {
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_pullrefresh_head, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.checkcode_fl_iv_pullrefresh);
		ivHeaderProgress = (ImageView) headerView.findViewById(R.id.checkcode_fl_iv_refreshing);
		tvState = (TextView) headerView.findViewById(R.id.checkcode_ll_tv_hint);

        // With no stored time the hint shows the current time instead.
        if(TextUtils.isEmpty(mCheckCodeTime)){
        	tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_time) + getLastUpdateTime());
        }else{
            tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_lasttime) + mCheckCodeTime);
        }
		
		
		// Measured before layout so the hide padding can be set now; e.g. a 60px header gets a top
		// padding of -60.
		measureView(headerView);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		addHeaderView(headerView);
		initAnimation();
		// Starts a refresh by itself 500 ms after the header is built, through the REFRESH_STATE
		// branch of the handler.
		handler.sendEmptyMessageDelayed(REFRESH_STATE, 500);
	}
	
	
	/**
	 * 获取系统时间
	 * 
	 * @return
	 */
	private String getLastUpdateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date());
	}
	
	/**
	 * 测量改view中的宽和高
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// Width comes from the layout width with no parent size. A positive fixed height is
		// measured exactly; MATCH_PARENT and WRAP_CONTENT are negative, so they fall to
		// UNSPECIFIED and the content decides the height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY); 
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.UNSPECIFIED); 
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 初始化带动画
	 */
	private void initAnimation() {
		upAnim = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		upAnim.setDuration(500);
		upAnim.setFillAfter(true);
		downAnim = new RotateAnimation(-180, -360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		downAnim.setDuration(500);
		downAnim.setFillAfter(true);
		
		// Spins the progress image endlessly, 400 ms per turn with constant speed, until
		// onRefreshFinish clears it.
		loadAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.51f, Animation.RELATIVE_TO_SELF, 0.512f);
		loadAnim.setDuration(400);
		loadAnim.setInterpolator(new LinearInterpolator());//线性变化
		loadAnim.setFillAfter(true);
		loadAnim.setRepeatCount(Animation.INFINITE);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: // 移动
            if (currentState == DisplayMode.Refreshing) {
                break;
            }
			
			int moveY = (int) ev.getY();
			int diffY = moveY - downY;
			// Padding follows half the finger travel. With a 60px header, dragging 80px gives
			// -60+40 = -20, still Pull_Down; dragging 140px gives 10, which is above 0 and
			// switches to Release_Refresh.
			int paddingTop = -headerViewHeight + diffY/2;
			
			// Takes over the gesture only at the top of the list and only for a downward drag;
			// returning true stops the ListView from scrolling during the pull.
			if (firstVisibleItemPosition == 0 && paddingTop > -headerViewHeight) {
				if (paddingTop > 0 && currentState == DisplayMode.Pull_Down) {
					currentState = DisplayMode.Release_Refresh;
					refreshHeaderViewState();
				} else if (paddingTop < 0 && currentState == DisplayMode.Release_Refresh) {
					currentState = DisplayMode.Pull_Down;
					refreshHeaderViewState();
				}
				headerView.setPadding(0, paddingTop, 0, 0);
				return true;
			}
			
			break;
		case MotionEvent.ACTION_UP: // 抬起
			downY = -1;
            // Releasing before the header is fully shown snaps it back; releasing past full height
            // pins it open and starts the refresh.
            if (currentState == DisplayMode.Pull_Down) {
                headerView.setPadding(0, -headerViewHeight, 0, 0);
			} else if (currentState == DisplayMode.Release_Refresh) {
				headerView.setPadding(0, 0, 0, 0);
				currentState = DisplayMode.Refreshing;
				refreshHeaderViewState();
				if(mOnRefreshListener != null){
					mOnRefreshListener.onRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
	

	/**
	 * 做完刷新操作，重置下拉刷新界面
	 * @param activity 显示提示的界面
	 * @param entries 条目
	 */
	public void onRefreshFinish(Activity activity,int entries) {
	    // Must be called when loading ends to leave Refreshing; the activity and count are kept
	    // for the toast that the handler shows later.
	    mActivity = activity;
		mEntries = entries;
		ivHeaderProgress.clearAnimation(); //清理动画效果
		String lastCheckTime = getLastUpdateTime();
		tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_time)+lastCheckTime);
		try {
			// Stored encrypted under the same key the constructor reads; if encryption fails it is
			// only logged and the old value stays.
			PreferenceUtils.setPrefString(mContext, "GwkeyPref", "checkcode_time", DesUtil.encryptDES(lastCheckTime, "20140506"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Timer thread only posts a message, so the header changes run on the handler one
		// second later.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = REFRESH_FINISH;
				if(TextUtils.isEmpty(lastCheckTime)){
					message.obj = getLastUpdateTime();
				}else{
					message.obj = lastCheckTime;
				}
				handler.sendMessage(message);
			}
		}, 1000);
	}
	
	/**
	 * 刷新下拉刷新中间控件的状态 刷新时间，箭头状态 旋转动画等等
	 */
	private void refreshHeaderViewState() {
		if (currentState == DisplayMode.Pull_Down) {
			tvState.setText(mContext.getString(R.string.refresh_listview_check_pull_refresh));
		} else if (currentState == DisplayMode.Release_Refresh) {
			tvState.setText(mContext.getString(R.string.refresh_listview_check_free_refresh));
		} else if (currentState == DisplayMode.Refreshing) {
			ivArrow.setVisibility(View.GONE);
			ivHeaderProgress.setVisibility(View.VISIBLE);
			ivHeaderProgress.startAnimation(loadAnim);
			tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_refreshing));
		}
	}
	
	/**
	 * Bound to the thread that builds the view, so both delayed events change views there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the spinner and header, restores the arrow and goes back to Pull_Down so a new
			// pull can start.
			if (msg.what == REFRESH_FINISH) {
				String lasttime = (String) msg.obj;
				ivHeaderProgress.setVisibility(View.GONE);
				headerView.setPadding(0, -headerViewHeight, 0, 0);
				ivArrow.setVisibility(View.VISIBLE);
				tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_lasttime)+lasttime);
			    currentState = DisplayMode.Pull_Down;
			    ToastDialog.show(mActivity, mContext.getString(R.string.checkcode_refresh_listview_check_complete)+mEntries+
			    		mContext.getString(R.string.checkcode_refresh_listview_check_entries), Toast.LENGTH_SHORT);
			}else if(msg.what == REFRESH_STATE){
				headerView.setPadding(0, 0, 0, 0);
				currentState = DisplayMode.Refreshing;
				refreshHeaderViewState();
				if(mOnRefreshListener != null){
					mOnRefreshListener.onRefresh();
				}
			}
		}
	};
	
	/**
	 * 刷新完毕
	 */
	private final static int REFRESH_FINISH = 0;
	
	/**
	 * 刷新状态
	 */
	private final static int REFRESH_STATE = 2;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires when scrolling stops or flings at the bottom. It fires at most once
		// until onScroll sees a new row count.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

				if (isScroll2Bottom && !isLoadMoving) {
					setSelection(getCount()); // 选中最后一条
					isLoadMoving = true;
					if(mOnRefreshListener != null){
						mOnRefreshListener.onLoadMoring();
					}
				}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		System.out.println(firstVisibleItem);
		firstVisibleItemPosition = firstVisibleItem;
		// A change in the row count means the requested rows have arrived, so load-more may run again.
		if (totalItemCount != lastTotalItemCount) {
			lastTotalItemCount = totalItemCount;
			isLoadMoving = false;
		}
		// Bottom is reached when the visible range covers the whole count, header included; e.g.
		// first 5 plus 10 visible meets a total of 15. An empty list never counts.
		if (firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > 0) {
			isScroll2Bottom = true;
		} else {
			isScroll2Bottom = false;
		}
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		this.mOnRefreshListener = onRefreshListener;
	}

}
