/*
 * Keeps a local copy of the site summary counters and tells registered listeners when it changes.
 * The base SummaryHandler is given the GetSiteSummary request, its response, the EventSiteSummary
 * event and the SiteSummary subscription type. It calls back into initSummary, processSummary and
 * the two notification methods. The summary object is created on first use by either getSummary or
 * initSummary. Outside callers only ever receive copies of it.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.SiteSummaryType;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

public class SiteSummaryHandler extends SummaryHandler
{
	//--------- Summary structure --------------
	public static class SiteSummaryClass
	{
		/**
		 * Each counter mirrors the site summary attribute of the same name read in processSummary,
		 * and all start at 0.
		 */
		public int nRecords = 0;
		public int idFirst = 0;
		public int rfpSiteNum = 0;
		public int g722SiteNum = 0;
		public int dectSecuritySiteNum = 0;
		public int videoStreamingSiteNum = 0;
		public int srtpSiteNum = 0;
		
		public void clear()
		{
			nRecords = 0;
			idFirst = 0;
			rfpSiteNum = 0;
			g722SiteNum = 0;
			dectSecuritySiteNum = 0;
			videoStreamingSiteNum = 0;
			srtpSiteNum = 0;
		}
		
		/**
		 * Copies every counter into a new object, so a copy handed out is not affected by later
		 * updates to the stored summary.
		 */
		public SiteSummaryClass clone()
		{
			SiteSummaryClass ssc = new SiteSummaryClass();
			ssc.nRecords = this.nRecords;
			ssc.idFirst = this.idFirst;
			ssc.rfpSiteNum = this.rfpSiteNum;
			ssc.g722SiteNum = this.g722SiteNum;
			ssc.dectSecuritySiteNum = this.dectSecuritySiteNum;
			ssc.videoStreamingSiteNum = this.videoStreamingSiteNum;
			ssc.srtpSiteNum = this.srtpSiteNum;
			return ssc;
		}
	}
	//--------- Listener, Event -------------------------------------------
	public interface SiteSummaryNotificationInterface
	{
		// site summary changed
		public void processSiteSummaryNotification(SiteSummaryClass summary);
    	
    	// error from radio
    	public void processSiteSummaryErrorNotification(OmiMessage om);
	}
	//--------- Members --------------------------------------------
	private SiteSummaryClass summary = null;
	/**
	 * Listeners are called in registration order. add does not check for duplicates, so a listener
	 * registered twice is called twice.
	 */
	private LinkedList<SiteSummaryNotificationInterface> listenerList = new LinkedList<SiteSummaryNotificationInterface>();
	
	//--------- Listener -------------------------------------------
	public void registerSiteSummaryNotificationListener(SiteSummaryNotificationInterface ssni)
    {
    	listenerList.add(ssni);
    }
    
    public void deregisterSiteSummaryNotificationListener(SiteSummaryNotificationInterface ssni)
    {
    	// LinkedList.remove drops only the first matching entry, so a doubly registered listener
    	// needs two calls.
    	listenerList.remove(ssni);
    }
    
    @Override
    protected void GenerateSummaryNotification()
    {
    	if (listenerList.size() == 0)
    	{
    		UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating site summary notification: No listener");
    	}
    	
    	// One copy is shared by all listeners in this round. This relies on summary having already
    	// been created by initSummary or getSummary.
    	SiteSummaryClass ssc = summary.clone();
    	for (SiteSummaryNotificationInterface ssni:listenerList)
    	{
    		if (ssni != null) ssni.processSiteSummaryNotification(ssc);
    	}
    }
    
    @Override
    protected void GenerateSummaryErrorNotification(OmiMessage om)
    {
    	if (listenerList.size() == 0)
    	{
    		UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating site summary error notification: No listener");
    	}
    	for (SiteSummaryNotificationInterface ssni:listenerList)
    	{
    		if (ssni != null) ssni.processSiteSummaryErrorNotification(om);
    	}
    }
	
	//--------- Methods ---------------------------------------------- 
    public SiteSummaryHandler(OmiManagement om)
    {
    	super(om, OmiMessage.elemIds.GetSiteSummary,
				  OmiMessage.elemIds.GetSiteSummaryResp,
				  OmiMessage.elemIds.EventSiteSummary,
				  OmiMessage.EventType.SiteSummary);
    }
    
    public SiteSummaryClass getSummary()
    {
    	// Creates the summary lazily, so this works even before any summary message has arrived.
    	if (summary == null) summary = new SiteSummaryClass();
    	return summary.clone(); // avoid direct access to summary member
    }
    
	@Override
	protected void initSummary()
	{
		// Reuses the existing instance by zeroing it, then notifies listeners so they see all-zero
		// counts.
		if (summary == null) summary = new SiteSummaryClass();
		else summary.clear();
		
		GenerateSummaryNotification();
	}
	
	@Override
	protected boolean processSummary(OmiMessage om)
	{
		int itemp;
		boolean changed = false;
		
		// Every attribute is optional, and an absent one leaves the stored value unchanged. For
		// example, a message carrying only nRecords=5 while 3 is stored sets nRecords to 5 and
		// makes changed true, leaving the other counters as they were.
		if (om.getAttribVal(SiteSummaryType.nRecords.name()) != null)
		{
			itemp = om.getAttribValInt(SiteSummaryType.nRecords.name());
			if (summary.nRecords != itemp)
			{
				summary.nRecords = itemp;
				changed = true;
			}
		}
		if (om.getAttribVal(SiteSummaryType.idFirst.name()) != null)
		{
			itemp = om.getAttribValInt(SiteSummaryType.idFirst.name());
			if (summary.idFirst != itemp)
			{
				summary.idFirst = itemp;
				changed = true;
			}
		}
		if (om.getAttribVal(SiteSummaryType.rfpSiteNum.name()) != null)
		{
			itemp = om.getAttribValInt(SiteSummaryType.rfpSiteNum.name());
			if (summary.rfpSiteNum != itemp)
			{
				summary.rfpSiteNum = itemp;
				changed = true;
			}
		}
		if (om.getAttribVal(SiteSummaryType.g722SiteNum.name()) != null)
		{
			itemp = om.getAttribValInt(SiteSummaryType.g722SiteNum.name());
			if (summary.g722SiteNum != itemp)
			{
				summary.g722SiteNum = itemp;
				changed = true;
			}
		}
		if (om.getAttribVal(SiteSummaryType.dectSecuritySiteNum.name()) != null)
		{
			itemp = om.getAttribValInt(SiteSummaryType.dectSecuritySiteNum.name());
			if (summary.dectSecuritySiteNum != itemp)
			{
				summary.dectSecuritySiteNum = itemp;
				changed = true;
			}
		}
		if (om.getAttribVal(SiteSummaryType.videoStreamingSiteNum.name()) != null)
		{
			itemp = om.getAttribValInt(SiteSummaryType.videoStreamingSiteNum.name());
			if (summary.videoStreamingSiteNum != itemp)
			{
				summary.videoStreamingSiteNum = itemp;
				changed = true;
			}
		}
		if (om.getAttribVal(SiteSummaryType.srtpSiteNum.name()) != null)
		{
			itemp = om.getAttribValInt(SiteSummaryType.srtpSiteNum.name());
			if (summary.srtpSiteNum != itemp)
			{
				summary.srtpSiteNum = itemp;
				changed = true;
			}
		}
		
		// True only if at least one present attribute differed from the stored value; identical or
		// empty messages give false.
		return changed;
	}
}
