/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), written for this project. It is not the real library.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
