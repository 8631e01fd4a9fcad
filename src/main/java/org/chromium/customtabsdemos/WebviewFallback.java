package org.chromium.customtabsdemos;

import android.app.Activity;
import android.net.Uri;

import white.mobihaus.app.Base.View.WebviewActivity;

/**
 * To be used as a fallback to open the Uri when Custom Tabs is not available.
 */

public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback {
    /**
     * Opens the uri in the in-app web view, passing the title and save id along unchanged.
     */
    @Override
    public void openUri(Activity activity, String mTitle, Uri uri, Long save_id) {
        WebviewActivity.Companion.start(activity, uri.toString(), mTitle, save_id);
    }
}
