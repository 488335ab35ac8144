package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.util.LinkedList;

public class SystemUpdateTriggerHandler implements OmiMessageInterface, OmiManagementEventInterface {

	// List of all data notification listeners
	private LinkedList<SystemUpdateTriggerDataNotificationInterface> listenerList = new LinkedList<SystemUpdateTriggerDataNotificationInterface>();
	
	// Omi handler which the handler uses for communication
	private OmiHandler omiHandler = null;
	
	public static class SystemUpdateTriggerClass {
		
		/**
		 * There is one entry per ProvTriggerType, in ordinal order. Index i always matches
		 * values()[i], and clone, sendSetRequest and processSystemUpdateTriggerElem all depend on
		 * that.
		 */
		public SystemUpdateTriggerSubClass[] trigger=new SystemUpdateTriggerSubClass[OmiMessage.ProvTriggerType.values().length];
		
		public SystemUpdateTriggerClass(){
			for(int i=0;i<OmiMessage.ProvTriggerType.values().length;i++){
				this.trigger[i]=new SystemUpdateTriggerSubClass(OmiMessage.ProvTriggerType.values()[i]);
			}
		}
	}
	
	public static class SystemUpdateTriggerSubClass {
		
		public SystemUpdateTriggerSubClass() {
			this.initialize();
		};
		
		public SystemUpdateTriggerSubClass(OmiMessage.ProvTriggerType type) {
			this.triggerType=type;
			this.initialize();
		}
		
		private void initialize() {
			// There is one DownloadModeType per FilesSelectionType ordinal, and each one starts as
			// None.
			this.files=new OmiMessage.DownloadModeType[OmiMessage.FilesSelectionType.values().length];
			for(int i=0;i<OmiMessage.FilesSelectionType.values().length;i++){
				this.files[i]=OmiMessage.DownloadModeType.None;
			}
		}
		
		public OmiMessage.ProvTriggerType triggerType=null;
		public boolean cfgUpdate=false;
		public boolean swUpdate=false;
		public int errWaitTime=0;
		public int retryDelay=0;
		public int retryCount=0;
		public OmiMessage.DownloadModeType[] files=null;
		
	}
	
	// This structure contains the current values of remote system
	private SystemUpdateTriggerClass valTrigger = new SystemUpdateTriggerClass();
	
	/**
	 * The interface which the SystemUpdateTriggerDataNotification implements.
	 * The methods defined in the interface must be implemented by the class registered as SystemUpdateTriggerDataNotificationListener.
	 */
	public interface SystemUpdateTriggerDataNotificationInterface {
		/**
		 * Processes the SystemUpdateTriggerDataNotification received from the SystemUpdateTriggerHandler.<br/>
		 * This is a notification which is generated in order to inform interested listeners of any changed values in the Handler.
		 * @param dne Enumeration for the notification
		 */
		public void processSystemUpdateTriggerDataNotification(DataNotificationEnum dne);
		/**
		 * Processes error notifications of the system update triggers received from the SystemUpdateTriggerHandler<br/>
		 * This is a notification, which is generated in order to inform interested listeners of an error within the SystemUpdateTriggerHandler class.<br/>
		 * An error happens, when the response of the remote part contains an error code.
		 * @param dne Enumeration for notification
		 * @param om OmiMessage containing the response of the remote party.
		 */
		public void processSystemUpdateTriggerErrorNotification(DataNotificationEnum dne, OmiMessage om);

	}
	
	/**
	 * Constructor.<br/>
	 * Initializes the Handler, and registers for the required events.
	 * @param om OmiManagement of the remote party, which the new handler is linked to.
	 */
	public SystemUpdateTriggerHandler(OmiManagement om) { 
		this.omiHandler = om.getOmiHandler();
		
		om.registerManagementEventListener(this);
		OmiMessage.elemIds.GetSystemUpdateTriggerResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSystemUpdateTriggerResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSystemUpdateTriggerCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.TriggerSystemUpdateActionResp.registerDataNotificationListener(this);
	}
	
	public void registerDataNotificationListener(SystemUpdateTriggerDataNotificationInterface sutdni) {
		this.listenerList.add(sutdni);
	}
	
	public void deregisterDataNotificationListener(SystemUpdateTriggerDataNotificationInterface sutdni) {
		this.listenerList.remove(sutdni);
	}
	
	/**
	 * A null entry is skipped, not removed. With no listeners, only a trace line is written.
	 */
	private void GenerateSystemUpdateTriggerDataNotification(DataNotificationEnum dne) {
		if(this.listenerList.size() == 0) {
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating SWManagement data notification: No listener");
		}
		for (SystemUpdateTriggerDataNotificationInterface sutdni : this.listenerList) {
			if(sutdni != null) {
				sutdni.processSystemUpdateTriggerDataNotification(dne);
			}
		}
	}
	
	private void GenerateSystemUpdateTriggerErrorNotification(DataNotificationEnum dne, OmiMessage om) {
		if(this.listenerList.size() == 0) {
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Generating SWManagement error notification: No listener");
		}
		for (SystemUpdateTriggerDataNotificationInterface sutdni : this.listenerList) {
			if(sutdni != null) {
				sutdni.processSystemUpdateTriggerErrorNotification(dne, om);		///< two parameters seems to be one too much for this abstraction layer
			}
		}
	}
	
    /**
     * The get method to get the current trigger settings.<br/>
     * Clones the data, in order to return only a deepcopy of the data.
     * @return The cloned trigger data.
     */
	public SystemUpdateTriggerClass getData() {
		return this.clone();
	}
	
    /**
     * Clones the data into a new structure.<br/>
     * @return A deep copy of the data.
     */
	public SystemUpdateTriggerClass clone() {
		// The new structure already holds its own arrays, so copying element by element keeps
		// callers from changing valTrigger. For example, setting files[0] on the copy leaves the
		// stored state untouched.
		SystemUpdateTriggerClass sutc1=new SystemUpdateTriggerClass();
		for(int i=0;i<OmiMessage.ProvTriggerType.values().length;i++) {
			sutc1.trigger[i].triggerType=this.valTrigger.trigger[i].triggerType;
			sutc1.trigger[i].cfgUpdate=this.valTrigger.trigger[i].cfgUpdate;
			sutc1.trigger[i].swUpdate=this.valTrigger.trigger[i].swUpdate;
			sutc1.trigger[i].errWaitTime=this.valTrigger.trigger[i].errWaitTime;
			sutc1.trigger[i].retryDelay=this.valTrigger.trigger[i].retryDelay;
			sutc1.trigger[i].retryCount=this.valTrigger.trigger[i].retryCount;
			for(int i1=0;i1<OmiMessage.FilesSelectionType.values().length;i1++){
				sutc1.trigger[i].files[i1]=this.valTrigger.trigger[i].files[i1];
			}
		}
		return sutc1;
	}
	
    /**
     * Sends the GetSystemUpdateTrigger request to the remote party.<br/>
     * Assembles the OMI message, and activates it.
     */
	public void sendGetRequest() {
		// One GetSystemUpdateTrigger is sent per trigger type; with 3 types, 3 requests go out and
		// 3 responses each fire a separate DATA_CHANGED.
		for(int i=0;i<OmiMessage.ProvTriggerType.values().length;i++){
			OmiMessage om=new OmiMessage (OmiMessage.elemIds.GetSystemUpdateTrigger);
			om.addAttrib(OmiMessage.attribIds.triggerType.name(), this.valTrigger.trigger[i].triggerType.name());
			this.omiHandler.sendOmiMessage(om);
		}
	}

	
    /**
     * Sends the SetSystemUpdateTrigger message.<br>
     * Assembles the OMI message, and send it to the remote party.
     * @param sutc Data structure containing the new values of all triggers
     */
    public void sendSetRequest(SystemUpdateTriggerClass sutc) {
    	for(int i=0;i<OmiMessage.ProvTriggerType.values().length;i++) {
    		// Compares against the last values reported, not the last values sent, so a second
    		// call before any reply sends the same delta again.
    		this.sendSetSystemUpdateTrigger(sutc.trigger[i], this.valTrigger.trigger[i]);
    	}
    }
    
    /**
     * Sends the SetSystemUpdateTrigger message for a single trigger, if any value differs.<br>
     * Assembles the OMI message with the changed values only, and send it to the remote party.
     * @param sutsc1 Requested data structure containing the new values of the trigger
     * @param sutsc2 Data structure containing the current values of the trigger
     */
	private void sendSetSystemUpdateTrigger(SystemUpdateTriggerSubClass sutsc1, SystemUpdateTriggerSubClass sutsc2) {
		OmiMessage om=null;
		boolean changed=false;
		boolean filesChanged=false;
		
		// triggerType is not compared; entries are matched by index.
		if(sutsc1.cfgUpdate!=sutsc2.cfgUpdate || sutsc1.swUpdate!=sutsc2.swUpdate || sutsc1.errWaitTime!=sutsc2.errWaitTime || sutsc1.retryDelay!=sutsc2.retryDelay || sutsc1.retryCount!=sutsc2.retryCount) {
			changed=true;
		}
		for(int i=0;i<OmiMessage.FilesSelectionType.values().length;i++){
			if(sutsc1.files[i]!=sutsc2.files[i]) {
				changed=true;
				filesChanged=true;
				break;
			}
		}
		if(changed) {
			om=new OmiMessage(OmiMessage.elemIds.SetSystemUpdateTrigger);
			om.addAttrib(OmiMessage.attribIds.triggerType.name(), sutsc1.triggerType.name());
			if(sutsc1.cfgUpdate!=sutsc2.cfgUpdate) om.addAttrib(OmiMessage.attribIds.cfgUpdate.name(), sutsc1.cfgUpdate);
			if(sutsc1.swUpdate!=sutsc2.swUpdate) om.addAttrib(OmiMessage.attribIds.swUpdate.name(), sutsc1.swUpdate);
			if(sutsc1.errWaitTime!=sutsc2.errWaitTime) om.addAttrib(OmiMessage.attribIds.errWaitTime.name(), sutsc1.errWaitTime);
			if(sutsc1.retryDelay!=sutsc2.retryDelay) om.addAttrib(OmiMessage.attribIds.retryDelay.name(), sutsc1.retryDelay);
			if(sutsc1.retryCount!=sutsc2.retryCount) om.addAttrib(OmiMessage.attribIds.retryCount.name(), sutsc1.retryCount);
			// If any file mode differs, the whole files element is sent with every selection, not
			// just the changed ones.
			if(filesChanged) {
				OmiMessage om1 = om.addSubElement(OmiMessage.elemIds.files.name());
				for(int i=0;i<OmiMessage.FilesSelectionType.values().length;i++){
					om1.addAttrib(OmiMessage.FilesSelectionType.values()[i].name(), sutsc1.files[i].name());
				}
			}
			omiHandler.sendOmiMessage(om);
		}
	}
	
    /**
     * Sends the TriggerSystemUpdate Action message for one time triggers.<br>
     * Assembles the OMI message, and send it to the remote party.
     * @param type The action part of the OMI message
     */
public void sendTriggerSystemUpdateAction(OmiMessage.TriggersystemUpdateActionType type) {
	OmiMessage om=new OmiMessage(OmiMessage.elemIds.TriggerSystemUpdateAction);
	om.addAttrib(OmiMessage.attribIds.action.name(), type.name());
	this.omiHandler.sendOmiMessage(om);
}


    /**
     * Processes the response, which was received from remote party after an OmiMessage.<br/>
     * Evaluates the elemId of the Omi message.<br/>
     * After the elemId was evaluated, the response will be parsed. Then, in case of no error, a data notification will be fired. <br/>
     * In case of an error, an error notification will be fired.
     * @param om Response, which was received from the remote party.
     */
	public void processOmiMessage(OmiMessage om) {
		OmiMessage om1=null;
		switch(om.id){
		case TriggerSystemUpdateActionResp:
			// the response to a triggered system update action is only logged
			UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("Handler Received %s success",om.id.name()));
			break;
		case GetSystemUpdateTriggerResp:
		case SetSystemUpdateTriggerResp:
		case EventSystemUpdateTriggerCnf:
			if(om.getAttribVal(OmiMessage.attribIds.errCode.name())!=null) {
				// error occurred
				UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "Handler Received SoftwareUpdateResp error");
				// A response with errCode changes no stored value.
				this.GenerateSystemUpdateTriggerErrorNotification(DataNotificationEnum.DATA_CHANGED, om);
			}
			else {
				UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, String.format("Handler Received %s success",om.id.name()));
				// The stored values are updated before listeners are told, so getData inside a
				// listener already sees the new values.
				this.processSystemUpdateTriggerElem(om);
				this.GenerateSystemUpdateTriggerDataNotification(DataNotificationEnum.DATA_CHANGED);
			}
			break;
		}
	}
	
	/**
	 * Processes the values of the response of GetSystemUpdateTriggerResp, SetSystemUpdateTriggerResp or EventSystemUpdateTriggerCnf elements.
	 * The values present in the response overwrite the current values of the addressed trigger.
	 * @param om Response which was received from remote party
	 */
	private void processSystemUpdateTriggerElem(OmiMessage om) {
		String attribVal;
		Boolean boolAttribVal;
		Integer intAttribVal;
		OmiMessage om1;
		SystemUpdateTriggerSubClass sutsc=null;
		
		// The response picks which trigger to overwrite by name. Attributes that are absent keep
		// their old values.
		if((attribVal=om.getAttribVal(OmiMessage.attribIds.triggerType.name()))!=null){	
			for(int i=0;i<OmiMessage.ProvTriggerType.values().length;i++){
				if(OmiMessage.ProvTriggerType.values()[i].name().equals(attribVal)){
					sutsc=this.valTrigger.trigger[i];
					sutsc.triggerType=OmiMessage.ProvTriggerType.valueOf(attribVal);
				}
			}
		}
		// If triggerType was missing or unknown, sutsc is still null here, and the first optional
		// attribute that is present throws a NullPointerException.
		if((boolAttribVal=om.getAttribValBoolNotMandatory(OmiMessage.attribIds.cfgUpdate.name()))!=null){
			sutsc.cfgUpdate=boolAttribVal;
		}
		if((boolAttribVal=om.getAttribValBoolNotMandatory(OmiMessage.attribIds.swUpdate.name()))!=null){
			sutsc.swUpdate=boolAttribVal;
		}
		if((intAttribVal=om.getAttribValIntNotMandatory(OmiMessage.attribIds.errWaitTime.name()))!=null){
			sutsc.errWaitTime=intAttribVal;
		}
		if((intAttribVal=om.getAttribValIntNotMandatory(OmiMessage.attribIds.retryDelay.name()))!=null){
			sutsc.retryDelay=intAttribVal;
		}
		if((intAttribVal=om.getAttribValIntNotMandatory(OmiMessage.attribIds.retryCount.name()))!=null){
			sutsc.retryCount=intAttribVal;
		}
		if((om1=om.getSubElement())!=null && om1.id==OmiMessage.elemIds.files) {
			for(int i=0;i<OmiMessage.FilesSelectionType.values().length;i++){
				if((attribVal=om1.getAttribVal(OmiMessage.FilesSelectionType.values()[i].name()))!=null) {
					// valueOf throws IllegalArgumentException for a mode name that is not a
					// DownloadModeType.
					sutsc.files[i]=OmiMessage.DownloadModeType.valueOf(attribVal);
				}
			}
		}
	}
	
	/**
	 * Processes the state of the communication channel between the handler and the Omi client of the remote party
	 * @param omee Enumeration which specifies the state of the CommunicationChannel
	 */
	public void processManagementEvent(OmiManagementEventEnum omee) {
		switch(omee) {
		case LINK_READY:
			// request the current values of all triggers
			this.sendGetRequest();
			break;
		}
		
	}

}
