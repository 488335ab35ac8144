/*
 * Wraps a string array so rows sort lexicographically by the element at index 6.
 */
package com.ralvinix.om.locating.server;

public class PPTableData implements Comparable<PPTableData> {
	String[] data;
	
	PPTableData(String[] dt)
	{
		data = dt;
	}

	@Override
	public int compareTo(PPTableData o) {
		return this.data[6].compareTo(o.data[6]);
	}
}
