package com.torbelor.gwtkey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.torbelor.gwtkey.activity.GestureUnLockActivty;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.pay.channel.UnionPayHelper;
import com.torbelor.pay.channel.WeChatPayHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as a person would under Robolectric: starts the manifest's launcher activity, follows
 * every activity the app starts, keeps a back stack of its own, and finds views by their id names.
 * Used by the start runner and by the job tests.
 */
public class AppDriver {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Per screen on the stack, the request code it was started for a result with, or -1. */
	private final List<Integer> requestCodes = new ArrayList<>();
	/** What the app asked other apps to show (installer, another app), oldest first. */
	private final List<Intent> outside = new ArrayList<>();
	/** Whether another app's screen is in front of the app's top screen. */
	private boolean away;
	private int shots;

	public AppDriver() {
		// Robolectric makes a new GwtKeyApp for every test but keeps the app's classes loaded, so the
		// screens that hold the app in a static field are given this test's app.
		for (Class<?> c : new Class<?>[] { MainActivity.class, GestureUnLockActivty.class }) {
			try {
				Field f = c.getDeclaredField("mGwtKeyApp");
				f.setAccessible(true);
				f.set(null, GwtKeyApp.getInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// The pay helpers keep the app they were first made with: made again for this test's.
		ReflectionHelpers.setStaticField(UnionPayHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(WeChatPayHelper.class, "instance", null);
		// The file provider keeps the folders of the first test's app.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/** Starts the launcher activity that the manifest names, as the launcher would. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Opens a screen from its manifest entry (simple or full class name), on top of what shows. */
	public Activity startFromManifest(String name) throws PackageManager.NameNotFoundException {
		for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (a.name.equals(name) || a.name.endsWith("." + name)) {
				return start(new Intent().setClassName(app, a.name));
			}
		}
		throw new IllegalArgumentException("no activity " + name + " in the manifest");
	}

	public Activity start(Intent intent) {
		return start(intent, true, -1);
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, boolean stopTop, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty() && stopTop) {
				top().pause().stop();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			requestCodes.add(requestCode);
			follow();
			return current();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Turns the phone: the top screen is made again from the state it saved. */
	public Activity recreate() {
		top().recreate();
		follow();
		return current();
	}

	/** Lets queued and delayed work run for ms milliseconds, then follows the screens it opened. */
	public Activity idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		follow();
		return current();
	}

	/** Waits up to ms for background work (the server's replies) and the UI work it posts. */
	public Activity settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		follow();
		return current();
	}

	/** Waits until the named activity is on top, up to ms. */
	public Activity waitFor(Class<? extends Activity> cls, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cls.isInstance(current()) && System.currentTimeMillis() < end) {
			settle(50);
		}
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : top().get();
	}

	/** The open screens, bottom first. */
	public List<Activity> activities() {
		List<Activity> list = new ArrayList<>();
		for (ActivityController<? extends Activity> c : stack) {
			list.add(c.get());
		}
		return list;
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Starts what the app started and drops what it finished. */
	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = false;
			boolean uncovered = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing() && !c.get().isDestroyed()) {
					uncovered |= i == stack.size() - 1;
					c.pause().stop().destroy();
					stack.remove(i);
					int requestCode = requestCodes.remove(i);
					// the screen below gets the result it asked for, unless it is closing too
					if (requestCode >= 0 && i > 0 && !stack.get(i - 1).get().isFinishing()) {
						shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode,
								shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
					}
					changed = true;
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null && !stack.isEmpty()) {
				next = shadowOf(current()).getNextStartedActivity();
			}
			// every start is also listed with its request code (-1 for none), last first
			ShadowActivity.IntentForResult forResult = next == null || stack.isEmpty() ? null
					: shadowOf(current()).getNextStartedActivityForResult();
			if (next != null && (next.getComponent() == null
					|| !app.getPackageName().equals(next.getComponent().getPackageName()))) {
				// another app's screen comes to the front
				outside.add(next);
				if (!away && !uncovered && !stack.isEmpty()) {
					top().pause().stop();
				}
				away = true;
				changed = true;
			} else if (next != null) {
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
					for (ActivityController<? extends Activity> c : stack) {
						c.get().finish();
					}
				}
				// a screen that a finished one uncovered stays stopped under the one started, as on a device
				start(next, !uncovered, forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1);
				changed = true;
			} else if (uncovered && !stack.isEmpty() && !away) {
				top().restart().start().resume();
			}
		}
	}

	/**
	 * The shown view with this id name (it and its parents visible), in a showing dialog first, then
	 * in a popup over the top activity, then in the top activity; only what a person sees is found.
	 */
	public View view(String idName) {
		View v = shown(idName);
		if (v == null) {
			throw new IllegalArgumentException(idName + " not shown on " + current().getClass().getSimpleName());
		}
		return v;
	}

	/** Whether a view with this id name shows, where view(idName) looks. */
	public boolean shows(String idName) {
		return shown(idName) != null;
	}

	private View shown(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		List<View> roots = new ArrayList<>();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			roots.add(d.getWindow().getDecorView());
		}
		roots.addAll(popups());
		roots.add(current().getWindow().getDecorView());
		for (View root : roots) {
			View v = shown(root, id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View shown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Clicks the view; a view that takes no click of its own clicks the nearest parent that does, as a
	 * finger's tap goes there; in a list row that is the part of the row around it, else the row.
	 */
	public void click(String idName) {
		click(view(idName));
	}

	/** The popup windows showing over the app's screens, the last opened first. */
	private List<View> popups() {
		List<View> popups = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(current().getWindowManager())).getViews()) {
			if (v.getClass().getName().endsWith("PopupDecorView")) {
				popups.add(0, v);
			}
		}
		return popups;
	}

	/** The shown text view on the top screen (a popup's first) whose text is this. */
	public TextView text(String text) {
		List<View> roots = popups();
		roots.add(current().getWindow().getDecorView());
		for (View root : roots) {
			TextView v = find(root, text);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no text " + text + " on " + current().getClass().getSimpleName());
	}

	private static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view as click(String) does; a row of a recycler list counts as a list's row. */
	public void click(View v) {
		AdapterView<?> list = null;
		ViewParent rows = null;
		for (ViewParent p = v.getParent(); list == null && p instanceof View; p = p.getParent()) {
			list = p instanceof AdapterView ? (AdapterView<?>) p : null;
			rows = rows == null && p instanceof RecyclerView ? p : rows;
		}
		int row = list == null ? AdapterView.INVALID_POSITION : list.getPositionForView(v);
		// a check box toggles on performClick even when no listener takes the click
		if (v.performClick() || v instanceof Checkable) {
			idle(0);
			return;
		}
		for (ViewParent p = v.getParent(); p instanceof View && p != list && p != rows; p = p.getParent()) {
			if (((View) p).hasOnClickListeners() && ((View) p).performClick()) {
				idle(0);
				return;
			}
		}
		if (row != AdapterView.INVALID_POSITION) {
			list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
		} else {
			// views that react to touch only
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		idle(0);
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		idle(0);
	}

	/** Drags across a view from right to left, as a finger turns a page. */
	public void swipe(String idName) {
		swipe(idName, "left");
	}

	/** Drags across a view towards left, right, up or down. */
	public void swipe(String idName, String direction) {
		View v = view(idName);
		int dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
		int dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
		if (dx == 0 && dy == 0) {
			throw new IllegalArgumentException("no direction " + direction);
		}
		float w = v.getWidth();
		float h = v.getHeight();
		float x = w / 2f - dx * w * 0.4f;
		float y = h / 2f - dy * h * 0.4f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i * w * 0.1f,
					y + dy * i * h * 0.1f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx * w * 0.8f, y + dy * h * 0.8f, 0));
		idle(1000);
	}

	/**
	 * Drags a finger slowly down a view (part &gt; 0, as to pull a list for a refresh) or up it (part
	 * &lt; 0, as to scroll a list on) by that part of its height, then holds and lifts it.
	 */
	public void drag(String idName, float part) {
		View v = view(idName);
		float x = v.getWidth() / 2f;
		float from = v.getHeight() * (part > 0 ? 0.05f : 0.95f);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x,
					from + i * part * v.getHeight() / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, from + part * v.getHeight(), 0));
		idle(0);
	}

	/**
	 * Pulls a refresh list down and waits for the refresh (the app's lists hold their header a
	 * second on a timer before they report).
	 */
	public void pullToRefresh(String idName) {
		drag(idName, 0.9f);
		settle(1300);
	}

	/** Scrolls a list on, a drag at a time, until the app reports in a toast what that loaded. */
	public void scrollToLoadMore(String idName) {
		int toasts = ToastText.count();
		for (int i = 0; i < 10 && ToastText.count() == toasts; i++) {
			drag(idName, -0.8f);
			settle(300);
		}
	}

	/** Presses back: closes another app's screen in front, else a showing dialog, else goes back on the top screen. */
	public void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (away) {
			away = false;
			top().restart().start().resume();
		} else if (d != null && d.isShowing()) {
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			current().onBackPressed();
		}
		idle(0);
	}

	/** The intents the app sent to other apps (no component, or another package's), oldest first. */
	public List<Intent> outside() {
		return outside;
	}

	/** The texts a person can read on the top screen and on a showing dialog. */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		collect(current().getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append(" | dialog:");
			collect(d.getWindow().getDecorView(), sb);
		}
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				sb.append(' ').append('[').append(t).append(']');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Saves the top screen, with a showing dialog drawn over it, as target/screens/NN-label.png. */
	public File screenshot(String label) throws Exception {
		View decor = current().getWindow().getDecorView();
		int w = Math.max(decor.getWidth(), 1);
		int h = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			canvas.save();
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++shots, label.replaceAll("[^A-Za-z0-9_.-]", "_")));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
