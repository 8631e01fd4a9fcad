// Stand-in for the Custom Tabs support library (not served by the registries): binding to a
// browser's Custom Tabs service (action "android.support.customtabs.action.CustomTabsService")
// through the framework, and a client over the bound service. warmup does not talk to the service
// (its protocol is not implemented); it succeeds while the service is reachable.
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CustomTabsClient {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private final IBinder service;

    CustomTabsClient(IBinder service) {
        this.service = service;
    }

    /** Binds to packageName's Custom Tabs service; returns whether the bind was accepted. */
    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        intent.setPackage(packageName);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public boolean warmup(long flags) {
        return service != null && service.pingBinder();
    }
}
