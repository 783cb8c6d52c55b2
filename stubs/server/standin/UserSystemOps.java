// Test stand-in for the notification service's SOAP endpoints (not the real service): public session
// manager (Login, GetUserActionsList), account service (GetUserSettings) and recipient service
// (GetGroups, GetMobileBriefRecipients, GetAddressesSummary, GetRecipientDetails).
package standin;

import java.security.SecureRandom;
import java.util.*;
import standin.StandInServer.*;
import standin.Store.*;

final class UserSystemOps {
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserSystemOps() { }

    static void register(StandInServer.Registry r) {
        r.open("Login", UserSystemOps::login, "RequestOf_PublicLoginRequest");
        r.op("GetUserActionsList", (c, x) -> c.user().features.forEach(f -> x.leaf("string", f)),
                "AuthenticatedRequestOf_PublicUserActionsListRequest");
        r.op("GetUserSettings", UserSystemOps::userSettings);
        r.op("GetGroups", UserSystemOps::groups);
        r.op("GetMobileBriefRecipients", UserSystemOps::recipients, "GetRecipientsContract");
        r.op("GetAddressesSummary", UserSystemOps::addressesSummary);
        r.op("GetRecipientDetails", UserSystemOps::recipientDetails);
    }

    static void login(Call c, Xml r) throws Fault {
        String name = c.text("OperationParameters", "Username");
        String passcode = c.text("OperationParameters", "Passcode");
        User u = name == null ? null : c.store().users.get(name.toLowerCase());
        if (u == null || !u.password.equals(c.text("OperationParameters", "Password"))) {
            throw new Fault("s:InvalidCredentials", "The user name or password is incorrect.");
        }
        if (u.passcode != null && (passcode == null || passcode.isEmpty())) {
            throw new Fault("s:TwoFactorRequired", "A passcode is required to sign in (TwoFactorRequired).");
        }
        if (u.passcode != null && !u.passcode.equals(passcode)) throw new Fault("s:InvalidCredentials", "The passcode is incorrect.");
        byte[] secret = new byte[16];
        RANDOM.nextBytes(secret);
        Session s = new Session(UUID.randomUUID().toString(), HexFormat.of().formatHex(secret), u);
        c.store().sessions.put(s.id(), s);
        r.open("SessionToken", "PublicSessionToken").leaf("SessionIdentifier", s.id()).leaf("SessionIdentifierHash", s.hash()).close();
    }

    static void userSettings(Call c, Xml r) {
        User u = c.user();
        r.open("Conferencing");
        bridge(r, "InternalBridge", u.internalBridge);
        bridge(r, "ExternalBridge", u.externalBridge);
        r.leaf("DefaultConferenceBridgeType", u.defaultBridgeType).close();
        r.open("GetWordBack").leaf("MaxResponsesCount", u.maxGwbResponses).close();
        r.open("SenderInformation").leaf("Name", u.senderName).leaf("Email", u.senderEmail)
                .leaf("Phone", u.senderPhone).leaf("Locked", u.senderLocked).close();
    }

    private static void bridge(Xml r, String name, Bridge b) {
        if (b == null) return;
        r.open(name).leaf("DefaultPhone", b.defaultPhone()).leaf("SelectedConferenceIndex", b.selectedIndex())
                .leaf("DefaultIncludeConferenceId", b.includeConferenceId()).leaf("DefaultIncludePhone", b.includePhone())
                .strings("ConferenceIds", b.conferenceIds()).close();
    }

    /** By GroupIds (the client pages those itself), or a page by StartRowIndex/MaxRowsCount, filter and MobileGroupsOnly. */
    static void groups(Call c, Xml r) throws Fault {
        List<String> ids = c.list("GroupIds");
        List<Group> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) if (c.store().groups.containsKey(Call.id(id))) list.add(c.store().groups.get(Call.id(id)));
            r.leaf("FoundPageIndex", 1).leaf("VirtualRowsCount", list.size());
            writeGroups(r, list);
            return;
        }
        String filter = c.text("GroupIdNameFilter");
        boolean mobileOnly = c.flag(false, "MobileGroupsOnly");
        long size = c.num(0, "PagingSettings", "MaxRowsCount");
        long start = c.num(0, "PagingSettings", "SimplePagerSettings", "StartRowIndex");
        for (Group g : c.store().groups.values()) {
            boolean match = filter == null || filter.isEmpty() || contains(g.name(), filter) || filter.equals("" + g.id());
            if (match && (g.mobileSync() || !mobileOnly)) list.add(g);
        }
        list.sort(Comparator.comparing((Group g) -> g.name().toLowerCase()).thenComparingLong(Group::id));
        r.leaf("FoundPageIndex", size > 0 ? start / size + 1 : 1).leaf("VirtualRowsCount", list.size());
        writeGroups(r, page(list, start, size));
    }

    private static void writeGroups(Xml r, List<Group> groups) {
        r.open("Groups");
        for (Group g : groups) {
            r.open("Group").leaf("Id", g.id()).leaf("Name", g.name()).leaf("Description", g.description())
                    .leaf("GroupType", g.type()).leaf("IsMobileSyncGroup", g.mobileSync()).close();
        }
        r.close();
    }

    /**
     * Recipients of SelectedGroupId (all when absent), narrowed by SelectedRecipientIds (empty = none) and the
     * RootExpression value (full name contains), by last name. IncludeContactPoints gives the full records.
     */
    static void recipients(Call c, Xml r) throws Fault {
        Call filter = c.at("GroupRecipientFilter", "GroupRecipientFilters", "RecipientGroupFilterElement");
        String group = filter.text("SelectedGroupId");
        List<String> only = filter.list("SelectedRecipientIds");
        String name = c.text("GroupRecipientFilter", "RootExpression", "Value");
        long pageNo = Math.max(1, c.num(1, "PagerSettings", "PageNumber"));
        long size = c.num(0, "PagerSettings", "RowsPerPage");
        List<Recipient> list = new ArrayList<>();
        for (Recipient p : c.store().recipients.values()) {
            if (group != null && !group.isEmpty() && !p.groups().contains(Call.id(group))) continue;
            if (only != null && !only.contains("" + p.id())) continue;
            if (name == null || contains(p.firstName() + " " + p.lastName(), name)) list.add(p);
        }
        list.sort(Comparator.comparing((Recipient p) -> p.lastName().toLowerCase())
                .thenComparing(p -> p.firstName().toLowerCase()).thenComparingLong(Recipient::id));
        r.leaf("FoundPageIndex", pageNo).leaf("VirtualRowsCount", list.size()).open("Recipients");
        boolean full = c.flag(false, "IncludeContactPoints");
        for (Recipient p : page(list, (pageNo - 1) * size, size)) {
            if (full) {
                r.open("Recipient").leaf("Id", p.id());
                contactPoints(r, p);
                r.leaf("FirstName", p.firstName()).leaf("LastName", p.lastName()).close();
            } else {
                r.open("Recipient").leaf("FirstName", p.firstName()).leaf("Id", p.id()).leaf("LastName", p.lastName()).close();
            }
        }
        r.close();
    }

    /** Distinct recipients of GroupIds plus RecipientIds; voice devices = voice points, text devices = all others. */
    static void addressesSummary(Call c, Xml r) throws Fault {
        Set<Recipient> chosen = new LinkedHashSet<>();
        for (String g : orEmpty(c.list("GroupIds"))) {
            long id = Call.id(g);
            c.store().recipients.values().stream().filter(p -> p.groups().contains(id)).forEach(chosen::add);
        }
        for (String id : orEmpty(c.list("RecipientIds"))) {
            Recipient p = c.store().recipients.get(Call.id(id));
            if (p != null) chosen.add(p);
        }
        long voice = 0, text = 0;
        Set<String> voiceLabels = new TreeSet<>(), textLabels = new TreeSet<>();
        for (Recipient p : chosen) {
            for (ContactPoint cp : p.points()) {
                if (cp.isVoice()) voice++; else text++;
                if (cp.label() != null) (cp.isVoice() ? voiceLabels : textLabels).add(cp.label());
            }
        }
        r.leaf("RecipientsCount", chosen.size()).leaf("VoiceDeviceCount", voice).leaf("TextDeviceCount", text)
                .strings("TextDeviceLabelList", textLabels).strings("VoiceDeviceLabelList", voiceLabels);
        Limit limit = c.user().limit;
        if (limit != null) {
            r.open("RecipientLimitationData").leaf("CanBypass", limit.canBypass())
                    .leaf("MaxRecipientsCount", limit.max()).leaf("BypassMessage", limit.message()).close();
        }
    }

    static void recipientDetails(Call c, Xml r) throws Fault {
        List<String> ids = orEmpty(c.list("recipientIds"));
        if (ids.isEmpty()) throw new Fault("s:Client", "recipientIds must hold a recipient id.");
        Recipient p = c.store().recipients.get(Call.id(ids.get(0)));
        if (p == null) throw new Fault("s:NotFound", "There is no recipient with id " + ids.get(0) + ".");
        r.open("Recipient").leaf("Id", p.id()).leaf("FirstName", p.firstName()).leaf("LastName", p.lastName());
        contactPoints(r, p);
        r.close();
    }

    private static void contactPoints(Xml r, Recipient p) {
        r.open("ContactPointList");
        for (ContactPoint cp : p.points()) {
            r.open("ContactPoint", cp.type()).leaf("ContactPointId", cp.id()).opt("Label", cp.label());
            cp.fields().forEach(r::leaf);
            r.close();
        }
        r.close();
    }

    // ---------------------------------------------------------------- shared helpers

    /** The items from 0-based row start; size 0 or less means all the rest. */
    static <T> List<T> page(List<T> list, long start, long size) {
        int from = (int) Math.min(Math.max(0, start), list.size());
        return list.subList(from, size > 0 ? (int) Math.min(from + size, list.size()) : list.size());
    }

    static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private static List<String> orEmpty(List<String> list) { return list == null ? List.of() : list; }
}
