package com.renvaza.common.utils;

import java.util.Arrays;

/**
 * Collects the arcs of an object identifier one by one.
 */
public class OidBuffer {
	private long[] nodes = new long[16];
	private int size;

	public OidBuffer add(long node) {
		if (this.size == this.nodes.length) {
			this.nodes = Arrays.copyOf(this.nodes, this.size * 2);
		}
		this.nodes[this.size++] = node;
		return this;
	}

	public Oid getOid() {
		return new Oid(Arrays.copyOf(this.nodes, this.size));
	}
}
