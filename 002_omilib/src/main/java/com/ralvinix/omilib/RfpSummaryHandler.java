/*
 * Holds the RFP summary counters read from OmiMessage attributes and hands copies of them to
 * registered listeners. The constructor gives SummaryHandler the element ids and event type for
 * RFP summaries. initSummary creates or zeroes the counters and announces them, and processSummary
 * copies the counters that a message carries and reports whether any value changed. The two
 * Generate methods pass either a counter snapshot or an error message to each listener. Listeners
 * and getRfpSummary callers only ever receive clones, so the handler's own counters cannot be
 * changed from outside.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class RfpSummaryHandler extends SummaryHandler {
	/**
	 * Listener callbacks: one receives a counter snapshot, the other receives the message that
	 * reported a summary error.
	 */
	public interface RfpSummaryNotificationInterface {
		public void processRfpSummaryNotification(RfpSummaryClass rfpSummary);
		public void processRfpSummaryErrorNotification(OmiMessage summaryErrorMessage);	
	}
	
	public static class RfpSummaryClass{
		public int nRFPs = 0;
		public int idFirst = 0;
		public int nConnected = 0;
		public int nWrongBranded = 0;
		public int nWrongStandby = 0;
		public int nWrongSWVersion = 0;
		public int nNewSWAvailable = 0;
		public int nAdvancedFeatError = 0;
		public int nNoEncryption = 0;
		public int nDECTActivated = 0;
		public int nDECTRunning = 0;
		public int nWLANActivated = 0;
		public int nWLANRunning = 0;
		public int nUsedDECTClusters = 0;
		public int nUsedPagingAreas = 0;
		public int nUsedWLANProfiles = 0;
		public int nUsbOverloads = 0;
		
		/**
		 * Zeroes every field in place, so existing references to this instance see the reset.
		 */
		public void clear(){
			nRFPs = 0;
			idFirst = 0;
			nConnected = 0;
			nWrongBranded = 0;
			nWrongStandby = 0;
			nWrongSWVersion = 0;
			nNewSWAvailable = 0;
			nAdvancedFeatError = 0;
			nNoEncryption = 0;
			nDECTActivated = 0;
			nDECTRunning = 0;
			nWLANActivated = 0;
			nWLANRunning = 0;
			nUsedDECTClusters = 0;
			nUsedPagingAreas = 0;
			nUsedWLANProfiles = 0;
			nUsbOverloads = 0;
		}
		
		/**
		 * Copies each field by hand into a new instance instead of using super.clone, so no
		 * Cloneable is needed. A new field must be added here and in clear, or snapshots will lose
		 * it.
		 */
		public RfpSummaryClass clone(){
			RfpSummaryClass clone = new RfpSummaryClass();
			clone.nRFPs = nRFPs;
			clone.idFirst = idFirst;
			clone.nConnected = nConnected;
			clone.nWrongBranded = nWrongBranded;
			clone.nWrongStandby = nWrongStandby;
			clone.nWrongSWVersion = nWrongSWVersion;
			clone.nNewSWAvailable = nNewSWAvailable;
			clone.nAdvancedFeatError = nAdvancedFeatError;
			clone.nNoEncryption = nNoEncryption;
			clone.nDECTActivated = nDECTActivated;
			clone.nDECTRunning = nDECTRunning;
			clone.nWLANActivated = nWLANActivated;
			clone.nWLANRunning = nWLANRunning;
			clone.nUsedDECTClusters = nUsedDECTClusters;
			clone.nUsedPagingAreas = nUsedPagingAreas;
			clone.nUsedWLANProfiles = nUsedWLANProfiles;
			clone.nUsbOverloads = nUsbOverloads;
			return clone;
		}
	}
	
	//Notification mechanism for interested updates
	private LinkedList<RfpSummaryNotificationInterface> listenerList = new LinkedList<RfpSummaryNotificationInterface>();
	/**
	 * The same listener can be added twice and is then notified twice; remove drops only one
	 * occurrence.
	 */
	public void registerRfpSummaryNotificationListener(RfpSummaryNotificationInterface changeListener){
		listenerList.add(changeListener);
	}
	public void deregisterRfpSummaryNotificationListener(RfpSummaryNotificationInterface changeListener){
		listenerList.remove(changeListener);
	}
	
	@Override
	protected void GenerateSummaryNotification(){
		if(listenerList.size() == 0)
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating Rfp summary notification: No listener");
		// One clone is shared by every listener in this round, so a listener that alters it
		// changes what later listeners see, though never the handler's counters. summary must be
		// non-null here, which initSummary ensures before it calls this method.
		RfpSummaryClass rsc = summary.clone();
		for (RfpSummaryNotificationInterface rcni : listenerList) {
			// Null entries are skipped instead of ending the loop.
			if(rcni != null)
				rcni.processRfpSummaryNotification(rsc);
		}		
	}

	@Override
	protected void GenerateSummaryErrorNotification(OmiMessage summaryErrorMessage){
		if(listenerList.size() == 0)
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating Rfp summary error notification: No listener");
		// The error message object itself is handed to each listener, without a copy.
		for (RfpSummaryNotificationInterface rcni : listenerList) {
			if(rcni != null)
				rcni.processRfpSummaryErrorNotification(summaryErrorMessage);
		}		
	}
	
	/**
	 * Stays null until initSummary or getRfpSummary creates it; processSummary uses it without a
	 * null check.
	 */
	private RfpSummaryClass summary = null;
	
	public RfpSummaryHandler(OmiManagement omiMngr) {
		super(omiMngr, 
				OmiMessage.elemIds.GetRFPSummary, 
				OmiMessage.elemIds.GetRFPSummaryResp, 
				OmiMessage.elemIds.EventRFPSummary, 
				OmiMessage.EventType.RFPSummary);
	}
	
	/**
	 * Creates a zeroed summary on first use, so a caller who asks before any initSummary gets
	 * zeros instead of null.
	 */
	public RfpSummaryClass getRfpSummary(){
		if(summary == null)
			summary = new RfpSummaryClass();
		return summary.clone();
	}

	@Override
	protected void initSummary() {
		// The counters are cleared and the zeroed values are sent to listeners at once.
		if(summary == null)
			summary = new RfpSummaryClass();
		else
			summary.clear();
		GenerateSummaryNotification();
	}

	@Override
	protected boolean processSummary(OmiMessage omiMessage) {
		// An attribute is copied only when the message carries it, so a missing attribute keeps
		// its earlier value instead of being zeroed. Example: with stored nRFPs 10 and nConnected
		// 7, a message carrying nRFPs=10 and nConnected=8 changes only nConnected and returns
		// true, while a message with none of these attributes returns false.
		boolean changed = false;
		// getAttribVal serves as the presence test; getAttribValInt is called only after it finds
		// the attribute.
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.nRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.nRFPs.name());
			if(summary.nRFPs != newVal){
				summary.nRFPs = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.idFirst.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.idFirst.name());
			if(summary.idFirst != newVal){
				summary.idFirst = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.nConnected.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.nConnected.name());
			if(summary.nConnected != newVal){
				summary.nConnected = newVal;
				changed = true;
			}
		}
		// From here on, attribute names differ from field names: wrongBrandedRFPs feeds
		// nWrongBranded, DecryptedDECTRFPs feeds nNoEncryption, DECTactiveRFPs feeds nDECTRunning,
		// and so on.
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.wrongBrandedRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.wrongBrandedRFPs.name());
			if(summary.nWrongBranded != newVal){
				summary.nWrongBranded = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.wrongStandbyRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.wrongStandbyRFPs.name());
			if(summary.nWrongStandby != newVal){
				summary.nWrongStandby = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.wrongVersionedRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.wrongVersionedRFPs.name());
			if(summary.nWrongSWVersion != newVal){
				summary.nWrongSWVersion = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.newAvailSWRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.newAvailSWRFPs.name());
			if(summary.nNewSWAvailable != newVal){
				summary.nNewSWAvailable = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.advancedFeaturesErrorRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.advancedFeaturesErrorRFPs.name());
			if(summary.nAdvancedFeatError != newVal){
				summary.nAdvancedFeatError = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.DecryptedDECTRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.DecryptedDECTRFPs.name());
			if(summary.nNoEncryption != newVal){
				summary.nNoEncryption = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.DECTactivatedRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.DECTactivatedRFPs.name());
			if(summary.nDECTActivated != newVal){
				summary.nDECTActivated = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.DECTactiveRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.DECTactiveRFPs.name());
			if(summary.nDECTRunning != newVal){
				summary.nDECTRunning = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.WLANactivatedRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.WLANactivatedRFPs.name());
			if(summary.nWLANActivated != newVal){
				summary.nWLANActivated = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.WLANrunningRFPs.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.WLANrunningRFPs.name());
			if(summary.nWLANRunning != newVal){
				summary.nWLANRunning = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.usedDECTclusters.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.usedDECTclusters.name());
			if(summary.nUsedDECTClusters != newVal){
				summary.nUsedDECTClusters = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.usedPagingAreas.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.usedPagingAreas.name());
			if(summary.nUsedPagingAreas != newVal){
				summary.nUsedPagingAreas = newVal;
				changed = true;
			}
		}
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.usedWLANprofiles.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.usedWLANprofiles.name());
			if(summary.nUsedWLANProfiles != newVal){
				summary.nUsedWLANProfiles = newVal;
				changed = true;
			}
		}
		// With this block, each of the 17 fields of RfpSummaryClass has one attribute mapped to
		// it; a new field needs a block here as well as lines in clear and clone.
		if(omiMessage.getAttribVal(OmiMessage.RFPSummaryType.usbOverloads.name()) != null){
			int newVal = omiMessage.getAttribValInt(OmiMessage.RFPSummaryType.usbOverloads.name());
			if(summary.nUsbOverloads != newVal){
				summary.nUsbOverloads = newVal;
				changed = true;
			}
		}
		// The result only says whether some value differs; this method sends no notification
		// itself.
		return changed;				
	}
}
