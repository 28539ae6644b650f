package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Factory of the power over Ethernet page.
 */
public class PoEDialogs
{
	private PoEDialogs()
	{
	}

	/**
	 * @param viewID the name of the component
	 * @param pageName the page definition in pages.txt
	 * @param withPriority adds the port power priority
	 */
	public static Component createPoEDialog(String viewID, String pageName, Boolean withPriority)
	{
		MibPage p = MibPage.page(pageName, WebInterfaceMode.online, null, withPriority.booleanValue() ? "priority" : null);
		p.setName(viewID);
		return p;
	}
}
