/*
 * Turns a view ID string from the web interface into an AWT component by testing it against a
 * fixed set of IDs and delegating to the matching dialog factory or panel constructor. Many IDs
 * carry a suffix such as .SoHo or .without_gvrp, or an o_ prefix; the branch drops these and
 * passes a base name to the factory, turning the variant into option arguments such as
 * WebInterfaceMode.offline, a SwitchFamily value or an OfflineDialogs builder. Plain section IDs
 * such as vlan, ptp or diagnosis get a DialogTextPanel named after the ID. An unknown ID yields
 * null, while any exception raised while building reaches the caller as a RuntimeException. No
 * state is kept between calls.
 */
package com.renvaza.products.apps.miceL2E;

import com.renvaza.deviceMgmt.dialog.AboutDialog;
import com.renvaza.deviceMgmt.dialog.MICEImagePanel;
import com.renvaza.deviceMgmt.dialog.ModelPasswordPlatform;
import com.renvaza.deviceMgmt.dialog2.DHCPDialogs;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.deviceMgmt.dialog2.IndustrialProtocolDialogs;
import com.renvaza.deviceMgmt.dialog2.L2Dialogs;
import com.renvaza.deviceMgmt.dialog2.OfflineDialogs;
import com.renvaza.deviceMgmt.dialog2.PTPDialogs;
import com.renvaza.deviceMgmt.dialog2.PoEDialogs;
import com.renvaza.deviceMgmt.dialog2.SystemDeviceStatusPanel;
import com.renvaza.deviceMgmt.dialog2.SystemInfoPanel;
import com.renvaza.deviceMgmt.dialog2.VlanDialogs;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 *  view instance/component factory.
 */
public class ResourceView implements ViewResource
{
	/**
	 * get gui instance/component for the selected viewID.
	 * @see com.renvaza.deviceMgmt.products.WebIf.ViewResource#getView(java.lang.String)
	 */
	@Override
	public Component getView(String viewID)
	{
	// Has no initializer; the compiler accepts the return at the end only because every branch
	// below either assigns it or returns null directly, so any new branch must do one of the two
	// or the class will not compile.
	Component component;
	// The try covers the whole chain, so a NullPointerException from calling equals on a null
	// viewID is caught here too and surfaces as a RuntimeException rather than a null result.
	// Checked exceptions thrown by any factory or constructor are caught as well, which lets
	// getView be declared without a throws clause.
	try
	{
		// Each test is an exact, case-sensitive equals, so an ID takes the first branch that
		// spells it out, and a duplicate added lower down would never run. Example:
		// qosPriorityPort.SoHo and o_qosPriorityPort.SoHo both call createQosPriorityPortDialog
		// with base name qosPriorityPort and SwitchFamily.Prestera_SOHO, differing only in
		// WebInterfaceMode.online versus offline. Not every o_ ID has its own offline builder:
		// o_index builds the same DialogTextPanel as index, o_technicalSupport gets a
		// DialogTextPanel instead of the technical support dialog, and about and o_about share one
		// AboutDialog branch.
		if(viewID.equals("technicalSupport"))
          component = L2Dialogs.createTechnicalSupportDialog(viewID); //viewID = "technicalSupport"
		else if(viewID.equals("o_system"))
		  component = OfflineDialogs.createSystemOfflineDialog("system");
		else if(viewID.equals("qosPriority"))
            component = new DialogTextPanel("qosPriority");
		else if(viewID.equals("qosPriorityGlobal.SoHo"))
            component = L2Dialogs.createQosPriorityGlobalSoHoDialog("qosPriorityGlobal");
		else if(viewID.equals("qosPriorityPort.SoHo"))
		    component = L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.unset, WebInterfaceMode.online);
		else if(viewID.equals("o_qosPriorityPort.SoHo"))
          component = L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.unset, WebInterfaceMode.offline);
		else if(viewID.equals("qosPriorityVlanMapping"))
            component = L2Dialogs.createQosPriorityVlanMappingDialog(viewID);
		else if(viewID.equals("qosPriorityDSCP"))
            component = L2Dialogs.createQosPriorityDSCPDialog(viewID);
		else if(viewID.equals("powerOverEthernet.without_priority"))
			component = PoEDialogs.createPoEDialog("powerOverEthernet", "powerOverEthernet", new Boolean(false));
		else if(viewID.equals("cli"))
		    component = L2Dialogs.createCLIDialog(viewID);
		else if(viewID.equals("industrialProtocols"))
			component = new DialogTextPanel("industrialProtocols");
		else if(viewID.equals("ethernetIPProtocol"))
			component = IndustrialProtocolDialogs.createEthernetIPDialog(viewID);
		else if(viewID.equals("profinetIO"))
			component = IndustrialProtocolDialogs.createProfinetIODialog(viewID);
		else if(viewID.equals("acd")) //viewID = "acd"
		    component = L2Dialogs.createACDDialog(viewID);
		else if(viewID.equals("selftest")) //viewID = "selftest"
		    component = L2Dialogs.createSelfTestDialog(viewID, WebInterfaceMode.online);
		else if(viewID.equals("servicemode")) //viewID = "servicemode"
		    component = L2Dialogs.createServiceModeDialog(viewID);
        else if(viewID.equals("mainPanel")) //viewID = "mainPanel"
			component = new DialogTextPanel("mainPanel");
        else if(viewID.equals("general")) //viewID = "general"
			component = new DialogTextPanel("general");
        else if(viewID.equals("security")) //viewID = "security"
			component = new DialogTextPanel("security");
		else if(viewID.equals("ptp")) //viewID = "ptp"
			component = new DialogTextPanel("ptp");
        else if(viewID.equals("traffic")) //viewID = "traffic"
			component = new DialogTextPanel("traffic");
        else if(viewID.equals("vlan")) //viewID = "vlan"
			component = new DialogTextPanel("vlan");
        else if(viewID.equals("redundance")) //viewID = "redundance"
			component = new DialogTextPanel("redundance");
        else if(viewID.equals("spanningTree")) //viewID = "spanningTree"
			component = new DialogTextPanel("spanningTree");
        else if(viewID.equals("diagnosis")) //viewID = "diagnosis"
			component = new DialogTextPanel("diagnosis");
        else if(viewID.equals("ports")) //viewID = "ports"
			component = new DialogTextPanel("ports");
		else if(viewID.equals("system")) //viewID =  "system"
			component = L2Dialogs.createSystemDialog(viewID, new SystemDeviceStatusPanel(false), new MICEImagePanel(), new SystemInfoPanel(), false);
		else if(viewID.equals("dhcpRelayAgent")) //viewID = "dhcpRelayAgent"
			component = new DialogTextPanel("dhcpRelayAgent");
		else if(viewID.equals("dhcpRelayAgentConfig")) //viewID = "dhcpRelayAgentConfig"
				component = DHCPDialogs.createDhcpRelayAgentConfig(viewID, "withOption82");
		else if(viewID.equals("dhcpRelayAgentServer")) //viewID = "dhcpRelayAgentServer"
			component = DHCPDialogs.createDhcpRelayAgentServer(viewID);
		else if(viewID.equals("password.withoutEncryption"))
			component = L2Dialogs.createPasswordDialog("password", new ModelPasswordPlatform(), false);
        else if(viewID.equals("portSecurity"))
            component = L2Dialogs.createPortSecurityDialog(viewID);
		else if(viewID.equals("lldp"))  //viewID = "lldp"
		    component = L2Dialogs.createLLDPDialog(viewID, false, false);
		else if(viewID.equals("time")) //viewID = "time"
			component = new DialogTextPanel("time");
		else if(viewID.equals("timeGlobal"))
			component = L2Dialogs.createTimeGlobalDialog("timeGlobal", false);
		else if(viewID.equals("o_timeGlobal"))
			component = OfflineDialogs.createOfflineTimeGlobalDialog("timeGlobal");
		else if(viewID.equals("sntp"))  //viewID = "sntp"
			component = L2Dialogs.createSNTPDialog(viewID, "withVLAN");
		else if(viewID.equals("o_sntp"))
			component = OfflineDialogs.createOfflineSNTPDialog("sntp");
		else if(viewID.equals("systemInfo")) //viewID = "systemInfo"
            component = L2Dialogs.createSystemInfo(viewID);
		else if(viewID.equals("o_spanningTreeGlobal"))
			component = OfflineDialogs.createOfflineStpGlobalDialog("spanningTreeGlobal");
		else if(viewID.equals("spanningTreeGlobal.noMSTP"))
			component = L2Dialogs.createStpGlobalDialog("spanningTreeGlobal", true);
		else if(viewID.equals("spanningTreePort")) //viewID = "spanningTreePort"
			component = L2Dialogs.createStpPortDialog(viewID, false);
		else if(viewID.equals("broadcastLimiter.NG"))
			component = L2Dialogs.createBroadcastLimiterNGDialog("broadcastLimiter");
		else if(viewID.equals("o_technicalSupport"))
			component = new DialogTextPanel("technicalSupport");
		else if(viewID.equals("programHelp"))
			component =  new DialogTextPanel("programHelp");
		else if(viewID.equals("index"))
			component = new DialogTextPanel("index");
		else if(viewID.equals("o_index"))
			component = new DialogTextPanel("index");
		else if(viewID.equals("about") || viewID.equals("o_about")) //viewID = "about"
			component =  new AboutDialog();
		else if(viewID.equals("bridgeBasic"))
			component = L2Dialogs.createBridgeBasicDialog("bridgeBasic", SwitchFamily.Prestera_SOHO);
		else if(viewID.equals("vlanGlobal.without_gvrp")) 
        {
            // The .without_gvrp suffix is not passed on; the factory receives the base name
            // vlanGlobal plus two option strings, one for the form without GVRP and one for the
            // double VLAN tagging setting. The o_vlanGlobal branch below builds its form through
            // OfflineDialogs and passes only the GVRP option. The vlanPort branches further down
            // follow the same pattern with their own option strings.
            component = L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withoutGVRP", "withOutDoubleVlanTagging");
        }
		else if(viewID.equals("o_vlanGlobal")) 
		{
			// The offline form is built by OfflineDialogs, without GVRP like the online branch above.
			component = OfflineDialogs.createOfflineVlanGlobalDialog("vlanGlobal", "withoutGVRP");
		}
		else if(viewID.equals("vlanStatic"))
			component = VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online);
		else if(viewID.equals("o_vlanStatic"))
			component = VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.offline);
		else if(viewID.equals("vlanCurrent")) //viewID = "vlanCurrent"
			component = VlanDialogs.createVlanCurrentDialog(viewID);
		else if(viewID.equals("vlanPort.without_gvrp"))
			component = L2Dialogs.createVlanPortDialog("vlanPort", "withoutGVRP", "withoutDoubleVlanTagging");
		else if(viewID.equals("o_vlanPort.without_gvrp"))
			component = OfflineDialogs.createOfflineVlanPortDialog("vlanPort", "withoutGVRP");
        else if(viewID.equals("multicast"))
			component = new DialogTextPanel("multicast");
		else if(viewID.equals("staticAddressTable")) // viewID = "staticAddressTable"
			component = L2Dialogs.createStaticAddressTableDialog(viewID, true, true);
		else if(viewID.equals("reboot.withoutDelay"))
            component = L2Dialogs.createRebootDialog("reboot", false);
		else if(viewID.equals("portUtilization"))
            component = L2Dialogs.createPortUtilizationDialog(viewID);
		else if(viewID.equals("portStatistic"))
            component = L2Dialogs.createPortStatisticDialog(viewID);
		else if(viewID.equals("portConfig"))
			component = L2Dialogs.createPortConfigDialog(viewID, "withCableCrossing", "withFlowControl");
		else if(viewID.equals("authenticationWeb.withoutEncryption"))
			component = L2Dialogs.createAuthenticationDialog("authenticationWeb", "withoutSSH", WebInterfaceMode.online);
		else if(viewID.equals("o_authenticationWeb.withoutSSH"))
			component = L2Dialogs.createAuthenticationDialog("authenticationWeb", "withoutSSH", WebInterfaceMode.offline);
		else if(viewID.equals("software.withoutToggle"))
            component = L2Dialogs.createSoftwareDialog("software", true, false, false, ":");
        else if(viewID.equals("portMirroring.L2BL2E"))
			component = L2Dialogs.createPortMirrorDialog("portMirroring", SwitchFamily.unset, ProductVersion.L2B);
		else if(viewID.equals("network"))
			component = L2Dialogs.createNetworkDialog(viewID, "VLAN", WebInterfaceMode.online);
		else if(viewID.equals("o_network"))
			component = L2Dialogs.createNetworkDialog("network", "VLAN", WebInterfaceMode.offline);
		else if(viewID.equals("configuration.without_ocfupload"))
			component = L2Dialogs.createConfigurationDialog("configuration", false, true, false, true, false); //no ocfupload
		else if(viewID.equals("trap"))
			component = L2Dialogs.createTrapDialog(viewID, "withPortSec", WebInterfaceMode.online);
		else if(viewID.equals("o_trap"))
			component = L2Dialogs.createTrapDialog("trap", "withPortSec", WebInterfaceMode.offline);
		else if(viewID.equals("v1SNMPAccess"))
			component = L2Dialogs.createV1SNMPAccess(viewID, WebInterfaceMode.online);
		else if(viewID.equals("o_v1SNMPAccess"))
			component = L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.offline);
		else if(viewID.equals("hiperring.without_ARC"))
			component =  L2Dialogs.createRingRedundanceDialog("hiperring", true,  true, false, true, false);
		else if(viewID.equals("o_hiperring"))
			component = OfflineDialogs.createOfflineRingRedundanceDialog("hiperring", false, true, true, true);
		else if(viewID.equals("ringCoupling"))
			component =  L2Dialogs.createRingCouplingDialog(viewID);
		else if(viewID.equals("o_ringCoupling"))
			component = OfflineDialogs.createOfflineRingCouplingDialog("ringCoupling");
		else if(viewID.equals("sfp"))
			component = L2Dialogs.createSFPDialog(viewID);
		else if(viewID.equals("advanced"))
			component = new DialogTextPanel("advanced");
		else if(viewID.equals("report"))
			component = L2Dialogs.createSwitchDumpDialog(viewID);
		else if(viewID.equals("relayState"))
			component = L2Dialogs.createRelayStateDialog(viewID,
						new String[]{"hmSigConSensePS1State","hmSigConSensePS2State",
							"hmSigConSenseTemperature","hmSigConSenseModuleRemoval",
							"hmSigConSenseACARemoval",
							"hmSigConSenseACANotInSync","hmSigConSenseLinkFailure",
							"hmSigConSenseRedNotGuaranteed","hmSigConSenseControlLine"},
							WebInterfaceMode.online); 
		else if(viewID.equals("deviceState"))
			component = L2Dialogs.createDeviceStateDialog(viewID,
						new String[]{"hmDevMonSensePS1State","hmDevMonSensePS2State",
							"hmDevMonSenseTemperature","hmDevMonSenseModuleRemoval",
							"hmDevMonSenseACARemoval",
							"hmDevMonSenseACANotInSync","hmDevMonSenseLinkFailure",
							"hmDevMonSenseRedNotGuaranteed","hmDevMonSenseControlLine"},
							WebInterfaceMode.online);
		else if(viewID.equals("ptpglobal"))
			component = PTPDialogs.createPtpGlobalDialog(viewID);
		else if(viewID.equals("ptpv1"))
			component = new DialogTextPanel("ptpv1");
		else if(viewID.equals("ptpv2"))
			component = new DialogTextPanel("ptpv2");
		else if(viewID.equals("ptpv2tc"))
			component = new DialogTextPanel("ptpv2tc");
		else if(viewID.equals("ptpv1Global"))
			component = PTPDialogs.createPtpv1Dialog(viewID);
		else if(viewID.equals("ptpv2Global"))
			component = PTPDialogs.createPtpv2Dialog(viewID);
		else if(viewID.equals("ptpv2tcGlobal"))
			component = PTPDialogs.createPtpv2tcDialog(viewID, false);
		else if(viewID.equals("ptpv1port"))
			component = PTPDialogs.createPtpv1PortDialog(viewID);
		else if(viewID.equals("ptpv2port"))
			component = PTPDialogs.createPtpv2PortDialog(viewID);
		else if(viewID.equals("ptpv2tcport"))
			component = PTPDialogs.createPtpv2tcPortDialog(viewID);
		else if(viewID.equals("syslog"))
			component = L2Dialogs.createSysLogDialog(viewID, WebInterfaceMode.online);
		else if(viewID.equals("igmp"))
			component = L2Dialogs.createIGMPDialog(viewID);
		else if(viewID.equals("o_igmp"))
			component = OfflineDialogs.createOfflineIGMPDialog("igmp");
		else if(viewID.equals("systemInformation"))
			component = L2Dialogs.createSystemInformation(viewID);
		else if(viewID.equals("eventLog"))
			component = L2Dialogs.createEventLog(viewID);
		else if(viewID.equals("dipSwitch.mice"))
			component = L2Dialogs.createDIPSwitchDialog("dipSwitch", "mice");
		else if(viewID.equals("moduleManagement"))
		  component = L2Dialogs.createModuleManagementDialog(viewID);
        else
		  return null;  //end ifs
	}
	catch(Exception e)
	{
      // The original exception is kept as the cause, so the stack trace still shows which factory
      // or constructor failed. A failure while building, or a null viewID, therefore throws,
      // whereas an ID that matches no branch returns null without throwing, so callers must handle
      // both outcomes.
      throw new RuntimeException(e);
	}
	// Reached only after a matching branch assigned component; the value is whatever the factory
	// or constructor returned. Nothing is cached, so calling getView twice with the same ID calls
	// the factory twice.
	return component;
	} //end getview
	
}
