package com.ralvinix.omilib;
import java.util.LinkedList;
import java.util.Vector;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface
{
    /**
     * Used by active() and BuildGetReq() to read OMM attributes; it must be set before either runs
     * for an item that has haveAttrib.
     */
    private OmiManagement om = null;
    private OmiHandler omiHandler = null;
    private boolean fetchDataOnLinkReady = true;

    /**
     * Each item names the Java type its value is held in; ResetTimeZoneDetails has none, so
     * callers must not use its dataClass.
     */
    public enum CommonDataItemEnum
    {
        Limits(LimitsClass.class),
        SystemName(String.class),
        PublicKey(PublicKeyClass.class),
        RemoteAccess(Boolean.class),
        EULAConfirm(Boolean.class),
        NetParams(NetParamClass.class),
        PARK(String.class),
        InitialPARK(String.class),
        DECTEncryption(Boolean.class),
        DECTRegDomain(OmiMessage.DECTRegDomainType.class),
        DECTAuthCode(String.class),
        PPDevAutoCreate(Boolean.class),
        PPLoginVariant(OmiMessage.PPLoginVariantType.class),
        PPFirmwareUpdate(PPFirmwareUpdateClass.class),
        WLANRegDomain(WLANRegDomainElem.class),
        WLANRegDomainList(String[].class),
        UserDataServer(UserDataServerClass.class),
        BasicSIP(BasicSIPClass.class),
        AdvancedSIP(AdvancedSIPClass.class),
        BackupSIP(BackupSIPClass.class),
        RTP(RTPClass.class),
        DTMF(DTMFClass.class),
        SecureSIP(SecureSIPClass.class),
        SecureSIPCertificate(SecureSIPCertificateClass.class),
        ManualDbBackup(UrlClass.class),
        ManualDbRestore(UrlClass.class),
        AutoDbBackup(UrlClass.class),
        DbTransferState(DbTransferStateClass.class),
        IMA(IMACnfClass.class),
        TimeZoneList(TimeZoneListClass.class),
        TimeZone(String.class),
        TimeZoneDetails(TimeZoneDetailsClass.class),
        ResetTimeZoneDetails(null),
        PagingAreaSize(Integer.class),
        SNMP(SNMPClass.class),
        FACPrefix(String.class),
        FACList(FACListClass.class),
        AutoDbBackupFileName(String.class),
        SyslogCnf(SyslogCnfClass.class),
        FlashMemUsage(Integer.class),
        DECTSubscriptMode(DECTSubscriptionMode.class),
        HealthState(HealthStateClass.class),
        PbxCnf(PbxCnfClass.class),
        License(LicenseClass.class),
        LicenseServer(LicenseServerClass.class),
        RegTrafficShape(RegTrafficShapeClass.class),
        SuplServ(SuplServClass.class),
        ConferenceServerSIP(ConferenceServerSIPClass.class),
        VoiceboxNum(String.class),
        UserMonitoring(UserMonitoringClass.class),
        PPFirmwareUpdateOverview(PPFirmwareUpdateOverviewClass.class),
        BlueToothGlobal(Boolean.class),
        BlueToothSensitivity(BlueToothSensitivityClass.class),
        ToneSchemeType(OmiMessage.ToneSchemeType.class),
        RFPCapture(Boolean.class),
        OMP(UrlClass.class),
        DECTPpSettings(DECTPpSettings.class),
        AdditionalSettings(Boolean.class),
        SecureSIPCertificateServer(CertificateServer.class),
        RestrictedSubscriptionDuration(Boolean.class),
        SpecialBranding(SpecialBrandingClass.class),
        ConfigUrl(UrlClass.class),
        UsedConfigUrl(UrlClass.class),
        SystemCredentials(SystemCredentialsClass.class),
        SystemProvUpdTrig(SystemProvUpdTrigClass.class),
        PortRangeSIP(PortRangeSIP.class),
        IntercomCallHandlingSIP(IntercomCallHandlingSIPClass.class),
        CoreDumpURL(UrlClass.class),
        NTPServer(NTPServerCnfClass.class),
        ParkServerResult(String.class),
        OmmCertificate(OmmCertificateClass.class),
        SoftwareImageUrl(UrlClass.class),
        PPFirmwareUrl(UrlClass.class),
        PreserveUserDeviceRelation(Boolean.class),
        SecurePROVCertificateServer(CertificateServer.class),
        SecureOMMCertificateServer(CertificateServer.class),
        RemoteSystemDump(RemoteSystemDumpClass.class),
        SARI(String.class),
        UserDeviceSyncOMM(UserDeviceSyncOMMClass.class),
        DECTPowerLimit(Boolean.class);

        /**
         * Null for items that carry no value, such as ResetTimeZoneDetails.
         */
        public Class<?> dataClass;
        CommonDataItemEnum(Class<?> dataClass)
        {
            this.dataClass = dataClass;
        }
    }
    
    public static class DECTSubscriptionMode
    {
        public DECTSubscriptionMode() 
        { 
        }
        
        public DECTSubscriptionMode(OmiMessage.DECTSubscriptionModeType mode, int timeout)
        {
            this.mode = mode;
            this.timeout = timeout;
        }
        
        public OmiMessage.DECTSubscriptionModeType mode;
        public int timeout;
        
    }
    
    public static class UserDataServerClass
    {
        public UrlClass url = null;
    }
    
    public static class BasicSIPClass
    {
        public OmiMessage.SIPSecureTransportProtocolType transportProt = OmiMessage.SIPSecureTransportProtocolType.UDP;
        public String proxyServer = null;
        public int proxyPort = 0;
        public String outboundProxyServer = null;
        public int outboundProxyPort = 0;
        public String regServer = null;
        public int regPort = 0;
        public int regPeriod = 0;
        public String sipRegisterCheckNum = null;
        public Boolean gruu = null;
        
        public BasicSIPClass()
        {
        }

        public BasicSIPClass(String proxyServer, int proxyPort, String regServer,
                int regPort, int regPeriod, String sipRegisterCheckNum) {
            this.proxyServer = proxyServer;
            this.proxyPort = proxyPort;
            this.regServer = regServer;
            this.regPort = regPort;
            this.regPeriod = regPeriod;
            this.sipRegisterCheckNum = sipRegisterCheckNum;
        }
    }
     
     public static class DTMFClass
     {
        public boolean outOfBand = false;
        public int payloadType = 0;
        public OmiMessage.DTMFMethodType method = null;
        
        public DTMFClass()
        {
        }
        
        public DTMFClass(boolean outOfBand, int payloadType, OmiMessage.DTMFMethodType method)
        {
            this.outOfBand = outOfBand;
            this.payloadType = payloadType;
            this.method = method;
        }
     }
     
    public static class SecureSIPClass
    {
        /**
         * The timeout below is used only when this flag is set; its default is 30.
         */
        public boolean keepAliveTimeoutEnable = false;      // enable keep alive timeout
        public int timeout = 30;                            // timeout when enabled
        public boolean sendSipsOverTLS = false;             // send SIPS sips.... over TLS 
        public boolean authenticationTLS = true;            // enable SIP authentication over TLS 
        public boolean commonNameValidationTLS = false;     // enable the Common name validation on server certificates 
    }
    
   /**
    * The counts are held apart from the vectors, and nothing here keeps them equal to the vector
    * sizes.
    */
   public static class SecureSIPCertificateClass
    {
        public int nTrustedCertificates = 0;
        public int nLocalCertificates = 0;
        public int nPrivateKeys = 0;
        public Vector<String> trustedCertificates = new Vector<String>();
        public Vector<String> localCertificates = new Vector<String>();
        public String privateKey = null;
        public String privateKeyPassword = null;
    }
   
   public static class OmmCertificateClass
    {
        public int nLocalCertificates = 0;
        public int nPrivateKeys = 0;
        public Vector<String> localCertificates = new Vector<String>();
        public String privateKey = null;
        public String privateKeyPassword = null;
    }
    
     public static class SNMPClass
     {
        public String readCommunity = null;
        public String contact = null;
        public boolean enableTraps = false;
        public String trapCommunity = null;
        public String trapHostAddr = null;
     }
     
     public static class FACListClass
     {
        /**
         * One slot per FeatureType, which a caller can index by ordinal; slots start as null until
         * filled.
         */
        public FACClass FACArr[] = new FACClass[OmiMessage.FeatureType.values().length];

        public static class FACClass
        {
            public OmiMessage.FeatureType feature;
            public boolean enable;
            public String fac;
        }
     }
     
    public static class TimeZoneListClass
    {
        public TimeZoneIdNameClass list[] = null;
    }
    
    public static class TimeZoneDetailsClass
    {
        public String id;
        public String name;
        public int stdOffset;
        public int stdMonth;
        public int stdDay;
        public int stdDoW;
        public int stdWoM;
        public int stdHour;
        public int stdMin;
        public int dstOffset;
        public int dstMonth;
        public int dstDay;
        public int dstDoW;
        public int dstWoM;
        public int dstHour;
        public int dstMin;    
    }

    public static class PublicKeyClass
    {
        public String modulus = null;
        public String exponent = null;
    }
    
    public static class SyslogCnfClass
    {
        public boolean enable = false;  // optional generation of syslog 
        public String ipAddr = null;    // ip address 
        public int port = 0;            // port of the syslog server
        public Boolean forward = null;  // indicates that collected syslog data should be send using the provided information
    }

    public static class IMACnfClass
    {
        public boolean enable = false;  // enables check for incoming IMA messages
        public UrlClass url = null;     // WEB context where the IMA requests will be received
    }
    
    public static class PbxCnfClass
    {
        public String pbx = null;
        public String pbxStb = null;
        public int pbxPort = 0;
        public int pbxStbPort = 0;
    }
    
    public static class HealthStateClass
    {
        /**
         * These three arrays are parallel and one slot per HealthComponentType, indexed by
         * ordinal.
         */
        public OmiMessage.SeverityType[] severity = new OmiMessage.SeverityType[OmiMessage.HealthComponentType.values().length];
        public String[] reason = new String[OmiMessage.HealthComponentType.values().length];
        public int[] reasonCode = new int[OmiMessage.HealthComponentType.values().length];
        
        /**
         * Every component starts as Unknown with an empty reason and code 0, so no slot is null.
         */
        public HealthStateClass()
        {
            for (int i=0; i<OmiMessage.HealthComponentType.values().length; i++)
            {
                reason[i] = "";
                reasonCode[i] = 0;
                severity[i] = OmiMessage.SeverityType.Unknown;
            }
        }
    }

    public static class RegTrafficShapeClass
    {
        /**
         * Upper bound for renewalTimer, the largest int value.
         */
        public static final int RENEWAL_TIMER_MAX = Integer.MAX_VALUE;
        public int maxRegistrations;
        public int timeout;
        public boolean spreadRegRenew;
        public int renewalTimer;
    }

    public static class SystemCredentialsClass {
        public String username;
        public String password;
    }
    
    private class CommonDataItemClass
    {
        public OmiMessage.elemIds getId, setId, getRespId, setRespId, eventId;
        public boolean fetchAtStart = true;
        public OmiMessage.OpenRespAttribType haveAttrib = null;
                
        public boolean changed = false;
        public boolean available = false;

        private LinkedList<CommonDataNotificationInterface> listenerList = new LinkedList<CommonDataNotificationInterface>();

        public void registerDataNotificationListener(CommonDataNotificationInterface cdni)
        {
            listenerList.add(cdni);
        }
        
        public void deregisterDataNotificationListener(CommonDataNotificationInterface cdni)
        {
            listenerList.remove(cdni);
        }
        
        /**
         * Null entries in the list are skipped rather than called.
         */
        private void GenerateItemDataNotification(DataNotificationEnum dne, CommonDataItemEnum cdie)
        {
            if (listenerList.size() != 0)
                for (CommonDataNotificationInterface cdni : listenerList)
                    if (cdni != null)
                        cdni.processCommonDataNotification(dne, cdie);
        }
        private void GenerateItemErrorNotification(DataNotificationEnum dne, CommonDataItemEnum cdie, OmiMessage message)
        {
          if (listenerList.size() != 0)
                for (CommonDataNotificationInterface cdni : listenerList)
                    if (cdni != null)
                        cdni.processCommonDataErrorNotification(dne, cdie, message);          
        }

        public CommonDataItemClass(OmiMessage.elemIds getId, OmiMessage.elemIds setId,
                OmiMessage.elemIds getRespId, OmiMessage.elemIds setRespId, OmiMessage.elemIds eventId)
        {
            this.getId = getId;
            this.setId = setId;
            this.getRespId = getRespId;
            this.setRespId = setRespId;
            this.eventId = eventId;
        }
        
        public CommonDataItemClass(OmiMessage.elemIds getId, OmiMessage.elemIds setId,
                OmiMessage.elemIds getRespId, OmiMessage.elemIds setRespId, OmiMessage.elemIds eventId,
                OmiMessage.OpenRespAttribType haveAttrib)
        {
            this.getId = getId;
            this.setId = setId;
            this.getRespId = getRespId;
            this.setRespId = setRespId;
            this.eventId = eventId;
            this.haveAttrib = haveAttrib;
        }
        
        /**
         * An item with no haveAttrib is always active; otherwise it is active only while the OMM
         * reports that attribute as true.
         */
        public boolean active()
        {
            if (haveAttrib == null)
                return true;
            
            if (om.getOmmAttribBool(haveAttrib))
                return true;
            
            return false;
        }
        
        /**
         * Returns null when the item has no get element or its required attribute is not set, so
         * no request is sent for it.
         */
        public OmiMessage BuildGetReq()
        {
            if (getId == null)
                return null;
            if (haveAttrib == null)
                return new OmiMessage(getId.name());
            else if (om.getOmmAttribBool(haveAttrib))
                return new OmiMessage(getId.name());
            else
                return null;
        }
        
        /**
         * The base item has no value to send; subclasses with a set element override this.
         */
        public OmiMessage BuildSetReq()
        {
            return null;
        }
        
        /**
         * Reading a value from the system counts as in sync, so the pending-change flag is
         * cleared; subclasses store their value first and then call this.
         */
        protected void setDataFromMessage(OmiMessage message)
        {
            changed = false;            
        }
        
        protected void updateDataFromMessage(OmiMessage message)
        {
            changed = false;
        }
        
        public boolean processOmiMessage(OmiMessage message, CommonDataItemEnum cdie)
        {
            // Returns true when the message belongs to this item (get response, set response or
            // event), so the caller can stop looking; false means another item should try it.
            if (message.id == getRespId)
            {
                // A get response that carries errCode is an error; only responses without it
                // update the cached value and mark it available.
                if (message.getAttribVal(OmiMessage.attribIds.errCode.name()) != null)
                {
                    // an error naming this get request itself as bad is ignored
                    if (getId.name().equals(message.getAttribVal(OmiMessage.attribIds.bad.name())))
                        return true;
                    // An error is reported twice, first to handler-wide listeners and then to
                    // listeners registered on this item.
                    GenerateErrorNotification(DataNotificationEnum.NEW_DATA, cdie, message);
                    GenerateItemErrorNotification(DataNotificationEnum.NEW_DATA, cdie, message);                   
                }
                else
                {
                    // The value is stored before listeners are told, so a listener that reads
                    // getVal() sees the new value.
                    setDataFromMessage(message);
                    available = true;
                    GenerateDataNotification(DataNotificationEnum.NEW_DATA, cdie);
                    GenerateItemDataNotification(DataNotificationEnum.NEW_DATA, cdie);                                
                }
                return true;
            }
            else if ((message.id == setRespId) || (message.id == eventId))
            {
                if (message.getAttribVal(OmiMessage.attribIds.errCode.name()) != null)
                {
                    GenerateErrorNotification(DataNotificationEnum.DATA_CHANGED, cdie, message);
                    GenerateItemErrorNotification(DataNotificationEnum.DATA_CHANGED, cdie, message);                                   
                }
                else
                {
                    updateDataFromMessage(message);
                    available = true;
                    // Only per-item listeners hear about a set response or event, and they get
                    // NEW_DATA, not DATA_CHANGED; the handler-wide notification is sent only for
                    // get responses.
                    GenerateItemDataNotification(DataNotificationEnum.NEW_DATA, cdie);
                }
                return true;
            }
            return false;            
        }
        
        public Object getVal()
        {
            return null;
        }
        
        public void setVal(Object val)
        {            
        }
        
        public void clear()
        {
            changed = false;
            available = false;
        }
        
        /**
         * Unlike clear(), this overload also tells per-item listeners that the data was dropped.
         */
        public void clear(CommonDataItemEnum cdie)
        {
            changed = false;
            available = false;
            GenerateItemDataNotification(DataNotificationEnum.DATA_DELETED_ALL, cdie);
        }
        
    }

    private class CommonDataItemString extends CommonDataItemClass
    {
        public String val;
        public OmiMessage.attribIds attrib;

        public CommonDataItemString(OmiMessage.elemIds getId, OmiMessage.elemIds setId,
                OmiMessage.elemIds getRespId, OmiMessage.elemIds setRespId, OmiMessage.elemIds eventId,
                OmiMessage.attribIds attrib)
        {
            super(getId, setId, getRespId, setRespId, eventId);
            this.attrib = attrib;
        }

        public CommonDataItemString(OmiMessage.elemIds getId, OmiMessage.elemIds setId,
                OmiMessage.elemIds getRespId, OmiMessage.elemIds setRespId, OmiMessage.elemIds eventId,
                OmiMessage.attribIds attrib, OmiMessage.OpenRespAttribType haveAttrib)
        {
            super(getId, setId, getRespId, setRespId, eventId, haveAttrib);
            this.attrib = attrib;
        }

        @Override
        protected void setDataFromMessage(OmiMessage message)
        {
            val = message.getAttribVal(attrib.name());
            super.setDataFromMessage(message);
        }

        @Override
        protected void updateDataFromMessage(OmiMessage message)
        {
            val = message.getAttribVal(attrib.name());
            super.updateDataFromMessage(message);
        }

        @Override
        public String getVal()
        {
            return val;
        }

        /**
         * Marks the item changed only when the new value differs; a null value always counts as a
         * change, even when it is set to null again.
         */
        @Override
        public void setVal(Object o)
        {
            if (val != null)
            {
                // equals is called on the stored value, so a null argument is compared without
                // throwing.
                if (!val.equals(o))
                {
                    val = (String) o;
                    changed = true;
                }
            }
            else
            {
                val = (String) o;
                changed = true;
            }
        }

        @Override
        public OmiMessage BuildSetReq()
        {
            OmiMessage message = new OmiMessage(setId.name());
            message.addAttrib(attrib.name(), val);
            return message;
        }

        /**
         * The string value is reset to null so a later setVal always counts as a change.
         */
        @Override
        public void clear()
        {
            super.clear();
            val = null;
        }
    }

    private class CommonDataItemInt extends CommonDataItemClass
    {
        public int val;
        public OmiMessage.attribIds attrib;

        public CommonDataItemInt(OmiMessage.elemIds getId, OmiMessage.elemIds setId,
                OmiMessage.elemIds getRespId, OmiMessage.elemIds setRespId, OmiMessage.elemIds eventId,
                OmiMessage.attribIds attrib)
        {
            super(getId, setId, getRespId, setRespId, eventId);
            this.attrib = attrib;
        }

        /**
         * Throws NumberFormatException if the attribute is missing or not a whole number; the
         * value is then left as it was.
         */
        @Override
        protected void setDataFromMessage(OmiMessage message)
        {
            val = Integer.parseInt(message.getAttribVal(attrib.name()));
            super.setDataFromMessage(message);
        }

        @Override
        protected void updateDataFromMessage(OmiMessage message)
        {
            val = Integer.parseInt(message.getAttribVal(attrib.name()));
            super.updateDataFromMessage(message);
        }

        @Override
        public Integer getVal()
        {
            return val;
        }

        /**
         * The argument must be an Integer; null or another type throws before anything is changed.
         */
        @Override
        public void setVal(Object o)
        {
            if (val != ((Integer) o).intValue())
            {
                val = (Integer) o;
                changed = true;
            }
        }

        @Override
        public OmiMessage BuildSetReq()
        {
            OmiMessage message = new OmiMessage(setId.name());
            message.addAttrib(attrib.name(), val);
            return message;
        }

        /**
         * After clear the value reads 0, the same as a real zero from the system; use available to
         * tell them apart.
         */
        @Override
        public void clear()
        {
            super.clear();
            val = 0;
        }
    }

    private class CommonDataItemBool extends CommonDataItemClass
    {
        public boolean val;
        public OmiMessage.attribIds attrib;

        public CommonDataItemBool(OmiMessage.elemIds getId, OmiMessage.elemIds setId,
                OmiMessage.elemIds getRespId, OmiMessage.elemIds setRespId, OmiMessage.elemIds eventId,
                OmiMessage.attribIds attrib)
        {
            super(getId, setId, getRespId, setRespId, eventId);
            this.attrib = attrib;
        }

        // "1" and "yes" count as true, anything else as false
        @Override
        protected void setDataFromMessage(OmiMessage message)
        {
            String attribVal = message.getAttribVal(attrib.name());
            val = false;
            if (attribVal != null && (attribVal.equals("1") || attribVal.equals("yes")))
                val = true;
            super.setDataFromMessage(message);
        }

        /**
         * Reuses setDataFromMessage, so the changed flag is cleared twice; that does no harm.
         */
        @Override
        protected void updateDataFromMessage(OmiMessage message)
        {
            setDataFromMessage(message);
            super.updateDataFromMessage(message);
        }

        @Override
        public Boolean getVal()
        {
            return val;
        }

        /**
         * The argument must be a Boolean; null throws NullPointerException when unboxed.
         */
        @Override
        public void setVal(Object o)
        {
            if (val != ((Boolean) o).booleanValue())
            {
                val = (Boolean) o;
                changed = true;
            }
        }

        @Override
        public OmiMessage BuildSetReq()
        {
            OmiMessage message = new OmiMessage(setId.name());
            message.addAttrib(attrib.name(), val);
            return message;
        }

        /**
         * After clear the value reads false, the same as a real false from the system; check
         * available.
         */
        @Override
        public void clear()
        {
            super.clear();
            val = false;
        }
    }

    private String initialPARK = null;
    
    /**
     * Starting at the item count means no fetch pass is running; a pass moves it from 0 up through
     * the items.
     */
    private int actualFetchIdx = CommonDataItemEnum.values().length; // items not fetched yet
    
    /**
     * Static, so this flag is shared by every handler instance in the process.
     */
    private static boolean doClearAll = true;
}
