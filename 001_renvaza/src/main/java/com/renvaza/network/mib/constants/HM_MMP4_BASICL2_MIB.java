/*
 * Groups named integer codes, one nested holder class per setting, and callers read the static
 * fields directly because no methods tie them together. Most holders store boxed Integer objects
 * made with new Integer, while the forwarding-state holder stores primitive int constants.
 */
package com.renvaza.network.mib.constants;

@SuppressWarnings("javadoc")
public class HM_MMP4_BASICL2_MIB {
	
	/**
	 * Private, so the outer class acts only as a namespace for the nested holders.
	 */
	private HM_MMP4_BASICL2_MIB() {
		
	}
	
	/**
	 * Each field is its own Integer object, so match received values with equals or intValue,
	 * since == compares object identity and not the value.
	 */
	public static abstract class HM_AGENT_PORT_AUTO_NET_ADMIN_STATUS {
		public static final Integer ENABLE = new Integer(1);
		public static final Integer DISABLE = new Integer(2);
	}

	public static abstract class HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE {
		public static final Integer STATIC = new Integer(1);
		public static final Integer GMRP = new Integer(2);
		public static final Integer IGMP = new Integer(3);
		public static final Integer MSD = new Integer(4);
	}

	public static abstract class HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE {
		public static final Integer ENABLE = new Integer(1);
		public static final Integer DISABLE = new Integer(2);
	}

	/**
	 * Plain int constants, unlike the other holders, so they can serve as case labels in a switch.
	 */
	public static abstract class HM_AGENT_STP_MST_PORT_FORWARDING_STATE {
		public static final int DISCARDING = 1;
		public static final int LEARNING = 2;
		public static final int FORWARDING = 3;
		public static final int DISABLED = 4;
		public static final int MANUAL_FWD = 5;
		public static final int NOT_PARTICIPATE = 6;
	}

	public static abstract class HM_AGENT_COS_QUEUE_SCHEDULER_TYPE {
		public static final Integer STRICT = new Integer(1);
		public static final Integer WEIGHTED = new Integer(2);
	}

	public static abstract class HM_AGENT_CABLE_TESTER_STATUS {
		public static final Integer ACTIVE = new Integer(1);
		public static final Integer SUCCESS = new Integer(2);
		public static final Integer FAILURE = new Integer(3);
		public static final Integer UNINITIALIZED = new Integer(4);
	}

	public static abstract class HM_AGENT_CABLE_TESTER_CABLE_STATUS {
		public static final Integer NORMAL = new Integer(1);
		public static final Integer OPEN = new Integer(2);
		public static final Integer SHORT = new Integer(3);
		public static final Integer UNKNOWN = new Integer(4);
	}

}
