/*
 * Turns the user-visible hint from a pager into onVisible and onInvisible calls and keeps the
 * visible flag in step. Each time the hint becomes true, onVisible runs the subclass's loadData
 * again.
 */
package com.torbelor.gwtkey.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected boolean visible;

    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {
    }


    protected abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

}
