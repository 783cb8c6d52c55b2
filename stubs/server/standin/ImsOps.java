// Test stand-in for the notification service's SOAP endpoints (not the real service): the twelve
// mobile IMS operations (events > incidents > tasks, labels, locations, priorities, comments, GWB
// responses), and the task a sent message carries.
package standin;

import java.util.*;
import standin.StandInServer.*;
import standin.Store.*;

final class ImsOps {
    private ImsOps() { }

    static void register(StandInServer.Registry r) {
        r.op("GetMobileIMSEntities", ImsOps::entities, "GetMobileIMSEntitiesRequest");
        r.op("SearchMobileIMSEntities", ImsOps::search, "SearchMobileIMSEntitiesRequest");
        r.op("GetMobileIMSEntityDetails", ImsOps::details, "GetMobileIMSEntityDetailsRequest");
        r.op("GetLabels", (c, x) -> named(x, "Label", c.store().labels), "GetMobileLabelsRequest");
        r.op("GetLocations", (c, x) -> named(x, "Location", c.store().locations), "GetMobileLocationsRequest");
        r.op("GetPriorities", (c, x) -> c.store().priorities.values().stream()
                .sorted(Comparator.comparingLong(Priority::value).reversed()).forEach(p -> priority(x, p)),
                "GetMobilePrioritiesRequest");
        r.voidOp("AddComment", ImsOps::addComment, "AddMobileCommentRequest");
        r.voidOp("AddLabel", (c, x) -> addNamed(c, "Label", c.store().labels), "AddMobileLabelRequest");
        r.voidOp("AddLocation", (c, x) -> addNamed(c, "Location", c.store().locations), "AddMobileLocationRequest");
        r.voidOp("UpdateIMSEntity", ImsOps::update, "UpdateMobileIMSEntityRequest");
        r.op("GetIMSEntityComments", ImsOps::comments, "GetMobileIMSEntityCommentsRequest");
        r.op("GetGwbs", ImsOps::gwbs, "GetMobileGwbsRequest");
    }

    /** Children of EntityId, or the top level when it is absent; IncludeTasks=false leaves tasks out. */
    static void entities(Call c, Xml r) throws Fault {
        String parent = c.text("EntityId");
        if (parent != null && parent.isEmpty()) parent = null;
        if (parent != null) item(c, parent);
        boolean tasks = c.flag(true, "IncludeTasks");
        List<ImsItem> list = new ArrayList<>();
        for (ImsItem i : c.store().childrenOf(parent)) if (tasks || !i.kind.equals("MobileTask")) list.add(i);
        pagedItems(c, r, list);
    }

    /** The whole tree: Expression in name or description, kinds from Include*, any of Labels (if any given). */
    static void search(Call c, Xml r) throws Fault {
        String expr = c.text("Expression");
        List<String> labels = c.list("Labels");
        List<ImsItem> list = new ArrayList<>();
        for (ImsItem i : c.store().ims.values()) {
            if (!c.flag(false, "Include" + i.kind.substring("Mobile".length()) + "s")) continue;
            if (expr != null && !UserSystemOps.contains(i.name, expr) && !UserSystemOps.contains(i.description, expr)) continue;
            if (labels == null || labels.isEmpty() || i.labelIds.stream().anyMatch(labels::contains)) list.add(i);
        }
        pagedItems(c, r, list);
    }

    /** Sorts by Order (LastModified, or weight = priority value, else name), pages (1-based) and writes PagedItems. */
    private static void pagedItems(Call c, Xml r, List<ImsItem> list) throws Fault {
        String field = c.text("Order", "Field");
        Comparator<ImsItem> order = "LastModified".equalsIgnoreCase(field) ? Comparator.comparing((ImsItem i) -> i.lastModified)
                : "weight".equalsIgnoreCase(field) ? Comparator.comparingLong((ImsItem i) -> weight(c.store(), i))
                : Comparator.comparing((ImsItem i) -> i.name.toLowerCase());
        order = order.thenComparing(i -> i.name.toLowerCase()).thenComparing(i -> i.id);
        list.sort(c.flag(false, "Order", "Descending") ? order.reversed() : order);
        paged(c, r, list, i -> {
            r.open("Item", i.kind).leaf("Id", i.id).leaf("Name", i.name).opt("ParentId", i.parentId)
                    .leaf("LastModified", i.lastModified).leaf("HasChildren", !c.store().childrenOf(i.id).isEmpty())
                    .leaf("Permissions", i.permissions);
            priority(r, c.store().priorities.get(i.priorityId));
            r.close();
        });
    }

    private static long weight(Store s, ImsItem i) {
        Priority p = s.priorities.get(i.priorityId);
        return p == null ? 0 : p.value();
    }

    /** Pagination (TotalRowCount, the requested 1-based PageIndex and PageSize), then that page's Items. */
    static <T> void paged(Call c, Xml r, List<T> list, java.util.function.Consumer<T> write) throws Fault {
        long pageNo = Math.max(1, c.num(1, "Pagination", "PageIndex")), size = c.num(0, "Pagination", "PageSize");
        r.open("Pagination").leaf("TotalRowCount", list.size()).leaf("PageIndex", pageNo).leaf("PageSize", size).close();
        r.open("Items");
        UserSystemOps.page(list, (pageNo - 1) * size, size).forEach(write);
        r.close();
    }

    private static void priority(Xml r, Priority p) {
        if (p == null) return;
        r.open("Priority").leaf("Id", p.id()).leaf("Name", p.name()).leaf("Value", p.value())
                .open("Color").leaf("Id", p.colorId()).leaf("Name", p.colorName()).leaf("Hex", p.hex()).close().close();
    }

    static void details(Call c, Xml r) throws Fault {
        ImsItem i = item(c, c.text("EntityId"));
        r.leaf("Id", i.id).leaf("Name", i.name).leaf("Description", i.description).leaf("Status", i.status)
                .leaf("AlertId", i.alertId).opt("ParentId", i.parentId).leaf("LastModified", i.lastModified);
        priority(r, c.store().priorities.get(i.priorityId));
        Named loc = c.store().locations.get(i.locationId);
        if (loc != null) r.open("Location").leaf("Id", loc.id()).leaf("Name", loc.name()).close();
        r.open("Labels");
        for (String id : i.labelIds) {
            Named l = c.store().labels.get(id);
            if (l != null) r.open("Label").leaf("Id", l.id()).leaf("Name", l.name()).close();
        }
        r.close();
    }

    private static void named(Xml r, String itemName, Map<String, Named> catalog) {
        for (Named n : catalog.values()) r.open(itemName).leaf("Id", n.id()).leaf("Name", n.name()).close();
    }

    /** Newest first. */
    static void comments(Call c, Xml r) throws Fault {
        List<Comment> list = new ArrayList<>(item(c, c.text("EntityId")).comments);
        list.sort(Comparator.comparing(Comment::createdOn).thenComparing(Comment::id).reversed());
        paged(c, r, list, m -> r.open("Comment").leaf("CommentId", m.id()).leaf("CreatedOn", m.createdOn())
                .leaf("Message", m.message()).leaf("UserName", m.userName()).leaf("UserId", m.userId()).close());
    }

    /** Responses to AlertId, newest first; MaxSessionMessageWordBackID is ignored. */
    static void gwbs(Call c, Xml r) throws Fault {
        List<Gwb> list = new ArrayList<>(c.store().gwbs.getOrDefault(c.text("AlertId"), List.of()));
        list.sort(Comparator.comparing(Gwb::date).thenComparing(Gwb::id).reversed());
        paged(c, r, list, g -> r.open("Response").leaf("ResponseId", g.id()).leaf("ResponseDate", g.date())
                .leaf("FreeFormResponse", g.response()).opt("Username", g.username()).opt("Modality", g.modality()).close());
    }

    static void addComment(Call c, Xml r) throws Fault {
        ImsItem i = item(c, c.text("EntityId"));
        String message = c.text("Message"), id = c.text("CommentId");
        if (message == null || message.isEmpty()) throw new Fault("s:Client", "A comment needs a message.");
        i.comments.add(new Comment(id == null || id.isEmpty() ? UUID.randomUUID().toString() : id,
                Store.now(), message, c.user().name, c.user().id));
        i.lastModified = Store.now();
    }

    /** A catalog label or location: the client's id is kept (an existing id is renamed). */
    private static void addNamed(Call c, String what, Map<String, Named> catalog) throws Fault {
        String id = c.text(what, "Id"), name = c.text(what, "Name");
        if (name == null || name.isEmpty()) throw new Fault("s:Client", "A " + what.toLowerCase() + " needs a name.");
        if (id == null || id.isEmpty()) id = UUID.randomUUID().toString();
        catalog.put(id, new Named(id, name));
    }

    /** Status (nil or blank = unchanged); LabelSettings' Priority, Location and Labels (the list replaces the old one). */
    static void update(Call c, Xml r) throws Fault {
        ImsItem i = item(c, c.text("EntityId"));
        String status = c.text("Status"), priority = c.text("LabelSettings", "Priority"), location = c.text("LabelSettings", "Location");
        List<String> labels = c.list("LabelSettings", "Labels");
        if (priority != null && !c.store().priorities.containsKey(priority)) throw new Fault("s:NotFound", "Unknown priority " + priority);
        if (location != null && !c.store().locations.containsKey(location)) throw new Fault("s:NotFound", "Unknown location " + location);
        for (String l : labels == null ? List.<String>of() : labels) {
            if (!c.store().labels.containsKey(l)) throw new Fault("s:NotFound", "Unknown label " + l);
        }
        if (status != null && !status.isEmpty()) i.status = status;
        if (priority != null) i.priorityId = priority;
        if (location != null) i.locationId = location;
        if (labels != null) i.labelIds = new ArrayList<>(labels);
        i.lastModified = Store.now();
    }

    /**
     * The IMS task sent with message alertId (SendMessage's ImsTask): a new task named after the
     * message, under IncidentId or at the top level, with the chosen priority, location and labels.
     */
    static void sentTask(Call t, String alertId, String subject, String text) throws Fault {
        String incident = t.text("IncidentId"), priority = t.text("Priority"), location = t.text("Location");
        List<String> labels = t.list("Labels");
        if (incident != null && !item(t, incident).kind.equals("MobileIncident")) throw new Fault("s:Client", incident + " is not an incident.");
        if (priority != null && !t.store().priorities.containsKey(priority)) throw new Fault("s:NotFound", "Unknown priority " + priority);
        if (location != null && !t.store().locations.containsKey(location)) throw new Fault("s:NotFound", "Unknown location " + location);
        for (String l : labels == null ? List.<String>of() : labels) {
            if (!t.store().labels.containsKey(l)) throw new Fault("s:NotFound", "Unknown label " + l);
        }
        ImsItem i = new ImsItem();
        i.id = t.text("Id") == null || t.text("Id").isEmpty() ? UUID.randomUUID().toString() : t.text("Id");
        i.kind = "MobileTask";
        i.parentId = incident;
        i.name = subject;
        i.description = text;
        i.status = "Open";
        i.permissions = "View,Edit,Comment";
        i.priorityId = priority;
        i.locationId = location;
        if (labels != null) i.labelIds = new ArrayList<>(labels);
        i.alertId = alertId;
        i.lastModified = Store.now();
        t.store().ims.put(i.id, i);
    }

    private static ImsItem item(Call c, String id) throws Fault {
        ImsItem i = id == null ? null : c.store().ims.get(id);
        if (i == null) throw new Fault("s:NotFound", "There is no IMS entity with id " + id + ".");
        return i;
    }
}
