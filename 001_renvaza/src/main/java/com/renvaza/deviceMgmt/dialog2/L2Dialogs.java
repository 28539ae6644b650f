/*
 * Builds each layer 2 page through MibPage, named by the caller's viewID, and turns the caller's
 * feature switches into MibPage options. Boolean flags go through opt, so a false flag adds
 * nothing and a true one adds a fixed lowercase option name. String and enum arguments are passed
 * on for MibPage to map. Most factories use the online mode; those that take a WebInterfaceMode
 * pass it on, and offline MibPage hides action buttons and read-only objects. The system page
 * alone is assembled here, from status, picture and info panels.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.deviceMgmt.dialog2.MibPage.opt;

import com.renvaza.deviceMgmt.dialog.AbstractImagePanel;
import com.renvaza.deviceMgmt.dialog.ModelPasswordPlatform;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JPanel;

/**
 * Factories of the layer 2 pages; the objects of each page are in pages.txt under its name.
 */
public class L2Dialogs
{
	/**
	 * Mode for the factories that take no mode parameter, so their pages always show actions and
	 * read-only objects.
	 */
	private static final WebInterfaceMode ONLINE = WebInterfaceMode.online;

	private L2Dialogs()
	{
	}

	/**
	 * Common case: online, no extra scalars, no version separator. The options reach MibPage
	 * unchanged, and there a null entry switches nothing on.
	 */
	private static Component page(String viewID, Object... options)
	{
		return MibPage.page(viewID, ONLINE, null, options);
	}

	/** Status panel above the picture, info panel below; withSystemSettings adds the editable system objects. */
	public static Component createSystemDialog(String viewID, SystemDeviceStatusPanel status, AbstractImagePanel image,
			SystemInfoPanel info, boolean withSystemSettings)
	{
		JPanel p = new JPanel(new BorderLayout());
		// Named with viewID, as MibPage names its own pages with their key.
		p.setName(viewID);
		p.add(status, BorderLayout.NORTH);
		// CENTER gives the device picture the space left over by the status panel above and the
		// south part below.
		p.add(image, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(info, BorderLayout.NORTH);
		// A MibPage reads the agent as soon as it is built, so the system settings page is created
		// only when it is wanted.
		if(withSystemSettings)
			south.add(MibPage.page("system", ONLINE, null), BorderLayout.CENTER);
		p.add(south, BorderLayout.SOUTH);
		return p;
	}

	public static Component createTechnicalSupportDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createQosPriorityGlobalSoHoDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createQosPriorityPortDialog(String viewID, SwitchFamily family, ProductVersion version,
			SwitchSpeed speed, WebInterfaceMode mode)
	{
		// MibPage lowercases each enum's constant name into an option, so family, version and
		// speed each pick page objects by their value. A constant named UNSET adds no option.
		return MibPage.page(viewID, mode, null, family, version, speed);
	}

	public static Component createQosPriorityVlanMappingDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createQosPriorityDSCPDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createCLIDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createACDDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createSelfTestDialog(String viewID, WebInterfaceMode mode)
	{
		return MibPage.page(viewID, mode, null);
	}

	public static Component createServiceModeDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createPasswordDialog(String viewID, ModelPasswordPlatform platform, boolean withEncryption)
	{
		// The platform's password objects are added as extra scalars after the page's own; the
		// encryption objects appear only when withEncryption is true.
		return MibPage.page(viewID, ONLINE, platform.getPasswordObjects(), opt(withEncryption, "encryption"));
	}

	public static Component createPortSecurityDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createLLDPDialog(String viewID, boolean withNotification, boolean withRemoteDescription)
	{
		return page(viewID, opt(withNotification, "notification"), opt(withRemoteDescription, "remotedescription"));
	}

	public static Component createTimeGlobalDialog(String viewID, boolean withPtpTime)
	{
		return page(viewID, opt(withPtpTime, "ptp"));
	}

	public static Component createSNTPDialog(String viewID, String vlanOption)
	{
		// A string option such as "withX" is lowercased and stripped to option "x"; "withoutX" or
		// null switches nothing on.
		return page(viewID, vlanOption);
	}

	public static Component createSystemInfo(String viewID)
	{
		return page(viewID);
	}

	public static Component createStpGlobalDialog(String viewID, boolean noMSTP)
	{
		// The flag is inverted here: the mstp option is set when noMSTP is false, the same option
		// createStpPortDialog sets for withMSTP true.
		return page(viewID, opt(!noMSTP, "mstp"));
	}

	public static Component createStpPortDialog(String viewID, boolean withMSTP)
	{
		return page(viewID, opt(withMSTP, "mstp"));
	}

	public static Component createBroadcastLimiterNGDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createBridgeBasicDialog(String viewID, SwitchFamily family)
	{
		// The family enum becomes its lowercase constant name as the option.
		return page(viewID, family);
	}

	public static Component createVlanGlobalDialog(String viewID, String gvrpOption, String doubleTaggingOption)
	{
		return page(viewID, gvrpOption, doubleTaggingOption);
	}

	public static Component createVlanPortDialog(String viewID, String gvrpOption, String doubleTaggingOption)
	{
		return page(viewID, gvrpOption, doubleTaggingOption);
	}

	public static Component createStaticAddressTableDialog(String viewID, boolean withMulticast, boolean withAgingTime)
	{
		// Each flag maps to its own option, so any mix of multicast and aging time objects can be
		// shown.
		return page(viewID, opt(withMulticast, "multicast"), opt(withAgingTime, "agingtime"));
	}

	public static Component createRebootDialog(String viewID, boolean withDelay)
	{
		return page(viewID, opt(withDelay, "delay"));
	}

	public static Component createPortUtilizationDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createPortStatisticDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createPortConfigDialog(String viewID, String crossingOption, String flowControlOption)
	{
		return page(viewID, crossingOption, flowControlOption);
	}

	public static Component createAuthenticationDialog(String viewID, String sshOption, WebInterfaceMode mode)
	{
		return MibPage.page(viewID, mode, null, sshOption);
	}

	/** The separator joins the running version and its date in the version text. */
	public static Component createSoftwareDialog(String viewID, boolean withTftpUpdate, boolean withToggle,
			boolean withHttpUpdate, String separator)
	{
		// Built with the constructor because only it takes a separator; page() passes an empty
		// one, which would join the version parts with a single blank.
		return new MibPage(viewID, ONLINE, separator, null, opt(withTftpUpdate, "tftp"), opt(withToggle, "toggle"),
				opt(withHttpUpdate, "http"));
	}

	public static Component createPortMirrorDialog(String viewID, SwitchFamily family, ProductVersion version)
	{
		return page(viewID, family, version);
	}

	public static Component createNetworkDialog(String viewID, String vlanOption, WebInterfaceMode mode)
	{
		return MibPage.page(viewID, mode, null, vlanOption);
	}

	public static Component createConfigurationDialog(String viewID, boolean withOcfUpload, boolean withTftp,
			boolean withACA, boolean withFactoryReset, boolean withScript)
	{
		// For example, withTftp true and the rest false gives options null, "tftp", null, null,
		// null, so only the unconditional objects and those marked ?tftp are kept.
		return page(viewID, opt(withOcfUpload, "ocfupload"), opt(withTftp, "tftp"), opt(withACA, "aca"),
				opt(withFactoryReset, "factoryreset"), opt(withScript, "script"));
	}

	public static Component createTrapDialog(String viewID, String portSecurityOption, WebInterfaceMode mode)
	{
		return MibPage.page(viewID, mode, null, portSecurityOption);
	}

	public static Component createV1SNMPAccess(String viewID, WebInterfaceMode mode)
	{
		return MibPage.page(viewID, mode, null);
	}

	public static Component createRingRedundanceDialog(String viewID, boolean withMRP, boolean withRing,
			boolean withARC, boolean withRingPorts, boolean withFastMRP)
	{
		// As with the configuration page, each true flag keeps the objects marked with its option
		// and hides those marked with its negation.
		return page(viewID, opt(withMRP, "mrp"), opt(withRing, "ring"), opt(withARC, "arc"),
				opt(withRingPorts, "ringports"), opt(withFastMRP, "fastmrp"));
	}

	public static Component createRingCouplingDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createSFPDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createSwitchDumpDialog(String viewID)
	{
		return page(viewID);
	}

	/** The sense objects are the events that switch the signal contact, shown after the page's own objects. */
	public static Component createRelayStateDialog(String viewID, String[] senseObjects, WebInterfaceMode mode)
	{
		// The sense objects become extra scalars; a null array adds none.
		return MibPage.page(viewID, mode, senseObjects);
	}

	public static Component createDeviceStateDialog(String viewID, String[] senseObjects, WebInterfaceMode mode)
	{
		return MibPage.page(viewID, mode, senseObjects);
	}

	public static Component createSysLogDialog(String viewID, WebInterfaceMode mode)
	{
		return MibPage.page(viewID, mode, null);
	}

	public static Component createIGMPDialog(String viewID)
	{
		return page(viewID);
	}

	public static Component createSystemInformation(String viewID)
	{
		return page(viewID);
	}

	public static Component createEventLog(String viewID)
	{
		return page(viewID);
	}

	public static Component createDIPSwitchDialog(String viewID, String deviceType)
	{
		// The device type string is lowercased and used as an option, so its value picks the DIP
		// switch objects.
		return page(viewID, deviceType);
	}

	public static Component createModuleManagementDialog(String viewID)
	{
		return page(viewID);
	}
}
