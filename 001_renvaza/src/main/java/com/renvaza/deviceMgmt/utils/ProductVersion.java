/*
 * Product version constants, unset and L2B, as a closed enum.
 */
package com.renvaza.deviceMgmt.utils;

public enum ProductVersion {
    unset, L2B
}
