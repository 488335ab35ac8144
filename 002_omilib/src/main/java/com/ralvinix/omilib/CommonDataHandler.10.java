package com.ralvinix.omilib;

//-------------------------------------------------------------------------
public class CommonDataHandler
implements                                     OmiManagementEventInterface,
                                               OmiMessageInterface

 {
 /**
  * One license server entry with a primary and a standby address; both ports default to 38229.
  */
 public static class LicenseServerData
  {
  public String                   server;
  public int                      port;
  public String                   serverStandby;
  public int                      portStandby;



  //----- constructor --------------
  public LicenseServerData()
   {
   server        = "";
   port          = 38229;
   serverStandby = "";
   portStandby   = 38229;
   } //public LicenseServerData()
  } //public static class LicenseServerData





 /**
  * Holds exactly MAX_NUM_LICENSE_SERVER entries. Slot 0 defaults to the loopback address and the
  * others stay empty.
  */
 public static class LicenseServerClass
  {
  public static final int MAX_NUM_LICENSE_SERVER = 3;

  public boolean                 serverActive;
  public int                     installationId;
  public LicenseServerData[]     licenseServerList;


  //------ constructor -------------
  public LicenseServerClass()
   {
   this.serverActive = true;
   this.installationId = 0;
   this.licenseServerList = new LicenseServerData[MAX_NUM_LICENSE_SERVER];
   for( int i=0; i<MAX_NUM_LICENSE_SERVER; i++)
    licenseServerList[i] = new LicenseServerData();

   //per default server 1 is 127.0.0.1
   licenseServerList[0].server = "127.0.0.1";
   }
  } //public static class LicenseServerClass



  /**
   * Keeps the license server settings as received from messages or set locally, and tracks through
   * changed whether a set request has to be sent.
   */
  private class CommonDataItemLicenseServer extends CommonDataItemClass
   {
   public LicenseServerClass val;

   public CommonDataItemLicenseServer(OmiMessage.elemIds setId,
                                      OmiMessage.elemIds getId,
                                      OmiMessage.elemIds getRespId,
                                      OmiMessage.elemIds updateId,
                                      OmiMessage.elemIds listId)
    {
    super(setId, getId, getRespId, updateId, listId);
    val = null;
    }

   protected void setDataFromMessage(OmiMessage req)
    {
    // A set message starts from a fresh object, so fields it omits fall back to the defaults of
    // LicenseServerData (empty server, port 38229) rather than keeping earlier values.
    this.val = createNewLicenseServerClass();
    addLicenseServer(req);
    super.setDataFromMessage(req);
    }

   protected void updateDataFromMessage(OmiMessage req)
    {
    // An update received before any set still needs a target object; fields the update omits then
    // take the defaults.
    if(this.val == null)
     val = createNewLicenseServerClass();
    addLicenseServer(req);
    super.updateDataFromMessage(req);
    }

   private LicenseServerClass createNewLicenseServerClass()
    {
    LicenseServerClass newVal = new LicenseServerClass();
    for(int i=0; i<LicenseServerClass.MAX_NUM_LICENSE_SERVER; i++)
     newVal.licenseServerList[i] = new LicenseServerData();
    return newVal;
    }

   private void addLicenseServer(OmiMessage req)
    {
    // Optional attributes: a missing serverActive or installationId leaves the current value, so
    // an update message can carry only the fields that changed.
    Boolean activeBool = req.getAttribValBoolNotMandatory(OmiMessage.LicenseServerListType.serverActive.name());
    if(activeBool != null)
     val.serverActive = activeBool;

    // Presence is tested with getAttribVal first, and the int is read only when the attribute
    // exists, so an absent installationId never overwrites the stored one.
    if(req.getAttribVal(OmiMessage.LicenseServerListType.installationId.name()) != null)
     val.installationId = req.getAttribValIntNotMandatory(OmiMessage.LicenseServerListType.installationId.name());

    // Sub-elements form a linked chain walked through getNext; their order does not matter because
    // each id maps to a fixed slot (licenseServer1 to 0, licenseServer2 to 1, licenseServer3 to
    // 2). Unknown ids are skipped.
    OmiMessage subElement = req.getSubElement();
    while (subElement != null)
     {
     switch(subElement.id)
      {
      case licenseServer1:
       this.getLicenseServerData(subElement, 0);
       break;

      case licenseServer2:
       this.getLicenseServerData(subElement, 1);
       break;

      case licenseServer3:
       this.getLicenseServerData(subElement, 2);
       break;

      default:
       break;
      }
     subElement = subElement.getNext();
     }
    }

   /**
    * Copies only the attributes present in the sub-element into slot idx; absent ones keep their
    * current value. idx must be below MAX_NUM_LICENSE_SERVER.
    */
   private void getLicenseServerData(OmiMessage req, int idx)
    {
    String serverString = req.getAttribVal(OmiMessage.LicenseServerType.server.name());
    if(serverString != null)
     val.licenseServerList[idx].server = serverString;

    Integer portInt = req.getAttribValIntNotMandatory(OmiMessage.LicenseServerType.port.name());
    if(portInt != null)
     val.licenseServerList[idx].port = portInt;

    serverString = req.getAttribVal(OmiMessage.LicenseServerType.serverStandby.name());
    if(serverString != null)
     val.licenseServerList[idx].serverStandby = serverString;

    portInt = req.getAttribValIntNotMandatory(OmiMessage.LicenseServerType.portStandby.name());
    if(portInt != null)
     val.licenseServerList[idx].portStandby = portInt;
    }




   public LicenseServerClass getVal()
    {
    return this.val;
    }

   /**
    * Lazily creates the value on the first local setter call and marks the item changed, since a
    * newly created value differs from the empty state.
    */
   private void create()
    {
    if(val == null)
     {
     val = new LicenseServerClass();
     this.changed = true;
     }
    }


   public void setVal(Object val)
    {
    // Requires exactly LicenseServerClass; a subclass is rejected as well. A null argument throws
    // before this check is reached.
    if(val.getClass() != LicenseServerClass.class)
     {
     throw new IllegalArgumentException("Wrong argument type");
     }
    // Each field goes through its own setter so that changed is raised only when some value really
    // differs.
    this.setServerActive(((LicenseServerClass)val).serverActive);
    this.setInstallationId(((LicenseServerClass)val).installationId);
    for (int i=0; i<LicenseServerClass.MAX_NUM_LICENSE_SERVER; i++)
     {
     this.setServer(((LicenseServerClass)val).licenseServerList[i].server, i);
     this.setPort(((LicenseServerClass)val).licenseServerList[i].port, i);
     this.setServerStandby(((LicenseServerClass)val).licenseServerList[i].serverStandby, i);
     this.setPortStandby(((LicenseServerClass)val).licenseServerList[i].portStandby, i);
     }
    }

    private void setServerActive(boolean serverActive)
    {
    this.create();
    if (val.serverActive != serverActive)
     {
     val.serverActive = serverActive;
     changed = true;
     }
    }

   private void setInstallationId(int id)
    {
    this.create();
    if (val.installationId != id)
     {
     val.installationId = id;
     changed = true;
     }
    }

   public void setServer(String server, int index)
    {
    this.create();
    // A null stored string is replaced unconditionally, and the equals test runs only on a
    // non-null stored value. Passing null for a non-null stored value counts as a change.
    if (val.licenseServerList[index].server == null)
     {
     val.licenseServerList[index].server = server;
     changed = true;
     }
    else
    if (!val.licenseServerList[index].server.equals(server))
     {
     val.licenseServerList[index].server = server;
     changed = true;
     }
    }

   public void setPort(int port, int index)
    {
    this.create();
    if (val.licenseServerList[index].port != port)
     {
     val.licenseServerList[index].port = port;
     changed = true;
     }
    }

   public void setServerStandby(String serverStandby, int index)
    {
    this.create();
    if (val.licenseServerList[index].serverStandby == null)
     {
     val.licenseServerList[index].serverStandby = serverStandby;
     changed = true;
     }
    else
    if (!val.licenseServerList[index].serverStandby.equals(serverStandby))
     {
     val.licenseServerList[index].serverStandby = serverStandby;
     changed = true;
     }
    }

   public void setPortStandby(int portStandby, int index)
    {
    this.create();
    if (val.licenseServerList[index].portStandby != portStandby)
     {
     val.licenseServerList[index].portStandby = portStandby;
     changed = true;
     }
    }


   /**
    * Reads val directly, so it must not be called while val is null, that is after clear or before
    * any set, update or setter.
    */
   public OmiMessage BuildSetReq()
    {
    OmiMessage msg = new OmiMessage(setId.name());
    msg.addAttrib(OmiMessage.LicenseServerListType.serverActive.name(), val.serverActive);
    msg.addAttrib(OmiMessage.LicenseServerListType.installationId.name(), val.installationId);

    // The first server is a sub-element of msg; the second and third are chained as siblings with
    // addElement, which gives the order licenseServer1, licenseServer2, licenseServer3 expected by
    // addLicenseServer.
    OmiMessage licenseServerElement1 = msg.addSubElement(OmiMessage.elemIds.licenseServer1.name());
    licenseServerElement1.addAttrib(OmiMessage.LicenseServerType.server.name(), val.licenseServerList[0].server);
    licenseServerElement1.addAttrib(OmiMessage.LicenseServerType.port.name(), val.licenseServerList[0].port);
    licenseServerElement1.addAttrib(OmiMessage.LicenseServerType.serverStandby.name(), val.licenseServerList[0].serverStandby);
    licenseServerElement1.addAttrib(OmiMessage.LicenseServerType.portStandby.name(), val.licenseServerList[0].portStandby);

    OmiMessage licenseServerElement2 = licenseServerElement1.addElement(OmiMessage.elemIds.licenseServer2.name());
    licenseServerElement2.addAttrib(OmiMessage.LicenseServerType.server.name(), val.licenseServerList[1].server);
    licenseServerElement2.addAttrib(OmiMessage.LicenseServerType.port.name(), val.licenseServerList[1].port);
    licenseServerElement2.addAttrib(OmiMessage.LicenseServerType.serverStandby.name(), val.licenseServerList[1].serverStandby);
    licenseServerElement2.addAttrib(OmiMessage.LicenseServerType.portStandby.name(), val.licenseServerList[1].portStandby);

    OmiMessage licenseServerElement3 = licenseServerElement2.addElement(OmiMessage.elemIds.licenseServer3.name());
    licenseServerElement3.addAttrib(OmiMessage.LicenseServerType.server.name(), val.licenseServerList[2].server);
    licenseServerElement3.addAttrib(OmiMessage.LicenseServerType.port.name(), val.licenseServerList[2].port);
    licenseServerElement3.addAttrib(OmiMessage.LicenseServerType.serverStandby.name(), val.licenseServerList[2].serverStandby);
    licenseServerElement3.addAttrib(OmiMessage.LicenseServerType.portStandby.name(), val.licenseServerList[2].portStandby);
    return msg;
    }

   /**
    * The local value is dropped before the base state is cleared, the reverse of the order the
    * other items use.
    */
   public void clear()
    {
    this.val = null;
    super.clear();
    }
   }



 /**
  * Has no explicit constructor, so a value made by create starts with every int at zero and
  * spreadRegRenew false.
  */
 public static class RegTrafficShapeClass
  {
  /**
   * Integer.MAX_VALUE is the upper bound given for renewalTimer.
   */
  public static final int RENEWAL_TIMER_MAX = Integer.MAX_VALUE;
  public int maxRegistrations;
  public int timeout;
  public boolean spreadRegRenew;
  public int renewalTimer;
  };




 private class CommonDataItemRegTrafficShape extends CommonDataItemClass
  {
  public RegTrafficShapeClass val;


  public CommonDataItemRegTrafficShape(OmiMessage.elemIds setId,
                                       OmiMessage.elemIds getId,
                                       OmiMessage.elemIds getRespId,
                                       OmiMessage.elemIds updateId,
                                       OmiMessage.elemIds listId)
   {
   super(setId, getId, getRespId, updateId, listId);
   val = null;
   }

  /**
   * A set message requires all four attributes (the mandatory getters are used), unlike an update,
   * where each one is optional.
   */
  protected void setDataFromMessage(OmiMessage req)
   {
   this.val = new RegTrafficShapeClass();
   val.maxRegistrations = req.getAttribValInt(OmiMessage.RegistrationTrafficShapingType.maxRegistrations.name());
   val.timeout = req.getAttribValInt(OmiMessage.RegistrationTrafficShapingType.timeout.name());
   val.spreadRegRenew = req.getAttribValBool(OmiMessage.RegistrationTrafficShapingType.spreadRegRenew.name());
   val.renewalTimer = req.getAttribValInt(OmiMessage.RegistrationTrafficShapingType.renewalTimer.name());

   super.setDataFromMessage(req);
   };


  protected void updateDataFromMessage(OmiMessage req)
   {
   // An update received before any set is handled as a full set, so in that case every attribute
   // must be present.
   if (this.val == null)
    {
    setDataFromMessage(req);
    }
   else
    {
    if(req.getAttribVal(OmiMessage.RegistrationTrafficShapingType.maxRegistrations.name()) != null)
     val.maxRegistrations = req.getAttribValInt(OmiMessage.RegistrationTrafficShapingType.maxRegistrations.name());

    if(req.getAttribVal(OmiMessage.RegistrationTrafficShapingType.timeout.name()) != null)
     val.timeout = req.getAttribValInt(OmiMessage.RegistrationTrafficShapingType.timeout.name());

    Boolean spreadRegRenewBool = req.getAttribValBoolNotMandatory(OmiMessage.RegistrationTrafficShapingType.spreadRegRenew.name());
    if(spreadRegRenewBool != null)
     val.spreadRegRenew = spreadRegRenewBool;

    Integer renewalTimerInt = req.getAttribValIntNotMandatory(OmiMessage.RegistrationTrafficShapingType.renewalTimer.name());
    if(renewalTimerInt != null)
     val.renewalTimer = renewalTimerInt;
    super.updateDataFromMessage(req);
    }
   }


  public RegTrafficShapeClass getVal()
   {
   return this.val;
   }

  private void create()
   {
   if(val == null)
    {
    val = new RegTrafficShapeClass();
    this.changed = true;
    }
   }

  public void setMaxRegistrations(int maxRegistrations)
   {
   this.create();
   if (this.val.maxRegistrations != maxRegistrations)
    {
    this.val.maxRegistrations = maxRegistrations;
    this.changed = true;
    }
   }

  public void setTimeout(int timeout)
   {
   this.create();
   if (this.val.timeout != timeout)
    {
    this.val.timeout = timeout;
    this.changed = true;
    }
   }

  public void setSpreadRegRenew(boolean spreadRegRenew)
   {
   this.create();
   if (this.val.spreadRegRenew != spreadRegRenew)
    {
    this.val.spreadRegRenew = spreadRegRenew;
    this.changed = true;
    }
   }

  public void setRenewalTimer(int renewalTimer)
   {
   this.create();
   if (this.val.renewalTimer != renewalTimer)
    {
    this.val.renewalTimer = renewalTimer;
    this.changed = true;
    }
   }

  /**
   * The cast throws ClassCastException for any other type, and there is no explicit type check as
   * in the license server item.
   */
  public void setVal(Object val)
   {
   this.setMaxRegistrations(((RegTrafficShapeClass)val).maxRegistrations);
   this.setTimeout(((RegTrafficShapeClass)val).timeout);
   this.setSpreadRegRenew(((RegTrafficShapeClass)val).spreadRegRenew);
   this.setRenewalTimer(((RegTrafficShapeClass)val).renewalTimer);
   }

  /**
   * Requires val to be non-null, as in the other items.
   */
  public OmiMessage BuildSetReq()
   {
   OmiMessage msg = new OmiMessage(setId.name());
   msg.addAttrib(OmiMessage.RegistrationTrafficShapingType.maxRegistrations.name(), val.maxRegistrations);
   msg.addAttrib(OmiMessage.RegistrationTrafficShapingType.timeout.name(), val.timeout);
   msg.addAttrib(OmiMessage.RegistrationTrafficShapingType.spreadRegRenew.name(), val.spreadRegRenew);
   // renewalTimer is sent only when spreadRegRenew is false; with spreading on, the timer value is
   // left out of the request.
   if(!val.spreadRegRenew)
    msg.addAttrib(OmiMessage.RegistrationTrafficShapingType.renewalTimer.name(), val.renewalTimer);
   return msg;
   }


  public void clear()
   {
   super.clear();
   this.val = null;
   }
  }








 /**
  * Supplementary service flags and three release info timers, each timer defaulting to 5.
  */
 public static class SuplServClass
  {
  public boolean callForwDiv;
  public boolean locLineHndlg;
  public boolean callTransferByHook;
  public boolean uriSeparator;
  public boolean reRegisterAfterFailOver;
  public boolean ringingOnHold;
  public boolean transferByHook6xxd;

  public int releaseInfoTimerActiveCall;
  public int releaseInfoTimerHoldCall;
  public int releaseInfoTimerFailedCall;

  public SuplServClass()
   {
   callForwDiv = true;
   locLineHndlg = true;
   callTransferByHook = false;
   uriSeparator = false;
   reRegisterAfterFailOver = false;
   ringingOnHold = true;
   transferByHook6xxd = true;
   releaseInfoTimerActiveCall = 5;
   releaseInfoTimerHoldCall = 5;
   releaseInfoTimerFailedCall = 5;
   };
  };






 private class CommonDataItemSuplServ extends CommonDataItemClass
  {
  public SuplServClass val;

  public CommonDataItemSuplServ(OmiMessage.elemIds setId,
                                OmiMessage.elemIds getId,
                                OmiMessage.elemIds getRespId,
                                OmiMessage.elemIds updateId,
                                OmiMessage.elemIds listId)
   {
   super(setId, getId, getRespId, updateId, listId);
   val = null;
   }


  /**
   * Every attribute is mandatory in a set message. The constructor defaults are overwritten right
   * away, so they matter only for values made by create.
   */
  protected void setDataFromMessage(OmiMessage req)
   {
   this.val = new SuplServClass();
   this.val.callForwDiv = req.getAttribValBool(OmiMessage.SuplServType.callForwDiv.name());
   this.val.locLineHndlg = req.getAttribValBool(OmiMessage.SuplServType.locLineHndlg.name());
   this.val.callTransferByHook = req.getAttribValBool(OmiMessage.SuplServType.callTransferByHook.name());
   this.val.uriSeparator = req.getAttribValBool(OmiMessage.SuplServType.uriSeparator.name());
   this.val.reRegisterAfterFailOver = req.getAttribValBool(OmiMessage.SuplServType.reRegisterAfterFailOver.name());
   this.val.ringingOnHold = req.getAttribValBool(OmiMessage.SuplServType.ringingOnHold.name());
   this.val.transferByHook6xxd = req.getAttribValBool(OmiMessage.SuplServType.transferByHook6xxd.name());
   this.val.releaseInfoTimerActiveCall = req.getAttribValInt(OmiMessage.SuplServType.releaseInfoTimerActiveCall.name());
   this.val.releaseInfoTimerHoldCall = req.getAttribValInt(OmiMessage.SuplServType.releaseInfoTimerHoldCall.name());
   this.val.releaseInfoTimerFailedCall = req.getAttribValInt(OmiMessage.SuplServType.releaseInfoTimerFailedCall.name());
   super.setDataFromMessage(req);
   }


  protected void updateDataFromMessage(OmiMessage req)
   {
   if (this.val == null)
    {
    setDataFromMessage(req);
    }
   else
    {
    // updateNotMandatoryBoolean gets the current value so that it can return it when the attribute
    // is missing.
    this.val.callForwDiv = CommonDataHandler.this.updateNotMandatoryBoolean(req, OmiMessage.SuplServType.callForwDiv.name(), this.val.callForwDiv);
    this.val.locLineHndlg = CommonDataHandler.this.updateNotMandatoryBoolean(req, OmiMessage.SuplServType.locLineHndlg.name(), this.val.locLineHndlg);
    this.val.callTransferByHook = CommonDataHandler.this.updateNotMandatoryBoolean(req, OmiMessage.SuplServType.callTransferByHook.name(), this.val.callTransferByHook);
    this.val.uriSeparator = CommonDataHandler.this.updateNotMandatoryBoolean(req, OmiMessage.SuplServType.uriSeparator.name(), this.val.uriSeparator);
    this.val.reRegisterAfterFailOver = CommonDataHandler.this.updateNotMandatoryBoolean(req, OmiMessage.SuplServType.reRegisterAfterFailOver.name(), this.val.reRegisterAfterFailOver);
    this.val.ringingOnHold = CommonDataHandler.this.updateNotMandatoryBoolean(req, OmiMessage.SuplServType.ringingOnHold.name(), this.val.ringingOnHold);
    this.val.transferByHook6xxd = CommonDataHandler.this.updateNotMandatoryBoolean(req, OmiMessage.SuplServType.transferByHook6xxd.name(), this.val.transferByHook6xxd);

    // The timers are read only when present, so an absent timer keeps its stored value.
    if(req.getAttribVal(OmiMessage.SuplServType.releaseInfoTimerActiveCall.name()) != null)
     this.val.releaseInfoTimerActiveCall = req.getAttribValInt(OmiMessage.SuplServType.releaseInfoTimerActiveCall.name());
    if(req.getAttribVal(OmiMessage.SuplServType.releaseInfoTimerHoldCall.name()) != null)
     this.val.releaseInfoTimerHoldCall = req.getAttribValInt(OmiMessage.SuplServType.releaseInfoTimerHoldCall.name());
    if(req.getAttribVal(OmiMessage.SuplServType.releaseInfoTimerFailedCall.name()) != null)
     this.val.releaseInfoTimerFailedCall = req.getAttribValInt(OmiMessage.SuplServType.releaseInfoTimerFailedCall.name());

    super.updateDataFromMessage(req);
    }
   }


  public SuplServClass getVal()
   {
   return this.val;
   }

  private void create()
   {
   if(val == null)
    {
    val = new SuplServClass();
    this.changed = true;
    }
   }

  public void setCallForwDiv(boolean callForwDiv)
   {
   this.create();
   if (this.val.callForwDiv != callForwDiv)
    {
    this.val.callForwDiv = callForwDiv;
    this.changed = true;
    }
   }

  /**
   * The name differs from the field locLineHndlg; setVal and callers use this name.
   */
  public void setLocalLineHndlg(boolean locLineHndlg)
   {
   this.create();
   if (this.val.locLineHndlg != locLineHndlg)
    {
    this.val.locLineHndlg = locLineHndlg;
    this.changed = true;
    }
   }

  public void setCallTransferByHook(boolean callTransferByHook)
   {
   this.create();
   if (this.val.callTransferByHook != callTransferByHook)
    {
    this.val.callTransferByHook = callTransferByHook;
    this.changed = true;
    }
   }

  public void setUriSeparator(boolean uriSeparator)
   {
   this.create();
   if (this.val.uriSeparator != uriSeparator)
    {
    this.val.uriSeparator = uriSeparator;
    this.changed = true;
    }
   }

  public void setReRegisterAfterFailOver(boolean reRegisterAfterFailOver)
   {
   this.create();
   if (this.val.reRegisterAfterFailOver != reRegisterAfterFailOver)
    {
    this.val.reRegisterAfterFailOver = reRegisterAfterFailOver;
    this.changed = true;
    }
   }

  public void setRingingOnHold(boolean ringingOnHold)
   {
   this.create();
   if (this.val.ringingOnHold != ringingOnHold)
    {
    this.val.ringingOnHold = ringingOnHold;
    this.changed = true;
    }
   }

  public void setTransferByHook6xxd(boolean transferByHook6xxd)
   {
   this.create();
   if (this.val.transferByHook6xxd != transferByHook6xxd)
    {
    this.val.transferByHook6xxd = transferByHook6xxd;
    this.changed = true;
    }
   }

  public void setReleaseInfoTimerActiveCall(int releaseInfoTimerActiveCall)
   {
   this.create();
   if (this.val.releaseInfoTimerActiveCall != releaseInfoTimerActiveCall)
    {
    this.val.releaseInfoTimerActiveCall = releaseInfoTimerActiveCall;
    this.changed = true;
    }
   }

  public void setReleaseInfoTimerHoldCall(int releaseInfoTimerHoldCall)
   {
   this.create();
   if (this.val.releaseInfoTimerHoldCall != releaseInfoTimerHoldCall)
    {
    this.val.releaseInfoTimerHoldCall = releaseInfoTimerHoldCall;
    this.changed = true;
    }
   }

  public void setReleaseInfoTimerFailedCall(int releaseInfoTimerFailedCall)
   {
   this.create();
   if (this.val.releaseInfoTimerFailedCall != releaseInfoTimerFailedCall)
    {
    this.val.releaseInfoTimerFailedCall = releaseInfoTimerFailedCall;
    this.changed = true;
    }
   }

  public void setVal(Object val)
   {
   this.setCallForwDiv(((SuplServClass)val).callForwDiv);
   this.setLocalLineHndlg(((SuplServClass)val).locLineHndlg);
   this.setCallTransferByHook(((SuplServClass)val).callTransferByHook);
   this.setUriSeparator(((SuplServClass)val).uriSeparator);
   this.setReRegisterAfterFailOver(((SuplServClass)val).reRegisterAfterFailOver);
   this.setRingingOnHold(((SuplServClass)val).ringingOnHold);
   this.setTransferByHook6xxd(((SuplServClass)val).transferByHook6xxd);

   this.setReleaseInfoTimerActiveCall(((SuplServClass)val).releaseInfoTimerActiveCall);
   this.setReleaseInfoTimerHoldCall(((SuplServClass)val).releaseInfoTimerHoldCall);
   this.setReleaseInfoTimerFailedCall(((SuplServClass)val).releaseInfoTimerFailedCall);
   }

  /**
   * Sends every field in full whatever has changed; val must be non-null.
   */
  public OmiMessage BuildSetReq()
   {
   OmiMessage msg = new OmiMessage(setId.name());
   msg.addAttrib(OmiMessage.SuplServType.callForwDiv.name(), val.callForwDiv);
   msg.addAttrib(OmiMessage.SuplServType.locLineHndlg.name(), val.locLineHndlg);
   msg.addAttrib(OmiMessage.SuplServType.callTransferByHook.name(), val.callTransferByHook);
   msg.addAttrib(OmiMessage.SuplServType.uriSeparator.name(), val.uriSeparator);
   msg.addAttrib(OmiMessage.SuplServType.reRegisterAfterFailOver.name(), val.reRegisterAfterFailOver);
   msg.addAttrib(OmiMessage.SuplServType.ringingOnHold.name(), val.ringingOnHold);
   msg.addAttrib(OmiMessage.SuplServType.transferByHook6xxd.name(), val.transferByHook6xxd);

   msg.addAttrib(OmiMessage.SuplServType.releaseInfoTimerActiveCall.name(), val.releaseInfoTimerActiveCall);
   msg.addAttrib(OmiMessage.SuplServType.releaseInfoTimerHoldCall.name(), val.releaseInfoTimerHoldCall);
   msg.addAttrib(OmiMessage.SuplServType.releaseInfoTimerFailedCall.name(), val.releaseInfoTimerFailedCall);

   return msg;
   }

  public void clear()
   {
   super.clear();
   this.val = null;
   }
  }
 }
