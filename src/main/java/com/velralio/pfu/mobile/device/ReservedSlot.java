/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velralio.pfu.mobile.device;

class ReservedSlot {
}
