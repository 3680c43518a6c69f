package app.res;

/** The raw resources the code reads: the license index and the license texts it points into. */
public abstract class RawResources {
    public static int licenseIndex = R.raw.third_party_license_metadata;
    public static int licenseTerms = R.raw.third_party_licenses;
}
