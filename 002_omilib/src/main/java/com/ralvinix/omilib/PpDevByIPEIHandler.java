/*
 * Looks up a portable part device by its IPEI. Each request is tagged with a sequence number, and
 * the IPEI is stored under that number so the matching response can be reported with the IPEI that
 * was asked for. Responses arrive through the message listener registered in the constructor. An
 * error response goes to the error callback, and any other response is parsed into a device
 * record. Any management event drops the pending lookups and restarts numbering at zero.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.HashMap;
import java.util.LinkedList;

public class PpDevByIPEIHandler implements OmiManagementEventInterface, OmiMessageInterface {
	
	private OmiManagement om = null;
	private OmiHandler omiHandler = null;
	/**
	 * Maps each sequence number to the IPEI requested with it. Entries stay until a management
	 * event clears the map, and a reused number overwrites the older entry.
	 */
	private HashMap<Integer,String> pendingMap = new HashMap<Integer,String>();
	private int seqNb = 0;
	
	private LinkedList<PpDevByIPEINotificationInterface> listenerList = new LinkedList<PpDevByIPEINotificationInterface>();
	
	public PpDevByIPEIHandler (OmiManagement om) {
		this.omiHandler = om.getOmiHandler();
		this.om = om;
		this.om.registerManagementEventListener(this);
		OmiMessage.elemIds.GetPPDevByIPEIResp.registerDataNotificationListener(this);
	}
	
	public void registerDataNotificationListener(PpDevByIPEINotificationInterface pdbipeini)
	{
		listenerList.add(pdbipeini);
	}
	
	public void deregisterDataNotificationListener(PpDevByIPEINotificationInterface pdbipeini)
	{
		listenerList.remove(pdbipeini);
	}
	
	private void GenerateDataNotification(PpDevDataRecord pdbipeidr)
	{
		if(listenerList.size() == 0) {
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP dev by IPEI notification: No listener");
		}
		for (PpDevByIPEINotificationInterface pdbii : listenerList) {
			// Null listeners in the list are skipped rather than called.
			if(pdbii != null) { 
				pdbii.processPpDevByIPEINotification(pdbipeidr);
			}
		}
	}
	
	private void GenerateErrorNotification(String ipei, OmiMessage omiRespMsg)
	{
		if(listenerList.size() == 0) {
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating PP dev by IPEI error notification: No listener");
		}
		for (PpDevByIPEINotificationInterface pdbii : listenerList) {
			if(pdbii != null) { 
				pdbii.processPpDevByIPEIErrorNotification(ipei, omiRespMsg);
			}
		}
	}

	public  void sendGetPPDevByIPEI(String ipei) {
		OmiMessage omiGetPPByIPEIMsg = new OmiMessage(OmiMessage.elemIds.GetPPDevByIPEI.name());
		omiGetPPByIPEIMsg.addAttrib(OmiMessage.attribIds.seq.name(), seqNb);
		omiGetPPByIPEIMsg.addAttrib(OmiMessage.PPDevType.ipei.name(), ipei);
		pendingMap.put(seqNb, ipei);
		omiHandler.sendOmiMessage(omiGetPPByIPEIMsg);
		// Numbers run from 0 to 50001 and then wrap. For example, sending with 50001 makes seqNb
		// 50002, which is over the limit, so it resets to 0.
		seqNb++;
		if(seqNb > 50001) {
			seqNb = 0;
		}		
	}
	
	private void processGetPPDevByIPEIResp(OmiMessage omiRespMsg) {
		String errCode = omiRespMsg.getAttribVal(OmiMessage.attribIds.errCode.name());
		int oidx = omiRespMsg.getAttribValInt(OmiMessage.attribIds.seq.name());
		// The result is null if the sequence number is unknown, for example after a management
		// event has cleared the map.
		String ipei = pendingMap.get(oidx);
		// The mere presence of errCode marks the response as failed, whatever its value.
		if(errCode != null) {
			GenerateErrorNotification(ipei, omiRespMsg);
		} else {
			OmiMessage ppDevMsg = omiRespMsg.getSubElement();
			// The ppn attribute is parsed as a decimal int, so a missing or non-numeric value
			// throws NumberFormatException.
			int ppn = Integer.parseInt(ppDevMsg.getAttribVal(OmiMessage.PPDevType.ppn.name()));
			PpDevDataRecord pdbipeiRec = new PpDevDataRecord(ppn);
			PpDataHandler.setDevAttribsFromMsg(pdbipeiRec, ppDevMsg);
			GenerateDataNotification(pdbipeiRec);
		}		
	}
	
	@Override
	public void processOmiMessage(OmiMessage omiMsg) {
		switch(omiMsg.id) {
		case GetPPDevByIPEIResp:
			processGetPPDevByIPEIResp(omiMsg);
			break;
		default:
			break;			
		}
	}

	@Override
	public void processManagementEvent(OmiManagementEventEnum managementEvent) {
		pendingMap.clear();
		seqNb = 0;
	}
	
	public interface PpDevByIPEINotificationInterface
	{
		void processPpDevByIPEIErrorNotification(String ipei, OmiMessage omiErrorMsg);
		
		void processPpDevByIPEINotification(PpDevDataRecord pdipeidr);
	}
}
