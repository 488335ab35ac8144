package com.ralvinix.omilib;

import com.ralvinix.util.UtilSpy;

import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Thread that opens the OMI link to the OMM over plain TCP or TLS, reads NUL-delimited XML blocks
 * and dispatches the parsed messages.
 */
public class OmiHandler extends Thread
{
    private OmiManagement omiManagement = null;

    // Socket for plain text connection
    private Socket socket = null;
    // Socket for encrypted connection
    private SSLSocket sslSocket = null;
    // Status of socket connection
    private boolean linkOpen = false;

    // Output stream of the socket and the UTF-8 writer on top of it
    private java.io.OutputStream outputStream = null;
    private java.io.OutputStreamWriter outputWriter = null;

    private String ommAddress = null;
    // Status of "use SSL" flag
    private boolean useSsl = false;
    // Stores the port the OMI interface is listening to
    private Integer port = null;
    // Set to terminate this thread
    private boolean terminateFlag = false;
    // Flag to indicate that the OMI link shall be opened
    private boolean openLinkReqFlag = true;
    // Flag to signal socket was closed by application
    private boolean socketClosedByApp = false;

    private Timer keepAliveTimer = null;
    private int keepAliveCounter = 0;
    private Timer pingRespTimer = null;

    public class KeepAliveTimer extends TimerTask
    {
        public void run()
        {
            // sendOmiMessage resets the counter, including when it sends the ping itself, so a
            // ping follows only 12 ticks of 20 s (240 s) without any outgoing message.
            ++keepAliveCounter;

            // Send a ping once the keep alive timeout has elapsed without any message being sent
            if (keepAliveCounter >= KEEP_ALIVE_TIMEOUT/TIMER_TICK)
            {
                UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "Keep alive timer elapsed. Sending ping request");

                // Start ping response timer
                pingRespTimer = new java.util.Timer("Omilib_PingResponseTimer");
                pingRespTimer.schedule(new PingRespTimeout(), (long) (PING_RESP_TIMEOUT*1000));

                sendOmiMessage(new OmiMessage(OmiMessage.elemIds.Ping));
            }
        }
    }

    public class PingRespTimeout extends TimerTask
    {
        public void run()
        {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "Ping response not received in time - close link to OMM");

            // Cancelling from inside the task ends this timer's thread after the task returns.
            if (pingRespTimer != null)
                pingRespTimer.cancel();

            // No proper link close message to OMM
            closeLink(false);
        }
    }

    /*
     * Called by OMI message parser when a ping response message was received. Disarms the ping response timer.
     */
    public void handlePingResp()
    {
        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "Received ping response");

        if (pingRespTimer != null)
            pingRespTimer.cancel();
    }

    /**
     * Values are in seconds; the timer calls multiply them by 1000 for milliseconds. A ping is
     * sent after 240 / 20 = 12 ticks, and the link is closed if no response arrives within 20 s.
     */
    private static final int KEEP_ALIVE_TIMEOUT = 240;
    private static final int TIMER_TICK = 20;
    private static final int PING_RESP_TIMEOUT = 20;

    public OmiHandler(String ommAddress)
    {
        this.ommAddress = ommAddress;
    }

    public OmiHandler(String ommAddress, boolean useSynchronizer, boolean useSsl)
    {
        this.ommAddress = ommAddress;
        // useSynchronizer is a static field of OmiMessage, so this setting applies to every
        // handler, not only this one.
        OmiMessage.useSynchronizer = useSynchronizer;
        this.useSsl = useSsl;
    }

    public OmiHandler(String ommAddress, boolean useSynchronizer, boolean useSsl, Integer port,
                      OmiManagement omiManagement)
    {
        this.ommAddress = ommAddress;
        OmiMessage.useSynchronizer = useSynchronizer;
        this.useSsl = useSsl;

        // A null or 0 port leaves the field null, which selects the default port on connect.
        if (port != null)
        {
            if (port != 0)
                this.port = port;
        }

        this.omiManagement = omiManagement;
    }

    /*
     * Common part of closing the link - app doesn't shut down completely
     */
    private void closeLink(boolean byApp)
    {
        // Does nothing unless the link is open. linkOpen is not cleared here; the read loop clears
        // it once the closed socket ends the scanner's input.
        if (linkOpen)
        {
            try
            {
                if (socket != null)
                {
                    // The flag must be set before the socket is closed: the read loop in run
                    // notices the close on its own thread, and internalEventLinkReleased checks
                    // the flag to suppress LinkReleased. With byApp false, as on a ping timeout,
                    // the app does receive LinkReleased.
                    if (byApp)
                        socketClosedByApp = true;

                    socket.close();
                    socket = null;
                    UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "closeLink: Socket closed");
                }

                // We might not have both, but just check anyway
                if (sslSocket != null)
                {
                    if (byApp)
                        socketClosedByApp = true;

                    sslSocket.close();
                    sslSocket = null;
                    UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "closeLink: SSL socket closed");
                }
            }
            catch (IOException e)
            {
                // Close failures are ignored
            }
        }
    }

    public void closeLink()
    {
        closeLink(true);
    }

    /*
     * Change OMM address and trigger a reconnect
     */
    private void changeOmmAddress(String ommAddress, boolean portChanged)
    {
        // A reconnect is needed when the port changed, the address differs, or no address was set
        // before. Without an open link the new address is only stored for the next connect
        // attempt.
        boolean reconnect = false;

        if (portChanged)
            reconnect = true;

        if (this.ommAddress != null)
        {
            // Change destination OMM address only if it differs from the current setting
            if (!this.ommAddress.equals(ommAddress))
            {
                this.ommAddress = ommAddress;
                UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "Changing OMM address to " + ommAddress);
                reconnect = true;
            }
        }
        else
        {
            this.ommAddress = ommAddress;
            reconnect = true;
        }

        // In case we are already connected, close the socket(s). The OMI thread loop will then automatically open the
        // socket with the newly set address
        if (reconnect && linkOpen)
        {
            try
            {
                // socketClosedByApp is left unchanged, so the app is told about this close through
                // LinkReleased. run reconnects only once openLinkReqFlag is set.
                if (socket != null)
                {
                    UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "changeOmmAddress: Closing socket");
                    socket.close();
                    socket = null;
                }

                // We might not have both, but just check anyway
                if (sslSocket != null)
                {
                    UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "changeOmmAddress: Closing SSL socket");
                    sslSocket.close();
                    sslSocket = null;
                }
            }
            catch (IOException e)
            {
                // Close failures are ignored
            }
        }
    }

    /**
     * A null address is rejected without touching the port. Null and 0 both mean the default port
     * and compare as 0: going from null to 0 is no change, but going from an explicit 12621 to
     * null counts as a change even though the plain default is also 12621.
     */
    public void setOmmAddress(String address, Integer port)
    {
        if (address == null)
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "setOmmAddress: OMM IP address is null. Returning without changing parameters");
        else
        {
            // If the port was not set or is 0 then the default will be used
            int oldPort = 0;
            int newPort = 0;

            if (this.port != null)
                oldPort = this.port;

            this.port = null;

            if (port != null)
            {
                if (port != 0)
                    this.port = port;
            }

            if (this.port != null)
                newPort = this.port;

            // Check whether the port changed
            if (newPort != oldPort)
                changeOmmAddress(address, true);
            else
                changeOmmAddress(address, false);
        }
    }

    /**
     * Resetting the port to the default never counts as a port change here, so only a differing
     * address triggers a reconnect.
     */
    public void setOmmAddress(String address)
    {
        this.port = null;
        changeOmmAddress(address, false);
    }

    /*
     * Enables link establish and thus triggers OMM connect operation
     */
    public void enableLinkEstablish()
    {
        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "Link establish enabled");
        // run polls this flag every 50 ms while idle.
        openLinkReqFlag = true;
    }

    private void sendString(String message)
    {
        if (message != null)
        {
            if (outputWriter != null)
            {
                try
                {
                    outputWriter.write(message);
                    outputWriter.flush();
                }
                catch (IOException e)
                {
                    // The socket is not closed here; clearing linkOpen makes sendOmiMessage skip
                    // further writes and ends the read loop once its current read returns.
                    linkOpen = false;
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "TX error. Exception: " + e.toString());
                    internalEventLinkReleased();
                    // Let the app deal with this
                }
            }
        }
    }

    /**
     * Synchronized because callers and the keep-alive timer thread write to the same writer.
     */
    public synchronized void sendOmiMessage(OmiMessage message)
    {
        if (linkOpen)
        {
            // Each message ends with a NUL character, the same delimiter the scanner in run splits
            // incoming blocks on.
            String xmlString = message.getXmlString();

            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "o " + xmlString);

            // The 0 must be added by us!
            sendString(xmlString + "\0");
        }

        // Reset keep alive counter to avoid unnecessary ping
        keepAliveCounter = 0;
    }

    private void processXmlInputBlock(String xmlBlock)
    {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Do not process DTDs or external entities
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Adjacent text comes as one CHARACTERS event, so an element's body is kept whole
        factory.setProperty(XMLInputFactory.IS_COALESCING, true);
        XMLStreamReader reader = null;
        // First message object
        OmiMessage message = null;
        // Current message being processed
        OmiMessage current = null;
        // Indicates whether we are already inside an element (nesting handling)
        boolean inSubElement = false;
        // parentCount counts consecutive END_ELEMENT events since the last START_ELEMENT. The
        // first end leaves current on the element just closed, so a following start is attached to
        // it through addElement; only the second and later consecutive ends step up with
        // getParent. For <A><B/><C/></A>: B comes from addSubElement, C from addElement on B, and
        // the end of A moves current to the parent of C.
        int parentCount = 0;

        try
        {
            reader = factory.createXMLStreamReader(new StringReader(xmlBlock));

            while (reader.hasNext())
            {
                switch (reader.getEventType())
                {
                    case XMLStreamConstants.START_ELEMENT:
                    {
                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_XML, this, "START_ELEMENT='" + reader.getLocalName() + "'");

                        // Very start of message processing
                        if (message == null)
                            current = message = new OmiMessage(reader.getLocalName());
                        else if (inSubElement)
                            // Create sub-element of current message and make it the current
                            current = current.addSubElement(reader.getLocalName());
                        else
                            // Create element of current message and make it the current one
                            current = current.addElement(reader.getLocalName());

                        // Set after every start so that a start directly following it is nested
                        // through addSubElement; the end-element count restarts for the new
                        // element.
                        inSubElement = true;
                        parentCount = 0;

                        // Handle attributes of element
                        for (int i = 0; i < reader.getAttributeCount(); ++i)
                        {
                            current.addAttrib(reader.getAttributeLocalName(i), reader.getAttributeValue(i));

                            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_XML, this, "  Attribute='" + reader.getAttributeLocalName(i) + "', value='" +
                                            reader.getAttributeValue(i) + "'");
                        }
                        break;
                    }
                    case XMLStreamConstants.END_ELEMENT:
                    {
                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_XML, this, "END_ELEMENT='" + reader.getLocalName() + "'");

                        // Consecutive END_ELEMENTs move the current element up to its parent
                        inSubElement = false;
                        ++parentCount;

                        if (parentCount > 1)
                            current = current.getParent();
                        break;
                    }
                    // DTD and space events are ignored
                    case XMLStreamConstants.DTD:
                    {
                        break;
                    }
                    case XMLStreamConstants.SPACE:
                    {
                        break;
                    }
                    case XMLStreamConstants.CHARACTERS:
                    {
                        if (!reader.isWhiteSpace())
                        {
                            current.addBodyText(reader.getText());
                            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_XML, this, "  CHARACTERS='" + reader.getText() + "'");
                        }
                        break;
                    }
                }

                reader.next();
            }

            // A message whose root element gives InvalidId is parsed but never dispatched.
            if (message.id != OmiMessage.elemIds.InvalidId)
            {
                message.id.processMessage(message);
            }
        }
        catch (XMLStreamException e)
        {
            e.printStackTrace();

            // The exception details are stored first, then the internal exception event is
            // dispatched.
            omiManagement.setExceptionInfo(new OmiManagement.ExceptionInfo(OmiManagement.ExceptionType.XmlStreamException, e.getMessage()));
            // Let app know that something has to be fixed
            OmiMessage exceptionMessage = new OmiMessage(OmiMessage.elemIds.internalEvent_Exception);
            exceptionMessage.id.processMessage(exceptionMessage);
        }
    }

    private void internalEventLinkReleased()
    {
        // Notify the app only if the link was not closed by the app itself
        if (!socketClosedByApp)
        {
            OmiMessage message = new OmiMessage(OmiMessage.elemIds.internalEvent_LinkReleased);
            message.id.processMessage(message);
        }
    }

    /**
     * terminateFlag is set before the sockets are closed, so when the read loop ends the outer
     * loop exits instead of waiting for another link request.
     */
    public void terminateIpThread()
    {
        if (keepAliveTimer != null)
            keepAliveTimer.cancel();

        if (pingRespTimer != null)
            pingRespTimer.cancel();

        terminateFlag = true;

        try
        {
            if (socket != null)
            {
                socket.close();
                socket = null;
            }

            if (sslSocket != null)
            {
                sslSocket.close();
                sslSocket = null;
            }
        }
        catch (IOException e)
        {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "Closing socket failed. Exception: " + e.toString());
        }
    }

    public void run()
    {
        // Socket input stream to read messages
        java.io.InputStream socketInputStream = null;

        // Scanner object tied to the socket input stream
        java.util.Scanner linkScanner = null;

        // Create keep alive timer on thread start
        keepAliveTimer = new java.util.Timer("Omilib_KeepAliveTimer");
        keepAliveTimer.schedule(new KeepAliveTimer(),
                (long) (TIMER_TICK*1000),
                (long) (TIMER_TICK*1000));

        // openLinkReqFlag starts true, so the first connect is tried at once; with a null address
        // LinkOpenFailed is sent instead and the thread idles until enableLinkEstablish.
        if (ommAddress == null)
        {
            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "OMM IP address is null. Skipping link establish");
            openLinkReqFlag = false;
            // Let the app know that link open has failed
            OmiMessage message = new OmiMessage(OmiMessage.elemIds.internalEvent_LinkOpenFailed);
            message.id.processMessage(message);
        }

        while (!terminateFlag)
        {
            // Wait for request to open the OMI link
            while (!openLinkReqFlag && !terminateFlag)
            {
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                { }
            }

            if (terminateFlag)
                break;

            UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "Trying to create socket with " + ommAddress);

            try
            {
                // Cleared before connecting, so a failed attempt is not retried until
                // enableLinkEstablish is called again.
                openLinkReqFlag = false;

                if (useSsl)
                {
                    SSLSocketFactory sslSocketFactory = null;

                    // Server certificates are checked by the platform's default trust managers
                    try
                    {
                        SSLContext sslContext = SSLContext.getInstance("SSL");
                        sslContext.init(null, null, new SecureRandom());
                        sslSocketFactory = sslContext.getSocketFactory();
                    }
                    catch (Exception e)
                    {
                        UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "Creating SSL socket failed. Exception: " + e.toString());
                        // Let app know that something has to be fixed
                        OmiMessage message = new OmiMessage(OmiMessage.elemIds.internalEvent_LinkOpenFailed);
                        message.id.processMessage(message);
                    }

                    // With no port set, the defaults are 12622 for SSL and 12621 for plain text.
                    if (port != null)
                    {
                        sslSocket = (SSLSocket) sslSocketFactory.createSocket(ommAddress, port);
                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "SSL socket with " + ommAddress + ":" + port + " created");
                    }
                    else
                    {
                        sslSocket = (SSLSocket) sslSocketFactory.createSocket(ommAddress, 12622);
                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "SSL socket with " + ommAddress + ":" + 12622 +
                                        " created");
                    }

                    // Allow only TLS 1.2
                    String enabledProtocols[] = {"TLSv1.2"};
                    sslSocket.setEnabledProtocols(enabledProtocols);

                    // getSession performs the handshake if none has happened yet, so the protocol
                    // restriction above must be set before this call.
                    SSLSession session = sslSocket.getSession();

                    UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "Protocol is " + session.getProtocol() + ", cipher is " +
                            session.getCipherSuite());

                    socketInputStream = sslSocket.getInputStream();
                    outputStream = sslSocket.getOutputStream();
                }
                else
                {
                    if (port != null)
                    {
                        socket = new Socket(ommAddress, port);
                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "Socket with " + ommAddress + ":" + port + " created");
                    }
                    else
                    {
                        socket = new Socket(ommAddress, 12621);
                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_LINK, this, "Socket with " + ommAddress + ":" + 12621 + " created");
                    }

                    socketInputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                }

                // Create CharSet-aware output writer to make sure that all strings
                // written using this writer are transferred using the correct format
                outputWriter = new java.io.OutputStreamWriter(outputStream, "UTF-8");
                // Create CharSet-aware scanner on the input stream
                linkScanner = new java.util.Scanner(socketInputStream, "UTF-8");
                // Set scanner delimiter to the null character so that blocks of information can be easily retrieved
                linkScanner.useDelimiter("\0");

                // Set only after the writer and scanner exist, because sendOmiMessage writes
                // whenever linkOpen is true.
                linkOpen = true;

                // Let the app know that link open was successful
                OmiMessage message = new OmiMessage(OmiMessage.elemIds.internalEvent_LinkOpen);
                message.id.processMessage(message);
            }
            catch (UnknownHostException e)
            {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "Creating socket failed: Unknown host");
                // Let app know that something has to be fixed
                OmiMessage message = new OmiMessage(OmiMessage.elemIds.internalEvent_LinkOpenFailed);
                message.id.processMessage(message);
            }
            catch (IOException e)
            {
                UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "Creating socket failed. Exception: " + e.toString());
                // Let app know that something has to be fixed
                OmiMessage message = new OmiMessage(OmiMessage.elemIds.internalEvent_LinkOpenFailed);
                message.id.processMessage(message);
            }

            // Reset only after a successful open, so a later drop by the peer is reported as
            // LinkReleased even if the previous link was closed by the app.
            if (linkOpen)
                socketClosedByApp = false;

            // If opening the socket was successful, read from the socket and parse XML information
            while (linkOpen)
            {
                if (linkScanner != null)
                {
                    // hasNext blocks until a NUL-terminated block or end of input arrives. Scanner
                    // turns a read IOException, including the one caused by closing the socket
                    // from another thread, into end of input and keeps it for ioException().
                    if (linkScanner.hasNext())
                    {
                        // Read block until separator string is included in input
                        String inputBlock = linkScanner.next();

                        UtilSpy.spyOut(UtilSpy.SpyIdEnum.OMI_MSG, this, "i " + inputBlock);

                        // Parsing runs on this thread, so the next block is read only after it
                        // returns.
                        processXmlInputBlock(inputBlock);
                    }
                    else
                    {
                        linkOpen = false;

                        // No more input: the link is gone
                        IOException e = linkScanner.ioException();
                        if (e != null)
                            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "No RX data received. Exception: " + e.toString());
                        else
                            UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "No RX data received");
                        internalEventLinkReleased();
                    }
                }
                else
                {
                    linkOpen = false;
                    UtilSpy.spyError(UtilSpy.SpyIdEnum.OMI_LINK, this, "Link scanner is null");
                    internalEventLinkReleased();
                }
            }
        }
    }
}
