/*
 * A four-column-aligned menu grid whose entries are either built locally or fetched through token
 * callbacks, depending on the user type. initView inflates the grid and attaches MenuAdapter2 to
 * menuItems, the list the adapter shares. loadMenu then fills that list: it builds seven fixed
 * entries, sorts them by MainMenuItem's natural order, keeps those whose status is "1", and pads
 * the result with blank items to a multiple of four.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.MenuAdapter2;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.MainMenuItem;
import com.or.android.action.CustomRunnable;

import java.util.Collections;
import java.util.LinkedList;

public class MainMenuGridView extends FrameLayout {

	GwtKeyApp app = GwtKeyApp.getInstance();
	private GridViewForScrollView gridView;
	MenuAdapter2 menuAdapter;
	LinkedList menuItems = new LinkedList();
	Context context;

	public MainMenuGridView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public MainMenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * Keeps only the items whose getStatus returns "1", in their original order. A null or empty
	 * input gives an empty list.
	 */
	private LinkedList filterEnabled(LinkedList menus) {
		LinkedList filtered = new LinkedList();
		if (menus != null && menus.size() > 0) {
			for (int i = 0; i < menus.size(); i++) {
				if (TextUtils.equals(
						((MainMenuItem) menus.get(i)).getStatus(), "1")) {
					filtered.addLast((MainMenuItem) menus.get(i));
				}
			}
			return filtered;
		}
		return filtered;
	}

	/**
	 * The adapter's data is cleared before rebuilding, and the new entries are then appended to
	 * menuItems, the list the adapter reads.
	 */
	private void loadMenu() {
		if (menuAdapter != null) {
			menuAdapter.clearData();
		}
		LinkedList datas = new LinkedList();
		datas.add(new MainMenuItem(R.drawable.ic_gamecenter, context
				.getString(R.string.menu_game_center), "1", "1", "1"));
		datas.add(new MainMenuItem(R.drawable.ic_copyrightfee, context
				.getString(R.string.menu_server_copyright), "2", "1", "2"));
		datas.add(new MainMenuItem(
				R.drawable.ic_arrow,
				context.getString(R.string.menu_complaint_feedback),
				"3",
				"1", "3"));
		datas.add(new MainMenuItem(R.drawable.ic_card, context
				.getString(R.string.menu_recharge_card), "4", "1", "4"));
		datas.add(new MainMenuItem(
				R.drawable.ic_pay_complaint,
				context.getString(R.string.menu_pay_submit),
				"5",
				"1", "5"));
		datas.add(new MainMenuItem(R.drawable.ic_about, context
				.getString(R.string.menu_server_about), "6", "1", "6"));
		datas.add(new MainMenuItem(R.drawable.ic_forget, context
				.getString(R.string.menu_forget_password), "7", "1", "7"));
		// The sort relies on MainMenuItem being Comparable, so the order comes from its compareTo
		// method, not from the order in which the entries were added.
		Collections.sort(datas);

		menuItems.addAll(padItems(filterEnabled(datas)));
		menuAdapter.notifyDataSetChanged();
	}

	private void initView(Context context) {

		LayoutInflater inflater = LayoutInflater.from(this.context);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.main_menu_gridview, null);

		gridView = (GridViewForScrollView) layout
				.findViewById(R.id.main_menu_gridview);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);

		this.addView(layout);

		menuAdapter = new MenuAdapter2(this.context, menuItems);
		gridView.setAdapter(menuAdapter);

		gridView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * Fills the last grid row with blank items. For example, 7 items give 7 % 4 = 3, so 1 blank is
	 * added, making 8. A size that is already a multiple of four, including 0, is left as it is.
	 * The list is changed in place and returned.
	 */
	final LinkedList padItems(LinkedList menuItems) {
		if (menuItems != null) {
			if (menuItems.size() % 4 != 0) {
				int padCount = 4 - menuItems.size() % 4;
				for (int i = 0; i < padCount; i++) {
					menuItems.add(new MainMenuItem());
				}
				return menuItems;
			}
		}
		return menuItems;
	}

	/**
	 * The value "1" takes the token-fetch path. Any other value, including null, builds the local
	 * menu.
	 */
	public void reload(String userType) {
		if (TextUtils.equals(userType, "1")) {
			getTokenGridView();
		} else {
			loadMenu();
		}
	}

	public void getTokenGridView() {
		TokenGridSuccessCallback sc = new TokenGridSuccessCallback(this);
		TokenGridFailureCallback fc = new TokenGridFailureCallback(this);
		new CustomRunnable(sc, fc).startAction();
	}
}
