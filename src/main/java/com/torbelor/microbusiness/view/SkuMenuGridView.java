/*
 * Shows a grid of menu entries inside a scrolling layout. The grid adapter is built once, over the
 * menuItems list. getMenuGridView() starts a fetch through CustomRunnable, pairing MenuDataTask
 * with MenuDataCallback. getMenuGridView(List) stores the raw entries in menuData, adds entries
 * filtered by MenuFilter to menuItems, and then notifies the adapter.
 */
package com.torbelor.microbusiness.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.view.GridViewForScrollView;
import com.torbelor.microbusiness.adapter.SkuMenuGridAdapter;
import com.torbelor.microbusiness.util.MenuFilter;
import com.or.android.action.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

public class SkuMenuGridView extends FrameLayout {

    private GridViewForScrollView gridView;
    private ViewGroup rootView;
    /**
     * menuItems holds the filtered entries and is handed to the adapter; menuData holds the raw
     * list from the last update.
     */
    List menuItems = new ArrayList();
    List menuData = new ArrayList();
    Context context;
    SkuMenuGridAdapter menuAdapter;

    public SkuMenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public SkuMenuGridView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent, so width and height are set explicitly before
        // it is added.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ui2_widget_sku_menu_view_layout, null);

        gridView = (GridViewForScrollView) rootView.findViewById(R.id.grid_view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);
        addView(rootView);

        menuAdapter = new SkuMenuGridAdapter(context, menuItems);
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    private void updateVisibility(String value) {
        if (!TextUtils.equals("1", value) && menuAdapter == null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取菜单数据
     */
    public void getMenuGridView() {
        MenuDataTask task = new MenuDataTask(this);
        MenuDataCallback callback = new MenuDataCallback(this);
        CustomRunnable runner = new CustomRunnable(task, callback);
        runner.startAction();
    }

    public void getMenuGridView(List value) {
        // menuData always ends up holding exactly the new list, or nothing when the list is null.
        if (menuData != null && menuData.size() > 0) {
            menuData.clear();
        }
        if (value != null) menuData.addAll(value);
        // A null or empty list only resets menuData; the grid and its adapter are left alone.
        if (value != null && value.size() > 0) {
            if (menuAdapter != null)
                menuAdapter.clearItems();
            // The list size picks the filter: 5 entries use the one-argument MenuFilter.filter,
            // while 9 or more, for example 12, use the overload that also takes the context.
            if (value.size() < 9 && value.size() > 0) {
                menuItems.addAll(MenuFilter.filter(value));
            } else if (value.size() >= 9) {
                menuItems.addAll(MenuFilter.filter(value, context));
            }
            menuAdapter.notifyDataSetChanged();
        }
    }

}
