/*
 * Holds the details of one certificate installed in the scanner as thirteen values: two ints and
 * eleven strings, all final and set once by the constructor. No getters or setters are declared,
 * and every field is a String or an int, so an instance can go through Java serialization as a
 * whole.
 */
package app.aldenix;

import java.io.Serializable;

/** One certificate installed in the scanner (security node of the network configuration). */
public class CertificateInfo implements Serializable {
    private final int type;
    private final int version;
    private final String serialNumber;
    private final String signatureAlgorithm;
    private final String issuer;
    private final String issuerCn;
    private final String notBefore;
    private final String notAfter;
    private final String subject;
    private final String subjectCn;
    private final String publickeyAlgorithm;
    private final String filename;
    private final String status;

    /**
     * Stores each argument unchanged in the matching field; nothing is parsed or checked, so the
     * validity dates keep whatever text form the caller supplies, and null strings are kept as
     * null.
     */
    public CertificateInfo(int type, int version, String serialNumber, String signatureAlgorithm, String issuer,
                           String issuerCn, String notBefore, String notAfter, String subject, String subjectCn,
                           String publickeyAlgorithm, String filename, String status) {
        this.type = type;
        this.version = version;
        this.serialNumber = serialNumber;
        this.signatureAlgorithm = signatureAlgorithm;
        this.issuer = issuer;
        this.issuerCn = issuerCn;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.subject = subject;
        this.subjectCn = subjectCn;
        this.publickeyAlgorithm = publickeyAlgorithm;
        this.filename = filename;
        this.status = status;
    }
}
