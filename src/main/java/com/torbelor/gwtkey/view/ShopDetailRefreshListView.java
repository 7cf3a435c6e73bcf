/*
 * Extends a ListView with a pull-down header for refresh and a footer spinner for load-more, and
 * reports outcomes as codes carried in the entries count. The header is hidden by a negative top
 * padding of its measured height and opened by half the finger travel; releasing past full height
 * enters Refreshing and calls onRefresh. Load-more shows the footer and calls onLoadMoring when
 * scrolling stops at the bottom of a list with at least 12 rows and no refresh is running; while
 * load-more runs, header dragging is blocked. onRefreshFinish ends whichever is active. Both paths
 * then show a toast chosen by entries: 0, -1, -2 with the given reason, -3, or a row count.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ShopDetailRefreshListView extends ListView implements AbsListView.OnScrollListener {
	
	private Context mContext;
	
	public enum DisplayMode {
		Pull_Down, // 下拉刷新
		Release_Refresh, // 释放刷新
		Refreshing // 正在刷新
	}
	/**
	 * Refreshing blocks header dragging and a new load-more; only the handler sets it back to
	 * Pull_Down.
	 */
	private DisplayMode currentState = DisplayMode.Pull_Down;
	
	private View headerView;
	private ImageView ivArrow;
	private ImageView ivHeaderProgress;
	private TextView tvState;
	
	private Animation upAnim;
	private Animation downAnim;
	private Animation loadAnim;
	
	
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
	private Activity mActivity;
	/**
	 * Time of the last header refresh; kept exactly as read if decryption throws.
	 */
	private String mCheckTime;
	private View footerView;
	private int footerViewHeight;
	private ProgressBar ivFooterProgress;
	/**
	 * Last non-empty failure text, shown for code -2.
	 */
	private String mReson;

	public ShopDetailRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCheckTime = PreferenceUtils.getPrefString(context, "GwkeyPref", "checkTime", "");
		try {
			// An empty value skips decryption, so the header falls back to the current time.
			if(!TextUtils.isEmpty(mCheckTime)){
				mCheckTime = DesUtil.decryptDES(mCheckTime, "20140506");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initHeader();
		initFooter();
		 setOnScrollListener(this);
	}
	

	/**
	 * 自定义listView 添加header
	 */
	private void initHeader() {
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_pullrefresh_head, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.fragment_pullrefresh_head_pull);
		ivHeaderProgress = (ImageView) headerView.findViewById(R.id.fragment_pullrefresh_head_refreshing);
		tvState = (TextView) headerView.findViewById(R.id.fragment_pullrefresh_head_tv_hint);
		
        if(TextUtils.isEmpty(mCheckTime)){
        	tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_time) + getLastUpdateTime());
        }else{
            tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_lasttime) + mCheckTime);
        }
		measureView(headerView);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		addHeaderView(headerView);
		initAnimation();
	}
	
	
	 /**
	  * Footer is measured and hidden the same way as the header. A top padding of 0 reveals it
	  * when load-more starts, and -footerViewHeight hides it again in onRefreshFinish.
	  */
	 private void initFooter() {
		 footerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_pullrefresh_footer, null);
		 ivFooterProgress = (ProgressBar) footerView.findViewById(R.id.refresh_list_footer_progressbar);
		 measureView(footerView);
		 footerViewHeight = footerView.getMeasuredHeight();
		 footerView.setPadding(0, -footerViewHeight, 0, 0);
		 addFooterView(footerView);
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
		// No parent size is given, so width follows the layout width alone; height is exact only
		// for a positive fixed value, else unconstrained.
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
		
		// Endless spin of the header progress image, 350 ms per turn at constant speed, around a
		// point slightly off its centre.
		loadAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.525f, Animation.RELATIVE_TO_SELF, 0.525f);
		loadAnim.setDuration(350);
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
	        // Together with the Refreshing check in onScrollStateChanged, this keeps a pull from
	        // starting while load-more runs, and load-more from starting while the header
	        // refreshes.
	        if (currentState == DisplayMode.Refreshing || isLoadMoving) {
				break;
			}
			
			int moveY = (int) ev.getY();
			int diffY = moveY - downY;
			// Half the drag is applied: with a 60px header, a 100px drag gives -60+50 = -10, still
			// Pull_Down, and a 130px drag gives 5, which switches to Release_Refresh.
			int paddingTop = -headerViewHeight + diffY/2;
			
			// Only a downward drag at the top of the list is taken over; returning true keeps the
			// list from scrolling meanwhile.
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
            // Releasing short of full height closes the header; releasing past it holds it open
            // and starts the refresh.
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
	 * @param reson 失败原因
	 */
	public void onRefreshFinish(Activity activity,int entries,String reson) {
	    mActivity = activity;
		mEntries = entries;
		// An empty reason keeps the earlier one, so a later -2 can show an older message.
		if(!TextUtils.isEmpty(reson)){
			mReson = reson;
		}
		// Load-more ends at once: the flags reset so the next bottom scroll can fire again, and
		// the footer is hidden.
		if(isLoadMoving){
			ivFooterProgress.clearAnimation(); //清理动画效果
			isLoadMoving = false;
			isScroll2Bottom = false;
			footerView.setPadding(0, -footerViewHeight, 0, 0);
			// 0 shows the not-found text, -2 the stored reason, -1 a network error and -3 a
			// request-detail error; any other value, e.g. 8, is shown as a count between two
			// string resources.
			if(entries == 0){
				ToastDialog.show(activity,mContext.getString(R.string.fragmengt_view_loading_text_no_find), Toast.LENGTH_SHORT);
			}else if(mEntries == -2){
				ToastDialog.show(mActivity, mReson, Toast.LENGTH_SHORT);
			}else if(mEntries == -1){
				ToastDialog.show(mActivity, mActivity.getString(R.string.toast_login_network_err), Toast.LENGTH_SHORT);
			}else if(mEntries == -3){
				ToastDialog.show(mActivity, mActivity.getString(R.string.toast_fragment_request_detail_err), Toast.LENGTH_SHORT);
			}else{
				ToastDialog.show(mActivity, mContext.getString(R.string.checkcode_refresh_listview_check_complete)+mEntries+
			    		mContext.getString(R.string.checkcode_refresh_listview_check_entries), Toast.LENGTH_SHORT);
			}
		}else{
			String lastCheckTime = getLastUpdateTime();
			ivHeaderProgress.clearAnimation(); //清理动画效果
			tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_time)+lastCheckTime);
			try {
				// Saved encrypted under the key the constructor reads; if encryption fails it is
				// only logged.
				PreferenceUtils.setPrefString(mContext, "GwkeyPref", "checkTime", DesUtil.encryptDES(lastCheckTime, "20140506"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The Timer thread only posts a message, so the header closes on the handler one
			// second later.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message message = Message.obtain();
					// 0 is the only code the handler acts on.
					message.what = 0;
					if(TextUtils.isEmpty(lastCheckTime)){
						message.obj = getLastUpdateTime();
					}else{
						message.obj = lastCheckTime;
					}
					handler.sendMessage(message);
				}
			}, 1000);
		}
		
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
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String lasttime = (String) msg.obj;
				ivHeaderProgress.setVisibility(View.GONE);
				headerView.setPadding(0, -headerViewHeight, 0, 0);
				ivArrow.setVisibility(View.VISIBLE);
				tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_lasttime)+lasttime);
			    currentState = DisplayMode.Pull_Down;
			    // Uses the same codes as load-more, except that 0 shows the request-error text
			    // instead of the not-found text.
			    if(mEntries == 0){
					ToastDialog.show(mActivity,mContext.getString(R.string.toast_fragment_request_err), Toast.LENGTH_SHORT);
			    }else if(mEntries == -2){
			    	ToastDialog.show(mActivity, mReson, Toast.LENGTH_SHORT);
			    }else if(mEntries == -1){
		    		ToastDialog.show(mActivity, mActivity.getString(R.string.toast_login_network_err), Toast.LENGTH_SHORT);
		    	}else if(mEntries == -3){
					ToastDialog.show(mActivity, mActivity.getString(R.string.toast_fragment_request_detail_err), Toast.LENGTH_SHORT);
		    	}else{
			    	ToastDialog.show(mActivity, mContext.getString(R.string.checkcode_refresh_listview_check_complete)+mEntries+
				    		mContext.getString(R.string.checkcode_refresh_listview_check_entries), Toast.LENGTH_SHORT);
			    }
			}
		}
	};
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Needs no header refresh running, the bottom reached and no load-more already in
			// progress; the flag then blocks repeats until onRefreshFinish clears it.
			if (currentState != DisplayMode.Refreshing
					&& isScroll2Bottom && !isLoadMoving) {
						ivFooterProgress.setVisibility(View.VISIBLE);
						footerView.setPadding(0, 0, 0, 0);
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
		firstVisibleItemPosition = firstVisibleItem;
		// Bottom counts only when the total, header and footer included, is at least 12; e.g.
		// first 4 plus 9 visible meets a total of 13.
		if (firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount >= 12) {
			isScroll2Bottom = true;
		} else {
			isScroll2Bottom = false;
		}
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		// A null listener is ignored, so a listener once set cannot be cleared through this
		// method.
		if(onRefreshListener != null){
			this.mOnRefreshListener = onRefreshListener;
		}
	}

}
