/*
 * Supplies pages to a FragmentPagerAdapter from a private list of fragments: getCount reports the
 * list size and getItem casts the element at that position back to Fragment.
 */
package com.torbelor.microbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SkuStoreFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList fragments = new ArrayList();
    
    protected SkuStoreFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }     
 
    @Override
    public int getCount() {
        return fragments.size();
    }
 
    @Override
    public Fragment getItem(int i) {
        return (Fragment) fragments.get(i);
    }
 
}
