package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Factories of the DHCP relay agent pages; objects in pages.txt.
 */
public class DHCPDialogs
{
	private DHCPDialogs()
	{
	}

	/** "withOption82" adds the option 82 (relay agent information) objects. */
	public static Component createDhcpRelayAgentConfig(String viewID, String option82)
	{
		return MibPage.page(viewID, WebInterfaceMode.online, null, option82);
	}

	public static Component createDhcpRelayAgentServer(String viewID)
	{
		return MibPage.page(viewID, WebInterfaceMode.online, null);
	}
}
