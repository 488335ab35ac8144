package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

public class CommonDataHandler implements
    OmiManagementEventInterface,
    OmiMessageInterface {
  private OmiManagement              om                 = null;

  private OmiHandler              omiHandler         = null;

  private boolean                 fetchDataOnLinkReady = true;

  /**
   * A value equal to the number of CommonDataItemEnum items means no fetch sequence is running;
   * any smaller value is the index of the get request whose answer is awaited.
   */
  private int                     actualFetchIdx     = (int)CommonDataItemEnum.values().length;

  private static       boolean    doClearAll         = true;
  /*-------------------------------------------------------------------------------------------------
  -- DB settings
  -------------------------------------------------------------------------------------------------*/
  public int sendManualDbBackup(UrlClass url) {

    // The password is RSA-encrypted and then Base64-encoded so the encrypted bytes can be carried
    // as a text attribute.
    if (url.password != null) {
      byte arr[] = OmiRSA.encrypt(url.password);
      if (arr != null) {
        char passArray[] = com.ralvinix.omilib.Base64Coder.encode(arr);
        url.password = new String(passArray);
      } else {
        // If encryption fails, the password is dropped and the request is still sent, without a
        // password.
        url.password = null;
        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "sendManualDbBackup: Password encryption failed");
      }
    }
    OmiMessage msg = new OmiMessage(OmiMessage.elemIds.ManualDBBackup.name());
    url.addUrlToMsg(msg);
    omiHandler.sendOmiMessage(msg);
    // Always returns 0; the outcome arrives later as an OMI message.
    return 0;
  }

  public int sendManualDbRestore(UrlClass url) {
    if (url.password != null) {
      byte arr[] = OmiRSA.encrypt(url.password);
      if (arr != null) {
        char passArray[] = com.ralvinix.omilib.Base64Coder.encode(arr);
        url.password = new String(passArray);
      } else {
        url.password = null;
        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "sendManualDbRestore: Password encryption failed");
      }
    }

    OmiMessage msg = new OmiMessage(OmiMessage.elemIds.ManualDBRestore.name());
    url.addUrlToMsg(msg);
    omiHandler.sendOmiMessage(msg);
    return 0;
  }

  public int sendGetDbTransferState(OmiMessage.DbTransferStateSelectType select) {
    OmiMessage msg = new OmiMessage(OmiMessage.elemIds.GetDbTransferState.name());
    msg.addAttrib(OmiMessage.attribIds.select.name(), select.name());
    omiHandler.sendOmiMessage(msg);
    return 0;
  }

  
  /*-----------------------------------------------------------------------
  -- Request all data from OMM
  -----------------------------------------------------------------------*/
  public boolean getDataFromOMM() {
    // Manual fetching is only possible when automatic fetching on LINK_READY is off; otherwise
    // this always returns false.
    if (fetchDataOnLinkReady == false) {
      // Refuse to start while a fetch sequence is still waiting for an answer, so two sequences
      // never interleave.
      if (actualFetchIdx != (int)CommonDataItemEnum.values().length) {
        return false;
      }
      sendFirstGet();
      return true;
    }
    return false;
  }

  @Override
  public void processManagementEvent(OmiManagementEventEnum event) {
    switch (event) {
    case RCV_OPEN_RESP:
      // Clear once on the open response and mark it done, so the following LINK_READY does not
      // clear the data again.
      clearAll();
      doClearAll = false;
      break;
      
    case LINK_READY:
      if (doClearAll) {
        clearAll();
        doClearAll = true;
      }

      OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.SystemCnf, null, null);  
      OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.AutoDBCnf, null, null);  
      OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.DECTSubscriptionMode, null, null);  
      OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.FACCnf, null, null);  
      OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.PPFirmwareUpdateCnf, null, null);  
      OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.PPFirmwareUpdateOverview, null, null);  
      OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.ParkServerResult, null, null);  
      
      // The Roaming subscription is only requested when the OMM reports haveUserDeviceSync in its
      // open response.
      if (om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveUserDeviceSync)) {
        OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.Roaming, null, null);  
      }

      if (fetchDataOnLinkReady) {
        sendFirstGet();
      }
      break;

    case LINK_CLOSED:
      // Reset to "no fetch running" so that a fetch cut off by the closed link does not block
      // getDataFromOMM after reconnecting.
      actualFetchIdx = (int)CommonDataItemEnum.values().length;
      break;

    default:
      break;
    }
  }

  @Override
  public void processOmiMessage(OmiMessage msg) {
    int getIdx = handleRxMsg(msg);

    // Continue fetching when the answer to the pending get request arrived
    if (getIdx == actualFetchIdx) {
      sendNextGet(getIdx);
    }
  }


  /*-------------------------------------------------------------------------------------------------          
  -- Set FAC List 
  -------------------------------------------------------------------------------------------------*/
  public static class FACListClass {
    public static class FACClass { 
     public OmiMessage.FeatureType   feature;
     public boolean       enable;
     public String        fac; 
    }
    /**
     * Sized to the number of FeatureType values; entries left null are not sent.
     */
    public FACClass FACArr[] = new FACClass[OmiMessage.FeatureType.values().length];
  }

  public void sendSetFAC(FACListClass facList) {
    OmiMessage msg = new OmiMessage(OmiMessage.elemIds.SetFACList);
    OmiMessage newElem = null;

    for (int idx = 0; idx < OmiMessage.FeatureType.values().length; idx++) {
      if (facList.FACArr[idx] != null) {
        // The first fac element is created as a child of the message; later ones are added through
        // the previous element, as its siblings.
        if (newElem == null) {
          newElem = msg.addSubElement(OmiMessage.elemIds.fac);
        } else {
          newElem = newElem.addElement(OmiMessage.elemIds.fac);
        }
        newElem.addAttrib(OmiMessage.FACType.feature.name(), facList.FACArr[idx].feature.name());        
        newElem.addAttrib(OmiMessage.FACType.enable.name(), facList.FACArr[idx].enable);  
        // The fac code attribute is optional; only feature and enable are always written.
        if (facList.FACArr[idx].fac != null) {
          newElem.addAttrib(OmiMessage.FACType.fac.name(), facList.FACArr[idx].fac);        
        }
      }
    }

    // Without a handler, the message is built but not sent.
    if (omiHandler != null) {
      omiHandler.sendOmiMessage(msg);  
    }    
  }

  /**
   * Returns the received attribute if present, otherwise the passed-in value unchanged, so absent
   * optional attributes keep the current setting.
   */
  private Boolean updateNotMandatoryBoolean(OmiMessage msg, String name, Boolean value) {
    Boolean tmp = msg.getAttribValBoolNotMandatory(name);
    if (tmp != null) {
      value = tmp;
    }
    return value;
  }

  /*-------------------------------------------------------------------------------------------------
  -- Cert delete 
  -------------------------------------------------------------------------------------------------*/
  public void deleteSIPCertificates() {
    OmiMessage msg = new OmiMessage(OmiMessage.elemIds.SetSecureSIPCertificate.name());
    // The trustedCertificates, localCertificates and privateKeys elements are added without
    // content.
    msg.addSubElement(OmiMessage.elemIds.trustedCertificates).addElement(OmiMessage.elemIds.localCertificates)
        .addElement(OmiMessage.elemIds.privateKeys);
    omiHandler.sendOmiMessage(msg);  
  }

  public void deleteOmmCertificates() {
    OmiMessage msg = new OmiMessage(OmiMessage.elemIds.SetOMMCertificate.name());
    msg.addSubElement(OmiMessage.elemIds.localCertificates).addElement(OmiMessage.elemIds.privateKeys);
    omiHandler.sendOmiMessage(msg);  
  }

  /*-------------------------------------------------------------------------------------------------
  -- Management actions  
  -------------------------------------------------------------------------------------------------*/
  public void sendActivateRemoteSystemDump() {
    OmiMessage msg = new OmiMessage(OmiMessage.elemIds.ActivateRemoteSystemDump.name());
    omiHandler.sendOmiMessage(msg);  
  }

  /*=================================================================================================
  -=================================================================================================
  -- Notifications
  -=================================================================================================
  =================================================================================================*/
  public interface CommonDataNotificationInterface {
    public void processCommonDataNotification(DataNotificationEnum status, CommonDataItemEnum item);
    public void processCommonDataErrorNotification(DataNotificationEnum status, CommonDataItemEnum item, OmiMessage msg);    
  }


}
