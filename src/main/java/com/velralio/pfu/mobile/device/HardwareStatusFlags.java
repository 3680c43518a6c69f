package com.velralio.pfu.mobile.device;

/**
 * The scanner's hardware status as PFUSSDevice reads it: one of the status arrays of a
 * hardware-status reply (data_type00/01/02, one byte per entry). Byte 0 holds the paper path,
 * byte 1 the buttons, byte 2 the feed mode and byte 3 the multifeed choices; a missing byte reads
 * as 0.
 *
 * byte 0: 0x01 jammed, 0x02 ADF cover open, 0x04 paper empty, 0x08 locked to this host
 * byte 1: 0x01 scan pressed, 0x02 scan long-pressed, 0x04 end pressed, 0x08 cancel pressed,
 *         0x10 continue with paper protection
 * byte 2: 0x01 continuous mode, 0x02 manual mode
 * byte 3: 0x01 multifeed detected, 0x02 save the multifeed image, 0x04 multifeed detection off
 */
class HardwareStatusFlags {
    private final int[] status;

    HardwareStatusFlags(int[] status) {
        this.status = status;
    }

    private boolean bit(int index, int mask) {
        return status != null && status.length > index && (status[index] & mask) != 0;
    }

    boolean isJammed() { return bit(0, 0x01); }
    boolean isAdfOpen() { return bit(0, 0x02); }
    boolean isPaperEmpty() { return bit(0, 0x04); }
    boolean isLocked() { return bit(0, 0x08); }
    boolean isScanButtonPressed() { return bit(1, 0x01); }
    boolean isScanButtonLongPressed() { return bit(1, 0x02); }
    boolean isEndPressed() { return bit(1, 0x04); }
    boolean isCancelPressed() { return bit(1, 0x08); }
    boolean isPaperProtectionContinued() { return bit(1, 0x10); }
    boolean isContinuousMode() { return bit(2, 0x01); }
    boolean isManualMode() { return bit(2, 0x02); }
    boolean isMultifeedDetected() { return bit(3, 0x01); }
    boolean isSaveMultifeedImage() { return bit(3, 0x02); }
    boolean isMultifeedDetectionOff() { return bit(3, 0x04); }
}
