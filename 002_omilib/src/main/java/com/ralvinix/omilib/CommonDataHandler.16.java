package com.ralvinix.omilib;

/**
 * Wires this handler to the management object and registers it as a data notification
 * listener for the OMI response and event elements.
 */
public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {
	
	private OmiManagement om = null;
	private OmiHandler omiHandler = null;
	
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
	 * Chosen at construction time and never changed in the code shown. Defaults to true when the
	 * single-argument constructor is used.
	 */
	private boolean fetchDataOnLinkReady = true;
	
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

} // public class CommonDataHandler implements OmiManagementEventInterface, OmiMessageInterface {}
