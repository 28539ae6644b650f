/*
 * Page mode for MibPage.page: offline factories pass offline, live-device pages pass online.
 */
package com.renvaza.deviceMgmt.utils;

public enum WebInterfaceMode {
    online, offline
}
