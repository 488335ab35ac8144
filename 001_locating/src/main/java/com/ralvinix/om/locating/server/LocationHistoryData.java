/*
 * Collects string arrays, each paired with a date, and returns them ordered newest first. The
 * inner compareTo compares the other entry's date with its own, which reverses the natural order
 * of Date. getPpLocationData sorts the stored list in place on each call and builds a new list
 * holding the same arrays. All dates must be non-null for the sort.
 */
package com.ralvinix.om.locating.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class LocationHistoryData {
	private class LocHistoryData implements Comparable<LocHistoryData> {
		private String[] historyData;
		Date date;

		public LocHistoryData(String[] historyData, Date date) {
			setHistoryData(historyData);
			this.date = date;
		}

		public String[] getHistoryData() {
			return historyData;
		}

		private void setHistoryData(String[] historyData) {
			this.historyData = historyData;
		}

		@Override
		public int compareTo(LocHistoryData o) {

			// Reversed comparison: an entry with a later date sorts before one with an earlier
			// date.
			return o.date.compareTo(date);
		}

	}

	private ArrayList<LocHistoryData> ppLocationData = new ArrayList<LocHistoryData>();

	public ArrayList<String[]> getPpLocationData() {
		ArrayList<String[]> retLocationData = new ArrayList<String[]>();
		Collections.sort(ppLocationData);

		for (LocHistoryData d : ppLocationData) {
			retLocationData.add(d.getHistoryData());
		}

		return retLocationData;
	}

	public void add(String[] pp_location_array, Date date) {
		ppLocationData.add(new LocHistoryData(pp_location_array, date));
	}

}
