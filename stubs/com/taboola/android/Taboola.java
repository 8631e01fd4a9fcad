// Stand-in for the Taboola SDK (not served by the registries): SDK start-up, which only records
// the publisher here.
package com.taboola.android;

public class Taboola {
    private static PublisherInfo publisherInfo;

    private Taboola() {
    }

    public static synchronized void init(PublisherInfo info) {
        publisherInfo = info;
    }

    public static synchronized PublisherInfo getPublisherInfo() {
        return publisherInfo;
    }
}
