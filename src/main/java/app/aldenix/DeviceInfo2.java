/*
 * Holds a snapshot of a scanner's device information in four parts: EEP settings and counters,
 * inquiry identity strings, firmware version strings and system settings. DeviceInfoRequest fills
 * each part from the parsed JSON reply and sends the whole object, paired with raw data, as a
 * broadcast extra. That is why every stored part is Serializable. Any of the four parts may be
 * null when the reply lacks that section. getDeviceInfo derives a major/minor version from the
 * firmware part on each call rather than storing it.
 */
package app.aldenix;

import java.io.Serializable;

/**
 * Serializable, so it can travel as an Intent extra. The nested part types are declared
 * Serializable as well.
 */
public class DeviceInfo2 implements Serializable {
   // EEP情報
    private final EepInfo eep;
   // ファームウェアバージョン情報
    private final FirmVersionInfo firmVersion;
    private final InquiryInfo inquiry;
    private final SystemInfo system;
    /**
     * Any argument may be null. DeviceInfoRequest passes null for each section missing from the
     * reply, and none of the getters here check for it.
     */
    public DeviceInfo2(EepInfo eep, InquiryInfo inquiry, FirmVersionInfo firmVersion, SystemInfo system) {
        this.eep = eep;
        this.inquiry = inquiry;
        this.firmVersion = firmVersion;
        this.system = system;
    }

    public EepInfo getEep() {
        return eep;
    }

    public FirmVersionInfo getFirmVersion() {
        return firmVersion;
    }

    public SystemInfo getSystem() {
        return system;
    }

    /** Version of the scanner's main firmware ("major.minor..."); status 0 as the reply gives none. */
    public DeviceState getDeviceInfo() {
        // Both numbers start at 0 and stay 0 when the firmware part or its main version is null.
        int major = 0;
        int minor = 0;
        String version = firmVersion == null ? null : firmVersion.getMainVersion();
        if (version != null) {
            // The version is trimmed and split on literal dots, and only the first two fields are
            // read. " 10.3.1 " gives major 10 and minor 3, "7" gives 7 and 0, and anything after
            // the second dot is ignored.
            String[] parts = version.trim().split("\\.");
            try {
                major = parts.length > 0 ? Integer.parseInt(parts[0]) : 0;
                minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            } catch (NumberFormatException e) {
                // A field that is not a plain integer resets both numbers, even one already
                // parsed. "v1.2" fails on "v1", giving 0 and 0. "1.x" sets major to 1, then fails
                // on "x", and this catch puts major back to 0.
                major = 0;
                minor = 0;
            }
        }
        // Status is always 0 here; no field of this object carries a device status.
        return new DeviceState(new VersionInfo(major, minor), 0);
    }

    /**
     * Pairs a derived version with a status and is built fresh by each getDeviceInfo call. It is
     * not Serializable, but no DeviceInfo2 field holds one, so serializing DeviceInfo2 never
     * reaches it.
     */
    public static class DeviceState {
        private final VersionInfo versionInfo;
        private final int status;

        /**
         * Package-private, so instances come only from getDeviceInfo or other code in app.aldenix.
         */
        DeviceState(VersionInfo versionInfo, int status) {
            this.versionInfo = versionInfo;
            this.status = status;
        }

        public VersionInfo getVersionInfo() {
            return versionInfo;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Two integers taken from the main firmware version string; both are 0 when the string is
     * missing or a field fails to parse.
     */
    public static class VersionInfo {
        private final int major;
        private final int minor;

        VersionInfo(int major, int minor) {
            this.major = major;
            this.minor = minor;
        }

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }
    }

    /**
     * Identity strings from the reply's inquiry section. DeviceInfoRequest substitutes its default
     * for each missing key, so the fields are non-null when built there.
     */
    public static class InquiryInfo implements Serializable {
        private final String manufacturer;
        private final String model;
        private final String radicalModel;
        private final String deviceModelColor;

        public InquiryInfo(String manufacturer, String model, String radicalModel, String deviceModelColor) {
            this.manufacturer = manufacturer;
            this.model = model;
            this.radicalModel = radicalModel;
            this.deviceModelColor = deviceModelColor;
        }
    }

    /**
     * Settings and counters from the reply's eep section. DeviceInfoRequest always creates the
     * nested counter and offset objects, using zeros for absent keys, so getCounts never returns
     * null for an EepInfo built there.
     */
    public static class EepInfo implements Serializable {
        // イメージスキャナの製造番号
        private final String serialNumber;
        // 表示言語
        private final int language;
        // カウント情報
        private final CountInfo counts;
        // FBカウント
        private final int countFb;
        // 省エネ設定の時間
        private final int energySavingTime;
        // 自動電源OFFモード
        private final int autoPoweroffMode;
        // 自動電源OFF時間
        private final int autoPoweroffTime;
        // 自動電源OFF前の時間
        private final int preAutoPoweroffTime;
        // 読み取位置の調整パラメータ値
        private final OffsetInfo offset;
        // 縦方向の倍率補正値
        private final int verticalMagnification;
        // デバイス仕様
        private final int deviceSpecification;
        // 国コード
        private final int countryCode;
        // 顧客コード
        private final int customerCode;
        // 図面NO
        private final String drawingNumber;
        // 予備領域
        private final String reserveInfo;
        // 節電モード
        private final int batterySaveMode;
        // 節電モードの移行時間
        private final int batterySaveTimeMinute;
        // 節電モード移行前の時間（秒）
        private final int preBatterySaveTimeSec;
        // 汚れ警告通知の発信条件の設定
        private final int dirtyGlassAlarmMode;
        // 汚れ警告通知を発信させる基準ラインの設定
        private final int dirtyGlassPos;
        // USBモードの設定
        private int usbMode;
        // エコモード
        private int ecoMode;
        // 歪み補正
        private int ppImageSkew;
        // プロファイル保存モード
        private int profileSaveMode;
        // プロファイル表示モード
        private int profileDisplayMode;
        // 選択したID
        private String selectedId;
        // 操作パネル輝度
        private int backlightBrightness;
        // 宛先情報
        private int destinationInfo;
        // サーバーリリースモード
        private int serverReleaseMode;

        /**
         * Takes twenty-nine positional parameters in the same order as the fields. Many are plain
         * int, so a call that swaps two of them still compiles and silently stores values in the
         * wrong fields. The call in DeviceInfoRequest must stay in step with this order.
         */
        public EepInfo(String serialNumber, int language, CountInfo counts, int countFb, int energySavingTime, int autoPoweroffMode, int autoPoweroffTime, int preAutoPoweroffTime, OffsetInfo offset, int verticalMagnification, int deviceSpecification, int countryCode, int customerCode, String drawingNumber, String reserveInfo, int batterySaveMode, int batterySaveTimeMinute, int preBatterySaveTimeSec, int dirtyGlassAlarmMode, int dirtyGlassPos, int usbMode, int ecoMode, int ppImageSkew, int profileSaveMode, int profileDisplayMode, String selectedId, int backlightBrightness, int destinationInfo, int serverReleaseMode) {

            this.serialNumber = serialNumber;
            this.language = language;
            this.counts = counts;
            this.countFb = countFb;
            this.energySavingTime = energySavingTime;
            this.autoPoweroffMode = autoPoweroffMode;
            this.autoPoweroffTime = autoPoweroffTime;
            this.preAutoPoweroffTime = preAutoPoweroffTime;
            this.offset = offset;
            this.verticalMagnification = verticalMagnification;
            this.deviceSpecification = deviceSpecification;
            this.countryCode = countryCode;
            this.customerCode = customerCode;
            this.drawingNumber = drawingNumber;
            this.reserveInfo = reserveInfo;
            this.batterySaveMode = batterySaveMode;
            this.batterySaveTimeMinute = batterySaveTimeMinute;
            this.preBatterySaveTimeSec = preBatterySaveTimeSec;
            this.dirtyGlassAlarmMode = dirtyGlassAlarmMode;
            this.dirtyGlassPos = dirtyGlassPos;
            this.usbMode = usbMode;
            this.ecoMode = ecoMode;
            this.ppImageSkew = ppImageSkew;
            this.profileSaveMode = profileSaveMode;
            this.profileDisplayMode = profileDisplayMode;
            this.selectedId = selectedId;
            this.backlightBrightness = backlightBrightness;
            this.destinationInfo = destinationInfo;
            this.serverReleaseMode = serverReleaseMode;
        }

        public int getBatterySaveMode() {
            return batterySaveMode;
        }

        public CountInfo getCounts() {
            return counts;
        }

        /**
         * Four reading-position offsets copied from the eep offset object; each is 0 when its key
         * is absent in the reply.
         */
        public static class OffsetInfo implements Serializable {
            private final int verticalFront;
            private final int verticalRear;
            private final int horizontalFront;
            private final int horizontalRear;

            public OffsetInfo(int verticalFront, int verticalRear, int horizontalFront, int horizontalRear) {
                this.verticalFront = verticalFront;
                this.verticalRear = verticalRear;
                this.horizontalFront = horizontalFront;
                this.horizontalRear = horizontalRear;
            }
        }

        /**
         * Counters from the eep count object. The fields are package-private and not final, so
         * code in app.aldenix can read and change them directly, not only through the two getters.
         */
        public static class CountInfo implements Serializable {

            int total;
            int afterCleaning;
            int brakeRoller;
            int brakeRollerLifespan;
            int pickRoller;
            int pickRollerLifespan;

            public CountInfo(int total, int afterCleaning, int brakeRoller, int brakeRollerLifespan, int pickRoller, int pickRollerLifespan) {
                this.total = total;
                this.afterCleaning = afterCleaning;
                this.brakeRoller = brakeRoller;
                this.brakeRollerLifespan = brakeRollerLifespan;
                this.pickRoller = pickRoller;
                this.pickRollerLifespan = pickRollerLifespan;
            }

            public int getBrakeRoller() {
                return brakeRoller;
            }

            public int getTotal() {
                return total;
            }



        }



    }

    /**
     * Version strings from the firm_version section. Only the main version has a getter, and
     * getDeviceInfo parses it into numbers.
     */
    public static class FirmVersionInfo implements Serializable {
        private String mainVersion;
        private String scfBootSubVersion;
        private String scfMainSubVersion;
        private String acfBl2SubVersion;
        private String acfBootSubVersion;
        private String acfImageSubVersion;
        private String acfRootBaseSubVersion;
        private String acfRootPatchSubVersion;
        private String snapshotSubVersion;
        private final String systemVersion;


        public FirmVersionInfo(String mainVersion, String scfBootSubVersion, String scfMainSubVersion,
                               String acfBl2SubVersion, String acfBootSubVersion, String acfImageSubVersion, String acfRootBaseSubVersion,
                               String acfRootPatchSubVersion, String snapshotSubVersion, String systemVersion) {
            this.mainVersion = mainVersion;
            this.scfBootSubVersion = scfBootSubVersion;
            this.scfMainSubVersion = scfMainSubVersion;
            this.acfBl2SubVersion = acfBl2SubVersion;
            this.acfBootSubVersion = acfBootSubVersion;
            this.acfImageSubVersion = acfImageSubVersion;
            this.acfRootBaseSubVersion = acfRootBaseSubVersion;
            this.acfRootPatchSubVersion = acfRootPatchSubVersion;
            this.snapshotSubVersion = snapshotSubVersion;
            this.systemVersion = systemVersion;
        }

        public String getMainVersion() {
            return mainVersion;
        }
    }

    /**
     * System settings from the system section. The port is read with optInt without a default, so
     * a missing or non-numeric value arrives here as 0.
     */
    public static class SystemInfo implements Serializable {
        // スキャナ名
        private final String scannerName;
        // 通知インターフェースのポート番号
        private int notificationIfPort;
        // 自動ログオフ時間
        private final String autoLogOffTime;
        // scaのバージョン
        private final String scaCheckVersion;

        public SystemInfo(String scannerName, int notificationIfPort, String autoLogOffTime, String scaCheckVersion) {

            this.scannerName = scannerName;
            this.notificationIfPort = notificationIfPort;
            this.autoLogOffTime = autoLogOffTime;
            this.scaCheckVersion = scaCheckVersion;
        }

        public int getNotificationIfPort() {
            return notificationIfPort;
        }
    }
}
