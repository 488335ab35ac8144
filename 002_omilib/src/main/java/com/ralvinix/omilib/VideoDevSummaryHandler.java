/*
 * Keeps a running copy of the video device summary counters reported in OMI messages and hands
 * copies of it to registered listeners. The constructor passes SummaryHandler the
 * GetVideoDevSummary request, its response, the EventVideoDevSummary element and the two event
 * types. initSummary creates or zeroes the summary and notifies listeners. processSummary copies
 * each counter present in a message into the summary and reports whether any value changed.
 * GenerateSummaryNotification gives every non-null listener one shared clone, so a listener that
 * edits it changes what later listeners see but not the held summary.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class VideoDevSummaryHandler extends SummaryHandler {
	/**
	 * Event types handed to the superclass constructor together with the request, response and
	 * event element ids.
	 */
	private static final OmiMessage.EventType eventType[] = {
		OmiMessage.EventType.VideoDevSumCnf,
		OmiMessage.EventType.VideoDevSumState,
	};
	
	/**
	 * Plain counter holder; clone copies every field, so the copy is detached from the handler's
	 * own instance.
	 */
	public static class VideoDevSummaryClass {
		public int nRecords = 0;
		public int idFirst = 0;
		public int enabledNum = 0;
		public int stateUnpluggedNum = 0;
		public int stateInactiveNum = 0;
		public int stateActiveNum = 0;
		public int stateFailedNum = 0;
		
		public void clear() {
			nRecords = 0;
			idFirst = 0;
			enabledNum = 0;
			stateUnpluggedNum = 0;
			stateInactiveNum = 0;
			stateActiveNum = 0;
			stateFailedNum = 0;
		}
		
		public VideoDevSummaryClass clone() {
			VideoDevSummaryClass vdsc = new VideoDevSummaryClass();
			vdsc.nRecords = nRecords;
			vdsc.idFirst = idFirst;
			vdsc.enabledNum = enabledNum;
			vdsc.stateUnpluggedNum = stateUnpluggedNum;
			vdsc.stateInactiveNum = stateInactiveNum;
			vdsc.stateActiveNum = stateActiveNum;
			vdsc.stateFailedNum = stateFailedNum;
			return vdsc;
		}
	}
	
	public interface VideoDevSummaryNotificationInterface {
		public void processVideoDevSummaryNotification(VideoDevSummaryClass vdsc); // summary of the video device information
		public void processVideoDevSummaryErrorNotification(OmiMessage msg);
	}

	/**
	 * Stays null until initSummary or getSummary creates it; processSummary and
	 * GenerateSummaryNotification dereference it without a check, so one of those must run first.
	 */
	private VideoDevSummaryClass summary = null;
	private LinkedList<VideoDevSummaryNotificationInterface> listenerList = new LinkedList<VideoDevSummaryNotificationInterface>();
	/**
	 * The list accepts duplicates and null; a duplicate is notified once per entry, null entries
	 * are skipped when notifying, and deregistering removes only the first matching entry.
	 */
	public void registerVideoDevSummaryNotificationListener(VideoDevSummaryNotificationInterface vdsni) {
		listenerList.add(vdsni);
	}
	public void deregisterVideoDevSummaryNotificationListener(VideoDevSummaryNotificationInterface vdsni) {
		listenerList.remove(vdsni);
	}
	
	public VideoDevSummaryHandler(OmiManagement management) {
		super(management, OmiMessage.elemIds.GetVideoDevSummary, OmiMessage.elemIds.GetVideoDevSummaryResp, OmiMessage.elemIds.EventVideoDevSummary, eventType);
	}

	protected void initSummary() {
		if(summary == null) {
			summary = new VideoDevSummaryClass();
		} else {
			summary.clear();
		}
		GenerateSummaryNotification();
	}

	/**
	 * Creates a zeroed summary on first use, so this never returns null, and returns a copy so
	 * callers cannot change the held counters.
	 */
	public VideoDevSummaryClass getSummary() {
		if(summary == null) {
			summary = new VideoDevSummaryClass();
		}
		return summary.clone();
	}

	/**
	 * Attributes missing from the message leave their counters untouched. Example: held enabledNum
	 * 2 and a message with only enabledNum=3 sets it to 3 and returns true; a second identical
	 * message returns false.
	 */
	protected boolean processSummary(OmiMessage summaryMsg) {
		boolean changed = false;
		Integer intVal;
			
		if ((intVal=summaryMsg.getAttribValIntNotMandatory(OmiMessage.VideoDevSummaryType.nRecords.name())) != null) {
			if(summary.nRecords != intVal) {
				summary.nRecords = intVal;
				changed = true;
			}
		}
		if ((intVal=summaryMsg.getAttribValIntNotMandatory(OmiMessage.VideoDevSummaryType.idFirst.name())) != null) {
			if(summary.idFirst != intVal) {
				summary.idFirst=intVal;
				changed = true;
			}
		}
		if ((intVal=summaryMsg.getAttribValIntNotMandatory(OmiMessage.VideoDevSummaryType.enabledNum.name())) != null) {
			if(summary.enabledNum != intVal) {
				summary.enabledNum = intVal;
				changed = true;
			}
		}
		if ((intVal=summaryMsg.getAttribValIntNotMandatory(OmiMessage.VideoDevSummaryType.stateActiveNum.name())) != null) {
			if(summary.stateActiveNum != intVal) {
				summary.stateActiveNum = intVal;
				changed = true;
			}
		}
		if ((intVal=summaryMsg.getAttribValIntNotMandatory(OmiMessage.VideoDevSummaryType.stateUnpluggedNum.name())) != null) {
			if(summary.stateUnpluggedNum != intVal) {
				summary.stateUnpluggedNum = intVal;
				changed = true;
			}
		}
		if ((intVal=summaryMsg.getAttribValIntNotMandatory(OmiMessage.VideoDevSummaryType.stateInactiveNum.name())) != null) {
			if(summary.stateInactiveNum != intVal) {
				summary.stateInactiveNum = intVal;
				changed = true;
			}
		}
		if ((intVal=summaryMsg.getAttribValIntNotMandatory(OmiMessage.VideoDevSummaryType.stateFailedNum.name())) != null) {
			if(summary.stateFailedNum != intVal) {
				summary.stateFailedNum = intVal;
				changed = true;
			}
		}
	
		return changed;
	}

	protected void GenerateSummaryNotification() {
		// With no listeners, the call only logs and skips cloning the summary.
		if(listenerList.size() == 0) {
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating video dev summary notification: No listener");
			return;
		}
		// listeners get a copy of the summary
		VideoDevSummaryClass vdsc = summary.clone();
		for (VideoDevSummaryNotificationInterface vdsni : listenerList) {
			if(vdsni != null)
				vdsni.processVideoDevSummaryNotification(vdsc);
		}
	}
	
	/**
	 * Unlike the summary path, listeners receive the message object itself rather than a copy.
	 */
	protected void GenerateSummaryErrorNotification(OmiMessage msg) {
		if(listenerList.size() == 0) {
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating video dev summary error notification: No listener");
			return;
		}
		for (VideoDevSummaryNotificationInterface vdsni : listenerList) {
			if(vdsni != null)
				vdsni.processVideoDevSummaryErrorNotification(msg);
		}		
	}
}
