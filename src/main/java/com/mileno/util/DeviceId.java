package com.mileno.util;

/**
 * The device's id; MyLockScreen keeps a field of this type and reads the id from TelephonyManager
 * itself.
 */
public class DeviceId {
}
