// OMM stand-in: plain stand-in on loopback that lets the project's code run; it never grants a licence.
package com.ralvinix.omm;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Speaks the OMM link on 127.0.0.1: one XML document per frame, each ended by a NUL byte, on a plain
 * TCP port and a TLS 1.2 port. Answers from the records of its data file (omm-data.xml, or the file
 * named by -Domm.data), held in memory and changed by requests and by the commands typed on standard
 * input ("help" lists them).
 */
public class OmmStandIn {

	/** Permissions that are licence checks of the application: never sent, whatever the data says. */
	static final Set<String> LICENSED = Set.of("Locating", "InfoMessaging", "Messaging", "Alerting", "LocatingAlert");

	/**
	 * Record types: type in the data, element on the wire (empty: the record's attributes sit on the message
	 * itself), key attribute, name after Get/Create/Set/Delete (a pattern), its change event (empty: none), the
	 * event type it is subscribed by (*: sent to every link), attributes a Get filters by (echoed on the answer
	 * and put on the event), page rule (after: records after the key; eof: the answer tells the next key and
	 * eof). A later row of a type looks its records up by another attribute.
	 */
	static final String[][] TYPES = {
		{"pp", "pp", "ppn", "PPDev", "EventPPDevCnf", "PPDevCnf", "", ""},
		{"pp", "pp", "ipei", "PPDevByIPEI", "", "", "", ""},
		{"user", "user", "uid", "PPUser", "EventPPUserCnf", "PPUserCnf", "", ""},
		{"user", "user", "num", "PPUserByNumber", "", "", "", ""},
		{"site", "site", "id", "Site", "EventSiteCnf", "SiteCnf", "", ""},
		{"rfp", "rfp", "id", "RFP", "EventRFPCnf", "RFPCnf", "", ""},
		{"btb", "btb", "id", "BluetoothBeacon", "EventBluetoothBeaconCnf", "BluetoothCnf", "", ""},
		{"ppAction", "pp", "ppn", "LastPPDevAction", "", "", "", ""},
		{"btClientStat", "btClientStat", "ethAddr", "BluetoothClientStatistic", "", "", "", "after"},
		{"account", "account", "id", "Account", "EventAccountCnf", "AccountCnf", "", ""},
		{"trigger", "trigger", "id", "AlarmTrigger", "EventAlarmTriggerCnf", "AlarmTriggerCnf", "", ""},
		{"room", "room", "id", "ConferenceRoom", "EventConferenceRoomCnf", "ConferenceCnf", "", ""},
		{"rule", "rule", "id", "DigitTreatment", "EventDigitTreatmentCnf", "DigitTreatmentCnf", "", ""},
		{"logEntry", "e", "id", "EventLogBuffer", "EventEventLogEntry", "EventLog", "", "eof"},
		{"ldap", "ldap", "id", "LDAP", "EventLDAPCnf", "*", "", ""},
		{"xmlAppl", "xmlAppl", "id", "XMLApplication", "EventXMLApplicationCnf", "*", "", ""},
		{"directory", "directory", "id", "CorporateDirectory", "EventCorporateDirectoryCnf", "*", "", ""},
		{"ppProfile", "ppProfile", "id", "PpProfile", "EventPpProfileCnf", "PPHCM", "", ""},
		{"cipherSuites", "", "securityLevel", "CipherSuites", "EventCipherSuitesCnf", "*", "", ""},
		{"videoDev", "videoDev", "id", "VideoDev", "EventVideoDevCnf", "VideoDev", "", ""},
		{"profile", "profile", "id", "WLANProfile", "EventWLANProfileCnf", "WLANProfileCnf", "", ""},
		{"aclEntry", "entry", "ethAddr", "ACLEntry", "EventACLCnf", "ACLCnf", "wlanProfile", ""},
		{"wlanClient", "client", "ethAddr", "WLANClients", "EventWLANClient", "WLANClient", "rfpId", ""},
		{"omm", "omm", "id", "OMM", "EventOMMCnf", "MOMOMMCnf", "", ""},
		{"capture", "rfp", "ethAddr", "RFPCaptureList(Elem)?", "EventRFPCapture", "*", "", ""},
		{"ipQuality", "ipQuality", "id", "RFPIpQuality", "EventRFPIpQuality", "RFPIpQuality", "", ""},
		{"msQuality", "msQuality", "id", "RFPMediaStreamQuality", "EventRFPMediaStreamQuality", "RFPMsQuality", "", ""},
		{"syncQuality", "syncQuality", "id", "RFPSyncQuality", "EventRFPSyncQuality", "RFPSyncQuality", "", ""},
		{"statistic", "", "elemId", "SysStatistic(Occurrence|MinMax|MinMaxRecord|MinMaxSummary)", "", "", "", ""},
		{"updateTrigger", "", "triggerType", "SystemUpdateTrigger", "EventSystemUpdateTriggerCnf", "*", "", ""}};

	/**
	 * Summaries counted from the records: name after Get, record type, element the counts sit on (empty: the
	 * answer), attribute of the first key, counts "attribute=field:value", event sent on a change of the
	 * records, its event type.
	 */
	static final String[][] SUMMARIES = {
		{"PPDevSummary", "pp", "", "ppnFirst", "subscribedDevs=s:Yes", "EventPPDevSummary", "PPDevSummary"},
		{"PPUserSummary", "user", "", "uidFirst", "nLocatable=locatable:1", "EventPPUserSummary", "PPUserSummary"},
		{"SiteSummary", "site", "", "idFirst", "", "EventSiteSummary", "SiteSummary"},
		{"AccountSummary", "account", "", "idFirst", "", "EventAccountSummary", "AccountSummary"},
		{"BluetoothBeaconSummary", "btb", "", "idFirst", "checkpointNum=checkpoint:1 statePluggedNum=state:plugged "
				+ "stateUnpluggedNum=state:unplugged stateFailedNum=state:failed", "EventBluetoothBeaconSummary", "BluetoothBeaconSumCnf"},
		{"VideoDevSummary", "videoDev", "", "idFirst", "enabledNum=active:1 stateActiveNum=state:active stateInactiveNum=state:inactive "
				+ "stateUnpluggedNum=state:unplugged stateFailedNum=state:failed", "EventVideoDevSummary", "VideoDevSumCnf"},
		{"DigitTreatmentSummary", "rule", "rule", "idFirst", "", "", ""}};

	/** Attributes that carry a secret: a client sends them RSA encrypted with the public key of OpenResp. */
	static final Pattern SECRET = Pattern.compile("(?i).*(password|pw|pin)");

	static final Pattern OP = Pattern.compile("(Get|Create|Set|Delete)(.+)");

	/** Bytes a GetFile answer carries at most. */
	static final int CHUNK = 512;

	/** Numbers in numeric order, other keys (addresses) as text. */
	static final Comparator<String> KEYS = (x, y) -> x.matches("-?\\d+") && y.matches("-?\\d+")
			? Integer.compare(Integer.parseInt(x), Integer.parseInt(y)) : x.compareTo(y);

	static final String HELP = String.join("\n",
			"alarm <num> [SOS|MANDOWN]     the PP with this number raises an alarm",
			"call <num> <destNum> <state>  the OMM's call for the last alarm of this PP to destNum is in this state (e.g. 200)",
			"move <ppn> <rfpId>            the PP registers at this RFP (PP transaction and position)",
			"confirm <msgId> <num> <conf>  the PP confirms message msgId (ReadYes, ReadNo, OrderOk, ...)",
			"reply <num> <text>            the PP answers the last message it got",
			"useradd <num> <name> [ppn]    add a PP user",
			"userset <uid> <attr>=<value>  change a PP user (several attr=value allowed)",
			"userdel <uid>                 remove a PP user",
			"put <type> <attr>=<value>...  add or change a record of any type (pp, rfp, trigger, logEntry, wlanClient, ...)",
			"del <type> <key>              remove a record",
			"drop                          the OMM drops all links",
			"help                          this list");

	/** XML element: name, attributes, children, body text. */
	public static class El {
		public final String name;
		public final Map<String, String> a = new LinkedHashMap<>();
		public final List<El> kids = new ArrayList<>();
		public String text;
		/** Event type a pending event is subscribed by. */
		String sub;

		public El(String name) {
			this.name = name;
		}

		/** A null value leaves the attribute out. */
		public El set(String k, Object v) {
			if (v != null) a.put(k, String.valueOf(v));
			return this;
		}

		public String get(String k) {
			return a.get(k);
		}

		public El add(El kid) {
			kids.add(kid);
			return this;
		}

		El copy(String newName) {
			El c = new El(newName);
			c.a.putAll(a);
			c.kids.addAll(kids);
			c.text = text;
			return c;
		}

		public String xml() {
			StringBuilder sb = new StringBuilder("<").append(name);
			a.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(esc(v)).append('"'));
			if (kids.isEmpty() && text == null) return sb.append("/>").toString();
			sb.append('>').append(text == null ? "" : esc(text));
			kids.forEach(k -> sb.append(k.xml()));
			return sb.append("</").append(name).append('>').toString();
		}

		static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		static El parse(String xml) throws Exception {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return of(f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
		}

		static El of(Element d) {
			El e = new El(d.getTagName());
			NamedNodeMap at = d.getAttributes();
			for (int i = 0; i < at.getLength(); i++) e.set(at.item(i).getNodeName(), at.item(i).getNodeValue());
			for (Node n = d.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) e.add(of((Element) n));
				else if (n.getNodeType() == Node.TEXT_NODE && !n.getNodeValue().isBlank()) e.text = n.getNodeValue().trim();
			}
			return e;
		}
	}

	/** One client link: reads frames, keeps its subscriptions. */
	class Conn extends Thread {
		final Socket s;
		final OutputStream out;
		final Set<String> subs = new HashSet<>();
		final Map<String, Integer> reading = new HashMap<>();                // GetFile: name -> offset
		final Map<String, ByteArrayOutputStream> writing = new HashMap<>();  // PutFile: name -> bytes so far
		boolean open;

		Conn(Socket s) throws IOException {
			this.s = s;
			out = s.getOutputStream();
			setDaemon(true);
		}

		public void run() {
			try (InputStream in = new BufferedInputStream(s.getInputStream())) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				for (int b; (b = in.read()) >= 0;) {
					if (b != 0) {
						buf.write(b);
						continue;
					}
					String frame = buf.toString(StandardCharsets.UTF_8).trim();
					buf.reset();
					try {
						if (!frame.isEmpty()) request(this, El.parse(frame));
					} catch (Exception e) {
						System.out.println("bad frame ignored: " + e);
					}
				}
			} catch (IOException e) {
				// link gone
			}
			conns.remove(this);
			close();
		}

		synchronized void send(El m) {
			try {
				out.write((m.xml() + "\0").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final Map<String, TreeMap<String, El>> db = new HashMap<>();
	private final Map<String, Long> since = new HashMap<>();        // ppn -> time of its last action
	private final Map<Integer, El> messages = new HashMap<>();      // message id -> message sent
	private final Map<String, El> lastMsg = new HashMap<>();        // number -> last message sent to it
	private final List<El> pending = new ArrayList<>();             // events to send to subscribers
	private final long started = System.currentTimeMillis();
	private final Map<String, El> settings = new HashMap<>();       // item name -> what Set stored
	private final Map<String, byte[]> files = new HashMap<>();
	private final KeyPair rsa;
	private El omm, versions;
	private int nextMsgId = 1, nextAlarmId = 1;
	/** The id of the last alarm of each PP, by ppn. */
	private final Map<String, Integer> lastAlarm = new HashMap<>();
	private final ServerSocket plain, tls;

	/** Listens on -Domm.host, else 127.0.0.1; a port 0 takes a free port (see getPort/getTlsPort). */
	public OmmStandIn(int port, int tlsPort) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		rsa = gen.generateKeyPair();
		String file = System.getProperty("omm.data");
		try (InputStream in = file != null ? new FileInputStream(file) : OmmStandIn.class.getResourceAsStream("/omm-data.xml")) {
			load(in);
		}
		RSAPublicKey pub = (RSAPublicKey) rsa.getPublic();
		settings.put("PublicKey", new El("PublicKey").set("modulus", String.format("%0256x", pub.getModulus())).set("exponent", String.format("%06x", pub.getPublicExponent())));
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = OmmStandIn.class.getResourceAsStream("/omm-keystore.p12")) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLSv1.2");
		ctx.init(kmf.getKeyManagers(), null, null);
		InetAddress lo = InetAddress.getByName(System.getProperty("omm.host", "127.0.0.1"));
		plain = listen(new ServerSocket(port, 50, lo));
		tls = listen(ctx.getServerSocketFactory().createServerSocket(tlsPort, 50, lo));
		((SSLServerSocket) tls).setEnabledProtocols(new String[] {"TLSv1.2"});
	}

	public int getPort() {
		return plain.getLocalPort();
	}

	public int getTlsPort() {
		return tls.getLocalPort();
	}

	public void stop() throws IOException {
		plain.close();
		tls.close();
		drop();
	}

	private ServerSocket listen(ServerSocket ss) {
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Conn c = new Conn(ss.accept());
					conns.add(c);
					c.start();
				} catch (IOException e) {
					// closed or failed accept
				}
			}
		}, "omm-accept-" + ss.getLocalPort());
		t.setDaemon(true);
		t.start();
		return ss;
	}

	private void load(InputStream in) throws Exception {
		omm = El.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		for (String[] t : TYPES) db.putIfAbsent(t[0], new TreeMap<>(KEYS));
		for (El e : omm.kids) {
			if (e.name.equals("versions")) versions = e;
			else if (e.name.equals("settings")) e.kids.forEach(x -> settings.put(x.name, x));
			else if (e.name.equals("file")) files.put(e.get("name"), e.text == null ? new byte[0] : e.text.getBytes(StandardCharsets.UTF_8));
			else db.get(e.name).put(e.get(type(e.name)[2]), e);
		}
		for (El act : db.get("ppAction").values()) {
			since.put(act.get("ppn"), started - 1000L * Integer.parseInt(act.a.remove("relTime")));
		}
	}

	/** The first row of a record type. */
	static String[] type(String type) {
		for (String[] t : TYPES) if (t[0].equals(type)) return t;
		return null;
	}

	/** The row (record type or summary) whose name the request names after its Get/Create/Set/Delete. */
	static String[] row(String[][] rows, String name) {
		for (String[] t : rows) if (name.matches(t[rows == TYPES ? 3 : 0])) return t;
		return null;
	}

	static int frame(long ms) {
		return (int) (ms / 160 & 0xFFFFFF);
	}

	/**
	 * Answers one request; Get/Create/Set/Delete of a record type, summary or settings item as the tables and
	 * the stored items say (a Get of data it does not hold names itself as bad), any other request X with an
	 * empty XResp. seq is echoed when present.
	 */
	synchronized void request(Conn c, El r) {
		El resp = new El(r.name + "Resp").set("seq", r.get("seq"));
		switch (r.name) {
		case "Open":
			El acc = null;
			for (El x : db.get("account").values()) {
				if (Objects.equals(r.get("username"), x.get("username")) && Objects.equals(r.get("password"), x.get("password")) && !"0".equals(x.get("active"))) acc = x;
			}
			if (acc == null) {
				resp.set("errCode", "EAuth");
				break;
			}
			c.open = true;
			resp.set("protocolVersion", omm.get("protocolVersion")).set("ommVersion", omm.get("ommVersion")).set("ommStbState", "None")
					.set("uptime", (System.currentTimeMillis() - started) / 1000);
			omm.a.forEach((k, v) -> {
				if (k.startsWith("have")) resp.set(k, v); // the features this OMM has
			});
			for (El p : acc.kids) if (!LICENSED.contains(p.text)) resp.add(p);
			for (El x : db.get("account").values()) {
				resp.add(new El("accountState").set("id", x.get("id")).set("username", x.get("username")).set("state", x.get("state")));
			}
			resp.add(settings.get("PublicKey").copy("publicKey"));
			break;
		case "GetLicense":
			resp.add(new El("locLicense").set("locatingLicense", "0"));
			break;
		case "Subscribe":
			for (El e : r.kids) {
				String f = e.a.keySet().stream().filter(k -> !k.equals("cmd") && !k.equals("eventType")).findFirst().orElse("");
				String sub = e.get("eventType") + " " + f + " " + (f.isEmpty() ? "*" : e.get(f));
				if ("Off".equals(e.get("cmd"))) c.subs.remove(sub);
				else c.subs.add(sub);
			}
			break;
		case "GetVersions":
			resp.a.putAll(versions.a);
			break;
		case "RequestPositionInfo":
			El pos = position(r.get("ppn"));
			if (pos == null) resp.set("errCode", "ENoEnt");
			else pending.add(pos);
			break;
		case "SetPPUserTracking":
			resp.set("errCode", change("Set", type("user"), new El("user").set("uid", r.get("uid")).set("trackingActive", r.get("trackingActive")), null));
			break;
		case "SendMessage":
			resp.set("errCode", sendMessage(r.kids.isEmpty() ? new El("msg") : r.kids.get(0)));
			break;
		case "GetFile":
			getFile(c, r.get("name"), resp);
			break;
		case "PutFile":
			resp.set("name", r.get("name")).set("offset", r.get("offset")).set("errCode", putFile(c, r));
			break;
		default:
			// a request named like a settings item (Limits, SoftwareUpdate) reads it, or changes it when it carries values
			Matcher m = OP.matcher(r.name);
			String what = m.matches() ? m.group(2) : r.name, op = m.matches() ? m.group(1) : r.a.keySet().stream().anyMatch(k -> !k.equals("seq")) ? "Set" : "Get";
			String[] t = row(TYPES, what), sum = row(SUMMARIES, what);
			if (t != null && op.equals("Get")) page(t, r, resp);
			else if (t != null) resp.set("errCode", change(op, t, r.kids.isEmpty() ? r : r.kids.get(0), resp));
			else if (sum != null && op.equals("Get")) count(sum, resp);
			else if (op.equals("Get") && settings.containsKey(what)) copyTo(settings.get(what), resp);
			else if (op.equals("Get")) resp.set("errCode", "EInval").set("bad", r.name); // data this OMM does not have
			else if (op.equals("Set") && (m.matches() || settings.containsKey(what))) setting(what, r, resp);
		}
		c.send(resp);
		flush(null);
	}

	/** Records with a key from the requested one on (after it, or equal to it for a look-up row), at most maxRecords. */
	private void page(String[] t, El r, El resp) {
		TreeMap<String, El> recs = db.get(t[0]);
		String from = r.get(t[2]), max = r.get("maxRecords");
		boolean lookup = !type(t[0])[2].equals(t[2]);
		if (max == null && from != null && !lookup && !recs.containsKey(from)) {
			resp.set("errCode", "ENoEnt");
			return;
		}
		Collection<El> sel = from == null ? recs.values() : max == null && !lookup ? List.of(recs.get(from))
				: lookup ? recs.values() : recs.tailMap(from, !t[7].equals("after")).values();
		int n = max == null ? Integer.MAX_VALUE : Integer.parseInt(max);
		String next = null;
		for (El e : sel) {
			if (lookup && !e.get(t[2]).equals(from) || !filters(t, e, r)) continue;
			if (n-- <= 0) {
				next = e.get(t[2]);
				break;
			}
			El x = e.copy(t[1]);
			if (t[0].equals("ppAction")) x.set("relTime", (System.currentTimeMillis() - since.get(e.get("ppn"))) / 1000);
			if (t[1].isEmpty()) copyTo(x, resp);
			else resp.add(x);
		}
		if (lookup && resp.kids.isEmpty()) resp.set("errCode", "ENoEnt");
		for (String f : t[6].split(",")) if (!f.isEmpty()) resp.set(f, r.get(f));
		if (t[7].equals("eof")) resp.set(t[2], next).set("eof", next == null ? "1" : "0");
	}

	/** The record has the values the request filters by (a filter it lacks does not count). */
	private static boolean filters(String[] t, El rec, El r) {
		for (String f : t[6].split(",")) {
			if (!f.isEmpty() && r.get(f) != null && rec.get(f) != null && !r.get(f).equals(rec.get(f))) return false;
		}
		return true;
	}

	private static void copyTo(El from, El to) {
		from.a.forEach((k, v) -> {
			if (!k.equals("seq")) to.a.put(k, v);
		});
		to.kids.addAll(from.kids);
	}

	/**
	 * Create, Set or Delete of a record (Delete without key: of all records of its type), then its change event
	 * and the summaries counted from its type; returns an error code or null. Secrets are stored decrypted.
	 */
	private String change(String op, String[] t, El in, El resp) {
		t = type(t[0]);
		TreeMap<String, El> recs = db.get(t[0]);
		String key = in.get(t[2]);
		El rec = key == null ? null : recs.get(key);
		if (op.equals("Delete") && key == null) {
			for (String k : new ArrayList<>(recs.keySet())) change(op, t, new El(t[0]).set(t[2], k), null);
			return null;
		}
		if (op.equals("Create")) {
			if (rec != null) return "EExist";
			if (key == null) in.set(t[2], key = recs.isEmpty() ? "1" : String.valueOf(Integer.parseInt(recs.lastKey()) + 1));
			rec = new El(t[0]);
		} else if (rec == null) {
			return "ENoEnt";
		}
		if (op.equals("Delete")) {
			recs.remove(key);
		} else {
			for (Map.Entry<String, String> e : in.a.entrySet()) rec.a.put(e.getKey(), SECRET.matcher(e.getKey()).matches() ? decrypt(e.getValue()) : e.getValue());
			rec.a.remove("seq");
			if (!in.kids.isEmpty()) {
				rec.kids.clear();
				rec.kids.addAll(in.kids);
			}
			recs.put(key, rec);
			if (resp != null && t[1].isEmpty()) copyTo(rec, resp);
			else if (resp != null) resp.add(rec.copy(t[1]));
		}
		if (!t[4].isEmpty()) {
			El ev = new El(t[4]).set("deleted", op.equals("Delete") ? "1" : null);
			for (String f : t[6].split(",")) if (!f.isEmpty()) ev.set(f, rec.get(f));
			if (t[1].isEmpty()) copyTo(rec, ev);
			else ev.add(rec.copy(t[1]));
			ev.sub = t[5];
			pending.add(ev);
		}
		for (String[] sum : SUMMARIES) {
			if (sum[1].equals(t[0]) && !sum[5].isEmpty()) {
				El ev = count(sum, new El(sum[5]));
				ev.sub = sum[6];
				pending.add(ev);
			}
		}
		return null;
	}

	/** Number of records, first key and the counts of a summary, on the given message or its summary element. */
	private El count(String[] sum, El msg) {
		TreeMap<String, El> recs = db.get(sum[1]);
		El on = sum[2].isEmpty() ? msg : new El(sum[2]);
		if (on != msg) msg.add(on);
		on.set("nRecords", recs.size()).set(sum[3], recs.isEmpty() ? "0" : recs.firstKey());
		for (String c : sum[4].split(" ")) {
			if (c.isEmpty()) continue;
			String[] fv = c.split("=")[1].split(":");
			on.set(c.split("=")[0], recs.values().stream().filter(e -> fv[1].equals(e.get(fv[0]))).count());
		}
		return msg;
	}

	/** Set of a settings item: keeps its attributes and children, answers with what is stored, tells every link. */
	private void setting(String name, El r, El resp) {
		El item = settings.computeIfAbsent(name, El::new);
		for (Map.Entry<String, String> e : r.a.entrySet()) item.a.put(e.getKey(), SECRET.matcher(e.getKey()).matches() ? decrypt(e.getValue()) : e.getValue());
		item.a.remove("seq");
		if (!r.kids.isEmpty()) {
			item.kids.clear();
			item.kids.addAll(r.kids);
		}
		copyTo(item, resp);
		El ev = new El("Event" + name + "Cnf");
		copyTo(item, ev);
		ev.sub = "*";
		pending.add(ev);
	}

	/** The next chunk of a stored file; the link's offset starts again after the last chunk. */
	private void getFile(Conn c, String name, El resp) {
		byte[] f = name == null ? null : files.get(name);
		if (f == null) {
			resp.set("errCode", "ENoEnt");
			return;
		}
		int off = c.reading.getOrDefault(name, 0), len = Math.min(CHUNK, f.length - off);
		boolean eof = off + len >= f.length;
		resp.set("name", name).set("offset", off).set("size", f.length).set("eof", eof ? "1" : "0")
				.set("data", Base64.getEncoder().encodeToString(Arrays.copyOfRange(f, off, off + len)));
		if (eof) c.reading.remove(name);
		else c.reading.put(name, off + len);
	}

	/** One chunk of a file the link sends; it must go on where the last one ended. The file is kept at eof. */
	private String putFile(Conn c, El r) {
		ByteArrayOutputStream buf = c.writing.computeIfAbsent(String.valueOf(r.get("name")), n -> new ByteArrayOutputStream());
		if (r.get("name") == null || !String.valueOf(buf.size()).equals(r.get("offset"))) {
			c.writing.remove(String.valueOf(r.get("name")));
			return "EInval";
		}
		buf.writeBytes(Base64.getDecoder().decode(r.get("data") == null ? "" : r.get("data")));
		if ("1".equals(r.get("eof"))) files.put(r.get("name"), c.writing.remove(r.get("name")).toByteArray());
		return null;
	}

	/** A secret as the client sends it: Base64 of RSA blocks of the key's length; kept as it came if it is none. */
	private String decrypt(String v) {
		try {
			byte[] all = Base64.getDecoder().decode(v);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < all.length; i += 128) {
				cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
				out.writeBytes(cipher.doFinal(all, i, Math.min(128, all.length - i)));
			}
			return out.toString(StandardCharsets.UTF_8);
		} catch (Exception e) {
			return v;
		}
	}

	/** Position of a PP from its last action: the RFP it is at, and the connected RFPs of that site. */
	private El position(String ppn) {
		El act = ppn == null ? null : db.get("ppAction").get(ppn);
		El rfp = act == null || "Detach".equals(act.get("trType")) ? null : db.get("rfp").get(act.get("rfpId"));
		if (rfp == null) return null;
		El ev = new El("EventPositionInfo").set("ppn", ppn).set("nMultiFrame", frame(System.currentTimeMillis()));
		ev.add(new El("loc").set("id", rfp.get("id")).set("rssiNew", 60).set("nMultiFrame", frame(since.get(ppn))));
		for (El v : db.get("rfp").values()) {
			if (Objects.equals(v.get("site"), rfp.get("site")) && "1".equals(v.get("connected"))) ev.add(new El("vis").set("id", v.get("id")).set("rssiAvg", v == rfp ? 60 : 40));
		}
		return ev;
	}

	private El userByNum(String num) {
		for (El u : db.get("user").values()) if (num.equals(u.get("num"))) return u;
		return null;
	}

	/** Delivers to a known number whose PP is attached; the link sees its echo, then the progress. */
	private String sendMessage(El m) {
		String num = m.get("toAddr") == null ? "" : m.get("toAddr").replace("tel:", "");
		El u = userByNum(num);
		if (u == null || position(u.get("ppn")) == null) return "ENoEnt";
		int id = nextMsgId++;
		El sent = m.copy("msg").set("id", id);
		messages.put(id, sent);
		lastMsg.put(num, sent);
		System.out.println("message " + id + " to " + num + ": " + m.get("content"));
		pending.add(new El("EventMessageSend").add(sent));
		pending.add(new El("EventMessageProgress").set("id", id).set("ppn", u.get("ppn")).set("event", "Delivered"));
		return null;
	}

	/** Sends the pending events to the open links that subscribed their event type (all links for type *). */
	private String flush(String result) {
		for (El e : pending) {
			String type = e.sub != null ? e.sub : e.name.equals("EventPositionInfo") ? "Locating" : e.name.substring("Event".length());
			for (Conn c : conns) if (c.open && (type.equals("*") || c.subs.stream().anyMatch(s -> wants(s.split(" ", 3), type, e)))) c.send(e);
		}
		pending.clear();
		return result;
	}

	/** Subscription "type filter value": the event type, and the filter value -1, *, X* or the event's own. */
	private static boolean wants(String[] sub, String type, El e) {
		String v = sub[2], ev = e.get(sub[1]);
		return sub[0].equals(type) && (ev == null || v.equals("-1") || v.equals(ev) || v.endsWith("*") && ev.startsWith(v.substring(0, v.length() - 1)));
	}

	public synchronized String alarm(String num, String trigger) {
		El u = userByNum(num);
		if (u == null || u.get("ppn") == null) return "no PP with number " + num;
		lastAlarm.put(u.get("ppn"), nextAlarmId);
		pending.add(new El("EventAlarmTrigger").set("fromAddr", "tel:" + num).set("ppn", u.get("ppn")).set("trigger", trigger)
				.set("id", nextAlarmId++).set("nMultiFrame", frame(System.currentTimeMillis())));
		return flush(trigger + " alarm from " + num);
	}

	public synchronized String callProgress(String num, String destNum, String state) {
		El u = userByNum(num);
		if (u == null || !lastAlarm.containsKey(u.get("ppn"))) return "no alarm from " + num;
		pending.add(new El("EventAlarmCallProgress").set("ppn", u.get("ppn")).set("id", lastAlarm.get(u.get("ppn")))
				.set("destAddr", destNum).set("state", state));
		return flush("alarm call for " + num + " to " + destNum + ": " + state);
	}

	public synchronized String move(String ppn, String rfpId) {
		if (!db.get("pp").containsKey(ppn) || !db.get("rfp").containsKey(rfpId)) return "unknown PP or RFP";
		db.get("ppAction").put(ppn, new El("ppAction").set("ppn", ppn).set("trType", "LocReg").set("rfpId", rfpId));
		since.put(ppn, System.currentTimeMillis());
		pending.add(new El("EventPPTransaction").set("ppn", ppn).set("trType", "LocReg").set("rfpId", rfpId));
		pending.add(new El("EventPositionTrack").set("ppn", ppn).set("id", rfpId));
		pending.add(position(ppn));
		return flush("PP " + ppn + " at RFP " + rfpId);
	}

	public synchronized String confirm(int msgId, String num, String confirmation) {
		El m = messages.get(msgId), u = userByNum(num);
		if (m == null || u == null) return "unknown message or number";
		pending.add(new El("EventMessageConfirmation").set("id", msgId).set("ppn", u.get("ppn")).set("fromAddr", "tel:" + num)
				.set("toAddr", m.get("fromAddr")).set("confirmation", confirmation));
		return flush(num + " confirmed message " + msgId + ": " + confirmation);
	}

	public synchronized String reply(String num, String text) {
		El m = lastMsg.get(num);
		if (m == null) return "no message to " + num + " to answer";
		pending.add(new El("EventMessageSend").add(new El("msg").set("id", nextMsgId++).set("fromAddr", "tel:" + num)
				.set("toAddr", m.get("fromAddr")).set("content", text)));
		return flush(num + " answered " + m.get("fromAddr"));
	}

	public synchronized String addUser(String num, String name, String ppn) {
		El u = new El("user").set("num", num).set("name", name).set("ppn", ppn).set("relType", ppn == null ? "Unbound" : "Fixed");
		String err = change("Create", type("user"), u, null);
		return flush(err != null ? err : "user " + u.get("uid") + " added");
	}

	public synchronized String changeUser(String uid, Map<String, String> attribs) {
		El u = new El("user");
		u.a.putAll(attribs);
		String err = change("Set", type("user"), u.set("uid", uid), null);
		return flush(err != null ? err : "user " + uid + " changed");
	}

	public synchronized String removeUser(String uid) {
		String err = change("Delete", type("user"), new El("user").set("uid", uid), null);
		return flush(err != null ? err : "user " + uid + " removed");
	}

	/** A record of any type appears or changes as the OMM's own work would change it (e.g. a log entry, a client). */
	public synchronized String put(String type, Map<String, String> attribs) {
		El rec = new El(type);
		rec.a.putAll(attribs);
		String[] t = type(type);
		String err = t == null ? "no type " + type : change(db.get(type).containsKey(rec.get(t[2])) ? "Set" : "Create", t, rec, null);
		return flush(err != null ? err : type + " " + rec.get(t[2]) + " stored");
	}

	public synchronized String remove(String type, String key) {
		String[] t = type(type);
		String err = t == null ? "no type " + type : change("Delete", t, new El(type).set(t[2], key), null);
		return flush(err != null ? err : type + " " + key + " removed");
	}

	public String drop() {
		conns.forEach(Conn::close);
		return "links dropped";
	}

	/** One typed command, see HELP. */
	public String command(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "alarm":
				return alarm(w[1], w.length > 2 ? w[2] : "SOS");
			case "call":
				return callProgress(w[1], w[2], w[3]);
			case "move":
				return move(w[1], w[2]);
			case "confirm":
				return confirm(Integer.parseInt(w[1]), w[2], w[3]);
			case "reply":
				return reply(w[1], line.trim().split("\\s+", 3)[2]);
			case "useradd":
				return addUser(w[1], w[2], w.length > 3 ? w[3] : null);
			case "userset":
				Map<String, String> m = new LinkedHashMap<>();
				for (int i = 2; i < w.length; i++) m.put(w[i].split("=", 2)[0], w[i].split("=", 2)[1]);
				return changeUser(w[1], m);
			case "userdel":
				return removeUser(w[1]);
			case "put":
				Map<String, String> p = new LinkedHashMap<>();
				for (int i = 2; i < w.length; i++) p.put(w[i].split("=", 2)[0], w[i].split("=", 2)[1]);
				return put(w[1], p);
			case "del":
				return remove(w[1], w[2]);
			case "drop":
				return drop();
			default:
				return HELP;
			}
		} catch (RuntimeException e) {
			return "bad command (" + e + "); type help";
		}
	}

	/** Arguments: [port [tlsPort]], else -Domm.port / -Domm.tlsPort, else 12621 / 12622. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("omm.port", 12621);
		int tlsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("omm.tlsPort", 12622);
		OmmStandIn omm = new OmmStandIn(port, tlsPort);
		System.out.println("OMM stand-in on " + omm.plain.getInetAddress().getHostAddress() + ":" + omm.getPort() + " (TCP) and :" + omm.getTlsPort() + " (TLS 1.2); type help");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l; (l = in.readLine()) != null;) {
			if (!l.isBlank()) System.out.println(omm.command(l));
		}
		Thread.currentThread().join(); // standard input closed: keep serving
	}
}
