/*
 * Lists a store's points entries. onCreate takes storeItem from the fragment arguments;
 * onCreateView inflates the layout, binds the ListView and sets a StorePointsAdapter over
 * storeItem.getPointsInfo(). onResume and onPause mark the analytics page start and end under this
 * fragment's name.
 */
package com.torbelor.microbusiness.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.adapter.StorePointsAdapter;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.umeng.analytics.MobclickAgent;

public class SkuStoreDetailsPointsFragment extends Fragment {

	private Activity activity;
	private View rootView;
	/**
	 * Per instance, taken from the storeItem argument.
	 */
	private SkuStoreItem storeItem;
	private ListView pointsListView;
	private StorePointsAdapter pointsAdapter;
  
	private void bindViews() {
		pointsListView = (ListView) rootView.findViewById(R.id.sku_store_details_referrals_list);
		
	}
	
	private void setupAdapter() {
		// Needs storeItem from the arguments; if onCreate found none, this call throws
		// NullPointerException.
		pointsAdapter = new StorePointsAdapter(this.activity, storeItem.getPointsInfo());
		pointsListView.setAdapter(pointsAdapter);
	}  
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must be non-null; a missing key leaves storeItem null.
		if (bundle.getSerializable("storeItem") != null) {
			storeItem = (SkuStoreItem) bundle.getSerializable("storeItem");
		}  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_store_details_points, null);
		bindViews();
		setupAdapter();
		return rootView;
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("SkuStoreDetailsPointsFragment");
	}
  
  @Override
  public void onResume() {
      super.onResume();
      MobclickAgent.onPageStart("SkuStoreDetailsPointsFragment");
  }
  
}
