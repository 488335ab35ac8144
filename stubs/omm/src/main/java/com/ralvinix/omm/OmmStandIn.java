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
import java.security.KeyStore;
import java.util.ArrayList;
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

	/** Record type in the data, element on the wire, key attribute, Get request, name in Create/Set/Delete. */
	static final String[][] TYPES = {
		{"pp", "pp", "ppn", "GetPPDev", "PPDev"},
		{"user", "user", "uid", "GetPPUser", "PPUser"},
		{"site", "site", "id", "GetSite", "-"},
		{"rfp", "rfp", "id", "GetRFP", "-"},
		{"btb", "btb", "id", "GetBluetoothBeacon", "-"},
		{"ppAction", "pp", "ppn", "GetLastPPDevAction", "-"},
		{"btClientStat", "btClientStat", "ethAddr", "GetBluetoothClientStatistic", "-"}};

	/** Numbers in numeric order, other keys (addresses) as text. */
	static final Comparator<String> KEYS = (x, y) -> x.matches("-?\\d+") && y.matches("-?\\d+")
			? Integer.compare(Integer.parseInt(x), Integer.parseInt(y)) : x.compareTo(y);

	static final String HELP = String.join("\n",
			"alarm <num> [SOS|MANDOWN]     the PP with this number raises an alarm",
			"move <ppn> <rfpId>            the PP registers at this RFP (PP transaction and position)",
			"confirm <msgId> <num> <conf>  the PP confirms message msgId (ReadYes, ReadNo, OrderOk, ...)",
			"reply <num> <text>            the PP answers the last message it got",
			"useradd <num> <name> [ppn]    add a PP user",
			"userset <uid> <attr>=<value>  change a PP user (several attr=value allowed)",
			"userdel <uid>                 remove a PP user",
			"drop                          the OMM drops all links",
			"help                          this list");

	/** XML element: name, attributes, children, body text. */
	public static class El {
		public final String name;
		public final Map<String, String> a = new LinkedHashMap<>();
		public final List<El> kids = new ArrayList<>();
		public String text;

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
	private El omm, account, versions;
	private int nextMsgId = 1, nextAlarmId = 1;
	private final ServerSocket plain, tls;

	/** Listens on 127.0.0.1; a port 0 takes a free port (see getPort/getTlsPort). */
	public OmmStandIn(int port, int tlsPort) throws Exception {
		String file = System.getProperty("omm.data");
		try (InputStream in = file != null ? new FileInputStream(file) : OmmStandIn.class.getResourceAsStream("/omm-data.xml")) {
			load(in);
		}
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = OmmStandIn.class.getResourceAsStream("/omm-keystore.p12")) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLSv1.2");
		ctx.init(kmf.getKeyManagers(), null, null);
		InetAddress lo = InetAddress.getLoopbackAddress();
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
		for (String[] t : TYPES) db.put(t[0], new TreeMap<>(KEYS));
		for (El e : omm.kids) {
			if (e.name.equals("account")) account = e;
			else if (e.name.equals("versions")) versions = e;
			else db.get(e.name).put(e.get(type(e.name, 0)[2]), e);
		}
		for (El act : db.get("ppAction").values()) {
			since.put(act.get("ppn"), started - 1000L * Integer.parseInt(act.a.remove("relTime")));
		}
	}

	static String[] type(String name, int col) {
		for (String[] t : TYPES) if (t[col].equals(name)) return t;
		return null;
	}

	static int frame(long ms) {
		return (int) (ms / 160 & 0xFFFFFF);
	}

	/** Answers one request; any other request X gets an empty XResp. seq is echoed when present. */
	synchronized void request(Conn c, El r) {
		El resp = new El(r.name + "Resp").set("seq", r.get("seq"));
		String[] t = type(r.name, 3);
		switch (r.name) {
		case "Open":
			if (!Objects.equals(r.get("username"), account.get("username")) || !Objects.equals(r.get("password"), account.get("password"))) {
				resp.set("errCode", "EAuth");
				break;
			}
			c.open = true;
			resp.set("protocolVersion", omm.get("protocolVersion")).set("ommVersion", omm.get("ommVersion")).set("ommStbState", "None")
					.set("uptime", (System.currentTimeMillis() - started) / 1000);
			for (El p : account.kids) if (!LICENSED.contains(p.text)) resp.add(p);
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
			resp.set("errCode", change("Set", type("user", 0), new El("user").set("uid", r.get("uid")).set("trackingActive", r.get("trackingActive")), null));
			break;
		case "SendMessage":
			resp.set("errCode", sendMessage(r.kids.isEmpty() ? new El("msg") : r.kids.get(0)));
			break;
		default:
			if (t != null) page(t, r, resp);
			else if (r.name.matches("(Create|Set|Delete)PP(Dev|User)")) {
				String op = r.name.replaceAll("PP.*", "");
				resp.set("errCode", change(op, type(r.name.substring(op.length()), 4), r.kids.isEmpty() ? r : r.kids.get(0), resp));
			}
		}
		c.send(resp);
		flush(null);
	}

	/** Records with a key from the requested one on (after it for addresses), at most maxRecords. */
	private void page(String[] t, El r, El resp) {
		TreeMap<String, El> recs = db.get(t[0]);
		String from = r.get(t[2]), max = r.get("maxRecords");
		Collection<El> sel = from == null ? recs.values()
				: max == null ? (recs.containsKey(from) ? List.of(recs.get(from)) : List.of())
				: recs.tailMap(from, !t[2].equals("ethAddr")).values();
		int n = max == null ? Integer.MAX_VALUE : Integer.parseInt(max);
		for (El e : sel) {
			if (n-- <= 0) break;
			El x = e.copy(t[1]);
			if (t[0].equals("ppAction")) x.set("relTime", (System.currentTimeMillis() - since.get(e.get("ppn"))) / 1000);
			resp.add(x);
		}
	}

	/** Create, Set or Delete of a PP device or user, then its Event...Cnf; returns an error code or null. */
	private String change(String op, String[] t, El in, El resp) {
		TreeMap<String, El> recs = db.get(t[0]);
		String key = in.get(t[2]);
		El rec = key == null ? null : recs.get(key);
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
			rec.a.putAll(in.a);
			recs.put(key, rec);
			if (resp != null) resp.add(rec.copy(t[1]));
		}
		pending.add(new El("Event" + t[4] + "Cnf").set("deleted", op.equals("Delete") ? "1" : null).add(rec.copy(t[1])));
		return null;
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

	/** Sends the pending events to the open links that subscribed their event type. */
	private String flush(String result) {
		for (El e : pending) {
			String type = e.name.equals("EventPositionInfo") ? "Locating" : e.name.substring("Event".length());
			for (Conn c : conns) if (c.open && c.subs.stream().anyMatch(s -> wants(s.split(" ", 3), type, e))) c.send(e);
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
		pending.add(new El("EventAlarmTrigger").set("fromAddr", "tel:" + num).set("ppn", u.get("ppn")).set("trigger", trigger)
				.set("id", nextAlarmId++).set("nMultiFrame", frame(System.currentTimeMillis())));
		return flush(trigger + " alarm from " + num);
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
		String err = change("Create", type("user", 0), u, null);
		return flush(err != null ? err : "user " + u.get("uid") + " added");
	}

	public synchronized String changeUser(String uid, Map<String, String> attribs) {
		El u = new El("user");
		u.a.putAll(attribs);
		String err = change("Set", type("user", 0), u.set("uid", uid), null);
		return flush(err != null ? err : "user " + uid + " changed");
	}

	public synchronized String removeUser(String uid) {
		String err = change("Delete", type("user", 0), new El("user").set("uid", uid), null);
		return flush(err != null ? err : "user " + uid + " removed");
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
		System.out.println("OMM stand-in on 127.0.0.1:" + omm.getPort() + " (TCP) and :" + omm.getTlsPort() + " (TLS 1.2); type help");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l; (l = in.readLine()) != null;) {
			if (!l.isBlank()) System.out.println(omm.command(l));
		}
		Thread.currentThread().join(); // standard input closed: keep serving
	}
}
