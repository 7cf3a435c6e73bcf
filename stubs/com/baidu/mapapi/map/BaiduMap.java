/*
 * Stand-in for the Baidu map SDK (not served): a map that keeps its status and markers and draws
 * nothing.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's centre and zoom (changed by MapStatusUpdates, each change told to the status listener)
 * and its overlays (markers). Taps and gestures are the real map's; of them only touches reach
 * the listeners here, through MapView.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMapStatusChangeListener statusListener;
	OnMapTouchListener touchListener;
	private boolean myLocationEnabled;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target == null ? status.target : update.target,
				update.zoom == null ? status.zoom : update.zoom);
		if (statusListener != null) {
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		overlays.add(o);
		return o;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touchListener = l;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}
}
