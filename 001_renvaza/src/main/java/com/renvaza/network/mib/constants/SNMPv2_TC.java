/*
 * Names SNMPv2-TC types as ObjectName values, each built from a type name plus the shared MIB name
 * string. It also groups their enumerated codes into nested holders of boxed Integer fields
 * created with new Integer.
 */
package com.renvaza.network.mib.constants;

import com.renvaza.network.mib.ObjectName;

/**
 * This class implements the <code>SNMPv2_TC</code>
 * for known datatypes.
 *
 */
public abstract class SNMPv2_TC {
	/**
	 * All three ObjectName fields below pass this same string, so they all carry one MIB name.
	 */
	private static final String MIBNAME = "SNMPv2-TC";

    private SNMPv2_TC() {
	
    }
    
    public static final ObjectName ROW_STATUS = new ObjectName("RowStatus", MIBNAME);
    public static final ObjectName TEST_AND_INCR = new ObjectName("TestAndIncr", MIBNAME);
    public static final ObjectName TRUTH_VALUE = new ObjectName("TruthValue", MIBNAME);
    
    public static abstract class RowStatus {
        public static final Integer ACTIVE = new Integer(1);
        public static final Integer NOT_IN_SERVICE = new Integer(2);
        public static final Integer NOT_READY = new Integer(3);
        public static final Integer CREATE_AND_GO = new Integer(4);
        public static final Integer CREATE_AND_WAIT = new Integer(5);
        public static final Integer DESTROY = new Integer(6);
    }
    
    public static abstract class StorageType {
    	public static final Integer OTHER = new Integer(1);
    	public static final Integer VOLATILE = new Integer(2);
    	public static final Integer NON_VOLATILE = new Integer(3);
    	public static final Integer PERMANENT = new Integer(4);
        public static final Integer READ_ONLY = new Integer(5);
    }
    
    /**
     * TRUE is 1 and FALSE is 2, so a Java boolean cannot be written directly and 0 matches
     * neither.
     */
    public static abstract class TruthValue {
        public static final Integer TRUE = new Integer(1);
        public static final Integer FALSE = new Integer(2);
    }
}
