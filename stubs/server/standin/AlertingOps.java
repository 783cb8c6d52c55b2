// Test stand-in for the notification service's SOAP endpoints (not the real service): the alerting
// service (message history, scenarios, message details, contact-point statistics, sending).
//
// Delivery rule, applied once when a message is sent (or seeded): the message goes to the members of
// its groups plus its picked recipients, each once, in recipient-id order, on the contact points its
// devices select (Text: all but voice, Voice: voice, Custom: those whose label is listed; IM points are
// never alerted). A point's state follows its id: id % 3 == 0 Delivered, 1 Failed, 2 Pending. Its
// status is "<channel>: <state>" with id 3 * channel index + state index + 1 (channels Voice, SMS,
// Email, PIN; states in the order above). When the message offers responses, each Delivered point
// answers response number (recipient id % number of responses) + 1. The conference's joined count is
// the number of Delivered voice points; the message is Processing while a point is Pending, else
// Finished.
package standin;

import java.util.*;
import java.util.stream.Collectors;
import standin.StandInServer.*;
import standin.Store.*;

final class AlertingOps {
    static final List<String> CHANNELS = List.of("Voice", "SMS", "Email", "PIN");
    static final List<String> STATES = List.of("Delivered", "Failed", "Pending");
    private static final Map<String, String> CHANNEL_OF = Map.of("VoiceContactPoint", "Voice",
            "TextMessageContactPoint", "SMS", "EmailContactPoint", "Email", "BlackBerryContactPoint", "PIN");

    private AlertingOps() { }

    static void register(StandInServer.Registry r) {
        r.op("GetMessagesHistory", AlertingOps::history, "GetMessagesHistoryRequest");
        r.op("GetScenarios", AlertingOps::scenarios, "GetScenariosRequest");
        r.op("GetScenarioDetails", AlertingOps::scenarioDetails, "GetScenarioDetailsRequest");
        r.op("GetMessageDetails", AlertingOps::messageDetails, "GetMessageDetailsRequest");
        r.op("GetContactPointStatistics", AlertingOps::contactPoints, "GetContactPointStatisticsRequest");
        r.op("SendMessage", AlertingOps::send, "SendMessageRequest");
    }

    static List<Delivery> deliver(Store s, Draft d) {
        List<Delivery> list = new ArrayList<>();
        for (Recipient p : s.recipients.values().stream().sorted(Comparator.comparingLong(Recipient::id)).toList()) {
            if (!d.recipientIds().contains(p.id()) && Collections.disjoint(p.groups(), d.groupIds())) continue;
            for (ContactPoint cp : p.points()) {
                String channel = CHANNEL_OF.get(cp.type());
                if (channel == null || !selected(d.devices(), cp)) continue;
                String state = STATES.get((int) (cp.id() % 3));
                int response = state.equals("Delivered") && !d.responses().isEmpty() ? (int) (p.id() % d.responses().size()) + 1 : 0;
                list.add(new Delivery(p, cp, channel, state, response));
            }
        }
        return list;
    }

    private static boolean selected(Devices d, ContactPoint cp) {
        if (d.custom()) return (cp.isVoice() ? d.voiceLabels() : d.textLabels()).contains(cp.label());
        return cp.isVoice() ? d.voice() : d.text();
    }

    private static int statusId(Delivery x) { return 3 * CHANNELS.indexOf(x.channel()) + STATES.indexOf(x.state()) + 1; }

    private static String status(Message m) {
        return m.deliveries().stream().anyMatch(x -> x.state().equals("Pending")) ? "Processing" : "Finished";
    }

    /** Newest first; of two sent in the same second, the later sent first. */
    static void history(Call c, Xml r) throws Fault {
        List<Message> list = new ArrayList<>(c.store().messages.values());
        Collections.reverse(list);
        list.sort(Comparator.comparing(Message::sentOn).reversed());
        ImsOps.paged(c, r, list, m -> r.open("Message").leaf("MessageId", m.id()).leaf("Subject", m.draft().subject())
                .leaf("Text", m.draft().text()).leaf("SentOn", m.sentOn()).close());
    }

    static void scenarios(Call c, Xml r) throws Fault {
        ImsOps.paged(c, r, new ArrayList<>(c.store().scenarios.values()), s -> r.open("Scenario").leaf("Id", s.id())
                .leaf("Name", s.name()).leaf("Description", s.description()).close());
    }

    static void scenarioDetails(Call c, Xml r) throws Fault {
        String id = c.text("ScenarioId");
        Scenario s = id == null ? null : c.store().scenarios.get(Call.id(id));
        if (s == null) throw new Fault("s:NotFound", "There is no scenario with id " + id + ".");
        Draft d = s.draft();
        r.leaf("Subject", d.subject()).leaf("Text", d.text());
        sender(r, d);
        Devices dv = d.devices();
        r.open("Options").open("Devices").leaf("Text", dv.text()).leaf("Voice", dv.voice()).leaf("Custom", dv.custom());
        if (dv.custom()) r.strings("VoiceLabels", dv.voiceLabels()).strings("TextLabels", dv.textLabels());
        r.close();
        Conference cf = d.conference();
        if (cf != null) {
            r.open("Conference").leaf("Phone", cf.phone()).leaf("ConferenceId", cf.conferenceId()).leaf("Internal", cf.internal())
                    .leaf("IncludeConferenceId", cf.includeId()).leaf("IncludePhone", cf.includePhone()).close();
        }
        if (!d.responses().isEmpty()) r.strings("Responses", d.responses());
        r.close();
        ids(r, "GroupIds", d.groupIds());
        ids(r, "RecipientIds", d.recipientIds());
    }

    /** Counts per status, responses with their counts (when offered) and the conference (when set). */
    static void messageDetails(Call c, Xml r) throws Fault {
        Message m = message(c);
        Draft d = m.draft();
        r.leaf("MessageId", m.id()).leaf("Subject", d.subject()).leaf("Text", d.text()).leaf("SentOn", m.sentOn()).leaf("Status", status(m));
        sender(r, d);
        r.open("Statuses");
        m.deliveries().stream().collect(Collectors.groupingBy(AlertingOps::statusId, TreeMap::new, Collectors.toList()))
                .forEach((id, list) -> r.open("Status").leaf("Id", id).leaf("Name", list.get(0).channel() + ": " + list.get(0).state())
                        .leaf("Channel", list.get(0).channel()).leaf("State", list.get(0).state()).leaf("Count", list.size()).close());
        r.close();
        if (!d.responses().isEmpty()) {
            r.open("Responses");
            for (int i = 1; i <= d.responses().size(); i++) {
                int index = i;
                r.open("Response").leaf("Index", index).leaf("Text", d.responses().get(index - 1))
                        .leaf("Count", m.deliveries().stream().filter(x -> x.response() == index).count()).close();
            }
            r.close();
        }
        if (d.conference() != null) {
            r.open("Conference").leaf("Phone", d.conference().phone()).leaf("ConferenceId", d.conference().conferenceId())
                    .leaf("Joined", m.deliveries().stream().filter(x -> x.channel().equals("Voice") && x.state().equals("Delivered")).count())
                    .close();
        }
    }

    /** Filtered by Modalities (channels), States, ResponseIndex and StatusId, each when given. */
    static void contactPoints(Call c, Xml r) throws Fault {
        Message m = message(c);
        List<String> channels = c.list("Modalities"), states = c.list("States");
        long response = c.num(-1, "ResponseIndex"), status = c.num(-1, "StatusId");
        List<Delivery> list = m.deliveries().stream()
                .filter(x -> (channels == null || channels.contains(x.channel())) && (states == null || states.contains(x.state()))
                        && (response < 0 || x.response() == response) && (status < 0 || statusId(x) == status))
                .toList();
        ImsOps.paged(c, r, list, x -> {
            Map<String, String> f = x.point().fields();
            r.open("ContactPoint").leaf("Name", x.recipient().firstName() + " " + x.recipient().lastName())
                    .leaf("Status", x.channel() + ": " + x.state())
                    .leaf("Address", f.getOrDefault("Number", f.getOrDefault("Address", f.get("Pin")))).leaf("SentOn", m.sentOn()).close();
        });
    }

    /** Stores the message with its deliveries; answers its status. */
    static void send(Call c, Xml r) throws Fault {
        Call o = c.at("Options");
        Call dv = o.at("Devices"), cf = o.at("Conference");
        Devices devices = dv.el() == null ? new Devices(true, true, false, List.of(), List.of())
                : new Devices(dv.flag(false, "Text"), dv.flag(false, "Voice"), dv.flag(false, "Custom"),
                        orEmpty(dv.list("VoiceLabels")), orEmpty(dv.list("TextLabels")));
        Conference conference = cf.el() == null ? null : new Conference(cf.text("Phone"), cf.text("ConferenceId"),
                cf.flag(false, "Internal"), cf.flag(false, "IncludeConferenceId"), cf.flag(false, "IncludePhone"));
        List<Long> groups = new ArrayList<>(), picked = new ArrayList<>();
        for (String g : orEmpty(c.list("GroupIds"))) {
            if (!c.store().groups.containsKey(Call.id(g))) throw new Fault("s:NotFound", "There is no group with id " + g + ".");
            groups.add(Call.id(g));
        }
        for (String p : orEmpty(c.list("RecipientIds"))) {
            if (!c.store().recipients.containsKey(Call.id(p))) throw new Fault("s:NotFound", "There is no recipient with id " + p + ".");
            picked.add(Call.id(p));
        }
        if (groups.isEmpty() && picked.isEmpty()) throw new Fault("s:Client", "A message needs a group or a recipient.");
        Draft d = new Draft(c.text("Subject"), c.text("Text"), c.text("Sender", "Name"), c.text("Sender", "Phone"),
                c.text("Sender", "Email"), devices, conference, orEmpty(o.list("Responses")), groups, picked);
        String id = "msg-" + (1001 + c.store().messages.size());
        if (c.el("ImsTask") != null) ImsOps.sentTask(c.at("ImsTask"), id, d.subject(), d.text());
        Message m = new Message(id, Store.now(), d, deliver(c.store(), d));
        c.store().messages.put(id, m);
        r.leaf("Status", status(m));
    }

    private static Message message(Call c) throws Fault {
        String id = c.text("MessageId");
        Message m = id == null ? null : c.store().messages.get(id);
        if (m == null) throw new Fault("s:NotFound", "There is no message with id " + id + ".");
        return m;
    }

    private static void sender(Xml r, Draft d) {
        r.open("Sender").leaf("Name", d.senderName()).leaf("Phone", d.senderPhone()).leaf("Email", d.senderEmail()).close();
    }

    private static void ids(Xml r, String listName, List<Long> ids) {
        r.open(listName);
        for (long id : ids) r.leaf("long", id);
        r.close();
    }

    private static List<String> orEmpty(List<String> list) { return list == null ? List.of() : list; }
}
