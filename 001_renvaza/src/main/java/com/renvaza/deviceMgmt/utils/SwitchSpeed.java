/*
 * Switch speed enum holding the single constant unset.
 */
package com.renvaza.deviceMgmt.utils;

public enum SwitchSpeed {
    unset
}
