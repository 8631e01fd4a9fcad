// Stand-in for the Taboola SDK (not served by the registries): the publisher the SDK works for.
package com.taboola.android;

public class PublisherInfo {
    public PublisherInfo(String publisherName) {
    }
}
