// Stand-in for the Custom Tabs support library (android.support.customtabs 27, not served by the
// registries): an ACTION_VIEW Intent carrying the Custom Tabs extras (session, toolbar colours,
// menu items) under the library's extra names; launchUrl starts it for the given Uri.
package android.support.customtabs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    public static final String EXTRA_SECONDARY_TOOLBAR_COLOR = "android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR";
    public static final String EXTRA_MENU_ITEMS = "android.support.customtabs.extra.MENU_ITEMS";
    public static final String KEY_MENU_ITEM_TITLE = "android.support.customtabs.customaction.MENU_ITEM_TITLE";
    public static final String KEY_PENDING_INTENT = "android.support.customtabs.customaction.PENDING_INTENT";

    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private ArrayList<Bundle> menuItems;

        public Builder() {
            // Without a session the library still puts a null session binder, which marks the
            // Intent as a Custom Tabs one.
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
        }

        public Builder setToolbarColor(int color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        public Builder setSecondaryToolbarColor(int color) {
            intent.putExtra(EXTRA_SECONDARY_TOOLBAR_COLOR, color);
            return this;
        }

        public Builder addMenuItem(String label, PendingIntent pendingIntent) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            Bundle item = new Bundle();
            item.putString(KEY_MENU_ITEM_TITLE, label);
            item.putParcelable(KEY_PENDING_INTENT, pendingIntent);
            menuItems.add(item);
            return this;
        }

        public CustomTabsIntent build() {
            if (menuItems != null) {
                intent.putParcelableArrayListExtra(EXTRA_MENU_ITEMS, menuItems);
            }
            return new CustomTabsIntent(intent);
        }
    }
}
