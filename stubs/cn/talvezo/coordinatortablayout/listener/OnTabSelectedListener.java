// Stand-in for CoordinatorTabLayout (not served by the registries): tab selection events passed
// on from the TabLayout.
package cn.talvezo.coordinatortablayout.listener;

import android.support.design.widget.TabLayout;

public interface OnTabSelectedListener {
    void onTabSelected(TabLayout.Tab tab);

    void onTabUnselected(TabLayout.Tab tab);

    void onTabReselected(TabLayout.Tab tab);
}
