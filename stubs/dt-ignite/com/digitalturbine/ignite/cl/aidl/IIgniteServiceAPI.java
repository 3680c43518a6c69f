/*
 * Stand-in for the Fyber / Digital Turbine Ignite SDK (device service for app installs), which is
 * not rebuilt here: only the names and members the shipped ignite/ code calls. No Ignite service
 * is on the device here: a connection never binds, so versions resolve as unavailable.
 */
package com.digitalturbine.ignite.cl.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/** The bound service's API. */
public interface IIgniteServiceAPI extends IInterface {
    /** The service version as JSON. */
    String version() throws RemoteException;
}
