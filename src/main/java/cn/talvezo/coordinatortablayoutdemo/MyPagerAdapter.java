/*
 * Feeds a ViewPager from two parallel lists: the fragment at each position gets its tab title from
 * the menu at the same position, and the page count follows the fragment list.
 */
package cn.talvezo.coordinatortablayoutdemo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import white.mobihaus.app.Base.Model.Menu;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<Menu> mMenus = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<Menu> menus) {
        super(fm);
        mFragments = fragments;
        mMenus = menus;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read from the menu at the same index as the fragment, so the menu list must
        // be at least as long as the fragment list.
        return mMenus.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

}
