/*
 * Adapts the store list to a RecyclerView by handing each row's binding to a ShopAdapter built
 * over the same list. Rows inflate the sku_shop_item layout, and the ShopAdapter fills each
 * recycled view in place.
 */
package com.torbelor.fresh.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.adapter.ShopAdapter;

import java.util.LinkedList;

/**
 * Rows of the fresh machines, as the shop's store rows show them (picture, name, distance, address,
 * hours); a row opens its machine's page.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.RowHolder> {

	private Activity mActivity;
	/**
	 * This list is shared with mRows, and getItemCount reads it directly, so both adapters see the
	 * same rows.
	 */
	private LinkedList mStores;
	private ShopAdapter mRows;

	public StoreAdapter(Activity activity, LinkedList stores) {
		this.mActivity = activity;
		this.mStores = stores;
		this.mRows = new ShopAdapter(activity, stores, "FmStoreFragment");
	}

	@Override
	public int getItemCount() {
		return mStores.size();
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RowHolder(LayoutInflater.from(mActivity).inflate(R.layout.sku_shop_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position) {
		// The view getView returns is ignored, so binding relies on ShopAdapter filling the
		// holder's view it was given.
		mRows.getView(position, holder.itemView, null);
	}

	static class RowHolder extends RecyclerView.ViewHolder {
		RowHolder(View itemView) {
			super(itemView);
		}
	}
}
