/*
 * Tracks an account summary made of two counters, record count and first id, on top of
 * SummaryHandler. It passes the superclass the request, response and event element ids plus the
 * event type to subscribe to. initSummary resets the counters, and processSummary applies any
 * nRecords or idFirst attributes and reports whether either changed. Listeners and callers receive
 * copies, so they cannot alter the held summary.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.EventType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

public class AccountSummaryHandler extends SummaryHandler {


	public interface AccountSummaryNotificationInterface {
		public void processAccountSummaryNotification(final AccountSummaryClass summary);
		public void processAccountSummaryErrorNotification(final OmiMessage msg);
	}
	
	/**
	 * Two counters taken from summary messages; clone gives callers and listeners independent
	 * copies.
	 */
	public static class AccountSummaryClass {
		
		public int nRecords = 0;
		public int idFirst = 0;
		
		public void clear() {
			nRecords = 0;
			idFirst = 0;
		}
	
		public AccountSummaryClass clone() {
			
			AccountSummaryClass cloneSummary = new AccountSummaryClass();
			
			cloneSummary.nRecords = nRecords;
			cloneSummary.idFirst = idFirst;
			
			return (cloneSummary);
			
		}
		
	}

	
	/**
	 * Created on first use by getSummary or initSummary; processSummary and
	 * GenerateSummaryNotification dereference it and rely on one of those having run.
	 */
	private AccountSummaryClass summary = null;

	private LinkedList<AccountSummaryNotificationInterface> listenerList = new LinkedList<AccountSummaryNotificationInterface>();
	
	
	
	public void registerAccountSummaryNotificationListener(AccountSummaryNotificationInterface il) {
		listenerList.add(il);
	}
	
	
	public void deregisterAccountSummaryNotificationListener(AccountSummaryNotificationInterface il) {
		listenerList.remove(il);
	}	
	
	
	protected void GenerateSummaryNotification() {
	
		if (listenerList.size() == 0) {
			UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating account summary notification: No listener");
		}		
    	// One copy is made per notification and handed to every listener.
    	AccountSummaryClass notifySummary = summary.clone();
    	for (AccountSummaryNotificationInterface listener : listenerList) {
    		if (listener != null) listener.processAccountSummaryNotification(notifySummary);
    	}
    	
	}

	
	protected void GenerateSummaryErrorNotification(final OmiMessage msg) {
		
    	if (listenerList.size() == 0) {
			UtilSpy.spyOut(SpyIdEnum.OMI_MSG, this, "Generating account summary error notification: No listener");
    	}
    	for (AccountSummaryNotificationInterface listener : listenerList) {
    		if (listener != null) listener.processAccountSummaryErrorNotification(msg);
    	}
    	
	}
	
	
	public AccountSummaryHandler(OmiManagement _om) {
		super(_om,
			  elemIds.GetAccountSummary, 
			  elemIds.GetAccountSummaryResp, 
			  elemIds.EventAccountSummary, 
			  EventType.AccountSummary
			 );
	}
	
	
	/**
	 * Returns a copy, so callers cannot change the held counters.
	 */
	public AccountSummaryClass getSummary() {
		if (summary == null) summary = new AccountSummaryClass();
		return (summary.clone());
	}

	
	protected void initSummary() {
		
		if (summary == null) {
			summary = new AccountSummaryClass();
		} else {
			summary.clear();
		}
		
		GenerateSummaryNotification();
		
	}
	
	
	/**
	 * Only attributes present in the message are applied, and true is returned only if a value
	 * differed. For example, nRecords 5 over a held 5, with no idFirst, returns false.
	 */
	protected boolean processSummary(OmiMessage attribMsg) {
		
		int attribValInt;
		boolean summaryUpdated = false;
		
		// nRecords
		if (attribMsg.getAttribVal(attribIds.nRecords.name()) != null) {
			attribValInt = attribMsg.getAttribValInt(attribIds.nRecords.name());
			if (summary.nRecords != attribValInt) {
				summary.nRecords = attribValInt;;
				summaryUpdated = true;
			}
		}
		
		// idFirst
		if (attribMsg.getAttribVal(attribIds.idFirst.name()) != null) {
			attribValInt = attribMsg.getAttribValInt(attribIds.idFirst.name());
			if (summary.idFirst != attribValInt) {
				summary.idFirst = attribValInt;;
				summaryUpdated = true;
			}
		}

		return (summaryUpdated);
	}	

	
}
