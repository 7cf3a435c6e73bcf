package com.torbelor.gwtkey;

import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowToast;

/**
 * The text of the last toast the app showed. Most screens toast through ToastDialog, which paints
 * its message on a view of its own rather than in a TextView; that message is read from the view.
 */
public final class ToastText {

	private ToastText() {
	}

	/** The last toast's text, or null when none was shown. */
	public static String latest() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View v = toast.getView();
		if (v != null && v.getClass().getName().endsWith("ToastDialog$ToastView")) {
			try {
				Field f = v.getClass().getDeclaredField("mMsg");
				f.setAccessible(true);
				return (String) f.get(v);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** How many toasts were shown so far. */
	public static int count() {
		return ShadowToast.shownToastCount();
	}
}
