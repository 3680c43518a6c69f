/*
 * Base for the states an IgniteConnection passes through. It stores the owning connection and a
 * listener, and each method overridden here forwards to the owner with the same arguments. A
 * concrete state overrides only the calls it handles differently and inherits forwarding for the
 * rest, so the owner's behaviour applies wherever a state does not override.
 */
package ignite.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;
import com.fyber.inneractive.sdk.ignite.h_2;

/**
 * A connection state of an owning connection: every call goes to the owner (the delegate) unless a
 * subclass answers it itself.
 */
public abstract class BaseIgniteConnection extends IgniteConnection {
    /**
     * The same object as the owner given to the constructor; every forwarding call below goes
     * through it.
     */
    protected final IgniteConnection delegate;
    /**
     * Kept for subclasses.
     */
    protected final h_2 listener;

    protected BaseIgniteConnection(IgniteConnection owner, h_2 listener) {
        this.delegate = owner;
        this.listener = listener;
    }

    /**
     * Identity and context queries always answer with the owner's values, so every state reports
     * the same ones.
     */
    @Override
    public String getVersionName() {
        return delegate.getVersionName();
    }

    @Override
    public String getDeviceId() {
        return delegate.getDeviceId();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    /**
     * Credential requests and their success and failure callbacks reach the owner unchanged,
     * unless a state overrides one of them.
     */
    @Override
    public void requestCredentials(String token) {
        delegate.requestCredentials(token);
    }

    @Override
    public void onCredentialsRequestSuccess(String verifier, String credentials) {
        delegate.onCredentialsRequestSuccess(verifier, credentials);
    }

    @Override
    public void onCredentialsRequestFailed(String err) {
        delegate.onCredentialsRequestFailed(err);
    }

    @Override
    public void setCredentialsToken(String token) {
        delegate.setCredentialsToken(token);
    }

    /**
     * Release and disconnect called on a state act on the owner's connection itself.
     */
    @Override
    public void release() {
        delegate.release();
    }

    /**
     * Status checks report the owner's flags.
     */
    @Override
    public boolean isSupported() {
        return delegate.isSupported();
    }

    @Override
    public boolean isAuthenticated() {
        return delegate.isAuthenticated();
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public boolean isServiceBound() {
        return delegate.isServiceBound();
    }

    @Override
    public IIgniteServiceAPI getServiceApi() {
        return delegate.getServiceApi();
    }

    /**
     * Binding callbacks that arrive at a state are passed to the owner with the same component
     * name and binder.
     */
    @Override
    public void onServiceConnected(ComponentName cName, IBinder iBinder) {
        delegate.onServiceConnected(cName, iBinder);
    }

    @Override
    public void onBindResult(ComponentName cName, IBinder iBinder) {
        delegate.onBindResult(cName, iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName cName) {
        delegate.onServiceDisconnected(cName);
    }

    @Override
    public void onUnbindRequested(String str) {
        delegate.onUnbindRequested(str);
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }
}
