/*
 * A device attribute kind whose class holds no value or members.
 */
package com.renvaza.network.hidiscovery;

public class VendorNameDeviceAttribute extends DeviceAttribute {
}
