package ignite.service;

import com.fyber.inneractive.sdk.ignite.h_2;

/**
 * Every query here is answered by the delegate, so its results match the delegate's exactly.
 */
public final class DelegatingIgniteConnection extends BaseIgniteConnection {
    public DelegatingIgniteConnection(IgniteConnection owner, h_2 listener) {
        super(owner, listener);
    }

    @Override
    public final String getVersionName() {
        return delegate.getVersionName();
    }

    @Override
    public final String getDeviceId() {
        return delegate.getDeviceId();
    }

    @Override
    public final boolean isReady() {
        return delegate.isReady();
    }
}
