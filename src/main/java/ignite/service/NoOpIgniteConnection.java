package ignite.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;
import com.fyber.inneractive.sdk.ignite.h_2;

/**
 * A connection that does nothing: every action is ignored and every query reports false or null.
 */
public final class NoOpIgniteConnection extends BaseIgniteConnection {
    public NoOpIgniteConnection(IgniteConnection owner, h_2 listener) {
        super(owner, listener);
    }

    @Override
    public final Context getContext() {
        // Callers must handle null, since no context is held.
        return null;
    }

    @Override
    public final void requestCredentials(String token) {
    }

    @Override
    public final void onCredentialsRequestSuccess(String verifier, String credentials) {
    }

    @Override
    public final void onCredentialsRequestFailed(String err) {
    }

    @Override
    public final void setCredentialsToken(String token) {
    }

    @Override
    public final void release() {
    }

    /**
     * Reporting unsupported, unauthenticated, disconnected and unbound keeps callers from going on
     * to use the null service API.
     */
    @Override
    public final boolean isSupported() {
        return false;
    }

    @Override
    public final boolean isAuthenticated() {
        return false;
    }

    @Override
    public final boolean isConnected() {
        return false;
    }

    @Override
    public final boolean isServiceBound() {
        return false;
    }

    @Override
    public final IIgniteServiceAPI getServiceApi() {
        return null;
    }

    @Override
    public final void onServiceConnected(ComponentName cName, IBinder iBinder) {
    }

    @Override
    public final void onBindResult(ComponentName cName, IBinder iBinder) {
    }

    @Override
    public final void onServiceDisconnected(ComponentName cName) {
    }

    @Override
    public final void onUnbindRequested(String str) {
    }

    @Override
    public final void disconnect() {
    }
}
