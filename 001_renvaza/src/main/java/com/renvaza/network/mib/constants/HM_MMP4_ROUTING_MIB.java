/*
 * Groups named integer codes for routing settings into nested abstract holder classes, and the
 * private constructor keeps the outer class from being instantiated. Every value is a boxed
 * Integer created with new Integer, so each field is a separate object and matching must use
 * equals or intValue rather than ==.
 */
package com.renvaza.network.mib.constants;

@SuppressWarnings("javadoc")
public class HM_MMP4_ROUTING_MIB {
	
	private HM_MMP4_ROUTING_MIB() {
		
	}
	
	public static abstract class HM_AGENT_SWITCH_IP_ROUTING_MODE {
		public static final Integer ENABLE = new Integer(1);
		public static final Integer DISABLE = new Integer(2);
	}

	/**
	 * ENABLE and DISABLE repeat the same 1 and 2 across the mode holders, so a bare value does not
	 * show which setting it belongs to.
	 */
	public static abstract class HM_AGENT_SWITCH_IP_INTERFACE_ROUTING_MODE {
		public static final Integer ENABLE = new Integer(1);
		public static final Integer DISABLE = new Integer(2);
	}

	public static abstract class HM_AGENT_SWITCH_IP_INTERFACE_PROXY_ARP_MODE {
		public static final Integer ENABLE = new Integer(1);
		public static final Integer DISABLE = new Integer(2);
	}

	public static abstract class HM_AGENT_SWITCH_IP_INTERFACE_NETDIRECTEDBC_MODE {
		public static final Integer ENABLE = new Integer(1);
		public static final Integer DISABLE = new Integer(2);
	}

	public static abstract class HM_AGENT_RIP2_INTERFACE_AUTH_TYPE {
		public static final Integer NO_AUTHENTIFICATION = new Integer(1);
		public static final Integer SIMPLE_PASSWORD = new Integer(2);
		public static final Integer MD5 = new Integer(3);
	}

	/**
	 * Codes run from 1 to 4 with DO_NOT_SEND at 1, so no entry maps to 0.
	 */
	public static abstract class HM_AGENT_RIP2_INTERFACE_SEND_VERSION {
		public static final Integer DO_NOT_SEND = new Integer(1);
		public static final Integer RIP_VERSION1 = new Integer(2);
		public static final Integer RIP1_COMPATIBLE = new Integer(3);
		public static final Integer RIP_VERSION2 = new Integer(4);
	}

	/**
	 * The five redistribution-match holders share the codes 1, 2 and 3, and Integer.equals
	 * compares only the int value, so TRUE from one holder also equals TRUE from any other.
	 */
	public static abstract class HM_AGENT_RIP_ROUTE_REDIST_MATCH_INTERNAL {
		public static final Integer TRUE = new Integer(1);
		public static final Integer FALSE = new Integer(2);
		public static final Integer NOT_APPLICABLE = new Integer(3);
	}

	public static abstract class HM_AGENT_RIP_ROUTE_REDIST_MATCH_EXTERNAL1 {
		public static final Integer TRUE = new Integer(1);
		public static final Integer FALSE = new Integer(2);
		public static final Integer NOT_APPLICABLE = new Integer(3);
	}

	public static abstract class HM_AGENT_RIP_ROUTE_REDIST_MATCH_EXTERNAL2 {
		public static final Integer TRUE = new Integer(1);
		public static final Integer FALSE = new Integer(2);
		public static final Integer NOT_APPLICABLE = new Integer(3);
	}

	public static abstract class HM_AGENT_RIP_ROUTE_REDIST_MATCH_NSSA_EXTERNAL1 {
		public static final Integer TRUE = new Integer(1);
		public static final Integer FALSE = new Integer(2);
		public static final Integer NOT_APPLICABLE = new Integer(3);
	}

	public static abstract class HM_AGENT_RIP_ROUTE_REDIST_MATCH_NSSA_EXTERNAL2 {
		public static final Integer TRUE = new Integer(1);
		public static final Integer FALSE = new Integer(2);
		public static final Integer NOT_APPLICABLE = new Integer(3);
	}

}
