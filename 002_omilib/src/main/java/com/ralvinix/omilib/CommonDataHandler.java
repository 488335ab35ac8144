package com.ralvinix.omilib;

import com.ralvinix.omilib.OmiMessage.FACType;
import com.ralvinix.omilib.OmiMessage.FeatureType;
import com.ralvinix.omilib.OmiMessage.HealthComponentType;
import com.ralvinix.omilib.OmiMessage.HealthStateType;
import com.ralvinix.omilib.OmiMessage.IMACnfType;
import com.ralvinix.omilib.OmiMessage.LicenseAttribType;
import com.ralvinix.omilib.OmiMessage.LicenseRfpType;
import com.ralvinix.omilib.OmiMessage.LicenseStateType;
import com.ralvinix.omilib.OmiMessage.LicenseType;
import com.ralvinix.omilib.OmiMessage.LicenseTypeType;
import com.ralvinix.omilib.OmiMessage.LicenseViolationType;
import com.ralvinix.omilib.OmiMessage.LimitsType;
import com.ralvinix.omilib.OmiMessage.OpenRespAttribType;
import com.ralvinix.omilib.OmiMessage.PBXType;
import com.ralvinix.omilib.OmiMessage.PublicKeyType;
import com.ralvinix.omilib.OmiMessage.SNMPType;
import com.ralvinix.omilib.OmiMessage.SeverityType;
import com.ralvinix.omilib.OmiMessage.SyslogCnfType;
import com.ralvinix.omilib.OmiMessage.TimeZoneType;
import com.ralvinix.omilib.OmiMessage.UserMonitoringType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.Vector;

/**
 *   Handles the OMI common data elements.
 *   Property data is stored and can be accessed by get/set methods on a per property basis or by passing an object that
 *   describes the properties.
 *
 */
public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface
{
    /**
     * Used by active() and BuildGetReq() to read OMM attributes; it must be set before either runs
     * for an item that has haveAttrib.
     */
    private OmiManagement om = null;
    private OmiHandler omiHandler = null;
    private boolean fetchDataOnLinkReady = true;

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

    /**
     * There is one slot per CommonDataItemEnum constant, so adding a constant grows the array
     * automatically.
     */
    private CommonDataItemClass dataElems[] = new CommonDataItemClass[CommonDataItemEnum.values().length];  

    private LinkedList<CommonDataNotificationInterface> listenerList = new LinkedList<CommonDataNotificationInterface>();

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

  /*=================================================================================================
  -=================================================================================================
  -- Notifications
  -=================================================================================================
  =================================================================================================*/
  public interface CommonDataNotificationInterface {
    public void processCommonDataNotification(DataNotificationEnum status, CommonDataItemEnum item);
    public void processCommonDataErrorNotification(DataNotificationEnum status, CommonDataItemEnum item, OmiMessage msg);    
  }

	// Some Exceptions
	public class DataNotAvaillableException extends Exception {
		private static final long serialVersionUID = 1L;	
		public DataNotAvaillableException() { super(); }
        public DataNotAvaillableException(String message) { super(message); }
	}

	/**
	 * Registers this instance to all OMIRequest elements, which shall fetch response data.
	 */
	private void initCommonDataHandler(OmiManagement management) {
		
		// The handler is cached before any registration. Callbacks that arrive once registration
		// starts can then use it without going back to the management object.
		omiHandler = management.getOmiHandler();
		// Registers for management events, such as link state. This is separate from the
		// per-element data listeners below.
		management.registerManagementEventListener(this);
		
		// Every element this handler processes needs a line in this method. An element that is not
		// registered here never reaches this instance, even if code elsewhere handles it. Calling
		// this method twice would register the instance twice on each element.
		OmiMessage.elemIds.LimitsResp.registerDataNotificationListener(this);

		// Most settings come as a triple: the Get response, the Set response, and the Event
		// confirmation. The confirmation is what reports a change that this client did not
		// request.
		OmiMessage.elemIds.GetSystemNameResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSystemNameResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetRemoteAccessResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetRemoteAccessResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetEULAConfirmResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetEULAConfirmResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetNetParamsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetNetParamsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetPARKResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetPARKResp.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetDECTEncryptionResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDECTEncryptionResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetDECTRegDomainResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDECTRegDomainResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetDECTAuthCodeResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDECTAuthCodeResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetPPFirmwareUpdateResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetPPFirmwareUpdateResp.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetWLANRegDomainResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetWLANRegDomainResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetWLANRegDomainListResp.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetUserDataServerResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetUserDataServerResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetBasicSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetBasicSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetAdvancedSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetAdvancedSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetBackupSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetBackupSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetRTPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetRTPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetDTMFResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDTMFResp.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSecureSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSecureSIPResp.registerDataNotificationListener(this);
		// Event confirmations are kept next to their Get/Set pair for the newer settings. The
		// older settings register their confirmations as a block further down.
		OmiMessage.elemIds.EventSecureSIPCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSecureSIPCertificateResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSecureSIPCertificateResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSecureSIPCertificateCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetAutoDBBackupResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetAutoDBBackupResp.registerDataNotificationListener(this);
		// Manual backup and restore have only a response. Their progress is reported through
		// GetDbTransferStateResp and EventDbTransferState, which is registered further down.
		OmiMessage.elemIds.ManualDBBackupResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.ManualDBRestoreResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetDbTransferStateResp.registerDataNotificationListener(this);

		// Confirmation events for the settings registered in the first two groups above.
		OmiMessage.elemIds.EventSystemNameCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventRemoteAccessCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventEULAConfirmCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventNetParamsCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPARKCnf.registerDataNotificationListener(this);
		
		OmiMessage.elemIds.EventDECTEncryptionCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventDECTRegDomainCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventDECTAuthCodeCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPPFirmwareUpdateCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.EventWLANRegDomainCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventUserDataServerCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventBasicSIPCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventAdvancedSIPCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventBackupSIPCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventRTPCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventDTMFCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventAutoDBBackupCnf.registerDataNotificationListener(this);

		// The time zone group has extra members: a list and its event, a details response, and a
		// details reset. There is no confirmation paired with the list or the reset.
		OmiMessage.elemIds.GetTimeZoneResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetTimeZoneListResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventTimeZoneList.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetTimeZoneDetailsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetTimeZoneResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetTimeZoneDetailsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventTimeZoneCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventTimeZoneDetailsCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.ResetTimeZoneDetailsResp.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetIMAResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetIMAResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventIMACnf.registerDataNotificationListener(this);
		// The paging area confirmation is registered here, ahead of the Get/Set pair for the
		// paging area size.
		OmiMessage.elemIds.EventDECTPagingAreaCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetDECTPagingAreaSizeResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDECTPagingAreaSizeResp.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSNMPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSNMPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSNMPCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetCorporateDirectoryResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetCorporateDirectoryResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventCorporateDirectoryCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetFACPrefixResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetFACPrefixResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventFACPrefixCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetFACListResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetFACListResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventFACCnf.registerDataNotificationListener(this);

		// The public key response has no Set or Event counterpart.
		OmiMessage.elemIds.GetPublicKeyResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetDevAutoCreateResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDevAutoCreateResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventDevAutoCreateCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetPPLoginVariantResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetPPLoginVariantResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPPLoginVariantCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSyslogServerResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSyslogServerResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSyslogServerCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetDECTSubscriptionModeResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDECTSubscriptionModeResp.registerDataNotificationListener(this);
		// This event name has no Cnf suffix, unlike most confirmations. Use the name exactly as
		// given when matching it.
		OmiMessage.elemIds.EventDECTSubscriptionMode.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetAutoDBBackupFileNameResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventAutoDBBackupFileNameCnf.registerDataNotificationListener(this);
		// Flash usage and health state are read-only. Health state also arrives unsolicited
		// through EventHealthState.
		OmiMessage.elemIds.GetFlashMemUsageResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetHealthStateResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventHealthState.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetPBXResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetPBXResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPBXCnf.registerDataNotificationListener(this);
		// The license has only a Get response and an event. The license server list has the full
		// Get/Set/Event triple.
		OmiMessage.elemIds.GetLicenseResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventLicenseCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetLicenseServerListResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetLicenseServerListResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventLicenseServerListCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetRegistrationTrafficShapingResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetRegistrationTrafficShapingResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventRegistrationTrafficShapingCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSuplServResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSuplServResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSuplServCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetConferenceServerSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetConferenceServerSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventConferenceServerSIPCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSysVoiceboxNumResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSysVoiceboxNumResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSysVoiceboxNumCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetUserMonitoringResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetUserMonitoringResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventUserMonitoringCnf.registerDataNotificationListener(this);

		// The overview is read-only: a Get response plus an unsolicited event, with no Set.
		OmiMessage.elemIds.GetPPFirmwareUpdateOverviewResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPPFirmwareUpdateOverview.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetBluetoothSensitivityResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetBluetoothSensitivityResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventBluetoothSensitivityCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetBluetoothGlobalSettingsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetBluetoothGlobalSettingsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventBluetoothGlobalSettingsCnf.registerDataNotificationListener(this);

		// The tone scheme has a Get response and an event but no Set registration.
		OmiMessage.elemIds.GetSysToneSchemeResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSysToneSchemeCnf.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventDbTransferState.registerDataNotificationListener(this);
		OmiMessage.elemIds.GetRFPCaptureResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetRFPCaptureResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventRFPCaptureCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetOMPURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetOMPURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventOMPURLCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetDECTPpSettingsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDECTPpSettingsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventDECTPpSettingsCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetAdditionalSettingsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetAdditionalSettingsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventAdditionalSettingsCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSecureSIPCertificateServerImportResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSecureSIPCertificateServerImportResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSecureSIPCertificateServerImportCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetRestrictedSubscriptionDurationResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetRestrictedSubscriptionDurationResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventRestrictedSubscriptionDurationCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSpecialBrandingResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSpecialBrandingResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSpecialBrandingCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetPortRangeSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetPortRangeSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPortRangeSIPCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetIntercomCallHandlingSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetIntercomCallHandlingSIPResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventIntercomCallHandlingSIPCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetConfigURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetConfigURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventConfigURLCnf.registerDataNotificationListener(this);
		// The used config URL is read-only and separate from the configurable one above. Its event
		// has no Cnf suffix.
		OmiMessage.elemIds.GetUsedConfigURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventUsedConfigURL.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSystemCredentialsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSystemCredentialsResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSystemCredentialsCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSystemProvUpdTrigResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSystemProvUpdTrigResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSystemProvUpdTrigCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetCoreDumpURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetCoreDumpURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventCoreDumpURLCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetNTPServerResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetNTPServerResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventNTPServerCnf.registerDataNotificationListener(this);

		// This result event stands alone, with no Get or Set. It is distinct from EventPARKCnf.
		OmiMessage.elemIds.EventPARKFromServerResult.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetOMMCertificateResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetOMMCertificateResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventOMMCertificateCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetPPFirmwareURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetPPFirmwareURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPPFirmwareURLCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSoftwareImageURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSoftwareImageURLResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSoftwareImageURLCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetPreserveUserDeviceRelationResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetPreserveUserDeviceRelationResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventPreserveUserDeviceRelationCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSecurePROVCertificateServerImportResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSecurePROVCertificateServerImportResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSecurePROVCertificateServerImportCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSecureOMMCertificateServerImportResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSecureOMMCertificateServerImportResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSecureOMMCertificateServerImportCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetRemoteSystemDumpResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetRemoteSystemDumpResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventRemoteSystemDumpCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetSARIResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetSARIResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventSARICnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetUserDeviceSyncOMMResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetUserDeviceSyncOMMResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventUserDeviceSyncOMMCnf.registerDataNotificationListener(this);

		OmiMessage.elemIds.GetDECTPowerLimitResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.SetDECTPowerLimitResp.registerDataNotificationListener(this);
		OmiMessage.elemIds.EventDECTPowerLimitCnf.registerDataNotificationListener(this);

		// Called last, after every element has this listener attached. Data set up here can
		// therefore be answered without a notification being missed.
		initDataElems();

	} // private void initCommonDataHandler(OmiManagement management) {}

	/**
	 * Sets the flag before initCommonDataHandler runs, so that listener setup and initDataElems
	 * see the caller's choice and not the field default.
	 */
	public CommonDataHandler(OmiManagement om, boolean fetchDataOnLinkReady) {

		this.fetchDataOnLinkReady = fetchDataOnLinkReady;
		this.om = om;
		initCommonDataHandler(this.om);
		
	} // public CommonDataHandler(OmiManagement om, boolean fetchDataOnLinkReady) {}

	/**
	 * Leaves fetchDataOnLinkReady at its default of true, so this form behaves like the
	 * two-argument constructor called with true.
	 */
	public CommonDataHandler(OmiManagement om) {
		// om must be assigned before initCommonDataHandler, because the rest of the class reads
		// the field rather than the argument. The management object must not be null:
		// initialization dereferences it at once.
		this.om = om;
		initCommonDataHandler(this.om);
	} // public CommonDataHandler(OmiManagement om) {}

  /**
   * Fills one slot per CommonDataItemEnum constant, indexed by its ordinal. EnumSet.allOf walks
   * the constants in declaration order, so slots are filled from index 0 upward. There is no
   * default branch: a constant added to the enum without a case here leaves its slot null, and any
   * later lookup of that slot gets null rather than an item.
   */
  private void initDataElems() {
    for (CommonDataItemEnum cdie : EnumSet.allOf(CommonDataItemEnum.class)) {
      switch (cdie) {
      case Limits :
        // The argument order used by every case is: get request, set request, get response, set
        // response, confirmation event, and then any extra attribute. Null marks a message this
        // item does not have. Limits has only the get pair, so it is read-only with no event.
        dataElems[cdie.ordinal()] = new CommonDataItemLimits(
            OmiMessage.elemIds.Limits, 
            null, 
            OmiMessage.elemIds.LimitsResp, 
            null, 
            null);
        // Every case must end in break. Without it, control falls into the next case, which writes
        // a different item into the same ordinal slot and replaces this one.
        break;
      case SystemName :
        // The sixth argument names the XML attribute that carries the value for these single-value
        // item classes. Here it is the name attribute.
        dataElems[cdie.ordinal()] = new CommonDataItemString(
            OmiMessage.elemIds.GetSystemName, 
            OmiMessage.elemIds.SetSystemName,
            OmiMessage.elemIds.GetSystemNameResp, 
            OmiMessage.elemIds.SetSystemNameResp,
            OmiMessage.elemIds.EventSystemNameCnf, 
            OmiMessage.attribIds.name);
        break;
      case PublicKey :
        // PublicKey has the same read-only shape as Limits, with only a get request and its
        // response.
        dataElems[cdie.ordinal()] = new CommonDataItemPublicKey(
            OmiMessage.elemIds.GetPublicKey, 
            null, 
            OmiMessage.elemIds.GetPublicKeyResp, 
            null, 
            null);
        break;
      case RemoteAccess :
        // Boolean items name their attribute the same way string items do. Several booleans share
        // attribIds.enable, so the attribute alone does not identify an item; the message ids do.
        dataElems[cdie.ordinal()] = new CommonDataItemBool(
            OmiMessage.elemIds.GetRemoteAccess, 
            OmiMessage.elemIds.SetRemoteAccess,
            OmiMessage.elemIds.GetRemoteAccessResp, 
            OmiMessage.elemIds.SetRemoteAccessResp,
            OmiMessage.elemIds.EventRemoteAccessCnf, 
            OmiMessage.attribIds.enable);
        break;
      case EULAConfirm:
        // Uses the confirm attribute rather than enable.
        dataElems[cdie.ordinal()] = new CommonDataItemBool(
            OmiMessage.elemIds.GetEULAConfirm, 
            OmiMessage.elemIds.SetEULAConfirm,
            OmiMessage.elemIds.GetEULAConfirmResp, 
            OmiMessage.elemIds.SetEULAConfirmResp,
            OmiMessage.elemIds.EventEULAConfirmCnf, 
            OmiMessage.attribIds.confirm);
        break;
      case NetParams:
        dataElems[cdie.ordinal()] = new CommonDataItemNetParams(
            OmiMessage.elemIds.GetNetParams, 
            OmiMessage.elemIds.SetNetParams,
            OmiMessage.elemIds.GetNetParamsResp, 
            OmiMessage.elemIds.SetNetParamsResp,
            OmiMessage.elemIds.EventNetParamsCnf);
        break;
      case PARK :
        dataElems[cdie.ordinal()] = new CommonDataItemString(
            OmiMessage.elemIds.GetPARK, 
            OmiMessage.elemIds.SetPARK, 
            OmiMessage.elemIds.GetPARKResp, 
            OmiMessage.elemIds.SetPARKResp, 
            OmiMessage.elemIds.EventPARKCnf,
            OmiMessage.attribIds.park);
        break;
      case DECTEncryption :
        dataElems[cdie.ordinal()] = new CommonDataItemBool(
            OmiMessage.elemIds.GetDECTEncryption, 
            OmiMessage.elemIds.SetDECTEncryption,
            OmiMessage.elemIds.GetDECTEncryptionResp, 
            OmiMessage.elemIds.SetDECTEncryptionResp,
            OmiMessage.elemIds.EventDECTEncryptionCnf, 
            OmiMessage.attribIds.enable);
        break;
      case DECTRegDomain :
        dataElems[cdie.ordinal()] = new CommonDataItemDECTRegDomain(
            OmiMessage.elemIds.GetDECTRegDomain, 
            OmiMessage.elemIds.SetDECTRegDomain,
            OmiMessage.elemIds.GetDECTRegDomainResp, 
            OmiMessage.elemIds.SetDECTRegDomainResp,
            OmiMessage.elemIds.EventDECTRegDomainCnf);
        break;
      case DECTAuthCode :
        dataElems[cdie.ordinal()] = new CommonDataItemString(
            OmiMessage.elemIds.GetDECTAuthCode, 
            OmiMessage.elemIds.SetDECTAuthCode,
            OmiMessage.elemIds.GetDECTAuthCodeResp, 
            OmiMessage.elemIds.SetDECTAuthCodeResp,
            OmiMessage.elemIds.EventDECTAuthCodeCnf, 
            OmiMessage.attribIds.ac);
      // This break keeps DECTAuthCode from falling through into PPDevAutoCreate, which would
      // overwrite the slot with a boolean item.
      break;
      case PPDevAutoCreate :
        // The enum constant is PPDevAutoCreate, but the message ids used are the DevAutoCreate
        // ones.
        dataElems[cdie.ordinal()] = new CommonDataItemBool(
            OmiMessage.elemIds.GetDevAutoCreate, 
            OmiMessage.elemIds.SetDevAutoCreate,
            OmiMessage.elemIds.GetDevAutoCreateResp, 
            OmiMessage.elemIds.SetDevAutoCreateResp,
            OmiMessage.elemIds.EventDevAutoCreateCnf, 
            OmiMessage.attribIds.enable);
      break;
      case PPLoginVariant :
        dataElems[cdie.ordinal()] = new CommonDataItemPPLoginVariant(
            OmiMessage.elemIds.GetPPLoginVariant, 
            OmiMessage.elemIds.SetPPLoginVariant,
            OmiMessage.elemIds.GetPPLoginVariantResp, 
            OmiMessage.elemIds.SetPPLoginVariantResp,
            OmiMessage.elemIds.EventPPLoginVariantCnf);
      break;
      case PPFirmwareUpdate :
        dataElems[cdie.ordinal()] = new CommonDataItemPPFirmwareUpdate(
            OmiMessage.elemIds.GetPPFirmwareUpdate, 
            OmiMessage.elemIds.SetPPFirmwareUpdate,
            OmiMessage.elemIds.GetPPFirmwareUpdateResp, 
            OmiMessage.elemIds.SetPPFirmwareUpdateResp,
            OmiMessage.elemIds.EventPPFirmwareUpdateCnf);
      break;
      case WLANRegDomain :
        dataElems[cdie.ordinal()] = new CommonDataItemWLANRegDomain(
            OmiMessage.elemIds.GetWLANRegDomain, 
            OmiMessage.elemIds.SetWLANRegDomain,
            OmiMessage.elemIds.GetWLANRegDomainResp, 
            OmiMessage.elemIds.SetWLANRegDomainResp,
            OmiMessage.elemIds.EventWLANRegDomainCnf);
      break;
      case WLANRegDomainList :
        // Read-only list. It has no set messages and no confirmation event, so a change is seen
        // only by asking again.
        dataElems[cdie.ordinal()] = new CommonDataItemWLANRegDomainList(
            OmiMessage.elemIds.GetWLANRegDomainList, 
            null, 
            OmiMessage.elemIds.GetWLANRegDomainListResp, 
            null, 
            null);
      break;
      case UserDataServer :
        dataElems[cdie.ordinal()] = new CommonDataItemUserDataServer(
            OmiMessage.elemIds.GetUserDataServer, OmiMessage.elemIds.SetUserDataServer, 
            OmiMessage.elemIds.GetUserDataServerResp, OmiMessage.elemIds.SetUserDataServerResp, 
            OmiMessage.elemIds.EventUserDataServerCnf);
      break;
      case BasicSIP :
        dataElems[cdie.ordinal()] = new CommonDataItemBasicSIP(
            OmiMessage.elemIds.GetBasicSIP, 
            OmiMessage.elemIds.SetBasicSIP,
            OmiMessage.elemIds.GetBasicSIPResp, 
            OmiMessage.elemIds.SetBasicSIPResp,
            OmiMessage.elemIds.EventBasicSIPCnf);
      break;
      case AdvancedSIP :
        dataElems[cdie.ordinal()] = new CommonDataItemAdvancedSIP(
            OmiMessage.elemIds.GetAdvancedSIP, 
            OmiMessage.elemIds.SetAdvancedSIP,
            OmiMessage.elemIds.GetAdvancedSIPResp, 
            OmiMessage.elemIds.SetAdvancedSIPResp,
            OmiMessage.elemIds.EventAdvancedSIPCnf);
      break;
      case BackupSIP:
        dataElems[cdie.ordinal()] = new CommonDataItemBackupSIP(
            OmiMessage.elemIds.GetBackupSIP, 
            OmiMessage.elemIds.SetBackupSIP,
            OmiMessage.elemIds.GetBackupSIPResp, 
            OmiMessage.elemIds.SetBackupSIPResp,
            OmiMessage.elemIds.EventBackupSIPCnf);
      break;
      case RTP:
        dataElems[cdie.ordinal()] = new CommonDataItemRTP(
            OmiMessage.elemIds.GetRTP, 
            OmiMessage.elemIds.SetRTP,
            OmiMessage.elemIds.GetRTPResp, 
            OmiMessage.elemIds.SetRTPResp,
            OmiMessage.elemIds.EventRTPCnf);
      break;
      case DTMF:
        dataElems[cdie.ordinal()] = new CommonDataItemDTMF(
            OmiMessage.elemIds.GetDTMF, 
            OmiMessage.elemIds.SetDTMF,
            OmiMessage.elemIds.GetDTMFResp, 
            OmiMessage.elemIds.SetDTMFResp,
            OmiMessage.elemIds.EventDTMFCnf);
      break;
      case SecureSIP:
        dataElems[cdie.ordinal()] = new CommonDataItemSecureSIP(
            OmiMessage.elemIds.GetSecureSIP, 
            OmiMessage.elemIds.SetSecureSIP,
            OmiMessage.elemIds.GetSecureSIPResp, 
            OmiMessage.elemIds.SetSecureSIPResp,
            OmiMessage.elemIds.EventSecureSIPCnf,
            OmiMessage.OpenRespAttribType.haveSIP);
      break;
      case SecureSIPCertificate:
        dataElems[cdie.ordinal()] = new CommonDataItemSecureSIPCertificate(
            OmiMessage.elemIds.GetSecureSIPCertificate, 
            OmiMessage.elemIds.SetSecureSIPCertificate,
            OmiMessage.elemIds.GetSecureSIPCertificateResp, 
            OmiMessage.elemIds.SetSecureSIPCertificateResp,
            OmiMessage.elemIds.EventSecureSIPCertificateCnf);
      break;
      case ManualDbBackup:
        // Only the fourth argument is set. Across the cases here that position holds the set
        // response id, so this item has no get request, set request, get response or event of its
        // own.
        dataElems[cdie.ordinal()] = new CommonDataItemClass(null, null, null,OmiMessage.elemIds.ManualDBBackupResp, null);
        // Must come after the assignment above, since it sets a field on the object just stored.
        // These items start with fetchAtStart true, and only the cases that set it false are left
        // out of any fetch done at start.
        dataElems[cdie.ordinal()].fetchAtStart = false;
      break;
      case ManualDbRestore:
        // Same shape as ManualDbBackup: only the restore response id is given, and it goes in the
        // set response position.
        dataElems[cdie.ordinal()] = new CommonDataItemClass(null, null, null,OmiMessage.elemIds.ManualDBRestoreResp, null);
        dataElems[cdie.ordinal()].fetchAtStart = false;
      break;
      case AutoDbBackup:
        // CommonDataItemUrl is reused for the backup, OMP, config, core dump, software image and
        // PP firmware URLs. Each gets its own full set of message ids.
        dataElems[cdie.ordinal()] = new CommonDataItemUrl(OmiMessage.elemIds.GetAutoDBBackup, OmiMessage.elemIds.SetAutoDBBackup,
          OmiMessage.elemIds.GetAutoDBBackupResp, OmiMessage.elemIds.SetAutoDBBackupResp,  OmiMessage.elemIds.EventAutoDBBackupCnf);
      break;
      case DbTransferState:
        // This item has a get request, a get response and an event, but no set messages.
        // fetchAtStart is turned off below, so its value comes only from an explicit get or from
        // the event.
        dataElems[cdie.ordinal()] = new CommonDataItemDbTransferState(OmiMessage.elemIds.GetDbTransferState, null,
            OmiMessage.elemIds.GetDbTransferStateResp, null, OmiMessage.elemIds.EventDbTransferState);
        dataElems[cdie.ordinal()].fetchAtStart = false;
      break;
      case IMA:
        dataElems[cdie.ordinal()] = new CommonDataItemImaCnf(OmiMessage.elemIds.GetIMA, OmiMessage.elemIds.SetIMA,
            OmiMessage.elemIds.GetIMAResp, OmiMessage.elemIds.SetIMAResp, OmiMessage.elemIds.EventIMACnf);
      break;
      case TimeZoneList:
        dataElems[cdie.ordinal()] = new CommonDataItemTimeZoneList(OmiMessage.elemIds.GetTimeZoneList, null,
            OmiMessage.elemIds.GetTimeZoneListResp, null, OmiMessage.elemIds.EventTimeZoneList);
      break;
      case TimeZone :
        dataElems[cdie.ordinal()] = new CommonDataItemString(OmiMessage.elemIds.GetTimeZone, OmiMessage.elemIds.SetTimeZone,
            OmiMessage.elemIds.GetTimeZoneResp, OmiMessage.elemIds.SetTimeZoneResp, OmiMessage.elemIds.EventTimeZoneCnf, OmiMessage.attribIds.id);
      break;
      case TimeZoneDetails:
        dataElems[cdie.ordinal()] = new CommonDataItemTimeZoneDetails(OmiMessage.elemIds.GetTimeZoneDetails, OmiMessage.elemIds.SetTimeZoneDetails,
            OmiMessage.elemIds.GetTimeZoneDetailsResp, OmiMessage.elemIds.SetTimeZoneDetailsResp, OmiMessage.elemIds.EventTimeZoneDetailsCnf);
      break;
      case ResetTimeZoneDetails:
        // Here the reset request sits in the get request position and its response in the get
        // response position, so the item is shaped as a read with no set and no event.
        // fetchAtStart is turned off below.
        dataElems[cdie.ordinal()] = new CommonDataItemClass(OmiMessage.elemIds.ResetTimeZoneDetails, null,
            OmiMessage.elemIds.ResetTimeZoneDetailsResp, null, null);
        dataElems[cdie.ordinal()].fetchAtStart = false;
      break;
      case PagingAreaSize:
        dataElems[cdie.ordinal()] = new CommonDataItemInt(OmiMessage.elemIds.GetDECTPagingAreaSize, OmiMessage.elemIds.SetDECTPagingAreaSize,
            OmiMessage.elemIds.GetDECTPagingAreaSizeResp, OmiMessage.elemIds.SetDECTPagingAreaSizeResp, OmiMessage.elemIds.EventDECTPagingAreaCnf, OmiMessage.attribIds.size);
      break;
      case SNMP:
        dataElems[cdie.ordinal()] = new CommonDataItemSNMP(OmiMessage.elemIds.GetSNMP, OmiMessage.elemIds.SetSNMP,
            OmiMessage.elemIds.GetSNMPResp, OmiMessage.elemIds.SetSNMPResp, OmiMessage.elemIds.EventSNMPCnf);
      break;
      case FACPrefix:
        dataElems[cdie.ordinal()] = new CommonDataItemString(OmiMessage.elemIds.GetFACPrefix, OmiMessage.elemIds.SetFACPrefix,
            OmiMessage.elemIds.GetFACPrefixResp, OmiMessage.elemIds.SetFACPrefixResp, OmiMessage.elemIds.EventFACPrefixCnf, OmiMessage.attribIds.prefix);
      break;
      case FACList:
        dataElems[cdie.ordinal()] = new CommonDataItemFACList(OmiMessage.elemIds.GetFACList, OmiMessage.elemIds.SetFACList,
            OmiMessage.elemIds.GetFACListResp, OmiMessage.elemIds.SetFACListResp, OmiMessage.elemIds.EventFACCnf);
      break;
      case AutoDbBackupFileName:
        // The file name is read-only here: the set positions are null, but an event still reports
        // changes.
        dataElems[cdie.ordinal()] = new CommonDataItemString(OmiMessage.elemIds.GetAutoDBBackupFileName, null,
            OmiMessage.elemIds.GetAutoDBBackupFileNameResp, null, OmiMessage.elemIds.EventAutoDBBackupFileNameCnf, OmiMessage.attribIds.fileName);
      break;
      case SyslogCnf:
        dataElems[cdie.ordinal()] = new CommonDataItemSyslogCnf(OmiMessage.elemIds.GetSyslogServer, OmiMessage.elemIds.SetSyslogServer,
            OmiMessage.elemIds.GetSyslogServerResp, OmiMessage.elemIds.SetSyslogServerResp,  OmiMessage.elemIds.EventSyslogServerCnf);
        break;
      case FlashMemUsage:
        dataElems[cdie.ordinal()] = new CommonDataItemInt(OmiMessage.elemIds.GetFlashMemUsage, null,
            OmiMessage.elemIds.GetFlashMemUsageResp, null, null, OmiMessage.attribIds.level);
      break;
      case DECTSubscriptMode :
        // The enum constant is DECTSubscriptMode, while the message ids are the
        // DECTSubscriptionMode ones. Its event has no Cnf suffix.
        dataElems[cdie.ordinal()]  = new CommonDataItemDECTSubMode(
            OmiMessage.elemIds.GetDECTSubscriptionMode, OmiMessage.elemIds.SetDECTSubscriptionMode,
            OmiMessage.elemIds.GetDECTSubscriptionModeResp, OmiMessage.elemIds.SetDECTSubscriptionModeResp, 
            OmiMessage.elemIds.EventDECTSubscriptionMode);
      break;
      case HealthState:
        // HealthState is read-only but is pushed by an event.
        dataElems[cdie.ordinal()]  = new CommonDataItemHealthState(OmiMessage.elemIds.GetHealthState, null,
            OmiMessage.elemIds.GetHealthStateResp, null, OmiMessage.elemIds.EventHealthState);
      break;
      case PbxCnf:
        dataElems[cdie.ordinal()]  = new CommonDataItemPbxCnf(OmiMessage.elemIds.GetPBX, OmiMessage.elemIds.SetPBX,
            OmiMessage.elemIds.GetPBXResp, OmiMessage.elemIds.SetPBXResp, OmiMessage.elemIds.EventPBXCnf);
      break;
      case License:
        // License can be read and is reported by an event, but it has no set messages.
        dataElems[cdie.ordinal()]  = new CommonDataItemLicense(OmiMessage.elemIds.GetLicense, null,
            OmiMessage.elemIds.GetLicenseResp, null, OmiMessage.elemIds.EventLicenseCnf);
      break;
      case LicenseServer:
        dataElems[cdie.ordinal()]  = new CommonDataItemLicenseServer(OmiMessage.elemIds.GetLicenseServerList, OmiMessage.elemIds.SetLicenseServerList,
            OmiMessage.elemIds.GetLicenseServerListResp, OmiMessage.elemIds.SetLicenseServerListResp, OmiMessage.elemIds.EventLicenseServerListCnf);
      break;
      case RegTrafficShape:
        dataElems[cdie.ordinal()]  = new CommonDataItemRegTrafficShape(
            OmiMessage.elemIds.GetRegistrationTrafficShaping, OmiMessage.elemIds.SetRegistrationTrafficShaping,
            OmiMessage.elemIds.GetRegistrationTrafficShapingResp, OmiMessage.elemIds.SetRegistrationTrafficShapingResp,
            OmiMessage.elemIds.EventRegistrationTrafficShapingCnf);
      break;
      case SuplServ:
        dataElems[cdie.ordinal()]  = new CommonDataItemSuplServ(OmiMessage.elemIds.GetSuplServ, OmiMessage.elemIds.SetSuplServ,
            OmiMessage.elemIds.GetSuplServResp, OmiMessage.elemIds.SetSuplServResp, OmiMessage.elemIds.EventSuplServCnf);
      break;
      case ConferenceServerSIP:
        dataElems[cdie.ordinal()] = new CommonDataItemConferenceServerSIP(
            OmiMessage.elemIds.GetConferenceServerSIP, 
            OmiMessage.elemIds.SetConferenceServerSIP,
            OmiMessage.elemIds.GetConferenceServerSIPResp, 
            OmiMessage.elemIds.SetConferenceServerSIPResp,
            OmiMessage.elemIds.EventConferenceServerSIPCnf);
      break;
      case VoiceboxNum:
        dataElems[cdie.ordinal()] = new CommonDataItemString(OmiMessage.elemIds.GetSysVoiceboxNum,
            OmiMessage.elemIds.SetSysVoiceboxNum, OmiMessage.elemIds.GetSysVoiceboxNumResp, 
            OmiMessage.elemIds.SetSysVoiceboxNumResp, OmiMessage.elemIds.EventSysVoiceboxNumCnf, 
            OmiMessage.attribIds.voiceboxNum, OmiMessage.OpenRespAttribType.haveVoiceboxNumber);
      break;
      case UserMonitoring:
        dataElems[cdie.ordinal()] = new CommonDataItemUserMonitoring(OmiMessage.elemIds.GetUserMonitoring, 
            OmiMessage.elemIds.SetUserMonitoring, OmiMessage.elemIds.GetUserMonitoringResp, 
            OmiMessage.elemIds.SetUserMonitoringResp, OmiMessage.elemIds.EventUserMonitoringCnf);
      break;
      case PPFirmwareUpdateOverview:
        // Read-only overview, updated by its event.
        dataElems[cdie.ordinal()] = new CommonDataItemPPFirmwareUpdateOverview (OmiMessage.elemIds.GetPPFirmwareUpdateOverview, null, 
            OmiMessage.elemIds.GetPPFirmwareUpdateOverviewResp, null, OmiMessage.elemIds.EventPPFirmwareUpdateOverview);
        break;
      case BlueToothGlobal:
        // Uses the active attribute.
        dataElems[cdie.ordinal()] = new CommonDataItemBool(OmiMessage.elemIds.GetBluetoothGlobalSettings, 
          OmiMessage.elemIds.SetBluetoothGlobalSettings,
          OmiMessage.elemIds.GetBluetoothGlobalSettingsResp, 
          OmiMessage.elemIds.SetBluetoothGlobalSettingsResp,
          OmiMessage.elemIds.EventBluetoothGlobalSettingsCnf, 
          OmiMessage.attribIds.active);
      break;
      case BlueToothSensitivity:
        // BlueToothSensitivity ties itself to the haveBluetooth open response flag, while
        // BlueToothGlobal above passes none.
        dataElems[cdie.ordinal()]  = new CommonDataItemBTSensitivity(
          OmiMessage.elemIds.GetBluetoothSensitivity, OmiMessage.elemIds.SetBluetoothSensitivity,
          OmiMessage.elemIds.GetBluetoothSensitivityResp, OmiMessage.elemIds.SetBluetoothSensitivityResp, 
          OmiMessage.elemIds.EventBluetoothSensitivityCnf, OmiMessage.OpenRespAttribType.haveBluetooth);
      break;
      case ToneSchemeType:
        dataElems[cdie.ordinal()] = new CommonDataItemToneSchemeType (
          OmiMessage.elemIds.GetSysToneScheme, OmiMessage.elemIds.SetSysToneScheme,
          OmiMessage.elemIds.GetSysToneSchemeResp, OmiMessage.elemIds.SetSysToneSchemeResp,
          OmiMessage.elemIds.EventSysToneSchemeCnf);
      break;
      case RFPCapture:
        dataElems[cdie.ordinal()] = new CommonDataItemBool(OmiMessage.elemIds.GetRFPCapture, OmiMessage.elemIds.SetRFPCapture,
          OmiMessage.elemIds.GetRFPCaptureResp, OmiMessage.elemIds.SetRFPCaptureResp,
          OmiMessage.elemIds.EventRFPCaptureCnf, OmiMessage.attribIds.enable);
      break;
      case OMP:
        dataElems[cdie.ordinal()] = new CommonDataItemUrl(OmiMessage.elemIds.GetOMPURL, OmiMessage.elemIds.SetOMPURL,
          OmiMessage.elemIds.GetOMPURLResp, OmiMessage.elemIds.SetOMPURLResp, OmiMessage.elemIds.EventOMPURLCnf);
      break;
      case DECTPpSettings:
        dataElems[cdie.ordinal()] = new CommonDataItemDECTPpSettings(OmiMessage.elemIds.GetDECTPpSettings,OmiMessage.elemIds.SetDECTPpSettings,
          OmiMessage.elemIds.GetDECTPpSettingsResp, OmiMessage.elemIds.SetDECTPpSettingsResp, OmiMessage.elemIds.EventDECTPpSettingsCnf);
      break;
      case AdditionalSettings:
        // The AdditionalSettings item holds a single boolean, carried in truncatePpUserName.
        dataElems[cdie.ordinal()] = new CommonDataItemBool(OmiMessage.elemIds.GetAdditionalSettings, OmiMessage.elemIds.SetAdditionalSettings,
          OmiMessage.elemIds.GetAdditionalSettingsResp, OmiMessage.elemIds.SetAdditionalSettingsResp, OmiMessage.elemIds.EventAdditionalSettingsCnf,
          OmiMessage.attribIds.truncatePpUserName);
      break;
      case RestrictedSubscriptionDuration:
        // Boolean carried in the restrictedSubscrDur attribute.
        dataElems[cdie.ordinal()] = new CommonDataItemBool(OmiMessage.elemIds.GetRestrictedSubscriptionDuration, OmiMessage.elemIds.SetRestrictedSubscriptionDuration,
          OmiMessage.elemIds.GetRestrictedSubscriptionDurationResp, OmiMessage.elemIds.SetRestrictedSubscriptionDurationResp, 
          OmiMessage.elemIds.EventRestrictedSubscriptionDurationCnf, OmiMessage.attribIds.restrictedSubscrDur);
      break;
      case SecureSIPCertificateServer:
        // The same CommonDataItemCertificateServer class serves the SIP, PROV and OMM certificate
        // server imports. Only the message ids differ.
        dataElems[cdie.ordinal()] = new CommonDataItemCertificateServer(OmiMessage.elemIds.GetSecureSIPCertificateServerImport, OmiMessage.elemIds.SetSecureSIPCertificateServerImport,
          OmiMessage.elemIds.GetSecureSIPCertificateServerImportResp, OmiMessage.elemIds.SetSecureSIPCertificateServerImportResp, 
          OmiMessage.elemIds.EventSecureSIPCertificateServerImportCnf);
      break;
      case PortRangeSIP:
        dataElems[cdie.ordinal()] = new CommonDataItemPortRangeSIP(OmiMessage.elemIds.GetPortRangeSIP, OmiMessage.elemIds.SetPortRangeSIP,
          OmiMessage.elemIds.GetPortRangeSIPResp, OmiMessage.elemIds.SetPortRangeSIPResp,
          OmiMessage.elemIds.EventPortRangeSIPCnf);
      break;
      case IntercomCallHandlingSIP:
        dataElems[cdie.ordinal()] = new CommonDataItemIntercomCallHandlingSIP(OmiMessage.elemIds.GetIntercomCallHandlingSIP, OmiMessage.elemIds.SetIntercomCallHandlingSIP,
          OmiMessage.elemIds.GetIntercomCallHandlingSIPResp, OmiMessage.elemIds.SetIntercomCallHandlingSIPResp, OmiMessage.elemIds.EventIntercomCallHandlingSIPCnf);
      break;
      case SpecialBranding:
        dataElems[cdie.ordinal()] = new CommonDataItemSpecialBranding(OmiMessage.elemIds.GetSpecialBranding, OmiMessage.elemIds.SetSpecialBranding,
          OmiMessage.elemIds.GetSpecialBrandingResp, OmiMessage.elemIds.SetSpecialBrandingResp, OmiMessage.elemIds.EventSpecialBrandingCnf);
      break;
      case ConfigUrl:
        dataElems[cdie.ordinal()] = new CommonDataItemUrl(OmiMessage.elemIds.GetConfigURL, OmiMessage.elemIds.SetConfigURL,
          OmiMessage.elemIds.GetConfigURLResp, OmiMessage.elemIds.SetConfigURLResp, OmiMessage.elemIds.EventConfigURLCnf);
      break;
      case UsedConfigUrl:
        // UsedConfigUrl is read-only, unlike ConfigUrl above, which also has set messages. Its
        // event id has no Cnf suffix.
        dataElems[cdie.ordinal()] = new CommonDataItemUrl(OmiMessage.elemIds.GetUsedConfigURL, null,
          OmiMessage.elemIds.GetUsedConfigURLResp, null, OmiMessage.elemIds.EventUsedConfigURL);
      break;
      case SystemCredentials:
        dataElems[cdie.ordinal()] = new CommonDataItemSystemCredentials(OmiMessage.elemIds.GetSystemCredentials, OmiMessage.elemIds.SetSystemCredentials,
          OmiMessage.elemIds.GetSystemCredentialsResp, OmiMessage.elemIds.SetSystemCredentialsResp, OmiMessage.elemIds.EventSystemCredentialsCnf);
      break;
      case SystemProvUpdTrig:
        dataElems[cdie.ordinal()] = new CommonDataItemSystemProvUpdTrig(OmiMessage.elemIds.GetSystemProvUpdTrig, OmiMessage.elemIds.SetSystemProvUpdTrig,
          OmiMessage.elemIds.GetSystemProvUpdTrigResp, OmiMessage.elemIds.SetSystemProvUpdTrigResp, OmiMessage.elemIds.EventSystemProvUpdTrigCnf);
      break;
      case CoreDumpURL:
        dataElems[cdie.ordinal()] = new CommonDataItemUrl(OmiMessage.elemIds.GetCoreDumpURL, OmiMessage.elemIds.SetCoreDumpURL,
          OmiMessage.elemIds.GetCoreDumpURLResp, OmiMessage.elemIds.SetCoreDumpURLResp, OmiMessage.elemIds.EventCoreDumpURLCnf);
      break;
      case NTPServer:
        dataElems[cdie.ordinal()] = new CommonDataItemNTPServer(OmiMessage.elemIds.GetNTPServer, OmiMessage.elemIds.SetNTPServer,
          OmiMessage.elemIds.GetNTPServerResp, OmiMessage.elemIds.SetNTPServerResp, OmiMessage.elemIds.EventNTPServerCnf);
      break;
      case ParkServerResult:
        // All four request and response positions are null, so this item receives its value only
        // through the event. The result attribute is read from that event.
        dataElems[cdie.ordinal()] = new CommonDataItemString(null, null,
          null, null, OmiMessage.elemIds.EventPARKFromServerResult, OmiMessage.attribIds.result);
      break;
      case OmmCertificate:
        dataElems[cdie.ordinal()] = new CommonDataItemOmmCertificate (
          OmiMessage.elemIds.GetOMMCertificate, OmiMessage.elemIds.SetOMMCertificate,
          OmiMessage.elemIds.GetOMMCertificateResp, OmiMessage.elemIds.SetOMMCertificateResp,
          OmiMessage.elemIds.EventOMMCertificateCnf);
      break;
      case SoftwareImageUrl:
        dataElems[cdie.ordinal()] = new CommonDataItemUrl(OmiMessage.elemIds.GetSoftwareImageURL, OmiMessage.elemIds.SetSoftwareImageURL,
          OmiMessage.elemIds.GetSoftwareImageURLResp, OmiMessage.elemIds.SetSoftwareImageURLResp, OmiMessage.elemIds.EventSoftwareImageURLCnf);
      break;
      case PPFirmwareUrl:
        dataElems[cdie.ordinal()] = new CommonDataItemUrl(OmiMessage.elemIds.GetPPFirmwareURL, OmiMessage.elemIds.SetPPFirmwareURL,
          OmiMessage.elemIds.GetPPFirmwareURLResp, OmiMessage.elemIds.SetPPFirmwareURLResp, OmiMessage.elemIds.EventPPFirmwareURLCnf);
      break;
      case PreserveUserDeviceRelation:
        dataElems[cdie.ordinal()] = new CommonDataItemBool(OmiMessage.elemIds.GetPreserveUserDeviceRelation, OmiMessage.elemIds.SetPreserveUserDeviceRelation,
          OmiMessage.elemIds.GetPreserveUserDeviceRelationResp, OmiMessage.elemIds.SetPreserveUserDeviceRelationResp, OmiMessage.elemIds.EventPreserveUserDeviceRelationCnf,
          OmiMessage.attribIds.enable);
      break;
      case SecurePROVCertificateServer:
        dataElems[cdie.ordinal()] = new CommonDataItemCertificateServer(OmiMessage.elemIds.GetSecurePROVCertificateServerImport, OmiMessage.elemIds.SetSecurePROVCertificateServerImport,
          OmiMessage.elemIds.GetSecurePROVCertificateServerImportResp, OmiMessage.elemIds.SetSecurePROVCertificateServerImportResp, 
          OmiMessage.elemIds.EventSecurePROVCertificateServerImportCnf);
      break;
      case SecureOMMCertificateServer:
        dataElems[cdie.ordinal()] = new CommonDataItemCertificateServer(OmiMessage.elemIds.GetSecureOMMCertificateServerImport, OmiMessage.elemIds.SetSecureOMMCertificateServerImport,
          OmiMessage.elemIds.GetSecureOMMCertificateServerImportResp, OmiMessage.elemIds.SetSecureOMMCertificateServerImportResp, 
          OmiMessage.elemIds.EventSecureOMMCertificateServerImportCnf);
      break;
      case RemoteSystemDump:
        dataElems[cdie.ordinal()] = new CommonDataItemRemoteSystemDump(OmiMessage.elemIds.GetRemoteSystemDump, OmiMessage.elemIds.SetRemoteSystemDump,
          OmiMessage.elemIds.GetRemoteSystemDumpResp, OmiMessage.elemIds.SetRemoteSystemDumpResp, OmiMessage.elemIds.EventRemoteSystemDumpCnf);
      break;
      case SARI:
        dataElems[cdie.ordinal()] = new CommonDataItemString(OmiMessage.elemIds.GetSARI, OmiMessage.elemIds.SetSARI,
          OmiMessage.elemIds.GetSARIResp, OmiMessage.elemIds.SetSARIResp, OmiMessage.elemIds.EventSARICnf, 
          OmiMessage.attribIds.sari, OmiMessage.OpenRespAttribType.haveSARI);
      break;
      case UserDeviceSyncOMM:
        dataElems[cdie.ordinal()] = new CommonDataItemUserDeviceSyncOMM(OmiMessage.elemIds.GetUserDeviceSyncOMM, OmiMessage.elemIds.SetUserDeviceSyncOMM,
          OmiMessage.elemIds.GetUserDeviceSyncOMMResp, OmiMessage.elemIds.SetUserDeviceSyncOMMResp, OmiMessage.elemIds.EventUserDeviceSyncOMMCnf);
      break;
      case DECTPowerLimit:
        // Boolean carried in the enable attribute. The leading comma sits on the last argument
        // line, which is only a layout choice.
        dataElems[cdie.ordinal()] = new CommonDataItemBool(OmiMessage.elemIds.GetDECTPowerLimit, OmiMessage.elemIds.SetDECTPowerLimit,
          OmiMessage.elemIds.GetDECTPowerLimitResp, OmiMessage.elemIds.SetDECTPowerLimitResp, OmiMessage.elemIds.EventDECTPowerLimitCnf
          ,OmiMessage.attribIds.enable);
      break;
      }
    }
  }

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

    /**
     * Register the specified listener for notifications of all common data items
     */
    public void registerDataNotificationListener(CommonDataNotificationInterface cdni)
    {
        listenerList.add(cdni);
    }

    public void deregisterDataNotificationListener(CommonDataNotificationInterface cdni)
    {
        listenerList.remove(cdni);
    }

    private void GenerateDataNotification(DataNotificationEnum dne, CommonDataItemEnum cdie)
    {
        for (CommonDataNotificationInterface cdni : listenerList)
            if (cdni != null)
                cdni.processCommonDataNotification(dne, cdie);
    }

    private void GenerateErrorNotification(DataNotificationEnum dne, CommonDataItemEnum cdie, OmiMessage message)
    {
        for (CommonDataNotificationInterface cdni : listenerList)
            if (cdni != null)
                cdni.processCommonDataErrorNotification(dne, cdie, message);
    }

    /**
     * Returns the value of an item; throws while the item has no data from the OMM.
     */
    public Object getData(CommonDataItemEnum cdie) throws DataNotAvaillableException
    {
        CommonDataItemClass item = dataElems[cdie.ordinal()];
        if ((item == null) || !item.available)
            throw new DataNotAvaillableException(cdie.name());
        return item.getVal();
    }

    private void clearAll()
    {
        for (CommonDataItemClass item : dataElems)
            if (item != null)
                item.clear();
        actualFetchIdx = CommonDataItemEnum.values().length;
    }

    private void sendFirstGet()
    {
        sendNextGet(-1);
    }

    /**
     * Sends the get request of the next item after lastIdx that has one; when none is left the
     * fetch pass ends.
     */
    private void sendNextGet(int lastIdx)
    {
        for (int idx = lastIdx + 1; idx < dataElems.length; idx++)
        {
            CommonDataItemClass item = dataElems[idx];
            if ((item == null) || !item.fetchAtStart || !item.active())
                continue;
            OmiMessage msg = item.BuildGetReq();
            if (msg != null)
            {
                actualFetchIdx = idx;
                omiHandler.sendOmiMessage(msg);
                return;
            }
        }
        actualFetchIdx = CommonDataItemEnum.values().length;
    }

    /**
     * Hands the message to the item it belongs to; returns that item's index when the message is
     * its get response, else -1.
     */
    private int handleRxMsg(OmiMessage msg)
    {
        for (CommonDataItemEnum cdie : CommonDataItemEnum.values())
        {
            CommonDataItemClass item = dataElems[cdie.ordinal()];
            if ((item != null) && item.processOmiMessage(msg, cdie))
                return (msg.id == item.getRespId) ? cdie.ordinal() : -1;
        }
        return -1;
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

    public static class UrlClass {
        public Boolean enable = null;
        public OmiMessage.ProtType protocol = null;
        public OmiMessage.SslMethodType sslMethod = null;
        public Boolean useCommonCerts = null;
        public String host = null;
        public Integer port = null;
        public String path = null;
        public String username = null;
        public String password = null;
        public boolean passwordChanged = false;
        public String privateKeyPassword = null;
        public boolean privateKeyPasswordChanged = false;
        public Boolean validateCert = null;
        public Boolean validateExpires = null;
        public Boolean validateHostName = null;
        public Boolean importCerts = null;
        public Boolean allowNonConfTrustCerts = null;
        public Integer nTrustedCertificates = null;
        public Integer nLocalCertificates = null;
        public Integer nPrivateKeys = null;
        public Vector<String> trustedCertificates = null;
        public Vector<String> localCertificates = null;
        public Vector<String> privateKeys = null;        

        public UrlClass() {
        }

        public UrlClass(OmiMessage.ProtType protocol, String host, String path, String username, String password) {
            super();
            this.protocol     = protocol;
            this.host     = host;
            this.path     = path;
            this.username = username;
            this.password = password;
        }

        /**
         * Enable, protocol and the connection strings are reset before reading so a message
         * without them yields disabled with protocol None instead of nulls.
         */
        public UrlClass(OmiMessage msg) {
            super();
            enable    = false;
            protocol  = OmiMessage.ProtType.None;
            host      = null;
            path      = null;
            username  = null;
            password  = null;
            updateFromMsg(msg);
        }

        /**
         * Shallow copy: the three certificate vectors are shared with the source, so adding a
         * certificate to one object adds it to the other.
         */
        public UrlClass clone() {
            UrlClass c =  new UrlClass();
            c.enable = this.enable;
            c.protocol = this.protocol;
            c.sslMethod = this.sslMethod;
            c.useCommonCerts = this.useCommonCerts;
            c.host = this.host;
            c.port = this.port;
            c.path = this.path;
            c.username = this.username;
            c.password = this.password;
            c.passwordChanged = this.passwordChanged;
            c.privateKeyPassword = this.privateKeyPassword;
            c.privateKeyPasswordChanged = this.privateKeyPasswordChanged;
            c.validateCert = this.validateCert;
            c.validateExpires = this.validateExpires;
            c.validateHostName = this.validateHostName;
            c.importCerts = this.importCerts;
            c.allowNonConfTrustCerts = this.allowNonConfTrustCerts;
            c.nTrustedCertificates = this.nTrustedCertificates;
            c.nLocalCertificates = this.nLocalCertificates;
            c.nPrivateKeys = this.nPrivateKeys;
            c.trustedCertificates = this.trustedCertificates;
            c.localCertificates = this.localCertificates;
            c.privateKeys = this.privateKeys;
            return c;
        }

        /**
        * this method updates the url from the data of message
        * all data is saved. Only attributes contained in message 
        * will overwrite existing values. 
        * 
        * @param newUrlMsg is the "url" element from OMM
        */
        public void updateFromMsg(OmiMessage newUrlMsg) {
            if( newUrlMsg == null )
                return;

            if( newUrlMsg.id == OmiMessage.elemIds.url ) {
                String str ;

                Boolean newEnable = newUrlMsg.getAttribValBoolNotMandatory(OmiMessage.URLType.enable.name());
                if (newEnable != null)
                    enable = newEnable;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.protocol.name());
                if( str != null )
                    protocol = OmiMessage.ProtType.valueOf(str);

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.host.name());
                if( str != null )
                    host = str;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.path.name());
                if( str != null )
                    path = str;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.username.name());
                if( str != null )
                    username = str;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.password.name());
                if( str != null )
                    password = str;

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.port.name());
                if (str != null)
                  port = Integer.parseInt(str);

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.sslMethod.name());
                if (str != null)
                  sslMethod = OmiMessage.SslMethodType.protocolValueToEnum(str);

                str = newUrlMsg.getAttribVal(OmiMessage.URLType.useCommonCerts.name());
                if (str != null) {
                    // Only "1" or "true" count as true; any other text, including "TRUE" or "yes",
                    // sets false.
                    if (str.equals("1") || str.equals("true"))
                        useCommonCerts = true;
                    else useCommonCerts = false;
                }

                Boolean newValidateCert = newUrlMsg.getAttribValBoolNotMandatory(OmiMessage.URLType.validateCerts.name());
                if (newValidateCert != null)
                    validateCert = newValidateCert;
                Boolean newValidateExpires = newUrlMsg
                        .getAttribValBoolNotMandatory(OmiMessage.URLType.validateExpires.name());
                if (newValidateExpires != null)
                    validateExpires = newValidateExpires;
                Boolean newValidateHostName = newUrlMsg
                        .getAttribValBoolNotMandatory(OmiMessage.URLType.validateHostName.name());
                if (newValidateHostName != null)
                    validateHostName = newValidateHostName;
                Boolean newImportCerts = newUrlMsg.getAttribValBoolNotMandatory(OmiMessage.URLType.importCerts.name());
                if (newImportCerts != null)
                    importCerts = newImportCerts;
                Boolean newAllowNonConfTrustCerts = newUrlMsg
                        .getAttribValBoolNotMandatory(OmiMessage.URLType.allowNonConfTrustCerts.name());
                if (newAllowNonConfTrustCerts != null)
                    allowNonConfTrustCerts = newAllowNonConfTrustCerts;
                Integer newNTrustedCertificates = newUrlMsg
                        .getAttribValIntNotMandatory(OmiMessage.URLType.nTrustedCertificates.name());
                if (newNTrustedCertificates != null)
                    nTrustedCertificates = newNTrustedCertificates;
                Integer newNLocalCertificates = newUrlMsg
                        .getAttribValIntNotMandatory(OmiMessage.URLType.nLocalCertificates.name());
                if (newNLocalCertificates != null)
                    nLocalCertificates = newNLocalCertificates;
                Integer newNPrivateKeys = newUrlMsg
                        .getAttribValIntNotMandatory(OmiMessage.URLType.nPrivateKeys.name());
                if (newNPrivateKeys != null)
                    nPrivateKeys = newNPrivateKeys;
            }
        }

        /**
         * Merges otherUrl into this url and reports whether anything differs. For most fields a
         * null in otherUrl means "no change", so a field can be set but never cleared this way;
         * username and the two passwords are the exceptions.
         */
        public boolean updateFromOtherUrl(UrlClass otherUrl) {
            boolean changed = false;
            
            // enable is a Boolean compared by reference, so the change test relies on boxed
            // true/false being cached; a null in otherUrl clears it, unlike the fields below.
            if (enable != otherUrl.enable) {
                enable = otherUrl.enable;
                changed = true;
            }
            if (protocol != null) {
                if (otherUrl.protocol != null && !protocol.equals(otherUrl.protocol)) {
                    protocol = otherUrl.protocol;
                    changed = true;
                }
            } else if (otherUrl.protocol != null) {
                protocol = otherUrl.protocol;
                changed = true;
            }
            if (port != null) {
                if (otherUrl.port != null && !port.equals(otherUrl.port)) {
                    port = otherUrl.port;
                    changed = true;
                }
            } else if (otherUrl.port != null) {
                port = otherUrl.port;
                changed = true;
            }
            if (sslMethod != null) {
                if (otherUrl.sslMethod != null && !sslMethod.equals(otherUrl.sslMethod)) {
                    sslMethod = otherUrl.sslMethod;
                    changed = true;
                }
            } else if (otherUrl.sslMethod != null) {
                sslMethod = otherUrl.sslMethod;
                changed = true;
            }
            if (useCommonCerts != null) {
                if (otherUrl.useCommonCerts != null && !useCommonCerts.equals(otherUrl.useCommonCerts)) {
                    useCommonCerts = otherUrl.useCommonCerts;
                    changed = true;
                }
            } else if (otherUrl.useCommonCerts != null) {
                useCommonCerts = otherUrl.useCommonCerts;
                changed = true;
            }
            if (host != null) {
                if (otherUrl.host != null && !host.equals(otherUrl.host)) {
                    host = otherUrl.host;
                    changed = true;
                }
            } else if (otherUrl.host != null) {
                host = otherUrl.host;
                changed = true;
            }
            if (path != null) {
                if (otherUrl.path != null && !path.equals(otherUrl.path)) {
                    path = otherUrl.path;
                    changed = true;
                }
            } else if (otherUrl.path != null) {
                path = otherUrl.path;
                changed = true;
            }
            // A TFTP source never keeps a username: the incoming url's username is cleared first,
            // so the block below then drops any stored one. This writes into otherUrl, so the
            // caller's object is changed too.
            if (otherUrl.protocol == OmiMessage.ProtType.TFTP
                    && otherUrl.username != null) 
                otherUrl.username = null;
            // Unlike the other fields, a null username in otherUrl clears the stored one.
            if (username != null) {
                if (otherUrl.username != null) {
                    if (!username.equals(otherUrl.username)) {
                        username = otherUrl.username;
                        changed = true;
                    }
                } else {
                    username = null;
                    changed = true;
                }
            } else if (otherUrl.username != null) {
                username = otherUrl.username;
                changed = true;
            }
            // Passwords are taken only when flagged as changed, because an incoming url usually
            // carries no password and null would otherwise wipe the stored one. A changed value is
            // kept RSA-encrypted and Base64-encoded; a changed null clears it.
            if (otherUrl.passwordChanged) {
                if (otherUrl.password != null) {
                    byte[] out = OmiRSA.encrypt(otherUrl.password);
                    if (out != null) {
                        char[] outBase64 = Base64Coder.encode(out);
                        password = new String(outBase64);
                    }
                    else {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: Password encryption failed");
                    }
                } else password = null;
                changed = true;
            }
            if (otherUrl.privateKeyPasswordChanged) {
                if (otherUrl.privateKeyPassword != null) {
                    byte[] out = OmiRSA.encrypt(otherUrl.privateKeyPassword);
                    if (out != null) {
                        char[] outBase64 = Base64Coder.encode(out);
                        privateKeyPassword = new String(outBase64);
                    }
                    else {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: privateKeyPassword encryption failed");
                    }
                } else privateKeyPassword = null;
                changed = true;
            }
            if (validateCert != null) {
                if (otherUrl.validateCert != null && !validateCert.equals(otherUrl.validateCert)) {
                    validateCert = otherUrl.validateCert;
                    changed = true;
                }
            } else if (otherUrl.validateCert != null) {
                validateCert = otherUrl.validateCert;
                changed = true;
            }
            if (validateExpires != null) {
                if (otherUrl.validateExpires != null && !validateExpires.equals(otherUrl.validateExpires)) {
                    validateExpires = otherUrl.validateExpires;
                    changed = true;
                }
            } else if (otherUrl.validateExpires != null){
                validateExpires = otherUrl.validateExpires;
                changed = true;
            }
            if (validateHostName != null) {
                if (otherUrl.validateHostName != null && !validateHostName.equals(otherUrl.validateHostName)) {
                    validateHostName = otherUrl.validateHostName;
                    changed = true;
                }
            } else if (otherUrl.validateHostName != null){
                validateHostName = otherUrl.validateHostName;
                changed = true;
            }
            if (importCerts != null) {
                if (otherUrl.importCerts != null && !importCerts.equals(otherUrl.importCerts)) {
                    importCerts = otherUrl.importCerts;
                    changed = true;
                }
            } else if (otherUrl.importCerts != null){
                importCerts = otherUrl.importCerts;
                changed = true;
            }
            if (allowNonConfTrustCerts != null) {
                if (otherUrl.allowNonConfTrustCerts != null && !allowNonConfTrustCerts.equals(otherUrl.allowNonConfTrustCerts)) {
                    allowNonConfTrustCerts = otherUrl.allowNonConfTrustCerts;
                    changed = true;
                }
            } else if (otherUrl.allowNonConfTrustCerts != null){
                allowNonConfTrustCerts = otherUrl.allowNonConfTrustCerts;
                changed = true;
            }
            // Certificate lists are compared by content but then shared, not copied, so later
            // edits to otherUrl's vectors also show up here.
            if (trustedCertificates != null) {
                if (otherUrl.trustedCertificates != null && !trustedCertificates.equals(otherUrl.trustedCertificates)) {
                    trustedCertificates = otherUrl.trustedCertificates;
                    changed = true;
                }
            } else if (otherUrl.trustedCertificates != null){
                trustedCertificates = otherUrl.trustedCertificates;
                changed = true;
            }
            if (localCertificates != null) {
                if (otherUrl.localCertificates != null && !localCertificates.equals(otherUrl.localCertificates)) {
                    localCertificates = otherUrl.localCertificates;
                    changed = true;
                }
            } else if (otherUrl.localCertificates != null){
                localCertificates = otherUrl.localCertificates;
                changed = true;
            }
            if (privateKeys != null) {
                if (otherUrl.privateKeys != null && !privateKeys.equals(otherUrl.privateKeys)) {
                    privateKeys = otherUrl.privateKeys;
                    changed = true;
                }
            } else if (otherUrl.privateKeys != null){
                privateKeys = otherUrl.privateKeys;
                changed = true;
            }

            return changed;
        }

        public void setAndEncryptPrivateKeyPassword(String password) {
            byte[] out = OmiRSA.encrypt(password);
            if (out != null) {
                char[] outBase64 = Base64Coder.encode(out);
                this.privateKeyPassword = new String(outBase64);
            }
            else {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: privateKeyPassword encryption failed");
            }
        }    
        
        /**
         * Puts one list under urlElem: the first list becomes the url's sub element, later lists
         * are siblings of the previous one. Empty strings are skipped, so a list of only empty
         * strings gives an element with no certificates.
         */
        private OmiMessage addCertsToMessage(OmiMessage urlElement, OmiMessage certsElement, String elementName, Vector<String> certs) {
            if (certsElement == null) 
                certsElement = urlElement.addSubElement(elementName);
            else
                certsElement = certsElement.addElement(elementName);
            OmiMessage child = null;
            for (String cert : certs)
            {
                if (cert.isEmpty())
                    continue;
                if (child == null)
                    child = certsElement.addSubElement(OmiMessage.elemIds.certificate.name());
                else
                    child = child.addElement(OmiMessage.elemIds.certificate);
                child.addAttrib("key", cert);
            }
            return certsElement;
        }
        
        /**
         * Creates the target list on first use; a null cert creates the list but adds nothing.
         */
        public void addCertificate(OmiMessage.PEMCertificateListType target, String cert)
        {
            Vector<String> actList = null;
            switch (target)
            {
            case trustedCertificates: if (trustedCertificates == null) trustedCertificates = new Vector<String>(); actList = trustedCertificates;
            break;
            case localCertificates: if (localCertificates == null) localCertificates = new Vector<String>(); actList = localCertificates;
            break;
            case privateKey: if (privateKeys == null) privateKeys = new Vector<String>(); actList = privateKeys;
            break;
            }
            
            if ((actList != null) && (cert != null))
                actList.add(cert);

        }
        
        /**
         * Reads PEM blocks from a file into the target list, one entry per BEGIN..END block
         * including both marker lines. Returns false on a missing file or read error; blocks read
         * before an error stay added.
         */
        public boolean addPemFile(String path, OmiMessage.PEMCertificateListType target)
        {
            BufferedReader inStream = null;
            // 0: outside a PEM block, 1: inside a PEM block
            int state = 0;
            
            try {
                inStream = new BufferedReader(new FileReader(path));
                String oneCert = "";
                String aLine = inStream.readLine();
                boolean isPrivateKey = false;
                boolean imported = false;
                // NL is a newline followed by a NUL character, so every stored line ends in those
                // two characters.
                byte nl[] = new byte[2];
                nl[0] = '\n'; nl[1] = 0;
                String NL = new String(nl);
                // A BEGIN without a matching END leaves the partial block unsaved when the file
                // ends.
                while ((aLine != null) && !imported) {
                    switch (state) {
                    case 0:
                        if (aLine.startsWith("-----BEGIN")) {
                            // A block counts as a private key if its BEGIN line mentions PRIVATE
                            // KEY, which covers both "PRIVATE KEY" and "RSA PRIVATE KEY" headers.
                            if (aLine.contains("PRIVATE KEY"))
                                isPrivateKey = true;
                            state = 1;
                            oneCert += aLine+NL;
                        }
                        break;
                    case 1:
                        oneCert += aLine+NL;
                        if (aLine.startsWith("-----END")) {
                            // With a privateKey target, reading stops after the first private key
                            // block; earlier non-key blocks from the same file have already gone
                            // into the private key list.
                            if (isPrivateKey && (target == OmiMessage.PEMCertificateListType.privateKey)) {
                               addCertificate(OmiMessage.PEMCertificateListType.privateKey, oneCert);
                               imported = true;
                            } else
                                addCertificate(target, oneCert);
                            state = 0;
                            isPrivateKey = false;
                            oneCert = "";
                        }
                    }
                    aLine = inStream.readLine();
                }
                
    
                inStream.close();
                return true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                try {
                    if (inStream != null) inStream.close();
                } catch (IOException e1) {}
                e.printStackTrace();
            }
            return false;
        }
        
        /**
         * Writes only the fields that are set, so the receiver keeps its values for absent
         * attributes. The plain password is never written here; only an already encrypted one is
         * sent, and ProtType None is left out. Returns null for a null parent.
         */
        public OmiMessage addUrlToMsg(OmiMessage parent) {
            OmiMessage urlElem;

            if(parent != null) {
                urlElem = parent.addSubElement(OmiMessage.elemIds.url.name());

                if (enable != null)
                    urlElem.addAttrib(OmiMessage.URLType.enable.name(), enable);
                if (protocol != null && protocol != OmiMessage.ProtType.None)
                    urlElem.addAttrib(OmiMessage.URLType.protocol.name(), protocol.name());
                if (host != null)
                    urlElem.addAttrib(OmiMessage.URLType.host.name(), host);
                if (path != null)
                    urlElem.addAttrib(OmiMessage.URLType.path.name(), path);
                if (username != null)
                    urlElem.addAttrib(OmiMessage.URLType.username.name(), username);
                if (password != null)
                    urlElem.addAttrib(OmiMessage.URLType.password.name(), password);
                if (port != null)
                    urlElem.addAttrib(OmiMessage.URLType.port.name(),port);
                if (sslMethod != null) 
                    urlElem.addAttrib(OmiMessage.URLType.sslMethod.name(), sslMethod.protocolValue);
                if (useCommonCerts != null)
                    urlElem.addAttrib(OmiMessage.URLType.useCommonCerts.name(), useCommonCerts);

                if (privateKeyPassword != null)
                    urlElem.addAttrib(OmiMessage.URLType.privateKeyPassword.name(), privateKeyPassword);
                if (validateCert != null)
                    urlElem.addAttrib(OmiMessage.URLType.validateCerts.name(), validateCert);
                if (validateExpires != null)
                    urlElem.addAttrib(OmiMessage.URLType.validateExpires.name(), validateExpires);
                if (validateHostName != null)
                    urlElem.addAttrib(OmiMessage.URLType.validateHostName.name(), validateHostName);
                if (importCerts != null)
                    urlElem.addAttrib(OmiMessage.URLType.importCerts.name(), importCerts);
                if (allowNonConfTrustCerts != null)
                    urlElem.addAttrib(OmiMessage.URLType.allowNonConfTrustCerts.name(), allowNonConfTrustCerts);
                
                // The certificate lists are emitted in a fixed order, trusted, local, then private
                // keys, each chained after the one before.
                OmiMessage certsElement = null;
                if (trustedCertificates != null)
                    certsElement = addCertsToMessage(urlElem, certsElement, OmiMessage.URLType.trustedCertificates.name(), trustedCertificates);
                if (localCertificates != null)
                    certsElement = addCertsToMessage(urlElem, certsElement, OmiMessage.URLType.localCertificates.name(), localCertificates);
                if (privateKeys != null)
                    certsElement = addCertsToMessage(urlElem, certsElement, OmiMessage.URLType.privateKeys.name(), privateKeys);
                
                return urlElem;
            }

            return null;
        }

        /**
         * port is formatted with %d and may be null, which prints "null". Passwords and
         * certificates are kept out of this text.
         */
        public String getUrlParamsAsString() {
            String str = String.format("   url (%s) :\n",
                    (enable != null ? (enable ? "enabled" : "disabled") : "unknown"))
            +String.format("      protocol: \"%s\"\n", (protocol != null ? protocol : ""))
            +String.format("      host: \"%s\"\n", (host != null ? host : ""))
            +String.format("      port: %d\n", port)
            +String.format("      path: \"%s\"\n", (path != null ? path : ""))
            +String.format("      username: \"%s\"\n", (username != null ? username : ""))
                    ;
            return str;
        }
    }

    
    
    
    private class CommonDataItemUrl extends CommonDataItemClass {
        public UrlClass val;

        public CommonDataItemUrl(OmiMessage.elemIds getId, OmiMessage.elemIds subId, OmiMessage.elemIds getRspId,
                OmiMessage.elemIds setReqId, OmiMessage.elemIds setRspId) {
            super(getId, subId, getRspId, setReqId, setRspId);
            val = null;
        }
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            val = new UrlClass(msg.getSubElement());
            super.setDataFromMessage(msg);
        }
        
        /**
         * Enable is read from the outer message, the other url fields from its sub element; a
         * message without a sub element drops the stored url entirely.
         */
        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
            if (val == null) {
                setDataFromMessage(msg);
            } else {
                val.enable = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.enable.name(), val.enable);
                OmiMessage subElem = msg.getSubElement();
                if (subElem != null) {
                    if(val != null)
                        val.updateFromMsg(subElem);
                    else
                        val = new UrlClass(subElem);
                } else
                    val = null;
            }
            super.updateDataFromMessage(msg);
        }

        @Override
        public UrlClass getVal() {
            return val;
        }

        private void create() {
            if(val == null) {
                val = new UrlClass();
                changed = true;
            }
        }

        /**
         * create marks the item changed when it had no url yet, even if newUrl is null or adds
         * nothing.
         */
        public void setUrl(UrlClass newUrl) {
            create();
            if( newUrl != null ) {
                if(val == null)
                    val = new UrlClass();
                changed |= val.updateFromOtherUrl(newUrl);
            }
        }

        /**
         * Needs the exact class UrlClass, so subclasses are rejected, and a null newVal throws
         * NullPointerException.
         */
        @Override
        public void setVal(Object newVal) {
            if(newVal.getClass() != UrlClass.class)
                throw new IllegalArgumentException("wrong argument type");
            setUrl((UrlClass)newVal);
        }

        /**
         * Without a url the request is sent with no url element.
         */
        @Override
        public OmiMessage BuildSetReq() {
            OmiMessage msg = new OmiMessage(setId.name());
            if( val != null )
                val.addUrlToMsg(msg);
            return msg;
        }

        @Override
        public void clear() {
            super.clear();
            val = null;
        }
    }

	private class CommonDataItemDECTSubMode extends CommonDataItemClass {
		public DECTSubscriptionMode val;
		
    	public CommonDataItemDECTSubMode(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
    		super(getId, setId, notificationId, getResponseId, setResponseId);
    	}
    	
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			val = new DECTSubscriptionMode();
			// defaults to Off when the attribute is missing
			val.mode = OmiMessage.DECTSubscriptionModeType.Off;
			String sVal = omiMsg.getAttribVal(OmiMessage.attribIds.mode.name());	// "mode"
			if (sVal != null)
				try {
					// Throws on a name not in DECTSubscriptionModeType; mode is then null, unlike
					// the Off used when the attribute is absent, so callers must handle a null
					// mode.
					val.mode = OmiMessage.DECTSubscriptionModeType.valueOf(sVal);
				} catch (Exception e) {
					val.mode = null;	// unknown mode
				}
			// Called on every path, including a null or unknown mode, so the base class always
			// sees the message.
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			// A notification is handled as a full reparse, so a notification without the mode
			// attribute resets the mode to Off.
			setDataFromMessage(omiMsg);
			super.updateDataFromMessage(omiMsg);
		}

		@Override
		public DECTSubscriptionMode getVal() {
			return val;
		}
		 
		// sends the set request immediately
		@Override
		public void setVal(Object o) { 
			// Unlike the other items this one never sets changed or val; the request goes straight
			// out and val only changes when the reply or notification arrives. Without a handler
			// the call does nothing.
			if (omiHandler != null) {
				DECTSubscriptionMode dm =(DECTSubscriptionMode)o;
				OmiMessage omiMsg = new OmiMessage(setId.name());
				omiMsg.addAttrib(OmiMessage.attribIds.mode.name(), dm.mode.name());							// "mode"
				// timeout is only sent for Wildcard; for other modes the field is ignored.
				if (dm.mode == OmiMessage.DECTSubscriptionModeType.Wildcard)
					omiMsg.addAttrib(OmiMessage.attribIds.timeout.name(), dm.timeout);						// "timeout"
				omiHandler.sendOmiMessage(omiMsg);
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			// Needs val and val.mode to be set; a null mode from an unknown value throws here.
			omiMsg.addAttrib(OmiMessage.attribIds.mode.name(), val.mode.name());										// "mode"
			if (val.mode == OmiMessage.DECTSubscriptionModeType.Wildcard)
				omiMsg.addAttrib(OmiMessage.attribIds.timeout.name(), val.timeout);										// "timeout"
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class NetParamClass {
		/**
		 * Upper bound for the ToS fields; 63 is the largest six-bit value. Nothing in this class
		 * enforces it.
		 */
		public static final int MaxDiffServ = 63;
		public int voiceToS = 0;
		public int sigToS = 0;
		public int ttl = 0;
		public int voiceEthPrio = 0;
		public int sigEthPrio = 0;

		public NetParamClass() { }
		
		public NetParamClass(int vToS, int sToS, int t, int vPrio, int sPrio) { 
			voiceToS = vToS;
			sigToS = sToS;
			ttl = t;
			voiceEthPrio = vPrio;
			sigEthPrio = sPrio;
		}
		
		/**
		 * Adds one "net" child element carrying all five values, zeros included.
		 */
		public void appendToMsg(OmiMessage omiMsg) {
			OmiMessage np = omiMsg.addSubElement(OmiMessage.elemIds.net.name());
			np.addAttrib(OmiMessage.NetParamType.voiceToS.name(), voiceToS);
			np.addAttrib(OmiMessage.NetParamType.sigToS.name(), sigToS);
			np.addAttrib(OmiMessage.NetParamType.ttl.name(), ttl);
			np.addAttrib(OmiMessage.NetParamType.voiceEthPrio.name(), voiceEthPrio);
			np.addAttrib(OmiMessage.NetParamType.sigEthPrio.name(), sigEthPrio);
		}
	}
	
	private class CommonDataItemNetParams extends CommonDataItemClass {	// GET&SET
		public NetParamClass val = null;
		
    	public CommonDataItemNetParams(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
    		super(getId, setId, notificationId, getResponseId, setResponseId);
    	}

		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			OmiMessage np = omiMsg.getSubElement();
			// A reply without a "net" child leaves val and the base state untouched.
			if (np != null && np.id == OmiMessage.elemIds.net) {
				val = new NetParamClass(np.getAttribValInt(OmiMessage.NetParamType.voiceToS.name()), 
						np.getAttribValInt(OmiMessage.NetParamType.sigToS.name()), 
						np.getAttribValInt(OmiMessage.NetParamType.ttl.name()), 
						np.getAttribValInt(OmiMessage.NetParamType.voiceEthPrio.name()), 
						np.getAttribValInt(OmiMessage.NetParamType.sigEthPrio.name()));
				super.setDataFromMessage(omiMsg);
			}
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			// With no earlier value the update falls back to a full parse.
			if (val != null) {
				OmiMessage np = omiMsg.getSubElement();
				if (np != null && np.id == OmiMessage.elemIds.net) {
					// Only attributes present in the notification overwrite the stored values;
					// missing ones keep their old value.
					if (np.getAttribVal(OmiMessage.NetParamType.voiceToS.name()) != null)
						val.voiceToS = np.getAttribValInt(OmiMessage.NetParamType.voiceToS.name());
					if (np.getAttribVal(OmiMessage.NetParamType.sigToS.name()) != null)
						val.sigToS = np.getAttribValInt(OmiMessage.NetParamType.sigToS.name());
					if (np.getAttribVal(OmiMessage.NetParamType.ttl.name()) != null)
						val.ttl = np.getAttribValInt(OmiMessage.NetParamType.ttl.name());
					if (np.getAttribVal(OmiMessage.NetParamType.voiceEthPrio.name()) != null)
						val.voiceEthPrio = np.getAttribValInt(OmiMessage.NetParamType.voiceEthPrio.name());
					if (np.getAttribVal(OmiMessage.NetParamType.sigEthPrio.name()) != null)
						val.sigEthPrio = np.getAttribValInt(OmiMessage.NetParamType.sigEthPrio.name());
					super.updateDataFromMessage(omiMsg);
				}
			} else
				setDataFromMessage(omiMsg);
		}

		@Override
		public NetParamClass getVal() {
			return val;
		}
		
		public void setVoiceToS(int voiceToS) {
			// Creating the value counts as a change even when the new number equals the default 0,
			// so a first set of 0 is still sent.
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.voiceToS != voiceToS) {
				val.voiceToS = voiceToS;
				changed = true;
			}
		}

		public void setSigToS(int sigToS) {
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.sigToS != sigToS) {
				val.sigToS = sigToS;
				changed = true;
			}
		}

		public void setTtl(int ttl) {
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.ttl != ttl) {
				val.ttl = ttl;
				changed = true;
			}
		}

		public void setVoiceEthPrio(int voiceEthPrio) {
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.voiceEthPrio != voiceEthPrio) {
				val.voiceEthPrio = voiceEthPrio;
				changed = true;
			}
		}

		public void setSigEthPrio(int sigEthPrio) {
			if (val == null) {
				val = new NetParamClass();
				changed = true;
			}
			if (val.sigEthPrio != sigEthPrio) {
				val.sigEthPrio = sigEthPrio;
				changed = true;
			}
		}

		@Override
		public void setVal(Object o) {
			// Each field goes through its own setter so changed only turns true when something
			// really differs; o must be a NetParamClass, not null.
			setVoiceToS(((NetParamClass)o).voiceToS);
			setSigToS(((NetParamClass)o).sigToS);
			setTtl(((NetParamClass)o).ttl);
			setVoiceEthPrio(((NetParamClass)o).voiceEthPrio);
			setSigEthPrio(((NetParamClass)o).sigEthPrio);
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			// Needs val; it is non-null once a set method or a parsed reply has run.
			val.appendToMsg(omiMsg);
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemPPLoginVariant extends CommonDataItemClass { // GET&SET
    	public OmiMessage.PPLoginVariantType val = null;

    	public CommonDataItemPPLoginVariant(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
    		super(getId, setId, notificationId, getResponseId, setResponseId);
    	}
    	
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			String sVal = omiMsg.getAttribVal(OmiMessage.attribIds.login.name());		// "login"
			if (sVal != null)
				val = OmiMessage.PPLoginVariantType.valueOf(sVal);
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			setDataFromMessage(omiMsg);
		}

		@Override
		public OmiMessage.PPLoginVariantType getVal() {
			return val;
		}
		 
		@Override
		public void setVal(Object o) {
			// Enum constants are singletons, so comparing references is enough here.
			if ((OmiMessage.PPLoginVariantType) o != val) {
				val = (OmiMessage.PPLoginVariantType) o;
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			omiMsg.addAttrib(OmiMessage.attribIds.login.name(), val.name());									// "login"				
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemDECTRegDomain extends CommonDataItemClass { // GET&SET
    	public OmiMessage.DECTRegDomainType val;

    	public CommonDataItemDECTRegDomain(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
    		super(getId, setId, notificationId, getResponseId, setResponseId);
    	}
    	
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			String sVal = omiMsg.getAttribVal(OmiMessage.attribIds.regDomain.name());
			if (sVal != null)
				val = OmiMessage.DECTRegDomainType.valueOf(sVal);
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			setDataFromMessage(omiMsg);
		}

		@Override
		public OmiMessage.DECTRegDomainType getVal() {
			return val;
		}
		 
		@Override
		public void setVal(Object o) {  
			// A different value of another type gets past this check and then fails in the cast.
			if (o != val) {
				val = (OmiMessage.DECTRegDomainType) o;
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage regDomElem = new OmiMessage(setId.name());
			regDomElem.addAttrib(OmiMessage.attribIds.regDomain.name(), val.name());	// "regDomain"
			return regDomElem;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}
	
	
	private class CommonDataItemWLANRegDomainList extends CommonDataItemClass { // only GET
		String[] list = null;
		
		public CommonDataItemWLANRegDomainList(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
				OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
			// setId and both response ids are passed as null because this list is read only; the
			// given setId and response ids are ignored.
			super(getId, null, notificationId, null, null);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			// First pass counts the regDomain children so the array can be sized exactly; other
			// child types are skipped in both passes.
			int i=0;
			OmiMessage msg = omiMsg.getSubElement();
			while (msg != null) {
				if (msg.id == OmiMessage.elemIds.regDomain)
					i++;
				msg = msg.getNext();
			}
			if (i > 0) { 
				list = new String[i];
				i=0;
				msg = omiMsg.getSubElement();
				while (msg != null) {
					if (msg.id == OmiMessage.elemIds.regDomain) {
						// An entry is null when a regDomain child has no name attribute.
						list[i] = msg.getAttribVal(OmiMessage.attribIds.name.name());
						i++;
					}
					msg = msg.getNext();
				}
			} else
				list = null;
		}
		
		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			setDataFromMessage(omiMsg);
		}
	
		@Override
		public String[] getVal() {
			return list;
		}
		
		@Override
		public void clear() {
			super.clear();
			list = null;
		}
	}
	
	public static class WLANRegDomainElem {
		public String domain = null;
		public int[] channels2_4G = new int[0];
		public int[] channels5G = new int[0];
		
		public WLANRegDomainElem() {
		}
		
		public WLANRegDomainElem(String listElem) {
			domain = listElem;
		}
		
		public WLANRegDomainElem(String s, int[] c2_4G, int[] c5G) {
			domain = s;
			channels2_4G = c2_4G;
			channels5G = c5G;
		}
		
		// channel lists are comma separated
		public WLANRegDomainElem(String s, String sChannels2_4G, String sChannels5G) {
			domain = s;
			// Null or empty strings keep the zero-length arrays. For "1,6,11" the result is {1, 6,
			// 11}; blanks or non-numbers throw NumberFormatException.
			if (sChannels2_4G != null && !sChannels2_4G.isEmpty()) {
				String[] parts = sChannels2_4G.split(","); 
				channels2_4G = new int[parts.length];
				for (int i=0; i<parts.length; i++) {
					channels2_4G[i] = new Integer(parts[i]);
				}
			}
			if (sChannels5G != null && !sChannels5G.isEmpty()) {
				String[] parts = sChannels5G.split(","); 
				channels5G = new int[parts.length];
				for (int i=0; i<parts.length; i++) {
					channels5G[i] = new Integer(parts[i]);
				}
			}
		}
	}
	
	private class CommonDataItemWLANRegDomain extends CommonDataItemClass {
		public WLANRegDomainElem val;
		
		public CommonDataItemWLANRegDomain(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
				OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
			super(getId, setId, notificationId, getResponseId, setResponseId);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			String s = null;
			String sVal = omiMsg.getAttribVal(OmiMessage.attribIds.regDomain.name());	// "regDomain"
			if (sVal != null) {
				// invalid domains are shown with their translated text
				OmiMessage.WlanRegDomainInvalidType regDomainInvalidAxi = OmiMessage.WlanRegDomainInvalidType.getInvalidDomainFromAxi(sVal);
				if (regDomainInvalidAxi != null)
					s = regDomainInvalidAxi.getStrTranslated();
				else
					s = sVal;
			}
			String sChannels2_4G = omiMsg.getAttribVal(OmiMessage.attribIds.channels2_4G.name());	// "channels2_4G"
			String sChannels5G = omiMsg.getAttribVal(OmiMessage.attribIds.channels5G.name());		// "channels5G"
			// The element is always rebuilt, so channels missing from a notification become empty
			// arrays.
			val = new WLANRegDomainElem(s, sChannels2_4G, sChannels5G);
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			setDataFromMessage(omiMsg);
		}

		@Override
		public WLANRegDomainElem getVal() {
			return val;
		}
		
		@Override
		public void setVal(Object o) {
			// Needs val and val.domain to be non-null; only the domain is compared and copied,
			// channel lists are not sent.
			if (!val.domain.equals(((WLANRegDomainElem)o).domain)) {
				val.domain = ((WLANRegDomainElem)o).domain;
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			omiMsg.addAttrib(OmiMessage.attribIds.regDomain.name(), val.domain);			// "regDomain"
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemUserDataServer extends CommonDataItemClass { // GET&SET
		public UserDataServerClass val = null;
		
    	public CommonDataItemUserDataServer(OmiMessage.elemIds getId, OmiMessage.elemIds setId, 
    			OmiMessage.elemIds notificationId, OmiMessage.elemIds getResponseId, OmiMessage.elemIds setResponseId) {
			super(getId, setId, notificationId, getResponseId, setResponseId);
		}

		@Override
		protected void setDataFromMessage(OmiMessage omiMsg) {
			val = new UserDataServerClass();
			// The URL is built from the first child element, whatever it is.
			val.url = new UrlClass(omiMsg.getSubElement());
			super.setDataFromMessage(omiMsg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage omiMsg) {
			// Needs val from an earlier parse. A notification without a child element clears the
			// stored URL.
			OmiMessage url = omiMsg.getSubElement();
			if (url != null) {
				if (val.url != null)
					val.url.updateFromMsg(url);
				else
					val.url = new UrlClass(url);
			} else
				val.url = null;
			super.updateDataFromMessage(omiMsg);
		}

		@Override
		public UserDataServerClass getVal() {
			return val;
		}
		
		private void create() {
			if (val == null) {
				val = new UserDataServerClass();
				changed = true;
			}
		}
		
		public void setUrl(UrlClass u) {
			create();
			// A null URL leaves the existing one in place; it never clears it.
			if (u != null) {
				if (val.url == null)
					val.url = new UrlClass();
				// changed only turns true when updateFromOtherUrl reports a difference, and stays
				// true once set.
				changed |= val.url.updateFromOtherUrl(u);
			}
		}
		
		@Override
		public void setVal(Object o) {
			// Exact class match; subclasses are rejected as well.
			if (o.getClass() == UserDataServerClass.class)
				setUrl(((UserDataServerClass)o).url);
			else
				throw new IllegalArgumentException("wrong argument type");
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage(setId.name());
			// With no URL the set request goes out with no child element.
			if (val.url != null)
				val.url.addUrlToMsg(omiMsg);	// child element
			return omiMsg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class AdvancedSIPClass {
		public boolean mwiSubscription = false;						//CommonData.SIP.AdvancedSIP.mwiSubscription
		public boolean userAgentInfo = false;						//CommonData.SIP.AdvancedSIP.userAgentInfo
		public boolean userAgentCompatibility = false;				//CommonData.SIP.AdvancedSIP.userAgentCompatibility
		public boolean xRalvinixId = false;							//CommonData.SIP.AdvancedSIP.xRalvinixId
		public String dialTerminator = "#";							//CommonData.SIP.AdvancedSIP.dialTerminator
		public int regTimeoutRetryTimer = 0;						//CommonData.SIP.AdvancedSIP.regTimeoutRetryTimer
		public int regFailedRetryTimer = 0;							//CommonData.SIP.AdvancedSIP.regFailedRetryTimer
		public int transactionTimer = 0;							//CommonData.SIP.AdvancedSIP.transactionTimer
		public int blacklistTimeout = 0;							//CommonData.SIP.AdvancedSIP.blacklistTimeout
		public OmiMessage.CallerDeterminationType callerDetermination = OmiMessage.CallerDeterminationType.PAssertIdentity;	//CommonData.SIP.AdvancedSIP.callerDetermination
		public boolean multipleRing = true;							//CommonData.SIP.AdvancedSIP.multipleRing
		public OmiMessage.SemiAttendedTransferModeType sAttTransferMode = OmiMessage.SemiAttendedTransferModeType.Blind; //CommonData.SIP.AdvancedSIP.sAttTransferMode
		public boolean referToWithReplaces = false;					//CommonData.SIP.AdvancedSIP.referToWithReplaces
		/**
		 * Both reject codes start at 486 until a message overrides them.
		 */
		public int callRejectStateCodeUsr = 486;					//CommonData.SIP.AdvancedSIP.callRejectStateCodeUsr
		public int callRejectStateCodeDev = 486;					//CommonData.SIP.AdvancedSIP.callRejectStateCodeDev
		public int sessionTimer = 0;								//CommonData.SIP.AdvancedSIP.sessionTimer
		/**
		 * Starts at 180 rather than 0, unlike the other timers here.
		 */
		public int incomingCallTimeout = 180;						//CommonData.SIP.AdvancedSIP.incomingCallTimeout
		public OmiMessage.SIPContactMatchingType contactMatching = null; 	//CommonData.SIP.AdvancedSIP.contactMatching
	}
	
	/**
	 * Common data item holding the BasicSIP settings.
	 */
	private class CommonDataItemBasicSIP extends CommonDataItemClass {
		/**
		 * Null until a message or a setter supplies data; BuildSetReq relies on it being set.
		 */
		public BasicSIPClass val = null;
		public CommonDataItemBasicSIP(OmiMessage.elemIds getId, OmiMessage.elemIds setId, OmiMessage.elemIds addId, OmiMessage.elemIds delId, OmiMessage.elemIds clrId) {
			super(getId, setId, addId, delId, clrId);
		}
		// override base class method
		@Override
		protected void setDataFromMessage(OmiMessage m){
			// take the whole value from the message attributes
			val = new BasicSIPClass(
					m.getAttribVal(OmiMessage.BasicSIPType.proxyServer.name()),
					m.getAttribValInt(OmiMessage.BasicSIPType.proxyPort.name()),
					m.getAttribVal(OmiMessage.BasicSIPType.regServer.name()),
					m.getAttribValInt(OmiMessage.BasicSIPType.regPort.name()),
					m.getAttribValInt(OmiMessage.BasicSIPType.regPeriod.name()),
					m.getAttribVal(OmiMessage.BasicSIPType.sipRegisterCheckNum.name()));
			// transportProt keeps its UDP default when the attribute is absent; a present value
			// that is not an enum constant name makes valueOf throw IllegalArgumentException.
			if(m.getAttribVal(OmiMessage.BasicSIPType.transportProt.name()) != null) { 
				val.transportProt = OmiMessage.SIPSecureTransportProtocolType.valueOf(m.getAttribVal(OmiMessage.BasicSIPType.transportProt.name()));
			}
			val.outboundProxyServer = m.getAttribVal(OmiMessage.BasicSIPType.outboundProxyServer.name());
			val.outboundProxyPort = m.getAttribValInt(OmiMessage.BasicSIPType.outboundProxyPort.name());
			val.gruu = m.getAttribValBoolNotMandatory(OmiMessage.BasicSIPType.gruu.name());
			// The base class is called only after val is fully rebuilt.
			super.setDataFromMessage(m);
		}
		// override base class method
		@Override
		protected void updateDataFromMessage(OmiMessage m){
			// A partial update is only meaningful on top of earlier data; with no stored value the
			// message is handled as a full set.
			if(val != null) {
				//some values were read before
				//attributes / values are not mandatory, only the ones present are updated
				if(m.getAttribVal(OmiMessage.BasicSIPType.transportProt.name()) != null) { 
					val.transportProt = OmiMessage.SIPSecureTransportProtocolType.valueOf(m.getAttribVal(OmiMessage.BasicSIPType.transportProt.name()));
				}
				// Strings are updated only when the attribute is present, so an update message can
				// never reset a stored string to null.
				String x = m.getAttribVal(OmiMessage.BasicSIPType.proxyServer.name());
				if(x != null) { val.proxyServer = x; }
				// Presence is tested with getAttribVal before reading the int, so an absent port
				// keeps the stored value instead of taking whatever the int accessor returns for a
				// missing attribute.
				if(m.getAttribVal(OmiMessage.BasicSIPType.proxyPort.name()) != null) { 
					val.proxyPort = m.getAttribValInt(OmiMessage.BasicSIPType.proxyPort.name());
				}
				x = m.getAttribVal(OmiMessage.BasicSIPType.outboundProxyServer.name());
				if(x != null) { val.outboundProxyServer = x; }
				if(m.getAttribVal(OmiMessage.BasicSIPType.outboundProxyPort.name()) != null) { 
					val.outboundProxyPort = m.getAttribValInt(OmiMessage.BasicSIPType.outboundProxyPort.name());
				}
				x = m.getAttribVal(OmiMessage.BasicSIPType.regServer.name());
				if(x != null) { val.regServer = x; }
				if(m.getAttribVal(OmiMessage.BasicSIPType.regPort.name()) != null) { 
					val.regPort = m.getAttribValInt(OmiMessage.BasicSIPType.regPort.name());
				}
				if(m.getAttribVal(OmiMessage.BasicSIPType.regPeriod.name()) != null) { 
					val.regPeriod = m.getAttribValInt(OmiMessage.BasicSIPType.regPeriod.name());
				}
				x = m.getAttribVal(OmiMessage.BasicSIPType.sipRegisterCheckNum.name());
				if(x != null) { val.sipRegisterCheckNum = x; }
				// The presence check comes first, so getAttribValBool is only called when gruu
				// exists; setDataFromMessage uses the not-mandatory variant instead, which can
				// leave gruu null.
				if(m.getAttribVal(OmiMessage.BasicSIPType.gruu.name()) != null) { 
					val.gruu = m.getAttribValBool(OmiMessage.BasicSIPType.gruu.name());
				}
				// Base update runs only after every present field has been copied.
				super.updateDataFromMessage(m);
			}
			else {
				// no stored value yet: take the whole value from the message
				setDataFromMessage(m);
			}
		}
		@Override
		public BasicSIPClass getVal(){
			return val;
		}
		public void setTransportProtocol(OmiMessage.SIPSecureTransportProtocolType t) {
			// Creating the holder counts as a change even if the new field value equals the
			// default, e.g. setProxyPort(0) on an empty item still marks it changed.
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.transportProt != t){
				val.transportProt = t;
				changed = true;
			}
		}
		public void setProxyServer(String s){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			// A stored null is replaced unconditionally, so setting null onto null still marks the
			// item changed.
			if(val.proxyServer == null) {
				val.proxyServer = s;
				changed = true;
			}
			else if(!val.proxyServer.equals(s)){
				val.proxyServer = s;
				changed = true;
			}
		}
		public void setProxyPort(int i){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.proxyPort != i){
				val.proxyPort = i;
				changed = true;
			}
		}
		public void setOutboundProxyServer(String s){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.outboundProxyServer == null) {
				val.outboundProxyServer = s;
				changed = true;
			}
			else if(!val.outboundProxyServer.equals(s)){
				val.outboundProxyServer = s;
				changed = true;
			}
		}
		public void setOutboundProxyPort(int i){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.outboundProxyPort != i){
				val.outboundProxyPort = i;
				changed = true;
			}
		}
		public void setRegServer(String s){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.regServer == null) {
				val.regServer = s;
				changed = true;
			}
			else if(!val.regServer.equals(s)){
				val.regServer = s;
				changed = true;
			}
		}
		public void setRegPort(int i){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.regPort != i){
				val.regPort = i;
				changed = true;
			}
		}
		public void setRegPeriod(int i){
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			if(val.regPeriod != i){
				val.regPeriod = i;
				changed = true;
			}
		}
		public void setGruu(boolean b) {
			if(val == null) { val = new BasicSIPClass(); changed = true; }
			// A null gruu means "never set", so the first call always stores the value and marks a
			// change.
			if(val.gruu == null) {
				val.gruu = b;
				changed = true;
			}
			else if(val.gruu.booleanValue() != b) {
				val.gruu = b;
				changed = true;
			}
		}
		
		
		// override base class method
		@Override
		public void setVal(Object val){
			// Exact class match, so a subclass of BasicSIPClass is rejected too; a null argument
			// fails here with NullPointerException before any field is applied.
			if(val.getClass() != BasicSIPClass.class) {
				throw new IllegalArgumentException("wrong argument type");
			}
			// Each setter raises the changed flag only when its field really differs, so applying
			// an identical value leaves the item unchanged; sipRegisterCheckNum is never applied
			// from the argument.
			setTransportProtocol(((BasicSIPClass)val).transportProt);
			setProxyServer(((BasicSIPClass)val).proxyServer);
			setProxyPort(((BasicSIPClass)val).proxyPort);
			setOutboundProxyServer(((BasicSIPClass)val).outboundProxyServer);
			setOutboundProxyPort(((BasicSIPClass)val).outboundProxyPort);
			setRegServer(((BasicSIPClass)val).regServer);
			setRegPort(((BasicSIPClass)val).regPort);
			setRegPeriod(((BasicSIPClass)val).regPeriod);
			// gruu is optional
			if(((BasicSIPClass)val).gruu != null) {
				setGruu(((BasicSIPClass)val).gruu);
			}
		}
		// override base class method
		@Override
		public OmiMessage BuildSetReq(){
			// Assumes val is not null; calling this before any value is set or after clear()
			// throws NullPointerException.
			OmiMessage m = new OmiMessage(setId.name());
			// transportProt and the int fields are always sent, even when zero, while null strings
			// and a null gruu are left out of the request.
			m.addAttrib(OmiMessage.BasicSIPType.transportProt.name(), val.transportProt.name());
			if(val.proxyServer != null) { m.addAttrib(OmiMessage.BasicSIPType.proxyServer.name(), val.proxyServer); }
			m.addAttrib(OmiMessage.BasicSIPType.proxyPort.name(), val.proxyPort);
			if(val.outboundProxyServer != null) { m.addAttrib(OmiMessage.BasicSIPType.outboundProxyServer.name(), val.outboundProxyServer); }
			m.addAttrib(OmiMessage.BasicSIPType.outboundProxyPort.name(), val.outboundProxyPort);
			if(val.regServer != null) { m.addAttrib(OmiMessage.BasicSIPType.regServer.name(), val.regServer); }
			m.addAttrib(OmiMessage.BasicSIPType.regPort.name(), val.regPort);
			m.addAttrib(OmiMessage.BasicSIPType.regPeriod.name(), val.regPeriod);
			if(val.gruu != null) { m.addAttrib(OmiMessage.BasicSIPType.gruu.name(), val.gruu.booleanValue()); }
			return m;
		}
		// override base class method
		@Override
		public void clear(){
			// The base state is cleared first, then the value, so a later update rebuilds
			// everything from a full message.
			super.clear();
			val = null;
		}
	}

	/**
	 * Cached advanced SIP settings plus change tracking. val stays null until a message is read or
	 * a setter runs, and each setter sets changed only when a field really differs.
	 */
	private class CommonDataItemAdvancedSIP extends CommonDataItemClass {
		public AdvancedSIPClass val = null;

		public CommonDataItemAdvancedSIP(OmiMessage.elemIds getId, OmiMessage.elemIds setId,
				OmiMessage.elemIds updateId, OmiMessage.elemIds addId, OmiMessage.elemIds deleteId) {
			super(getId, setId, updateId, addId, deleteId);
		}

		@Override
		protected void setDataFromMessage(OmiMessage message) {
			val = new AdvancedSIPClass();
			val.mwiSubscription = message.getAttribValBool(OmiMessage.AdvancedSIPType.mwiSubscription.name());
			val.userAgentInfo = message.getAttribValBool(OmiMessage.AdvancedSIPType.userAgentInfo.name());
			val.userAgentCompatibility = message.getAttribValBool(OmiMessage.AdvancedSIPType.userAgentCompatibility.name());
			val.xRalvinixId = message.getAttribValBool(OmiMessage.AdvancedSIPType.xRalvinixId.name());
			val.dialTerminator = message.getAttribVal(OmiMessage.AdvancedSIPType.dialTerminator.name());
			val.regTimeoutRetryTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.regTimeoutRetryTimer.name());
			val.regFailedRetryTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.regFailedRetryTimer.name());
			val.transactionTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.transactionTimer.name());
			val.blacklistTimeout = message.getAttribValInt(OmiMessage.AdvancedSIPType.blacklistTimeout.name());
			val.callerDetermination = OmiMessage.CallerDeterminationType.getEnumFromString(
					message.getAttribVal(OmiMessage.AdvancedSIPType.callerDetermination.name()));
			val.multipleRing = message.getAttribValBool(OmiMessage.AdvancedSIPType.multipleRing.name());
			val.callRejectStateCodeUsr = message.getAttribValInt(OmiMessage.AdvancedSIPType.callRejectStateCodeUsr.name());
			val.callRejectStateCodeDev = message.getAttribValInt(OmiMessage.AdvancedSIPType.callRejectStateCodeDev.name());
			val.sessionTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.sessionTimer.name());
			val.incomingCallTimeout = message.getAttribValInt(OmiMessage.AdvancedSIPType.incomingCallTimeout.name());
			// semi attended transfer attributes are only present if the OMM supports them
			if (CommonDataHandler.this.om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSemiAttendedTransfer)) {
				val.sAttTransferMode = OmiMessage.SemiAttendedTransferModeType.valueOf(
						message.getAttribVal(OmiMessage.AdvancedSIPType.semiAttendedTransferMode.name()));
				val.referToWithReplaces = message.getAttribValBool(OmiMessage.AdvancedSIPType.referToWithReplaces.name());
			}
			String attribVal = message.getAttribVal(OmiMessage.AdvancedSIPType.contactMatching.name());
			// An absent contactMatching leaves the field at its default. A name that does not
			// match any SIPContactMatchingType becomes null, so BuildSetReq leaves the attribute
			// out.
			if (attribVal != null) {
				try {
					val.contactMatching = OmiMessage.SIPContactMatchingType.valueOf(attribVal);
				} catch (Exception e) {
					val.contactMatching = null;
				}
			}
			// The base class is called only after every field is filled, so it sees the complete
			// value.
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// An update merges only the attributes present in the message. If nothing has been
			// cached yet, a partial update has nothing to merge into, so the full set path runs
			// instead.
			if (val != null) {
				// The current value is passed in so it can be kept when the message has no such
				// attribute.
				val.mwiSubscription = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.mwiSubscription.name(), val.mwiSubscription);
				val.userAgentInfo = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.userAgentInfo.name(), val.userAgentInfo);
				val.userAgentCompatibility = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.userAgentCompatibility.name(), val.userAgentCompatibility);
				val.xRalvinixId = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.xRalvinixId.name(), val.xRalvinixId);
				// Each attribute is checked for presence before parsing. An attribute missing from
				// an update must not overwrite the cached number.
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.regTimeoutRetryTimer.name()) != null) {
					val.regTimeoutRetryTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.regTimeoutRetryTimer.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.regFailedRetryTimer.name()) != null) {
					val.regFailedRetryTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.regFailedRetryTimer.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.transactionTimer.name()) != null) {
					val.transactionTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.transactionTimer.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.blacklistTimeout.name()) != null) {
					val.blacklistTimeout = message.getAttribValInt(OmiMessage.AdvancedSIPType.blacklistTimeout.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.dialTerminator.name()) != null) {
					val.dialTerminator = message.getAttribVal(OmiMessage.AdvancedSIPType.dialTerminator.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.callerDetermination.name()) != null) {
					val.callerDetermination = OmiMessage.CallerDeterminationType.getEnumFromString(
							message.getAttribVal(OmiMessage.AdvancedSIPType.callerDetermination.name()));
				}
				val.multipleRing = CommonDataHandler.this.updateNotMandatoryBoolean(message,
						OmiMessage.AdvancedSIPType.multipleRing.name(), val.multipleRing);
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.callRejectStateCodeUsr.name()) != null) {
					val.callRejectStateCodeUsr = message.getAttribValInt(OmiMessage.AdvancedSIPType.callRejectStateCodeUsr.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.callRejectStateCodeDev.name()) != null) {
					val.callRejectStateCodeDev = message.getAttribValInt(OmiMessage.AdvancedSIPType.callRejectStateCodeDev.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.sessionTimer.name()) != null) {
					val.sessionTimer = message.getAttribValInt(OmiMessage.AdvancedSIPType.sessionTimer.name());
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.incomingCallTimeout.name()) != null) {
					val.incomingCallTimeout = message.getAttribValInt(OmiMessage.AdvancedSIPType.incomingCallTimeout.name());
				}
				// This uses the same capability gate as the full read. An unsupported OMM never
				// touches these two fields.
				if (CommonDataHandler.this.om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSemiAttendedTransfer)) {
					if (message.getAttribVal(OmiMessage.AdvancedSIPType.semiAttendedTransferMode.name()) != null) {
						val.sAttTransferMode = OmiMessage.SemiAttendedTransferModeType.valueOf(
								message.getAttribVal(OmiMessage.AdvancedSIPType.semiAttendedTransferMode.name()));
					}
					val.referToWithReplaces = CommonDataHandler.this.updateNotMandatoryBoolean(message,
							OmiMessage.AdvancedSIPType.referToWithReplaces.name(), val.referToWithReplaces);
				}
				if (message.getAttribVal(OmiMessage.AdvancedSIPType.contactMatching.name()) != null) {
					val.contactMatching = OmiMessage.SIPContactMatchingType.valueOf(
							message.getAttribVal(OmiMessage.AdvancedSIPType.contactMatching.name()));
				}
				// The base class is updated only on the merge path. The else branch reaches it
				// through setDataFromMessage.
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public AdvancedSIPClass getVal() {
			return val;
		}

		// creates an empty value on first modification
		private void create() {
			// Creating the empty value counts as a change by itself. The first setter call on an
			// empty item therefore always sets changed, even when the new value equals the
			// default.
			if (val == null) {
				val = new AdvancedSIPClass();
				changed = true;
			}
		}

		public void setMwiSubscription(boolean mwiSubscription) {
			create();
			if (val.mwiSubscription != mwiSubscription) {
				val.mwiSubscription = mwiSubscription;
				changed = true;
			}
		}

		public void setUserAgentInfo(boolean userAgentInfo) {
			create();
			if (val.userAgentInfo != userAgentInfo) {
				val.userAgentInfo = userAgentInfo;
				changed = true;
			}
		}

		public void setUserAgentCompability(boolean userAgentCompatibility) {
			create();
			if (val.userAgentCompatibility != userAgentCompatibility) {
				val.userAgentCompatibility = userAgentCompatibility;
				changed = true;
			}
		}

		public void setXRalvinixId(boolean xRalvinixId) {
			create();
			if (val.xRalvinixId != xRalvinixId) {
				val.xRalvinixId = xRalvinixId;
				changed = true;
			}
		}

		public void setDialTerminator(String dialTerminator) {
			create();
			// A null current value always counts as a change, even when the new value is also
			// null. A non-null current value is compared with equals.
			if (val.dialTerminator == null) {
				val.dialTerminator = dialTerminator;
				changed = true;
			} else if (!val.dialTerminator.equals(dialTerminator)) {
				val.dialTerminator = dialTerminator;
				changed = true;
			}
		}

		public void setRegTimeoutRetryTimer(int regTimeoutRetryTimer) {
			create();
			if (val.regTimeoutRetryTimer != regTimeoutRetryTimer) {
				val.regTimeoutRetryTimer = regTimeoutRetryTimer;
				changed = true;
			}
		}

		public void setRegFailedRetryTimer(int regFailedRetryTimer) {
			create();
			if (val.regFailedRetryTimer != regFailedRetryTimer) {
				val.regFailedRetryTimer = regFailedRetryTimer;
				changed = true;
			}
		}

		public void setTransactionTimer(int transactionTimer) {
			create();
			if (val.transactionTimer != transactionTimer) {
				val.transactionTimer = transactionTimer;
				changed = true;
			}
		}

		public void setBlacklistTimeout(int blacklistTimeout) {
			create();
			if (val.blacklistTimeout != blacklistTimeout) {
				val.blacklistTimeout = blacklistTimeout;
				changed = true;
			}
		}

		public void setCallerDetermination(OmiMessage.CallerDeterminationType callerDetermination) {
			create();
			// This follows the same rule as setDialTerminator. A null current value is always
			// replaced and flagged as changed.
			if (val.callerDetermination == null) {
				val.callerDetermination = callerDetermination;
				changed = true;
			} else if (!val.callerDetermination.equals(callerDetermination)) {
				val.callerDetermination = callerDetermination;
				changed = true;
			}
		}

		public void setMultipleRing(boolean multipleRing) {
			create();
			if (val.multipleRing != multipleRing) {
				val.multipleRing = multipleRing;
				changed = true;
			}
		}

		public void setSemiAttendedTransferMode(OmiMessage.SemiAttendedTransferModeType sAttTransferMode) {
			create();
			// This is a null-safe comparison. Null to null is no change, and null to a value is a
			// change. Enum identity is enough for the rest.
			if (val.sAttTransferMode == null) {
				if (sAttTransferMode == null) {
					return;
				}
			} else if (val.sAttTransferMode == sAttTransferMode) {
				return;
			}
			val.sAttTransferMode = sAttTransferMode;
			changed = true;
		}

		public void setReferToWithReplaces(boolean referToWithReplaces) {
			create();
			if (val.referToWithReplaces != referToWithReplaces) {
				val.referToWithReplaces = referToWithReplaces;
				changed = true;
			}
		}

		public void setCallRejectStateCodeUsr(int callRejectStateCodeUsr) {
			create();
			if (val.callRejectStateCodeUsr != callRejectStateCodeUsr) {
				val.callRejectStateCodeUsr = callRejectStateCodeUsr;
				changed = true;
			}
		}

		public void setCallRejectStateCodeDev(int callRejectStateCodeDev) {
			create();
			if (val.callRejectStateCodeDev != callRejectStateCodeDev) {
				val.callRejectStateCodeDev = callRejectStateCodeDev;
				changed = true;
			}
		}

		public void setSessionTimer(int sessionTimer) {
			create();
			if (val.sessionTimer != sessionTimer) {
				val.sessionTimer = sessionTimer;
				changed = true;
			}
		}

		public void setIncomingCallTimeout(int incomingCallTimeout) {
			create();
			if (val.incomingCallTimeout != incomingCallTimeout) {
				val.incomingCallTimeout = incomingCallTimeout;
				changed = true;
			}
		}

		public void setContactMatching(OmiMessage.SIPContactMatchingType contactMatching) {
			create();
			// The enum is compared by reference, so null to null counts as no change.
			if (val.contactMatching != contactMatching) {
				val.contactMatching = contactMatching;
				changed = true;
			}
		}

		@Override
		public void setVal(Object o) {
			// The class must match exactly, and subclasses are rejected. A null argument throws
			// NullPointerException here, before any field is touched.
			if (o.getClass() != AdvancedSIPClass.class) {
				throw new IllegalArgumentException("wrong argument type");
			}
			// Each field goes through its own setter, so changed is set only when at least one
			// field differs or val was still empty.
			setMwiSubscription(((AdvancedSIPClass) o).mwiSubscription);
			setUserAgentInfo(((AdvancedSIPClass) o).userAgentInfo);
			setUserAgentCompability(((AdvancedSIPClass) o).userAgentCompatibility);
			setXRalvinixId(((AdvancedSIPClass) o).xRalvinixId);
			setRegTimeoutRetryTimer(((AdvancedSIPClass) o).regTimeoutRetryTimer);
			setRegFailedRetryTimer(((AdvancedSIPClass) o).regFailedRetryTimer);
			setTransactionTimer(((AdvancedSIPClass) o).transactionTimer);
			setBlacklistTimeout(((AdvancedSIPClass) o).blacklistTimeout);
			setDialTerminator(((AdvancedSIPClass) o).dialTerminator);
			setCallerDetermination(((AdvancedSIPClass) o).callerDetermination);
			setMultipleRing(((AdvancedSIPClass) o).multipleRing);
			setCallRejectStateCodeUsr(((AdvancedSIPClass) o).callRejectStateCodeUsr);
			setCallRejectStateCodeDev(((AdvancedSIPClass) o).callRejectStateCodeDev);
			setSessionTimer(((AdvancedSIPClass) o).sessionTimer);
			setIncomingCallTimeout(((AdvancedSIPClass) o).incomingCallTimeout);
			setContactMatching(((AdvancedSIPClass) o).contactMatching);
			// The semi attended fields are copied only when the OMM supports them. This matches
			// the reading and BuildSetReq, so unsupported fields are never marked changed.
			if (CommonDataHandler.this.om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSemiAttendedTransfer)) {
				setSemiAttendedTransferMode(((AdvancedSIPClass) o).sAttTransferMode);
				setReferToWithReplaces(((AdvancedSIPClass) o).referToWithReplaces);
			}
		}

		@Override
		public OmiMessage BuildSetReq() {
			// val is read directly, so it must be non-null here. That holds after a message was
			// read or after any setter or setVal call.
			OmiMessage message = new OmiMessage(setId.name());
			// Every attribute is written, not only the changed ones, so the request carries the
			// full settings.
			message.addAttrib(OmiMessage.AdvancedSIPType.mwiSubscription.name(), val.mwiSubscription);
			message.addAttrib(OmiMessage.AdvancedSIPType.userAgentInfo.name(), val.userAgentInfo);
			message.addAttrib(OmiMessage.AdvancedSIPType.userAgentCompatibility.name(), val.userAgentCompatibility);
			message.addAttrib(OmiMessage.AdvancedSIPType.xRalvinixId.name(), val.xRalvinixId);
			message.addAttrib(OmiMessage.AdvancedSIPType.dialTerminator.name(), val.dialTerminator);
			message.addAttrib(OmiMessage.AdvancedSIPType.regTimeoutRetryTimer.name(), val.regTimeoutRetryTimer);
			message.addAttrib(OmiMessage.AdvancedSIPType.regFailedRetryTimer.name(), val.regFailedRetryTimer);
			message.addAttrib(OmiMessage.AdvancedSIPType.transactionTimer.name(), val.transactionTimer);
			message.addAttrib(OmiMessage.AdvancedSIPType.blacklistTimeout.name(), val.blacklistTimeout);
			message.addAttrib(OmiMessage.AdvancedSIPType.callerDetermination.name(),
					OmiMessage.CallerDeterminationType.getStringFromEnum(val.callerDetermination));
			message.addAttrib(OmiMessage.AdvancedSIPType.multipleRing.name(), val.multipleRing);
			// The semi attended attributes are left out when the OMM does not report support for
			// them. sAttTransferMode must be set whenever they are written.
			if (CommonDataHandler.this.om.getOmmAttribBool(OmiMessage.OpenRespAttribType.haveSemiAttendedTransfer)) {
				message.addAttrib(OmiMessage.AdvancedSIPType.semiAttendedTransferMode.name(),
						val.sAttTransferMode.name());
				message.addAttrib(OmiMessage.AdvancedSIPType.referToWithReplaces.name(), val.referToWithReplaces);
			}
			message.addAttrib(OmiMessage.AdvancedSIPType.callRejectStateCodeUsr.name(), val.callRejectStateCodeUsr);
			message.addAttrib(OmiMessage.AdvancedSIPType.callRejectStateCodeDev.name(), val.callRejectStateCodeDev);
			message.addAttrib(OmiMessage.AdvancedSIPType.sessionTimer.name(), val.sessionTimer);
			message.addAttrib(OmiMessage.AdvancedSIPType.incomingCallTimeout.name(), val.incomingCallTimeout);
			// A null contactMatching is left out of the request instead of being sent empty.
			if (val.contactMatching != null) {
				message.addAttrib(OmiMessage.AdvancedSIPType.contactMatching.name(), val.contactMatching.name());
			}
			return message;
		}

		@Override
		public void clear() {
			super.clear();
			// The base state is cleared first, then the value. The next update then finds val null
			// and does a full read.
			val = null;
		}
	}

	/**
	 * A plain holder for the secondary and tertiary server settings. The default constructor
	 * leaves flags false, numbers 0 and strings null.
	 */
	public static class BackupSIPClass {
		public boolean failoverActive = false;
		public int failoverTime = 0;
		public String secondaryProxyServer = null;
		public int secondaryProxyPort = 0;
		public String secondaryRegServer = null;
		public int secondaryRegPort = 0;
		public String secondaryOutboundProxyServer = null;
		public int secondaryOutboundProxyPort = 0;
		public String tertiaryProxyServer = null;
		public int tertiaryProxyPort = 0;
		public String tertiaryRegServer = null;
		public int tertiaryRegPort = 0;
		public String tertiaryOutboundProxyServer = null;
		public int tertiaryOutboundProxyPort = 0;

		public BackupSIPClass() {

		}

		/**
		 * Arguments go in the same order as the fields, as secondary then tertiary, each as a
		 * server and port pair.
		 */
		public BackupSIPClass(boolean failoverActive, int failoverTime,
				String secondaryProxyServer, int secondaryProxyPort,
				String secondaryRegServer, int secondaryRegPort,
				String secondaryOutboundProxyServer,
				int secondaryOutboundProxyPort, String tertiaryProxyServer,
				int tertiaryProxyPort, String tertiaryRegServer,
				int tertiaryRegPort, String tertiaryOutboundProxyServer,
				int tertiaryOutboundProxyPort) {

			this.failoverActive = failoverActive;
			this.failoverTime = failoverTime;
			this.secondaryProxyServer = secondaryProxyServer;
			this.secondaryProxyPort = secondaryProxyPort;
			this.secondaryRegServer = secondaryRegServer;
			this.secondaryRegPort = secondaryRegPort;
			this.secondaryOutboundProxyServer = secondaryOutboundProxyServer;
			this.secondaryOutboundProxyPort = secondaryOutboundProxyPort;
			this.tertiaryProxyServer = tertiaryProxyServer;
			this.tertiaryProxyPort = tertiaryProxyPort;
			this.tertiaryRegServer = tertiaryRegServer;
			this.tertiaryRegPort = tertiaryRegPort;
			this.tertiaryOutboundProxyServer = tertiaryOutboundProxyServer;
			this.tertiaryOutboundProxyPort = tertiaryOutboundProxyPort;
		}

	}
	/**
	 * Cached backup SIP settings that can be filled from a message, merged from a partial update,
	 * or edited through setters that track changes.
	 */
	private class CommonDataItemBackupSIP extends CommonDataItemClass
	{
		BackupSIPClass val = null;
		
		CommonDataItemBackupSIP(OmiMessage.elemIds rootId, OmiMessage.elemIds getId, OmiMessage.elemIds addId, OmiMessage.elemIds delId, OmiMessage.elemIds notifyId)
		{
			super(rootId, getId, addId, delId, notifyId);
		}
		
		protected void setDataFromMessage(OmiMessage msg)
		{
			// A full set replaces every field, so attributes missing from this message overwrite
			// what was cached before.
			val = new BackupSIPClass(
					msg.getAttribValBool(OmiMessage.BackupSIPType.failoverActive.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.failoverTime.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.secondaryProxyServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryProxyPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.secondaryRegServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryRegPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.secondaryOutboundProxyServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryOutboundProxyPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryProxyServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryProxyPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryRegServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryRegPort.name()),
					msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryOutboundProxyServer.name()),
					msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryOutboundProxyPort.name()));
			// The base class is called after val is built, so it sees the item already filled in.
			super.setDataFromMessage(msg);
		}
		
		protected void updateDataFromMessage(OmiMessage msg)
		{
			// Without a cached value there is nothing to merge into, so the update is handled as a
			// full set from the message.
			if (val != null)
			{
				String tmpStr = null;
				
				val.failoverActive = updateNotMandatoryBoolean(msg, OmiMessage.BackupSIPType.failoverActive.name(), val.failoverActive);

				// An update carries only the attributes that changed; an absent attribute keeps
				// the cached value, so presence is tested with getAttribVal before parsing the
				// int.
				if (msg.getAttribVal(OmiMessage.BackupSIPType.failoverTime.name()) != null)
					val.failoverTime = msg.getAttribValInt(OmiMessage.BackupSIPType.failoverTime.name());

				// Server strings are read once and kept only when present, so a missing attribute
				// never blanks a stored server.
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.secondaryProxyServer.name());
				if (tmpStr != null)
					val.secondaryProxyServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.secondaryProxyPort.name()) != null)
					val.secondaryProxyPort = msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryProxyPort.name());
				
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.secondaryRegServer.name());
				if (tmpStr != null)
					val.secondaryRegServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.secondaryRegPort.name()) != null)
					val.secondaryRegPort = msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryRegPort.name());
				
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.secondaryOutboundProxyServer.name());
				if (tmpStr != null)
					val.secondaryOutboundProxyServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.secondaryOutboundProxyPort.name()) != null)
					val.secondaryOutboundProxyPort = msg.getAttribValInt(OmiMessage.BackupSIPType.secondaryOutboundProxyPort.name());
				
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryProxyServer.name());
				if (tmpStr != null)
					val.tertiaryProxyServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryProxyPort.name()) != null)
					val.tertiaryProxyPort = msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryProxyPort.name());
				
				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryRegServer.name());
				if (tmpStr != null)
					val.tertiaryRegServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryRegPort.name()) != null)
					val.tertiaryRegPort = msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryRegPort.name());

				tmpStr = msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryOutboundProxyServer.name());
				if (tmpStr != null)
					val.tertiaryOutboundProxyServer = tmpStr;
				
				if (msg.getAttribVal(OmiMessage.BackupSIPType.tertiaryOutboundProxyPort.name()) != null)
					val.tertiaryOutboundProxyPort = msg.getAttribValInt(OmiMessage.BackupSIPType.tertiaryOutboundProxyPort.name());

				super.updateDataFromMessage(msg);
			}
			else
			{
				setDataFromMessage(msg);
			}
		}
		
		public BackupSIPClass getVal(){return val;}

		/**
		 * Lazily creates an empty value so that the setters work before any message has arrived;
		 * creating one counts as a change.
		 */
		private void create()
		{
			if (val == null)
			{
				val = new BackupSIPClass();
				changed = true;
			}
		}
	
		public void setFailoverActive(boolean failoverActive)
		{
			create();
			if (val.failoverActive != failoverActive)
			{
				val.failoverActive = failoverActive;
				changed = true;
			}
		}

		public void setFailoverTime(int failoverTime)
		{
			create();
			if (val.failoverTime != failoverTime)
			{
				val.failoverTime = failoverTime;
				changed = true;
			}
		}

		public void setSecondaryProxyServer(String secondaryProxyServer)
		{
			create();
			// A null stored string is always replaced and flagged as changed, even when the new
			// value is also null; equals is only called once the stored string is non-null.
			if (val.secondaryProxyServer == null)
			{
				val.secondaryProxyServer = secondaryProxyServer;
				changed = true;
			}
			else if (val.secondaryProxyServer.equals(secondaryProxyServer) == false)
			{
				val.secondaryProxyServer = secondaryProxyServer;
				changed = true;
			}
		}

		public void setSecondaryProxyPort(int secondaryProxyPort)
		{
			create();
			if (val.secondaryProxyPort != secondaryProxyPort)
			{
				val.secondaryProxyPort = secondaryProxyPort;
				changed = true;
			}
		}

		public void setSecondaryRegServer(String secondaryRegServer)
		{
			create();
			if (val.secondaryRegServer == null)
			{
				val.secondaryRegServer = secondaryRegServer;
				changed = true;
			}
			else if (val.secondaryRegServer.equals(secondaryRegServer) == false)
			{
				val.secondaryRegServer = secondaryRegServer;
				changed = true;
			}
		}

		public void setSecondaryRegPort(int secondaryRegPort)
		{
			create();
			if (val.secondaryRegPort != secondaryRegPort)
			{
				val.secondaryRegPort = secondaryRegPort;
				changed = true;
			}
		}

		public void setSecondaryOutboundProxyServer(String secondaryOutboundProxyServer)
		{
			create();
			if (val.secondaryOutboundProxyServer == null)
			{
				val.secondaryOutboundProxyServer = secondaryOutboundProxyServer;
				changed = true;
			}
			else if (val.secondaryOutboundProxyServer.equals(secondaryOutboundProxyServer) == false)
			{
				val.secondaryOutboundProxyServer = secondaryOutboundProxyServer;
				changed = true;
			}
		}

		public void setSecondaryOutboundProxyPort(int secondaryOutboundProxyPort)
		{
			create();
			if (val.secondaryOutboundProxyPort != secondaryOutboundProxyPort)
			{
				val.secondaryOutboundProxyPort = secondaryOutboundProxyPort;
				changed = true;
			}		
		}

		public void setTertiaryProxyServer(String tertiaryProxyServer)
		{
			create();
			if (val.tertiaryProxyServer == null)
			{
				val.tertiaryProxyServer = tertiaryProxyServer;
				changed = true;
			}
			else if (val.tertiaryProxyServer.equals(tertiaryProxyServer) == false)
			{
				val.tertiaryProxyServer = tertiaryProxyServer;
				changed = true;
			}
		}

		public void setTertiaryProxyPort(int tertiaryProxyPort)
		{
			create();
			if (val.tertiaryProxyPort != tertiaryProxyPort)
			{
				val.tertiaryProxyPort = tertiaryProxyPort;
				changed = true;
			}		
		}

		public void setTertiaryRegServer(String tertiaryRegServer)
		{
			create();
			if (val.tertiaryRegServer == null)
			{
				val.tertiaryRegServer = tertiaryRegServer;
				changed = true;
			}
			else if (val.tertiaryRegServer.equals(tertiaryRegServer) == false)
			{
				val.tertiaryRegServer = tertiaryRegServer;
				changed = true;
			}
		}

		public void setTertiaryRegPort(int tertiaryRegPort)
		{
			create();
			if (val.tertiaryRegPort != tertiaryRegPort)
			{
				val.tertiaryRegPort = tertiaryRegPort;
				changed = true;
			}		
		}

		public void setTertiaryOutboundProxyServer(String tertiaryOutboundProxyServer)
		{
			create();
			if (val.tertiaryOutboundProxyServer == null)
			{
				val.tertiaryOutboundProxyServer = tertiaryOutboundProxyServer;
				changed = true;
			}
			else if (val.tertiaryOutboundProxyServer.equals(tertiaryOutboundProxyServer) == false)
			{
				val.tertiaryOutboundProxyServer = tertiaryOutboundProxyServer;
				changed = true;
			}
		}

		public void setTertiaryOutboundProxyPort(int tertiaryOutboundProxyPort)
		{
			create();
			if (val.tertiaryOutboundProxyPort != tertiaryOutboundProxyPort)
			{
				val.tertiaryOutboundProxyPort = tertiaryOutboundProxyPort;
				changed = true;
			}		
		}

		/**
		 * Each field goes through its setter, so changed is set only for fields whose value
		 * actually differs.
		 */
		public void setVal(Object val)
		{
			// Requires exactly BackupSIPClass; a subclass is rejected too, and a null argument
			// throws from getClass.
			if (val.getClass() != BackupSIPClass.class)
				throw new IllegalArgumentException("wrong argument type");
			setFailoverActive(((BackupSIPClass)val).failoverActive);
			setFailoverTime(((BackupSIPClass)val).failoverTime);
			setSecondaryProxyServer(((BackupSIPClass)val).secondaryProxyServer);
			setSecondaryProxyPort(((BackupSIPClass)val).secondaryProxyPort);
			setSecondaryRegServer(((BackupSIPClass)val).secondaryRegServer);
			setSecondaryRegPort(((BackupSIPClass)val).secondaryRegPort);
			setSecondaryOutboundProxyServer(((BackupSIPClass)val).secondaryOutboundProxyServer);
			setSecondaryOutboundProxyPort(((BackupSIPClass)val).secondaryOutboundProxyPort);
			setTertiaryProxyServer(((BackupSIPClass)val).tertiaryProxyServer);
			setTertiaryProxyPort(((BackupSIPClass)val).tertiaryProxyPort);
			setTertiaryRegServer(((BackupSIPClass)val).tertiaryRegServer);
			setTertiaryRegPort(((BackupSIPClass)val).tertiaryRegPort);
			setTertiaryOutboundProxyServer(((BackupSIPClass)val).tertiaryOutboundProxyServer);
			setTertiaryOutboundProxyPort(((BackupSIPClass)val).tertiaryOutboundProxyPort);
		}
		
		/**
		 * Integer and boolean fields are always sent; server strings are left out when null.
		 */
		public OmiMessage BuildSetReq()
		{
			OmiMessage msg = new OmiMessage(setId.name());
			// val is read without a null check, so a value must exist from a message or a setter
			// before a request is built.
			msg.addAttrib(OmiMessage.BackupSIPType.failoverActive.name(), val.failoverActive);
			msg.addAttrib(OmiMessage.BackupSIPType.failoverTime.name(), val.failoverTime);
			if(val.secondaryProxyServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.secondaryProxyServer.name(), val.secondaryProxyServer);
			msg.addAttrib(OmiMessage.BackupSIPType.secondaryProxyPort.name(), val.secondaryProxyPort);
			if(val.secondaryRegServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.secondaryRegServer.name(), val.secondaryRegServer);
			msg.addAttrib(OmiMessage.BackupSIPType.secondaryRegPort.name(), val.secondaryRegPort);
			if(val.secondaryOutboundProxyServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.secondaryOutboundProxyServer.name(), val.secondaryOutboundProxyServer);
			msg.addAttrib(OmiMessage.BackupSIPType.secondaryOutboundProxyPort.name(), val.secondaryOutboundProxyPort);
			if(val.tertiaryProxyServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.tertiaryProxyServer.name(), val.tertiaryProxyServer);
			msg.addAttrib(OmiMessage.BackupSIPType.tertiaryProxyPort.name(), val.tertiaryProxyPort);
			if(val.tertiaryRegServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.tertiaryRegServer.name(), val.tertiaryRegServer);
			msg.addAttrib(OmiMessage.BackupSIPType.tertiaryRegPort.name(), val.tertiaryRegPort);
			if(val.tertiaryOutboundProxyServer != null)
				msg.addAttrib(OmiMessage.BackupSIPType.tertiaryOutboundProxyServer.name(), val.tertiaryOutboundProxyServer);
			msg.addAttrib(OmiMessage.BackupSIPType.tertiaryOutboundProxyPort.name(), val.tertiaryOutboundProxyPort);
			return msg;
		}

		/**
		 * Resets through the base class first, then drops the cached value so the next set or
		 * update starts empty.
		 */
		public void clear()
		{
			super.clear();
			val = null;
		}
		
	}

	/**
	 * Plain RTP settings holder; fields are public and mutated in place by the data item.
	 */
	public static class RTPClass
	{
		public int portBase = 0;
		public int packetTime = 0;
		public boolean silenceSupp = false;
		public boolean receiverPrecedence = false;
		public boolean comfNoisePktElim = false;
		public boolean singleCodecReplyInSDP = false;
		/**
		 * null means no codec list; addCodecsFromMsg never stores an empty array.
		 */
		public OmiMessage.CodecType[] codecs = null;
		
		public RTPClass()
		{}

		public RTPClass(int portBase, int packetTime, boolean silenceSupp, boolean receiverPrecedence, boolean comfNoisePktElim, boolean singleCodecReplyInSDP, OmiMessage.CodecType[] codecs)
		{
			super();
			this.portBase = portBase;
			this.packetTime = packetTime;
			this.silenceSupp = silenceSupp;
			this.receiverPrecedence = receiverPrecedence;
			this.comfNoisePktElim = comfNoisePktElim;
			this.singleCodecReplyInSDP = singleCodecReplyInSDP;
			this.codecs = codecs;
		}

		public RTPClass(int portBase, int packetTime, boolean silenceSupp, boolean receiverPrecedence, boolean comfNoisePktElim, boolean singleCodecReplyInSDP)
		{
			super();
			this.portBase = portBase;
			this.packetTime = packetTime;
			this.silenceSupp = silenceSupp;
			this.receiverPrecedence = receiverPrecedence;
			this.comfNoisePktElim = comfNoisePktElim;
			this.singleCodecReplyInSDP = singleCodecReplyInSDP;
			this.codecs = null;
		}
		
		/**
		 * Rebuilds codecs from the codec sub-elements of msg, keeping their order in the message.
		 */
		private void addCodecsFromMsg(OmiMessage msg)
		{
			int cnt = 0;
			OmiMessage codecMsg;

			// first pass counts the codec sub-elements, second pass fills the array
			for (codecMsg = msg.getSubElement(); codecMsg != null; codecMsg = codecMsg.getNext())
			{
				// Only codec elements are counted, so other sub-elements between them neither take
				// a slot nor shift the index.
				if (codecMsg.id == OmiMessage.elemIds.codec)
					cnt++;
			}
			
			// Zero codec elements give null, never an empty array; code reading codecs must test
			// for null.
			if (cnt > 0)
			{
				this.codecs = new OmiMessage.CodecType[cnt];
				cnt = 0;
						
				for (codecMsg = msg.getSubElement(); codecMsg != null; codecMsg = codecMsg.getNext())
				{
					if (codecMsg.id == OmiMessage.elemIds.codec)
					{
						// The second pass must apply the same id filter as the counting pass, or
						// cnt could run past the array length.
						this.codecs[cnt] = OmiMessage.CodecType.getCodecFromOMIMsg(codecMsg.getAttribVal(OmiMessage.attribIds.type.name()));
						cnt++;
					}
				}
			}
			else
				this.codecs = null;
		}
	}
	
	/**
	 * Cached RTP settings; setters mark the item changed only on a real difference.
	 */
	private class CommonDataItemRTP extends CommonDataItemClass
	{
		public RTPClass val = null;
		
		public CommonDataItemRTP(OmiMessage.elemIds rootId, OmiMessage.elemIds getId, OmiMessage.elemIds addId, OmiMessage.elemIds delId, OmiMessage.elemIds notifyId)
		{
			super(rootId, getId, addId, delId, notifyId);
		}
		
		protected void setDataFromMessage(OmiMessage msg)
		{
			val = new RTPClass(
					msg.getAttribValInt(OmiMessage.attribIds.portBase.name()),
					msg.getAttribValInt(OmiMessage.attribIds.packetTime.name()),
					msg.getAttribValBool(OmiMessage.attribIds.silenceSupp.name()),
					msg.getAttribValBool(OmiMessage.attribIds.receiverPrecedence.name()),
					msg.getAttribValBool(OmiMessage.attribIds.comfortNoisePktElim.name()),
					msg.getAttribValBool(OmiMessage.attribIds.singleCodecReplyInSDP.name()));
			
			val.addCodecsFromMsg(msg);
			super.setDataFromMessage(msg);
		}
		
		protected void updateDataFromMessage(OmiMessage msg)
		{
			if (val != null)
			{				
				if (msg.getAttribVal(OmiMessage.attribIds.portBase.name()) != null)
					val.portBase = msg.getAttribValInt(OmiMessage.attribIds.portBase.name());
				
				if (msg.getAttribVal(OmiMessage.attribIds.packetTime.name()) != null)
					val.packetTime = msg.getAttribValInt(OmiMessage.attribIds.packetTime.name());
				
				val.silenceSupp = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.silenceSupp.name(), val.silenceSupp);
				val.receiverPrecedence = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.receiverPrecedence.name(), val.receiverPrecedence);
				val.comfNoisePktElim = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.comfortNoisePktElim.name(), val.comfNoisePktElim);
				val.singleCodecReplyInSDP = updateNotMandatoryBoolean(msg, OmiMessage.attribIds.singleCodecReplyInSDP.name(), val.singleCodecReplyInSDP);
	
				// Codecs are rebuilt from the message on every update: a message with no codec
				// sub-elements resets the list to null rather than keeping the previous one.
				val.addCodecsFromMsg(msg);
				super.updateDataFromMessage(msg);
			}
			else
			{
				setDataFromMessage(msg);
			}
		}
		
		public RTPClass getVal(){return val;}

		private void create()
		{
			if (val == null)
			{
				val = new RTPClass();
				changed = true;
			}
		}
	
		public void setPortBase(int portBase)
		{
			create();
			if (val.portBase != portBase)
			{
				val.portBase = portBase;
				changed = true;
			}
		}

		public void setPacketTime(int packetTime)
		{
			create();
			if (val.packetTime != packetTime)
			{
				val.packetTime = packetTime;
				changed = true;
			}
		}

		public void setSilenceSupp(boolean silenceSupp)
		{
			create();
			if (val.silenceSupp != silenceSupp)
			{
				val.silenceSupp = silenceSupp;
				changed = true;
			}
		}

		public void setReceiverPrecedence(boolean receiverPrecedence)
		{
			create();
			if (val.receiverPrecedence != receiverPrecedence)
			{
				val.receiverPrecedence = receiverPrecedence;
				changed = true;
			}
		}

		public void setComfortNoisePktElim(boolean comfNoisePktElim)
		{
			create();
			if (val.comfNoisePktElim != comfNoisePktElim)
			{
				val.comfNoisePktElim = comfNoisePktElim;
				changed = true;
			}
		}

		public void setSingleCodecReply(boolean singleCodecReplyInSDP)
		{
			create();
			if (val.singleCodecReplyInSDP != singleCodecReplyInSDP)
			{
				val.singleCodecReplyInSDP = singleCodecReplyInSDP;
				changed = true;
			}
		}

		public void setCodecs(OmiMessage.CodecType[] codecs)
		{
			create();
			// When nothing is stored yet, a null argument leaves the item untouched and does not
			// set changed; only a non-null array counts as a change.
			if (val.codecs == null)
			{
				if (codecs != null)
				{
					val.codecs = codecs;
					changed = true;
				}
				else
					return;
			}
			else
			{
				// A null argument or a different length replaces the stored array outright and
				// marks a change, e.g. going from 3 codecs to 2.
				if (codecs == null || val.codecs.length != codecs.length)
				{
					val.codecs = codecs;
					changed = true;
				}
				else
				{
					// Lengths are equal here, so elements are compared pairwise by reference; one
					// differing position is enough to mark the item changed.
					for (int i=0;i<codecs.length;i++)	
					{
						if (val.codecs[i] != codecs[i])
						{
							changed = true;
						}
					}
					// Assigned even when every element matches, so the stored array is always the
					// caller's reference afterwards; changed is only set when an element differs,
					// e.g. equal arrays {a,b} and {a,b} leave changed false but replace the
					// reference.
					val.codecs = codecs;
				}
			}
		}

		public void setVal(Object val)
		{
			// No type check here, unlike the backup SIP item: a wrong type fails with
			// ClassCastException at the first cast.
			setPortBase(((RTPClass)val).portBase);
			setPacketTime(((RTPClass)val).packetTime);
			setSilenceSupp(((RTPClass)val).silenceSupp);
			setReceiverPrecedence(((RTPClass)val).receiverPrecedence);
			setComfortNoisePktElim(((RTPClass)val).comfNoisePktElim);
			setSingleCodecReply(((RTPClass)val).singleCodecReplyInSDP);
			setCodecs(((RTPClass)val).codecs);
		}
		
		public OmiMessage BuildSetReq()
		{
			OmiMessage msg = new OmiMessage(setId.name());
			
			msg.addAttrib(OmiMessage.attribIds.portBase.name(), val.portBase);
			msg.addAttrib(OmiMessage.attribIds.packetTime.name(), val.packetTime);
			msg.addAttrib(OmiMessage.attribIds.silenceSupp.name(), val.silenceSupp);
			msg.addAttrib(OmiMessage.attribIds.receiverPrecedence.name(), val.receiverPrecedence);
			msg.addAttrib(OmiMessage.attribIds.comfortNoisePktElim.name(), val.comfNoisePktElim);
			msg.addAttrib(OmiMessage.attribIds.singleCodecReplyInSDP.name(), val.singleCodecReplyInSDP);
			if (val.codecs != null)
			{
				OmiMessage codecMsg = null;
				for (int i=0;i<val.codecs.length;i++)
				{
					// first codec opens the sub-element list, the rest are chained as siblings
					if (i == 0)
						codecMsg = msg.addSubElement(OmiMessage.elemIds.codec);
					else
						codecMsg = codecMsg.addElement(OmiMessage.elemIds.codec);
					
					// Every entry must be non-null here, since .val is read from each element
					// without a check.
					codecMsg.addAttrib(OmiMessage.attribIds.type.name(), val.codecs[i].val);
				}
			}
			return msg;
		}

		public void clear()
		{
			super.clear();
			val = null;
		}
		
	}

	private class CommonDataItemDTMF extends CommonDataItemClass {
		public DTMFClass val = null;

		public CommonDataItemDTMF(OmiMessage.elemIds setElemId, OmiMessage.elemIds getElemId,
				OmiMessage.elemIds openElemId, OmiMessage.elemIds closeElemId, OmiMessage.elemIds listElemId) {
			super(setElemId, getElemId, openElemId, closeElemId, listElemId);
		}

		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// All three attributes must be present here. DTMFMethodType.valueOf throws on a
			// missing or unknown method name, so a partial message belongs in
			// updateDataFromMessage.
			val = new DTMFClass(
					message.getAttribValBool(OmiMessage.attribIds.outOfBand.name()),
					message.getAttribValInt(OmiMessage.attribIds.payloadType.name()),
					OmiMessage.DTMFMethodType.valueOf(message.getAttribVal(OmiMessage.attribIds.method.name())));
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// Attributes missing from an update keep their cached values; with no cached value yet
			// the message is treated as a full set.
			if (val != null) {
				// outOfBand goes through updateNotMandatoryBoolean, which receives the current
				// value to use when the attribute is absent.
				val.outOfBand = updateNotMandatoryBoolean(message, OmiMessage.attribIds.outOfBand.name(), val.outOfBand);
				if (message.getAttribVal(OmiMessage.attribIds.payloadType.name()) != null)
					val.payloadType = message.getAttribValInt(OmiMessage.attribIds.payloadType.name());
				if (message.getAttribVal(OmiMessage.attribIds.method.name()) != null)
					val.method = OmiMessage.DTMFMethodType.valueOf(message.getAttribVal(OmiMessage.attribIds.method.name()));
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public DTMFClass getVal() {
			return val;
		}

		/**
		 * The first setter call on an empty item creates defaults and marks the item changed, even
		 * if the value passed equals the default.
		 */
		private void create() {
			if (val == null) {
				val = new DTMFClass();
				changed = true;
			}
		}

		public void setOutOfBand(boolean value) {
			create();
			if (val.outOfBand != value) {
				val.outOfBand = value;
				changed = true;
			}
		}

		public void setPayloadType(int value) {
			create();
			if (val.payloadType != value) {
				val.payloadType = value;
				changed = true;
			}
		}

		public void setMethod(OmiMessage.DTMFMethodType value) {
			create();
			if (val.method != value) {
				val.method = value;
				changed = true;
			}
		}

		/**
		 * The fields are applied through the setters, so changed is raised only for fields that
		 * differ. A non-DTMFClass argument fails with ClassCastException.
		 */
		@Override
		public void setVal(Object value) {
			setOutOfBand(((DTMFClass) value).outOfBand);
			setPayloadType(((DTMFClass) value).payloadType);
			setMethod(((DTMFClass) value).method);
		}

		/**
		 * val must be non-null; method must be non-null too, since its name is sent.
		 */
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage set_req = new OmiMessage(setId.name());
			set_req.addAttrib(OmiMessage.attribIds.outOfBand.name(), val.outOfBand);
			set_req.addAttrib(OmiMessage.attribIds.payloadType.name(), val.payloadType);
			set_req.addAttrib(OmiMessage.attribIds.method.name(), val.method.name());
			return set_req;
		}

		/**
		 * super.clear runs first, then the cached value is dropped, so the next update rebuilds it
		 * from a full message.
		 */
		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemSecureSIP extends CommonDataItemClass {
		public SecureSIPClass val = null;

		public CommonDataItemSecureSIP(OmiMessage.elemIds setElemId, OmiMessage.elemIds getElemId,
				OmiMessage.elemIds openElemId, OmiMessage.elemIds closeElemId, OmiMessage.elemIds listElemId,
				OmiMessage.OpenRespAttribType openRespType) {
			super(setElemId, getElemId, openElemId, closeElemId, listElemId, openRespType);
		}

		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// Every attribute is read unconditionally, so this path expects a complete message;
			// updates use the null checks below.
			val = new SecureSIPClass();
			val.keepAliveTimeoutEnable = message.getAttribValBool(OmiMessage.SecureSIPType.keepAliveTimeoutEnable.name());
			val.timeout = message.getAttribValInt(OmiMessage.SecureSIPType.timeout.name());
			val.sendSipsOverTLS = message.getAttribValBool(OmiMessage.SecureSIPType.sendSipsOverTLS.name());
			val.authenticationTLS = message.getAttribValBool(OmiMessage.SecureSIPType.authenticationTLS.name());
			val.commonNameValidationTLS = message.getAttribValBool(OmiMessage.SecureSIPType.commonNameValidationTLS.name());
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			if (val != null) {
				if (message.getAttribVal(OmiMessage.SecureSIPType.keepAliveTimeoutEnable.name()) != null)
					val.keepAliveTimeoutEnable = message.getAttribValBool(OmiMessage.SecureSIPType.keepAliveTimeoutEnable.name());
				if (message.getAttribVal(OmiMessage.SecureSIPType.timeout.name()) != null)
					val.timeout = message.getAttribValInt(OmiMessage.SecureSIPType.timeout.name());
				if (message.getAttribVal(OmiMessage.SecureSIPType.sendSipsOverTLS.name()) != null)
					val.sendSipsOverTLS = message.getAttribValBool(OmiMessage.SecureSIPType.sendSipsOverTLS.name());
				if (message.getAttribVal(OmiMessage.SecureSIPType.authenticationTLS.name()) != null)
					val.authenticationTLS = message.getAttribValBool(OmiMessage.SecureSIPType.authenticationTLS.name());
				if (message.getAttribVal(OmiMessage.SecureSIPType.commonNameValidationTLS.name()) != null)
					val.commonNameValidationTLS = message.getAttribValBool(OmiMessage.SecureSIPType.commonNameValidationTLS.name());
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public SecureSIPClass getVal() {
			return val;
		}

		private void create() {
			if (val == null) {
				val = new SecureSIPClass();
				changed = true;
			}
		}

		public void setkeepAliveTimeoutEnable(boolean value) {
			create();
			if (val.keepAliveTimeoutEnable != value) {
				val.keepAliveTimeoutEnable = value;
				changed = true;
			}
		}

		public void setTimeout(int value) {
			create();
			if (val.timeout != value) {
				val.timeout = value;
				changed = true;
			}
		}

		public void setSendSipsOverTLS(boolean value) {
			create();
			if (val.sendSipsOverTLS != value) {
				val.sendSipsOverTLS = value;
				changed = true;
			}
		}

		public void setTLSAuthentication(boolean value) {
			create();
			if (val.authenticationTLS != value) {
				val.authenticationTLS = value;
				changed = true;
			}
		}

		public void setTLSCommonNameValidation(boolean value) {
			create();
			if (val.commonNameValidationTLS != value) {
				val.commonNameValidationTLS = value;
				changed = true;
			}
		}

		@Override
		public void setVal(Object value) {
			// The check uses exact class equality, so subclasses are rejected as well.
			if (value.getClass() != SecureSIPClass.class)
				throw new IllegalArgumentException("wrong argument type");
			setkeepAliveTimeoutEnable(((SecureSIPClass) value).keepAliveTimeoutEnable);
			setTimeout(((SecureSIPClass) value).timeout);
			setSendSipsOverTLS(((SecureSIPClass) value).sendSipsOverTLS);
			setTLSAuthentication(((SecureSIPClass) value).authenticationTLS);
			setTLSCommonNameValidation(((SecureSIPClass) value).commonNameValidationTLS);
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage set_req = new OmiMessage(setId.name());
			set_req.addAttrib(OmiMessage.SecureSIPType.keepAliveTimeoutEnable.name(), val.keepAliveTimeoutEnable);
			set_req.addAttrib(OmiMessage.SecureSIPType.timeout.name(), val.timeout);
			set_req.addAttrib(OmiMessage.SecureSIPType.sendSipsOverTLS.name(), val.sendSipsOverTLS);
			set_req.addAttrib(OmiMessage.SecureSIPType.authenticationTLS.name(), val.authenticationTLS);
			set_req.addAttrib(OmiMessage.SecureSIPType.commonNameValidationTLS.name(), val.commonNameValidationTLS);
			return set_req;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemSecureSIPCertificate extends CommonDataItemClass {
		public SecureSIPCertificateClass val = null;

		public CommonDataItemSecureSIPCertificate(OmiMessage.elemIds setElemId, OmiMessage.elemIds getElemId,
				OmiMessage.elemIds openElemId, OmiMessage.elemIds closeElemId, OmiMessage.elemIds listElemId) {
			super(setElemId, getElemId, openElemId, closeElemId, listElemId);
		}

		/**
		 * Only the three counts are read from the message; the certificate texts, key and password
		 * are left at their defaults, because they are filled only through the setters.
		 */
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			val = new SecureSIPCertificateClass();
			val.nTrustedCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nTrustedCertificates.name());
			val.nLocalCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name());
			val.nPrivateKeys = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name());
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			if (val != null) {
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nTrustedCertificates.name()) != null)
					val.nTrustedCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nTrustedCertificates.name());
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name()) != null)
					val.nLocalCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name());
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name()) != null)
					val.nPrivateKeys = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name());
				// The password is dropped on every server update, so a later BuildSetReq sends no
				// password attribute unless a caller sets one again after the update.
				val.privateKeyPassword = null;
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public SecureSIPCertificateClass getVal() {
			return val;
		}

		private void create() {
			if (val == null) {
				val = new SecureSIPCertificateClass();
				changed = true;
			}
		}

		/**
		 * A null current list always counts as a change; otherwise Vector.equals compares the
		 * elements in order, and a null argument counts as a change too.
		 */
		public void setTrustedCertificates(Vector<String> value) {
			create();
			if (val.trustedCertificates == null) {
				val.trustedCertificates = value;
				changed = true;
				return;
			}
			if (!val.trustedCertificates.equals(value)) {
				val.trustedCertificates = value;
				changed = true;
			}
		}

		public void setLocalCertificates(Vector<String> value) {
			create();
			if (val.localCertificates == null) {
				val.localCertificates = value;
				changed = true;
				return;
			}
			if (!val.localCertificates.equals(value)) {
				val.localCertificates = value;
				changed = true;
			}
		}

		public void setPrivateKey(String value) {
			create();
			if (val.privateKey == null) {
				val.privateKey = value;
				changed = true;
				return;
			}
			if (!val.privateKey.equals(value)) {
				val.privateKey = value;
				changed = true;
			}
		}

		/**
		 * A password is taken only while none is held; once one is stored, later calls keep the
		 * old value and leave changed as it was, until an update or clear resets it to null.
		 */
		public void setPrivateKeyPassword(String value) {
			create();
			if (val.privateKeyPassword == null) {
				val.privateKeyPassword = value;
				changed = true;
			}
		}

		@Override
		public void setVal(Object value) {
			if (value.getClass() != SecureSIPCertificateClass.class)
				throw new IllegalArgumentException("wrong argument type");
			setTrustedCertificates(((SecureSIPCertificateClass) value).trustedCertificates);
			setLocalCertificates(((SecureSIPCertificateClass) value).localCertificates);
			setPrivateKey(((SecureSIPCertificateClass) value).privateKey);
			setPrivateKeyPassword(((SecureSIPCertificateClass) value).privateKeyPassword);
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage set_req = new OmiMessage(setId.name());
			// A null or empty key adds no privateKeys element, so an empty string means the key is
			// left unchanged in the request.
			if (val.privateKey != null && val.privateKey.length() > 0) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.privateKeys);
				e = e.addSubElement(OmiMessage.elemIds.certificate);
				e.addAttrib(OmiMessage.attribIds.key.name(), val.privateKey);
			}
			// An empty vector adds no trustedCertificates element, so an empty list cannot be sent
			// to clear the list.
			if (!val.trustedCertificates.isEmpty()) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.trustedCertificates);
				OmiMessage e2 = null;
				// The first certificate becomes a sub-element of the list element, and each later
				// one is added through the previous certificate element, so all entries sit at one
				// level in order. For example, three strings give one list element holding three
				// certificate elements.
				for (String s : val.trustedCertificates) {
					if (e2 == null) {
						e2 = e.addSubElement(OmiMessage.elemIds.certificate);
					} else {
						e2 = e2.addElement(OmiMessage.elemIds.certificate);
					}
					e2.addAttrib(OmiMessage.attribIds.key.name(), s);
				}
			}
			if (!val.localCertificates.isEmpty()) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.localCertificates);
				OmiMessage e2 = null;
				for (String s : val.localCertificates) {
					if (e2 == null) {
						e2 = e.addSubElement(OmiMessage.elemIds.certificate);
					} else {
						e2 = e2.addElement(OmiMessage.elemIds.certificate);
					}
					e2.addAttrib(OmiMessage.attribIds.key.name(), s);
				}
			}
			// The password goes out only in encrypted form: the bytes from OmiRSA.encrypt are
			// Base64 encoded into the attribute. If encryption returns null, the attribute is left
			// out and an error is logged, and the request is still returned.
			if (val.privateKeyPassword != null) {
				byte[] ss = OmiRSA.encrypt(val.privateKeyPassword);
				if (ss != null) {
					char[] charss = Base64Coder.encode(ss);
					String d = new String(charss);
					set_req.addAttrib(OmiMessage.SecureSIPCertificateType.privateKeyPassword.name(), d);
				} else {
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: privateKeyPassword encryption failed");
				}
			}
			return set_req;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemOmmCertificate extends CommonDataItemClass {
		public OmmCertificateClass val = null;

		public CommonDataItemOmmCertificate(OmiMessage.elemIds setElemId, OmiMessage.elemIds getElemId,
				OmiMessage.elemIds openElemId, OmiMessage.elemIds closeElemId, OmiMessage.elemIds listElemId) {
			super(setElemId, getElemId, openElemId, closeElemId, listElemId);
		}

		@Override
		protected void setDataFromMessage(OmiMessage message) {
			val = new OmmCertificateClass();
			// The OMM item reads its counts under the SIP certificate attribute names.
			val.nLocalCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name());
			val.nPrivateKeys = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name());
			super.setDataFromMessage(message);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			if (val != null) {
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name()) != null)
					val.nLocalCertificates = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nLocalCertificates.name());
				if (message.getAttribVal(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name()) != null)
					val.nPrivateKeys = message.getAttribValInt(OmiMessage.SecureSIPCertificateType.nPrivateKeys.name());
				// The password is dropped on every server update, as in the SIP certificate item.
				val.privateKeyPassword = null;
				super.updateDataFromMessage(message);
			} else {
				setDataFromMessage(message);
			}
		}

		@Override
		public OmmCertificateClass getVal() {
			return val;
		}

		private void create() {
			if (val == null) {
				val = new OmmCertificateClass();
				changed = true;
			}
		}

		public void setLocalCertificates(Vector<String> value) {
			create();
			if (val.localCertificates == null) {
				val.localCertificates = value;
				changed = true;
				return;
			}
			if (!val.localCertificates.equals(value)) {
				val.localCertificates = value;
				changed = true;
			}
		}

		public void setPrivateKey(String value) {
			create();
			if (val.privateKey == null) {
				val.privateKey = value;
				changed = true;
				return;
			}
			if (!val.privateKey.equals(value)) {
				val.privateKey = value;
				changed = true;
			}
		}

		/**
		 * A password is taken only while none is held, so a second call does nothing until an
		 * update or clear.
		 */
		public void setPrivateKeyPassword(String value) {
			create();
			if (val.privateKeyPassword == null) {
				val.privateKeyPassword = value;
				changed = true;
			}
		}

		@Override
		public void setVal(Object value) {
			if (value.getClass() != OmmCertificateClass.class)
				throw new IllegalArgumentException("wrong argument type");
			setLocalCertificates(((OmmCertificateClass) value).localCertificates);
			setPrivateKey(((OmmCertificateClass) value).privateKey);
			setPrivateKeyPassword(((OmmCertificateClass) value).privateKeyPassword);
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage set_req = new OmiMessage(setId.name());
			if (val.privateKey != null && val.privateKey.length() > 0) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.privateKeys);
				e = e.addSubElement(OmiMessage.elemIds.certificate);
				e.addAttrib(OmiMessage.attribIds.key.name(), val.privateKey);
			}
			if (!val.localCertificates.isEmpty()) {
				OmiMessage e = set_req.addSubElement(OmiMessage.elemIds.localCertificates);
				OmiMessage e2 = null;
				for (String s : val.localCertificates) {
					if (e2 == null) {
						e2 = e.addSubElement(OmiMessage.elemIds.certificate);
					} else {
						e2 = e2.addElement(OmiMessage.elemIds.certificate);
					}
					e2.addAttrib(OmiMessage.attribIds.key.name(), s);
				}
			}
			// Same encrypted password path as the SIP certificate item: the bytes are encrypted,
			// then Base64 encoded; if encryption fails the attribute is left out and the error is
			// logged.
			if (val.privateKeyPassword != null) {
				byte[] ss = OmiRSA.encrypt(val.privateKeyPassword);
				if (ss != null) {
					char[] charss = Base64Coder.encode(ss);
					String d = new String(charss);
					set_req.addAttrib(OmiMessage.SecureSIPCertificateType.privateKeyPassword.name(), d);
				} else {
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "CommonDataURL: privateKeyPassword encryption failed");
				}
			}
			return set_req;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemSNMP extends CommonDataItemClass {
		public SNMPClass val = null;
		public CommonDataItemSNMP(OmiMessage.elemIds getId, OmiMessage.elemIds setId, OmiMessage.elemIds addId, OmiMessage.elemIds delId, OmiMessage.elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
		}
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// A full set replaces the whole value, so any attribute missing from the message ends
			// up null here, or false for enableTraps.
			val = new SNMPClass();
			val.readCommunity = message.getAttribVal(SNMPType.readCommunity.name());
			val.contact = message.getAttribVal(SNMPType.contact.name());
			val.enableTraps = message.getAttribValBool(SNMPType.enableTraps.name());
			val.trapCommunity = message.getAttribVal(SNMPType.trapCommunity.name());
			val.trapHostAddr = message.getAttribVal(SNMPType.trapHostAddr.name());
			super.setDataFromMessage(message); // call base class for flags
		}
		
		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// This is a partial update. An attribute that is absent leaves the stored field as it
			// was. With no stored value yet, the message is handled as a full set instead.
			if(val != null) { // only update if there already is a val!
				val.enableTraps = updateNotMandatoryBoolean(message, SNMPType.enableTraps.name(), val.enableTraps);
				String eleVal = message.getAttribVal(SNMPType.readCommunity.name());
				if(eleVal != null)
					val.readCommunity = eleVal; 
				eleVal = message.getAttribVal(SNMPType.contact.name());
				if(eleVal != null)
					val.contact = eleVal;
				eleVal = message.getAttribVal(SNMPType.trapCommunity.name());
				if(eleVal != null)
					val.trapCommunity = eleVal;
				eleVal = message.getAttribVal(SNMPType.trapHostAddr.name());
				if(eleVal != null)
					val.trapHostAddr = eleVal;
			} else
				setDataFromMessage(message);
		}
		
		@Override
		public SNMPClass getVal() {
			return val;
		}

		// To build a message
		private void create() {
			if(val == null) {
				val = new SNMPClass();
				changed = true;
			}
		}
		/**
		 * changed is raised only when the flag really differs from the stored one.
		 */
		public void setEnableTraps(boolean v) {
			create();
			if(val.enableTraps != v) {
				val.enableTraps = v;
				changed = true;
			}
		}		
		/**
		 * A null argument is ignored, so these setters can never clear a field back to null.
		 * changed is raised only on a real difference.
		 */
		public void setReadCommunity(String v) {
			create();
			if(v != null) {
				if(val.readCommunity != null) {
					if(!val.readCommunity.equals(v)) {
						val.readCommunity = v;
						changed = true;
					}
				} else {
					val.readCommunity = v;
					changed = true;
				}
			}
		}
		public void setContact(String v) {
			create();
			if(v != null) {
				if(val.contact != null) {
					if(!val.contact.equals(v)) {
						val.contact = v;
						changed = true;
					}
				} else {
					val.contact = v;
					changed = true;
				}
			}
		}
		public void setTrapCommunity(String v) {
			create();
			if(v != null) {
				if(val.trapCommunity != null) {
					if(!val.trapCommunity.equals(v)) {
						val.trapCommunity = v;
						changed = true;
					}
				} else {
					val.trapCommunity = v;
					changed = true;
				}
			}
		}
		public void setTrapHostAddr(String v) {
			create();
			if(v != null) {
				if(val.trapHostAddr != null) {
					if(!val.trapHostAddr.equals(v)) {
						val.trapHostAddr = v;
						changed = true;
					}
				} else {
					val.trapHostAddr = v;
					changed = true;
				}
			}
		}
		@Override
		public void setVal(Object val) {
			setReadCommunity(((SNMPClass)val).readCommunity);
			setContact(((SNMPClass)val).contact);
			setEnableTraps(((SNMPClass)val).enableTraps);
			setTrapCommunity(((SNMPClass)val).trapCommunity);
			setTrapHostAddr(((SNMPClass)val).trapHostAddr);
		}
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			if (val.readCommunity != null) 
				om.addAttrib(SNMPType.readCommunity.name(), val.readCommunity);
			if (val.contact != null) 
				om.addAttrib(SNMPType.contact.name(), val.contact);
			om.addAttrib(SNMPType.enableTraps.name(), val.enableTraps);
			if (val.trapCommunity != null)
				om.addAttrib(SNMPType.trapCommunity.name(), val.trapCommunity);
			if (val.trapHostAddr != null)
				om.addAttrib(SNMPType.trapHostAddr.name(), val.trapHostAddr);
		return om;
		}
		@Override
		public void clear() {
			super.clear(); // call base class
			val = null;
		}
	}

	private class CommonDataItemFACList extends CommonDataItemClass {
		public FACListClass val = null;
		public CommonDataItemFACList(elemIds getId, elemIds setId, elemIds addId, elemIds delId, elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
		}
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// The existing array is reused rather than recreated. Features missing from a later
			// message keep their previous entry, and a feature listed twice ends up with its last
			// entry.
			if(val == null) {
				val = new FACListClass();
			}
			OmiMessage om = (OmiMessage) message.getSubElement();
			while(om != null) {
				if(om.id == elemIds.fac) {
					String eleVal = om.getAttribVal(FACType.feature.name());
					if(eleVal != null) {
						try {
							// valueOf throws for a name that is not a FeatureType constant. That
							// lands in the empty catch below.
							FeatureType fType = FeatureType.valueOf(eleVal);
							// assign to FAC Arr
							int idx = fType.ordinal();
							FACListClass.FACClass fac = new FACListClass.FACClass();
							fac.feature = fType;
							fac.enable = om.getAttribValBool(FACType.enable.name());
							fac.fac = om.getAttribVal(FACType.fac.name());
							val.FACArr[idx] = fac;
						} catch (Exception e) { } // unknown feature: entry is skipped
					}
				}
				om = (OmiMessage) om.getNext();
			}
			super.setDataFromMessage(message); // call base class for flags
		}
		
		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// Because setDataFromMessage merges into the existing array, an update only overwrites
			// the features it names.
			setDataFromMessage(message);
		}

		@Override
		public FACListClass getVal() {
			return val;
		}

		// To build a message
		private void create() {
			if(val == null) {
				val = new FACListClass();
				changed = true;
			}
		}

		private void setEnable(FeatureType feature, boolean enable) {
			create();
			int idx = feature.ordinal();
			FACListClass.FACClass entry = val.FACArr[idx];
			// A new slot counts as a change even when enable stays at its default false.
			if(entry == null) {
				entry = new FACListClass.FACClass();
				entry.feature = feature;
				changed = true;
				val.FACArr[idx] = entry;
			}
			if(entry.enable != enable) {
				entry.enable = enable;
				changed = true;
			}
		}

		private void setFAC(FeatureType feature, String fac) {
			create();
			int idx = feature.ordinal();
			FACListClass.FACClass entry = val.FACArr[idx];
			if(entry == null) {
				entry = new FACListClass.FACClass();
				changed = true;
				entry.feature = feature;
				val.FACArr[idx] = entry;
			}
			// A null fac keeps the stored code. A new slot created here still marks the item
			// changed.
			if(fac != null) {
				if(entry.fac != null) {
					if(!entry.fac.equals(fac)) {
						entry.fac = fac;
						changed = true;
					}
				} else {
					entry.fac = fac;
					changed = true;
				}
			}
		}
		
		@Override
		public void setVal(Object val) {
			FACListClass fac = (FACListClass) val;
			for(int i = 0; i < fac.FACArr.length; i++) {
				if(fac.FACArr[i] != null) {
					FACListClass.FACClass e = fac.FACArr[i];
					setEnable(e.feature, e.enable);
					setFAC(e.feature, e.fac);
				}
			}
		}

		/**
		 * Entries go out in FeatureType ordinal order. The first becomes the sub-element and the
		 * rest are chained after it as siblings.
		 */
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			OmiMessage e = null;
			for(int i = 0; i < val.FACArr.length; i++) {
				if(val.FACArr[i] != null) {
					if(e == null)
						e = om.addSubElement(elemIds.fac);
					else
						e = e.addElement(elemIds.fac);
					FACListClass.FACClass f = val.FACArr[i];
					e.addAttrib(FACType.feature.name(), f.feature.name());
					e.addAttrib(FACType.enable.name(), f.enable);
					e.addAttrib(FACType.fac.name(), f.fac);
				}
			}
			return om;
		}
		
		@Override
		public void clear() {
			super.clear(CommonDataItemEnum.FACList); // call base class
			val = null;
		}
	}
	
	public static class TimeZoneIdNameClass {
		public String id, name;
		public boolean modified = false;
	}

	private class CommonDataItemTimeZoneList extends CommonDataItemClass {
		public TimeZoneListClass val = null;
		public CommonDataItemTimeZoneList(elemIds getId, elemIds setId, elemIds addId, elemIds delId, elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
		}
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			// Two passes over the sub-elements. The first counts zone entries so the array has
			// exactly that length, and the second fills it. With no zones, list stays null.
			OmiMessage e = (OmiMessage) message.getSubElement();
			val = new TimeZoneListClass();
			int entries = 0;
			while(e != null) {
				if(e.id == elemIds.zone)
					entries++;
				e = (OmiMessage) e.getNext();
			}
			if(entries > 0) {
				val.list = new TimeZoneIdNameClass[entries];
				int i = 0;
				e = (OmiMessage) message.getSubElement();
				while(e != null) {
					if(e.id == elemIds.zone) {
						val.list[i] = new TimeZoneIdNameClass();
						val.list[i].id = e.getAttribVal(attribIds.id.name());
						val.list[i].name  = e.getAttribVal(attribIds.name.name());
						// modified is read only when present, otherwise it keeps its default
						// false.
						if(e.getAttribVal(attribIds.modified.name()) != null)
							val.list[i].modified = e.getAttribValBool(attribIds.modified.name());
						i++;
					}
					e = (OmiMessage) e.getNext();
				}
			}
			super.setDataFromMessage(message); // call base class for flags
		}
		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			// With no list yet, only the base class flags are updated here. The list itself is not
			// filled.
			if(val == null) {
				super.setDataFromMessage(message);
			} else {
				OmiMessage e = (OmiMessage) message.getSubElement();
				while(e != null) {
					if(e.id == elemIds.zone) {
						String id = e.getAttribVal(attribIds.id.name());
						// Entries are matched by id. A zone whose id is not already in the list is
						// ignored, so an update never adds or removes entries.
						for(int i = 0; i < val.list.length; i++) { // find the element and change it
							if(val.list[i].id.equals(id)) {
								val.list[i].id = id;
								val.list[i].name = e.getAttribVal(attribIds.name.name());
								val.list[i].modified = e.getAttribValBool(attribIds.modified.name());
								break;
							}
						}
					}
					e = (OmiMessage) e.getNext();
				}
				super.updateDataFromMessage(message); // call base class for flags
			}
		}
		@Override
		public TimeZoneListClass getVal() {
			return val;
		}
		/**
		 * This list is read-only here: setVal does nothing and BuildSetReq returns null, so it is
		 * never written back.
		 */
		@Override
		public void setVal(Object val) {
		}
		@Override
		public OmiMessage BuildSetReq() {
			return null;
		}
		@Override
		public void clear() {
			super.clear(); // call base class
			val = null;
		}
	}

	private class CommonDataItemTimeZoneDetails extends CommonDataItemClass {
		public TimeZoneDetailsClass val = null;
		/**
		 * Keeps its own reference to the get id because BuildGetReq below needs it.
		 */
		private OmiMessage.elemIds getId;
		public CommonDataItemTimeZoneDetails(elemIds getId, elemIds setId, elemIds addId, elemIds delId, elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
			this.getId = getId;
		}
		@Override
		public OmiMessage BuildGetReq() {
			// The request carries the id of the current TimeZone item. If that item has no data,
			// no request is built and null is returned.
			if (getId != null)
				try {
					String id = getData(CommonDataItemEnum.TimeZone).toString();
					OmiMessage om = new OmiMessage(getId.name());
					om.addAttrib(attribIds.id.name(), id);
					return om;
				} catch (DataNotAvaillableException e) {
					return null;
				}
			else
				return null;
		}
		@Override
		protected void setDataFromMessage(OmiMessage rec) {
			OmiMessage om = (OmiMessage)rec.getSubElement();
			while(om != null) {
				// The value is recreated for every sub-element, so only the last one determines
				// the result. If that last element is not a zone, the fields stay at null and 0.
				val = new TimeZoneDetailsClass();
				if(om.id == elemIds.zone) {
					val.id = om.getAttribVal(attribIds.id.name());
					val.name = om.getAttribVal(attribIds.name.name());
					val.stdOffset = om.getAttribValInt(TimeZoneType.stdOffset.name());
					val.stdMonth = om.getAttribValInt(TimeZoneType.stdMonth.name());
					val.stdDay = om.getAttribValInt(TimeZoneType.stdDay.name());
					val.stdDoW = om.getAttribValInt(TimeZoneType.stdDoW.name());
					val.stdWoM = om.getAttribValInt(TimeZoneType.stdWoM.name());
					val.stdHour = om.getAttribValInt(TimeZoneType.stdHour.name());
					val.stdMin = om.getAttribValInt(TimeZoneType.stdMin.name());
					val.dstOffset = om.getAttribValInt(TimeZoneType.dstOffset.name());
					val.dstMonth = om.getAttribValInt(TimeZoneType.dstMonth.name());
					val.dstDay = om.getAttribValInt(TimeZoneType.dstDay.name());
					val.dstDoW = om.getAttribValInt(TimeZoneType.dstDoW.name());
					val.dstWoM = om.getAttribValInt(TimeZoneType.dstWoM.name());
					val.dstHour = om.getAttribValInt(TimeZoneType.dstHour.name());
					val.dstMin = om.getAttribValInt(TimeZoneType.dstMin.name());
				}
				om = (OmiMessage)om.getNext();
			}
			super.setDataFromMessage(rec); // call base class for flags
		}
		@Override
		protected void updateDataFromMessage(OmiMessage rec) {
			setDataFromMessage(rec);
			// When the version database does not list EventTimeZoneList, the list is not kept up
			// to date by events, so it is requested explicitly after a details change.
			if(!VersionHandler.versionElementDb.containsElement(VersionTypeEnum.EventTimeZoneList.name()))
				omiHandler.sendOmiMessage(new OmiMessage(elemIds.GetTimeZoneList)); // query now, because we need to update the list
		}
		@Override
		public TimeZoneDetailsClass getVal() {
			return val;
		}
		@Override
		public void setVal(Object val) {
			// The class must match exactly, so subclasses are ignored. The object is stored by
			// reference, so later changes by the caller also change this value.
			if(val.getClass() == TimeZoneDetailsClass.class) {
				this.val = (TimeZoneDetailsClass)val;
				changed = true;
			}
		}
		@Override
		public OmiMessage BuildSetReq() {
			// Nothing is sent until a value exists. The id and all offset and rule fields are
			// always sent, while name is sent only when it is set.
			if(val != null) {
				OmiMessage om = new OmiMessage(setId.name());
				OmiMessage e = om.addSubElement(elemIds.zone);
				e.addAttrib(TimeZoneType.id.name(), val.id);
				if(val.name != null)
					e.addAttrib(TimeZoneType.name.name(), val.name);
				e.addAttrib(TimeZoneType.stdOffset.name(), val.stdOffset);
				e.addAttrib(TimeZoneType.stdMonth.name(), val.stdMonth);
				e.addAttrib(TimeZoneType.stdDay.name(), val.stdDay);
				e.addAttrib(TimeZoneType.stdDoW.name(), val.stdDoW);
				e.addAttrib(TimeZoneType.stdWoM.name(), val.stdWoM);
				e.addAttrib(TimeZoneType.stdHour.name(), val.stdHour);
				e.addAttrib(TimeZoneType.stdMin.name(), val.stdMin);
				e.addAttrib(TimeZoneType.dstOffset.name(), val.dstOffset);
				e.addAttrib(TimeZoneType.dstMonth.name(), val.dstMonth);
				e.addAttrib(TimeZoneType.dstDay.name(), val.dstDay);
				e.addAttrib(TimeZoneType.dstDoW.name(), val.dstDoW);
				e.addAttrib(TimeZoneType.dstWoM.name(), val.dstWoM);
				e.addAttrib(TimeZoneType.dstHour.name(), val.dstHour);
				e.addAttrib(TimeZoneType.dstMin.name(), val.dstMin);
				return om;
			} else
				return null;
		}
		@Override
		public void clear() {
			super.clear(); // call base class
			val = null;
		}
	}

	private class CommonDataItemPublicKey extends CommonDataItemClass {
		public PublicKeyClass val = null;
		public CommonDataItemPublicKey(elemIds getId, elemIds setId, elemIds addId, elemIds delId, elemIds eventId) {
			super(getId, setId, addId, delId, eventId);
		}
		@Override
		protected void setDataFromMessage(OmiMessage message) {
			val = new PublicKeyClass();
			val.modulus = message.getAttribVal(PublicKeyType.modulus.name());
			val.exponent = message.getAttribVal(PublicKeyType.exponent.name());
			// Every receipt of a key, including updates, also passes it to OmiRSA.
			OmiRSA.setKey(val.modulus, val.exponent); // pass public key to RSA
			super.setDataFromMessage(message); // call base class for flags
		}
		@Override
		protected void updateDataFromMessage(OmiMessage message) {
			setDataFromMessage(message); // a public key is always replaced as a whole
		}
		@Override
		public PublicKeyClass getVal() {
			return val;
		}
		/**
		 * The public key is received only. It is never set or sent from here.
		 */
		@Override
		public void setVal(Object val) {
		}
		@Override
		public OmiMessage BuildSetReq() {
			return null;
		}
		@Override
		public void clear() {
			super.clear(); // call base class
			val = null;
		}

	}

	private class CommonDataItemSyslogCnf extends CommonDataItemClass
	{
		public SyslogCnfClass val;
		
		public CommonDataItemSyslogCnf(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
			super(setId, getId, addId, delId, indId);
			val = null;
		}

		protected void setDataFromMessage(OmiMessage msg) {
			val = new SyslogCnfClass();
			val.ipAddr = msg.getAttribVal(SyslogCnfType.ipAddr.name());
			val.enable = msg.getAttribValBool(SyslogCnfType.enable.name());
			val.port   = msg.getAttribValInt(SyslogCnfType.port.name());
			val.forward = msg.getAttribValBoolNotMandatory(SyslogCnfType.forward.name());	
			super.setDataFromMessage(msg);
		}
		
		/**
		 * Applies a partial message: only attributes present are copied, so fields the message
		 * leaves out keep their stored values. With no stored value yet, this falls back to a full
		 * set.
		 */
		protected void updateDataFromMessage(OmiMessage msg) {
			if(val==null) {
				setDataFromMessage(msg);
			} else {
				//only values present in the message are set
				String ip = msg.getAttribVal(SyslogCnfType.ipAddr.name());
				if(ip!=null)
					val.ipAddr = ip;
				val.enable = updateNotMandatoryBoolean(msg, SyslogCnfType.enable.name(), val.enable);
				val.forward = updateNotMandatoryBoolean(msg, SyslogCnfType.forward.name(), val.forward);
				if(msg.getAttribVal(SyslogCnfType.port.name())!=null)
					val.port = msg.getAttribValInt(SyslogCnfType.port.name());
				super.updateDataFromMessage(msg);
			}
		}
		
		public SyslogCnfClass getVal() {
			return val;
		}
		
		/**
		 * Creating the value counts as a change, even when the following setter writes the default
		 * it already has.
		 */
		private void create() {
			if(val==null) {
				val = new SyslogCnfClass();
				changed = true;
			}
		}
		
		public void setEnable(boolean enable) {
			create();
			if(val.enable!=enable) {
				val.enable=enable;
				changed = true;
			}
		}
		
		/**
		 * A null address is ignored rather than clearing the stored one.
		 */
		public void setIpAddr(String ipAddr) {
			create();
			if(ipAddr!=null) {
				if(val.ipAddr!=null) {
					if(!val.ipAddr.equals(ipAddr)) {
						val.ipAddr = ipAddr;
						changed = true;
					}
				} else {
					val.ipAddr = ipAddr;
					changed = true;
				}
			}
		}
		
		public void setPort(int port) {
			create();
			if(val.port!=port) {
				val.port=port;
				changed = true;
			}
		}
		
		/**
		 * A null argument keeps the current value; there is no way to reset forward to null
		 * through this setter.
		 */
		public void setForward(Boolean forward) {
			create();
			if(forward!=null) {
				if(val.forward==null) {
					val.forward=forward;
					changed = true;
				} else {
					if(!val.forward.equals(forward)) {
						val.forward=forward;
						changed = true;
					}
				}
			}
		}
		
		/**
		 * Goes through the single setters so changed is raised only for fields that differ; a null
		 * ipAddr or forward in the argument leaves the stored value as it is.
		 */
		public void setVal(Object val) {
			setEnable(((SyslogCnfClass) val).enable);
			setIpAddr(((SyslogCnfClass) val).ipAddr);
			setPort(((SyslogCnfClass) val).port);
			setForward(((SyslogCnfClass) val).forward);
		}
		
		/**
		 * Port is sent only together with an address, so a port set without ipAddr is not
		 * transmitted. Calling this before any value exists fails on val.
		 */
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			om.addAttrib(SyslogCnfType.enable.name(), val.enable);
			if(val.ipAddr!=null) {
				om.addAttrib(SyslogCnfType.ipAddr.name(), val.ipAddr);
				om.addAttrib(SyslogCnfType.port.name(), val.port);
			}
			if(val.forward!=null)
				om.addAttrib(SyslogCnfType.forward.name(), val.forward.booleanValue());

			return om;
		}
		
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemImaCnf extends CommonDataItemClass
	{
		public IMACnfClass val;
		
		public CommonDataItemImaCnf(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
			super(setId, getId, addId, delId, indId);
			val = null;
		}

		protected void setDataFromMessage(OmiMessage msg) {
			val = new IMACnfClass();
			val.enable = msg.getAttribValBool(IMACnfType.enable.name());
			val.url = new UrlClass(msg.getSubElement());
			super.setDataFromMessage(msg);
		}
		
		protected void updateDataFromMessage(OmiMessage msg) {
			if(val==null) {
				setDataFromMessage(msg);
			} else {
				if(msg.getAttribVal(IMACnfType.enable.name())!=null)
					val.enable = msg.getAttribValBool(IMACnfType.enable.name());
				
				// Only the URL sub element is merged; this assumes val.url exists, which
				// setDataFromMessage always ensures.
				OmiMessage url = msg.getSubElement();
				if(url!=null)
					val.url.updateFromMsg(url);
				super.updateDataFromMessage(msg);
			}
		}
		
		public IMACnfClass getVal() {
			return val;
		}
		
		private void create() {
			if(val==null) {
				val = new IMACnfClass();
				changed = true;
			}
		}
		
		public void setEnable(boolean enable) {
			create();
			if(val.enable!=enable) {
				val.enable=enable;
				changed = true;
			}
		}
		
		/**
		 * A null url is ignored. The change flag is ORed with the merge result so an earlier
		 * change is not lost.
		 */
		public void setURL(UrlClass url) {
			create();
			if(url!=null) {
				if(val.url==null)
					val.url = new UrlClass();
				changed |= val.url.updateFromOtherUrl(url);
			}
		}
		
		public void setVal(Object val) {
			setEnable(((IMACnfClass)val).enable);
			setURL(((IMACnfClass)val).url);
		}
		
		/**
		 * Expects val.url to be set; an item filled only through setEnable has a null url here.
		 */
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			om.addAttrib(IMACnfType.enable.name(), val.enable);
			val.url.addUrlToMsg(om);

			return om;
		}
		
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemPbxCnf extends CommonDataItemClass
	{
		public PbxCnfClass val;
		
		public CommonDataItemPbxCnf(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
			// This item also passes havePBXAddressCnf to the base class, unlike the other items.
			super(setId, getId, addId, delId, indId, OpenRespAttribType.havePBXAddressCnf);
			val = null;
		}

		protected void setDataFromMessage(OmiMessage msg) {
			val = new PbxCnfClass();
			val.pbx = msg.getAttribVal(PBXType.pbx.name());
			val.pbxPort = msg.getAttribValInt(PBXType.pbxPort.name());
			val.pbxStb = (String) msg.getAttribVal(PBXType.pbxStb.name());
			val.pbxStbPort = msg.getAttribValInt(PBXType.pbxStbPort.name());
			super.setDataFromMessage(msg);
		}
		
		protected void updateDataFromMessage(OmiMessage msg) {
			if(val==null) {
				setDataFromMessage(msg);
			} else {
				if(msg.getAttribVal(PBXType.pbx.name())!=null)
					val.pbx =  msg.getAttribVal(PBXType.pbx.name());
				if(msg.getAttribVal(PBXType.pbxPort.name())!=null)
					val.pbxPort =  msg.getAttribValInt(PBXType.pbxPort.name());
				if(msg.getAttribVal(PBXType.pbxStb.name())!=null)
					val.pbxStb =  (String) msg.getAttribVal(PBXType.pbxStb.name());
				if(msg.getAttribVal(PBXType.pbxStbPort.name())!=null)
					val.pbxStbPort =  msg.getAttribValInt(PBXType.pbxStbPort.name());
				
				super.updateDataFromMessage(msg);
			}
		}
		
		public PbxCnfClass getVal() {
			return val;
		}
		
		private void create() {
			if(val==null) {
				val = new PbxCnfClass();
				changed = true;
			}
		}
		
		public void setPbx(String pbx) {
			create();
			if(pbx!=null) {
				if(val.pbx!=null) {
					if(!val.pbx.equals(pbx)) {
						val.pbx=pbx;
						changed = true;
					}
				} else {
					val.pbx=pbx;
					changed = true;
				}
			}
		}
		
		public void setPbxPort(int pbxPort) {
			create();
			if(val.pbxPort!=pbxPort) {
				val.pbxPort=pbxPort;
				changed = true;
			}
		}
		
		public void setPbxStb(String pbxStb) {
			create();
			if(pbxStb!=null) {
				if(val.pbxStb!=null) {
					if(!val.pbxStb.equals(pbxStb)) {
						val.pbxStb=pbxStb;
						changed = true;
					}
				} else {
					val.pbxStb=pbxStb;
					changed = true;
				}
			}
		}
		
		public void setPbxStbPort(int pbxStbPort) {
			create();
			if(val.pbxStbPort!=pbxStbPort) {
				val.pbxStbPort=pbxStbPort;
				changed = true;
			}
		}
		
		public void setVal(Object val) {
			setPbx(((PbxCnfClass)val).pbx);
			setPbxPort(((PbxCnfClass)val).pbxPort);
			setPbxStb(((PbxCnfClass)val).pbxStb);
			setPbxStbPort(((PbxCnfClass)val).pbxStbPort);
		}
		
		/**
		 * Each address is sent only with its port; a port without its address is not transmitted.
		 */
		public OmiMessage BuildSetReq() {
			OmiMessage om = new OmiMessage(setId.name());
			if(val.pbx!=null) {
				om.addAttrib(PBXType.pbx.name(), val.pbx);
				om.addAttrib(PBXType.pbxPort.name(), val.pbxPort);
			}
			if(val.pbxStb!=null) {
				om.addAttrib(PBXType.pbxStb.name(), val.pbxStb);
				om.addAttrib(PBXType.pbxStbPort.name(), val.pbxStbPort);
			}
			
			return om;
		}
		
		public void clear() {
			super.clear();
			val = null;
		}
	}

		private class CommonDataItemHealthState extends CommonDataItemClass
		{	
			public HealthStateClass val;
			
			public CommonDataItemHealthState(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
				super(setId, getId, addId, delId, indId);
				val = null;
			}

			/**
			 * Reads one health state entry into the slot of its component. Any failure, such as a
			 * missing component (null ordinal) or an unknown severity text, is logged and the
			 * entry is skipped, so partial entries are never stored; already set slots keep their
			 * old values.
			 */
			private void addHealthState(OmiMessage msg) {
				HealthComponentType component = null;
				SeverityType severity = SeverityType.Unknown;
				String reason = msg.getAttribVal(HealthStateType.reason.name());

				try {
					String componentStr = (String) msg.getAttribVal(HealthStateType.component.name());
					if(componentStr!=null)
						component = HealthComponentType.valueOf(componentStr);
					
					String severityStr = (String) msg.getAttribVal(HealthStateType.severity.name());
					if(severityStr!=null)
						severity = SeverityType.valueOf(severityStr);
					// The reasonCode is written first, so if reading it throws, severity and
					// reason of that component stay as they were.
					val.reasonCode[component.ordinal()] = msg.getAttribValInt(HealthStateType.reasonCode.name());
					val.severity[component.ordinal()] = severity;
					val.reason[component.ordinal()] = reason;
				} catch (Exception e) {
					//dont add incomplete HS
					UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, String.format("addHealthState caused exception: '%s'", e.getMessage()));
				}
			}

			private void addAllHealthStates(OmiMessage msg) {
				OmiMessage healthState = msg.getSubElement();
				while(healthState!=null) {
					addHealthState(healthState);
					healthState = healthState.getNext();
				}
			}
			
			protected void setDataFromMessage(OmiMessage msg) {
				val = new HealthStateClass();
				addAllHealthStates(msg);
				super.setDataFromMessage(msg);
			}
			
			/**
			 * No val==null check here, unlike the other items: this relies on setDataFromMessage
			 * having run first, or the writes in addHealthState fail and are only logged.
			 */
			protected void updateDataFromMessage(OmiMessage msg) {
				addAllHealthStates(msg);
				super.updateDataFromMessage(msg);
			}
			
			public HealthStateClass getVal() {
				return val;
			}
			
			public void setVal(Object val) {
				//not supported in this class
			}
			
			public OmiMessage BuildSetReq() {
				//not supported in this class
				return null;
			}
		
			public void clear() {
				super.clear();
				val = null;
			}
		}

		//licensedata
		public static class LicenseData {
			public String key;
			public int number;
			public String systemLicenseVersion;
			public boolean messagingLicenseRcvMsgs;
			public boolean locatingLicense;

			//default init
			public LicenseData() {
			}
		}

		public static class LicenseRfpTypeClass {
			public int id;
			public String ethAddr;
			public boolean connected;
			
			//default init
			public LicenseRfpTypeClass() {
			}
		}
		
		public static class LicenseClass {
			public LicenseTypeType type;
			public LicenseStateType state;
			public int latency;
			public String park;
			public LicenseData sysLicense;
			public LicenseData msgLicense;
			public LicenseData locLicense;
			public static final int MAX_NUM_LICENSE_RFPS = 3;
			public int numRfps;
			/**
			 * Only the first numRfps entries are valid.
			 */
			public LicenseRfpTypeClass licenseRfpType[]; // max size is MAX_NUM_LICENSE_RFPS
			public int numViolations;
			/**
			 * Only the first numViolations entries are valid.
			 */
			public LicenseViolationType violations[];

			//default init
			public LicenseClass() {
				latency = 0;
				park = "";
				sysLicense = null;
				msgLicense = null;
				locLicense = null;
				numRfps = 0;
				licenseRfpType = new LicenseRfpTypeClass[MAX_NUM_LICENSE_RFPS];
				numViolations = 0;
				violations = new LicenseViolationType[LicenseViolationType.values().length];
			}
		}

		private class CommonDataItemLicense extends CommonDataItemClass
		{	
			public LicenseClass val;
			
			public CommonDataItemLicense(elemIds setId, elemIds getId, elemIds addId, elemIds delId, elemIds indId) {
				super(setId, getId, addId, delId, indId);
				val = null;
			}

			private LicenseData getLicenseData(OmiMessage msg) {
				LicenseData data = new LicenseData();
				data.key = msg.getAttribVal(LicenseType.key.name());
				data.number = msg.getAttribValInt(LicenseType.number.name());
				data.systemLicenseVersion = msg.getAttribVal(LicenseType.systemLicenseVersion.name());
				data.messagingLicenseRcvMsgs = msg.getAttribValBool(LicenseType.messagingLicenseRcvMsgs.name());
				data.locatingLicense = msg.getAttribValBool(LicenseType.locatingLicense.name());
				return data;
			}
			
			private void addLicenseData(OmiMessage msg) {
				boolean first;

				// The type and state parses are each wrapped on their own, so an unknown enum text
				// only leaves that field unchanged and the rest of the message is still read.
				try {
					String typeStr = (String) msg.getAttribVal(LicenseAttribType.type.name());
					if(typeStr != null) {
						val.type = LicenseTypeType.valueOf(typeStr);
					}
				} catch (Exception e) { }

				try {
					String stateStr = (String) msg.getAttribVal(LicenseAttribType.state.name());
					if(stateStr != null) {
						val.state = LicenseStateType.valueOf(stateStr);
					}
				} catch (Exception e) { }

				if(msg.getAttribVal(LicenseAttribType.latency.name())!=null)
					val.latency = msg.getAttribValInt(LicenseAttribType.latency.name());

				String parkStr = msg.getAttribVal(LicenseAttribType.park.name());
				if(parkStr != null)
					val.park = parkStr;

				OmiMessage subOm = msg.getSubElement();
				first = true;
				boolean firstViolation = true;
				while(subOm!=null) {
					switch(subOm.id) {
					case violation:
						// The first violation in a message resets the count, so a message that
						// carries violations replaces the stored list, while a message without any
						// leaves the previous list untouched.
						if(firstViolation) {
							firstViolation = false;
							val.numViolations = 0;
						}
						String violStr = subOm.getBodyText();
						try {
							// Violations are counted only when the body text parses as a
							// LicenseViolationType; unknown text is skipped without advancing
							// numViolations. The array holds one slot per enum constant, so more
							// violation entries than constants in one message would index past the
							// end and throw out of this loop.
							val.violations[val.numViolations] = LicenseViolationType.valueOf(violStr);
							val.numViolations++;
						} catch (Exception e) { }
						break;
					case licenseRfp:
						// The first licenseRfp entry in a message resets numRfps, so the stored
						// list is replaced, not appended to. Entries beyond MAX_NUM_LICENSE_RFPS
						// are dropped silently.
						if(first) {
							first = false;
							val.numRfps = 0;
						}
						if(val.numRfps < LicenseClass.MAX_NUM_LICENSE_RFPS) {
							// The slots must already hold objects; createNewLicenseClass fills
							// them, and a plain new LicenseClass() would leave them null here.
							val.licenseRfpType[val.numRfps].id = subOm.getAttribValInt(LicenseRfpType.id.name());
							val.licenseRfpType[val.numRfps].ethAddr = subOm.getAttribVal(LicenseRfpType.ethAddr.name());
							val.licenseRfpType[val.numRfps].connected = subOm.getAttribValBool(LicenseRfpType.connected.name());
							val.numRfps++;
						}
						break;
					case sysLicense:
						val.sysLicense = getLicenseData(subOm);
						break;
					case msgLicense:
						val.msgLicense = getLicenseData(subOm);
						break;
					case locLicense:
						val.locLicense = getLicenseData(subOm);
						break;
					default:
						break;
					}

					subOm = subOm.getNext();
				}
			}
			
			protected void setDataFromMessage(OmiMessage msg) {
				val = createNewLicenseClass();
				addLicenseData(msg);
				super.setDataFromMessage(msg);
			}
			
			protected void updateDataFromMessage(OmiMessage msg) {
				if(val==null) {
					val = createNewLicenseClass();
				}
				addLicenseData(msg);
				super.updateDataFromMessage(msg);
			}
			
			public LicenseClass getVal() {
				return val;
			}
			
			public void setVal(Object val) {
				//not supported in this class
			}
			
			public OmiMessage BuildSetReq() {
				//not supported in this class
				return null;
			}
		
			/**
			 * The order differs from the other clear methods; both only reset state, so it has no
			 * effect.
			 */
			public void clear() {
				val = null;
				super.clear();
			}
			
			/**
			 * Builds a LicenseClass with all MAX_NUM_LICENSE_RFPS entries filled, because
			 * addLicenseData writes into existing slots instead of creating them.
			 */
			private LicenseClass createNewLicenseClass()
			{
				LicenseClass newVal = new LicenseClass();
				for(int ii = 0; ii < LicenseClass.MAX_NUM_LICENSE_RFPS; ii++) {
					newVal.licenseRfpType[ii] = new LicenseRfpTypeClass();
				}
				return newVal;
			}
		}

		//licenseserver
		public static class LicenseServerData {
			public String server;
			public int port;
			public String serverStandby;
			public int portStandby;

			//default init
			public LicenseServerData() {
				server = "";
				port = 38229;
				serverStandby = "";
				portStandby = 38229;
			}
		}
		
		/**
		 * Defaults: the server is active, there are MAX_NUM_LICENSE_SERVER entries, each on port
		 * 38229, and only the first entry has an address, the local loopback.
		 */
		public static class LicenseServerClass {
			public boolean serverActive;
			public int installationId;
			public static final int MAX_NUM_LICENSE_SERVER = 3;
			public LicenseServerData licenseServerList[];

			//default init
			public LicenseServerClass() {
				serverActive = true;
				installationId = 0;
				licenseServerList = new LicenseServerData[MAX_NUM_LICENSE_SERVER];
				for(int ii = 0; ii < MAX_NUM_LICENSE_SERVER; ii++) {
					licenseServerList[ii] = new LicenseServerData();
				}
				
				// set default values
				licenseServerList[0].server = "127.0.0.1";
			}
		}	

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

    // data items

    // ConferenceServerSIP
	public static class ConferenceServerSIPClass {
		public OmiMessage.ConferenceServerSIPTypeType type = null;
		public String uri = null;		
	};
	private class CommonDataItemConferenceServerSIP extends CommonDataItemClass {
		public ConferenceServerSIPClass val = null;
		
		public CommonDataItemConferenceServerSIP(OmiMessage.elemIds requestId, OmiMessage.elemIds indId, OmiMessage.elemIds attribGroup,
				OmiMessage.elemIds setId, OmiMessage.elemIds set2Id) {
			super(requestId, indId, attribGroup, setId, set2Id, OmiMessage.OpenRespAttribType.haveConference);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			val = new ConferenceServerSIPClass();
			// Type is only parsed when present because valueOf throws on null; an unknown name
			// still throws IllegalArgumentException.
			if (msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerType.name()) != null)
				val.type = OmiMessage.ConferenceServerSIPTypeType.valueOf(msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerType.name()));
			val.uri = msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerURI.name());
			super.setDataFromMessage(msg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			if (val == null)
				setDataFromMessage(msg);
			else
			{
				// Merge update: only attributes present in the message overwrite the stored value,
				// so partial indications keep earlier fields.
				if (msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerType.name()) != null)
					val.type = OmiMessage.ConferenceServerSIPTypeType.valueOf(msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerType.name()));
				if (msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerURI.name()) != null)
					val.uri = msg.getAttribVal(OmiMessage.ConferenceServerSIPType.conferenceServerURI.name());
				super.updateDataFromMessage(msg);
			}
		}
		
		@Override
		public ConferenceServerSIPClass getVal() {
			return val;
		}
		
		//creator and setters
		private void create() {
			// Creating the value counts as a change, so a later BuildSetReq is sent even if the
			// first field set equals its default.
			if (val == null)  {
				this.val = new ConferenceServerSIPClass();
				changed = true;
			}
		}

		public void setConferenceServerUri(String val) {
			this.create();
			// Compares references, not contents, so an equal but distinct String still marks the
			// item changed and triggers a send.
			if (this.val.uri != val) {
				this.val.uri = val;
				changed = true;
			}
		}

		public void setConferenceServerType(OmiMessage.ConferenceServerSIPTypeType val) {
			this.create();
			if (this.val.type != val) {
				this.val.type = val;
				changed = true;
			}
		}
		
		@Override
		public void setVal(Object val) {
			// Type is applied before the URI, and each setter creates val on first use, so a null
			// val here becomes a fresh object marked changed.
			setConferenceServerType(((ConferenceServerSIPClass)val).type);
			setConferenceServerUri(((ConferenceServerSIPClass)val).uri);			
		};


		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage msg = new OmiMessage(setId.name());
			// Throws if val or val.type is null, so a set request needs a type set via setVal or a
			// prior indication.
			msg.addAttrib(OmiMessage.ConferenceServerSIPType.conferenceServerType.name(), val.type.name());
			msg.addAttrib(OmiMessage.ConferenceServerSIPType.conferenceServerURI.name(), val.uri);
			return msg;
		}
		
		@Override
		public void clear() {
			super.clear();
			this.val = null;
		}
	}
	
	public static class DbTransferStateClass {
		public OmiMessage.DbTransferStateSelectType select = OmiMessage.DbTransferStateSelectType.manualBackup;
		public OmiMessage.DbTransferStateType state = OmiMessage.DbTransferStateType.idle;
		public String error = "";
		public String lastupd = "";
		public String url  = "";
	};

	private class CommonDataItemDbTransferState extends CommonDataItemClass {
		public DbTransferStateClass val = null;
		
		public CommonDataItemDbTransferState(OmiMessage.elemIds requestId, OmiMessage.elemIds indId, OmiMessage.elemIds requestGroup,
				OmiMessage.elemIds setId, OmiMessage.elemIds set2Id) {
			super(requestId, indId, requestGroup, setId, set2Id);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			// Replaces the whole value on every message; updateDataFromMessage calls this, so
			// fields absent from an update are reset to their defaults rather than kept.
			val = new DbTransferStateClass();
			String attribVal = msg.getAttribVal(OmiMessage.attribIds.select.name());
			if (attribVal != null) {
				// Any missing or unknown value stops the remaining assignments, so fields after
				// the failing one keep the defaults of the fresh DbTransferStateClass instead of
				// throwing.
				try {
					val.select = OmiMessage.DbTransferStateSelectType.valueOf(attribVal);
					// valueOf throws on null, so a message that carries select but no state leaves
					// state at idle and error, lastupd and url at empty strings.
					val.state = OmiMessage.DbTransferStateType.valueOf(msg.getAttribVal(OmiMessage.attribIds.state.name()));				
					val.error = msg.getAttribVal(OmiMessage.attribIds.error.name());
					val.lastupd = msg.getAttribVal(OmiMessage.attribIds.lastupd.name());
					val.url = msg.getAttribVal(OmiMessage.attribIds.url.name());
				} catch (Exception e) {}
			}
			super.setDataFromMessage(msg);
		}
		
		
		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			// Full replace instead of merge; see setDataFromMessage.
			setDataFromMessage(msg);
		}
		
		@Override
		public DbTransferStateClass getVal() {
			return val;
		}
		
		/**
		 * Read-only item: setting has no effect and BuildSetReq returns null, so callers must not
		 * send a set request for it.
		 */
		@Override
		public void setVal(Object val) {
		}
		@Override
		public OmiMessage BuildSetReq() {
			return null;
		}
		@Override
		public void clear() {
			val = null;
			super.clear();
		}
	}

	public static class PPFirmwareUpdateClass {
		public boolean enable;
		public String name;
	}

	private class CommonDataItemPPFirmwareUpdate extends CommonDataItemClass {
		public PPFirmwareUpdateClass val = null;

		public CommonDataItemPPFirmwareUpdate(OmiMessage.elemIds requestId, OmiMessage.elemIds indId, OmiMessage.elemIds attribGroup,
				OmiMessage.elemIds setId, OmiMessage.elemIds set2Id) {
			super(requestId, indId, attribGroup, setId, set2Id);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			val = new PPFirmwareUpdateClass();
			// On a full set a missing enable attribute still yields a value from getAttribValBool,
			// unlike the merge path below, which keeps the old one.
			val.enable = msg.getAttribValBool(OmiMessage.attribIds.enable.name());
			val.name = msg.getAttribVal(OmiMessage.attribIds.name.name());
			super.setDataFromMessage(msg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			if (val == null)
				setDataFromMessage(msg);
			else {
				if (msg.getAttribVal(OmiMessage.attribIds.enable.name()) != null)
					val.enable = msg.getAttribValBool(OmiMessage.attribIds.enable.name());
				if (msg.getAttribVal(OmiMessage.attribIds.name.name()) != null)
					val.name = msg.getAttribVal(OmiMessage.attribIds.name.name());
				super.updateDataFromMessage(msg);
			}
		}

		@Override
		public PPFirmwareUpdateClass getVal() {
			return val;
		}

		//creator and setters
		private void create() {
			if (val == null) {
				this.val = new PPFirmwareUpdateClass();
				changed = true;
			}
		}

		@Override
		public void setVal(Object val) {
			// Only enable is writable; name is ignored here and not sent by BuildSetReq.
			setEnable(((PPFirmwareUpdateClass)val).enable);
		}

		private void setEnable(boolean _val) {
			this.create();
			if (this.val.enable != _val) {
				this.val.enable = _val;
				changed = true;
			}
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage msg = new OmiMessage(setId.name());
			msg.addAttrib(OmiMessage.attribIds.enable.name(), val.enable);
			return msg;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class PPFirmwareUpdateOverviewClass 
	{
		public OmiMessage.PPFirmwareUpdateOverviewStateType state;
		public int known;
		public int ready;
		public int pending;
		public int active;
		public int barred;
		public int errored;
		public int notReachable;
		public int detached;
		public String version;
	}

	private class CommonDataItemPPFirmwareUpdateOverview extends
			CommonDataItemClass {

		PPFirmwareUpdateOverviewClass val = null;

		public CommonDataItemPPFirmwareUpdateOverview(OmiMessage.elemIds requestId,
				OmiMessage.elemIds indId, OmiMessage.elemIds attribGroup, OmiMessage.elemIds setId,
				OmiMessage.elemIds set2Id) {
			super(requestId, indId, attribGroup, setId, set2Id);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			// Counts not in the message stay 0 and version stays null on a fresh value; later
			// updates keep previously received counts.
			val = new PPFirmwareUpdateOverviewClass();
			getAttribValues(msg);
			super.setDataFromMessage(msg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			if (val == null)
				setDataFromMessage(msg);
			else {
				getAttribValues(msg);
				super.updateDataFromMessage(msg);
			}
		}

		@Override
		public PPFirmwareUpdateOverviewClass getVal() {
			return val;
		}

		private void getAttribValues(OmiMessage msg) {
			// state takes precedence; status is only read when state is absent, and both are
			// parsed into the same enum, so an unknown name throws.
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.state
					.name()) != null)
				val.state = OmiMessage.PPFirmwareUpdateOverviewStateType
						.valueOf(msg
								.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.state
										.name()));
			else if (msg
					.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.status
							.name()) != null)
				val.state = OmiMessage.PPFirmwareUpdateOverviewStateType
						.valueOf(msg
								.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.status
										.name()));

			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.known
					.name()) != null)
				val.known = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.known
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.ready
					.name()) != null)
				val.ready = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.ready
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.pending
					.name()) != null)
				val.pending = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.pending
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.active
					.name()) != null)
				val.active = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.active
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.barred
					.name()) != null)
				val.barred = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.barred
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.errored
					.name()) != null)
				val.errored = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.errored
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.notReachable
					.name()) != null)
				val.notReachable = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.notReachable
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.detached
					.name()) != null)
				val.detached = msg
						.getAttribValInt(OmiMessage.PPFirmwareUpdateOverviewType.detached
								.name());
			if (msg.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.version
					.name()) != null)
				val.version = msg
						.getAttribVal(OmiMessage.PPFirmwareUpdateOverviewType.version
								.name());

		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	/**
	 * The three limits are shown for callers; nothing in this item checks values against them
	 * before sending.
	 */
	public static class BlueToothSensitivityClass {
		public static final int BT_SENSITIVITY_INVALID = 0;
		public static final int BT_SENSITIVITY_MIN = -99;
		public static final int BT_SENSITIVITY_MAX = -3;

		public static class BTRfpSensTypeClass {
			public int checkpoint = 0;
			public int low = 0;
			public int medium = 0;
			public int high = 0;
		}

		public static class BTPpSensTypeClass {
			public int low = 0;
			public int medium = 0;
			public int high = 0;
		}
		
		public BTRfpSensTypeClass rfpSens = new BTRfpSensTypeClass();
		public BTPpSensTypeClass ppSens = new BTPpSensTypeClass();
	}
	
	private class CommonDataItemBTSensitivity extends CommonDataItemClass {

		BlueToothSensitivityClass val;

		public CommonDataItemBTSensitivity(OmiMessage.elemIds requestId,
				OmiMessage.elemIds indId, OmiMessage.elemIds attribGroup,
				OmiMessage.elemIds setId, OmiMessage.elemIds set2Id, OmiMessage.OpenRespAttribType openResp) {
			super(requestId, indId, attribGroup, setId, set2Id, openResp);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			// A fresh value starts all sensitivities at 0, which is the BT_SENSITIVITY_INVALID
			// value.
			val = new BlueToothSensitivityClass();
			getAttribValues(msg);
			super.setDataFromMessage(msg);
		}

		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			if (val == null)
				setDataFromMessage(msg);
			else {
				getAttribValues(msg);
				super.updateDataFromMessage(msg);
			}
		}

		@Override
		public BlueToothSensitivityClass getVal() {
			return val;
		}

		@Override
		public void clear() {
			super.clear();
			val = null;
		}
		
		/**
		 * Each setter compares with the stored field, so changed only becomes true when at least
		 * one of the seven values differs or val was null.
		 */
		@Override
		public void setVal(Object val) {
			setBTRfpSensTypeCheckpoint(((BlueToothSensitivityClass)val).rfpSens.checkpoint);
			setBTRfpSensTypeLow(((BlueToothSensitivityClass)val).rfpSens.low);
			setBTRfpSensTypeMedium(((BlueToothSensitivityClass)val).rfpSens.medium);
			setBTRfpSensTypeHigh(((BlueToothSensitivityClass)val).rfpSens.high);

			setBTPpSensTypeLow(((BlueToothSensitivityClass)val).ppSens.low);
			setBTPpSensTypeMedium(((BlueToothSensitivityClass)val).ppSens.medium);
			setBTPpSensTypeHigh(((BlueToothSensitivityClass)val).ppSens.high);
		};


		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage msg = new OmiMessage(setId.name());
			OmiMessage elementRfpSens = msg.addSubElement(OmiMessage.elemIds.rfpSens.name());
			elementRfpSens.addAttrib(OmiMessage.BTRfpSensTypeType.checkpoint.name(), val.rfpSens.checkpoint);
			elementRfpSens.addAttrib(OmiMessage.BTRfpSensTypeType.low.name(), val.rfpSens.low);
			elementRfpSens.addAttrib(OmiMessage.BTRfpSensTypeType.medium.name(), val.rfpSens.medium);
			elementRfpSens.addAttrib(OmiMessage.BTRfpSensTypeType.high.name(), val.rfpSens.high);

			// ppSens is added through the rfpSens element rather than through msg, and the order
			// here is the order getAttribValues expects on the way back: rfpSens first, ppSens
			// next.
			OmiMessage elementPPSens =elementRfpSens.addElement(OmiMessage.elemIds.ppSens.name());
			elementPPSens.addAttrib(OmiMessage.BTPpSensTypeType.low.name(), val.ppSens.low);
			elementPPSens.addAttrib(OmiMessage.BTPpSensTypeType.medium.name(), val.ppSens.medium);
			elementPPSens.addAttrib(OmiMessage.BTPpSensTypeType.high.name(), val.ppSens.high);

			return msg;
		}
		
		private void getAttribValues(OmiMessage msg) {

			// Reads only the first sub-element as rfpSens and the one after it as ppSens; if
			// rfpSens is absent the first sub-element is skipped, so a lone ppSens is not picked
			// up.
			OmiMessage curSubElement = msg.getSubElement();
			if (curSubElement != null && curSubElement.id == OmiMessage.elemIds.rfpSens) {
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.checkpoint.name()) != null))
					val.rfpSens.checkpoint = curSubElement.getAttribValInt(OmiMessage.BTRfpSensTypeType.checkpoint.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.low.name()) != null))
					val.rfpSens.low = curSubElement.getAttribValInt(OmiMessage.BTRfpSensTypeType.low.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.medium.name()) != null))
					val.rfpSens.medium = curSubElement.getAttribValInt(OmiMessage.BTRfpSensTypeType.medium.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.high.name()) != null))
					val.rfpSens.high = curSubElement.getAttribValInt(OmiMessage.BTRfpSensTypeType.high.name());
			}
			
			// the ppSens element follows the rfpSens element
			curSubElement = curSubElement != null ? curSubElement.getNext() : null;

			if (curSubElement != null && curSubElement.id == OmiMessage.elemIds.ppSens) {
				// The presence check uses the rfpSens low name while the read uses the ppSens low
				// name, so the two lookups must name the same attribute for this branch to work.
				if ((curSubElement.getAttribVal(OmiMessage.BTRfpSensTypeType.low.name()) != null))
					val.ppSens.low = curSubElement.getAttribValInt(OmiMessage.BTPpSensTypeType.low.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTPpSensTypeType.medium.name()) != null))
					val.ppSens.medium = curSubElement.getAttribValInt(OmiMessage.BTPpSensTypeType.medium.name());
				if ((curSubElement.getAttribVal(OmiMessage.BTPpSensTypeType.high.name()) != null))
					val.ppSens.high = curSubElement.getAttribValInt(OmiMessage.BTPpSensTypeType.high.name());
			}
		}


		
		//creator and setters
		private void create() {
			if (val == null) {
				this.val = new BlueToothSensitivityClass();
				changed = true;
			}
		}

		private void setBTRfpSensTypeCheckpoint(int _val) {
			this.create();
			if (this.val.rfpSens.checkpoint != _val) {
				this.val.rfpSens.checkpoint = _val;
				changed = true;
			}
		}

		private void setBTRfpSensTypeLow(int _val) {
			this.create();
			if (this.val.rfpSens.low != _val) {
				this.val.rfpSens.low = _val;
				changed = true;
			}
		}

		private void setBTRfpSensTypeMedium(int _val) {
			this.create();
			if (this.val.rfpSens.medium != _val) {
				this.val.rfpSens.medium = _val;
				changed = true;
			}
		}

		private void setBTRfpSensTypeHigh(int _val) {
			this.create();
			if (this.val.rfpSens.high != _val) {
				this.val.rfpSens.high = _val;
				changed = true;
			}
		}

		private void setBTPpSensTypeLow(int _val) {
			this.create();
			if (this.val.ppSens.low != _val) {
				this.val.ppSens.low = _val;
				changed = true;
			}
		}

		private void setBTPpSensTypeMedium(int _val) {
			this.create();
			if (this.val.ppSens.medium != _val) {
				this.val.ppSens.medium = _val;
				changed = true;
			}
		}

		private void setBTPpSensTypeHigh(int _val) {
			this.create();
			if (this.val.ppSens.high != _val) {
				this.val.ppSens.high = _val;
				changed = true;
			}
		}
	}
	
	private class CommonDataItemToneSchemeType extends CommonDataItemClass {
		/**
		 * Defaults to DE until a message carries toneScheme; after clear it is null and
		 * BuildSetReq would throw on val.name().
		 */
		OmiMessage.ToneSchemeType val = OmiMessage.ToneSchemeType.DE;

		public CommonDataItemToneSchemeType(OmiMessage.elemIds requestId, OmiMessage.elemIds indId, OmiMessage.elemIds setId,
				OmiMessage.elemIds set2Id, OmiMessage.elemIds set3Id) {
			super(requestId, indId, setId, set2Id, set3Id);
		}

		@Override
		protected void setDataFromMessage(OmiMessage msg) {
			String attribVal = msg.getAttribVal(OmiMessage.attribIds.toneScheme.name());
			// An unrecognised scheme name is reported as an internal InvalidEnumConst event and
			// the previous value is kept.
			if (attribVal != null) {
				try {
					val = OmiMessage.ToneSchemeType.valueOf(attribVal);
				} catch (Exception e) {
					om.buildMsgInternalEventException(OmiManagement.ExceptionType.InvalidEnumConst, e);
				}
			}
			super.setDataFromMessage(msg);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msg) {
			// A message without toneScheme keeps the current value, so this full set also works as
			// a merge.
			setDataFromMessage(msg);
		}
		
		@Override
		public OmiMessage.ToneSchemeType getVal() {
			return val;
		}
		
		
		@Override
		public void setVal(Object val) {
			// Enum constants are singletons, so reference comparison is exact here.
			if (this.val != (OmiMessage.ToneSchemeType)val)
			{
				this.val = (OmiMessage.ToneSchemeType)val;
				changed = true;
			}
		}
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage msg = new OmiMessage(setId.name());
			msg.addAttrib(OmiMessage.attribIds.toneScheme.name(), val.name());
			return msg;
		}
		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	public static class PPBootText {
		public boolean enable;
		public String text;
	}

	public static class DECTPpSettings {
		public PPBootText bootTextHeadline = new PPBootText();
		public PPBootText bootTextStartup = new PPBootText();
		/**
		 * Boxed so null can mean the setting is unknown, separate from true and false.
		 */
		public Boolean dialByNumberOnly;
	}

	private class CommonDataItemDECTPpSettings extends CommonDataItemClass 
	{	
		private DECTPpSettings val;
		
		public CommonDataItemDECTPpSettings(OmiMessage.elemIds getId, 
										    OmiMessage.elemIds setId,
										    OmiMessage.elemIds misId,
										    OmiMessage.elemIds elem2Id,
										    OmiMessage.elemIds elem3Id)
		{
			super(getId, setId, misId, elem2Id, elem3Id); 
		}
		@Override
		protected void setDataFromMessage(OmiMessage m)
		{
			// A fresh value is created first so attributes absent from the message end up at their
			// defaults instead of keeping old data.
			val = new DECTPpSettings();  
			getAttribValues(m);
			super.setDataFromMessage(m);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage m)
		{
			// An update with no previous value falls back to a full set, so the first message
			// received always fills a new value.
			if(val == null)
			{
				/* existing val not available */
				setDataFromMessage(m);
			}
			else
			{
				getAttribValues(m);
				super.updateDataFromMessage(m);
			}
		}
		/**
		 * Each attribute is copied only when present, letting a partial message update some fields
		 * and leave the rest as they were.
		 */
		private void getAttribValues(OmiMessage m)
		{
			/* dialByNumberOnly */
			if(m.getAttribVal(OmiMessage.attribIds.dialByNumberOnly.name()) != null)
			{
				val.dialByNumberOnly = m.getAttribValBool(OmiMessage.attribIds.dialByNumberOnly.name());
			}
			/* pPBootTextHeadline and pPBootTextStartup */
			for(OmiMessage actSub = m.getSubElement(); actSub != null; actSub = actSub.getNext())
			{
				if(actSub.id == OmiMessage.elemIds.bootTextHeadline)
				{
					/* PPBootTextHeadline */
					String tmp = actSub.getAttribVal(OmiMessage.attribIds.text.name());
					if(tmp != null)
					{
						val.bootTextHeadline.text = tmp;
					}
					if(actSub.getAttribVal(OmiMessage.attribIds.enable.name()) != null)
					{
						val.bootTextHeadline.enable = actSub.getAttribValBool(OmiMessage.attribIds.enable.name());
					}
				}
				else if(actSub.id == OmiMessage.elemIds.bootTextStartup)
				{
					/* PPBootTextStartup */
					String tmp = actSub.getAttribVal(OmiMessage.attribIds.text.name());
					if(tmp != null)
					{
						val.bootTextStartup.text = tmp;
					}
					if(actSub.getAttribVal(OmiMessage.attribIds.enable.name()) != null)
					{
						val.bootTextStartup.enable = actSub.getAttribValBool(OmiMessage.attribIds.enable.name());
					}
				}
			}
		}
		@Override
		public DECTPpSettings getVal()
		{
			return val;
		}
		/**
		 * Each field goes through its own setter so changed is raised only when something actually
		 * differs.
		 */
		@Override
		public void setVal(Object newVal)
		{
			setDialByNumberOnly(((DECTPpSettings)newVal).dialByNumberOnly);
			setBootTextHeadlineEnable(((DECTPpSettings)newVal).bootTextHeadline.enable);
			setBootTextHeadline(((DECTPpSettings)newVal).bootTextHeadline.text);
			setBootTextStartupEnable(((DECTPpSettings)newVal).bootTextStartup.enable);
			setBootTextStartup(((DECTPpSettings)newVal).bootTextStartup.text);
		}
		
		private void setDialByNumberOnly(Boolean val)
		{
			create();
			// Boolean is compared by reference here, so a different Boolean instance holding the
			// same value also counts as a change.
			if(val != null && this.val.dialByNumberOnly != val)
			{
				this.val.dialByNumberOnly = val;
				changed = true;
			}
		}
		
		private void setBootTextHeadlineEnable(Boolean val)
		{
			create();
			// Unboxing val makes this a value comparison, so an equal enable flag leaves changed
			// untouched.
			if(val != null && this.val.bootTextHeadline.enable != val.booleanValue())
			{
				this.val.bootTextHeadline.enable = val;
				changed = true;
			}
		}

		public void setBootTextHeadline(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.bootTextHeadline.text != null)
				{
					if(!this.val.bootTextHeadline.text.equals(val))
					{
						this.val.bootTextHeadline.text = val;
						changed = true;
					}
				}
				else
				{
					this.val.bootTextHeadline.text = val;
					changed = true;
				}
			}
		}

		private void setBootTextStartupEnable(Boolean val)
		{
			create();
			if(val != null && this.val.bootTextStartup.enable != val.booleanValue())
			{
				this.val.bootTextStartup.enable = val;
				changed = true;
			}
		}

		public void setBootTextStartup(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.bootTextStartup.text != null)
				{
					if(!this.val.bootTextStartup.text.equals(val))
					{
						this.val.bootTextStartup.text = val;
						changed = true;
					}
				}
				else
				{
					this.val.bootTextStartup.text = val;
					changed = true;
				}
			}
		}

		/**
		 * Creating the value counts as a change, so the first setVal always marks the item as
		 * changed.
		 */
		private void create()
		{
			if(val == null)
			{
				val = new DECTPpSettings();
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq()
		{
			OmiMessage req = new OmiMessage(setId.name());
			// dialByNumberOnly is a Boolean that stays null until a message or setVal supplies it,
			// so unboxing it here throws if neither has.
			req.addAttrib(OmiMessage.attribIds.dialByNumberOnly.name(), val.dialByNumberOnly.booleanValue());
			OmiMessage headline = req.addSubElement(OmiMessage.elemIds.bootTextHeadline);
			headline.addAttrib(OmiMessage.attribIds.enable.name(), val.bootTextHeadline.enable);
			headline.addAttrib(OmiMessage.attribIds.text.name(), val.bootTextHeadline.text);
			// The startup element is added through the headline element with addElement rather
			// than through req with addSubElement, so its placement in the message follows from
			// that call, not from the request root.
			OmiMessage startup = headline.addElement(OmiMessage.elemIds.bootTextStartup);
			startup.addAttrib(OmiMessage.attribIds.enable.name(), val.bootTextStartup.enable);
			startup.addAttrib(OmiMessage.attribIds.text.name(), val.bootTextStartup.text);
			return req;
		}
		@Override
		public void clear()
		{
			super.clear();
			// Dropping the value means the next received message rebuilds it through
			// setDataFromMessage.
			val = null;
		}
	}
	
	public static class CertificateServer
	{
		public UrlClass url = null;
		public String trustedCertsFileName = null;
		public String localCertsFileName = null;
		public String privateKeyFileName = null;
		
		/**
		 * The url starts as HTTPS with empty fields so getAttribValues can update it without a
		 * null check.
		 */
		public CertificateServer()
		{
			url = new UrlClass(OmiMessage.ProtType.HTTPS, "", "", "", null);
		}
	}
	
	private class CommonDataItemCertificateServer extends CommonDataItemClass 
	{	
		private CertificateServer val;
		
		public CommonDataItemCertificateServer(OmiMessage.elemIds getId, 
										  OmiMessage.elemIds setId,
										  OmiMessage.elemIds misId,
										  OmiMessage.elemIds elem2Id,
										  OmiMessage.elemIds elem3Id)
		{
			super(getId, setId, misId, elem2Id, elem3Id); 
		}
		@Override
		protected void setDataFromMessage(OmiMessage m)
		{
			val = new CertificateServer();  
			getAttribValues(m);
			super.setDataFromMessage(m);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage m)
		{
			if(val == null)
			{
				/* existing val not available */
				setDataFromMessage(m);
			}
			else
			{
				getAttribValues(m);
				super.updateDataFromMessage(m);
			}
		}
		private void getAttribValues(OmiMessage m)
		{
			/* trustedCertsFileName */
			String tmp = m.getAttribVal(OmiMessage.attribIds.trustedCertificates.name());
			if(tmp != null)
			{
				val.trustedCertsFileName = tmp;
			}
			/* localCertsFileName */
			tmp = m.getAttribVal(OmiMessage.attribIds.localCertificates.name());
			if(tmp != null)
			{
				val.localCertsFileName = tmp;
			}
			/* privateKeyFileName */
			tmp = m.getAttribVal(OmiMessage.attribIds.privateKeys.name());
			if(tmp != null)
			{
				val.privateKeyFileName = tmp;
			}
			/* url */
			OmiMessage subElem = m.getSubElement();
			if(subElem != null)
			{
				val.url.updateFromMsg(subElem);
			}
			/* url enable could be in the wrong place here - only for safety ... */
			Boolean ebool = m.getAttribValBoolNotMandatory(OmiMessage.attribIds.enable.name());
			if(ebool != null)
			{
				UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, "SIPCertificateServer: found element 'enable' outside url");
				val.url.enable = ebool;
			}
		}
		@Override
		public CertificateServer getVal()
		{
			return val;
		}
		@Override
		public void setVal(Object newVal)
		{
			setTrustedCertsFileName(((CertificateServer)newVal).trustedCertsFileName);
			setLocalCertsFileName(((CertificateServer)newVal).localCertsFileName);
			setPrivateKeyFileName(((CertificateServer)newVal).privateKeyFileName);
			setUrl(((CertificateServer)newVal).url);
		}
		
		private void setTrustedCertsFileName(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.trustedCertsFileName != null)
				{
					if(!this.val.trustedCertsFileName.equals(val))
					{
						this.val.trustedCertsFileName = val;
						changed = true;
					}
				}
				else
				{
					this.val.trustedCertsFileName = val;
					changed = true;
				}
			}
		}
		private void setLocalCertsFileName(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.localCertsFileName != null)
				{
					if(!this.val.localCertsFileName.equals(val))
					{
						this.val.localCertsFileName = val;
						changed = true;
					}
				}
				else
				{
					this.val.localCertsFileName = val;
					changed = true;
				}
			}
		}
		private void setPrivateKeyFileName(String val)
		{
			create();
			if(val != null)
			{
				if(this.val.privateKeyFileName != null)
				{
					if(!this.val.privateKeyFileName.equals(val))
					{
						this.val.privateKeyFileName = val;
						changed = true;
					}
				}
				else
				{
					this.val.privateKeyFileName = val;
					changed = true;
				}
			}
		}
		/**
		 * Unlike the other setters this one does not call create, so val must already exist; in
		 * setVal the three file name setters run first and create it.
		 */
		private void setUrl(UrlClass uc)
		{
			if(uc != null)
			{
				if(val.url == null)
				{
					val.url = new UrlClass();
				}
				// changed is OR-ed with the url result so a change recorded by an earlier setter
				// is never reset to false.
				changed |= val.url.updateFromOtherUrl(uc);
			}
		}

		private void create()
		{
			if(val == null)
			{
				val = new CertificateServer();
				changed = true;
			}
		}
		@Override
		public OmiMessage BuildSetReq()
		{
			OmiMessage req = new OmiMessage(setId.name());
			// Only the trusted certificates attribute is omitted when null; local certificates and
			// private keys are always added, even when null.
			if(val.trustedCertsFileName != null)
			{
				req.addAttrib(OmiMessage.attribIds.trustedCertificates.name(), val.trustedCertsFileName);
			}
			req.addAttrib(OmiMessage.attribIds.localCertificates.name(), val.localCertsFileName);
			req.addAttrib(OmiMessage.attribIds.privateKeys.name(), val.privateKeyFileName);
			val.url.addUrlToMsg(req);
			return req;
		}
		
		@Override
		public void clear()
		{
			super.clear();
			val = null;
		}
	}
	
	public static class RemoteSystemDumpClass
	{
		public boolean enable = false;
		public int hour = 0;
		public int min = 0;
		public UrlClass url = null;
		
		/**
		 * The url starts as TFTP with empty fields so received messages can update it in place.
		 */
		public RemoteSystemDumpClass()
		{
			this.url = new UrlClass(OmiMessage.ProtType.TFTP, "", "", "", null);
		}
	}
	
	private class CommonDataItemRemoteSystemDump extends CommonDataItemClass 
	{	
		private RemoteSystemDumpClass val;
		
		public CommonDataItemRemoteSystemDump(OmiMessage.elemIds getId, 
										 	OmiMessage.elemIds setId,
										 	OmiMessage.elemIds misId,
										 	OmiMessage.elemIds elem2Id,
										 	OmiMessage.elemIds elem3Id)
		{
			super(getId, setId, misId, elem2Id, elem3Id); 
		}
		@Override
		protected void setDataFromMessage(OmiMessage m)
		{
			val = new RemoteSystemDumpClass();  
			getAttribValues(m);
			super.setDataFromMessage(m);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage m)
		{
			if(val == null)
			{
				/* existing val not available */
				setDataFromMessage(m);
			}
			else
			{
				getAttribValues(m);
				super.updateDataFromMessage(m);
			}
		}
		@Override
		public RemoteSystemDumpClass getVal()
		{
			return val;
		}
		@Override
		public void setVal(Object newVal)
		{
			// enable is a primitive and always applied; hour and min are boxed to Integer here, so
			// their null checks never skip them when called from setVal.
			setEnable(((RemoteSystemDumpClass)newVal).enable);
			setHour(((RemoteSystemDumpClass)newVal).hour);
			setMin(((RemoteSystemDumpClass)newVal).min);
			setUrl(((RemoteSystemDumpClass)newVal).url);
		}
		@Override
		public OmiMessage BuildSetReq()
		{
			OmiMessage req = new OmiMessage(setId.name());
			req.addAttrib(OmiMessage.attribIds.enable.name(), val.enable);
			req.addAttrib(OmiMessage.attribIds.hour.name(), val.hour);
			req.addAttrib(OmiMessage.attribIds.minute.name(), val.min);
			val.url.addUrlToMsg(req);
			return req;
		}
		@Override
		public void clear()
		{
			super.clear();
			val = null;
		}
		private void getAttribValues(OmiMessage m)
		{
			/* enable */
			Boolean ebool = m.getAttribValBoolNotMandatory(OmiMessage.attribIds.enable.name());
			if(ebool != null)
			{
				val.enable = ebool;
			}
			/* hour */
			Integer hour = m.getAttribValIntNotMandatory(OmiMessage.attribIds.hour.name());
			if(hour != null)
			{
				val.hour = hour;
			}
			/* minute */
			Integer min = m.getAttribValIntNotMandatory(OmiMessage.attribIds.minute.name());
			if(min != null)
			{
				val.min = min;
			}
			/* URL */
			OmiMessage subElem = m.getSubElement();
			if(subElem != null)
			{
				val.url.updateFromMsg(subElem);
			}
		}
		private void setUrl(UrlClass uc)
		{
			create();
			if(uc != null)
			{
				if(val.url == null)
				{
					val.url = new UrlClass();
				}
				changed |= val.url.updateFromOtherUrl(uc);
			}
		}
		private void setEnable(boolean b)
		{
			create();
			if(val.enable != b)
			{
				val.enable = b;
				changed = true;
			}
		}
		private void setHour(Integer h)
		{
			create();
			if(h != null)
			{
				// Both sides unbox to int, so this is a value comparison.
				if(val.hour != h)
				{
					val.hour = h;
					changed = true;
				}
			}
		}
		private void setMin(Integer m)
		{
			create();
			if(m != null)
			{
				if(val.min != m)
				{
					val.min = m;
					changed = true;
				}
			}
		}
		private void create()
		{
			if(val == null)
			{
				val = new RemoteSystemDumpClass();
				changed = true;
			}
		}
	}
	
	/* Key and URL of the special branding. */
	public static class SpecialBrandingClass
	{
		public String key = "";
		public UrlClass url = null;
	}
	
	private class CommonDataItemSpecialBranding extends CommonDataItemClass 
	{	
		private SpecialBrandingClass val;
		
		public CommonDataItemSpecialBranding(OmiMessage.elemIds getId,
										 	OmiMessage.elemIds setId,
											OmiMessage.elemIds misId,
											OmiMessage.elemIds elem2Id,	
											OmiMessage.elemIds elem3Id)
		{
			super(getId, setId, misId, elem2Id, elem3Id);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage m)
		{
			val = new SpecialBrandingClass();
			// setDataFromMessage replaces the whole value, so a missing key attribute becomes null
			// here, whereas updateDataFromMessage keeps the old key in that case.
			val.key = m.getAttribVal(OmiMessage.attribIds.key.name());
			val.url = new UrlClass(m.getSubElement());
			super.setDataFromMessage(m);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage m)
		{
			// With no previous value the update becomes a full set, so a missing key or url is
			// filled from this message.
			if(val != null)
			{
				/* key */
				String tmp = m.getAttribVal(OmiMessage.attribIds.key.name());
				if(tmp != null)
				{
					val.key = tmp;
				}
				/* url */
				OmiMessage subElem = m.getSubElement();
				if(subElem != null)
				{
					val.url.updateFromMsg(subElem);
				}
				super.updateDataFromMessage(m);
			}
			else
			{
				setDataFromMessage(m);
			}
		}
		/*
		 * getter and setter functions
		 * ---------------------------
		 */
		@Override
		public SpecialBrandingClass getVal()
		{
			return val;
		}
		
		/**
		 * An empty or null key clears the stored key to null without marking changed, while any
		 * non-empty key marks changed even when it equals the stored one.
		 */
		public void setKey(String key)
		{
			create();
			if(key != null && key.length() > 0)
			{
				this.val.key = key;
				changed = true;
			}
			else
			{
				val.key = null;
			}
		}
		
		public void setUrl(UrlClass uc)
		{
			create();
			if(uc != null)
			{
				if(this.val.url == null)
				{
					this.val.url = new UrlClass();
				}
				changed |= this.val.url.updateFromOtherUrl(uc);
			}
		}
		
		@Override
		public void setVal(Object newVal)
		{
			setKey(((SpecialBrandingClass)newVal).key);
			setUrl(((SpecialBrandingClass)newVal).url);
		}
		
		private void create()
		{
			if(val == null)
			{
				val = new SpecialBrandingClass();
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq()
		{
			OmiMessage m = new OmiMessage(setId.name());
			// A key cleared to null by setKey is left out of the request entirely.
			if(val.key != null)
			{
				m.addAttrib(OmiMessage.attribIds.key.name(), val.key);
			}
			// val.url is only assigned by setDataFromMessage or setUrl, so building a request
			// before either of them has run fails here.
			val.url.addUrlToMsg(m);
			return m;
		}
	}
	
	public static class SIPPortRangeType
	{
		public int startPort;
		public int endPort;
	}
	
	public static class PortRangeSIP
	{
		public SIPPortRangeType portRangeUserUdpTcp = new SIPPortRangeType();
		public SIPPortRangeType portRangeUserTls = new SIPPortRangeType();
		public SIPPortRangeType portRangeConfUdpTcp = new SIPPortRangeType();
		public SIPPortRangeType portRangeConfTls = new SIPPortRangeType();
	}

	private class CommonDataItemPortRangeSIP extends CommonDataItemClass {
		
		private PortRangeSIP val;
		
		public CommonDataItemPortRangeSIP(OmiMessage.elemIds idMain, OmiMessage.elemIds idSub1, OmiMessage.elemIds idSub2, 
				OmiMessage.elemIds idSub3, OmiMessage.elemIds idSub4) {
			super(idMain, idSub1, idSub2, idSub3, idSub4);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage msgElem) {
			// A fresh object is made before parsing so values from an earlier message do not
			// survive a full set; updateDataFromMessage keeps them instead.
			val = new PortRangeSIP();
			getAttribValues (msgElem);
			super.setDataFromMessage(msgElem);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msgElem) {
			// A first update with no data yet falls back to a full set, so getAttribValues never
			// runs against a null val.
			if (val == null) setDataFromMessage(msgElem);
			else {
				getAttribValues (msgElem);
				super.updateDataFromMessage(msgElem);
			}
		}

		/*
		* Initializes the port range values from the xml message received
		* from server
		*/
		private void getAttribValues (OmiMessage msgElem) {

			// Each child element fills one range; a child naming none of the four is logged and
			// skipped, and ranges with no matching child keep their earlier values.
			for (OmiMessage omiMsg = msgElem.getSubElement(); omiMsg != null; omiMsg = omiMsg.getNext()) {
				switch (omiMsg.id) {
				case userUdpTcp:
					val.portRangeUserUdpTcp.startPort = omiMsg.getAttribValInt(OmiMessage.attribIds.startPort.name());
					val.portRangeUserUdpTcp.endPort = omiMsg.getAttribValInt(OmiMessage.attribIds.endPort.name());
					break;
					
				case userTls:
					val.portRangeUserTls.startPort = omiMsg.getAttribValInt(OmiMessage.attribIds.startPort.name());
					val.portRangeUserTls.endPort = omiMsg.getAttribValInt(OmiMessage.attribIds.endPort.name());
					break;
					
				case confRoomUdpTcp:
					val.portRangeConfUdpTcp.startPort = omiMsg.getAttribValInt(OmiMessage.attribIds.startPort.name());
					val.portRangeConfUdpTcp.endPort = omiMsg.getAttribValInt(OmiMessage.attribIds.endPort.name());
					break;
					
				case confRoomTls:
					val.portRangeConfTls.startPort = omiMsg.getAttribValInt(OmiMessage.attribIds.startPort.name());
					val.portRangeConfTls.endPort = omiMsg.getAttribValInt(OmiMessage.attribIds.endPort.name());
					break;
					
				default:
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_MSG, this, 
							msgElem.id.name() + " - invalid subelement received");
					break;
				}
			}
		}

		@Override
		public PortRangeSIP getVal() {
			return val;
		}

		@Override
		public void setVal(Object val) {
			// The four ranges are copied field by field so changed becomes true only when a port
			// actually differs; passing the same values again leaves it false.
			this.setPortRangeUserUdpTcp(((PortRangeSIP)val).portRangeUserUdpTcp);
			this.setPortRangeUserTls(((PortRangeSIP)val).portRangeUserTls);
			this.setPortRangeConfUdpTcp(((PortRangeSIP)val).portRangeConfUdpTcp);
			this.setPortRangeConfTls(((PortRangeSIP)val).portRangeConfTls);
		}
		
		private void setPortRangeUserUdpTcp (SIPPortRangeType portRangeUser) {
			this.create();
			if (this.val.portRangeUserUdpTcp.startPort != portRangeUser.startPort) {
				this.val.portRangeUserUdpTcp.startPort = portRangeUser.startPort;
				changed = true;
			}
			if (this.val.portRangeUserUdpTcp.endPort != portRangeUser.endPort) {
				this.val.portRangeUserUdpTcp.endPort = portRangeUser.endPort;
				changed = true;
			}
		}
		
		private void setPortRangeUserTls (SIPPortRangeType portRange) {
			this.create();
			if (this.val.portRangeUserTls.startPort != portRange.startPort) {
				this.val.portRangeUserTls.startPort = portRange.startPort;
				changed = true;
			}
			if (this.val.portRangeUserTls.endPort != portRange.endPort) {
				this.val.portRangeUserTls.endPort = portRange.endPort;
				changed = true;
			}
		}
		
		private void setPortRangeConfUdpTcp (SIPPortRangeType portRange) {
			this.create();
			if (this.val.portRangeConfUdpTcp.startPort != portRange.startPort) {
				this.val.portRangeConfUdpTcp.startPort = portRange.startPort;
				changed = true;
			}
			if (this.val.portRangeConfUdpTcp.endPort != portRange.endPort) {
				this.val.portRangeConfUdpTcp.endPort = portRange.endPort;
				changed = true;
			}
		}
		
		private void setPortRangeConfTls (SIPPortRangeType portRange) {
			this.create();
			if (this.val.portRangeConfTls.startPort != portRange.startPort) {
				this.val.portRangeConfTls.startPort = portRange.startPort;
				changed = true;
			}
			if (this.val.portRangeConfTls.endPort != portRange.endPort) {
				this.val.portRangeConfTls.endPort = portRange.endPort;
				changed = true;
			}
		}
		
		/**
		 * Setters call this first so setVal works after clear(); creating the holder counts as a
		 * change on its own.
		 */
		private void create() {
			if (this.val == null) {
				this.val = new PortRangeSIP();
				changed = true;
			}
		}

		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage (setId.name());
			
			OmiMessage omiElement = omiMsg.addSubElement(OmiMessage.elemIds.userUdpTcp.name());
			omiElement.addAttrib(OmiMessage.attribIds.startPort.name(), val.portRangeUserUdpTcp.startPort);
			omiElement.addAttrib(OmiMessage.attribIds.endPort.name(), val.portRangeUserUdpTcp.endPort);
			
			// addElement on the previous element is used instead of addSubElement on omiMsg, so
			// the four ranges come out as siblings under one parent in the order userUdpTcp,
			// userTls, confRoomUdpTcp, confRoomTls.
			omiElement = omiElement.addElement(OmiMessage.elemIds.userTls.name());
			omiElement.addAttrib(OmiMessage.attribIds.startPort.name(), val.portRangeUserTls.startPort);
			omiElement.addAttrib(OmiMessage.attribIds.endPort.name(), val.portRangeUserTls.endPort);
			
			omiElement = omiElement.addElement(OmiMessage.elemIds.confRoomUdpTcp.name());
			omiElement.addAttrib(OmiMessage.attribIds.startPort.name(), val.portRangeConfUdpTcp.startPort);
			omiElement.addAttrib(OmiMessage.attribIds.endPort.name(), val.portRangeConfUdpTcp.endPort);
			
			omiElement = omiElement.addElement(OmiMessage.elemIds.confRoomTls.name());
			omiElement.addAttrib(OmiMessage.attribIds.startPort.name(), val.portRangeConfTls.startPort);
			omiElement.addAttrib(OmiMessage.attribIds.endPort.name(), val.portRangeConfTls.endPort);
			
			return omiMsg;
		}
		
		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	static public class IntercomCallHandlingSIPClass {
		public boolean autoAnswer;
		public boolean microphoneMute;
		public boolean warningTone;
		public boolean allowBargeIn;
		public String pushToTalkPrefix = null;
	}

	private class CommonDataItemIntercomCallHandlingSIP extends CommonDataItemClass {
		
		private IntercomCallHandlingSIPClass val;
		
		public CommonDataItemIntercomCallHandlingSIP(OmiMessage.elemIds idMain, OmiMessage.elemIds idSub1, OmiMessage.elemIds idSub2, 
				OmiMessage.elemIds idSub3, OmiMessage.elemIds idSub4) {
			super(idMain, idSub1, idSub2, idSub3, idSub4);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage msgElem) {
			val = new IntercomCallHandlingSIPClass();
			getAttribValues (msgElem);
			super.setDataFromMessage(msgElem);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msgElem) {
			if (val == null) setDataFromMessage(msgElem);
			else {
				getAttribValues (msgElem);
				super.updateDataFromMessage(msgElem);
			}
		}

		/*
		* Initializes the intercom attribute values from the xml message received
		* from server
		*/
		private void getAttribValues (OmiMessage msgElem) {
			Boolean b;
			// Absent attributes leave the current value untouched, so an update message may carry
			// only the flags that changed.
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.autoAnswer.name())) != null) 
				val.autoAnswer = b;
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.microphoneMute.name())) != null) 
				val.microphoneMute = b;
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.warningTone.name())) != null) 
				val.warningTone = b;
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.allowBargeIn.name())) != null) 
				val.allowBargeIn = b;
			String s;
			// An absent prefix keeps the current one; there is no way to clear it from a message.
			if ((s = msgElem.getAttribVal (OmiMessage.attribIds.pushToTalkPrefix.name())) != null) 
				val.pushToTalkPrefix = s;
		}

		@Override
		public IntercomCallHandlingSIPClass getVal() {
			return val;
		}

		@Override
		public void setVal(Object val) {
			this.setAutoAnswer(((IntercomCallHandlingSIPClass)val).autoAnswer);
			this.setMicrophoneMute(((IntercomCallHandlingSIPClass)val).microphoneMute);
			this.setWarningTone(((IntercomCallHandlingSIPClass)val).warningTone);
			this.setAllowBargeIn(((IntercomCallHandlingSIPClass)val).allowBargeIn);
			this.setPushToTalkPrefix(((IntercomCallHandlingSIPClass)val).pushToTalkPrefix);
		}
		
		private void setAutoAnswer (boolean b) {
			this.create();
			if (this.val.autoAnswer != b) {
				this.val.autoAnswer = b;
				changed = true;
			}
		}

		private void setMicrophoneMute (boolean b) {
			this.create();
			if (this.val.microphoneMute != b) {
				this.val.microphoneMute = b;
				changed = true;
			}
		}

		private void setWarningTone (boolean b) {
			this.create();
			if (this.val.warningTone != b) {
				this.val.warningTone = b;
				changed = true;
			}
		}

		private void setAllowBargeIn (boolean b) {
			this.create();
			if (this.val.allowBargeIn != b) {
				this.val.allowBargeIn = b;
				changed = true;
			}
		}

		private void setPushToTalkPrefix (String s) {
			this.create();
			// A null prefix is ignored rather than clearing the stored one, so setVal with a null
			// pushToTalkPrefix leaves the current value in place.
			if (s != null) {
				if (this.val.pushToTalkPrefix != null) {
					if (!this.val.pushToTalkPrefix.equals(s)) {
						this.val.pushToTalkPrefix = s;
						changed = true;
					}
				} else {
					this.val.pushToTalkPrefix = s;
					changed = true;
				}
			}
		}
		
		private void create() {
			if (this.val == null) {
				this.val = new IntercomCallHandlingSIPClass();
				changed = true;
			}
		}

		@Override
		public OmiMessage BuildSetReq() {
			// BuildSetReq reads val directly and needs a prior set or setVal; it is not guarded
			// against a cleared item.
			OmiMessage omiMsg = new OmiMessage (setId.name());
			
			omiMsg.addAttrib(OmiMessage.attribIds.autoAnswer.name(), val.autoAnswer);
			omiMsg.addAttrib(OmiMessage.attribIds.microphoneMute.name(), val.microphoneMute);
			omiMsg.addAttrib(OmiMessage.attribIds.warningTone.name(), val.warningTone);
			omiMsg.addAttrib(OmiMessage.attribIds.allowBargeIn.name(), val.allowBargeIn);
			// The prefix is sent as is and may be null when neither the server nor setVal ever
			// supplied one.
			omiMsg.addAttrib(OmiMessage.attribIds.pushToTalkPrefix.name(), val.pushToTalkPrefix);
			
			return omiMsg;
		}
		
		@Override
		public void clear() {
			super.clear();
			val = null;
		}
	}

	private class CommonDataItemSystemCredentials extends CommonDataItemClass {
		
		private SystemCredentialsClass val;
		
		public CommonDataItemSystemCredentials(OmiMessage.elemIds idMain, OmiMessage.elemIds idSub1, OmiMessage.elemIds idSub2, 
				OmiMessage.elemIds idSub3, OmiMessage.elemIds idSub4) {
			super(idMain, idSub1, idSub2, idSub3, idSub4);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage msgElem) {
			val = new SystemCredentialsClass();
			getAttribValues (msgElem);
			super.setDataFromMessage(msgElem);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msgElem) {
			if (val == null) setDataFromMessage(msgElem);
			else {
				getAttribValues (msgElem);
				super.updateDataFromMessage(msgElem);
			}
		}

		/*
		* Initializes the user name from the xml message received
		* from server
		*/
		private void getAttribValues (OmiMessage msgElem) {
			String s;
			// Only the username is read from the server message; the password is never taken from
			// incoming data and keeps whatever setVal last stored.
			if ((s = msgElem.getAttribVal (OmiMessage.attribIds.username.name())) != null) 
				val.username = s;
		}
		
		@Override
		public SystemCredentialsClass getVal() {
			return val;
		}

		@Override
		public void setVal(Object val) {
			this.setUsername(((SystemCredentialsClass)val).username);
			this.setPassword(((SystemCredentialsClass)val).password);
		}
		
		private void setUsername (String s) {
			this.create();
			// A null username is ignored; the stored name can only be replaced, never cleared,
			// through setVal.
			if (s != null) {
				if (this.val.username != null) {
					if (!this.val.username.equals(s)) {
						this.val.username = s;
						changed = true;
					}
				} else {
					this.val.username = s;
					changed = true;
				}
			}
		}

		// the password is stored RSA encrypted and Base64 encoded
		private void setPassword (String s) {
			this.create();
			if (s != null) {
				// Only an RSA-encrypted, Base64-encoded form is kept; the plain text is never
				// stored in val, so getVal() and BuildSetReq() only ever see the encoded string.
				byte [] p = OmiRSA.encrypt(s);
				if (p != null) {
					char[] encoded = Base64Coder.encode( p );
					// changed is set on every non-null password, even an equal one, because the
					// encoded result cannot be compared with the plain input.
					this.val.password = new String(encoded);
					changed = true;
				} else {
					this.val.password = null;
					UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_DB, this, 
							"CommonData system credentials: Password encryption failed");
				}
			} else {
				this.val.password = null;
			}
		}
		
		private void create() {
			if (this.val == null) {
				this.val = new SystemCredentialsClass();
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage (setId.name());
			
			omiMsg.addAttrib(OmiMessage.attribIds.username.name(), val.username);
			// The password attribute is left out when none is set, so a request built after
			// reading server data only carries the username.
			if (val.password != null) omiMsg.addAttrib(OmiMessage.attribIds.password.name(), val.password);
			
			return omiMsg;
		}
		
		@Override
		public void clear() {
			super.clear();
			val = null;
		}

	}

	static public class SystemProvUpdTrigClass {
		public boolean enable = false;
		public int hour = 0;
		public int min = 0;
	}

	private class CommonDataItemSystemProvUpdTrig extends CommonDataItemClass {
		
		private SystemProvUpdTrigClass val;
		
		public CommonDataItemSystemProvUpdTrig(OmiMessage.elemIds idMain, OmiMessage.elemIds idSub1, OmiMessage.elemIds idSub2, 
				OmiMessage.elemIds idSub3, OmiMessage.elemIds idSub4) {
			super(idMain, idSub1, idSub2, idSub3, idSub4);
		}
		
		@Override
		protected void setDataFromMessage(OmiMessage msgElem) {
			val = new SystemProvUpdTrigClass();
			getAttribValues (msgElem);
			super.setDataFromMessage(msgElem);
		}
		@Override
		protected void updateDataFromMessage(OmiMessage msgElem) {
			if (val == null) setDataFromMessage(msgElem);
			else {
				getAttribValues (msgElem);
				super.updateDataFromMessage(msgElem);
			}
		}

		/*
		* Initializes the update trigger values from the xml message received
		* from server
		*/
		private void getAttribValues (OmiMessage msgElem) {
			Boolean b;
			// Missing enable, hour or minute attributes keep their earlier values, which start as
			// false, 0 and 0 after a full set.
			if ((b = msgElem.getAttribValBoolNotMandatory (OmiMessage.attribIds.enable.name())) != null) 
				val.enable = b;
			Integer i;
			if ((i = msgElem.getAttribValIntNotMandatory (OmiMessage.attribIds.hour.name())) != null) 
				val.hour = i;
			if ((i = msgElem.getAttribValIntNotMandatory (OmiMessage.attribIds.minute.name())) != null) 
				val.min = i;
		}
		
		@Override
		public SystemProvUpdTrigClass getVal() {
			return val;
		}

		@Override
		public void setVal(Object val) {
			this.setEnable(((SystemProvUpdTrigClass)val).enable);
			// The int fields are boxed here, so the null checks in setHour and setMin never fire
			// on this path.
			this.setHour(((SystemProvUpdTrigClass)val).hour);
			this.setMin(((SystemProvUpdTrigClass)val).min);
		}
		
		private void setEnable (Boolean b) {
			this.create();
			if (b != null) {
				if (this.val.enable != b.booleanValue()) {
					this.val.enable = b;
					changed = true;
				}
			}
		}

		private void setHour (Integer i) {
			this.create();
			if (i != null) {
				if (this.val.hour != i.intValue()) {
					this.val.hour = i;
					changed = true;
				}
			}
		}

		private void setMin (Integer i) {
			this.create();
			if (i != null) {
				if (this.val.min != i.intValue()) {
					this.val.min = i;
					changed = true;
				}
			}
		}
		
		private void create() {
			if (this.val == null) {
				this.val = new SystemProvUpdTrigClass();
				changed = true;
			}
		}
		
		@Override
		public OmiMessage BuildSetReq() {
			OmiMessage omiMsg = new OmiMessage (setId.name());
			
			omiMsg.addAttrib(OmiMessage.attribIds.enable.name(), val.enable);
			omiMsg.addAttrib(OmiMessage.attribIds.hour.name(), val.hour);
			omiMsg.addAttrib(OmiMessage.attribIds.minute.name(), val.min);
			
			return omiMsg;
		}
		
		@Override
		public void clear() {
			super.clear();
			val = null;
		}

	}

	static public class UserDeviceSyncOMMClass {
		public boolean enable = false;
		public String omm1DomainName = null;
		public String omm2DomainName = null;
		public String user = null;
		public String password = null;
	}

	/**
	 *   Common data UserDeviceSyncOMM handler.
	 *   
	 */
	private class CommonDataItemUserDeviceSyncOMM extends CommonDataItemClass {
		private UserDeviceSyncOMMClass val;

		public CommonDataItemUserDeviceSyncOMM(elemIds getId, elemIds setId,
        		elemIds addId, elemIds deleteId, elemIds notifyId) {
            super(getId, setId, addId, deleteId, notifyId, OmiMessage.OpenRespAttribType.haveUserDeviceSync);
        }
		
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            // A full load replaces the whole value, so fields missing from the message become null
            // or false rather than keeping old data.
            val = new UserDeviceSyncOMMClass();
            val.enable = msg.getAttribValBool(attribIds.enable.name());
            val.omm1DomainName = msg.getAttribVal(attribIds.omm1DomainName.name());
            val.omm2DomainName = msg.getAttribVal(attribIds.omm2DomainName.name());
            val.user = msg.getAttribVal(attribIds.user.name());
            
            super.setDataFromMessage(msg); 
        }

        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
        	// Without stored data there is nothing to merge into, so the message is treated as a
        	// full load instead.
        	if (val != null) {
        		Boolean En;
        		// enable is read with the optional getter, so a message without it keeps the
        		// current flag instead of failing or resetting it.
        		if ((En = msg.getAttribValBoolNotMandatory(attribIds.enable.name())) != null)
        			val.enable = En;
        		String attribVal;
        		// Only attributes present in the message overwrite stored fields; absent ones keep
        		// their previous values. The password is never read back from a message.
        		if ((attribVal = msg.getAttribVal(attribIds.omm1DomainName.name())) != null)
        			val.omm1DomainName = attribVal;
        		if ((attribVal = msg.getAttribVal(attribIds.omm2DomainName.name())) != null)
        			val.omm2DomainName = attribVal;
        		if ((attribVal = msg.getAttribVal(attribIds.user.name())) != null)
        			val.user = attribVal;
        		
        		super.updateDataFromMessage(msg);
	    	} else {
	            setDataFromMessage(msg); 
	    	}
        }

        @Override
        public UserDeviceSyncOMMClass getVal() {
            return val;
        }
        
        @Override
        public void setVal(Object newVal) {
            // this val will not be a reference to newVal
        	setEnable(((UserDeviceSyncOMMClass)newVal).enable);
        	setOMM1DomainName(((UserDeviceSyncOMMClass)newVal).omm1DomainName);
        	setOMM2DomainName(((UserDeviceSyncOMMClass)newVal).omm2DomainName);
        	setUser(((UserDeviceSyncOMMClass)newVal).user);
        	setPassword(((UserDeviceSyncOMMClass)newVal).password);
        }

        private void setEnable(boolean newEnable) {    
        	create();
        		
        	if (val.enable != newEnable) {
        		val.enable = newEnable;
        		changed = true;
        	}        	
        }
  
        private void setOMM1DomainName(String newOmm1DomainName) {
        
        	create();
        	
        	// A null domain name leaves the stored value unchanged, so an existing name cannot be
        	// cleared through setVal.
        	if (newOmm1DomainName != null) {
	        	if (val.omm1DomainName != null) {
	        		if (!val.omm1DomainName.equals(newOmm1DomainName)) {
	        			val.omm1DomainName = newOmm1DomainName;
	            		changed = true;
	            	}
	        	}
	        	else {
	        		val.omm1DomainName = newOmm1DomainName;
	        		changed = true;
	        	}    
        	}
        }
  
        private void setOMM2DomainName(String newOmm2DomainName) {
        	
        	create();
        	
        	if (newOmm2DomainName != null) {
	        	if (val.omm2DomainName != null) {
	        		if (!val.omm2DomainName.equals(newOmm2DomainName)) {
	        			val.omm2DomainName = newOmm2DomainName;
	            		changed = true;
	            	}
	        	}
	        	else {
	        		val.omm2DomainName = newOmm2DomainName;
	        		changed = true;
	        	}
        	}
        }

        private void setUser(String newUser) {      	
        	
        	create();
        	
        	if (newUser != null) {
	        	if (val.user != null) {
	        		if (!val.user.equals(newUser)) {
	        			val.user = newUser;
	            		changed = true;
	            	}
	        	}
	        	else {
	        		val.user = newUser;
	        		changed = true;
	        	}    
        	}	
        }
  
        /**
         *   Stores the password RSA-encrypted and Base64-encoded
         * 
         */
        private void setPassword(String newPassword) {
        	
        	create();
        	
        	if (newPassword != null) {	
        		// The plain password is never kept; only the RSA result, Base64-encoded, is stored
        		// and sent. If encryption returns null the stored password is cleared and an error
        		// is logged, and changed is not raised for that field.
        		byte[] encBytes = OmiRSA.encrypt(newPassword);
        		if (encBytes != null) {
        			char[] chars = Base64Coder.encode(encBytes);
        			val.password = new String(chars);
        			changed = true;
        		}
        		else {
        			val.password = null;
        			UtilSpy.spyError(SpyIdEnum.OMI_DB, this, "CommonData system credentials: Password encryption failed");
        		}
        		
        	}
        	else {
        		// A null password clears the stored one without raising changed, so passing null
        		// alone does not trigger a set request.
        		val.password = null;
        	}
        }

        /**
         * Lazily creates the value on the first setter call and marks the item changed, so a fresh
         * item always counts as modified even if every field matches the defaults.
         */
        private void create() {
        	if (val == null) {
            	val = new UserDeviceSyncOMMClass();
                changed = true;
        	}
        }
        
        @Override
        public OmiMessage BuildSetReq() {
            // Reads val without a null check; call this only after the value has been loaded from
            // a message or set through setVal.
            OmiMessage msg = new OmiMessage(setId.name());
            
            msg.addAttrib(attribIds.enable.name(), val.enable);
            msg.addAttrib(attribIds.omm1DomainName.name(), val.omm1DomainName);
            msg.addAttrib(attribIds.omm2DomainName.name(), val.omm2DomainName);
            msg.addAttrib(attribIds.user.name(), val.user);
            // Password: just insert if it not null
            if (val.password != null) {
                msg.addAttrib(attribIds.password.name(), val.password);
            }

            return msg;
        }
        
	}
	
	/**
	 *   Licensing limits data
	 *   
	 */
	public static class LimitsClass  
	{
		public int axiClients;
		public int codec;
		public int ldapServer;
		public int licLatency;
		public int ppnNum;
		public int records;
		public int rfpNum;
		public int site;
		public int ssidWlan;
		public int ssidWlanKey;
		public int ppProfileNum;
		public int certificatNum;
		public int trigger;
		public int urlLen;
		public int userId;
		public int dnsServer;
		public int ntpServer;
		public int wlanClients;
		public int wlanMacFilter;
		public int xmlBuiltInAppl;
		public int bluetoothBeacons;
		public int bluetoothNeighbours;
		public int bluetoothRssiValues;
		public int conferenceRooms;
		
		public int xmlDynAppl;
		public int xmlCorpDirAppl; 
		public int limitRTT1; 
		public int limitRTT2;
		public int limitRTT3; 
		public int limitRTT4; 
	}
	
	/**
	 *   Common data Limits handler.
	 *   
	 */
	private class CommonDataItemLimits extends CommonDataItemClass {
		public LimitsClass val = null;

		public CommonDataItemLimits(elemIds getId, elemIds setId,
        		elemIds addId, elemIds deleteId, elemIds notifyId) {
            super(getId, setId, addId, deleteId, notifyId);
        }
		
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            val = new LimitsClass();
            // The value must exist before getAttribValues is called, because that method writes
            // straight into val.
            getAttribValues(msg);
            
            super.setDataFromMessage(msg); 
        }

        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
        	if (val == null) {
        		setDataFromMessage(msg);
        	}
        	else {
        		// An update rereads every limit instead of merging, so an update message carries
        		// the full set of limits.
        		getAttribValues(msg);
        		
        		super.updateDataFromMessage(msg);
        	}	
        }

        @Override
        public LimitsClass getVal() {
            return val;
        }
        

        
    	private void getAttribValues(OmiMessage msg) {
    		// axiClients is read only when present and falls back to 0 otherwise; every other
    		// limit is read unconditionally by getAttribValInt.
    		if (msg.getAttribVal(LimitsType.axiClients.name()) != null) val.axiClients = msg.getAttribValInt(LimitsType.axiClients.name());
    		else  val.axiClients = 0;
            val.codec = msg.getAttribValInt(LimitsType.codec.name());
            val.ldapServer = msg.getAttribValInt(LimitsType.ldapServer.name());
            val.licLatency = msg.getAttribValInt(LimitsType.licLatency.name());
            val.ppnNum = msg.getAttribValInt(LimitsType.ppnNum.name());
            val.records = msg.getAttribValInt(LimitsType.records.name());
            val.rfpNum = msg.getAttribValInt(LimitsType.rfpNum.name());
            val.site = msg.getAttribValInt(LimitsType.site.name());
            val.ssidWlan = msg.getAttribValInt(LimitsType.ssidWlan.name());
            val.ssidWlanKey = msg.getAttribValInt(LimitsType.ssidWlanKey.name());
            val.ppProfileNum = msg.getAttribValInt(LimitsType.ppProfileNum.name());
            val.certificatNum = msg.getAttribValInt(LimitsType.certificatNum.name());
            val.trigger = msg.getAttribValInt(LimitsType.trigger.name());
            val.urlLen = msg.getAttribValInt(LimitsType.urlLen.name());
            val.userId = msg.getAttribValInt(LimitsType.userId.name());
            val.dnsServer = msg.getAttribValInt(LimitsType.dnsServer.name());
            val.ntpServer = msg.getAttribValInt(LimitsType.ntpServer.name());
            val.wlanClients = msg.getAttribValInt(LimitsType.wlanClients.name());
            val.wlanMacFilter = msg.getAttribValInt(LimitsType.wlanMacFilter.name());
            val.xmlBuiltInAppl = msg.getAttribValInt(LimitsType.xmlBuiltInAppl.name());
            val.bluetoothBeacons = msg.getAttribValInt(LimitsType.bluetoothBeacons.name());
            val.bluetoothNeighbours = msg.getAttribValInt(LimitsType.bluetoothNeighbours.name());
            val.bluetoothRssiValues = msg.getAttribValInt(LimitsType.bluetoothRssiValues.name());
            val.conferenceRooms = msg.getAttribValInt(LimitsType.conferenceRooms.name());
            val.xmlDynAppl = msg.getAttribValInt(LimitsType.xmlDynAppl.name());
            val.xmlCorpDirAppl = msg.getAttribValInt(LimitsType.xmlCorpDirAppl.name());
            val.limitRTT1 = msg.getAttribValInt(LimitsType.limitRTT1.name());
            val.limitRTT2 = msg.getAttribValInt(LimitsType.limitRTT2.name());
            val.limitRTT3 = msg.getAttribValInt(LimitsType.limitRTT3.name());
            val.limitRTT4 = msg.getAttribValInt(LimitsType.limitRTT4.name());
		}
	}
	
	/**
	*   User monitoring with all parameters
	*   
	*/
	public static class UserMonitoringClass 
	{
		public int startupDelay;
		public int escalationDelay;
		public int activityTimeout1;
	    public  int activityTimeout2;
	    public int batteryThresholdValue;
	    public boolean locatingEscalation = false;
	}

	/**
	*   Common data UserMonitoring handler.
	*   
	*/
	private class CommonDataItemUserMonitoring extends CommonDataItemClass {
		public UserMonitoringClass val = null;

		public CommonDataItemUserMonitoring(elemIds getId, elemIds setId,
        		elemIds addId, elemIds deleteId, elemIds notifyId) {
            super(getId, setId, addId, deleteId, notifyId, OmiMessage.OpenRespAttribType.haveUMO);
        }
		
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            // A full load replaces every monitoring field, so a partial message resets the fields
            // it leaves out to whatever the getters return for them.
            val = new UserMonitoringClass();
            val.startupDelay = msg.getAttribValInt(UserMonitoringType.startupDelay.name());
            val.escalationDelay = msg.getAttribValInt(UserMonitoringType.escalationDelay.name());
            val.activityTimeout1 = msg.getAttribValInt(UserMonitoringType.activityTimeout1.name());
            val.activityTimeout2 = msg.getAttribValInt(UserMonitoringType.activityTimeout2.name());
            val.batteryThresholdValue = msg.getAttribValInt(UserMonitoringType.batteryThresholdValue.name());
            val.locatingEscalation = msg.getAttribValBool(UserMonitoringType.locatingEscalation.name());

            super.setDataFromMessage(msg); 
        }

        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
        	if (val == null) {
        		setDataFromMessage(msg);
        	}
        	else {  // update existing data
        		// ignore values that are not in the attr list
			
				String attribVal = null;
				// The presence check only decides whether to update; the value itself is parsed
				// again with the typed getter, so a field missing from the message keeps its old
				// value.
				if ((attribVal = msg.getAttribVal(UserMonitoringType.startupDelay.name())) != null) 
					val.startupDelay = msg.getAttribValInt(UserMonitoringType.startupDelay.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.escalationDelay.name())) != null) 
					val.escalationDelay = msg.getAttribValInt(UserMonitoringType.escalationDelay.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.activityTimeout1.name())) != null) 
					val.activityTimeout1 = msg.getAttribValInt(UserMonitoringType.activityTimeout1.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.activityTimeout2.name())) != null) 
					val.activityTimeout2 = msg.getAttribValInt(UserMonitoringType.activityTimeout2.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.batteryThresholdValue.name())) != null) 
					val.batteryThresholdValue = msg.getAttribValInt(UserMonitoringType.batteryThresholdValue.name());
				
				if ((attribVal = msg.getAttribVal(UserMonitoringType.locatingEscalation.name())) != null) 
					val.locatingEscalation = msg.getAttribValBool(UserMonitoringType.locatingEscalation.name());

    			super.updateDataFromMessage(msg);
        	}	
     	}

        @Override
        public UserMonitoringClass getVal() {
            return val;
        }

        /**
         * Creates the value on first use and marks the item changed, so setVal on an empty item
         * always ends in a set request.
         */
        private void create() {
        	if (val == null) {
            	val = new UserMonitoringClass();
                changed = true;
        	}
        }
        
        @Override
        public void setVal(Object newVal) {
            // this val will not be a reference to newVal
        	setStartupDelay(((UserMonitoringClass)newVal).startupDelay);
        	setEscalationDelay(((UserMonitoringClass)newVal).escalationDelay);
        	setActivationTimeout1Delay(((UserMonitoringClass)newVal).activityTimeout1);
        	setActivationTimeout2Delay(((UserMonitoringClass)newVal).activityTimeout2);
        	setBatteryThresholdValue(((UserMonitoringClass)newVal).batteryThresholdValue);
        	setLocatingEscalation(((UserMonitoringClass)newVal).locatingEscalation);
        }

        private void setStartupDelay(int newStartupDelay) {        
        	
        	create();
        	
        	if (val.startupDelay != newStartupDelay) {
        		val.startupDelay = newStartupDelay;
        		changed = true;
        	}        	
        }
  
        private void setEscalationDelay(int newEscalationDelay) {
        
        	create();
        	
        	if (val.escalationDelay != newEscalationDelay) {
        		val.escalationDelay = newEscalationDelay;
        		changed = true;
        	}
        	
        }
  
        private void setActivationTimeout1Delay(int newActivationTimeout1Delay) {
        	
        	create();
        	
        	if (val.activityTimeout1 != newActivationTimeout1Delay) {
        		val.activityTimeout1 = newActivationTimeout1Delay;
        		changed = true;
        	}
        }
  
        private void setActivationTimeout2Delay(int newActivationTimeout2Delay) {
        	
        	create();
        	
        	if (val.activityTimeout2 != newActivationTimeout2Delay) {
        		val.activityTimeout2 = newActivationTimeout2Delay;
        		changed = true;
        	}
        }

        private void setBatteryThresholdValue(int newBatteryThresholdValue) {
          	
           create();
           
           if (val.batteryThresholdValue != newBatteryThresholdValue) {
        	   val.batteryThresholdValue = newBatteryThresholdValue;
        	   changed = true;
           }
        }

        private void setLocatingEscalation(boolean newLocatingEscalation) {
          	
            create();
            
            if (val.locatingEscalation != newLocatingEscalation) {
         	   val.locatingEscalation = newLocatingEscalation;
         	   changed = true;
            }
         }
        
        @Override
        public OmiMessage BuildSetReq() {
            OmiMessage msg = new OmiMessage(setId.name());
            
            // All six fields are always sent; val must be non-null here.
            msg.addAttrib(UserMonitoringType.startupDelay.name(), val.startupDelay);
            msg.addAttrib(UserMonitoringType.escalationDelay.name(), val.escalationDelay);
            msg.addAttrib(UserMonitoringType.activityTimeout1.name(), val.activityTimeout1);
            msg.addAttrib(UserMonitoringType.activityTimeout2.name(), val.activityTimeout2);
            msg.addAttrib(UserMonitoringType.batteryThresholdValue.name(), val.batteryThresholdValue);
            msg.addAttrib(UserMonitoringType.locatingEscalation.name(), val.locatingEscalation);
            
            return msg;
        }

        @Override
        public void clear() {
        	// Dropping val makes the next update message do a full load instead of a merge.
        	super.clear();
   		 	val = null;
        }
        
	}
	
	/**
	 *   NTP server configuration
	 *   
	 */
	public static class NTPServerCnfClass 
	{
		public String srv1 = null;
		public String srv2 = null;
		public String srv3 = null;
	}
	
	/**
	 *   Common data NTPServer handler.
	 *   
	 */
	private class CommonDataItemNTPServer extends CommonDataItemClass {
		public NTPServerCnfClass val = null;

		public CommonDataItemNTPServer(elemIds getId, elemIds setId,
        		elemIds addId, elemIds deleteId, elemIds notifyId) {
            super(getId, setId, addId, deleteId, notifyId);
        }
		
        @Override
        protected void setDataFromMessage(OmiMessage msg) {
            val = new NTPServerCnfClass();
            // Missing server names are stored as null. BuildSetReq and toString skip null entries.
            val.srv1 = msg.getAttribVal(attribIds.ntpServerName1.name());
            val.srv2 = msg.getAttribVal(attribIds.ntpServerName2.name());
            val.srv3 = msg.getAttribVal(attribIds.ntpServerName3.name());
            super.setDataFromMessage(msg); 
        }

        @Override
        protected void updateDataFromMessage(OmiMessage msg) {
        	if (val == null) {
        		setDataFromMessage(msg);
        	}
        	else {  // update existing data
        	
				// ignore values that are not in the attr list
				String attribVal = null;
				// Only names present in the message replace stored ones, so a server cannot be
				// removed by leaving it out of an update.
				if ((attribVal = msg.getAttribVal(attribIds.ntpServerName1.name())) != null) {
					val.srv1 = attribVal;
				}
	
				if ((attribVal = msg.getAttribVal(attribIds.ntpServerName2.name())) != null) {
					val.srv2 = attribVal;
				}
				
				if ((attribVal = msg.getAttribVal(attribIds.ntpServerName3.name())) != null) {
					val.srv3 = attribVal;
				}
				
	    		super.updateDataFromMessage(msg);
        	}	
        }

        @Override
        public NTPServerCnfClass getVal() {
            return val;
        }
        
        @Override
        public void setVal(Object newVal) {

        	// create runs before the comparisons so val is never null below. On an empty item it
        	// also raises changed even when newVal holds only nulls.
        	create();

        	// For each server, a null in newVal keeps the current name. A non-null value replaces
        	// it and raises changed only if it differs, so no name can be cleared this way.
        	if (val.srv1 != null) {
	        	if (((NTPServerCnfClass)newVal).srv1 != null) {
		    		if (!val.srv1.equals(((NTPServerCnfClass)newVal).srv1)) {
		    			val.srv1 = ((NTPServerCnfClass)newVal).srv1;
		    			changed = true;
		    		}
	        	}
        	}
        	else {
        		if (((NTPServerCnfClass)newVal).srv1 != null) {
        			val.srv1 = ((NTPServerCnfClass)newVal).srv1;
        			changed = true;	
        		}
        	}
        	
        	if (val.srv2 != null) {
	        	if (((NTPServerCnfClass)newVal).srv2 != null) {
		    		if (!val.srv2.equals(((NTPServerCnfClass)newVal).srv2)) {
		    			val.srv2 = ((NTPServerCnfClass)newVal).srv2;
		    			changed = true;
		    		}
	        	}
        	}
        	else {
        		if (((NTPServerCnfClass)newVal).srv2 != null) {
        			val.srv2 = ((NTPServerCnfClass)newVal).srv2;
        			changed = true;	
        		}
        	}
        	
        	if (val.srv3 != null) {
	        	if (((NTPServerCnfClass)newVal).srv3 != null) {
		    		if (!val.srv3.equals(((NTPServerCnfClass)newVal).srv3)) {
		    			val.srv3 = ((NTPServerCnfClass)newVal).srv3;
		    			changed = true;
		    		}
	        	}
        	}
        	else {
        		if (((NTPServerCnfClass)newVal).srv3 != null) {
        			val.srv3 = ((NTPServerCnfClass)newVal).srv3;
        			changed = true;	
        		}
        	}
        }
        
        private void create() {
        	if (val == null) {
            	val = new NTPServerCnfClass();
                changed = true;
        	}
        }
        
        @Override
        public OmiMessage BuildSetReq() {
            OmiMessage msg = new OmiMessage(setId.name());
            
            // Unset servers are left out of the request instead of being sent empty.
            if (val.srv1 != null) msg.addAttrib(attribIds.ntpServerName1.name(), val.srv1);
            if (val.srv2 != null) msg.addAttrib(attribIds.ntpServerName2.name(), val.srv2);
            if (val.srv3 != null) msg.addAttrib(attribIds.ntpServerName3.name(), val.srv3);
            
            return msg;
        }
        
        @Override
        public void clear() {
        	super.clear();
   		 	val = null;
        }
        
        @Override
        public String toString() {
        	// Joins the servers that are set with ", ", e.g. srv1 "a" and srv3 "c" give "a, c". If
        	// srv1 is null the result starts with ", ". This throws if val is null.
        	String retVal = "";
        	
        	if (val.srv1 != null) retVal += val.srv1;
    		if (val.srv2 != null) retVal += ", " + val.srv2;
    		if (val.srv3 != null)retVal += ", " + val.srv3;

        	return retVal;
        }
	}
}
