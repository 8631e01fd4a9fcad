// Stand-in for Facebook Audience Network (not served by the registries): the view showing an
// ad's media or icon; a plain FrameLayout usable from XML (the local test ad has no media).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
