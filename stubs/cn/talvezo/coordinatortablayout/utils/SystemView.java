// Stand-in for CoordinatorTabLayout (not served by the registries): system bar measurements.
package cn.talvezo.coordinatortablayout.utils;

import android.content.Context;
import android.content.res.Resources;

public class SystemView {
    private SystemView() {
    }

    /** The status bar height in pixels from the framework's status_bar_height dimension, or 0. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
