/*
 * Stand-in for the Fyber / Digital Turbine Ignite SDK (device service for app installs), which is
 * not rebuilt here: only the names and members the shipped ignite/ code calls. No Ignite service
 * is on the device here: a connection never binds, so versions resolve as unavailable.
 */
package com.fyber.inneractive.sdk.ignite;

/** Listener a connection reports its state to (nothing of it is called by the shipped code). */
public interface h_2 {
}
