/*
 * Keeps a login session to an OMM over an OmiHandler link and turns link and protocol messages
 * into OmiManagementEventEnum notifications for listeners. initialize creates the handler and
 * registers this object for nine message ids, each handled by a case in processOmiMessage; the
 * handler is started only in startOMI. When a link opens, an Open request carrying the library
 * protocol version and the stored credentials is sent. The OpenResp is then parsed into versions,
 * permissions, account states, public key, protocol types and standby state before the link is
 * reported ready or closed as a failed login. sendNotification calls listeners and defers nested
 * notifications to the AWT event thread.
 */
package com.ralvinix.omilib;

import com.ralvinix.omilib.CommonDataHandler.PublicKeyClass;
import com.ralvinix.omilib.OmiMessage.AccountPasswordStateType;
import com.ralvinix.omilib.OmiMessage.AccountState;
import com.ralvinix.omilib.OmiMessage.AccountStateType;
import com.ralvinix.omilib.OmiMessage.OpenRespAttribType;
import com.ralvinix.omilib.OmiMessage.PermissionType;
import com.ralvinix.omilib.OmiMessage.ProtType;
import com.ralvinix.omilib.OmiMessage.PublicKeyType;
import com.ralvinix.omilib.OmiMessage.attribIds;
import com.ralvinix.omilib.OmiMessage.elemIds;
import com.ralvinix.util.UtilSpy;
import com.ralvinix.util.UtilSpy.SpyIdEnum;

import java.awt.EventQueue;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OmiManagement implements OmiMessageInterface {

    public static final int MAX_EVENT_LISTENER = 10;
    private OmiHandler omiHandler = null;
    private String username = null;
    private String password = null;
    private String ommAddress = null;
    /**
     * Starts as Unknown and goes back to Unknown on a failed link, a released link, a failed login
     * or a standby state string that names no enum constant.
     */
    private OmiMessage.OmmStbStateType ommStbState = OmiMessage.OmmStbStateType.Unknown;
    private String ommStbAddr = null;
    /**
     * Set only from an OpenResp. It is null after a successful login and also when the errCode
     * string names no errorCodes constant, so null alone does not prove success.
     */
    private OmiMessage.errorCodes openError = null;
    /**
     * Replaced by every OpenResp, successful or not; the attribute getters below read from it, so
     * they reflect the latest reply even after a failed login.
     */
    private OmiMessage lastOpenResp = null;
    /**
     * Starts as "" and is set back to "" when an OpenResp lacks the attribute, so getOmmVersion
     * does not return null.
     */
    private String ommVersion = "";
    private String ommProtocolVersion = "";
    private String ommAxiSpecVersion = "";
    private PermissionType[] ommPermissions = null;
    private AccountState[] ommAccountStates = null;
    private Integer ommUptime = null;
    private PublicKeyClass ommPublicKey = null;
    /**
     * Set by useInternalEventLinkReady and never cleared; it selects RCV_OPEN_RESP instead of
     * LINK_READY for a successful OpenResp.
     */
    private boolean useIntEventLinkReady = false;
    /**
     * Set and cleared within the same synchronous pass of the LinkReleased case, so it only
     * filters a release event raised again while that pass is still notifying listeners.
     */
    private boolean processingLinkClosed = false;
    /**
     * Sent in every Open request and compared with the OMM's reported version by
     * isAxiProtocolVersionMismatch.
     */
    public static final String OMILIB_PROTOCOL_VERSION = "44";
    /**
     * Makes repeated startOMI calls start the handler only once.
     */
    private boolean omiHandlerRunning = false;
    /**
     * Becomes true as soon as the Open request is sent, before any OpenResp, so true does not mean
     * the login succeeded. It is cleared by LinkOpenFailed and LinkReleased.
     */
    private boolean omiLinkEstablished = false;
    /**
     * True only during a synchronous delivery in sendNotification; while it is set, listener
     * changes are parked and further notifications are deferred.
     */
    private boolean sendNotificationActive = false;
    /**
     * Listeners added or removed while a notification is being delivered are parked in
     * registerList or deregisterList and applied after delivery. A delivery deferred to the AWT
     * event thread runs beside the link's thread, so listenerList is copied on write.
     */
    private List<OmiManagementEventInterface> listenerList = new CopyOnWriteArrayList<OmiManagementEventInterface>();
    private LinkedList<OmiManagementEventInterface> registerList = new LinkedList<OmiManagementEventInterface>();
    private LinkedList<OmiManagementEventInterface> deregisterList = new LinkedList<OmiManagementEventInterface>();

    public static enum ExceptionType {

        XmlStreamException, InvalidEnumConst
    }

    public static class ExceptionInfo {

        public ExceptionType type;
        public String description;

        public ExceptionInfo(ExceptionType type, String description) {
            this.type = type;
            this.description = description;
        }
    }

    /**
     * Holds the latest exception recorded by buildMsgInternalEventException and is overwritten by
     * each new one, so listeners handling EXCEPTION can fetch the details through
     * getExceptionInfo.
     */
    private ExceptionInfo exceptionInfo = null;

    public ExceptionInfo getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(ExceptionInfo exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    /**
     * The stack trace is printed and the info is stored before internalEvent_Exception is raised,
     * so the details are already readable when the event is handled.
     */
    public void buildMsgInternalEventException(OmiManagement.ExceptionType type, Exception e) {
        e.printStackTrace();
        setExceptionInfo(new OmiManagement.ExceptionInfo(type, e.getMessage()));
        OmiMessage msgIntExcep = new OmiMessage(elemIds.internalEvent_Exception);
        msgIntExcep.id.processMessage(msgIntExcep);
    }

    public OmiManagement(String ommAddress, String username, String password, boolean connectFw, boolean createFwIfFailed) {
        initialize(ommAddress, username, password, connectFw, createFwIfFailed, null);
    }

    public OmiManagement(String ommAddress, String username, String password, boolean connectFw, boolean createFwIfFailed, Integer port) {
        initialize(ommAddress, username, password, connectFw, createFwIfFailed, port);
    }

    /**
     * Shorthand for connectFw true, createFwIfFailed false and no explicit port; the first
     * constructor also passes a null port.
     */
    public OmiManagement(String ommAddress, String username, String password) {
        initialize(ommAddress, username, password, true, false, null);
    }

    /**
     * Credentials are kept for the Open request sent on each link open. The handler receives this
     * object as a back-reference but is not started here. OmiFileTransfer is handed this instance
     * through a static call.
     */
    private void initialize(String ommAddress, String username, String password, boolean connectFw, boolean createFwIfFailed, Integer port) {
        this.username = username;
        this.password = password;
        this.ommAddress = ommAddress;
        omiHandler = new OmiHandler(ommAddress, connectFw, createFwIfFailed, port, this);
        omiHandler.setName("Omilib_OmiHandler");
        OmiFileTransfer.setOmiManagement(this);

        // register notifications
        elemIds.internalEvent_Exception.registerDataNotificationListener(this);
        elemIds.internalEvent_LinkOpen.registerDataNotificationListener(this);
        elemIds.internalEvent_LinkOpenFailed.registerDataNotificationListener(this);
        elemIds.internalEvent_LinkReleased.registerDataNotificationListener(this);
        elemIds.internalEvent_LinkReady.registerDataNotificationListener(this);
        elemIds.OpenResp.registerDataNotificationListener(this);
        elemIds.AuthenticateResp.registerDataNotificationListener(this);
        elemIds.EventStbStateChange.registerDataNotificationListener(this);
        elemIds.PingResp.registerDataNotificationListener(this);
    }

    /**
     * A null address changes nothing and raises the same internalEvent_LinkOpenFailed a failed
     * connection would. Otherwise the credentials are stored before the link is closed and
     * re-enabled, so the next Open request already uses them.
     */
    public void changeOmmParams(String ommAddress, String username, String password) {
        if (ommAddress == null) {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "changeOmmParams: IP address is null. Replying link establish failed");
            OmiMessage msgTmp = new OmiMessage(elemIds.internalEvent_LinkOpenFailed);
            msgTmp.id.processMessage(msgTmp);
            return;
        }
        this.username = username;
        this.password = password;
        this.ommAddress = ommAddress;
        omiHandler.setOmmAddress(ommAddress);
        omiHandler.closeLink();
        omiHandler.enableLinkEstablish();
    }

    /**
     * Same flow as the three-argument variant, but also passes the port to the handler.
     */
    public void changeOmmParams(String ommAddress, Integer port, String username, String password) {
        if (ommAddress == null) {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "changeOmmParams: IP address is null. Replying link establish failed");
            OmiMessage msgTmp = new OmiMessage(elemIds.internalEvent_LinkOpenFailed);
            msgTmp.id.processMessage(msgTmp);
            return;
        }
        this.username = username;
        this.password = password;
        this.ommAddress = ommAddress;
        omiHandler.setOmmAddress(ommAddress, port);
        omiHandler.closeLink();
        omiHandler.enableLinkEstablish();
    }

    public void startOMI() {
        if (omiHandlerRunning == false) {
            omiHandler.start();
            omiHandlerRunning = true;
        }
    }

    public OmiHandler getOmiHandler() {
        return omiHandler;
    }

    /**
     * Stops the handler's thread and notifies LINK_CLOSED directly instead of through the
     * LinkReleased case, so omiLinkEstablished and ommStbState are not changed here.
     */
    public void release() {
        omiHandler.terminateIpThread();
        sendNotification(OmiManagementEventEnum.LINK_CLOSED);
    }

    /**
     * A call made while a delivery is running, for example from a listener callback, is queued
     * with EventQueue.invokeLater instead of nesting. Otherwise listeners are called in place,
     * then parked removals are applied before parked additions. For example, if a listener calls
     * deregister(B) and register(C) during delivery, B is removed and C is added after every
     * current listener has seen the event, and C does not receive it.
     */
    private void sendNotification(OmiManagementEventEnum omee) {
        if (sendNotificationActive) {
            EventQueue.invokeLater(new OmiManagementSendNotificationSynchronizer(omee));
        } else {
            sendNotificationActive = true;
            sendNotificationToListener(omee);
            sendNotificationActive = false;
            for (OmiManagementEventInterface omei : deregisterList) {
                if (omei != null) {
                    listenerList.remove(omei);
                }
            }
            // removeAll on the list itself empties it, ready for the next delivery.
            deregisterList.removeAll(deregisterList);
            for (OmiManagementEventInterface omei : registerList) {
                if (omei != null) {
                    listenerList.add(omei);
                }
            }
            registerList.removeAll(registerList);
        }
    }

    /**
     * Runs on the AWT event thread and calls sendNotificationToListener directly, without setting
     * sendNotificationActive. Listener changes made during this deferred delivery therefore go
     * straight into listenerList.
     */
    private class OmiManagementSendNotificationSynchronizer implements Runnable {

        OmiManagementEventEnum ev;

        public OmiManagementSendNotificationSynchronizer(OmiManagementEventEnum ev) {
            this.ev = ev;
        }

        public void run() {
            sendNotificationToListener(ev);
        }
    }

    /**
     * The copy-on-write list is iterated over a snapshot, so registrations from another thread do
     * not disturb the loop. Null entries, which the register methods accept, are skipped.
     */
    private void sendNotificationToListener(OmiManagementEventEnum omee) {
        for (OmiManagementEventInterface omei : listenerList) {
            if (omei != null) {
                omei.processManagementEvent(omee);
            }
        }
    }

    /**
     * During a delivery the listener is parked in registerList and joins listenerList only after
     * every current listener has been called.
     */
    public void registerManagementEventListener(OmiManagementEventInterface omei) {
        if (sendNotificationActive) {
            registerList.add(omei);
        } else {
            listenerList.add(omei);
        }
    }

    /**
     * During a delivery the removal is parked, so the listener still receives the event being
     * delivered.
     */
    public void deregisterManagementEventListener(OmiManagementEventInterface omei) {
        if (sendNotificationActive) {
            deregisterList.add(omei);
        } else {
            listenerList.remove(omei);
        }
    }

    /**
     * Only forwards PP_BULK_READY to the listeners; no state is changed.
     */
    public void ppBulkReady() {
        sendNotification(OmiManagementEventEnum.PP_BULK_READY);
    }

    public boolean getOmiLinkState() {
        return omiLinkEstablished;
    }

    public OmiMessage.OmmStbStateType getOmmStbState() {
        return ommStbState;
    }

    public String getOmmStbAddr() {
        return ommStbAddr;
    }

    public OmiMessage.errorCodes getOpenErrorCode() {
        return openError;
    }

    public OmiMessage getOpenRespMessage() {
        return lastOpenResp;
    }

    /**
     * Returns the OMM version. Returns "" (empty string) if OMM version was not yet received.
     */
    public String getOmmVersion() {
        return ommVersion;
    }

    /**
     * Returns the protocol version of the OMM as received in the OpenResp. Returns "" (empty string) if no OpenResp
     * was received yet.
     */
    public String getOmmProtocolVersion() {
        return ommProtocolVersion;
    }

    /**
     * Returns the AXI server spec version as received in the OpenResp. Returns "" (empty string) if no OpenResp was
     * received yet.
     */
    public String getOmmAxiSpecVersion() {
        return ommAxiSpecVersion;
    }

    /**
     * Returns the OMM up-time as received in the OpenResp. Returns null if it was not received.
     */
    public Integer getOmmUptime() {
        return ommUptime;
    }

    /**
     * Returns false only if the protocol version of the OMM equals the one of this library, true otherwise (also if
     * the OMM protocol version is not yet known).
     */
    public boolean isAxiProtocolVersionMismatch() {
        // Calling equals on the constant lets a null or empty protocol version count as a mismatch
        // without throwing.
        if (OmiManagement.OMILIB_PROTOCOL_VERSION.equals(ommProtocolVersion)) {
            return false;
        }
        return true;
    }

    /**
     * Returns all permissions set for this OMI client as an array of enum values.
     */
    public PermissionType[] getOmmPermissions() {
        return ommPermissions;
    }

    /**
     * Returns true if the specified permission is set for current OMI client.
     */
    public boolean isPermissionSet(PermissionType type) {
        // Null means no OpenResp yet or no supported permission in it; both cases answer false.
        // Enum constants are compared by identity.
        if (ommPermissions == null) {
            return false;
        }
        for (int i = 0; i < ommPermissions.length; i++) {
            if (type == ommPermissions[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an array containing as many entries as account states were received. The array index corresponds to the
     * account id. Returns null if no account state was received or no OpenResp was received yet.
     */
    public AccountState[] getOmmAccountState() {
        return ommAccountStates;
    }

    /**
     * Returns the public key received in the OpenResp, or null if none was received.
     */
    public PublicKeyClass getOmmPublicKey() {
        return ommPublicKey;
    }

    /**
     * Returns the attribute value of the element OpenResp/attrib of type Boolean that was set by the OMM.
     */
    public boolean getOmmAttribBool(OpenRespAttribType attributeType) {
        // A non-Boolean attribute type yields false, not its default. haveSIP is true if either
        // haveSIP or haveSIPStimulus is true, with an absent attribute counting as false; for
        // example, haveSIP absent and haveSIPStimulus true gives true. With an OpenResp present
        // this branch never falls back to defValue. For any other attribute, defValue is used when
        // there is no OpenResp or the attribute is missing.
        if (attributeType.type != Boolean.class) {
            return false;
        }
        if (lastOpenResp != null) {
            if (attributeType == OpenRespAttribType.haveSIP) {
                boolean sip = false;
                boolean sipStimulus = false;
                if (lastOpenResp.getAttribVal(OpenRespAttribType.haveSIP.name()) != null) {
                    sip = lastOpenResp.getAttribValBool(OpenRespAttribType.haveSIP.name());
                }
                if (lastOpenResp.getAttribVal(OpenRespAttribType.haveSIPStimulus.name()) != null) {
                    sipStimulus = lastOpenResp.getAttribValBool(OpenRespAttribType.haveSIPStimulus.name());
                }
                return sip | sipStimulus;
            } else if (lastOpenResp.getAttribVal(attributeType.name()) != null) {
                return lastOpenResp.getAttribValBool(attributeType.name());
            }
        }
        return ((Boolean) attributeType.defValue).booleanValue();
    }

    /**
     * Returns the attribute value of the element OpenResp/attrib of type String that was set by the OMM.
     */
    public String getOmmAttribString(OpenRespAttribType attributeType) {
        // A non-String attribute type yields null; otherwise the OMM's value is returned, or
        // defValue when there is no OpenResp or the attribute is missing.
        if (attributeType.type != String.class) {
            return null;
        }
        if (lastOpenResp != null) {
            String strTmp = lastOpenResp.getAttribVal(attributeType.name());
            if (strTmp != null) {
                return strTmp;
            }
        }
        return ((String) attributeType.defValue);
    }

    /**
     * Two passes over the sub-elements. The first counts bodies that valueOf accepts and logs the
     * others; the second fills an array of exactly that size, skipping the same rejects. For
     * example, bodies naming two known constants and one unknown string give a two-entry array. If
     * none is valid the result is null, just as before any OpenResp.
     */
    private PermissionType[] getPermissions(OmiMessage msg) {
        PermissionType[] permissions = null;

        OmiMessage msgTmp = null;
        int cnt = 0;
        for (msgTmp = msg.getSubElement(); msgTmp != null; msgTmp = msgTmp.getNext()) {
            if (msgTmp.id == elemIds.permission) {
                try {
                    PermissionType.valueOf(msgTmp.getBodyText());
                    cnt++;
                } catch (Exception e) {
                    UtilSpy.spyError(SpyIdEnum.OMI_MSG, this, "Received unsupported permission type '" + msgTmp.getBodyText() + "' - ignore it");
                }
            }
        }
        if (cnt > 0) {
            permissions = new PermissionType[cnt];
            int i = 0;
            for (msgTmp = msg.getSubElement(); msgTmp != null; msgTmp = msgTmp.getNext()) {
                if (msgTmp.id == elemIds.permission) {
                    try {
                        permissions[i] = PermissionType.valueOf(msgTmp.getBodyText());
                        i++;
                    } catch (Exception e) {
                        // unsupported permission types were already reported above
                    }
                }
            }
        }
        return permissions;
    }

    /**
     * The array size is the number of accountState elements, but each entry is stored at the index
     * given by its id attribute, not in arrival order. For example, ids 0 and 1 fill both slots;
     * ids 1 and 5 with size 2 fill slot 1, while id 5 throws, is caught and is dropped, leaving
     * slot 0 null.
     */
    private AccountState[] getAccountStates(OmiMessage msg) {
        AccountState[] accountStates = null;

        OmiMessage msgTmp = null;
        int cnt = 0;
        for (msgTmp = msg.getSubElement(); msgTmp != null; msgTmp = msgTmp.getNext()) {
            if (msgTmp.id == elemIds.accountState) {
                cnt++;
            }
        }
        if (cnt > 0) {
            accountStates = new AccountState[cnt];
            int i = 0;
            for (msgTmp = msg.getSubElement(); msgTmp != null; msgTmp = msgTmp.getNext()) {
                if (msgTmp.id == elemIds.accountState) {
                    try {
                        int id = msgTmp.getAttribValInt(AccountStateType.id.name());
                        accountStates[id] = new AccountState();
                        accountStates[id].id = id;
                        accountStates[id].username = msgTmp.getAttribVal(AccountStateType.username.name());
                        accountStates[id].passwordState = AccountPasswordStateType.valueOf(msgTmp.getAttribVal(AccountStateType.state.name()));
                        i++;
                    } catch (Exception e) {
                        // invalid account states are ignored
                    }
                }
            }
        }
        return accountStates;
    }

    /**
     * Only the first publicKey element is used; modulus or exponent stays null if that attribute
     * is absent. The result is null when no such element exists.
     */
    private PublicKeyClass getPublicKey(OmiMessage msg) {
        PublicKeyClass publicKey = null;
        for (OmiMessage msgTmp = msg.getSubElement(); msgTmp != null; msgTmp = msgTmp.getNext()) {
            if (msgTmp.id == elemIds.publicKey) {
                try {
                    PublicKeyClass pkc = new PublicKeyClass();
                    pkc.modulus = msgTmp.getAttribVal(PublicKeyType.modulus.name());
                    pkc.exponent = msgTmp.getAttribVal(PublicKeyType.exponent.name());
                    return pkc;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return publicKey;
    }

    /**
     * Runs on whichever thread delivers the message and updates the fields above without locking.
     */
    public void processOmiMessage(OmiMessage omiMessage) {
        OmiMessage msgHlp;
        switch (omiMessage.id) {
            case internalEvent_LinkOpen:
                // Credentials come from the last initialize or changeOmmParams call, and OMPClient
                // true announces this side as an OMM client.
                msgHlp = new OmiMessage(elemIds.Open.name());
                msgHlp.addAttrib(attribIds.protocolVersion.name(), OmiManagement.OMILIB_PROTOCOL_VERSION);
                msgHlp.addAttrib(attribIds.username.name(), username);
                msgHlp.addAttrib(attribIds.password.name(), password);
                // announcing OMM client
                msgHlp.addAttrib(attribIds.OMPClient.name(), true);
                omiHandler.sendOmiMessage(msgHlp);
                omiLinkEstablished = true;
                break;
            // Listeners are notified before omiLinkEstablished and ommStbState are reset, so they
            // still see the previous values during the callback.
            case internalEvent_LinkOpenFailed:
                UtilSpy.spyError(SpyIdEnum.OMI_LINK, this, "Establishing link to " + ommAddress + " failed");
                sendNotification(OmiManagementEventEnum.LINK_ESTABLISH_FAILED);
                omiLinkEstablished = false;
                ommStbState = OmiMessage.OmmStbStateType.Unknown;
                break;
            // The same order applies here: LINK_CLOSED is delivered before the link flag and
            // standby state are cleared.
            case internalEvent_LinkReleased:
                /* repeated release events are ignored while one is being processed */
                if (processingLinkClosed == false) {
                    processingLinkClosed = true;
                    UtilSpy.spyEvent(SpyIdEnum.OMI_LINK, this, "Link to " + ommAddress + " released");
                    sendNotification(OmiManagementEventEnum.LINK_CLOSED);
                    omiLinkEstablished = false;
                    ommStbState = OmiMessage.OmmStbStateType.Unknown;
                    processingLinkClosed = false;
                } else {
                    UtilSpy.spyOut(SpyIdEnum.OMI_LINK, this, "Ignoring additional event 'internalEvent_LinkReleased'");
                }
                break;
            case internalEvent_LinkReady:
                sendNotification(OmiManagementEventEnum.LINK_READY);
                break;
            case internalEvent_Exception:
                sendNotification(OmiManagementEventEnum.EXCEPTION);
                break;
            case PingResp:
                omiHandler.handlePingResp();
                break;
            case OpenResp:
                // Stored before parsing, so getOpenRespMessage returns the latest reply even when
                // it reports a login error.
                lastOpenResp = omiMessage;
                String errCode = omiMessage.getAttribVal(attribIds.errCode.name());
                String ommStbStateStr = omiMessage.getAttribVal(OpenRespAttribType.ommStbState.name());
                // reading version and protocol version of OMM
                ommVersion = omiMessage.getAttribVal(OpenRespAttribType.ommVersion.name());
                ommProtocolVersion = omiMessage.getAttribVal(OpenRespAttribType.protocolVersion.name());
                ommAxiSpecVersion = omiMessage.getAttribVal(OpenRespAttribType.ommAxiSpecVersion.name());
                // Uptime is optional, so ommUptime can remain null after a successful OpenResp.
                ommUptime = omiMessage.getAttribValIntNotMandatory(OpenRespAttribType.uptime.name());
                ommPermissions = getPermissions(omiMessage);
                ommAccountStates = getAccountStates(omiMessage);
                ommPublicKey = getPublicKey(omiMessage);
                // ProtType constants are process-wide, so the protocol flags from the latest
                // OpenResp apply to every OmiManagement instance.
                setProtTypes(omiMessage);
                if (ommPublicKey != null) {
                    // The RSA key is replaced only when this OpenResp carries one; otherwise any
                    // earlier key stays in place.
                    OmiRSA.setKey(ommPublicKey.modulus, ommPublicKey.exponent);
                }
                if (ommVersion == null) {
                    ommVersion = "";
                }
                // A missing state string keeps the previous state and address. An unknown one sets
                // Unknown but keeps the old address, because the address is read only after
                // valueOf succeeds.
                if (ommStbStateStr != null) {
                    try {
                        ommStbState = OmiMessage.OmmStbStateType.valueOf(ommStbStateStr);
                        ommStbAddr = omiMessage.getAttribVal(OpenRespAttribType.ommStbAddr.name());
                    } catch (Exception e) {
                        ommStbState = OmiMessage.OmmStbStateType.Unknown;
                    }
                }
                // An absent errCode means success: the SystemState subscription is sent before
                // listeners hear of the ready link.
                if (errCode == null) {
                    UtilSpy.spyEvent(SpyIdEnum.OMI_LINK, this, "Link to " + ommAddress + " established");
                    OmiMessage.sendSetEventSubscription(omiHandler, OmiMessage.EventType.SystemState, null, null);
                    if (useIntEventLinkReady) {
                        sendNotification(OmiManagementEventEnum.RCV_OPEN_RESP);
                    } else {
                        sendNotification(OmiManagementEventEnum.LINK_READY);
                    }
                    openError = null;
                } else {
                    // An errCode that names no errorCodes constant leaves openError null, yet
                    // LOGIN_FAILED is still sent.
                    try {
                        openError = OmiMessage.errorCodes.valueOf(errCode);
                    } catch (Exception e) {
                        openError = null;
                    }
                    UtilSpy.spyError(SpyIdEnum.OMI_LINK, this, "Link to " + ommAddress + " not established: Login failed");
                    // The link is closed before LOGIN_FAILED is delivered, so listeners react to a
                    // link that is already closing.
                    omiHandler.closeLink();
                    sendNotification(OmiManagementEventEnum.LOGIN_FAILED);
                    ommStbState = OmiMessage.OmmStbStateType.Unknown;
                }
                break;
            // STANDBY_PARAMS_CHANGED is sent only for a state string that parses; an unknown one
            // quietly sets Unknown, and a missing one changes nothing.
            case EventStbStateChange:
                ommStbStateStr = omiMessage.getAttribVal(OpenRespAttribType.ommStbState.name());
                if (ommStbStateStr != null) {
                    try {
                        ommStbState = OmiMessage.OmmStbStateType.valueOf(ommStbStateStr);
                        ommStbAddr = omiMessage.getAttribVal(OpenRespAttribType.ommStbAddr.name());
                        sendNotification(OmiManagementEventEnum.STANDBY_PARAMS_CHANGED);
                    } catch (Exception e) {
                        ommStbState = OmiMessage.OmmStbStateType.Unknown;
                    }
                }
                break;
            case AuthenticateResp:
                sendNotification(OmiManagementEventEnum.LINK_READY);
                break;
            default:
                break;
        }
    }

    /**
     * After calling this function a successful OpenResp is notified as OmiManagementEventEnum.RCV_OPEN_RESP instead of
     * OmiManagementEventEnum.LINK_READY. LINK_READY can then be triggered with generateInternalEventLinkReady().
     */
    public void useInternalEventLinkReady() {
        useIntEventLinkReady = true;
    }

    /**
     * Generates an internal event "internalEvent_LinkReady".
     */
    public void generateInternalEventLinkReady() {
        OmiMessage msgIntLinkReady = new OmiMessage(elemIds.internalEvent_LinkReady);
        msgIntLinkReady.id.processMessage(msgIntLinkReady);
    }

    /**
     * Each protocol's validity is set from its haveProt attribute in the given OpenResp,
     * overwriting what an earlier reply set.
     */
    private void setProtTypes(OmiMessage msg) {
        ProtType.FTP.setValid(msg.getAttribValBool(OpenRespAttribType.haveProtFTP.name()));
        ProtType.FTPS.setValid(msg.getAttribValBool(OpenRespAttribType.haveProtFTPS.name()));
        ProtType.HTTP.setValid(msg.getAttribValBool(OpenRespAttribType.haveProtHTTP.name()));
        ProtType.HTTPS.setValid(msg.getAttribValBool(OpenRespAttribType.haveProtHTTPS.name()));
        ProtType.SCP.setValid(msg.getAttribValBool(OpenRespAttribType.haveProtSCP.name()));
        ProtType.SFTP.setValid(msg.getAttribValBool(OpenRespAttribType.haveProtSFTP.name()));
        ProtType.TFTP.setValid(msg.getAttribValBool(OpenRespAttribType.haveProtTFTP.name()));
    }
}
