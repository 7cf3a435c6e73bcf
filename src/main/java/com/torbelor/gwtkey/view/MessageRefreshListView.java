/*
 * Turns a ListView into a pull-to-refresh list with a load-more footer. During a pull, the
 * header's top padding follows half the finger travel, and releasing it fully exposed calls the
 * listener's onRefresh. Scroll callbacks record the first visible row and whether the end is
 * reached. When scrolling settles at the end, the footer opens and onLoadMoring is called. The
 * host then calls onRefreshFinish, which closes the footer at once, or stores the encrypted check
 * time and after one second has the handler collapse the header and reset the state. Either way a
 * toast reports the result code.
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

public class MessageRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * Y of the last ACTION_DOWN, which each move is measured against; ACTION_UP sets it to -1.
	 */
	private int downY;
	private Context mContext;
	private View headerView;

	private ImageView ivArrow;
	private ImageView ivHeaderProgress;
	private TextView tvState;
	/**
	 * Header time text, read from preferences and decrypted in the constructor; it is empty when
	 * nothing was stored, and keeps the stored value if decryption throws.
	 */
	private String mCheckTime;
	private Animation upAnim;
	private Animation downAnim;
	private Animation loadAnim;
	private Activity mActivity;
	private Timer mTimer;

	/**
	 * Pull_Down shows the pull hint, Release_Refresh means letting go will refresh, and Refreshing
	 * blocks further pulls until the handler returns to Pull_Down.
	 */
	public enum DisplayMode {
		Pull_Down, Release_Refresh, Refreshing
	};

	private DisplayMode currentState = DisplayMode.Pull_Down;

	/**
	 * Measured heights, used as negative top padding so a view is fully collapsed yet stays in the
	 * list.
	 */
	private int headerViewHeight;
	private int footerViewHeight;
	/**
	 * True from the start of a load-more until onRefreshFinish; it blocks both header pulls and a
	 * second load.
	 */
	private boolean isLoadMoving = false;
	private boolean isScroll2Bottom = false; // 滚动到底部
	private View footerView;
	private OnRefreshListener mOnRefreshListener;
	private ProgressBar ivFooterProgress;
	private int firstVisibleItemPosition; // 标记第一个可见的ITEM(用于触摸事件下滑到顶部判断)
	/**
	 * Result code of the last finish: 0, -1, -2 and -3 pick specific toasts, and any other value
	 * is shown as an entry count.
	 */
	private int mEntries;
	/**
	 * Only replaced by a non-empty reason, so a -2 result without one shows the previous reason.
	 */
	private String mReson;

	public MessageRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Decrypted with the same key string that onRefreshFinish encrypts with, so the two must
		// change together.
		mCheckTime = PreferenceUtils.getPrefString(context,
				"GwkeyPref", "checkTime",
				"");
		try {
			if (!TextUtils.isEmpty(mCheckTime)) {
				mCheckTime = DesUtil.decryptDES(mCheckTime,
						"20140506");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initHeader();
		initFooter();

		setOnScrollListener(this);
	}

	// 初始化HEAD
	private void initHeader() {
		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_pullrefresh_head, null);
		ivArrow = (ImageView) headerView
				.findViewById(R.id.fragment_pullrefresh_head_pull);
		// 刷新加载
		ivHeaderProgress = (ImageView) headerView
				.findViewById(R.id.fragment_pullrefresh_head_refreshing);
		tvState = (TextView) headerView
				.findViewById(R.id.fragment_pullrefresh_head_tv_hint);
		// With no stored time, the hint shows the current time instead.
		if (TextUtils.isEmpty(mCheckTime)) {
			tvState.setText(mContext
					.getString(R.string.checkcode_refresh_listview_check_time)
					+ getLastUpdateTime());
		} else {
			tvState.setText(mContext
					.getString(R.string.checkcode_refresh_listview_check_lasttime)
					+ mCheckTime);
		}

		// The header is not laid out yet, so it is measured by hand to get a usable
		// getMeasuredHeight.
		measureView(headerView); // 自动测量控件的大小
		headerViewHeight = headerView.getMeasuredHeight();

		// Padding of minus the full height hides the header; onTouchEvent grows it back from this
		// value.
		headerView.setPadding(0, -headerViewHeight, 0, 0); // 隐藏头布局
		this.addHeaderView(headerView);

		initAnimation();
	}

	// 尾部
	private void initFooter() {
		footerView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_pullrefresh_footer, null);
		ivFooterProgress = (ProgressBar) footerView
				.findViewById(R.id.refresh_list_footer_progressbar);

		measureView(footerView); // 自动测量控件的大小
		footerViewHeight = footerView.getMeasuredHeight();

		footerView.setPadding(0, -footerViewHeight, 0, 0); // 隐藏尾布局
		this.addFooterView(footerView);
	}

	/**
	 * 获取当前时间
	 */
	private String getLastUpdateTime() {
		// Minute precision on a 24-hour clock, used both for display and for the stored check
		// time.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateStr = simpleDateFormat.format(curDate);
		return dateStr;
	}

	/**
	 * 根据子控件的LayoutParams，将子view传入，可以得到子view的高和宽以及child的宽高值
	 */
	private void measureView(View child) {
		// With no LayoutParams, assumes MATCH_PARENT width and WRAP_CONTENT height. The width spec
		// comes from a parent size of 0. Height is EXACTLY for a positive fixed height; otherwise
		// it is UNSPECIFIED, so the content decides.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 相当于onMeasure
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	// 初始化动画效果
	private void initAnimation() {
		// Both arrow rotations pivot on the view's centre and keep their end state: upAnim stops
		// at -180 degrees and downAnim turns on from there to -360.
		upAnim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnim.setDuration(500);
		upAnim.setFillAfter(true);

		downAnim = new RotateAnimation(-180f, -360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		downAnim.setDuration(500);
		downAnim.setFillAfter(true);

		// Endless linear spin, one turn per 350 ms, pivoted at 0.525 of the size.
		// refreshHeaderViewState starts it and onRefreshFinish clears it.
		loadAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
				0.525f, Animation.RELATIVE_TO_SELF, 0.525f);
		loadAnim.setDuration(350);
		loadAnim.setInterpolator(new LinearInterpolator());
		loadAnim.setFillAfter(true);
		loadAnim.setRepeatCount(Animation.INFINITE);
	}

	// 处理触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing or loading more, moves fall through to normal list scrolling.
			if (currentState == DisplayMode.Refreshing || isLoadMoving) { // 标志着正在刷新
				break;
			}
			int moveY = (int) ev.getY();
			int diffY = moveY - downY;
			// The header grows by half the drag. With a 120 px header and a 300 px drag,
			// paddingTop = -120 + 150 = 30, so the header is fully shown with 30 px of space above
			// it.
			int paddingTop = -headerViewHeight + diffY / 2; // 每次滑动diffY/2

			// Pulling only applies when the header row is first visible and the drag is downward;
			// otherwise the list scrolls as usual.
			if (firstVisibleItemPosition == 0 && paddingTop > -headerViewHeight) {
				// 初始状态 paddingTop = -headerViewHeight, 所以一旦大于该值就可以了
				// 触摸事件监听listView中的第一个child的第一个view(对应头布局)
				if (paddingTop > 0 && currentState == DisplayMode.Pull_Down) { // 刚从下拉刷新到释放刷新
					// State changes only when padding crosses 0, so the hint updates once per
					// crossing, not on every move.
					currentState = DisplayMode.Release_Refresh;
					refreshHeaderViewState();
				} else if (paddingTop < 0
						&& currentState == DisplayMode.Release_Refresh) { // 刚从释放刷新到下拉刷新
					currentState = DisplayMode.Pull_Down;
					refreshHeaderViewState();
				}
				// 判断此时的状态
				headerView.setPadding(0, paddingTop, 0, 0); // 滑动的效果
				// Consuming the move stops ListView from also scrolling the content.
				return true; // 拦截成功,不走公共代码区
			}
			break;
		case MotionEvent.ACTION_UP:
			downY = -1;
			// Releasing before the header was fully shown hides it again. Releasing in
			// Release_Refresh pins it at padding 0 and starts the refresh. Releasing while
			// Refreshing changes nothing.
			if (currentState == DisplayMode.Pull_Down) {
				// 隐藏
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			} else if (currentState == DisplayMode.Release_Refresh) { // 刷新
				headerView.setPadding(0, 0, 0, 0);

				currentState = DisplayMode.Refreshing; // 真正刷新状态
				refreshHeaderViewState(); // 刷新图标 (动画)
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(); // 进入刷新状态 准备
				}
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 刷新或加载结束
	public void onRefreshFinish(final Activity activity, final int entries,
			final String reson) {
		// The host calls this after onRefresh or onLoadMoring completes. Activity and entries are
		// kept in fields because the refresh branch reports them later from the handler.
		mActivity = activity;
		mEntries = entries;
		if (!TextUtils.isEmpty(reson)) {
			mReson = reson;
		}
		// isLoadMoving tells which operation is ending: a load-more closes the footer and toasts
		// at once, otherwise a header refresh is ending.
		if (isLoadMoving) {
			ivFooterProgress.clearAnimation();
			isLoadMoving = false;
			isScroll2Bottom = false; // 下一页一定要记得将该值设为false
										// (不然又会再次加载)
			footerView.setPadding(0, -footerViewHeight, 0, 0);
			// Load-more results: 0 means nothing found, -2 shows the stored reason, -1 a network
			// error, -3 a request-detail error, and anything else "complete, N entries".
			if (entries == 0) {
				ToastDialog.show(activity, mContext
						.getString(R.string.message_view_loading_text_no_find),
						Toast.LENGTH_SHORT);
			} else if (mEntries == -2) {
				ToastDialog.show(mActivity, mReson, Toast.LENGTH_SHORT);
			} else if (mEntries == -1) {
				ToastDialog.show(mActivity,
						mActivity.getString(R.string.toast_login_network_err),
						Toast.LENGTH_SHORT);
			} else if (mEntries == -3) {
				ToastDialog.show(
						mActivity,
						mActivity
								.getString(R.string.toast_message_request_detail_err),
						Toast.LENGTH_SHORT);
			} else {
				ToastDialog
						.show(mActivity, mContext
								.getString(R.string.checkcode_refresh_listview_check_complete)
								+ mEntries
								+ mContext
										.getString(R.string.message_refresh_listview_check_entries),
								Toast.LENGTH_SHORT);
			}
		} else {
			// Captured once so the header text, the stored preference and the delayed message
			// carry the same time.
			final String lastCheckTime = getLastUpdateTime();
			ivHeaderProgress.clearAnimation();
			tvState.setText(mContext
					.getString(R.string.checkcode_refresh_listview_check_time)
					+ lastCheckTime);

			try {
				PreferenceUtils.setPrefString(mContext,
						"GwkeyPref",
						"checkTime",
						DesUtil.encryptDES(lastCheckTime, "20140506"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After 1000 ms the timer thread sends message 0 to the handler. The spinner therefore
			// shows for at least a second, and the header is reset on the handler's thread rather
			// than the timer's.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = 0;
					// lastCheckTime comes from getLastUpdateTime and is normally non-empty; the
					// fallback recomputes the time.
					if (TextUtils.isEmpty(lastCheckTime)) {
						message.obj = getLastUpdateTime();
					} else {
						message.obj = lastCheckTime;
					}
					handler.sendMessage(message);
					
				}
			}, 1000);
		}
	}

	/**
	 * Built during construction, so it runs on that thread's looper; it finishes a header refresh.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				String lasttime = (String) msg.obj;
				// Reverses the Refreshing look from refreshHeaderViewState and returns to
				// Pull_Down so the next pull works.
				ivHeaderProgress.setVisibility(View.GONE);
				headerView.setPadding(0, -headerViewHeight, 0, 0);
				ivArrow.setVisibility(View.VISIBLE);

				tvState.setText(mContext.getString(R.string.checkcode_refresh_listview_check_lasttime) + lasttime);
				currentState = DisplayMode.Pull_Down;
				
				// Same codes as the load-more branch, except that 0 shows a request-error toast.
				if (mEntries == 0) {
					ToastDialog
							.show(mActivity,
									mContext.getString(R.string.toast_fragment_request_err),
									Toast.LENGTH_SHORT);
				} else if (mEntries == -2) {
					ToastDialog.show(mActivity, mReson, Toast.LENGTH_SHORT);
				} else if (mEntries == -1) {
					ToastDialog.show(mActivity, mActivity
							.getString(R.string.toast_login_network_err),
							Toast.LENGTH_SHORT);
				} else if (mEntries == -3) {
					ToastDialog
							.show(mActivity,
									mActivity
											.getString(R.string.toast_message_request_detail_err),
									Toast.LENGTH_SHORT);
				} else {
					ToastDialog.show(mActivity, mContext.getString(R.string.checkcode_refresh_listview_check_complete)
							+ mEntries + mContext.getString(R.string.message_refresh_listview_check_entries), 
							Toast.LENGTH_SHORT);
				}
			}

		};
	};

	/**
	 * Sets the hint for the current state; only Refreshing swaps the arrow for the spinning
	 * progress image.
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
			tvState.setText(mContext
					.getString(R.string.message_refresh_listview_check_refreshing));
		}
	}

	/**
	 * 当状态发生改变时
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more when scrolling stops or a fling starts at the end, with no refresh or load
		// running. isLoadMoving is set before the listener call so later scroll events cannot
		// start a second load.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			// 判断滚动到底部
			if (currentState != DisplayMode.Refreshing && isScroll2Bottom
					&& !isLoadMoving) {

				ivFooterProgress.setVisibility(View.VISIBLE);
				footerView.setPadding(0, 0, 0, 0);
				// getCount includes header and footer, so this jumps to the end, where the opened
				// footer shows.
				setSelection(getCount()); // 跳到ListView的Pos的position位置

				isLoadMoving = true;

				if (mOnRefreshListener != null) {
					mOnRefreshListener.onLoadMoring(); // 加载下一页数据
				}
			}
		}
	}

	/**
	 * 当滚动时调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// onTouchEvent only allows a pull while position 0, the header row, is first visible.
		firstVisibleItemPosition = firstVisibleItem;
		// firstVisibleItem:表示在当前屏幕显示的第一个listItem在整个listView里面的位置(下标从0开始)
		// visibleItemCount:表示在现时屏幕可以见到的ITEM总数
		// totalItemCount:表示ListView的ITEM总数(注意该值并不是一个固定的值，若ListView的内容由10项变成20项，则该值也跟着改变)
		// 公式 ：firstVisibleItem + visibleItemCount == totalItemCount;
		// 说明该listView已经滚到底部了
		if (firstVisibleItem + visibleItemCount >= totalItemCount &&
				totalItemCount >= 12) {
			isScroll2Bottom = true; // 该值在onScrollStateChanged会被使用到。
		} else {
			isScroll2Bottom = false;
		}
	}

	/**
	 * A null listener is ignored, so the current listener cannot be cleared here.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		if (onRefreshListener != null) {
			this.mOnRefreshListener = onRefreshListener;
		}
	}

}
