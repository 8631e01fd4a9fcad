// Stand-in for Crashlytics (not served by the registries): crash reporting core; reports nothing.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    private CrashlyticsCore() {
    }

    public static class Builder {
        /**
         * The flag is ignored here; in Crashlytics it turns reporting off.
         */
        public Builder disabled(boolean isDisabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
