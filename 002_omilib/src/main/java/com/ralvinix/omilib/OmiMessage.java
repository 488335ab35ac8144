/*
 * Holds one element of an XML message tree, together with the many enums whose constant names and
 * texts serve as element names, attribute names and attribute values. Each node has an element id,
 * string attributes kept in insertion order, optional body text, one child pointer and one
 * next-sibling pointer. An element's children therefore form a chain that starts at its child and
 * continues through next, and parent points back up. Trees are built by hand with addSubElement,
 * addElement and addAttrib, or by convertXmlString from an XML string, and getXmlString turns them
 * back into text. The elemIds constants also keep per-element listener lists, and processMessage
 * hands a message to every listener on that constant, either directly or through the AWT event
 * queue.
 */
package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.awt.EventQueue;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class OmiMessage
{
    /**
     * Read on every processMessage call. True queues each listener call on the AWT event thread
     * through EventQueue.invokeLater, and false calls listeners at once on the dispatching thread.
     * Because it is static, it switches dispatch for all element ids together, and a change only
     * affects dispatches that start afterwards.
     */
    public static boolean useSynchronizer = false;

    /**
     * The String constructor compares constant names case-sensitively with element names, and
     * appendToXmlString writes them back as tag names, so renaming a constant changes which tags
     * parse and what gets sent. getId returns the ordinal, which follows declaration order, so
     * inserting or reordering constants shifts the number of every later constant.
     */
    public enum elemIds
    {
        /**
         * Assigned by the String constructor when a name matches no constant. appendToXmlString
         * writes nothing for an element with this id, and the element's child and following
         * siblings are skipped with it.
         */
        InvalidId,
        Open,
        OpenResp,
        Limits,
        LimitsResp,
        Authenticate,
        AuthenticateResp,
        GetPPDevSummary,
        GetPPDevSummaryResp,
        EventPPDevSummary,
        GetPPDev,
        GetPPDevResp,
        CreatePPDev,
        CreatePPDevResp,
        SetPPDev,
        SetPPDevResp,
        DeletePPDev,
        DeletePPDevResp,
        GetLastPPDevAction,
        GetLastPPDevActionResp,
        GetActivePPDev,
        GetActivePPDevResp,
        GetPPUserSummary,
        GetPPUserSummaryResp,
        EventPPUserSummary,
        GetPPUser,
        GetPPUserResp,
        CreatePPUser,
        CreatePPUserResp,
        DeletePPUser,
        DeletePPUserResp,
        SetPPUser,
        SetPPUserResp,
        SetPPUserTracking,
        SetPPUserTrackingResp,
        CreateFixedPP,
        CreateFixedPPResp,
        pp,
        user,
        GetDECTSubscriptionMode,
        GetDECTSubscriptionModeResp,
        SetDECTSubscriptionMode,
        SetDECTSubscriptionModeResp,
        EventDECTSubscriptionMode,
        Subscribe,
        SubscribeResp,
        e,
        rfp,
        GetRFPSummary,
        GetRFPSummaryResp,
        EventRFPSummary,
        GetRFP,
        GetRFPResp,
        CreateRFP,
        CreateRFPResp,
        DeleteRFP,
        DeleteRFPResp,
        SetRFP,
        SetRFPResp,
        EventRFPCnfChange,
        EventRFPStateChange,
        GetSystemName,
        GetSystemNameResp,
        SetSystemName,
        SetSystemNameResp,
        publicKey,
        GetPublicKey,
        GetPublicKeyResp,
        GetSoftwareUpdate,
        GetSoftwareUpdateResp,
        SoftwareUpdate,
        SoftwareUpdateResp,
        EventSoftwareUpdateCnf,
        SystemRestart,
        SystemRestartResp,
        GetRemoteAccess,
        GetRemoteAccessResp,
        SetRemoteAccess,
        SetRemoteAccessResp,
        GetEULAConfirm,
        GetEULAConfirmResp,
        SetEULAConfirm,
        SetEULAConfirmResp,
        GetNetParams,
        GetNetParamsResp,
        SetNetParams,
        SetNetParamsResp,
        GetPARK,
        GetPARKResp,
        SetPARK,
        SetPARKResp,
        GetDECTEncryption,
        GetDECTEncryptionResp,
        SetDECTEncryption,
        SetDECTEncryptionResp,
        GetDECTRegDomain,
        GetDECTRegDomainResp,
        SetDECTRegDomain,
        SetDECTRegDomainResp,
        GetDECTAuthCode,
        GetDECTAuthCodeResp,
        SetDECTAuthCode,
        SetDECTAuthCodeResp,
        GetDevAutoCreate,
        GetDevAutoCreateResp,
        SetDevAutoCreate,
        SetDevAutoCreateResp,
        GetPPFirmwareUpdate,
        GetPPFirmwareUpdateResp,
        SetPPFirmwareUpdate,
        SetPPFirmwareUpdateResp,
        GetWLANRegDomain,
        GetWLANRegDomainResp,
        SetWLANRegDomain,
        SetWLANRegDomainResp,
        GetWLANRegDomainList,
        GetWLANRegDomainListResp,
        regDomain,
        GetUserDataServer,
        GetUserDataServerResp,
        SetUserDataServer,
        SetUserDataServerResp,
        GetBasicSIP,
        GetBasicSIPResp,
        SetBasicSIP,
        SetBasicSIPResp,
        GetAdvancedSIP,
        GetAdvancedSIPResp,
        SetAdvancedSIP,
        SetAdvancedSIPResp,
        GetBackupSIP,
        GetBackupSIPResp,
        SetBackupSIP,
        SetBackupSIPResp,
        GetRTP,
        GetRTPResp,
        SetRTP,
        SetRTPResp,
        GetDTMF,
        GetDTMFResp,
        SetDTMF,
        SetDTMFResp,
        SetSecureSIP,
        SetSecureSIPResp,
        GetSecureSIP,
        GetSecureSIPResp,
        GetSecureSIPCertificate,
        GetSecureSIPCertificateResp,
        EventSecureSIPCertificateCnf,
        SetSecureSIPCertificate,
        SetSecureSIPCertificateResp,
        GetAutoDBBackup,
        GetAutoDBBackupResp,
        SetAutoDBBackup,
        SetAutoDBBackupResp,
        GetAutoDBBackupFileName,
        GetAutoDBBackupFileNameResp,
        EventAutoDBBackupFileNameCnf,
        ManualDBBackup,
        ManualDBBackupResp,
        ManualDBRestore,
        ManualDBRestoreResp,
        GetDbTransferState,
        GetDbTransferStateResp,
        GetTimeZone,
        GetTimeZoneResp,
        GetTimeZoneList,
        GetTimeZoneListResp,
        EventTimeZoneList,
        GetTimeZoneDetails,
        GetTimeZoneDetailsResp,
        SetTimeZone,
        SetTimeZoneResp,
        SetTimeZoneDetails,
        SetTimeZoneDetailsResp,
        ResetTimeZoneDetails,
        ResetTimeZoneDetailsResp,
        zone,
        GetSNMP,
        GetSNMPResp,
        SetSNMP,
        SetSNMPResp,
        GetIMA,
        GetIMAResp,
        SetIMA,
        SetIMAResp,
        GetCorporateDirectory,
        GetCorporateDirectoryResp,
        SetCorporateDirectory,
        SetCorporateDirectoryResp,
        ldap,
        GetLDAP,
        GetLDAPResp,
        SetLDAP,
        SetLDAPResp,
        CreateLDAP,
        CreateLDAPResp,
        DeleteLDAP,
        DeleteLDAPResp,
        GetSiteSummary,
        GetSiteSummaryResp,
        EventSiteSummary,
        GetSite,
        GetSiteResp,
        CreateSite,
        CreateSiteResp,
        SetSite,
        SetSiteResp,
        DeleteSite,
        DeleteSiteResp,
        site,
        sites,
        GetDECTPagingAreaSize,
        GetDECTPagingAreaSizeResp,
        SetDECTPagingAreaSize,
        SetDECTPagingAreaSizeResp,
        GetDigitTreatmentSummary,
        GetDigitTreatmentSummaryResp,
        GetDigitTreatment,
        GetDigitTreatmentResp,
        CreateDigitTreatment,
        CreateDigitTreatmentResp,
        DeleteDigitTreatment,
        DeleteDigitTreatmentResp,
        SetDigitTreatment,
        SetDigitTreatmentResp,
        rule,
        GetFACList,
        GetFACListResp,
        SetFACList,
        SetFACListResp,
        GetFACPrefix,
        GetFACPrefixResp,
        SetFACPrefix,
        SetFACPrefixResp,
        fac,
        GetAlarmTriggerSummary,
        GetAlarmTriggerSummaryResp,
        GetAlarmTrigger,
        GetAlarmTriggerResp,
        CreateAlarmTrigger,
        CreateAlarmTriggerResp,
        DeleteAlarmTrigger,
        DeleteAlarmTriggerResp,
        SetAlarmTrigger,
        SetAlarmTriggerResp,
        trigger,
        GetRFPStatisticConfig,
        GetRFPStatisticConfigResp,
        rfpStatHead,
        rfpStatSummary,
        rfpStatName,
        GetRFPStatistic,
        GetRFPStatisticResp,
        rfpStatData,
        ResetRFPStatistic,
        ResetRFPStatisticResp,
        RequestPositionInfo,
        RequestPositionInfoResp,
        GetSysStatisticConfig,
        GetSysStatisticConfigResp,
        GetSysStatisticOccurrence,
        GetSysStatisticOccurrenceResp,
        GetSysStatisticMinMax,
        GetSysStatisticMinMaxResp,
        GetSysStatisticMinMaxRecord,
        GetSysStatisticMinMaxRecordResp,
        GetSysStatisticMinMaxSummary,
        GetSysStatisticMinMaxSummaryResp,
        ResetSysStatistic,
        ResetSysStatisticResp,
        sysStatName,
        sysCounter,
        sysRecHeader,
        sysRec,
        sysSummary,
        GetRFPSync,
        GetRFPSyncResp,
        forward,
        backward,
        GetWLANProfile,
        GetWLANProfileResp,
        CreateWLANProfile,
        CreateWLANProfileResp,
        DeleteWLANProfile,
        DeleteWLANProfileResp,
        SetWLANProfile,
        SetWLANProfileResp,
        profile,
        ssid,
        ssid1,
        ssid2,
        ssid3,
        ssid4,
        GetACLEntry,
        GetACLEntryResp,
        CreateACLEntry,
        CreateACLEntryResp,
        SetACLEntry,
        SetACLEntryResp,
        DeleteACLEntry,
        DeleteACLEntryResp,
        entry,
        GetWLANClients,
        GetWLANClientsResp,
        EventWLANClient,
        GetFile,
        GetFileResp,
        PutFile,
        PutFileResp,
        GetSyslogServer,
        GetSyslogServerResp,
        SetSyslogServer,
        SetSyslogServerResp,
        EventSyslogServerCnf,
        GetAccountSummary,
        GetAccountSummaryResp,
        EventAccountSummary,
        GetAccount,
        GetAccountResp,
        CreateAccount,
        CreateAccountResp,
        SetAccount,
        SetAccountResp,
        DeleteAccount,
        DeleteAccountResp,
        EventAccountCnf,
        account,
        accountState,
        permission,
        GetHealthState,
        GetHealthStateResp,
        health,
        EventHealthState,
        GetFlashMemUsage,
        GetFlashMemUsageResp,
        GetCoreDumpURL,
        SetCoreDumpURL,
        GetCoreDumpURLResp,
        SetCoreDumpURLResp,
        EventCoreDumpURLCnf,
        GetNTPServer,
        GetNTPServerResp,
        SetNTPServer,
        SetNTPServerResp,
        EventNTPServerCnf,
        GetPpProfile,
        GetPpProfileResp,
        SetPpProfile,
        SetPpProfileResp,
        EventPpProfileCnf,
        ppProfile,
        codec,
        url,
        net,
        SendMessage,
        SendMessageResp,
        msg,
        loc,
        vis,
        confirm,
        confirmReq,
        confirmation,
        DeleteMessage,
        DeleteMessageResp,
        CancelMessage,
        CancelMessageResp,
        EventSystemNameCnf,
        EventRemoteAccessCnf,
        EventEULAConfirmCnf,
        EventNetParamsCnf,
        EventPARKCnf,
        EventDECTEncryptionCnf,
        EventDECTRegDomainCnf,
        EventDECTAuthCodeCnf,
        EventDevAutoCreateCnf,
        EventPPFirmwareUpdateCnf,
        EventWLANRegDomainCnf,
        EventUserDataServerCnf,
        EventBasicSIPCnf,
        EventAdvancedSIPCnf,
        EventBackupSIPCnf,
        EventRTPCnf,
        EventDTMFCnf,
        EventSecureSIPCnf,
        EventAutoDBBackupCnf,
        EventSNMPCnf,
        EventPPTransaction,
        EventRFPCnf,
        EventRFPState,
        EventRFPDetails,
        EventMessageQueueEmpty,
        EventMessageProgress,
        EventMessageConfirmation,
        EventMessageSend,
        EventAlarmTrigger,
        EventAlarmCallProgress,
        EventPositionInfo,
        EventPositionHistory,
        EventPositionTrack,
        EventPositionRequest,
        EventPPDevCnf,
        EventPPUserCnf,
        EventTimeZoneCnf,
        EventTimeZoneDetailsCnf,
        EventIMACnf,
        EventSiteCnf,
        EventRFPSync,
        EventRFPSyncRel,
        EventDECTPagingAreaCnf,
        EventDigitTreatmentCnf,
        EventFACCnf,
        EventFACPrefixCnf,
        EventAlarmTriggerCnf,
        EventCorporateDirectoryCnf,
        EventLDAPCnf,
        EventWLANProfileCnf,
        EventACLCnf,
        EventDbTransferState,
        Ping,
        PingResp,
        GetPBX,
        GetPBXResp,
        SetPBX,
        SetPBXResp,
        EventPBXCnf,
        GetLicense,
        GetLicenseResp,
        SetLicense,
        SetLicenseResp,
        violation,
        licenseRfp,
        sysLicense,
        msgLicense,
        locLicense,
        EventLicenseCnf,
        EventPermissionChange,
        GetStbState,
        EventStbStateChange,
        GetRegistrationTrafficShaping,
        GetRegistrationTrafficShapingResp,
        SetRegistrationTrafficShaping,
        SetRegistrationTrafficShapingResp,
        EventRegistrationTrafficShapingCnf,
        GetSuplServ,
        GetSuplServResp,
        SetSuplServ,
        SetSuplServResp,
        EventSuplServCnf,
        GetConferenceServerSIP,
        GetConferenceServerSIPResp,
        SetConferenceServerSIP,
        SetConferenceServerSIPResp,
        EventConferenceServerSIPCnf,
        GetPPLoginVariant,
        GetPPLoginVariantResp,
        SetPPLoginVariant,
        SetPPLoginVariantResp,
        EventPPLoginVariantCnf,
        xmlAppl,
        CreateXMLApplication,
        CreateXMLApplicationResp,
        DeleteXMLApplication,
        DeleteXMLApplicationResp,
        SetXMLApplication,
        SetXMLApplicationResp,
        GetXMLApplication,
        GetXMLApplicationResp,
        EventXMLApplicationCnf,
        version,
        GetVersions,
        GetVersionsResp,
        GetSysVoiceboxNum,
        GetSysVoiceboxNumResp,
        SetSysVoiceboxNum,
        SetSysVoiceboxNumResp,
        EventSysVoiceboxNumCnf,
        GetUserMonitoring,
        GetUserMonitoringResp,
        SetUserMonitoring,
        SetUserMonitoringResp,
        EventUserMonitoringCnf,
        GetPPFirmwareUpdateOverview,
        GetPPFirmwareUpdateOverviewResp,
        EventPPFirmwareUpdateOverview,
        ppFwSt,
        GetPPFirmwareUpdateStatus,
        GetPPFirmwareUpdateStatusResp,
        EventPPFirmwareUpdateStatus,
        SetPPUserDevRelation,
        SetPPUserDevRelationResp,
        GetPPState,
        GetPPStateResp,
        EventPPState,
        GetBluetoothBeacon,
        GetBluetoothBeaconResp,
        CreateBluetoothBeacon,
        CreateBluetoothBeaconResp,
        DeleteBluetoothBeacon,
        DeleteBluetoothBeaconResp,
        SetBluetoothBeacon,
        SetBluetoothBeaconResp,
        EventBluetoothBeaconCnf,
        GetBluetoothClientStatistic,
        GetBluetoothClientStatisticResp,
        EventBluetoothClientStatistic,
        btClientStat,
        btb,
        room,
        CreateConferenceRoom,
        CreateConferenceRoomResp,
        DeleteConferenceRoom,
        DeleteConferenceRoomResp,
        GetConferenceRoom,
        GetConferenceRoomResp,
        SetConferenceRoom,
        SetConferenceRoomResp,
        EventConferenceRoomCnf,
        GetFreeConferenceChannels,
        GetFreeConferenceChannelsResp,
        EventFreeConferenceChannels,
        GetBluetoothGlobalSettings,
        GetBluetoothGlobalSettingsResp,
        SetBluetoothGlobalSettings,
        SetBluetoothGlobalSettingsResp,
        EventBluetoothGlobalSettingsCnf,
        rfpSens,
        ppSens,
        GetBluetoothSensitivity,
        GetBluetoothSensitivityResp,
        SetBluetoothSensitivity,
        SetBluetoothSensitivityResp,
        EventBluetoothSensitivityCnf,
        GetSysToneScheme,
        GetSysToneSchemeResp,
        SetSysToneScheme,
        SetSysToneSchemeResp,
        EventSysToneSchemeCnf,
        videoDev,
        ppList,
        GetVideoDev,
        GetVideoDevResp,
        CreateVideoDev,
        CreateVideoDevResp,
        SetVideoDev,
        SetVideoDevResp,
        DeleteVideoDev,
        DeleteVideoDevResp,
        EventVideoDevCnf,
        GetVideoDevLink,
        GetVideoDevLinkResp,
        EventVideoDevLink,
        GetRFPCapture,
        GetRFPCaptureResp,
        SetRFPCapture,
        SetRFPCaptureResp,
        EventRFPCaptureCnf,
        GetRFPCaptureList,
        GetRFPCaptureListResp,
        DeleteRFPCaptureList,
        DeleteRFPCaptureListResp,
        DeleteRFPCaptureListElem,
        DeleteRFPCaptureListElemResp,
        EventRFPCapture,
        EventRFPConnectAttempt,
        GetEventLogBuffer,
        GetEventLogBufferResp,
        DeleteEventLogBuffer,
        DeleteEventLogBufferResp,
        EventEventLogEntry,
        trustedCertificates,
        localCertificates,
        privateKeys,
        certificate,
        GetRFPMediaStreamQuality,
        GetRFPMediaStreamQualityResp,
        EventRFPMediaStreamQuality,
        GetRFPSyncQuality,
        GetRFPSyncQualityResp,
        EventRFPSyncQuality,
        GetRFPIpQuality,
        GetRFPIpQualityResp,
        EventRFPIpQuality,
        msQuality,
        ipQuality,
        syncQuality,
        GetLicenseServerList,
        GetLicenseServerListResp,
        SetLicenseServerList,
        SetLicenseServerListResp,
        EventLicenseServerListCnf,
        licenseServer1,
        licenseServer2,
        licenseServer3,
        GetBluetoothBeaconSummary,
        GetBluetoothBeaconSummaryResp,
        EventBluetoothBeaconSummary,
        GetVideoDevSummary,
        GetVideoDevSummaryResp,
        EventVideoDevSummary,
        GetOMPURL,
        GetOMPURLResp,
        SetOMPURL,
        SetOMPURLResp,
        EventOMPURLCnf,
        GetDECTPpSettings,
        GetDECTPpSettingsResp,
        SetDECTPpSettings,
        SetDECTPpSettingsResp,
        EventDECTPpSettingsCnf,
        bootTextHeadline,
        bootTextStartup,
        ResetRFPMediaStreamQuality,
        ResetRFPMediaStreamQualityResp,
        GetAdditionalSettings,
        GetAdditionalSettingsResp,
        SetAdditionalSettings,
        SetAdditionalSettingsResp,
        EventAdditionalSettingsCnf,
        GetSecureSIPCertificateServerImport,
        GetSecureSIPCertificateServerImportResp,
        SetSecureSIPCertificateServerImport,
        SetSecureSIPCertificateServerImportResp,
        EventSecureSIPCertificateServerImportCnf,
        GetRestrictedSubscriptionDuration,
        GetRestrictedSubscriptionDurationResp,
        SetRestrictedSubscriptionDuration,
        SetRestrictedSubscriptionDurationResp,
        EventRestrictedSubscriptionDurationCnf,
        GetSpecialBranding,
        GetSpecialBrandingResp,
        SetSpecialBranding,
        SetSpecialBrandingResp,
        EventSpecialBrandingCnf,
        GetPortRangeSIP,
        GetPortRangeSIPResp,
        SetPortRangeSIP,
        SetPortRangeSIPResp,
        EventPortRangeSIPCnf,
        userUdpTcp,
        userTls,
        confRoomUdpTcp,
        confRoomTls,
        GetIntercomCallHandlingSIP,
        GetIntercomCallHandlingSIPResp,
        SetIntercomCallHandlingSIP,
        SetIntercomCallHandlingSIPResp,
        EventIntercomCallHandlingSIPCnf,
        GetConfigURL,
        GetConfigURLResp,
        SetConfigURL,
        SetConfigURLResp,
        EventConfigURLCnf,
        GetUsedConfigURL,
        GetUsedConfigURLResp,
        EventUsedConfigURL,
        GetSystemCredentials,
        GetSystemCredentialsResp,
        SetSystemCredentials,
        SetSystemCredentialsResp,
        EventSystemCredentialsCnf,
        GetSystemProvUpdTrig,
        GetSystemProvUpdTrigResp,
        SetSystemProvUpdTrig,
        SetSystemProvUpdTrigResp,
        EventSystemProvUpdTrigCnf,
        PARKFromServer,
        PARKFromServerResp,
        EventPARKFromServerResult,
        GetOMMCertificate,
        GetOMMCertificateResp,
        SetOMMCertificate,
        SetOMMCertificateResp,
        EventOMMCertificateCnf,
        GetPPFirmwareURL,
        GetPPFirmwareURLResp,
        SetPPFirmwareURL,
        SetPPFirmwareURLResp,
        EventPPFirmwareURLCnf,
        GetSoftwareImageURL,
        GetSoftwareImageURLResp,
        SetSoftwareImageURL,
        SetSoftwareImageURLResp,
        EventSoftwareImageURLCnf,
        GetPreserveUserDeviceRelation,
        GetPreserveUserDeviceRelationResp,
        SetPreserveUserDeviceRelation,
        SetPreserveUserDeviceRelationResp,
        EventPreserveUserDeviceRelationCnf,
        GetSecurePROVCertificateServerImport,
        GetSecurePROVCertificateServerImportResp,
        SetSecurePROVCertificateServerImport,
        SetSecurePROVCertificateServerImportResp,
        EventSecurePROVCertificateServerImportCnf,
        GetSecureOMMCertificateServerImport,
        GetSecureOMMCertificateServerImportResp,
        SetSecureOMMCertificateServerImport,
        SetSecureOMMCertificateServerImportResp,
        EventSecureOMMCertificateServerImportCnf,
        ActivateRemoteSystemDump,
        GetRemoteSystemDump,
        GetRemoteSystemDumpResp,
        SetRemoteSystemDump,
        SetRemoteSystemDumpResp,
        EventRemoteSystemDumpCnf,
        GetSARI,
        GetSARIResp,
        SetSARI,
        SetSARIResp,
        EventSARICnf,
        GetUserDeviceSyncOMM,
        GetUserDeviceSyncOMMResp,
        SetUserDeviceSyncOMM,
        SetUserDeviceSyncOMMResp,
        EventUserDeviceSyncOMMCnf,
        GetDECTPowerLimit,
        GetDECTPowerLimitResp,
        SetDECTPowerLimit,
        SetDECTPowerLimitResp,
        EventDECTPowerLimitCnf,
        internalEvent_LinkOpen,
        internalEvent_LinkReleased,
        internalEvent_LinkOpenFailed,
        internalEvent_LinkReady,
        internalEvent_Exception,
        LocatingPositioningData,
        Image,
        GetCipherSuites,
        GetCipherSuitesResp,
        SetCipherSuites,
        SetCipherSuitesResp,
        EventCipherSuitesCnf,
        GetCorporateDirectoryOrder,
        GetCorporateDirectoryOrderResp,
        SetCorporateDirectoryOrder,
        SetCorporateDirectoryOrderResp,
        EventCorporateDirectoryOrderCnf,
        directory,
        GetSystemUpdateTrigger,
        GetSystemUpdateTriggerResp,
        SetSystemUpdateTrigger,
        SetSystemUpdateTriggerResp,
        EventSystemUpdateTriggerCnf,
        TriggerSystemUpdateAction,
        TriggerSystemUpdateActionResp,
        files,
        GetOMM,
        GetOMMResp,
        CreateOMMResp,
        SetOMMResp,
        DeleteOMMResp,
        EventOMMCnf,
        omm,
        GetPPDevByIPEI,
        GetPPDevByIPEIResp,
        GetPPUserByNumber,
        GetPPUserByNumberResp,
        Device;


        /**
         * Delivers omiMessage to every listener registered on this constant, in registration
         * order. A listener registered twice is called twice, because the list accepts duplicates.
         */
        public void processMessage(OmiMessage omiMessage)
        {
            // Register and deregister take the same lock, so no listener can be added or removed
            // while the copy is being taken. In direct mode the lock is also held while each
            // listener runs, so a listener that blocks delays registration on this constant from
            // other threads.
            synchronized(listenerList)
            {
                // Iterating over a snapshot lets a listener register or deregister during its own
                // callback on the same thread. The lock is reentrant, and changing listenerList
                // while iterating it directly would throw ConcurrentModificationException from the
                // fail-fast LinkedList iterator.
                for(OmiMessageInterface omi : new ArrayList<OmiMessageInterface>(listenerList))
                {
                    // register accepts null, so null entries can sit in the list; they are skipped
                    // here instead of causing a NullPointerException.
                    if (omi != null)
                    {
                        if (useSynchronizer)
                        {
                            // invokeLater returns at once. The queued runnable runs later on the
                            // AWT event dispatch thread, after this method has released the lock.
                            EventQueue.invokeLater(new OmiMessageSynchronizer(omi, omiMessage));
                        }
                        else
                        {
                            // Runs the listener on the caller's thread while the lock is held. An
                            // exception thrown here leaves processMessage, so listeners later in
                            // the snapshot do not receive this message.
                            omi.processOmiMessage(omiMessage);
                        }
                    }
                }
            }
        }
        /**
         * Each enum constant is one shared instance, so this list exists once per element id for
         * the whole process. A listener stays reachable through it until it is deregistered.
         */
        private LinkedList<OmiMessageInterface> listenerList = new LinkedList<OmiMessageInterface>();

        public void registerDataNotificationListener( OmiMessageInterface omi )
        {
            synchronized(listenerList)
            {
                // There is no duplicate check. The same listener added twice is stored twice and
                // notified twice for each message.
                listenerList.add(omi);
            }
        }

        public void deregisterDataNotificationListener(OmiMessageInterface omi)
        {
            synchronized(listenerList)
            {
                // LinkedList.remove(Object) drops only the first entry equal to omi, so a listener
                // added twice needs two calls. Removing a listener that was never added does
                // nothing.
                listenerList.remove(omi);
            }
        }
    }

    /**
     * The constants carry no text or code; callers only have their names and ordinals.
     */
    public enum errorCodes
    {
        EVersion,
        EPerm,
        EInval,
        EMissing,
        EExist,
        ENoMem,
        ENoEnt,
        ENoWrite,
        EAuth,
        EAreaFull,
        EFailed,
        ETooLong,
        EWouldBlock,
        EForbidden,
        EInProgress,
        ELicense,
        ELicenseFile,
        EEncryptNotAllowed,
        EPwEmpty,
        EPwUnchanged,
        EPwTooSimilar,
        EPwTooShort,
        EPwSimilarToName,
        EPwSimilarToHost,
        EPwTooManySimilarChars,
        EInvalidChars,
        EPwTooWeak,
        EDectRegDomainInvalid,
        EWlanRegDomainInvalid,
        ELicenseWrongInstallId,
        InternalEExistNotUnique
    }

    
    /**
     * Constant names are used as XML attribute names through name(), as sendEventSubscription does
     * with cmd and eventType, so a constant's spelling is exactly the attribute name that gets
     * written. Several of these names also appear in elemIds or in other enums here, but each enum
     * is independent of the others.
     */
    public enum attribIds
    {
        ommVersion,
        protocolVersion,
        username,
        password,
        permission,
        EULAConfirm,
        ommStbState,
        ommStbAddr,
        seq,
        nPPs,
        nRFPs,
        nRecords,
        ppnFirst,
        idFirst,
        mode,
        timeout,
        fromPPN,
        fromId,
        maxRecords,
        cmd,
        eventType,
        errCode,
        id,
        rfpId,
        ppn,
        uid,
        omm,
        trigger,
        trType,
        info,
        bad,
        maxLen,
        active,
        enable,
        sendTime,
        confTime,
        toAddr,
        fromAddr,
        event,
        content,
        name,
        park,
        ac,
        regDomain,
        portBase,
        packetTime,
        silenceSupp,
        receiverPrecedence,
        comfortNoisePktElim,
        type,
        outOfBand,
        payloadType,
        method,
        select,
        state,
        error,
        lastupd,
        withState,
        withDetails,
        rstTime,
        elemId,
        recordSet,
        periodic,
        numOfRecords,
        age,
        sum,
        counter,
        duration,
        currMeasuredTime,
        oldMeasuredTime,
        min,
        max,
        occurrence,
        freqDistUnits,
        freqDistValues,
        deleted,
        deletedAll,
        deleteAll,
        size,
        num,
        wlanProfile,
        nMultiFrame,
        fileName,
        initialPARK,
        alwaysIndirect,
        trackingActive,
        level,
        prefix,
        login,
        wideband,
        srtp,
        resetDB,
        resetToFactoryDefaults,
        confirm,
        numberOfLines,
        element,
        channels2_4G,
        channels5G,
        voiceboxNum,
        startupDelay,
        escalationDelay,
        activityTimeout1,
        activityTimeout2,
        toneScheme,
        videoStream,
        freeChannels,
        totalChannels,
        singleCodecReplyInSDP,
        readCommunity,
        contact,
        trapCommunity,
        trapHostAddr,
        modified,
        eof,
        key,
        url,
        server,
        port,
        serverStandby,
        portStandby,
        installationId,
        ompWebStartCodebase,
        dialByNumberOnly,
        truncatePpUserName,
        text,
        interval,
        trustedCertificates,
        localCertificates,
        privateKeys,
        restrictedSubscrDur,
        credentials,
        useCommonFileNameOnServer,
        startPort,
        endPort,
        autoAnswer,
        microphoneMute,
        warningTone,
        allowBargeIn,
        pushToTalkPrefix,
        hour,
        minute,
        ntpServerName1,
        ntpServerName2,
        ntpServerName3,
        result,
        sari,
        omm1DomainName,
        omm2DomainName,
        user,
        securityLevel,
        useDefault,
        cipherString,
        triggerType,
        cfgUpdate,
        swUpdate,
        errWaitTime,
        retryDelay,
        retryCount,
        action,
        OMPClient
    }


    /**
     * Marks whether a field described by the descriptor enums below may be written. The
     * isClassReadOnly helpers test only ClassReadOnly, so a ClassResetOnly field reports false
     * there even though it is not ClassReadWrite.
     */
    public enum DataClass
    {
        ClassReadWrite,
        ClassReadOnly,
        ClassResetOnly
    }


    /**
     * Each constant carries a display text that starts as the constructor argument and can be
     * replaced at run time through setTranslatedString. Because enum constants are shared, a
     * replacement changes the text for every user of the constant, and getValFromTxt then matches
     * only the new text.
     */
    public enum PermissionType
    {
        AllCnfRead("Read"),
        AllCnfWrite("Write"),
        InfoMessaging("Info messaging"),
        Messaging("Messaging"),
        Alerting("Emergency messaging"),
        LocatingAlert("Locating alert messaging"),
        Locating("Locating"),
        Monitoring("Monitoring"),
        Video("Video");

        private PermissionType(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public void setTranslatedString(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public String getTranslatedString()
        {
            return this.translatedString;
        }

        /**
         * Linear search in declaration order over the current texts. Before any setter has run,
         * "Emergency messaging" returns Alerting, while "Alerting" returns null. The match is
         * case-sensitive, and a null txt throws NullPointerException because equals is called on
         * it.
         */
        public static PermissionType getValFromTxt(String txt)
        {
            for (PermissionType t:EnumSet.allOf(PermissionType.class))
            {
                if (txt.equals(t.translatedString))
                {
                    return t;
                }
            }
            return null;
        }

        private String translatedString;

    }


    /**
     * Value type of AccountState.passwordState.
     */
    public enum AccountPasswordStateType
    {
        dontCare,
        changed,
        notChanged,
        expired
    }


    /**
     * Plain public holder without methods. id defaults to 0, and username and passwordState stay
     * null until a caller fills them.
     */
    public static class AccountState
    {
        public int id;
        public String username = null;
        public AccountPasswordStateType passwordState;
    }


    /**
     * Value type of OpenRespAttribType.ommStbState, which uses Unknown as its default.
     */
    public enum OmmStbStateType
    {
        Unknown,
        None,
        OK,
        NotSynchronized,
        DifferentOMMTypes,
        DifferentOMMVersions
    }


    /**
     * Each constant pairs the Java class of a value with the value to use when it is absent.
     * Integer entries default to 0 and Boolean entries to false, ommStbState defaults to Unknown
     * and ommStbAddr to "-". Entries whose default is null have no substitute value.
     */
    public enum OpenRespAttribType
    { 
        protocolVersion    (Integer.class,                    0),
        ommVersion         (String.class,                    null),
        ommAxiSpecVersion  (String.class,                    null),
        axiClients         (Integer.class,                    0),
        permission         (PermissionType.class,            null),
        ommStbState        (OmmStbStateType.class,            OmmStbStateType.Unknown),
        ommStbAddr         (String.class,                    "-"),
        ommStream          (String.class,                    null),
        ommPlatform        (String.class,                    null),
        uptime             (Integer.class,                    0),
        EULAConfirm        (Boolean.class,                    false),
        accountState       (AccountState.class,              null),

        // misc
        publicKey          (CommonDataHandler.PublicKeyClass.class, null),
        minPPSwVersion1    (String.class,                    null),
        minPPSwVersion2    (String.class,                    null),

        // features
        haveAutoDB         (Boolean.class,                    false),
        haveLDAP           (Boolean.class,                    false),
        haveLDAPSimple     (Boolean.class,                    false),
        haveXMLCorpDir     (Boolean.class,                    false),
        haveDECTRegDomain  (Boolean.class,                    false),
        haveDigitTreatment (Boolean.class,                    false),
        haveDigitTreatmentSimple(Boolean.class,               false),
        haveExternalUserData(Boolean.class,                   false),
        haveFACs           (Boolean.class,                    false),
        haveEnrolmentPBX   (Boolean.class,                    false),
        haveEnrolmentRFP   (Boolean.class,                    false),
        haveEnrolmentPP    (Boolean.class,                    false),
        haveIMA            (Boolean.class,                    false),
        haveLicensing      (Boolean.class,                    false),
        haveLicensingCodec (Boolean.class,                    false),
        havePagingAreas    (Boolean.class,                    false),
        haveRTPPortBaseCnf (Boolean.class,                    false),
        haveSIP            (Boolean.class,                    false),
        haveSIPStimulus    (Boolean.class,                    false),
        haveSNMP           (Boolean.class,                    false),
        haveSOSNumberPP    (Boolean.class,                    false),
        haveTZones         (Boolean.class,                    false),
        haveUnboundDevices (Boolean.class,                    false),
        haveVLAN           (Boolean.class,                    false),
        haveWLAN           (Boolean.class,                    false),
        haveLocating       (Boolean.class,                    false),
        haveHCM            (Boolean.class,                    false),
        havePPFirmwareUpdate(Boolean.class,                   false),
        haveIPParamCnf     (Boolean.class,                    false),
        haveXML            (Boolean.class,                    false),
        haveXMLDynamic     (Boolean.class,                    false),
        haveVoiceboxNumber (Boolean.class,                    false),
        haveUMO            (Boolean.class,                    false),
        haveBluetooth      (Boolean.class,                    false),
        haveConference     (Boolean.class,                    false),
        havePBXAddressCnf  (Boolean.class,                    false),
        haveRFPMCnf        (Boolean.class,                    false),
        haveProtFTP        (Boolean.class,                    false),
        haveProtFTPS       (Boolean.class,                    false),
        haveProtHTTP       (Boolean.class,                    false),
        haveProtHTTPS      (Boolean.class,                    false),
        haveProtSCP        (Boolean.class,                    false),
        haveProtSFTP       (Boolean.class,                    false),
        haveProtTFTP       (Boolean.class,                    false),
        haveVideo          (Boolean.class,                    false),
        haveSemiAttendedTransfer(Boolean.class,               false),
        haveSRTP           (Boolean.class,                    false),
        haveOMP            (Boolean.class,                    false),
        haveDECTPpSettings (Boolean.class,                    false),
        haveSpecialBranding(Boolean.class,                    false),
        haveNTP            (Boolean.class,                    false),
        haveOmmLogForward  (Boolean.class,                    false),
        havePARKFile       (Boolean.class,                    false),
        haveRFPOMM         (Boolean.class,                    false),
        haveSoftwareImageURL(Boolean.class,                   false),
        haveSARI           (Boolean.class,                    false),
        haveUserDeviceSync (Boolean.class,                    false),
        haveAdditionalSettings(Boolean.class,                 false),
        haveConfigPython   (Boolean.class,                    false);

        /**
         * The default is stored as Object, so nothing here checks that defValue is an instance of
         * type. The pairs as written agree with each other, for example haveSIP pairs
         * Boolean.class with false.
         */
        private OpenRespAttribType(Class<?> type, Object defValue)
        {
            this.type = type;
            this.defValue = defValue;
        }
        /**
         * Public and not final, so any code can change a constant's type or default, and every
         * later reader sees the change.
         */
        public Class<?> type;
        public Object defValue;
    }


    public enum LimitsType
    {
        axiClients,
        codec,
        ldapServer,
        licLatency,
        ppnNum,
        records,
        rfpNum,
        site,
        ssidWlan,
        ssidWlanKey,
        ppProfileNum,
        certificatNum,
        trigger,
        urlLen,
        userId,
        dnsServer,
        ntpServer,
        wlanClients,
        wlanMacFilter,
        xmlBuiltInAppl,
        bluetoothBeacons,
        bluetoothNeighbours,
        bluetoothRssiValues,
        conferenceRooms,
        xmlDynAppl,
        xmlCorpDirAppl,
        limitRTT1,
        limitRTT2,
        limitRTT3,
        limitRTT4
    }


    public enum ppTransEvent
    {
        None,
        LinkEstablish,
        ConnHandover,
        Establish,
        Release,
        PagingStarted,
        ReleaseFromPP,
        PPSetupRejected,
        PPNotFound,
        LocReg,
        Detach,
        CcEstablish,
        CcRelease,
        CcPagingStarted,
        CcReleaseFromPP,
        CcSetupRejected,
        CcPPNotFound,
        SsEstablish,
        SsRelease,
        SsFac,
        ComsEstablish,
        ComsRelease,
        Cc,
        Ss,
        Coms
    }


    /**
     * The chosen constant's name becomes an attribute name on the subscription's e element in
     * sendEventSubscription. For example, rfpId with the value "5" is written as rfpId="5".
     */
    public enum EventFilterItems
    {
        ppn,
        uid,
        rfpId,
        omm,
        trigger,
        scheme
    }


    /**
     * sendEventSubscription writes name() as the eventType attribute value, so each constant's
     * spelling is what gets sent. For example, PPState becomes eventType="PPState".
     */
    public enum EventType
    {
        SystemCnf,
        SystemState,
        AutoDBCnf,
        DECTSubscriptionMode,
        EventLog,
        PPDevCnf,
        PPUserCnf,
        PPState,
        PPBtState,
        PPCallState,
        PPCallStateRinging,
        PPCallStateCalling,
        PPCallStatePaging,
        PPCallStateConnected,
        PPCallStateIdle,
        PPCallStateNone,
        PPDevState,
        PPDevStateOnHook,
        PPDevStateSilentCharging,
        PPDevStateBatteryLevel,
        PPDevStateSwVersion,
        PPSipState,
        PPSipStateRegEvent,
        PPSipStateEndEvent,
        PPSipStateNotifyEvent,
        PPSipStateRegistered,
        PPSipStateServerType,
        PPSipStateServerAddr,
        PPSipStateServerPort,
        PPTransaction,
        PPTransactionLinkEstablish,
        PPTransactionRelease,
        PPTransactionEstablish,
        PPTransactionPPNotFound,
        PPTransactionPagingStarted,
        PPTransactionReleaseFromPP,
        PPTransactionPPSetupRejected,
        PPTransactionComsRelease,
        PPTransactionComsEstablish,
        PPTransactionSsFac,
        PPTransactionSsRelease,
        PPTransactionSsEstablish,
        PPTransactionConnHandover,
        PPTransactionLocReg,
        PPTransactionDetach,
        RFPCnf,
        RFPState,
        RFPDetails,
        RFPConnectAttempt,
        SiteCnf,
        MessageQueueEmpty,
        MessageProgress,
        MessageConfirmation,
        MessageSend,
        AlarmTriggerCnf,
        AlarmTrigger,
        AlarmCallProgress,
        Locating,
        LocatingBluetooth,
        PositionTrack,
        DigitTreatmentCnf,
        WLANProfileCnf,
        ACLCnf,
        WLANClient,
        RFPSync,
        FACCnf,
        AccountCnf,
        PPFirmwareUpdateCnf,
        
        PPFirmwareUpdateOverview,
        PPFirmwareUpdateState,
        PPFirmwareState,

        BluetoothCnf,
        BluetoothBeaconSumCnf,
        BluetoothBeaconSumState,
        ConferenceCnf,
        Conference,
        VideoDev,
        VideoDevSumCnf,
        VideoDevSumState,
        AccountSummary,
        PPDevSummary,
        PPUserSummary,
        RFPSummary,
        SiteSummary,
        RFPMsQuality,
        RFPIpQuality,
        RFPSyncQuality,
        ParkServerResult,

        MOMOMMCnf,
        PPHCM,
        Roaming
    }


    /**
     * Written through name() as the cmd attribute. sendSetEventSubscription passes On and
     * sendResetEventSubscription passes Off.
     */
    public enum CmdType
    {
        On,
        Off
    }


    public enum NetParamType
    {
        voiceToS,
        sigToS,
        ttl,
        voiceEthPrio,
        sigEthPrio
    }


    /**
     * Maps between constants and short texts. Unlike the null-returning lookups in many other
     * enums here, getValFromTxt falls back to NUMBER for any text that matches nothing.
     */
    public enum PPLoginVariantType
    {
        NUMBER("number"),
        ID    ("id");

        private PPLoginVariantType(String txt )
        {
            this.txt = txt;
        }

        public void setTxt(String txt)
        {
            this.txt = txt;
        }

        /**
         * Case-sensitive match on the current txt values. "id" gives ID, while "ID" or "x" falls
         * through to NUMBER, and a null txt throws NullPointerException.
         */
        public static PPLoginVariantType getValFromTxt(String txt)
        {
            for (PPLoginVariantType t:EnumSet.allOf(PPLoginVariantType.class))
            {
                if (txt.equals(t.txt))
                {
                    return t;
                }
            }
            return NUMBER;
        }

        /**
         * Public and also settable through setTxt. A changed text changes what getValFromTxt
         * accepts for that constant.
         */
        public String txt;
    }


    /**
     * Pairs each constant with a display string that setStrTranslated can replace.
     * getValFromStrTranslated compares against the current string, so "US (FCC/IC)" finds US only
     * until that text is changed.
     */
    public enum DECTRegDomainType
    {
        None("None"),
        EMEA("EMEA"),
        US("US (FCC/IC)"),
        Brazil("Brazil (Anatel)"),
        Taiwan("Taiwan"),
        Radio1910_1927MHz250mW("Radio 1910-1927MHz 250mW");

        private DECTRegDomainType( String val )
        {
            this.val = val;
        }

        public void setStrTranslated(String txt)
        {
            this.val = txt;
        }

        public String getStrTranslated()
        {
            return this.val;
        }

        /**
         * Returns the first constant whose current val equals the argument, or null when none
         * does. A null argument throws NullPointerException.
         */
        public static DECTRegDomainType getValFromStrTranslated(String strTranslated)
        {
            for (DECTRegDomainType t:EnumSet.allOf(DECTRegDomainType.class))
            {
                if (strTranslated.equals(t.val))
                {
                    return t;
                }
            }
            return null;
        }

        public String val;
    }


    /**
     * Each constant carries two keys: a two-digit code in axi and a display text. The two static
     * lookups use different keys. getInvalidDomainFromAxi compares with axi, and isInvalidDomain
     * compares with the constant name.
     */
    public enum WlanRegDomainInvalidType
    {
        None("00",    "None"),
        US_FCC("10",  "USA FCC"),
        Canada_IC("20", "Canada IC"),
        Europe_ETSI("30", "Europe ETSI"),
        Spain("31",   "Spain"),
        France("32",  "France"),
        Japan_MKK("40","Japan MKK"),
        Japan_MKK1("41","Japan MKK1");

        /**
         * Exact match on the axi code. "31" gives Spain, while "3" or "Spain" gives null.
         */
        public static WlanRegDomainInvalidType getInvalidDomainFromAxi(String axiTxt)
        {
            for (WlanRegDomainInvalidType t:EnumSet.allOf(WlanRegDomainInvalidType.class))
            {
                if (axiTxt.equals(t.axi))
                {
                    return t;
                }
            }
            return null;
        }

        /**
         * Compares with name(), not with axi or the display text. "Spain" and "Europe_ETSI" give
         * true, while "31" or "Europe ETSI" give false.
         */
        public static boolean isInvalidDomain(String axiTxt)
        {
            for (WlanRegDomainInvalidType t:EnumSet.allOf(WlanRegDomainInvalidType.class))
            {
                if (axiTxt.equals(t.name()))
                {
                    return true;
                }
            }
            return false;
        }

        private WlanRegDomainInvalidType(String axi, String strTranslated)
        {
            this.axi = axi;
            this.strTranslated = strTranslated;
        }

        public void setStrTranslated(String strTranslated)
        {
            this.strTranslated = strTranslated;
        }

        public String getStrTranslated()
        {
            return strTranslated;
        }

        private String strTranslated;
        public String axi;
    }


    /**
     * val is the codec text found in messages. guival, once set through setGuiText, replaces it
     * only in toString. getCodecFromOMIMsg always compares with val, so display text never affects
     * parsing.
     */
    public enum CodecType
    {
        None("None"),
        G_722("G.722"),
        G_711_ULAW("G.711-u-law"),
        G_711_ALAW("G.711-A-law"),
        G_729_A("G.729-A");
        
        private CodecType(String val)
        {
            this.val = val;
        }
        
        /**
         * Exact match on val in declaration order. "G.711-A-law" gives G_711_ALAW, and an unknown
         * text such as "G.711" gives None rather than null. A null str throws
         * NullPointerException.
         */
        public static CodecType getCodecFromOMIMsg(String str)
        {
            for (CodecType c:EnumSet.allOf(CodecType.class))
            {
                if (str.equals(c.val))
                {
                    return c;
                }
            }
            return None;
        }

        public void setGuiText(String guiText)
        {
            guival = guiText;
        }

        /**
         * Returns guival when it is set and val otherwise. Once setGuiText has run, toString no
         * longer gives the message text, which stays available in val.
         */
        public String toString()
        {
            if (guival != null)
            {
                return guival;
            }
            return val;
        }
        
        public  String val;

        public String guival = null;
    }


    /**
     * Java identifiers cannot start with a digit, so the constants have a leading underscore.
     * getStrVal gives the digits alone; for example, _20ms gives "20".
     */
    public enum RTPPacketTimeEnum
    {
        _10ms("10"),
        _20ms("20"),
        _30ms("30");

        RTPPacketTimeEnum(String strVal)
        {
            this.strVal = strVal;
        }
        public String getStrVal()
        {
            return strVal;
        }

        private String strVal;
    }


    public enum DTMFMethodType
    {
        RFC2833,
        INFO,
        Both
    }


    public enum BasicSIPType
    {
        transportProt,
        proxyServer,
        proxyPort,
        outboundProxyServer,
        outboundProxyPort,
        regServer,
        regPort,
        regPeriod,
        sipRegisterCheckNum,
        gruu
    }


    public enum AdvancedSIPType
    {
        mwiSubscription,
        userAgentInfo,
        userAgentCompatibility,
        xRalvinixId,
        dialTerminator,
        regTimeoutRetryTimer,
        regFailedRetryTimer,
        transactionTimer,
        blacklistTimeout,
        callerDetermination,
        multipleRing,
        semiAttendedTransferMode,
        referToWithReplaces,
        callRejectStateCodeUsr,
        callRejectStateCodeDev,
        sessionTimer,
        incomingCallTimeout,
        contactMatching
    }

    
    /**
     * toString returns guiName, which starts as the constant's own name and can be replaced
     * through setGuiString. There is no reverse lookup from display text to constant.
     */
    public enum SIPContactMatchingType
    {
        Uri,
        IpOnly,
        UsernameOnly,
        IpAndUsername;

        /**
         * Unlike the setGuiValue methods elsewhere in this file, this method has no null check, so
         * setGuiString(null) makes toString return null.
         */
        public void setGuiString(String str)
        {
            guiName = str;
        }

        public String toString()
        {
            return guiName;
        }

        /**
         * The field initializer runs while each constant is constructed, after the Enum superclass
         * constructor has stored the name. name() is therefore already available and gives, for
         * example, "IpOnly".
         */
        private String guiName = name();
    }


    public enum BackupSIPType
    {
        failoverActive,
        failoverTime,
        secondaryProxyServer,
        secondaryProxyPort,
        secondaryRegServer,
        secondaryRegPort,
        secondaryOutboundProxyServer,
        secondaryOutboundProxyPort,
        tertiaryProxyServer,
        tertiaryProxyPort,
        tertiaryRegServer,
        tertiaryRegPort,
        tertiaryOutboundProxyServer,
        tertiaryOutboundProxyPort
    }


    public enum SecureSIPType
    {
        keepAliveTimeoutEnable,
        timeout,
        sendSipsOverTLS,
        authenticationTLS,
        commonNameValidationTLS
    }


    public enum SecureSIPCertificateType
    {
        nTrustedCertificates,
        nLocalCertificates,
        nPrivateKeys,
        trustedCertificates,
        localCertificates,
        privateKeys,
        privateKeyPassword
    }


    /**
     * str is the display form. getEnumFromString maps it back and falls back to PAssertIdentity
     * for anything it does not recognise, including text with different case or spacing.
     */
    public enum CallerDeterminationType
    {
        PAssertIdentity("P-Assert-Identity"),
        fromTo("From/To");

        public String str;

        private CallerDeterminationType(String str)
        {
            this.str = str;
        }

        /**
         * A null argument throws NullPointerException when its str field is read.
         */
        public static String getStringFromEnum(CallerDeterminationType _enum)
        {
            return _enum.str;
        }

        /**
         * "From/To" gives fromTo, and any other text, such as "from/to", gives PAssertIdentity. A
         * null str throws NullPointerException.
         */
        public static CallerDeterminationType getEnumFromString( String str )
        {
            for ( CallerDeterminationType c:EnumSet.allOf(CallerDeterminationType.class) )
            {
                if ( str.equals( c.str ))
                {
                    return c;
                }
            }
            return PAssertIdentity;
        }

    }


    public enum SemiAttendedTransferModeType
    {
        Blind,
        Attended
    }


    /**
     * toString returns guiValue, so string conversion shows, for example, "UDP/TCP" for UDPandTCP.
     * guiValueToEnum turns that exact text back into the constant.
     */
    public enum SIPSecureTransportProtocolType
    {
        UDP         ("UDP"),
        TCP         ("TCP"),
        UDPandTCP   ("UDP/TCP"),
        TLS         ("TLS"),
        PersistentTLS("Persistent TLS");

        private SIPSecureTransportProtocolType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String guiValue;

        public String toString()
        {
            return guiValue;
        }
        /**
         * Exact match on guiValue, returning null when nothing matches. "Persistent TLS" gives
         * PersistentTLS, while "PersistentTLS" gives null.
         */
        public static SIPSecureTransportProtocolType guiValueToEnum(String guiValue)
        {
            for(SIPSecureTransportProtocolType c:EnumSet.allOf(SIPSecureTransportProtocolType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
    }


    /**
     * Display texts can be replaced through setTranslatedString, and getValFromTxt matches the
     * current text.
     */
    public enum PEMCertificateListType
    {
        trustedCertificates ("Trusted certificate(s)"),
        localCertificates   ("Local certificate(s)"),
        privateKey          ("Private key");

        private PEMCertificateListType(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public void setTranslatedString(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public String getTranslatedString()
        {
            return this.translatedString;
        }

        /**
         * "Private key" gives privateKey before any replacement. Unknown text gives null, and null
         * throws NullPointerException.
         */
        public static PEMCertificateListType getValFromTxt(String txt)
        {
            for (PEMCertificateListType t:EnumSet.allOf(PEMCertificateListType.class))
            {
                if (txt.equals(t.translatedString))
                {
                    return t;
                }
            }
            return null;
        }

        private String translatedString;
    }


    public enum DbTransferStateSelectType
    {
        manualBackup,
        manualRestore,
        automaticBackup
    }


    public enum DbTransferStateType
    {
        idle,
        running,
        finished,
        identical,
        internal_error,
        invalid_file,
        invalid_param,
        unknown;
    }


    public enum URLType
    {
        enable,
        protocol,
        host,
        path,
        username,
        password,
        port,
        sslMethod,
        useCommonCerts,
        privateKeyPassword,
        validateCerts,
        validateExpires,
        validateHostName,
        importCerts,
        allowNonConfTrustCerts,
        nTrustedCertificates,
        nLocalCertificates,
        nPrivateKeys,
        trustedCertificates,
        localCertificates,
        privateKeys
    }


    /**
     * Each constant has three flags: valid, whether an SSL method can be chosen, and whether a
     * user and password can be given. Every constant starts with valid set to false, so
     * getValidProtTypes returns an empty array until setValid(true) has run on at least one
     * constant.
     */
    public enum ProtType
    {
        None(false, false, false),
        FTP(false, false, true),
        TFTP(false, false, false),
        FTPS(false, true, true),
        HTTP(false, false, true),
        HTTPS(false, true, true),
        SFTP(false, true, true),
        SCP(false, true, true),
        FILE(false, false, false);

        /**
         * valid is a boxed Boolean, while the other two arguments are primitives that autoboxing
         * stores into Boolean fields.
         */
        private ProtType(Boolean valid, boolean sslSelectionPossible, boolean userAndPasswordPossible)
        {
            this.valid = valid;
            this.SSLSelectionPossible = sslSelectionPossible;
            this.userAndPasswordPossible = userAndPasswordPossible;
        }

        /**
         * Changes the shared constant for every caller. Passing null makes the later t.valid
         * checks in getValidProtTypeNumber and getValidProtTypes throw NullPointerException when
         * they unbox it.
         */
        public void setValid(Boolean valid)
        {
            this.valid = valid;
        }

        public Boolean isValid()
        {
            return valid;
        }

        /**
         * Counts the constants whose valid flag is true. Both this method and getValidProtTypes
         * walk EnumSet.allOf, which iterates in declaration order.
         */
        public static int getValidProtTypeNumber()
        {
            int cnt = 0;
            for (ProtType t:EnumSet.allOf(ProtType.class))
            {
                if (t.valid)
                {
                    cnt++;
                }
            }
            return cnt;
        }

        /**
         * Sizes the array with getValidProtTypeNumber, then fills it in declaration order. For
         * example, after setValid(true) on HTTPS and then FTP, the result is {FTP, HTTPS}, because
         * FTP is declared first.
         */
        public static ProtType[] getValidProtTypes()
        {
            int cnt = getValidProtTypeNumber();
            ProtType[] types = new ProtType[cnt];
            int idx = 0;
            for (ProtType t:EnumSet.allOf(ProtType.class))
            {
                if (t.valid)
                {
                    types[idx++] = t;
                }
            }
            return types;
        }

        private Boolean valid;
        /**
         * Public and mutable, unlike valid, which is private behind setValid and isValid.
         */
        public Boolean SSLSelectionPossible;
        public Boolean userAndPasswordPossible;
    }


    /**
     * Each constant has a display text and a protocol text that differ only in spacing, such as
     * "TLS 1.2" and "TLS1.2". toString uses the display text.
     */
    public enum SslMethodType
    {
        TLS_1_0     ("TLS 1.0",     "TLS1.0"),
        TLS_1_1     ("TLS 1.1",     "TLS1.1"),
        TLS_1_2     ("TLS 1.2",     "TLS1.2"),
        AUTO        ("Auto",        "Auto");

        private SslMethodType(String guiValue, String protocolValue)
        {
            this.guiValue = guiValue;
            this.protocolValue = protocolValue;
        }

        public String guiValue;
        public String protocolValue;

        public String toString()
        {
            return guiValue;
        }
        /**
         * Matches display text only. "TLS 1.2" gives TLS_1_2, and "TLS1.2" gives null.
         */
        public static SslMethodType guiValueToEnum(String guiValue)
        {
            for(SslMethodType c:EnumSet.allOf(SslMethodType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
        /**
         * Matches protocol text only. "TLS1.2" gives TLS_1_2, and "TLS 1.2" gives null. AUTO reads
         * "Auto" in both forms.
         */
        public static SslMethodType protocolValueToEnum(String protocolValue)
        {
            for(SslMethodType c:EnumSet.allOf(SslMethodType.class))
            {
                if (protocolValue.equals(c.protocolValue))
                {
                    return c;
                }
            }
            return null;
        }
    }


    /**
     * Describes each device field by its value class, its DataClass, an int param and a short
     * label returned by getText. Only ac and uak have a non-zero param, 8 and 32 respectively;
     * every other entry passes 0.
     */
    public enum PPDevType
    {
        ppn(Integer.class,          DataClass.ClassReadOnly,        0,  "pp number"),
        timeStamp(String.class,     DataClass.ClassReadOnly,        0,  "time stamp"),
        relType(PPRelTypeType.class,DataClass.ClassReadWrite,       0,  "rel type (dev)"),
        uid(Integer.class,          DataClass.ClassReadOnly,        0,  "related uid"),
        ipei(String.class,          DataClass.ClassReadWrite,       0,  "ipei"),
        ac(String.class,            DataClass.ClassReadWrite,       8,  "ac"),
        /**
         * The only ClassResetOnly entry in this enum, so isClassReadOnly reports false for it.
         */
        s(DECTSubscriptionStateType.class, DataClass.ClassResetOnly,0,  "subscribed"),
        uak(String.class,           DataClass.ClassReadOnly,        32, "uak"),
        encrypt(Boolean.class,      DataClass.ClassReadWrite,       0,  "encryption"),
        capMessaging(Boolean.class, DataClass.ClassReadOnly,        0,  "cap messaging"),
        capMessagingForInternalUse(Boolean.class, DataClass.ClassReadOnly, 0,  "cap mes int use"),
        capEnhLocating(Boolean.class, DataClass.ClassReadOnly,      0,  "cap enh locating"),
        capBluetooth(Boolean.class, DataClass.ClassReadOnly,        0,  "cap bluetooth"),
        hwType(String.class,        DataClass.ClassReadOnly,        0,  "hw type"),
        ethAddr(String.class,       DataClass.ClassReadOnly,        0,  "bt eth addr"),
        ppProfileCapability(Boolean.class, DataClass.ClassReadOnly, 0,  "profile cap"),
        ppDefaultProfileLoaded(Boolean.class, DataClass.ClassReadOnly, 0,  "def prof loaded"),
        subscribeToPARIOnly(Boolean.class,DataClass.ClassReadWrite, 0, "subscr. pari only"),
        ommId(String.class,          DataClass.ClassReadOnly,       0,  "omm id"),
        ommIdAck(String.class,       DataClass.ClassReadOnly,       0,  "omm id ack"),
        roaming(PPDevRoamingStateType.class, DataClass.ClassReadOnly, 0, "roaming state"),
        autoCreate(Boolean.class, DataClass.ClassReadOnly,          0,  "auto create"),
        modicType(String.class, DataClass.ClassReadOnly,            0,  "modic type"),
        locationData(String.class, DataClass.ClassReadOnly,         0,  "location data"),
        dectIeFixedId(String.class, DataClass.ClassReadOnly,        0,  "dect ie fixed id"),
        subscriptionId(String.class, DataClass.ClassReadOnly,       0,  "subscription id"),
        fwUpdState(PPFirmwareUpdateStatusStateType.class, DataClass.ClassReadOnly, 0, "fw upd state"), 
        fwUpdCause(PPFirmwareUpdateStatusCauseType.class, DataClass.ClassReadOnly, 0, "fw upd cause"), 
        fwUpdBytes(Integer.class, DataClass.ClassReadOnly,          0,  "fw upd bytes"),
        fwVersion(String.class, DataClass.ClassReadOnly,            0,  "fw version"),

        // state
        sipEvent(PPUserSipEventType.class, DataClass.ClassReadOnly, 0, "st sip event"),
        onHook(Boolean.class, DataClass.ClassReadOnly,              0,  "st on hook"),
        silentCharging(Boolean.class, DataClass.ClassReadOnly,      0,  "st silent charging"),
        callState(PPUserCallStateType.class, DataClass.ClassReadOnly, 0,"st call state"),
        registered(Boolean.class, DataClass.ClassReadOnly,          0,  "st registered"),
        batteryLevel(Integer.class, DataClass.ClassReadOnly,        0,  "st battery level"),
        bluetooth(Boolean.class, DataClass.ClassReadOnly,           0,  "st bluetooth"),
        swVersion(String.class, DataClass.ClassReadOnly,            0,  "st sw version"),
        regServerType(RegServerTypeType.class, DataClass.ClassReadOnly, 0,  "st reg srv type"),
        regServerAddr(String.class, DataClass.ClassReadOnly,        0,  "st reg srv addr"),
        regServerPort(Integer.class, DataClass.ClassReadOnly,       0,  "st reg srv port");

        private PPDevType(Class<?> type, DataClass cl, int param, String text)
        {
            this.type = type;
            this.cl = cl;
            this.param = param;
            this.text = text;
        }

        protected String getText()
        {
            return text;
        }

        /**
         * True only for ClassReadOnly. Both ClassReadWrite and ClassResetOnly give false.
         */
        protected boolean isClassReadOnly()
        {
            if (cl == DataClass.ClassReadOnly)
            {
                return true;
            }
            return false;
        }

        /**
         * All four descriptor fields are public and mutable, although getText also exists as an
         * accessor for text.
         */
        public Class<?> type;
        public DataClass cl;
        public int param;

        public String text;
    }


    /**
     * Every constant starts with a null guiValue. toString falls back to name() until setGuiValue
     * supplies a text, but guiValueToEnum matches guiValue only. So before any setGuiValue call,
     * guiValueToEnum("Off") returns null even though toString prints "Off".
     */
    public enum PPMonitoringModeType
    {
        Off(null),
        Passive(null),
        Active(null);

        private PPMonitoringModeType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        /**
         * Ignores null, so once a text is set it can be changed but never cleared back to the
         * name.
         */
        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }

        /**
         * Linear search on guiValue in declaration order, returning null on a miss. A null
         * argument throws NullPointerException.
         */
        public static PPMonitoringModeType guiValueToEnum(String guiValue)
        {
            for(PPMonitoringModeType c:EnumSet.allOf(PPMonitoringModeType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }

        private String guiValue;
    }


    /**
     * Uses the same display fallback as the other null-initialised enums, but has no reverse
     * lookup. guiValue is public here, so it can also be set to null directly, outside
     * setGuiValue's check.
     */
    public enum PPRelTypeType
    {
        Unbound(null),
        Dynamic(null),
        Fixed(null);

        private PPRelTypeType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }

        public String guiValue;
    }


    /**
     * Value type of PPDevType.s, the single reset-only device field.
     */
    public enum DECTSubscriptionStateType
    {
        No,
        Unconfirmed,
        Yes
    }


    public enum DECTSubscriptionModeType
    {
        Wildcard,
        Configured,
        Off
    }


    /**
     * Follows the same guiValue rules as PPMonitoringModeType, so guiValueToEnum returns null
     * until texts have been set.
     */
    public enum PPDevRoamingStateType
    {
        RoamingIdle(null),
        RoamingInit(null),
        RoamingAck(null),
        RoamingComplete(null);

        private PPDevRoamingStateType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }

        public static PPDevRoamingStateType guiValueToEnum(String guiValue)
        {
            for(PPDevRoamingStateType c:EnumSet.allOf(PPDevRoamingStateType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }

        private String guiValue;
    }


    public enum PPUserSummaryType
    {
        nRecords,
        uidFirst,
        nSipRegistration,
        nLocatable,
        nBtLocatable,
        nMsgSend,
        usersActiveMonitored,
        usersPassiveMonitored,
        usersWarned,
        usersUnavailable,
        usersEscalated
    }


    public enum PPDevSummaryType
    {
        nRecords,
        ppnFirst,
        subscribedDevs
    }


    public enum SiteSummaryType
    {
        nRecords,
        idFirst,
        rfpSiteNum,
        g722SiteNum,
        dectSecuritySiteNum,
        videoStreamingSiteNum,
        srtpSiteNum
    }


    public enum PPUserSipEventType
    {
        sipRegistrationEvent,
        sipRegistrationEndEvent,
        sipNotifyEvent
    }


    public enum PPUserCallStateType
    {
        ringing,
        calling,
        paging,
        connected,
        idle,
        none
    }


    public enum BluetoothSummaryType
    {
        nRecords,
        idFirst,
        checkpointNum,
        stateUnpluggedNum,
        statePluggedNum,
        stateFailedNum
    }


    public enum VideoDevSummaryType
    {
        nRecords,
        idFirst,
        enabledNum,
        stateUnpluggedNum,
        stateInactiveNum,
        stateActiveNum,
        stateFailedNum
    }


    /**
     * Value type of PPDevType.regServerType, with the same null-initialised guiValue behaviour and
     * null-returning lookup.
     */
    public enum RegServerTypeType
    {
        None(null),
        Primary(null),
        Secondary(null),
        Tertiary(null);

        private RegServerTypeType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }
        public static RegServerTypeType guiValueToEnum(String guiValue)
        {
            for(RegServerTypeType c:EnumSet.allOf(RegServerTypeType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
        private String guiValue;
    }


    public enum UserMonitoringType
    {
        startupDelay,
        escalationDelay,
        activityTimeout1,
        activityTimeout2,
        batteryThresholdValue,
        locatingEscalation
    }


    public enum PPFirmwareUpdateOverviewStateType
    {
            startup,
            disabled,
            running,
            error
    }


    public enum PPFirmwareUpdateOverviewType
    {
            state,
            status,
            known,
            ready,
            pending,
            active,
            barred,
            errored,
            notReachable,
            detached,
            version
    }


    public enum PPFirmwareUpdateStatusType
    {
            ppn,
            state,
            cause,
            bytes,
            version
    }


    /**
     * Value type of PPDevType.fwUpdState.
     */
    public enum PPFirmwareUpdateStatusStateType
    {
            ready,
            pending,
            active,
            barred,
            error,
            notReachable,
            detached,
            unknown
    }


    /**
     * Value type of PPDevType.fwUpdCause.
     */
    public enum PPFirmwareUpdateStatusCauseType
    {
            none,
            busy,
            battery,
            barred,
            noMaster,
            crc,
            noMem,
            flash,
            system,
            version,
            file,
            container
    }


    public enum BTRfpSensTypeType
    {
        checkpoint,
        low,
        medium,
        high
    }


    public enum BTPpSensTypeType
    {
        low,
        medium,
        high
    }


    public enum LastPPActionType
    {
        ppn,
        trType,
        rfpId,
        relTime
    }


    public enum ActivePpType
    {
        ppn,
        trType,
        rfpId
    }


    /**
     * Describes each user field the same way PPDevType describes device fields. Here param is 0
     * for every entry, and text is protected rather than public.
     */
    public enum PPUserType
    {
        uid                (Integer.class,    DataClass.ClassReadOnly,  0,  "uid"),
        timeStamp          (String.class,     DataClass.ClassReadOnly,  0,  "time stamp"),
        relType            (PPRelTypeType.class,DataClass.ClassReadWrite,0, "rel type (user)"),
        name               (String.class,     DataClass.ClassReadWrite,  0, "name"),
        ppn                (Integer.class,    DataClass.ClassReadOnly,  0,  "related ppn"),
        ppnOld             (Integer.class,    DataClass.ClassReadOnly,  0,  "related ppn old"),
        num                (String.class,     DataClass.ClassReadWrite, 0,  "number"),
        addId              (String.class,     DataClass.ClassReadWrite, 0,  "additional id"),
        sipAuthId          (String.class,     DataClass.ClassReadWrite, 0,  "sip auth id"),
        sipPw              (String.class,     DataClass.ClassReadWrite, 0,  "sip Password"),
        sipRegisterCheck   (Boolean.class,    DataClass.ClassReadWrite, 0,  "sip reg check"),
        sosNum             (String.class,     DataClass.ClassReadWrite, 0,  "sos number"),
        manDownNum         (String.class,     DataClass.ClassReadWrite, 0,  "man down number"),
        voiceboxNum        (String.class,     DataClass.ClassReadWrite, 0,  "voicebox number"),
        pin                (String.class,     DataClass.ClassReadWrite, 0,  "pin"),
        forwardState       (CallForwardStateType.class, DataClass.ClassReadWrite, 0, "forward state"),
        forwardTime        (Integer.class,    DataClass.ClassReadWrite, 0,  "forward time"),
        forwardDest        (String.class,     DataClass.ClassReadWrite, 0,  "forward dest"),
        lang               (PPUserLanguageType.class, DataClass.ClassReadWrite, 0, "language"),
        holdRingBackTime   (Integer.class,DataClass.ClassReadWrite, 0, "hold ring back time"),
        callWaitingDisabled(Boolean.class,    DataClass.ClassReadWrite, 0,  "call wait disabled"),
        external           (Boolean.class,    DataClass.ClassReadWrite, 0,  "external"),
        hierarchy1         (String.class,     DataClass.ClassReadWrite, 0,  "hierarchy1"),
        hierarchy2         (String.class,     DataClass.ClassReadWrite, 0,  "hierarchy2"),
        trackingActive     (Boolean.class,    DataClass.ClassReadWrite, 0,  "tracking active"),
        locatable          (Boolean.class,    DataClass.ClassReadWrite, 0,  "locatable"),
        BTlocatable        (Boolean.class,    DataClass.ClassReadWrite, 0,  "bluetooth loc"),
        locRight           (Boolean.class,    DataClass.ClassReadWrite, 0,  "loc right"),
        msgRight           (Boolean.class,    DataClass.ClassReadWrite, 0,  "msg right"),
        sendVcardRight     (Boolean.class,    DataClass.ClassReadWrite, 0,  "send vcard right"),
        recvVcardRight     (Boolean.class,    DataClass.ClassReadWrite, 0,  "recv vcard right"),
        allowVideoStream   (Boolean.class,    DataClass.ClassReadWrite, 0,  "allow video stream"),
        keepLocalPB        (Boolean.class,    DataClass.ClassReadWrite, 0,  "keep loc phonebook"),
        monitoringMode     (PPMonitoringModeType.class, DataClass.ClassReadWrite, 0, "monitoring"),
        vip                (Boolean.class,    DataClass.ClassReadWrite, 0,  "vip"),
        conferenceServerType(ConferenceServerPPUserTypeType.class, DataClass.ClassReadWrite, 0, "conf srv type"),
        conferenceServerURI(String.class,     DataClass.ClassReadWrite, 0, "conf srv uri"),

        BTsensitivity      (BTSensitivityType.class, DataClass.ClassReadWrite, 0, "bluetooth sens"),
        credentialPw	   (String.class,     DataClass.ClassReadOnly,  0, "cred pw"),
        configurationDataLoaded(Boolean.class, DataClass.ClassReadOnly,  0, "conf data loaded"),
        ppData             (String.class,     DataClass.ClassReadWrite, 0, "conf data"),
        ppProfileId        (Integer.class,    DataClass.ClassReadWrite, 0, "profile id"),
        fixedSipPort       (Integer.class,    DataClass.ClassReadWrite, 0, "fixed sip port"),
        calculatedSipPort  (Integer.class,    DataClass.ClassReadOnly,  0, "calc. sip port"),
        autoAnswer         (GlobalOnOffType.class, DataClass.ClassReadWrite, 0, "auto answer"),
        microphoneMute     (GlobalOnOffType.class, DataClass.ClassReadWrite, 0, "microph. mute"),
        warningTone        (GlobalOnOffType.class, DataClass.ClassReadWrite, 0, "warning tone"),
        allowBargeIn       (GlobalOnOffType.class, DataClass.ClassReadWrite, 0, "allow barge in"),
        /**
         * The HAS through CUS entries are read-only MonitoringStateType values. PPUmoType lists
         * the same names with different labels.
         */
        HAS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs assignment"),
        HSS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs subscription"),
        HRS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs registration"),
        HCS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs activity"),
        SRS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs sip user reg"),
        SCS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs silent charg"),
        CDS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs call divertion"),
        HBS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs battery"),
        BTS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs bluetooth"),
        SWS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs software state"),
        CUS                (MonitoringStateType.class, DataClass.ClassReadOnly,    0, "hs combined");

        private PPUserType(Class<?> type, DataClass cl, int param, String text)
        {
            this.type = type;
            this.cl = cl;
            this.param = param;
            this.text = text;
        }

        protected String getText()
        {
            return text;
        }

        /**
         * Same rule as in PPDevType: only ClassReadOnly counts as read-only.
         */
        protected boolean isClassReadOnly()
        {
            if (cl == DataClass.ClassReadOnly)
            {
                return true;
            }
            return false;
        }

        public Class<?> type;
        public DataClass cl;
        public int param;
        protected String text;
    }


    /**
     * Every entry is ClassReadOnly with param 0, and unlike PPUserType this enum has no
     * isClassReadOnly helper.
     */
    public enum PPUmoType
    {
        uid                (Integer.class,    DataClass.ClassReadOnly,  0,  "uid"),
        ppn                (Integer.class,    DataClass.ClassReadOnly,  0,  "related ppn"),
        name               (String.class,     DataClass.ClassReadOnly,  0,  "name"),
        num                (String.class,     DataClass.ClassReadOnly,  0,  "number"),
        monitoringMode     (PPMonitoringModeType.class, DataClass.ClassReadOnly, 0, "monitoring mode"),
        HAS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "assignment state"),
        HSS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "subscription state"),
        HRS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "registration state"),
        HCS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "activity state "),
        SRS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "sip user reg state"),
        SCS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "silent charg state"),
        CDS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "call div state"),
        HBS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "battery state"),
        BTS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "bluetooth state"),
        SWS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "software state"),
        CUS                (MonitoringStateType.class,  DataClass.ClassReadOnly, 0, "combined user state");

        private PPUmoType(Class<?> type, DataClass cl, int param, String text)
        {
            this.type = type;
            this.cl = cl;
            this.param = param;
            this.text = text;
        }

        protected String getText()
        {
            return text;
        }

        public Class<?> type;
        public DataClass cl;
        public int param;
        protected String text;
    }


    public enum RFPSummaryType
    {
        nRFPs,
        idFirst,
        nConnected,
        wrongBrandedRFPs,
        wrongStandbyRFPs,
        wrongVersionedRFPs,
        newAvailSWRFPs,
        advancedFeaturesErrorRFPs,
        DecryptedDECTRFPs,
        DECTactivatedRFPs,
        DECTactiveRFPs,
        WLANactivatedRFPs,
        WLANrunningRFPs,
        usedDECTclusters,
        usedPagingAreas,
        usedWLANprofiles,
        usbOverloads
    }

    
    public enum PPUserDummiesType
    {
        uidHex,
        ppnHex,
        ppnOldHex
    }


    public enum PPDevDummiesType
    {
        uidHex,
        ppnHex,
        acCodeMigrated
    }


    /**
     * Value type of PPUserType.forwardState.
     */
    public enum CallForwardStateType
    {
        Off,
        Busy,
        NoAnswer,
        BusyNoAnswer,
        All
    }


    /**
     * Value type of four PPUserType fields, from autoAnswer to allowBargeIn. Display and lookup
     * follow the guiValue rules shared by the null-initialised enums.
     */
    public enum GlobalOnOffType
    {
        Global(null),
        On(null),
        Off(null);

        private GlobalOnOffType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }

        public static GlobalOnOffType guiValueToEnum(String guiValue)
        {
            for(GlobalOnOffType c:EnumSet.allOf(GlobalOnOffType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }

        private String guiValue;
    }


    /**
     * Includes Global, which ConferenceServerSIPTypeType does not have; the other four names are
     * shared. Converting between the two enums with valueOf(name()) therefore throws
     * IllegalArgumentException only for Global.
     */
    public enum ConferenceServerPPUserTypeType
    {
        None(null),
        Global(null),
        Integrated(null),
        External(null),
        ExternalBlindTransfer(null);

        private ConferenceServerPPUserTypeType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }

        public static ConferenceServerPPUserTypeType guiValueToEnum(String guiValue)
        {
            for(ConferenceServerPPUserTypeType c:EnumSet.allOf(ConferenceServerPPUserTypeType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }

        private String guiValue;
    }


    /**
     * guiValue starts null for every language, so toString prints the constant name, such as
     * "German", until setGuiValue supplies a text.
     */
    public enum PPUserLanguageType
    {
        English(null),
        German(null),
        French(null),
        Spanish(null),
        Italian(null),
        Dutch(null),
        Swedish(null),
        Portuguese(null),
        Danish(null),
        Finnish(null),
        Norwegian(null),
        Czech(null),
        Slovakian(null),
        Hungarian(null),
        Russian(null),
        Turkish(null),
        Polish(null),
        Estonian(null);

        private PPUserLanguageType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }

        public static PPUserLanguageType guiValueToEnum(String guiValue)
        {
            for(PPUserLanguageType c:EnumSet.allOf(PPUserLanguageType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }

        private String guiValue;
    }


    /**
     * Has the same constant names as BTPpSensTypeType, but only this enum has display texts and a
     * reverse lookup.
     */
    public enum BTSensitivityType
    {
        low(null),
        medium(null),
        high(null);

        private BTSensitivityType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }
        public static BTSensitivityType guiValueToEnum(String guiValue)
        {
            for(BTSensitivityType c:EnumSet.allOf(BTSensitivityType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
        private String guiValue;
    }


    /**
     * Value type of the HAS through CUS fields in both PPUserType and PPUmoType.
     */
    public enum MonitoringStateType
    {
        Unknown,
        Available,
        Warning,
        Unavailable,
        Escalated
    }


    /**
     * Describes each radio field by its class, DataClass, param and label, with param 0
     * throughout. Apart from id, every read-only entry follows hwType, and everything from ethAddr
     * to hwType is writable.
     */
    public enum RFPType
    {
        id                 (Integer.class,    DataClass.ClassReadOnly,  0,  "rfp Id"),
        ethAddr            (String.class,     DataClass.ClassReadWrite, 0,  "eth Address"),
        dectOn             (Boolean.class,    DataClass.ClassReadWrite, 0,  "dect enabled"),
        wlanOn             (Boolean.class,    DataClass.ClassReadWrite, 0,  "wlan enabled"),
        licenseRfp         (Boolean.class,    DataClass.ClassReadWrite, 0,  "license rfp"),
        name               (String.class,     DataClass.ClassReadWrite, 0,  "name"),
        site               (Integer.class,    DataClass.ClassReadWrite, 0,  "site id"),
        /**
         * The first three hierarchy labels read building, floor and room, while hierarchy4 keeps
         * its own name. These are label texts only.
         */
        hierarchy1         (String.class,     DataClass.ClassReadWrite, 0,  "building"),
        hierarchy2         (String.class,     DataClass.ClassReadWrite, 0,  "floor"),
        hierarchy3         (String.class,     DataClass.ClassReadWrite, 0,  "room"),
        hierarchy4         (String.class,     DataClass.ClassReadWrite, 0,  "hierarchy4"),
        rpn                (Integer.class,    DataClass.ClassReadWrite, 0,  "rpn"),
        pagingArea         (Integer.class,    DataClass.ClassReadWrite, 0,  "paging area"),
        cluster            (Integer.class,    DataClass.ClassReadWrite, 0,  "cluster"),
        preferredSync      (Boolean.class,    DataClass.ClassReadWrite, 0,  "preferred sync"),
        reflectiveEnv      (Boolean.class,    DataClass.ClassReadWrite, 0,  "reflective env"),
        conferenceChannels (Boolean.class,    DataClass.ClassReadWrite, 0,  "conference channels"),
        x                  (Integer.class,    DataClass.ClassReadWrite, 0,  "x position"),
        y                  (Integer.class,    DataClass.ClassReadWrite, 0,  "y position"),
        wlanProfile        (Integer.class,    DataClass.ClassReadWrite, 0,  "wlan profile"),
        wlanAntennaDiv     (Boolean.class,    DataClass.ClassReadWrite, 0,  "wlan antenna div."),
        wlanHighThroughput (Boolean.class,    DataClass.ClassReadWrite, 0,  "wlan high through."),
        wlanAntenna        (Integer.class,    DataClass.ClassReadWrite, 0,  "wlan antenna"),
        wlanChannel        (Integer.class,    DataClass.ClassReadWrite, 0,  "wlan channel"),
        wlanPower          (Integer.class,    DataClass.ClassReadWrite, 0,  "wlan power"),
        hwType             (RFPHwTypeType.class,    DataClass.ClassReadWrite, 0,  "hw type"),
        hwTypeLocked       (Boolean.class,    DataClass.ClassReadOnly,  0,  "hw type locked"),
        connected          (Boolean.class,    DataClass.ClassReadOnly,  0,  "connected"),
        ipAddr             (String.class,     DataClass.ClassReadOnly,  0,  "ip address"),
        dectRunning        (Boolean.class,    DataClass.ClassReadOnly,  0,  "dect running"),
        wlanRunning        (Boolean.class,    DataClass.ClassReadOnly,  0,  "wlan running"),
        ommRunning         (Boolean.class,    DataClass.ClassReadOnly,  0,  "omm running"),
        ommStbRunning      (Boolean.class,    DataClass.ClassReadOnly,  0,  "standby omm running"),
        hasWlan            (Boolean.class,    DataClass.ClassReadOnly,  0,  "wlan avail."),
        syncState          (RFPSyncStateType.class, DataClass.ClassReadOnly, 0,  "sync state"),
        swVersion          (String.class,     DataClass.ClassReadOnly,  0,  "sw version"),
        newSoftwareRequest (Boolean.class,    DataClass.ClassReadOnly,  0,  "new sw request"),
        brandingMismatch   (Boolean.class,    DataClass.ClassReadOnly,  0,  "branding mismatch"),
        versionMismatch    (Boolean.class,    DataClass.ClassReadOnly,  0,  "version mismatch"),
        stbMismatch        (Boolean.class,    DataClass.ClassReadOnly,  0,  "standby omm mism."),
        wlanLinkNok        (Boolean.class,    DataClass.ClassReadOnly,  0,  "wlan link not ok"),
        hasEncryption      (Boolean.class,    DataClass.ClassReadOnly,  0,  "encryption"),
        hasAdvancedFeatures(Boolean.class,    DataClass.ClassReadOnly,  0,  "advanced feat."),
        wlanChannelUsed    (Integer.class,    DataClass.ClassReadOnly,  0,  "wlan chan used"),
        wlanHighThroughputTypeUsed(RFPWlanHTUsedType.class, DataClass.ClassReadOnly, 0,  "wlan ht used"),
        wlanPowerUsed      (Integer.class,    DataClass.ClassReadOnly,  0,  "wlan power used"),
        radioType          (RFPRadioTypeType.class,DataClass.ClassReadOnly,  0,  "radio type"),
        outdoorType        (Boolean.class,    DataClass.ClassReadOnly,  0,  "outdoor"),
        hasFreqShift       (Boolean.class,    DataClass.ClassReadOnly,  0,  "freq. shift"),
        nSyncRels          (Integer.class,    DataClass.ClassReadOnly,  0,  "n sync rels");

        private RFPType(Class<?> type, DataClass cl, int param, String text)
        {
            this.type = type;
            this.cl = cl;
            this.param = param;
            this.text = text;
        }

        protected String getText()
        {
            return text;
        }

        /**
         * Same rule as the other descriptor enums: only ClassReadOnly gives true.
         */
        protected boolean isClassReadOnly()
        {
            if (cl == DataClass.ClassReadOnly)
            {
                return true;
            }
            return false;
        }

        public Class<?> type;
        public DataClass cl;
        public int param;
        public String text;
    }


    /**
     * Each constant has three strings. strRealHw names the variant, strPreselect is a group label
     * shared by several variants, and strExport is a short code that is also shared. Because
     * labels and codes repeat, lookups by them return the first match in declaration order.
     */
    public enum RFPHwTypeType
    {
        /**
         * The fallback of getTypeFromStrRealHw and getStrPreselectFromStrExport. It shares export
         * code "0" with PCECM and is declared before it.
         */
        UNKNOWN   ("unknown","Auto", "0"),
        RFP31     ("RFP 31", "RFP 31/32/33/34", "31"),
        RFP33     ("RFP 33", "RFP 31/32/33/34", "33" ),
        RFP41     ("RFP 41", "RFP 41/42",    "41"),
        RFP32     ("RFP 32", "RFP 31/32/33/34", "32" ),
        RFP32US   ("RFP 32 US", "RFP 31/32/33/34", "32" ),
        RFP34     ("RFP 34", "RFP 31/32/33/34", "34" ),
        RFP34US   ("RFP 34 US", "RFP 31/32/33/34", "34" ),
        RFP42     ("RFP 42", "RFP 41/42",    "42"),
        RFP42US   ("RFP 42 US", "RFP 41/42", "42"),
        RFP35     ("RFP 35", "RFP 35/36/37", "35"),
        RFP36     ("RFP 36", "RFP 35/36/37", "36"),
        RFP37     ("RFP 37", "RFP 35/36/37", "37"),
        RFP43     ("RFP 43", "RFP 43",       "43"),
        RFPL31    ("RFP L31",  "RFP 31/32/33/34", "31"),
        RFPL33    ("RFP L33",  "RFP 31/32/33/34", "33" ),
        RFPL41    ("RFP L41",  "RFP 41/42",    "41"),
        RFPL32    ("RFP L32",  "RFP 31/32/33/34", "32" ),
        RFPL32US  ("RFP L32 US",  "RFP 31/32/33/34", "32" ),
        RFPL34    ("RFP L34",  "RFP 31/32/33/34", "34" ),
        RFPL34US  ("RFP L34 US",  "RFP 31/32/33/34", "34" ),
        RFPL42    ("RFP L42",  "RFP 41/42",    "42"),
        RFPL42US  ("RFP L42 US",  "RFP 41/42", "42"),
        RFPL35    ("RFP L35",  "RFP 35/36/37", "35"),
        RFPL36    ("RFP L36",  "RFP 35/36/37", "36"),
        RFPL37    ("RFP L37",  "RFP 35/36/37", "37"),
        RFPL43    ("RFP L43",  "RFP 43",       "43"),
        RFPSL35   ("RFP SL35",  "RFP 35/36/37", "35"),
        RFPSL36   ("RFP SL36",  "RFP 35/36/37", "36"),
        RFPSL37   ("RFP SL37",  "RFP 35/36/37", "37"),
        RFPSL43   ("RFP SL43",  "RFP 43",       "43"),
          
        PCECM("PC ECM", "PC ECM", "0");

        private RFPHwTypeType(String strRealHw, String strPreselect, String strExport)
        {
            this.strRealHw   = strRealHw;
            this.strPreselect= strPreselect;
            this.strExport   = strExport;
        }

        /**
         * Changes this constant's group label only. getStrPreselect and
         * getStrPreselectFromStrExport then report the new text, but getTypeFromStrPreselect still
         * compares with its fixed literals.
         */
        public void setStrPreselect(String txt)
        {
            strPreselect = txt;
        }

        public String getStrPreselect()
        {
            return strPreselect;
        }

        /**
         * Exact match on strRealHw. "RFP L35" gives RFPL35, and any unknown text, including one
         * that differs only in case, gives UNKNOWN. A null argument throws NullPointerException.
         */
        public static RFPHwTypeType getTypeFromStrRealHw(String strRealHw)
        {
            for ( RFPHwTypeType rft:EnumSet.allOf(RFPHwTypeType.class) )
            {
                if ( strRealHw.equals( rft.strRealHw ) )
                {
                    return rft;
                }
            }
            return UNKNOWN;
        }
          
        /**
         * Maps a group label to one representative constant using hard-coded literals rather than
         * the strPreselect fields. "RFP 31/32/33/34" gives RFP32, not RFP31, and "Auto" or "PC
         * ECM" gives UNKNOWN.
         */
        public static RFPHwTypeType getTypeFromStrPreselect(String strPreselect)
        {
            if (strPreselect.equals("RFP 31/32/33/34"))
            {
                return RFP32;
            }
            else if (strPreselect.equals("RFP 41/42"))
            {
                return RFP42;
            }
            else if (strPreselect.equals("RFP 35/36/37"))
            {
                return RFP35;
            }
            else if (strPreselect.equals("RFP 43"))
            {
                return RFP43;
            }
            else
            {
                return UNKNOWN;
            }
        }

        /**
         * Returns the label of the first constant in declaration order whose strExport matches.
         * "42" reaches RFP42 before RFP42US and RFPL42 and returns "RFP 41/42". "0" reaches
         * UNKNOWN before PCECM and returns UNKNOWN's current label, and so does any code that
         * matches nothing.
         */
        public static String getStrPreselectFromStrExport( String strExport )
        {
            for ( RFPHwTypeType rf:EnumSet.allOf(RFPHwTypeType.class) )
            {
                if ( strExport.equals( rf.strExport ))
                {
                    return rf.strPreselect;
                }
            }
            return UNKNOWN.strPreselect;
        }

        /**
         * Public and mutable. Assigning strPreselect directly has the same effect as calling
         * setStrPreselect.
         */
        public String strRealHw;
        public String strPreselect;
        public String strExport;
    }


    /**
     * Value type of RFPType.radioType.
     */
    public enum RFPRadioTypeType
    {
        None,
        LowTX,
        NormalTX,
        ConfigurableTX
    }


    /**
     * Value type of RFPType.syncState.
     */
    public enum RFPSyncStateType
    {
        Inactive,
        NotSynced,
        Searching,
        Synced;
    }


    public enum RfpCapabilityStateType
    {
        NotSupportedInactive,
        SupportedInactive,
        NotSupportedError,
        SupportedActive;
    }

    /**
     * Value type of RFPType.wlanHighThroughputTypeUsed. Its display and lookup follow the
     * null-initialised guiValue rules.
     */
    public enum RFPWlanHTUsedType
    {
        None(null),
        HT20(null),
        HT40Minus(null),
        HT40Plus(null);

        private RFPWlanHTUsedType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }
        public static RFPWlanHTUsedType guiValueToEnum(String guiValue)
        {
            for(RFPWlanHTUsedType c:EnumSet.allOf(RFPWlanHTUsedType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
        private String guiValue;
    }


    public enum CapturedRFPType
    {
        ethAddr,
        ipAddr,
        hwType,
        hasWlan,
        radioType,
        outdoorType,
        hasFreqShift
    }


    public enum MessageType
    {
        sendTime,
        id,
        ppn,
        fromAddr,
        fromName,
        toAddr,
        toName,
        callbackAddr,
        callbackName,
        autoCallback,
        priority,
        folder,
        noReply,
        autoDelete,
        popUp,
        encoding,
        contentType,
        confirm,
        content,
        melody,
        explicitToneSelection,
        signallingVolume,
        increasingVolume,
        vibraCall,
        discCallOnRecv,
        noInbandSignalling,
        ringerTone,
        textColourR,
        textColourG,
        textColourB,
        bgColourR,
        bgColourG,
        bgColourB
    }


    public enum PriorityType
    {
        Info,
        Low,
        Normal,
        High,
        Emergency,
        LocatingAlert
    }


    public enum FolderType
    {
        None,
        Idle,
        Inbox,
        AddToInbox,
        AddToPreDefined,
        AddToOutbox
    }


    /**
     * Constant names cannot contain a hyphen, so the charset name is kept in encoding; UTF8
     * carries "UTF-8".
     */
    public enum EncodingType
    {
        UTF8("UTF-8");
        EncodingType(String encoding)
        {
            this.encoding = encoding;
        }
        public String encoding;
    }


    /**
     * The media type is held in type because '/' and '-' are not allowed in identifiers;
     * text_x_vcard carries "text/x-vcard".
     */
    public enum ContentType
    {
        text_plain("text/plain"),
        text_x_vcard("text/x-vcard");
        ContentType(String type)
        {
            this.type = type;
        }
        public String type;
    }


    public enum MessageConfirmType
    {
        ReadYes,
        ReadNo,
        OrderOk,
        OrderNok,
        OrderDontKnow,
        OrderNext,
        CompleteDone,
        CompleteNotDone,
        CompleteFailed
    }


    public enum MessageProgressType
    {
        Overridden,
        DeleteOverridden,
        Delivered,
        DeleteDelivered,
        PagingTimeout,
        Rejected,
        Busy,
        WrongCharacterSet,
        WrongURI,
        TemporaryUnavailable,
        Unknown
    }


    public enum MelodyType
    {
        None,
        MsgMelody1,
        MsgMelody2,
        MsgMelody3,
        MsgMelody4,
        MsgMelody5,
        MsgMelody6,
        MsgMelody7,
        MsgMelody8,
        MsgMelody9,
        MsgMelody10,
        MsgMelody11,
        MsgMelody12,
        MsgMelody13,
        MsgMelody14,
        MsgMelody15,
        MsgMelody16,
        MsgMelody17,
        MsgMelody18,
        MsgMelody19,
        MsgMelody20
    }


    public enum RFPStatSummaryType
    {
        numElemPerRec,
        recordSets,
        resolution
    }


    public enum RFPStatNameType
    {
        elemId,
        group,
        name
    }


    public enum LocationType
    {
        id,
        rssiNew,
        rssiOld,
        nMultiFrame
    }


    public enum VisibilityType
    {
        id,
        rssiAvg
    }


    public enum StatisticType
    {
        occurrence,
        min,
        max,
        sum,
        minmax
    }


    public enum SysStatNameType
    {
        elemId,
        type,
        name,
        resolution,
        duration,
        numOfRecords,
        sum,
        unit,
        numOfFreqDistUnits
    }


    public enum TimeZoneType
    {
        id,
        name,
        stdOffset,
        stdMonth,
        stdDay,
        stdDoW,
        stdWoM,
        stdHour,
        stdMin,
        dstOffset,
        dstMonth,
        dstDay,
        dstDoW,
        dstWoM,
        dstHour,
        dstMin
    }


    public enum SoftwareUpdateType
    {
        timedUpdate,
        allAtOnce,
        hour,
        minute
    }


    /**
     * Pairs each site field with its value class and DataClass. Only id and nRFPs are read-only,
     * and srtp uses SrtpStateType instead of a Boolean.
     */
    public enum SiteType
    {
        id                   (Integer.class, DataClass.ClassReadOnly ),
        name                 (String.class,  DataClass.ClassReadWrite),
        nRFPs                (Integer.class, DataClass.ClassReadOnly ),
        wideband             (Boolean.class, DataClass.ClassReadWrite),
        srtp                 (SrtpStateType.class, DataClass.ClassReadWrite),
        dectSecurity         (Boolean.class, DataClass.ClassReadWrite),
        videoStreaming       (Boolean.class, DataClass.ClassReadWrite);

        private SiteType(Class<?> type, DataClass cl)
        {
            this.type = type;
            this.cl = cl;
        }
        public Class<?> type;
        public DataClass cl;
    }


    /**
     * Every entry is a read-only Integer, so the type and cl fields make no distinction inside
     * this enum.
     */
    public enum RfpQualityType
    {
        id            (Integer.class, DataClass.ClassReadOnly),
        connects      (Integer.class, DataClass.ClassReadOnly),
        duration      (Integer.class, DataClass.ClassReadOnly),
        packetsRx     (Integer.class, DataClass.ClassReadOnly),
        octetsRx      (Integer.class, DataClass.ClassReadOnly),
        packetsTx     (Integer.class, DataClass.ClassReadOnly),
        octetsTx      (Integer.class, DataClass.ClassReadOnly),
        packetsLost   (Integer.class, DataClass.ClassReadOnly),
        maxJitter     (Integer.class, DataClass.ClassReadOnly),
        connectedTime (Integer.class, DataClass.ClassReadOnly),
        currentRTT    (Integer.class, DataClass.ClassReadOnly),
        maxRTT        (Integer.class, DataClass.ClassReadOnly),
        count         (Integer.class, DataClass.ClassReadOnly),
        interval1     (Integer.class, DataClass.ClassReadOnly),
        interval2     (Integer.class, DataClass.ClassReadOnly),
        interval3     (Integer.class, DataClass.ClassReadOnly),
        interval4     (Integer.class, DataClass.ClassReadOnly),
        interval5     (Integer.class, DataClass.ClassReadOnly),
        strongRels    (Integer.class, DataClass.ClassReadOnly),
        lowRels       (Integer.class, DataClass.ClassReadOnly),
        maxRSSI       (Integer.class, DataClass.ClassReadOnly),
        minRSSI       (Integer.class, DataClass.ClassReadOnly);

        private RfpQualityType(Class<?> type, DataClass cl)
        {
            this.type = type;
            this.cl = cl;
        }
        public Class<?> type;
        public DataClass cl;
    }


    /**
     * Value type of SiteType.srtp. Display and lookup follow the null-initialised guiValue rules.
     */
    public enum SrtpStateType
    {
        Disabled(null),
        Preferred(null),
        Only(null);

        private SrtpStateType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }

        public static SrtpStateType guiValueToEnum(String guiValue)
        {
            for ( SrtpStateType c:EnumSet.allOf(SrtpStateType.class) )
            {
                if ( guiValue.equals( c.guiValue ) )
                {
                    return c;
                }
            }
            return null;
        }
        private String guiValue;
    }


    public enum DigitTreatmentType
    {
        id              (Integer.class);

        private DigitTreatmentType(Class<?> type)
        {
            this.type = type;
        }
        public Class<?> type;
    }


    public enum DigitTreatmentSimpleType
    {
        id              (Integer.class),
        prefix          (String.class),
        substitute      (String.class);

        private DigitTreatmentSimpleType(Class<?> type)
        {
            this.type = type;
        }
        public Class<?> type;
    }


    /**
     * Extends the single id of DigitTreatmentType and the prefix and substitute strings of the
     * simple variant. It adds two pattern strings, a directory flag, a direction typed by
     * DigitTreatmentHandlerExpanded.DirectionType and a list of sites.
     */
    public enum DigitTreatmentExpandedType
    {
        id              (Integer.class),
        externalPattern (String.class),
        internalPattern (String.class),
        directory       (Boolean.class),
        direction       (DigitTreatmentHandlerExpanded.DirectionType.class),
        /**
         * The recorded class is the array class SiteIdType[], not SiteIdType itself.
         */
        sites           (SiteIdType[].class);

        private DigitTreatmentExpandedType(Class<?> type)
        {
            this.type = type;
        }
        public Class<?> type;
    }


    public enum ConferenceRoomType
    {
        id,
        name,
        conferenceId,
        sipAuthId,
        sipPw,
        fixedSipPort,
        calculatedSipPort
    }
    

    public enum SiteIdType
    {
        siteId
    }


    public enum SNMPType
    {
        readCommunity,
        contact,
        enableTraps,
        trapCommunity,
        trapHostAddr
    }


    public enum LDAPType
    {
        server,
        port,
        base,
        searchType,
        displayType,
        timeout
    }

    
    public enum LDAPNewType
    {
        id,
        server,
        port,
        searchBase,
        username,
        password,
        searchType,
        displayType,
        timeout,
        active,
        order,
        name
    }


    public enum CorporateDirectoryType
    {
        id,
        active,
        type,
        name,
        searchType,
        displayType,
        searchBase,
        LDAPSecurity,
        timeout
    }


    public enum CorporateDirectoryOrderType
    {
        id,
        order
    }


    /**
     * Unlike the texts with setters elsewhere in this file, this text is final, so LDAP always
     * carries "LDAP".
     */
    public enum CorporateDirectoryTypeType
    {
        LDAP("LDAP");

        private CorporateDirectoryTypeType(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }

        /** An unknown text gives null. */
        public static CorporateDirectoryTypeType getValFromTxt(String txt)
        {
            // Comparing t.text with txt, rather than the reverse, makes a null txt return null
            // instead of throwing. values() iterates in the same declaration order that
            // EnumSet.allOf gives the other lookups.
            for (CorporateDirectoryTypeType t : values())
            {
                if (t.text.equals(txt))
                {
                    return t;
                }
            }
            return null;
        }

        /**
         * Set once in the constructor and read through getText.
         */
        private final String text;
    }


    public enum LDAPSecurityType
    {
        None
    }


    public enum SecurityLevelSystemType
    {
        Legacy
    }


    /**
     * Has no constants, so values() is empty and valueOf throws IllegalArgumentException for every
     * name. The same holds for FilesSelectionType and TriggersystemUpdateActionType below.
     */
    public enum ProvTriggerType
    {
    }


    public enum FilesSelectionType
    {
    }


    public enum DownloadModeType
    {
        None
    }


    public enum TriggersystemUpdateActionType
    {
    }


    public enum OMMType
    {
        id,
        name,
        desc,
        domain1,
        domain2,
        username,
        password,
        cloudId,
        enable,
        ommProvisioning,
        connected,
        validateCerts,
        validateExpires,
        validateHostName,
        allowNonConfTrustCerts,
        importCerts
    }


    public enum SearchType
    {
        Name,
        Full
    }


    public enum DisplayType
    {
        Name,
        Full
    }
    
    
    public enum SearchNewType
    {
        GN,
        SN,
        CN
    }


    /**
     * Each constant carries its display form in str, returned by getStringFromEnum.
     */
    public enum DisplayNewType
    {
        CN    ("CN"),
        SN_GN ("SN, GN");

        private DisplayNewType( String str )
        {
            this.str = str;
        }

        public String getStringFromEnum()
        {
            return str;
        }

        /**
         * "SN, GN", with comma and space, gives SN_GN; any other text, such as "SN_GN", gives CN.
         * A null str throws NullPointerException.
         */
        public static DisplayNewType getEnumFromString( String str )
        {
            for (DisplayNewType c:EnumSet.allOf(DisplayNewType.class))
            {
                if ( str.equals( c.str ))
                {
                    return c;
                }
            }
            return CN;
        }

        public String str;
    }


    /**
     * Value type of FACType.feature.
     */
    public enum FeatureType
    {
        ActivateSubscription,
        ActivateWildcard,
        DeactivateSubscription,
        UserLogin,
        UserLogout,
        SystemCredentialPasswd,
        BlindTransfer
    }


    public enum SpecialAlarmTriggerType
    {
        SOS,
        MANDOWN
    }

    
    public enum FACType
    {
        feature         (FeatureType.class),
        enable          (Boolean.class),
        fac             (String.class);

        private FACType(Class<?> type)
        {
            this.type = type;
        }
        public Class<?> type;
    }


    public enum AlarmTriggerType
    {
        id             (Integer.class),
        triggerId      (String.class),
        fac            (String.class),
        comment        (String.class),
        num            (String.class);

        private AlarmTriggerType(Class<?> type)
        {
            this.type = type;
        }
        public Class<?> type;
    }


    public enum XMLApplicationType
    {
        id,
        enable,
        name,
        type,
        corpDirOrder,
        url;
    }


    public enum XMLApplicationTypeType
    {
        BuiltIn,
        Dynamic,
        CorpDir,
        BuiltInReadOnly
    }

    
    /**
     * txt is public and also settable through setTxt. getValFromTxt matches the current txt, so
     * "Redial list" gives redialList until that text is replaced, and an unknown text gives null.
     */
    public enum BuiltInApplicationType
    {
        callerList("Caller list"),
        redialList("Redial list"),
        userPresence("User presence"),
        systemApplMenu("System application menu"),
        eventActions("Event actions"),
        admin("Administration"),
        featureAccessCodes("Feature access codes"),
        callCompletion("Call completion"),
        parkCall("Park call"),
        unparkCall("Unpark call"),
        pickup("Pickup"),
        take("Take"),
        callForward("Call forward"),
        callRouting("Call routing"),
        callProtection("Call protection"),
        voiceBox("Voice box");

        private BuiltInApplicationType(String txt )
        {
            this.txt = txt;
        }

        public void setTxt(String txt)
        {
            this.txt = txt;
        }

        public static BuiltInApplicationType getValFromTxt(String txt)
        {
            for (BuiltInApplicationType t:EnumSet.allOf(BuiltInApplicationType.class))
            {
                if (txt.equals(t.txt))
                {
                    return t;
                }
            }
            return null;
        }

        public String txt;
    }


    /**
     * translatedString is public as well as settable through setTranslatedString. getValFromTxt
     * matches "Full access" to admin before any replacement and returns null for unknown text.
     */
    public enum BuiltInAccountType
    {
        user("Read-only"),
        admin("Full access"),
        root("Root (SSH only)");

        private BuiltInAccountType(String translatedString )
        {
            this.translatedString = translatedString;
        }

        public void setTranslatedString(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public String getTranslatedString()
        {
            return this.translatedString;
        }

        public static BuiltInAccountType getValFromTxt(String txt)
        {
            for (BuiltInAccountType t:EnumSet.allOf(BuiltInAccountType.class))
            {
                if (txt.equals(t.translatedString))
                {
                    return t;
                }
            }
            return null;
        }

        public String translatedString;
    }


    public enum PublicKeyType
    {
        modulus,
        exponent
    }


    /**
     * Value type of SSIDProfileType.security.
     */
    public enum WLANSecurityType
    {
        Open,
        WEP,
        WPA
    }


    public enum WPATypeType
    {
        Any,
        WPA1,
        WPA2
    }


    /**
     * Pairs each SSID profile field with its value class. security and wpaType use
     * WLANSecurityType and WPATypeType, and every other entry is a Boolean, Integer or String.
     */
    public enum SSIDProfileType
    {
        enable             (Boolean.class),
        ssid               (String.class),
        vlanTag            (Integer.class),
        security           (WLANSecurityType.class),
        distributionIntval (Integer.class),
        privacy            (Boolean.class),
        wepKey1            (String.class),
        wepKey2            (String.class),
        wepKey3            (String.class),
        wepKey4            (String.class),
        defaultWepKey      (Integer.class),
        wepKeyHex          (Boolean.class),
        wpaType            (WPATypeType.class),
        psk                (String.class),
        pskHex             (Boolean.class),
        useRadius          (Boolean.class),
        radiusAddr         (String.class),
        radiusPort         (Integer.class),
        radiusSecret       (String.class),
        keyLength          (Integer.class),
        bssIsolation       (Boolean.class),
        useACL             (Boolean.class),
        hiddenSSID         (Boolean.class);

        private SSIDProfileType(Class<?> type)
        {
            this.type = type;
        }
        public Class<?> type;
    }


    /**
     * guiValueToEnum needs the full display text. "802.11bg" gives BG, while "bg" or "BG" gives
     * null.
     */
    public enum WLANModeType
    {
        B   ("802.11b"),
        G   ("802.11g"),
        BG  ("802.11bg"),
        ABG ("802.11abg"),
        N   ("802.11n");

        private WLANModeType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String guiValue;

        public String toString()
        {
            return guiValue;
        }
        public static WLANModeType guiValueToEnum(String guiValue)
        {
            for(WLANModeType c:EnumSet.allOf(WLANModeType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
    }


    /**
     * Display text and sent text differ for two constants. WME_VLAN shows "VLAN" but is sent as
     * "WME-VLAN", and WME_DiffServ shows "Diff serv" but is sent as "WME-DiffServ". axiValueToEnum
     * accepts only the sent form and guiValueToEnum only the display form, and each returns null
     * on a miss.
     */
    public enum WMEQoSType
    {
        None       ("None",      "None"),
        WME        ("WME",       "WME"),
        WME_VLAN   ("VLAN",      "WME-VLAN"),
        WME_DiffServ("Diff serv", "WME-DiffServ");

        private WMEQoSType(String guiValue, String axiValue)
        {
            this.guiValue = guiValue;
            this.axiValue = axiValue;
        }

        public String guiValue, axiValue;

        public String toString()
        {
            return guiValue;
        }
        public String getAxiVal()
        {
            return axiValue;
        }
        public static WMEQoSType guiValueToEnum(String guiValue)
        {
            for(WMEQoSType c:EnumSet.allOf(WMEQoSType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
        public static WMEQoSType axiValueToEnum(String axiValue)
        {
            for(WMEQoSType c:EnumSet.allOf(WMEQoSType.class))
            {
                if (axiValue.equals(c.axiValue))
                {
                    return c;
                }
            }
            return null;
        }
    }


    /**
     * Display text and sent text differ. RATE_5500 shows "5,5", with a comma, and is sent as
     * "5500"; the others show the sent value divided by 1000, such as "54" for "54000". Each
     * lookup accepts only its own form and returns null otherwise.
     */
    public enum WLANMaxRateType
    {
        RATE_1000 ("1",   "1000"),
        RATE_2000 ("2",   "2000"),
        RATE_5500 ("5,5", "5500"),
        RATE_6000 ("6",   "6000"),
        RATE_9000 ("9",   "9000"),
        RATE_11000("11",  "11000"),
        RATE_12000("12",  "12000"),
        RATE_18000("18",  "18000"),
        RATE_22000("22",  "22000"),
        RATE_24000("24",  "24000"),
        RATE_36000("36",  "36000"),
        RATE_48000("48",  "48000"),
        RATE_54000("54",  "54000");

        private WLANMaxRateType(String guiValue, String axiValue)
        {
            this.guiValue = guiValue;
            this.axiValue = axiValue;
        }
        private String guiValue;
        private String axiValue;

        public String toString()
        {
            return guiValue;
        }
        public String getAxiVal()
        {
            return axiValue;
        }
        public static WLANMaxRateType axiValueToEnum(String axiValue)
        {
            for(WLANMaxRateType c:EnumSet.allOf(WLANMaxRateType.class))
            {
                if (axiValue.equals(c.axiValue))
                {
                    return c;
                }
            }
            return null;
        }
        public static WLANMaxRateType guiValueToEnum(String guiValue)
        {
            for(WLANMaxRateType c:EnumSet.allOf(WLANMaxRateType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
    }


    /**
     * Display and sent values are the same string, so getAxiVal returns guiValue and
     * axiValueToEnum delegates to guiValueToEnum. "128" gives LEN_128, and "96" gives null.
     */
    public enum WEPKeyLengthType
    {
        LEN_64  ("64"),
        LEN_128 ("128"),
        LEN_256 ("256");

        private WEPKeyLengthType(String guiValue)
        {
            this.guiValue = guiValue;
        }
        private String guiValue;

        public String toString()
        {
            return guiValue;
        }
        public String getAxiVal()
        {
            return guiValue;
        }
        public static WEPKeyLengthType axiValueToEnum(String axiValue)
        {
            return guiValueToEnum(axiValue);
        }
        public static WEPKeyLengthType guiValueToEnum(String guiValue)
        {
            for(WEPKeyLengthType c:EnumSet.allOf(WEPKeyLengthType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
    }


    /**
     * Value type of WLANProfileType.profileType. Its constants share names with two RFPHwTypeType
     * constants but are unrelated to them.
     */
    public enum WLANProfileRFPType
    {
        RFP42,
        RFP43
    }


    /**
     * Pairs each profile field with its value class. mode and qos use WLANModeType and WMEQoSType,
     * while maxRate is a plain Integer.
     */
    public enum WLANProfileType
    {
        id                  (Integer.class),
        enable              (Boolean.class),
        beaconIntval        (Integer.class),
        dtimIntval          (Integer.class),
        rtsThreshold        (Integer.class),
        fragThreshold       (Integer.class),
        interferenceAvoidance(Boolean.class),
        maxRate             (Integer.class),
        mode                (WLANModeType.class),
        qos                 (WMEQoSType.class),
        profileType         (WLANProfileRFPType.class),
        nRFPs               (Integer.class);

        private WLANProfileType(Class<?> type)
        {
            this.type = type;
        }
        public Class<?> type;
    }


    public enum ACLEntryType
    {
        ethAddr,
        name
    }


    public enum WLANClientType
    {
        ethAddr
    }


    public enum SyncOffsetType
    {
        id,
        offset,
        rssi,
        lost
    }


    public enum FileType
    {
        name,
        offset,
        data,
        eof,
        size
    }


    public enum SyslogCnfType
    {
        enable,
        ipAddr,
        port,
        forward
    }


    public enum AccountType
    {
        id,
        username,
        password,
        oldPassword,
        permission,
        active,
        aging,
        expire,
        state
    }


    public enum AccountStateType
    {
        id,
        username,
        state
    }


    /**
     * Display texts can be replaced through setTranslatedString. getValFromTxt compares with the
     * current text, so "3 months" gives time3Months before any replacement, and it returns null
     * when nothing matches.
     */
    public enum PasswordAgingType
    {
        none("None"),
        time3Months("3 months"),
        time6Months("6 months"),
        count50Logins("50 logins"),
        count100Logins("100 logins");

        private PasswordAgingType(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public void setTranslatedString(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public String getTranslatedString()
        {
            return this.translatedString;
        }

        public static PasswordAgingType getValFromTxt(String txt)
        {
            for (PasswordAgingType t:EnumSet.allOf(PasswordAgingType.class))
            {
                if (txt.equals(t.translatedString))
                {
                    return t;
                }
            }
            return null;
        }

        private String translatedString;
    }


    public enum IMACnfType
    {
        enable,
        url
    }
      

    /**
     * Lookup works the same way as in PasswordAgingType. "License" gives license before any
     * replacement, and a null text throws NullPointerException.
     */
    public enum HealthComponentType
    {
        sync("Synchronization state"),
        standby("Standby OMM"),
        dbTransfer("DB import/export"),
        download("Downloading new firmware to portable parts"),
        rfp("Radio fixed parts"),
        license("License"),
        ima("OM Integrated Messaging & Alerting service"),
        umo("User monitoring"),
        uds("User data server import"),
        licenseServer("License server"),
        sip("SIP"),
        bluetooth("Bluetooth"),
        video("Video"),
        sipCert("SIP certificate server import"),
        usbMem("USB memory"),
        axiProvisioningCommands("AXI provisioning commands"),
        provisioningServer("Provisioning server"),
        userDeviceSync("User/device synchronisation"),
        dhcpServer("DHCP server");

        private HealthComponentType(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public void setTranslatedString(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public String getTranslatedString()
        {
            return this.translatedString;
        }

        public static HealthComponentType getValFromTxt(String txt)
        {
            for (HealthComponentType t:EnumSet.allOf(HealthComponentType.class))
            {
                if (txt.equals(t.translatedString))
                {
                    return t;
                }
            }
            return null;
        }

        private String translatedString;
    }


    public enum HealthStateType
    {
        component,
        severity,
        reason,
        reasonCode
    }


    public enum SeverityType
    {
        OK,
        Idle,
        Warning,
        Error,
        Unknown
    }


    /**
     * Every constant starts with the same text, so getValFromTxt cannot tell them apart until
     * setTranslatedString has given them distinct texts. While texts are shared, the earliest
     * constant in declaration order wins.
     */
    public enum HealthStateReasonType
    {
        ok                              (""),
        licenseWarningNoRedundancy      (""),
        licenseErrorBlocked             (""),
        licenseErrorInactive            (""),
        licenseErrorMissing             (""),
        rfpWarningClusterSyncLost       (""),
        standbyWarningConnectionLost    (""),
        dbTransferWarningManualDBImportFailed       (""),
        dbTransferWarningAutoDBImportFailed         (""),
        dbTransferWarningManualDBExportFailed       (""),
        dbTransferWarningAutoDBExportFailed         (""),
        downloadWarningFileNotAvailableOrCorrupted  (""),
        rfpWarningBrandingMismatch                  (""),
        rfpWarningNoEncryption                      (""),
        rfpWarningProtocolMismatch                  (""),
        imaErrorConnectionLost                      (""),
        imaErrorReadConfirm                         (""),
        imaWarningMessageQueueFull                  (""),
        imaWarningErrorSendMessage                  (""),
        imaWarningErrorDeleteMessage                (""),
        imaWarningErrorSendMail                     (""),
        imaWarningErrorReceiveMail                  (""),
        imaWarningErrorDeleteMail                   (""),
        imaWarningErrorGetRssFeed                   (""),
        rfpWarningStandbyMismatch                   (""),
        licenseErrorGracePeriodExpired              (""),
        licenseWarningAllG729ChannelsInUse          (""),
        umoWarningStartUp                           (""),
        umoWarningTooManyUsers                      (""),
        umoErrorConnectionLost                      (""),
        rfpWarningUsbOverloadDetected               (""),
        udsErrorCommonUserDataFileImportFailed      (""),
        udsErrorCommonUserDataFileInvalidConfig     (""),
        udsWarningUserDataFileImportFailed          (""),
        udsWarningUserDataFileInvalidConfig         (""),
        usbMemWarningMemoryIsMissing                (""),
        downloadWarningStartUp                      (""),
        rfpWarningNoAdvancedFeatures                (""),
        ppProfileErrorDefaultProfileRejected        (""),
        ppProfileErrorProfileRejected               (""),
        licenseServerErrorNotStarted                (""),
        licenseServerErrorClientNotConnected        (""),
        licenseServerErrorParsingFile               (""),
        licenseServerErrorNoLicenseReceived         (""),
        licenseServerWarningErrorStandbyMissing     (""),
        licenseServerErrorInstallationIDInvalid     (""),
        videoErrorDeviceFailed                      (""),
        videoErrorDeviceUnplugged                   (""),
        bluetoothErrorBeaconFailed                  (""),
        bluetoothErrorBeaconUnplugged               (""),
        sipCertErrorHTTPTrustedCertificate          (""),
        sipCertErrorNotInDatabaseTrustedCertificate (""),
        sipCertErrorFileTransferTrustedCertificate  (""),
        sipCertErrorHTTPLocalCertificate            (""),
        sipCertErrorNotInDatabaseLocalCertificate   (""),
        sipCertErrorFileTransferLocalCertificate    (""),
        sipCertErrorHTTPPrivateKey                  (""),
        sipCertErrorNotInDatabasePrivateKey         (""),
        sipCertErrorFileTransferPrivateKey          (""),
        axiCommandProcessingError                   (""),
        provisioningServerError                     (""),
        dhcpServerInvalidIpAddressRange             (""),
        userDeviceSyncErrorCannotConnectToAXI       (""),
        userDeviceSyncErrorDifferentAXIVersions     (""),
        userDeviceSyncErrorRfpPcOmmConnection       (""),
        userDeviceSyncWarningDifferentSystemTimes   (""),
        userDeviceSyncErrorSyncActiveCentralOmm     (""),
        userDeviceSyncErrorSARINotConfiguredCentralOmm("");

        private String translatedString;

        private HealthStateReasonType(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public void setTranslatedString(String translatedString)
        {
            this.translatedString = translatedString;
        }

        public String getTranslatedString()
        {
            return this.translatedString;
        }

        public static HealthStateReasonType getValFromTxt(String txt)
        {
            for (HealthStateReasonType t:EnumSet.allOf(HealthStateReasonType.class))
            {
                if (txt.equals(t.translatedString))
                {
                    return t;
                }
            }
            return null;
        }
    }


    public enum PBXType
    {
        pbx,
        pbxPort,
        pbxStb,
        pbxStbPort
    }


    public enum LicenseTypeType
    {
        small,
        standard
    }


    public enum LicenseStateType
    {
        noLicense,
        inactiveLicense,
        inactiveLicenseBlocked,
        noRedundancyLicense,
        noRedundancyLicenseBlocked,
        activeLicense,
        activeLicenseBlocked
    }


    public enum LicenseViolationType
    {
        noViolation,
        noLicense,
        numRFPs,
        swRelease,
        numSendMsgs,
        numLocatables
    }


    public enum LicenseType
    {
        key,
        number,
        systemLicenseVersion,
        messagingLicenseRcvMsgs,
        locatingLicense
    }


    public enum LicenseRfpType
    {
        id,
        ethAddr,
        connected
    }


    public enum LicenseAttribType
    {
        type,
        state,
        latency,
        park
    }


    public enum LicenseServerType
    {
        server,
        port,
        serverStandby,
        portStandby
    }


    public enum LicenseServerListType
    {
        serverActive,
        installationId,
        licenseServer1,
        licenseServer2,
        licenseServer3
    }


    public enum RegistrationTrafficShapingType
    {
        enable,
        maxRegistrations,
        timeout,
        spreadRegRenew,
        renewalTimer
    }


    public enum SuplServType
    {
        callForwDiv,
        locLineHndlg,
        callTransferByHook,
        uriSeparator,
        reRegisterAfterFailOver,
        ringingOnHold,
        transferByHook6xxd,
        releaseInfoTimerActiveCall,
        releaseInfoTimerHoldCall,
        releaseInfoTimerFailedCall
    }


    /**
     * Same as ConferenceServerPPUserTypeType without Global, with the same null-initialised
     * display and lookup rules.
     */
    public enum ConferenceServerSIPTypeType
    {
        None(null),
        Integrated(null),
        External(null),
        ExternalBlindTransfer(null);

        private ConferenceServerSIPTypeType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }
        public static ConferenceServerSIPTypeType guiValueToEnum(String guiValue)
        {
            for(ConferenceServerSIPTypeType c:EnumSet.allOf(ConferenceServerSIPTypeType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
        private String guiValue;
    }


    public enum ConferenceServerSIPType
    {
        conferenceServerType,
        conferenceServerURI
    }


    public enum BtBeaconType
    {
        id,
        ethAddr,
        rfpId,
        name,
        hierarchy1,
        hierarchy2,
        hierarchy3,
        hierarchy4,
        rssi,
        calibration,
        state,
        checkpoint,
        neighbour
    }


    /**
     * Display and lookup follow the null-initialised guiValue rules, so guiValueToEnum("plugged")
     * returns null until setGuiValue has run on plugged.
     */
    public enum BtBeaconStateType
    {
        unplugged(null),
        plugged(null),
        failed(null);

        private BtBeaconStateType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }
        public static BtBeaconStateType guiValueToEnum(String guiValue)
        {
            for(BtBeaconStateType c:EnumSet.allOf(BtBeaconStateType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }

        private String guiValue;
    }


    public enum BtBeaconStatisticDataType
    {
        id,
        rssi
    }


    public enum BtBeaconClientStatisticDataType
    {
        ppn,
        ethAddr,
        btLocStat
    }


    public enum VideoDevType
    {
        id,
        tag,
        rfpId,
        usbPath,
        active,
        state,
        name,
        siteId,
        siteName,
        hierarchy1,
        hierarchy2,
        hierarchy3,
        hierarchy4,
        resolution,
        frameRate,
        rotation,
        ppnNum
    }


    /**
     * Follows the same guiValue rules as BtBeaconStateType, with one more state.
     */
    public enum VideoDevStateType
    {
        unplugged(null),
        inactive(null),
        active(null),
        failed(null);

        private VideoDevStateType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }
        public static VideoDevStateType guiValueToEnum(String guiValue)
        {
            for(VideoDevStateType c:EnumSet.allOf(VideoDevStateType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }

        private String guiValue;
    }


    /**
     * Each constant keeps two ints, read by getX and getY (VGA holds 640 and 480), and a display
     * text with extra spaces inside. guiValueToEnum needs that exact text, so "QCIF (176 x 144)"
     * without the extra spaces gives null.
     */
    public enum VideoDevResolutionType
    {
        QCIF(176,144,"QCIF ( 176 x  144)"),
        QVGA(320,240,"QVGA ( 320 x  240)"),
        CIF (352,288,"CIF  ( 352 x  288)"),
        VGA (640,480,"VGA  ( 640 x  480)"),
        SVGA(800,600,"SVGA ( 800 x  600)");

        private VideoDevResolutionType(int x, int y, String guiValue)
        {
            this.x = x;
            this.y = y;
            this.guiValue = guiValue;
        }

        public int getX()
        {
            return x;
        }
        public int getY()
        {
            return y;
        }

        public String toString()
        {
            return guiValue;
        }

        public static VideoDevResolutionType guiValueToEnum(String guiValue)
        {
            for(VideoDevResolutionType c:EnumSet.allOf(VideoDevResolutionType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }

        private int x;
        private int y;
        private String guiValue;
    }


    /**
     * Display and sent values coincide, so axiValueToEnum delegates to guiValueToEnum. "10" gives
     * FR_10, and "15" gives null.
     */
    public enum VideoDevFrameRateType
    {
        FR_5 ("5"),
        FR_10("10");

        private VideoDevFrameRateType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        private String guiValue;

        public String toString()
        {
            return guiValue;
        }
        public String getAxiVal()
        {
            return guiValue;
        }
        public static VideoDevFrameRateType axiValueToEnum(String axiValue)
        {
            return guiValueToEnum(axiValue);
        }
        public static VideoDevFrameRateType guiValueToEnum(String guiValue)
        {
            for(VideoDevFrameRateType c:EnumSet.allOf(VideoDevFrameRateType.class))
            {
                if (guiValue.equals(c.guiValue))
                {
                    return c;
                }
            }
            return null;
        }
    }


    public enum ToneSchemeType
    {
        AU,
        AT,
        BE,
        BY,
        BR,
        CH,
        CZ,
        DE,
        DK,
        ES,
        EE,
        FI,
        FR,
        GB,
        HU,
        IT,
        LT,
        LV,
        NL,
        NO,
        PL,
        RU,
        SK,
        SE,
        TW,
        UA,
        US
    }


    public enum EventLogEntryType
    {
        id,
        time,
        level,
        name,
        count,
        msg
    }


    /**
     * The display text starts null and falls back to name(). guiValue is public, and there is no
     * reverse lookup.
     */
    public enum EventLogEntryLevelType
    {
        Always(null),
        GenInfo(null),
        FnEnter(null),
        Event(null),
        MinorErr(null),
        MajorErr(null),
        FatalErr(null);


        private EventLogEntryLevelType(String guiValue)
        {
            this.guiValue = guiValue;
        }

        public String toString()
        {
            if (guiValue == null)
            {
                return name();
            }
            return guiValue;
        }

        public void setGuiValue(String guiValue)
        {
            if (guiValue != null)
            {
                this.guiValue = guiValue;
            }
        }

        public String guiValue;
    }

    
    public enum ParkServerResultType
    {
        Success,
        RequestAlreadyStarted,
        NoOwnMACAddress,
        FileTransferError,
        ServerResponseError,
        InvalidPARK,
        WrongMAC,
        WrongChecksum,
        MissingParam,
        FileError
    }
    

    public enum PpProfileDataSetType
    {
        name,
        id,
        timeStamp,
        ppData,
        healthState
    }
    
    /**
     * Public and mutable; both constructors set it. getElemName, getId and appendToXmlString read
     * it, and each of them throws NullPointerException if it is null.
     */
    public elemIds id = null;

    /**
     * Created together with attribNames on the first addAttrib call. While both are null, the
     * getters return null, false or 0 for every name.
     */
    private HashMap<String, String> attribs = null;
    /**
     * The next sibling. Only one is kept, so each addElement call replaces the previous one.
     */
    private OmiMessage next = null;
    /**
     * The first child only; later children hang off this child's next chain.
     */
    private OmiMessage subElem = null;
    /**
     * Keeps names in insertion order, so serialisation writes attributes in the order they were
     * added, which the HashMap alone would not preserve.
     */
    private ArrayList<String> attribNames = null;
    /**
     * Iteration cursor for getFirstAttribName and getNextAttribName. It lives in the message
     * itself, so only one attribute walk per message can be in progress, and getXmlString runs
     * such a walk.
     */
    private int currentNameIdx = 0;
    /**
     * Text content of this element. addBodyText replaces it, and appendToXmlString escapes it when
     * writing.
     */
    private String body = null;
    /**
     * The enclosing element. It is null for a root and for every sibling of a root.
     */
    private OmiMessage parent = null;

    /**
     * An unknown name, including one that differs only in case, gives InvalidId instead of an
     * exception, so parsed elements with unlisted tags stay in the tree. A null name throws
     * NullPointerException from Enum.valueOf, which this catch does not handle.
     */
    public OmiMessage( String elemName )
    {
        try
        {
            id = OmiMessage.elemIds.valueOf(elemName);
        }
        catch(java.lang.IllegalArgumentException e)
        {
            id = elemIds.InvalidId;
        }
    }


    /**
     * Stores the given id without any check; a null id fails only later, when the id is read.
     */
    public OmiMessage( OmiMessage.elemIds id )
    {
        this.id = id;
    }


    /**
     * Creates a sibling after this element and gives it this element's parent, so the new node
     * sits at the same depth. Any sibling already in next is unlinked, and the returned node is
     * where the following sibling should be added.
     */
    public OmiMessage addElement( String elemName )
    {
        OmiMessage omi = new OmiMessage(elemName);
        next = omi;
        next.parent = parent;
        return omi;
    }


    /**
     * Enum variant of the sibling add. The id is used as given, so the InvalidId mapping of the
     * String constructor does not apply.
     */
    public OmiMessage addElement( OmiMessage.elemIds elemId )
    {
        OmiMessage omi = new OmiMessage(elemId);
        next = omi;
        next.parent = parent;
        return omi;
    }


    /**
     * Creates the first child and makes this element its parent; further children are added with
     * addElement on the returned node. Calling this again replaces the existing child together
     * with its whole sibling chain.
     */
    public OmiMessage addSubElement( String elemName )
    {
        OmiMessage omi = new OmiMessage(elemName);
        subElem = omi;
        subElem.parent = this;
        return omi;
    }


    /**
     * Enum variant of addSubElement, with the same replacement rule.
     */
    public OmiMessage addSubElement( OmiMessage.elemIds elemId )
    {
        OmiMessage omi = new OmiMessage(elemId);
        subElem = omi;
        subElem.parent = this;
        return omi;
    }


    public OmiMessage getSubElement()
    {
        return subElem;
    }


    public OmiMessage getNext()
    {
        return next;
    }


    public OmiMessage getParent()
    {
        return parent;
    }


    /**
     * The first call creates both the map and the name list. A repeated name overwrites the value
     * in the map and is also appended to the name list again, so attribute walks visit it once per
     * call, each time with the latest value.
     */
    public void addAttrib( String name, String val )
    {
        if (attribs == null)
        {
            attribs = new HashMap<String, String>();
            attribNames = new ArrayList<String>();
        }
        attribNames.add(name);
        attribs.put(name, val);
    }


    /**
     * Writes decimal text, so -7 becomes "-7", which getAttribValInt reads back.
     */
    public void addAttrib( String name, int val )
    {
        addAttrib( name, Integer.toString( val, 10 ));
    }


    /**
     * Writes "1" or "0", both of which getAttribValBool and getAttribValBoolNotMandatory read back
     * correctly.
     */
    public void addAttrib( String name, boolean val )
    {
        if (val == true)
        {
            addAttrib(name,  "1");
        }
        else
        {
            addAttrib(name,  "0");
        }
    }


    /**
     * Replaces any earlier body. Passing null removes the body, and an element with neither body
     * nor child then serialises as self-closing.
     */
    public void addBodyText( String text )
    {
        body = text;
    }


    public String getBodyText()
    {
        return body;
    }


    /**
     * Returns null both when the attribute is absent and when it was stored with a null value.
     */
    public String getAttribVal( String name )
    {
        if (attribs != null)
        {
            return attribs.get(name);
        }
        return null;
    }


    /**
     * Only "1" and the lower-case "true" count as true. "0", "TRUE", "yes", an absent attribute
     * and a message without attributes all give false.
     */
    public boolean getAttribValBool( String name )
    {
        if (attribs != null)
        {
            String txt = attribs.get(name);

            if (txt != null)
            {
                if ( txt.equals("1") ||
                     txt.equals("true") )
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Uses the same truth test as getAttribValBool, but an absent attribute gives null, so callers
     * can tell missing from false. Any present value other than "1" or "true" gives false.
     */
    public Boolean getAttribValBoolNotMandatory( String name )
    {
        if (attribs != null)
        {
            String txt = attribs.get(name);

            if (txt != null)
            {
                if ( txt.equals("1") ||
                     txt.equals("true") )
                {
                    return true;
                }
                return false;
            }
        }
        return null;
    }


    /**
     * A missing attribute and text that Integer.parseInt rejects both give 0, for example "12a",
     * or "3000000000", which overflows int. A stored "0" cannot be told apart from these cases. A
     * leading "+" or "-" is accepted.
     */
    public int getAttribValInt( String name )
    {
        if (attribs != null)
        {
            String txt = attribs.get(name);

            if (txt != null)
            {
                try
                {
                    return Integer.parseInt(txt);
                }
                catch( NumberFormatException e )
                {
                    return 0;
                }
            }
        }
        return 0;
    }


    /**
     * Same parsing as getAttribValInt, but missing or unparsable text gives null, so 0 keeps its
     * meaning as a real value.
     */
    public Integer getAttribValIntNotMandatory( String name )
    {
        if (attribs != null)
        {
            String txt = attribs.get(name);

            if (txt != null)
            {
                try
                {
                    return Integer.parseInt(txt);
                }
                catch( NumberFormatException e )
                {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Starts a walk over attribute names in insertion order and sets the cursor to 1 for
     * getNextAttribName. attribNames is never empty while attribs is non-null, because addAttrib
     * creates both just before it adds the first name.
     */
    public String getFirstAttribName()
    {
        if (attribs != null)
        {
            currentNameIdx = 1;
            return attribNames.get(0);
        }
        return null;
    }


    /**
     * Returns names in order until the list runs out, then null. Calling it without
     * getFirstAttribName first continues from wherever the shared cursor was left, which is index
     * 0 on a fresh message.
     */
    public String getNextAttribName()
    {
        if (attribs != null)
        {
            if (currentNameIdx < attribNames.size())
            {
                return attribNames.get(currentNameIdx++);
            }
        }
        return null;
    }


    /**
     * Returns the ordinal of id, which depends on the declaration order of elemIds; 0 means
     * InvalidId.
     */
    public int getId()
    {
        return id.ordinal();
    }


    public String getElemName()
    {
        return id.name();
    }


    /**
     * Serialises this element with its child subtree and all of its following siblings, because
     * appendToXmlString follows next as well as subElem. Called on a child, it therefore also
     * writes that child's later siblings.
     */
    public String getXmlString()
    {
        return appendToXmlString( "" );
    }

    // escapes the XML special characters of an attribute value or body text
    private static String toXML(String s) {
        // Escapes the five XML special characters one at a time and copies every other character
        // unchanged; for example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null s throws
        // NullPointerException from the StringCharacterIterator constructor, which is what happens
        // when addAttrib stored a null value.
        final StringBuilder out = new StringBuilder();
        final java.text.CharacterIterator ii = new java.text.StringCharacterIterator(s);
        // current() on the new iterator gives the first character, and next() returns DONE after
        // the last one, which ends the loop.
        for (char c = ii.current(); c != java.text.CharacterIterator.DONE; c = ii.next()) {
            switch (c) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#039;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
        
    

    /**
     * Appends this element, its child subtree and its following siblings to xmlString and returns
     * the longer string. The start tag is written as "<name " with a trailing space, and each
     * attribute is followed by a space, so an element with no attributes and no content becomes
     * "<name />".
     */
    private String appendToXmlString( String xmlString )
    {
        // An InvalidId element adds nothing. Because the child and sibling recursion is inside
        // this check, nothing after that element in its chain is written either.
        if (id != elemIds.InvalidId)
        {
            String name = id.name();

            xmlString += "<"+name+" ";

            {
                // Uses the message's shared attribute cursor, so this call resets any walk a
                // caller had in progress on the same message.
                String attribName = getFirstAttribName();

                while(attribName != null)
                {
                    // Values go through toXML, so a value containing a double quote is written
                    // with &quot; and stays inside its quotes.
                    xmlString += attribName + "=\"" +toXML(getAttribVal(attribName)) + "\" ";
                    attribName = getNextAttribName();
                }

                // When a child exists, the body text is written straight after ">" and before the
                // child, escaped through toXML. The closing tag is written here, which is
                // why the branches below only close the element when subElem is null.
                if (subElem != null)
                {
                    // The start tag is closed with ">" because content follows. Example: a
                    // Subscribe whose child e carries cmd=On and eventType=PPState serialises to
                    // <Subscribe ><e cmd="On" eventType="PPState" /></Subscribe>.
                    xmlString += ">";

                    if (body != null)
                    {
                        xmlString += toXML(body);
                    }

                    // The child's call also writes the child's siblings before this element's
                    // closing tag, so the whole child chain ends up inside this element.
                    xmlString = subElem.appendToXmlString(xmlString);
                    xmlString = xmlString + "</"+name+">";
                }
                if (next != null)
                {
                    // A body on an element without a child is escaped and closed here. When a
                    // child exists, the element was already closed above.
                    if (body != null && subElem == null)
                    {
                        xmlString = xmlString + ">" +toXML(body) + "</"+name+">";
                    }
                    else
                    {
                        if (subElem == null)
                        {
                            // No body and no child: the tag self-closes, and the sibling is
                            // written directly after it at the same depth.
                            xmlString = xmlString + "/>";
                        }
                    }
                    
                    // The previous sibling's call writes the next one, so recursion depth grows by
                    // one for each sibling in a chain.
                    xmlString = next.appendToXmlString(xmlString);
                }
                else
                {
                    // The last element of its chain follows the same closing rules, with no
                    // sibling written after it.
                    if (body != null && subElem == null)
                    {
                        xmlString = xmlString + ">" + toXML(body) + "</"+name+">";
                    }
                    else
                    {
                        if (subElem == null)
                        {
                            xmlString += "/>";
                        }
                    }
                }
            }
        }
        return xmlString;
    }


    /**
     * Builds a Subscribe element with a single e child that holds cmd, eventType and at most one
     * filter attribute, then hands it to omiHandler.sendOmiMessage. Example: On, PPState and
     * filter ppn "12" give <Subscribe ><e cmd="On" eventType="PPState" ppn="12" /></Subscribe>
     * when serialised by getXmlString.
     */
    public static void sendEventSubscription( OmiHandler omiHandler,
                                              CmdType cmdType,
                                              EventType eventType,
                                              EventFilterItems filterItem,
                                              String filterValue )
    {
        OmiMessage subscribe = new OmiMessage(OmiMessage.elemIds.Subscribe);
        OmiMessage e = subscribe.addSubElement(OmiMessage.elemIds.e);
        e.addAttrib(OmiMessage.attribIds.cmd.name(),  cmdType.name());
        e.addAttrib(OmiMessage.attribIds.eventType.name(), eventType.name());

        // Without a filter item, filterValue is ignored. With one, filterValue is stored as given,
        // and a null value makes getXmlString throw when it escapes that value.
        if (filterItem != null)
            e.addAttrib(filterItem.name(), filterValue);
        omiHandler.sendOmiMessage(subscribe);
    }


    // convenience
    public static void sendSetEventSubscription( OmiHandler omiHandler,
                                                 EventType eventType,
                                                 EventFilterItems filterItem,
                                                 String filterValue )
    {
        sendEventSubscription(omiHandler, CmdType.On, eventType, filterItem, filterValue);
    }


    // convenience
    public static void sendResetEventSubscription( OmiHandler omiHandler,
                                                 EventType eventType,
                                                 EventFilterItems filterItem,
                                                 String filterValue )
    {
        sendEventSubscription(omiHandler, CmdType.Off, eventType, filterItem, filterValue);
    }


    /**
     * Parses one XML string with a StAX reader into an OmiMessage tree and returns its root. A
     * cursor node follows the parse: a start tag directly after another start tag becomes that
     * element's child, and any other start tag becomes the cursor's sibling. Within a run of end
     * tags, each one after the first moves the cursor up one level. Malformed input, or any other
     * exception, gives null.
     */
    public static OmiMessage convertXmlString( String xmlString )
    {
        XMLInputFactory f = XMLInputFactory.newInstance();
        // DTD support and external entities are both switched off, so the reader neither processes
        // DTD declarations nor resolves external entities.
        f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        f.setProperty(XMLInputFactory.IS_COALESCING, true);
        OmiMessage rootElement = null;
        OmiMessage omiMessage = null;
        // True while the last structural event was a start tag, meaning the next start tag is a
        // child of the cursor rather than its sibling.
        boolean firstElement = false;
        // end tags seen since the last start tag; more than one means leaving a nesting level
        int endElementCount = 0;

        try {
            XMLStreamReader reader =
                    f.createXMLStreamReader(new StringReader(xmlString));

            // Each pass handles the current event first and advances at the bottom. The initial
            // START_DOCUMENT therefore matches no case, and END_DOCUMENT is never handled because
            // hasNext is false there.
            while ( reader.hasNext() )
            {
                int event = reader.getEventType();
                switch (event)
                {
                    case XMLStreamConstants.START_ELEMENT:
                    {
                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_XML, OmiMessage.class, "START_ELEMENT='"+reader.getLocalName()+"'");

                        // The first start tag creates the root, and everything built afterwards is
                        // reachable from it.
                        if (rootElement == null)
                        {
                            // Elements are named by local name, so a prefixed tag such as x:Ping
                            // is looked up as Ping.
                            omiMessage = rootElement = new OmiMessage(reader.getLocalName());
                        }
                        else
                        {
                            if (firstElement)
                            {
                                // Nested directly under the previous start tag, so it becomes that
                                // element's first child, with the cursor as parent.
                                omiMessage = omiMessage.addSubElement(reader.getLocalName());
                            }
                            else
                            {
                                // Follows an end tag, so it becomes the next sibling of the
                                // cursor, which is the element just closed, and inherits that
                                // element's parent. Trace for <A><B/><C/></A>: B is A's child, C
                                // is B's next, and C's parent is A.
                                omiMessage = omiMessage.addElement(reader.getLocalName());
                            }
                        }
                        firstElement = true;
                        // A start tag ends any run of end tags, so the next end tag counts from 1
                        // again.
                        endElementCount = 0;

                        // Attributes are stored by local name in document order, so namespace
                        // prefixes are dropped. Two attributes with the same local name follow
                        // addAttrib's rule for repeated names.
                        for (int i=0; i<reader.getAttributeCount(); i++)
                        {
                            omiMessage.addAttrib(reader.getAttributeLocalName(i), reader.getAttributeValue(i) );
                            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_XML, OmiMessage.class, "  Attribute='"+reader.getAttributeLocalName(i)+"', value='"+reader.getAttributeValue(i)+"'");
                        }
                        break;
                    }
                    case XMLStreamConstants.END_ELEMENT:
                    {
                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_XML, OmiMessage.class, "END_ELEMENT='"+reader.getLocalName()+"'");

                        // After an end tag, the next start tag is a sibling, not a child.
                        firstElement = false;
                        endElementCount++;

                        // The first end tag in a run closes the cursor element itself, so the
                        // cursor stays there to take a sibling; each further end tag closes an
                        // enclosing element and moves the cursor up. Trace for
                        // <A><B><C/></B><D/></A>: after </C> the cursor stays on C, after </B> it
                        // moves to B, so D is added as B's sibling under A.
                        if (endElementCount > 1)
                        {
                            omiMessage = omiMessage.getParent();
                        }
                        break;
                    }
                    case XMLStreamConstants.CHARACTERS:
                    {
                        // Whitespace-only text between tags is ignored. Other text goes to the
                        // cursor element, which after an end tag is the element just closed rather
                        // than its parent.
                        if (!reader.isWhiteSpace())
                        {
                            // addBodyText replaces any earlier body. The factory coalesces
                            // adjacent text, so one element's text arrives in a single
                            // CHARACTERS event.
                            omiMessage.addBodyText(reader.getText());
                            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_XML, OmiMessage.class, "  CHARACTERS='"+reader.getText()+"'");
                        }
                        break;
                    }
                }
                reader.next();
            }
        } catch (Exception e) {
            // Any exception, whether the reader's on malformed input or one raised while building
            // the tree, discards the partial tree and returns null.
            return null;
        }
        return rootElement;
    }
}
