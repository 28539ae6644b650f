/*
 * Builds the offline configuration pages through the private page helper, which calls MibPage.page
 * with the offline mode, a null third argument and the given options. Most factories pass only the
 * view id. The two VLAN factories forward the caller's GVRP option string unchanged. The ring
 * redundancy factory turns its four flags into options with MibPage.opt, in the order arc, mrp,
 * ring, ring ports.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.deviceMgmt.dialog2.MibPage.opt;

import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Factories of the pages of the offline configuration: Main.agent is then the offline agent, and the
 * pages show only the writable objects of their online forms.
 */
public class OfflineDialogs
{
	private OfflineDialogs()
	{
	}

	/**
	 * The options go to MibPage.page as given, so a factory that passes none hands over an empty
	 * array.
	 */
	private static Component page(String viewID, Object... options)
	{
		return MibPage.page(viewID, WebInterfaceMode.offline, null, options);
	}

	public static Component createSystemOfflineDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createOfflineTimeGlobalDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createOfflineSNTPDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createOfflineStpGlobalDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createOfflineVlanGlobalDialog(String viewID, String gvrpOption)
	{
		return page(viewID, gvrpOption);
	}

	public static Component createOfflineVlanPortDialog(String viewID, String gvrpOption)
	{
		return page(viewID, gvrpOption);
	}

	public static Component createOfflineRingRedundanceDialog(String viewID, boolean withARC, boolean withMRP,
			boolean withRing, boolean withRingPorts)
	{
		// Each flag is paired with its option name before MibPage.opt sees it, so the argument
		// order fixes which flag controls which option.
		return page(viewID, opt(withARC, "arc"), opt(withMRP, "mrp"), opt(withRing, "ring"),
				opt(withRingPorts, "ringports"));
	}

	public static Component createOfflineRingCouplingDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createOfflineIGMPDialog(String viewID)
	{
		return page(viewID);
	}
}
