// Stand-in for Fabric (not served by the registries): a component started by Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
