package com.renvaza.network.mib.constants;

/**
 * This class implements the <code>MAU-MIB</code>
 * for known datatypes.
 *
 */
public class MAU_MIB {

	private MAU_MIB() {

	}

	/**
	 * possible values of <code>ifMauAutoNegAdminStatus</code>
	 *
	 */
	public static abstract class IF_MAU_AUTONEG_ADMIN_STATUS {
		/**
		 * These are plain ints, while IF_MAU_MEDIA_AVAILABLE below holds boxed Integers that need
		 * equals.
		 */
		public final static int ENABLED  = 1;
		public final static int DISABLED = 2;
	}

	/**
	 * Enumeration for known media available values for optical fiber mauTypes
	 */
	public static abstract class IF_MAU_MEDIA_AVAILABLE {
		/** unknown */
		public static final Integer OTHER = new Integer(1);
		/** available */
		public static final Integer AVAILABLE = new Integer(3);
	}

}
