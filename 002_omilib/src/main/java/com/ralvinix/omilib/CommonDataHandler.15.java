package com.ralvinix.omilib;
import java.util.EnumSet;

public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {

  /**
   * A plain holder for four SIP port ranges: a UDP/TCP and a TLS range for users, and the same two
   * for conferences. Each range object is created up front, so none of the four fields starts as
   * null.
   */
  public static class PortRangeSIP {
    public SIPPortRangeType portRangeUserUdpTcp = new SIPPortRangeType();
    public SIPPortRangeType portRangeUserTls = new SIPPortRangeType();
    
    public SIPPortRangeType portRangeConfUdpTcp = new SIPPortRangeType();
    public SIPPortRangeType portRangeConfTls = new SIPPortRangeType();
  }

  /**
   * A plain holder with two boot text entries and a nullable Boolean. When dialByNumberOnly is
   * null, no value has been set.
   */
  public static class DECTPpSettings {
    public PPBootText bootTextHeadline = new PPBootText();
    public PPBootText bootTextStartup = new PPBootText();
    public Boolean dialByNumberOnly;
  }
  
  /**
   * Sized from CommonDataItemEnum.values().length and indexed by ordinal(), so the array always
   * has exactly one slot per enum constant. Reordering the constants shifts every index together,
   * but nothing else may store or compare these indexes as fixed numbers.
   */
  private CommonDataItemClass dataElems[] = new CommonDataItemClass[CommonDataItemEnum.values().length];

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
  

}
