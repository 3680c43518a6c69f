/*
 * Stand-in for the Fyber / Digital Turbine Ignite SDK (device service for app installs), which is
 * not rebuilt here: only the names and members the shipped ignite/ code calls. No Ignite service
 * is on the device here: a connection never binds, so versions resolve as unavailable.
 */
package com.digitalturbine.ignite.authenticator.events;

/** Kinds of error events. */
public enum d_2 {
    ONE_DT_GENERAL_ERROR
}
