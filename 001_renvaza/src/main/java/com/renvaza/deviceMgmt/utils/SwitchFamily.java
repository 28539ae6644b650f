/*
 * Switch family constants, unset and Prestera_SOHO, as a closed enum.
 */
package com.renvaza.deviceMgmt.utils;

public enum SwitchFamily {
    unset, Prestera_SOHO
}
