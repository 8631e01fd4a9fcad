// Stand-in for CoordinatorTabLayout (not served by the registries): loads the header image for
// the selected tab.
package cn.talvezo.coordinatortablayout.listener;

import android.support.design.widget.TabLayout;
import android.widget.ImageView;

public interface LoadHeaderImagesListener {
    void loadHeaderImages(ImageView imageView, TabLayout.Tab tab);
}
