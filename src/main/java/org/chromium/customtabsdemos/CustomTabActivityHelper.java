package org.chromium.customtabsdemos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;

import java.util.List;

/**
 * Opens URLs in a Custom Tab when an installed browser offers the Custom Tabs service, and
 * otherwise hands them to a {@link CustomTabFallback} (the app uses {@link WebviewFallback}, the
 * in-app WebView).
 */
public class CustomTabActivityHelper {

    /** Action a browser's Custom Tabs service answers to. */
    static final String ACTION_CUSTOM_TABS_CONNECTION =
            "android.support.customtabs.action.CustomTabsService";

    /**
     * Opens uri in a Custom Tab of the browser that supports them, or calls the fallback with the
     * title and save id when none does.
     */
    public static void openCustomTab(Activity activity,
                                     CustomTabsIntent customTabsIntent,
                                     Uri uri,
                                     String title,
                                     Long saveId,
                                     CustomTabFallback fallback) {
        // Looked up on every call, not cached.
        String packageName = getPackageNameToUse(activity);

        if (packageName == null) {
            fallback.openUri(activity, title, uri, saveId);
        } else {
            // Pins the tab to the chosen browser so the system shows no chooser.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * Connects to the Custom Tabs service of the browser in use, so it can warm up before a tab
     * is opened. Does nothing when no browser offers the service.
     */
    public void bindCustomTabsService(Activity activity) {
        String packageName = getPackageNameToUse(activity);
        if (packageName == null) return;

        CustomTabsClient.bindCustomTabsService(activity, packageName, new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // The argument is a reserved flags value; 0 means none.
                client.warmup(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    /**
     * The package that will open the tab: the default browser when it supports Custom Tabs,
     * otherwise the first browser that does; null when none does.
     */
    static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // Any http URL finds the browsers; this address is never loaded.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

        // With no default browser this resolves to the system chooser, which offers no Custom Tabs
        // service, so the loop falls back to the first supporting browser.
        ResolveInfo defaultInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandler = defaultInfo == null ? null : defaultInfo.activityInfo.packageName;

        String first = null;
        for (ResolveInfo info : pm.queryIntentActivities(activityIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!supportsCustomTabs(pm, packageName)) continue;
            // The default wins as soon as it is seen; otherwise the first supporting browser in
            // query order is used.
            if (packageName.equals(defaultViewHandler)) return packageName;
            if (first == null) first = packageName;
        }
        return first;
    }

    private static boolean supportsCustomTabs(PackageManager pm, String packageName) {
        Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        serviceIntent.setPackage(packageName);
        // A browser supports Custom Tabs when it declares a service for this action.
        List<ResolveInfo> services = pm.queryIntentServices(serviceIntent, 0);
        return !services.isEmpty();
    }

    /**
     * Opens the URI when no browser supports Custom Tabs.
     */
    public interface CustomTabFallback {
        /**
         * @param activity The Activity that wants to open the Uri.
         * @param title    Title to show with the page ("" for none).
         * @param uri      The uri to be opened.
         * @param saveId   Id of the post the page belongs to, for saving and sharing.
         */
        void openUri(Activity activity, String title, Uri uri, Long saveId);
    }
}
