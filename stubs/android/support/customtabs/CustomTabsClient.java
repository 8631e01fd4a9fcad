// Stand-in for the Custom Tabs support library (not served by the registries): binding to a
// browser's Custom Tabs service (action "android.support.customtabs.action.CustomTabsService")
// through the framework, and a client over the bound service. warmup does not talk to the service
// (its protocol is not implemented); it succeeds while the service is reachable.
package android.support.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.List;

public class CustomTabsClient {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private final IBinder service;
    private final ComponentName componentName;

    CustomTabsClient(IBinder service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    /** Binds to packageName's Custom Tabs service; returns whether the bind was accepted. */
    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /** The first of packages whose Custom Tabs service resolves, or null. */
    public static String getPackageName(Context context, List<String> packages) {
        PackageManager pm = context.getPackageManager();
        if (packages == null) {
            return null;
        }
        for (String packageName : packages) {
            Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
            intent.setPackage(packageName);
            List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                return packageName;
            }
        }
        return null;
    }

    public boolean warmup(long flags) {
        return service != null && service.pingBinder();
    }
}
