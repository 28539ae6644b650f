package com.renvaza.network.mib;

/**
 * The name of a MIB object or type together with the MIB module that defines it.
 */
public class ObjectName {
	private final String name;
	private final String module;

	public ObjectName(String name, String module) {
		this.name = name;
		this.module = module;
	}
}
