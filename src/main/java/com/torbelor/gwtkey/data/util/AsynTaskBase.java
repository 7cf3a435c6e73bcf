package com.torbelor.gwtkey.data.util;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.view.LoadingView;

/**
 * Base of the first-load tasks of the list and pay screens. Before the work it shows the
 * LoadingView with its spinning icon; afterwards it stops the icon, and on result 1 hides the
 * LoadingView and shows the list. On any other result the LoadingView stays for the subclass's
 * message.
 */
public abstract class AsynTaskBase extends AsyncTask<Integer, Integer, Integer> {
	protected LoadingView mLoadingView;
	protected ListView mListView;

	public AsynTaskBase(LoadingView loadingView) {
		this.mLoadingView = loadingView;
	}

	public AsynTaskBase(LoadingView loadingView, ListView listView) {
		this.mLoadingView = loadingView;
		this.mListView = listView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startIvLoadAnim(AnimationUtils.getLoadingAnim());
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mLoadingView.clearIvLoadAnim();
		if (result == 1) {
			mLoadingView.setVisibility(View.GONE);
			if (mListView != null) {
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}
}
