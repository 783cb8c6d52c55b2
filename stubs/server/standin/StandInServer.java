// Test stand-in for the notification service's SOAP endpoints (not the real service): HTTP and
// SOAP 1.1 plumbing, the operation registry and the session check. State lives in Store (loaded
// from seed.xml); the operations are in UserSystemOps (public session, account, recipients), ImsOps and
// AlertingOps.
package standin;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public final class StandInServer {
    public static final int PORT = 18080;

    private final Store store;
    private final HttpServer http;
    private final Map<String, Op> ops = new HashMap<>();   // operation name and body root local names -> operation
    private final Map<String, Runnable> hooks = new HashMap<>();   // operation name -> run once before its next answer

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.xml")) {
            if (in == null) throw new IOException("seed.xml is not on the classpath next to StandInServer");
            store = Store.load(in);
        }
        Registry registry = new Registry();
        UserSystemOps.register(registry);
        ImsOps.register(registry);
        AlertingOps.register(registry);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Binds 127.0.0.1 only, loads a fresh copy of the seed and serves until {@link #stop()}. */
    public static StandInServer start(int port) throws IOException { return new StandInServer(port); }

    public void stop() { http.stop(0); }

    /** Drops every session: later calls with an old token get s:INVALID_SESSION_TOKEN. */
    public void expireSessions() {
        synchronized (store) { store.sessions.clear(); }
    }

    /** Runs the hook once, before the next call of the operation is answered: tests time a user's action with it. */
    public void beforeNext(String operation, Runnable hook) {
        synchronized (hooks) { hooks.put(operation, hook); }
    }

    /** The live state, for tests that look at or arrange it (synchronize on it while the server runs). */
    public Store store() { return store; }

    public static void main(String[] args) throws Exception {
        start(PORT);
        System.out.println("Stand-in SOAP server on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- operations

    /** Writes the children of the OpResult element, computed from the call and the store. */
    public interface Handler { void handle(Call call, Xml result) throws Fault; }

    private record Op(String name, boolean needsSession, boolean isVoid, Handler handler) { }

    /** How the *Ops classes declare operations: the SOAPAction's last segment plus body root names. */
    public final class Registry {
        /** No session needed (Login). */
        public void open(String name, Handler h, String... bodyNames) { add(new Op(name, false, false, h), bodyNames); }
        /** Needs a session; answers OpResponse/OpResult/... */
        public void op(String name, Handler h, String... bodyNames) { add(new Op(name, true, false, h), bodyNames); }
        /** Needs a session; answers an empty OpResponse. */
        public void voidOp(String name, Handler h, String... bodyNames) { add(new Op(name, true, true, h), bodyNames); }

        private void add(Op op, String... bodyNames) {
            ops.put(op.name(), op);
            for (String b : bodyNames) ops.put(b, op);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            Element envelope = parse(ex.getRequestBody().readAllBytes());
            Element body = firstChild(child(envelope, "Body"));
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            Op op = route(action, body);
            if (op == null) {
                throw new Fault("s:Client", "Unknown operation (SOAPAction " + action + ", body "
                        + (body == null ? "empty" : local(body)) + ")");
            }
            String name = op.name();
            Runnable hook;
            synchronized (hooks) { hook = hooks.remove(name); }
            if (hook != null) hook.run();
            synchronized (store) {
                Store.User user = op.needsSession() ? session(child(envelope, "Header")) : null;
                Xml xml = new Xml();
                op.handler().handle(new Call(store, body, user), xml);
                reply = op.isVoid() ? "<" + name + "Response/>"
                        : "<" + name + "Response><" + name + "Result>" + xml + "</" + name + "Result></" + name + "Response>";
            }
        } catch (Fault f) {
            status = 500;
            reply = fault(f.code, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = fault("s:Server", "Stand-in error: " + e);
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:x=\"http://schemas.alertvendor.example/standin\">"
                + "<soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static String fault(String code, String text) {
        return "<soap:Fault><faultcode>" + Xml.esc(code) + "</faultcode><faultstring>" + Xml.esc(text) + "</faultstring></soap:Fault>";
    }

    private Op route(String action, Element body) {
        if (action != null) {
            String a = action.replace("\"", "").trim();
            Op op = ops.get(a.substring(a.lastIndexOf('/') + 1));
            if (op != null) return op;
        }
        return body == null ? null : ops.get(local(body));
    }

    /** SessionIdentifier and SessionIdentifierHash, anywhere in the Header, must name an issued session. */
    private Store.User session(Element header) throws Fault {
        Element id = find(header, "SessionIdentifier"), hash = find(header, "SessionIdentifierHash");
        Store.Session s = id == null ? null : store.sessions.get(id.getTextContent().trim());
        if (s == null || hash == null || !s.hash().equals(hash.getTextContent().trim())) {
            throw new Fault("s:INVALID_SESSION_TOKEN", "The session is unknown or has expired (s:INVALID_SESSION_TOKEN).");
        }
        return s.user();
    }

    // ---------------------------------------------------------------- XML reading, by local name

    /** Namespace-unaware, so literal prefixes ("ims:Foo", "xsi:type") need no declaration. */
    static Element parse(byte[] xml) throws Fault {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception e) {
            throw new Fault("s:Client", "Malformed XML: " + e.getMessage());
        }
    }

    static String local(Node n) { return n.getNodeName().substring(n.getNodeName().indexOf(':') + 1); }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c) list.add(c);
        }
        return list;
    }

    static Element firstChild(Element e) {
        List<Element> c = children(e);
        return c.isEmpty() ? null : c.get(0);
    }

    static Element child(Element e, String localName) {
        for (Element c : children(e)) if (local(c).equals(localName)) return c;
        return null;
    }

    /** The first descendant with this local name, depth first. */
    static Element find(Element e, String localName) {
        for (Element c : children(e)) {
            Element d = local(c).equals(localName) ? c : find(c, localName);
            if (d != null) return d;
        }
        return null;
    }

    static boolean isNil(Element e) {
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            if (local(a).equals("nil") && a.getNodeValue().trim().equals("true")) return true;
        }
        return false;
    }

    /** One call: the body's root element and the session's user (null for Login). Paths start below the root. */
    public record Call(Store store, Element body, Store.User user) {
        public Element el(String... path) {
            Element e = body;
            for (String p : path) if ((e = child(e, p)) == null) return null;
            return e;
        }

        /** The same call with paths starting at the element at this path. */
        public Call at(String... path) { return new Call(store, el(path), user); }

        /** Trimmed text; null when missing or xsi:nil. */
        public String text(String... path) {
            Element e = el(path);
            return e == null || isNil(e) ? null : e.getTextContent().trim();
        }

        public long num(long dflt, String... path) throws Fault {
            String t = text(path);
            return t == null || t.isEmpty() ? dflt : id(t);
        }

        public boolean flag(boolean dflt, String... path) {
            String t = text(path);
            return t == null || t.isEmpty() ? dflt : t.equalsIgnoreCase("true") || t.equals("1");
        }

        /** The texts of the child elements (arr:int, arr:guid...); null when the list element is absent. */
        public List<String> list(String... path) {
            Element e = el(path);
            return e == null || isNil(e) ? null : children(e).stream().map(c -> c.getTextContent().trim()).toList();
        }

        public static long id(String text) throws Fault {
            try {
                return Long.parseLong(text.trim());
            } catch (NumberFormatException e) {
                throw new Fault("s:Client", "Not a number: " + text);
            }
        }
    }

    /** A SOAP 1.1 fault, answered with HTTP 500. */
    public static final class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        public Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- XML writing

    /** Writes the result: unprefixed element names, i:type="x:Type" on typed items, dates as 2024-01-31T10:00:00Z. */
    public static final class Xml {
        private final StringBuilder sb = new StringBuilder();
        private final Deque<String> open = new ArrayDeque<>();

        public Xml open(String name) { return open(name, null); }

        public Xml open(String name, String type) {
            sb.append('<').append(name).append(type == null ? "" : " i:type=\"x:" + type + "\"").append('>');
            open.push(name);
            return this;
        }

        public Xml close() {
            sb.append("</").append(open.pop()).append('>');
            return this;
        }

        /** A leaf element; null becomes i:nil="true". */
        public Xml leaf(String name, Object v) {
            if (v == null) sb.append('<').append(name).append(" i:nil=\"true\"/>");
            else sb.append('<').append(name).append('>').append(esc(v instanceof Instant t
                    ? t.truncatedTo(ChronoUnit.SECONDS).toString() : v.toString())).append("</").append(name).append('>');
            return this;
        }

        /** A leaf only when the value is present. */
        public Xml opt(String name, Object v) { return v == null ? this : leaf(name, v); }

        public Xml strings(String listName, Iterable<String> values) {
            open(listName);
            for (String v : values) leaf("string", v);
            return close();
        }

        static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        @Override public String toString() { return sb.toString(); }
    }
}
