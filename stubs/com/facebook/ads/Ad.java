// Stand-in for Facebook Audience Network (not served by the registries): an ad, as the listener
// callbacks name it.
package com.facebook.ads;

public interface Ad {
}
