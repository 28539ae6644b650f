package com.renvaza.deviceMgmt;

/**
 * Layout questions about a product type code (see HmProductConstants).
 */
public final class HmProduct implements HmProductConstants {

	private HmProduct() {
	}

	public static boolean has2Modules(int type) {
		return type == PRODUCT_MICE_2;
	}

	public static boolean has3Modules(int type) {
		return type == PRODUCT_MICE_3;
	}

	public static boolean has6Modules(int type) {
		return type == PRODUCT_MICE_6 || type == PRODUCT_MICE_6_GIGA;
	}

	public static boolean has7Modules(int type) {
		return type == PRODUCT_MICE_7;
	}

	/** A giga module sits in slot 1, left of the main unit. */
	public static boolean hasGigaModule(int type) {
		return type == PRODUCT_MICE_6_GIGA;
	}

	/** Number of module slots, 0 for an unknown type. */
	public static int getModuleCapacity(int type) {
		if (has2Modules(type)) {
			return 2;
		} else if (has3Modules(type)) {
			return 3;
		} else if (has6Modules(type)) {
			return 6;
		} else if (has7Modules(type)) {
			return 7;
		}
		return 0;
	}
}
