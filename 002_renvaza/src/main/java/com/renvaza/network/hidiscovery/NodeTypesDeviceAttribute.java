/*
 * Holds node type numbers, cloned in and out so no caller shares the stored array.
 */
package com.renvaza.network.hidiscovery;

public class NodeTypesDeviceAttribute extends DeviceAttribute {
	private final int[] nodeTypes;

	public NodeTypesDeviceAttribute(int[] nodeTypes) {
		this.nodeTypes = nodeTypes.clone();
	}

	public int[] getNodeTypes() {
		return nodeTypes.clone();
	}
}
