package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Factories of the industrial protocol pages (EtherNet/IP, PROFINET IO); objects in pages.txt.
 */
public class IndustrialProtocolDialogs
{
	private IndustrialProtocolDialogs()
	{
	}

	public static Component createEthernetIPDialog(String viewID)
	{
		return MibPage.page(viewID, WebInterfaceMode.online, null);
	}

	public static Component createProfinetIODialog(String viewID)
	{
		return MibPage.page(viewID, WebInterfaceMode.online, null);
	}
}
