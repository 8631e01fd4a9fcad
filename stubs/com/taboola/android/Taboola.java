// Stand-in for the Taboola SDK (not served by the registries): SDK start-up, which needs no work
// here since the widget makes its content locally.
package com.taboola.android;

public class Taboola {
    private Taboola() {
    }

    public static void init(PublisherInfo info) {
    }
}
