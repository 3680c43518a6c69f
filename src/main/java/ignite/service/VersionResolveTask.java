package ignite.service;

import bb.VersionInfo;
import db.ServiceLogger;
import eb.VersionParser;
import gb.MainThreadHandler;
import org.json.JSONObject;

/**
 * Resolves the connected service's version, stores it on the owner, then posts the callback.
 */
public final class VersionResolveTask implements Runnable {
    public final IgniteConnection owner;
    public final Runnable callback;

    public VersionResolveTask(IgniteConnection owner, ServiceConnectedTask callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        IgniteConnection owner = this.owner;
        VersionInfo version;

        // An empty, unsupported version is stored when not connected or when resolving fails.
        if (owner.isConnected()) {
            try {
                String versionResult = owner.serviceApi.version();
                JSONObject jsonObject = new JSONObject(versionResult);
                // Any failure here, from the service call, JSON parsing or the parser, falls
                // through to the catch below.
                version = VersionParser.parse(jsonObject);
            } catch (Exception e) {
                Object[] logArgs = new Object[2];
                logArgs[0] = "IgniteAuthenticationComponent";
                com.digitalturbine.ignite.authenticator.events.b_2.a(
                        com.digitalturbine.ignite.authenticator.events.d_2.ONE_DT_GENERAL_ERROR, e);
                logArgs[1] = e.toString();
                ServiceLogger.log("%s: resolveIgniteServiceVersion : unable to resolve version : %s", logArgs);
                // On failure the same empty, unsupported value as the disconnected case is stored,
                // so callers see no difference between the two.
                version = new VersionInfo(false, "");
            }
        } else {
            version = new VersionInfo(false, "");
        }

        // The version is assigned before the callback is posted, so the callback always sees the
        // new value, never a stale one.
        owner.versionInfo = version;
        // The callback always runs on the main thread, whether resolving succeeded or not.
        MainThreadHandler.handler.post(callback);
    }
}
