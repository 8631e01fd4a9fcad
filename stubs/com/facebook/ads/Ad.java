// Stand-in for Facebook Audience Network (not served by the registries): an ad that can be loaded.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();
}
