package com.renvaza.network.hidiscovery;

/**
 * A device setting carried in a PDU (see PDU for the layout).
 */
public abstract class DataSet {
}
