package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/** Session-scoped state of a scanner; Settings is the per-session settings slot of ScanSnapDevice. */
class DeviceSession {
    static class Settings implements Serializable {
    }
}
