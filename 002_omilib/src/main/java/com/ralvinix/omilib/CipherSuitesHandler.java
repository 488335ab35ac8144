/*
 * Keeps a cache of cipher-suite settings for each security level and keeps it in step with the
 * peer through OMI messages. When the management link reports ready, a get request goes out for
 * every security level. Get responses, set responses and configuration events then update the
 * cache entry named in the message and notify the registered listeners. Callers read entries with
 * getVal and change them with setVal, which sends a set request only when the values differ. The
 * cache itself changes only when a response or event arrives.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.SecurityLevelSystemType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.util.LinkedList;

public class CipherSuitesHandler implements OmiMessageInterface,
		OmiManagementEventInterface 
{
	private OmiManagement omiManagement = null;
	private OmiHandler omiHandler = null;
	
	/**
	 * One entry per security level, indexed by enum ordinal; the constructor fills every slot, so
	 * getVal and processMsg never meet a null entry.
	 */
	private CipherSuitesClass[] val = new CipherSuitesClass[OmiMessage.SecurityLevelSystemType.values().length];
	
	/**
	 * Listeners are notified in registration order; one registered twice is notified twice.
	 */
	private LinkedList<CipherSuitesNotificationInterface> listenerList = new LinkedList<CipherSuitesNotificationInterface>();
	
	public void registerDataNotificationListener(CipherSuitesNotificationInterface dataNotificationInf) {
        listenerList.add(dataNotificationInf);
    }

    public void deregisterDataNotificationListener(CipherSuitesNotificationInterface dataNotificationInf) {
        listenerList.remove(dataNotificationInf);
    }
    
    private void GenerateDataNotification(SecurityLevelSystemType securityLevel) {
    	// An empty list is only logged; the loop below then does nothing.
    	if (listenerList.size() == 0) {
    		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "Generate Cipher Suites DataNotification - no Device Listener");
    	}

        for (CipherSuitesNotificationInterface listener : listenerList) {
        	// Registration accepts null, so such entries are skipped here.
        	if (listener != null) {
        		listener.processDataNotification(securityLevel);
        	}
        }
    }
    
    private void GenerateErrorNotification(SecurityLevelSystemType securityLevel, OmiMessage omierrMsg) {
    	if (listenerList.size() == 0) {
    		UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "Generate Cipher Suites ErrorNotification - no Device Listener");
    	}

        for (CipherSuitesNotificationInterface listener : listenerList) {
        	if (listener != null) {
        		listener.processErrorNotification(securityLevel, omierrMsg);
        	}
        }
    }
    
    public static class CipherSuitesClass {
    	/**
    	 * A fresh entry reads as "use default, no cipher string" until a response fills it.
    	 */
    	public Boolean useDefault = true;
    	public String cipherString = null;
    }
    
	public interface CipherSuitesNotificationInterface {
		public void processDataNotification(SecurityLevelSystemType securityLevel);
		public void processErrorNotification(SecurityLevelSystemType securityLevel, OmiMessage omierrMsg);
	}

	public CipherSuitesHandler(OmiManagement omiManagement) {
		this.omiManagement = omiManagement;
		// The handler is fetched once, so omiManagement must be non-null at construction.
		this.omiHandler = this.omiManagement.getOmiHandler();
		
		this.omiManagement.registerManagementEventListener(this);
		
		for (SecurityLevelSystemType securityLevelSystemType : SecurityLevelSystemType
				.values()) {
			val[securityLevelSystemType.ordinal()] = new CipherSuitesClass();
		}

		// These registrations route the three response and event types to processOmiMessage.
		OmiMessage.elemIds.GetCipherSuitesResp
				.registerDataNotificationListener(this);

		OmiMessage.elemIds.SetCipherSuitesResp
				.registerDataNotificationListener(this);

		OmiMessage.elemIds.EventCipherSuitesCnf
				.registerDataNotificationListener(this);
	}

	public void sendGetRequest(SecurityLevelSystemType forSecurityLevel) {		
		OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetCipherSuites);
		msg.addAttrib(OmiMessage.attribIds.securityLevel.name(), forSecurityLevel.name());
		
	    omiHandler.sendOmiMessage(msg);
	}

	public void processManagementEvent(OmiManagementEventEnum event) {
		if (event == OmiManagementEventEnum.LINK_READY) {
	        // Request cipher suites for all security levels
	    	for (SecurityLevelSystemType securityLevelSystemType : SecurityLevelSystemType.values()) {
	    		sendGetRequest(securityLevelSystemType);
	    	}
		}
	}

	public void processOmiMessage(OmiMessage omiMsg) {
		
		// Only error notifications keep this Legacy value, because an error response is reported
		// without reading its securityLevel attribute.
		SecurityLevelSystemType securityLevel = SecurityLevelSystemType.Legacy;
		
		switch (omiMsg.id) {
			case SetCipherSuitesResp:
				// Any errCode attribute, whatever its value, counts as failure, and the cache is
				// left unchanged.
				if (omiMsg.getAttribVal(attribIds.errCode.name()) != null) {
					/* Inform the listeners about error */
					GenerateErrorNotification(securityLevel, omiMsg); 
					break;
				}

				securityLevel = processMsg(omiMsg);
				// A null level means the message had no securityLevel attribute, so no listener is
				// told.
				if (securityLevel != null)
					GenerateDataNotification(securityLevel);
				
				break;
			case GetCipherSuitesResp:
			case EventCipherSuitesCnf:
				securityLevel = processMsg(omiMsg);
				if (securityLevel != null)
					GenerateDataNotification(securityLevel);
				break;
			default:
				break;
		}
	}
	
	private SecurityLevelSystemType processMsg(OmiMessage omiMsg) {
		SecurityLevelSystemType securityLevel = null;
		String temp;
		
		if ((temp = omiMsg.getAttribVal(attribIds.securityLevel.name())) != null) {
				// valueOf throws IllegalArgumentException for a name not in the enum, and it
				// propagates out of processOmiMessage.
				securityLevel = SecurityLevelSystemType.valueOf(temp);
				val[securityLevel.ordinal()].useDefault = omiMsg.getAttribValBool(attribIds.useDefault.name());
				// This is overwritten even when the attribute is absent, so a response without
				// cipherString clears the cached string.
				val[securityLevel.ordinal()].cipherString = omiMsg.getAttribVal(attribIds.cipherString.name());
		}
		
		return securityLevel;
	}
	
	public CipherSuitesClass getVal(SecurityLevelSystemType forSecurityLevel) {
		// Returns the cached object itself, so a caller that edits it and passes it to setVal
		// compares it with itself, and no request is sent.
		return val[forSecurityLevel.ordinal()];
	}
	
	/*
	 * Set a new cipher suite configuration
	 * 
	 * @param forSecurityLevel The security level for which the cipher suites shall be set
	 * @param cipherSuitesComp The cipher suites values which shall be set
	 */
	public void setVal(SecurityLevelSystemType forSecurityLevel, CipherSuitesClass cipherSuitesComp) {
		
		// Check if cipher suite values have changed
		Boolean hasChanged = false;
		
		// Check if useDefault has changed
		if(val[forSecurityLevel.ordinal()].useDefault != cipherSuitesComp.useDefault) {
			hasChanged = true;
		}
		// Check if cipherString has changed
		else if(val[forSecurityLevel.ordinal()].cipherString==null) {
			if(cipherSuitesComp.cipherString!=null) {
				hasChanged = true;
			}
		}
		else {
			if(cipherSuitesComp.cipherString==null) {
				hasChanged = true;
			}
			else {		
				// Example: cached "A" with new "A" gives equals true, so nothing is sent; cached
				// null with new "B" is caught by the earlier branch and sends.
				if(!val[forSecurityLevel.ordinal()].cipherString.equals(cipherSuitesComp.cipherString)) {
					hasChanged = true;
				}
			}
		}
		
		// Something has changed, so send a new cipher suites set request
		if(hasChanged == true) {
			sendSetRequest(forSecurityLevel, cipherSuitesComp);
		}
	}
	
	/*
	 * Send a cipher suites configuration set request
	 *
	 * @param forSecurityLevel The security level for which the cipher suites shall be set
	 * @param cipherSuitesComp The cipher suites values which shall be set
	 */
	private void sendSetRequest(SecurityLevelSystemType forSecurityLevel, CipherSuitesClass cipherSuitesComp) {
		OmiMessage msg = new OmiMessage(OmiMessage.elemIds.SetCipherSuites);
			
		msg.addAttrib(attribIds.securityLevel.name(), forSecurityLevel.name());
		// Unboxing means a null useDefault throws NullPointerException here.
		msg.addAttrib(attribIds.useDefault.name(), cipherSuitesComp.useDefault.booleanValue());
		// A null cipher string is sent by leaving the attribute out.
		if(cipherSuitesComp.cipherString!=null) {
			msg.addAttrib(attribIds.cipherString.name(), cipherSuitesComp.cipherString);
		}
		
	    omiHandler.sendOmiMessage(msg);
	}
}
