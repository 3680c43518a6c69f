package com.velralio.pfu.mobile.device;

/** Checks the address given to findDeviceUnicast: a dotted IPv4 address, four parts of 0-255. */
class AddressValidator {
    static boolean isValid(String address) {
        if (address == null) {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3." gives four parts and fails on the empty
        // one.
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
