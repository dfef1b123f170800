/*
 * Stand-in for Fabric's Kit type (no registry serves Fabric): the base of the kits that
 * Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
