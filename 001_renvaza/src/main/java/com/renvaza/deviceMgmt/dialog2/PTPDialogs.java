/*
 * Builds the precision time protocol pages for the live agent. Every factory passes its view id
 * through the page helper to MibPage.page with the online mode and a null third argument, and all
 * but one add no options.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Factories of the precision time protocol (IEEE 1588) pages; objects in pages.txt.
 */
public class PTPDialogs
{
	private PTPDialogs()
	{
	}

	private static Component page(String viewID, Object... options)
	{
		return MibPage.page(viewID, WebInterfaceMode.online, null, options);
	}

	public static Component createPtpGlobalDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createPtpv1Dialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createPtpv2Dialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createPtpv2tcDialog(String viewID, boolean withManagement)
	{
		// Without management the option is null, so the options array holds one null element
		// rather than being empty.
		return page(viewID, withManagement ? "management" : null);
	}

	public static Component createPtpv1PortDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createPtpv2PortDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createPtpv2tcPortDialog(String viewID)
	{
		return page(viewID);
	}
}
