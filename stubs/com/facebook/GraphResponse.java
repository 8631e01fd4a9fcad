// Stand-in for the Facebook SDK (not served by the registries): the answer to a Graph request.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
