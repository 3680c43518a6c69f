/*
 * Keeps one Wi-Fi profile as immutable strings: SSID, authentication, cipher, EAP mode, phase 2
 * authentication and key, with the enterprise credentials grouped in a nested EnterpriseSettings
 * object. Both classes are Serializable, so the whole profile can be written with Java
 * serialization; EnterpriseSettings has to stay Serializable for that to keep working.
 */
package app.aldenix;

import java.io.Serializable;

/** One Wi-Fi profile stored in the scanner. */
public class WlanProfile implements Serializable {
    private final String ssid;
    private final String auth;
    private final String cipher;
    private final String eapMode;
    private final String phase2auth;
    private final String securityKey;
    private final EnterpriseSettings enterprise;

    public WlanProfile(String ssid, String auth, String cipher, String eapMode, String phase2auth, String securityKey,
                       EnterpriseSettings enterprise) {
        this.ssid = ssid;
        this.auth = auth;
        this.cipher = cipher;
        this.eapMode = eapMode;
        this.phase2auth = phase2auth;
        this.securityKey = securityKey;
        this.enterprise = enterprise;
    }

    /**
     * Enterprise credentials: user id, password, certificate validation, client certificate and
     * anonymous identity, all stored as given.
     */
    public static class EnterpriseSettings implements Serializable {
        private final String userId;
        private final String password;
        private final String certificateValidation;
        private final String clientCertificate;
        private final String anonymousId;

        public EnterpriseSettings(String userId, String password, String certificateValidation,
                                  String clientCertificate, String anonymousId) {
            this.userId = userId;
            this.password = password;
            this.certificateValidation = certificateValidation;
            this.clientCertificate = clientCertificate;
            this.anonymousId = anonymousId;
        }
    }
}
