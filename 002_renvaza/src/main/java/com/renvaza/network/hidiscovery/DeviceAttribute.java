package com.renvaza.network.hidiscovery;

/**
 * A fixed property of a device carried in an Identify PDU (see PDU for the layout).
 */
public abstract class DeviceAttribute {
}
