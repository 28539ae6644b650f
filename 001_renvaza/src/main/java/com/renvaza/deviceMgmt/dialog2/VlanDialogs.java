/*
 * Builds the VLAN table pages through MibPage.page: the static page in the caller's mode, the
 * current page always online, both without options.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Factories of the VLAN table pages; objects in pages.txt.
 */
public class VlanDialogs
{
	private VlanDialogs()
	{
	}

	public static Component createVlanStaticDialog(String viewID, WebInterfaceMode mode)
	{
		return MibPage.page(viewID, mode, null);
	}

	public static Component createVlanCurrentDialog(String viewID)
	{
		return MibPage.page(viewID, WebInterfaceMode.online, null);
	}
}
