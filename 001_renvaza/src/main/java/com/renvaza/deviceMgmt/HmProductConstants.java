package com.renvaza.deviceMgmt;

/**
 * Product type codes as the device reports them in hmSysProductType.
 */
public interface HmProductConstants {
	/** MICE with 2 module slots */
	int PRODUCT_MICE_2 = 1;
	/** MICE with 3 module slots */
	int PRODUCT_MICE_3 = 2;
	/** MICE with 6 module slots */
	int PRODUCT_MICE_6 = 3;
	/** MICE with 7 module slots */
	int PRODUCT_MICE_7 = 4;
	/** MICE with 6 module slots, slot 1 a giga module left of the main unit */
	int PRODUCT_MICE_6_GIGA = 5;
}
