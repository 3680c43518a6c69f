package ignite.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import bb.VersionInfo;
import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

/**
 * A connection to the device's Ignite service: binding state, the service API once bound, the
 * resolved service version, and the credential requests made through it.
 */
public abstract class IgniteConnection {
    /** The bound service's API; null until bound. */
    public IIgniteServiceAPI serviceApi;
    /** The service version, resolved after binding. */
    public VersionInfo versionInfo;

    public abstract String getVersionName();

    public abstract String getDeviceId();

    public abstract boolean isReady();

    public abstract Context getContext();

    public abstract void requestCredentials(String token);

    public abstract void onCredentialsRequestSuccess(String verifier, String credentials);

    public abstract void onCredentialsRequestFailed(String err);

    public abstract void setCredentialsToken(String token);

    public abstract void release();

    public abstract boolean isSupported();

    public abstract boolean isAuthenticated();

    public abstract boolean isConnected();

    public abstract boolean isServiceBound();

    public abstract IIgniteServiceAPI getServiceApi();

    public abstract void onServiceConnected(ComponentName cName, IBinder iBinder);

    public abstract void onBindResult(ComponentName cName, IBinder iBinder);

    public abstract void onServiceDisconnected(ComponentName cName);

    public abstract void onUnbindRequested(String str);

    public abstract void disconnect();
}
