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

	public String getName() {
		return this.name;
	}

	public String getModule() {
		return this.module;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ObjectName && ((ObjectName) obj).name.equals(this.name)
				&& ((ObjectName) obj).module.equals(this.module);
	}

	@Override
	public int hashCode() {
		return this.name.hashCode() * 31 + this.module.hashCode();
	}

	@Override
	public String toString() {
		return this.module + "::" + this.name;
	}
}
