// Test stand-in for the notification service's SOAP endpoints (not the real service): the in-memory
// state, loaded from seed.xml. Plain fields and collections that the operations read and change.
// New kinds of data: a type, a collection, a case in load().
package standin;

import java.io.*;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import org.w3c.dom.Element;

public final class Store {
    public final Map<String, User> users = new LinkedHashMap<>();        // by lower-case login name
    public final Map<String, Session> sessions = new LinkedHashMap<>();  // by SessionIdentifier
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, Recipient> recipients = new LinkedHashMap<>();
    public final Map<String, Priority> priorities = new LinkedHashMap<>();
    public final Map<String, Named> labels = new LinkedHashMap<>();
    public final Map<String, Named> locations = new LinkedHashMap<>();
    public final Map<String, ImsItem> ims = new LinkedHashMap<>();       // every IMS entity, by id
    public final Map<String, List<Gwb>> gwbs = new LinkedHashMap<>();    // GWB responses by alert id
    public final Map<Long, Scenario> scenarios = new LinkedHashMap<>();
    public final Map<String, Message> messages = new LinkedHashMap<>();  // sent messages by id, in sending order

    public static final class User {
        public long id;
        public String name, password, passcode, fullName;   // passcode null: no second factor
        public List<String> features = new ArrayList<>();
        public Bridge internalBridge, externalBridge;       // null: not sent
        public String defaultBridgeType;
        public long maxGwbResponses;
        public String senderName, senderEmail, senderPhone;
        public boolean senderLocked;
        public Limit limit;                                 // null: no RecipientLimitationData
    }

    public record Session(String id, String hash, User user) { }
    public record Bridge(String defaultPhone, long selectedIndex, boolean includeConferenceId, boolean includePhone,
                         List<String> conferenceIds) { }
    public record Limit(long max, boolean canBypass, String message) { }
    /** type: Normal|GroupMgr|Master|SelfAddControl|SelfAddCompany|Shared|Dynamic. */
    public record Group(long id, String name, String description, String type, boolean mobileSync) { }
    public record Recipient(long id, String firstName, String lastName, Set<Long> groups, List<ContactPoint> points) { }
    /** type: the wire xsi:type; fields: the kind's fields in wire order. */
    public record ContactPoint(long id, String type, String label, Map<String, String> fields) {
        public boolean isVoice() { return type.equals("VoiceContactPoint"); }
    }
    public record Named(String id, String name) { }
    public record Priority(String id, String name, long value, long colorId, String colorName, String hex) { }
    public record Comment(String id, Instant createdOn, String message, String userName, long userId) { }
    public record Gwb(String id, Instant date, String response, String username, String modality) { }

    /** What a scenario or message sends: title, text, sender, options, whole groups and picked recipients. */
    public record Draft(String subject, String text, String senderName, String senderPhone, String senderEmail,
                        Devices devices, Conference conference, List<String> responses, List<Long> groupIds,
                        List<Long> recipientIds) { }
    /** Which contact points: text, voice, or custom (those whose label is listed). */
    public record Devices(boolean text, boolean voice, boolean custom, List<String> voiceLabels, List<String> textLabels) { }
    public record Conference(String phone, String conferenceId, boolean internal, boolean includeId, boolean includePhone) { }
    public record Scenario(long id, String name, String description, Draft draft) { }
    /** deliveries: one per alerted contact point, by AlertingOps' rule. */
    public record Message(String id, Instant sentOn, Draft draft, List<Delivery> deliveries) { }
    /** channel: Voice|SMS|Email|PIN; state: Delivered|Failed|Pending; response: 1-based, 0 for none. */
    public record Delivery(Recipient recipient, ContactPoint point, String channel, String state, int response) { }

    public static final class ImsItem {
        public String id, kind, parentId;   // kind: MobileEvent|MobileIncident|MobileTask; parentId null: top level
        public String name, description, status, permissions, priorityId, locationId, alertId;
        public List<String> labelIds = new ArrayList<>();
        public Instant lastModified;
        public final List<Comment> comments = new ArrayList<>();
    }

    /** Seed element name -> wire xsi:type, then the kind's fields (seed attribute = field with a lower-case initial). */
    static final Map<String, List<String>> CP_KINDS = Map.of(
            "voice", List.of("VoiceContactPoint", "CascadeOrder", "CountryID", "CountryCode", "Number"),
            "text", List.of("TextMessageContactPoint", "Number", "CountryCode", "Carrier"),
            "blackberry", List.of("BlackBerryContactPoint", "Pin"),
            "email", List.of("EmailContactPoint", "Address"),
            "im", List.of("IMContactPoint", "Address"));

    public List<ImsItem> childrenOf(String parentId) {
        return ims.values().stream().filter(i -> Objects.equals(i.parentId, parentId)).toList();
    }

    public static Instant now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS); }

    // ---------------------------------------------------------------- seed loading

    static Store load(InputStream in) throws IOException {
        Store s = new Store();
        try {
            for (Element section : StandInServer.children(StandInServer.parse(in.readAllBytes()))) {
                for (Element e : StandInServer.children(section)) {
                    switch (e.getTagName()) {
                        case "user" -> s.addUser(e);
                        case "group" -> s.groups.put(longAttr(e, "id"), new Group(longAttr(e, "id"), attr(e, "name"), attr(e, "description"),
                                attr(e, "type"), boolAttr(e, "mobileSync")));
                        case "recipient" -> s.addRecipient(e);
                        case "priority" -> s.priorities.put(attr(e, "id"), new Priority(attr(e, "id"), attr(e, "name"),
                                longAttr(e, "value"), longAttr(e, "colorId"), attr(e, "colorName"), attr(e, "hex")));
                        case "label" -> s.labels.put(attr(e, "id"), new Named(attr(e, "id"), attr(e, "name")));
                        case "location" -> s.locations.put(attr(e, "id"), new Named(attr(e, "id"), attr(e, "name")));
                        case "event", "incident", "task" -> s.addIms(e, null);
                        case "scenario" -> s.scenarios.put(longAttr(e, "id"), new Scenario(longAttr(e, "id"), attr(e, "name"), attr(e, "description"), s.draft(e)));
                        case "message" -> {
                            Draft d = s.draft(e);
                            s.messages.put(attr(e, "id"), new Message(attr(e, "id"), Instant.parse(attr(e, "sent")), d, AlertingOps.deliver(s, d)));
                        }
                        default -> throw new IllegalArgumentException("unknown element " + e.getTagName());
                    }
                }
            }
        } catch (StandInServer.Fault | RuntimeException e) {
            throw new IOException("seed.xml: " + e.getMessage(), e);
        }
        return s;
    }

    private void addUser(Element e) {
        User u = new User();
        u.id = longAttr(e, "id");
        u.name = attr(e, "name");
        u.password = attr(e, "password");
        u.passcode = attr(e, "passcode");
        u.fullName = attr(e, "fullName");
        u.defaultBridgeType = attr(e, "bridgeType");
        u.maxGwbResponses = longAttr(e, "maxGwb");
        for (Element c : StandInServer.children(e)) {
            switch (c.getTagName()) {
                case "features" -> u.features.addAll(words(c.getTextContent()));
                case "bridge" -> {
                    Bridge br = new Bridge(attr(c, "phone"), longAttr(c, "index"), boolAttr(c, "includeId"), boolAttr(c, "includePhone"), words(attr(c, "ids")));
                    if ("external".equals(attr(c, "kind"))) u.externalBridge = br; else u.internalBridge = br;
                }
                case "sender" -> {
                    u.senderName = attr(c, "name");
                    u.senderEmail = attr(c, "email");
                    u.senderPhone = attr(c, "phone");
                    u.senderLocked = boolAttr(c, "locked");
                }
                case "limit" -> u.limit = new Limit(longAttr(c, "max"), boolAttr(c, "canBypass"), c.getTextContent().trim());
                default -> throw new IllegalArgumentException("unknown user element " + c.getTagName());
            }
        }
        users.put(u.name.toLowerCase(), u);
    }

    private void addRecipient(Element e) {
        Set<Long> in = new LinkedHashSet<>();
        for (String g : words(attr(e, "groups"))) in.add(Long.parseLong(g));
        List<ContactPoint> points = new ArrayList<>();
        for (Element c : StandInServer.children(e)) {
            List<String> kind = CP_KINDS.get(c.getTagName());
            if (kind == null) throw new IllegalArgumentException("unknown contact point " + c.getTagName());
            Map<String, String> fields = new LinkedHashMap<>();
            for (String f : kind.subList(1, kind.size())) {
                String v = attr(c, Character.toLowerCase(f.charAt(0)) + f.substring(1));
                if (v != null) fields.put(f, v);
            }
            points.add(new ContactPoint(longAttr(c, "id"), kind.get(0), attr(c, "label"), fields));
        }
        recipients.put(longAttr(e, "id"), new Recipient(longAttr(e, "id"), attr(e, "first"), attr(e, "last"), in, points));
    }

    private void addIms(Element e, String parentId) {
        ImsItem i = new ImsItem();
        i.kind = "Mobile" + Character.toUpperCase(e.getTagName().charAt(0)) + e.getTagName().substring(1);
        i.id = attr(e, "id");
        i.parentId = parentId;
        i.name = attr(e, "name");
        i.status = attr(e, "status");
        i.permissions = e.hasAttribute("permissions") ? attr(e, "permissions") : "View,Edit,Comment";
        i.priorityId = attr(e, "priority");
        i.locationId = attr(e, "location");
        i.alertId = attr(e, "alert");
        i.description = e.getAttribute("description");   // "" when absent
        i.lastModified = Instant.parse(attr(e, "modified"));
        i.labelIds.addAll(words(attr(e, "labels")));
        ims.put(i.id, i);
        for (Element c : StandInServer.children(e)) {
            String text = c.getTextContent().trim();
            switch (c.getTagName()) {
                case "comment" -> i.comments.add(new Comment(attr(c, "id"), Instant.parse(attr(c, "at")), text, attr(c, "user"), longAttr(c, "userId")));
                case "gwb" -> gwbs.computeIfAbsent(i.alertId, k -> new ArrayList<>())
                        .add(new Gwb(attr(c, "id"), Instant.parse(attr(c, "at")), text, attr(c, "user"), attr(c, "modality")));
                case "event", "incident", "task" -> addIms(c, i.id);
                default -> throw new IllegalArgumentException("unknown IMS element " + c.getTagName());
            }
        }
    }

    /** Sender from a user's sender information; devices all|text|voice; responses separated by '|'. */
    private Draft draft(Element e) {
        User u = users.get(attr(e, "sender"));
        String devices = e.hasAttribute("devices") ? attr(e, "devices") : "all";
        Element c = StandInServer.child(e, "conference");
        List<Long> groups = new ArrayList<>(), picked = new ArrayList<>();
        for (String g : words(attr(e, "groups"))) groups.add(Long.parseLong(g));
        for (String p : words(attr(e, "recipients"))) picked.add(Long.parseLong(p));
        return new Draft(attr(e, "subject"), attr(e, "text"), u.senderName, u.senderPhone, u.senderEmail,
                new Devices(!devices.equals("voice"), !devices.equals("text"), false, List.of(), List.of()),
                c == null ? null : new Conference(attr(c, "phone"), attr(c, "id"), boolAttr(c, "internal"), boolAttr(c, "includeId"), boolAttr(c, "includePhone")),
                e.hasAttribute("responses") ? List.of(attr(e, "responses").split("\\|")) : List.of(), groups, picked);
    }

    /** Space-separated words; none for null or blank. */
    private static List<String> words(String s) {
        return s == null || s.isBlank() ? List.of() : List.of(s.trim().split("\\s+"));
    }

    private static String attr(Element e, String name) { return e.hasAttribute(name) ? e.getAttribute(name) : null; }
    private static long longAttr(Element e, String name) { return e.hasAttribute(name) ? Long.parseLong(e.getAttribute(name)) : 0; }
    private static boolean boolAttr(Element e, String name) { return Boolean.parseBoolean(e.getAttribute(name)); }
}
