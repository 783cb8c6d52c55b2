/*
 * Builds SOAP request envelopes whose body is chosen by an operation string fixed at construction.
 * Each constructor chains to the four-argument one and fills only the fields its operation reads.
 * buildBody turns those fields into an XmlNode tree. buildAuthHeaders wraps the credentials and
 * session token into one Authentication header, and registerNamespaces declares the prefixes the
 * element names use. getEnvelope caches the envelope but rebuilds the body of the two paged list
 * operations on each call, and the static maxSessionWordBackId is read by any instance building a
 * GetGwbs body.
 */
package app.request;

import app.contacts.Group;
import app.model.Conversation;
import app.model.PageInfo;
import app.model.Participant;
import app.model.Recipient;
import app.model.ResolvedRecipient;
import app.model.SessionInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import app.soap.xml.SoapEnvelope;
import app.soap.xml.XmlNode;

import java.util.Vector;

public final class ImsRequest extends SoapRequest
{
	/**
	 * When true, IncludeTasks is sent as false for GetMobileIMSEntities; the listing constructor
	 * always clears it.
	 */
	private boolean excludeTasks;
	/**
	 * Sort direction for the Order element of listing and search; it stays descending unless a
	 * constructor overrides it.
	 */
	private boolean descending = true;

    /**
     * Static, so one value is shared by every instance; when non-null it is added to each GetGwbs
     * body built afterwards, and when null the element is left out.
     */
    public static String maxSessionWordBackId;
	
    private String sortField;
	private String operation;
	private Conversation item;
	private Participant comment;
	private ResolvedRecipient label;
	private Recipient location;
	private SessionInfo session;
	private PageInfo pagination;
	private String username;
	private String password;

	/**
	 * Dispatches on operation and reads only the fields that operation's constructor set; an
	 * operation matching no branch yields a null body. operation must be non-null, since equals is
	 * called on it.
	 */
	@Override
	public final XmlNode buildBody()
	{
		if (operation.equals("GetMobileIMSEntities"))
		{
			XmlNode pagination_node = new XmlNode(null, null);
			pagination_node.addChild("pag:PageIndex", new Long(this.pagination.getPageNumber()));
			pagination_node.addChild("pag:PageSize", this.pagination.getPageSize());

			XmlNode order = new XmlNode(null, null);
			order.addChild("pag:Field", this.sortField);
			order.addChild("pag:Descending", String.valueOf(this.descending));

			XmlNode mobile_get_ims_entities = new XmlNode(null, "ims:GetMobileIMSEntitiesRequest");
			// EntityId is sent only for a non-blank id, so an id of "  " lists without it, the
			// same as a null item.
			if (this.item != null && this.item.getId() != null && !this.item.getId().trim().equals(""))
			{
				mobile_get_ims_entities.addChild("ims:EntityId", this.item.getId());
			}

			// Sent as the inverse of excludeTasks; the listing constructor clears that flag, so
			// this path sends true.
			mobile_get_ims_entities.addChild("ims:IncludeTasks", excludeTasks ? "false" : "true" );
			mobile_get_ims_entities.addChild("ims:Pagination", pagination_node);
			mobile_get_ims_entities.addChild("ims:Order", order);
			// The offset is a fixed string here and in the other paged bodies, not read from any
			// clock or setting.
			mobile_get_ims_entities.addChild("ims:ClientTimeZoneOffset", "0");

			return mobile_get_ims_entities;
		}
		else if (operation.equals("SearchMobileIMSEntities"))
		{
			XmlNode request = new XmlNode(null, "ims:SearchMobileIMSEntitiesRequest");

			// The description must be non-null because it is trimmed; a blank description leaves
			// Expression out.
			if (this.item.getDescription().trim().length() > 0)
			{
				request.addChild("ims:Expression", this.item.getDescription());
			}

			// Each include flag is a substring test on the kind; for example a kind of
			// "MobileEvent,MobileTask" gives true, false, true.
			request.addChild("ims:IncludeEvents", this.item.getKind().indexOf("MobileEvent") != -1 ? new Boolean(true) : new Boolean(false));
			request.addChild("ims:IncludeIncidents", this.item.getKind().indexOf("MobileIncident") != -1 ? new Boolean(true) : new Boolean(false));
            request.addChild("ims:IncludeTasks", this.item.getKind().indexOf("MobileTask") != -1 ? new Boolean(true) : new Boolean(false));

			XmlNode labels_node = new XmlNode(null, null);
			// Indexes run from 0 to getLabelCount() - 1 through getLabel. A count of zero still sends
			// an empty Labels element.
			for (int i = 0; i < this.item.getLabelCount(); i++)
			{
				labels_node.addChild("arr:guid", this.item.getLabel(i).getId());
			}
			request.addChild("ims:Labels", labels_node);

			XmlNode pagination_node = new XmlNode(null, null);
			pagination_node.addChild("pag:PageIndex", new Long(this.pagination.getPageNumber()));
			// Search pages are always 20 entries; only the page number comes from pagination.
			pagination_node.addChild("pag:PageSize", new Integer(20));

			XmlNode order = new XmlNode(null, null);
			order.addChild("pag:Field", this.sortField);
			order.addChild("pag:Descending", String.valueOf(this.descending));

			request.addChild("ims:Pagination", pagination_node);
			request.addChild("ims:Order", order);
			request.addChild("ims:ClientTimeZoneOffset", "0");

			return request;
		}
		else if (operation.equals("GetMobileIMSEntityDetails"))
		{
			if (this.item == null)
			{
				throw new IllegalArgumentException("IMSMessage.item is null. It is impossible to get getails of the null item");
			}

			XmlNode request = new XmlNode(null, "ims:GetMobileIMSEntityDetailsRequest");
			request.addChild("ims:EntityId", item.getId());

			return request;
		}
		else if (operation.equals("GetLabels"))
		{
			// The three lookup requests carry no parameters, so they need neither item nor
			// pagination.
			return new XmlNode(null, "ims:GetMobileLabelsRequest");
		}
		else if (operation.equals("GetLocations"))
		{
			return new XmlNode(null, "ims:GetMobileLocationsRequest");
		}
		else if (operation.equals("GetPriorities"))
		{
			return new XmlNode(null, "ims:GetMobilePrioritiesRequest");
		}
		else if (operation.equals("AddComment"))
		{
			if (this.item == null)
			{
				throw new IllegalArgumentException("IMSMessage.item is null. It is impossible to add comment to the null item");
			}

			XmlNode mobile_add_comment = new XmlNode(null, "ims:AddMobileCommentRequest");

			if (this.item != null && this.item.getId() != null)
			{
				mobile_add_comment.addChild("ims:EntityId", this.item.getId());
			}

			// comment must be non-null; its id and text become CommentId and Message.
			mobile_add_comment.addChild("ims:CommentId", this.comment.getId());
			mobile_add_comment.addChild("ims:Message", this.comment.getText());

			return mobile_add_comment;
		}
		else if (operation.equals("AddLabel"))
		{
			XmlNode message_request = new XmlNode(null, "ims:AddMobileLabelRequest");

			XmlNode label_node = new XmlNode(null, null);
			// label must be non-null; the constructor taking a ResolvedRecipient sets it.
			label_node.addChild("ims:Id", this.label.getId());
			label_node.addChild("ims:Name", this.label.getName());

			message_request.addChild("ims:Label", label_node);

			return message_request;
		}
		else if (operation.equals("AddLocation"))
		{
			XmlNode message_request = new XmlNode(null, "ims:AddMobileLocationRequest");

			XmlNode location_node = new XmlNode(null, null);
			location_node.addChild("ims:Id", this.location.getId());
			location_node.addChild("ims:Name", this.location.getName());

			message_request.addChild("ims:Location", location_node);

			return message_request;
		}
		else if (operation.equals("UpdateIMSEntity"))
		{
			XmlNode message_request = new XmlNode(null, "ims:UpdateMobileIMSEntityRequest");
			// This operation is reached only through a constructor that takes the operation
			// string, and that call must also supply a non-null item.
			message_request.addChild("ims:EntityId", item.getId());

			XmlNode label_settings = new XmlNode(null, null);

			// Status is always sent, while each of the label settings below is optional.
			message_request.addChild("ims:Status", item.getStatus());

			// A priority is sent only when present with a non-blank id; its id must be non-null
			// whenever the priority is, because it is trimmed. Location follows the same rule.
			if (this.item.getPriority() != null && !this.item.getPriority().getId().trim().equals(""))
			{
				label_settings.addChild("ims:Priority", item.getPriority().getId());
			}

			if (this.item.getLocation() != null && !this.item.getLocation().getId().trim().equals(""))
			{
				label_settings.addChild("ims:Location", item.getLocation().getId());
			}

			// Labels are added only when at least one exists, unlike search, which sends an empty
			// Labels element.
			if (this.item.getLabelCount() > 0)
			{
				XmlNode labels_node = new XmlNode(null, null);
				for (int i = 0; i < this.item.getLabelCount(); i++)
				{
					labels_node.addChild("arr:guid", this.item.getLabel(i).getId());
				}
				label_settings.addChild("ims:Labels", labels_node);
			}

			// only send label settings when at least one was filled in
			if (label_settings.getChildCount() > 0)
			{
				message_request.addChild("ims:LabelSettings", label_settings);
			}

			return message_request;
		}
		else if (operation.equals("GetIMSEntityComments"))
		{
			if (this.item == null)
			{
				throw new IllegalArgumentException("IMSMessage.item is null. It is impossible to get comments of the null item");
			}

			XmlNode pagination_node = new XmlNode(null, null);
			pagination_node.addChild("pag:PageIndex", new Long(this.pagination.getPageNumber()));
			pagination_node.addChild("pag:PageSize", new Long(this.pagination.getPageSize()));

			XmlNode request = new XmlNode(null, "ims:GetMobileIMSEntityCommentsRequest");
			request.addChild("ims:EntityId", item.getId());
			request.addChild("ims:Pagination", pagination_node);
			request.addChild("ims:ClientTimeZoneOffset", "0");

			return request;
		}
        else if (operation.equals("GetGwbs"))
        {
            // GetGwbs builds its body in a separate method that needs both item and pagination.
            return buildGwbsBody();
        }
		else if (operation.equals("GetGwbs"))
		{
			return buildGwbsBody();
		}
		
		return null;
}

    /**
     * Base constructor: item, pagination and the per-operation fields stay null, so on its own it
     * suits only operations that read none of them, such as GetLabels, GetLocations and
     * GetPriorities.
     */
    public ImsRequest( String operation, SessionInfo session,
                               String username, String password )
    {
        this.operation = operation;

        this.username = username;
        this.password = password;
        this.session = session;
    }

public ImsRequest( String operation, SessionInfo session,
                   String username, String password, 
                   Conversation item )
{
this( operation, session, username, password );
this.item = item;
}

/**
 * Suits operations that read both item and pagination, such as GetIMSEntityComments and GetGwbs.
 */
public ImsRequest( String operation, SessionInfo session, 
                   String username, String password, 
                   Conversation item, PageInfo pagination )
{
this( operation, session, username, password, item );
this.pagination = pagination;
}

/**
 * Builds the GetMobileIMSEntities listing; item may be null to list without an EntityId, and
 * excludeTasks is cleared so tasks are included.
 */
public ImsRequest( SessionInfo session, String username, String password, 
                   Conversation item, PageInfo pagination, 
                   boolean descending, String sortField )
{
this( "GetMobileIMSEntities", session, username, password, item, pagination );
this.excludeTasks = false;
this.sortField = sortField;
this.descending = descending;
}

/**
 * A Group is passed where a Conversation is expected, so Group is assignable to Conversation; the
 * other Group-taking constructors rely on the same.
 */
public ImsRequest( SessionInfo session, String username, String password, 
                   Group item, ResolvedRecipient label )
{
this( "AddLabel", session, username, password, item );
this.label = label;
}

public ImsRequest( SessionInfo session, String username, String password, 
                   Group item, Recipient location )
{
this( "AddLocation", session, username, password, item );
this.location = location;
}

/**
 * Search reads item's description, kind and labels and only the page number from pagination;
 * excludeTasks plays no part on this path.
 */
public ImsRequest( SessionInfo session, String username, String password, 
                   Group item, PageInfo pagination, boolean descending, String sortField )
{
this( "SearchMobileIMSEntities", session, username, password, item, pagination );
this.sortField = sortField;
this.descending = descending;
}

public ImsRequest( SessionInfo session, String username, String password, 
                   Group item, Participant comment )
{
this( "AddComment", session, username, password, item );
this.comment = comment;
}

/**
 * Needs item for its AlertId and pagination for page index and size, and appends the shared static
 * word-back id when one is set.
 */
private XmlNode buildGwbsBody()
{
        if( item == null )
        {
                throw new IllegalArgumentException( "IMSMessage.item is null. It is impossible " +
                                                    "to get comments of the null item" );
        }
        
        XmlNode pagination_node = new XmlNode( null, null );
        pagination_node.addChild( "pag:PageIndex", new Long( pagination.getPageNumber() ) );
        pagination_node.addChild( "pag:PageSize", pagination.getPageSize() );

        XmlNode request = new XmlNode( null, "ims:GetMobileGwbsRequest" );
        request.addChild( "ims:AlertId", item.getAlertId() );

        if (maxSessionWordBackId != null)
        {
            request.addChild( "ims:MaxSessionMessageWordBackID", maxSessionWordBackId);
        }

        request.addChild( "ims:Pagination", pagination_node );
        request.addChild( "ims:ClientTimeZoneOffset", "0" );
        
        return request;
}


/**
 * Prefixes used in element names built by this class, such as ims, pag, arr and ss, are declared
 * here so the serialized envelope can resolve them.
 */
@Override
protected final void registerNamespaces(SoapEnvelope envelope)
{
	envelope.addNamespace("swn", "http://www.alertvendor.example/notification" );
	envelope.addNamespace("aler", "http://schemas.alertvendor.example/2008/07/alerting/" );
	envelope.addNamespace("arr", "http://schemas.microsoft.com/2003/10/Serialization/Arrays" );
	envelope.addNamespace("ims", "http://schemas.alertvendor.example/2009/12/ims" );
	envelope.addNamespace("swn1", "http://schemas.datacontract.org/2004/07/SWN.IncidentManagement.ServiceContracts" );
	envelope.addNamespace("soap", "http://schemas.xmlsoap.org/soap/envelope/" );
	envelope.addNamespace("pag", "http://schemas.alertvendor.example/2010/02/pagination" );
	envelope.addNamespace("ss", "http://schemas.datacontract.org/2004/07/SWN.Framework.SessionState" );
}

    /**
     * Builds one Authentication header holding username, password and a SessionToken with the
     * session id and the hash from session.getToken(); session must be non-null. The Vector is
     * then copied into an array of matching size.
     */
    @Override
    public final Element[] buildAuthHeaders()
    {
        Vector headers = new Vector();

        Element authentication = new Element().createElement( null, "ims:Authentication" );

        Node username_node = authentication.createElement( null, "ims:Username" );
        username_node.addChild( Node.TEXT, username );
        authentication.addChild( Node.ELEMENT, username_node );

        Node password_node = authentication.createElement( null, "ims:Password" );
        password_node.addChild( Node.TEXT, password );
        authentication.addChild( Node.ELEMENT, password_node );

        Element session_token = authentication.createElement( null, "ims:SessionToken" );

        Node session_id = session_token.createElement( null, "ss:SessionIdentifier" );
        session_id.addChild( Node.TEXT, session.getSessionId() );
        session_token.addChild( Node.ELEMENT, session_id );

        Node session_id_hash = session_token.createElement( null, "ss:SessionIdentifierHash" );
        session_id_hash.addChild( Node.TEXT, session.getToken() );
        session_token.addChild( Node.ELEMENT, session_id_hash );

        authentication.addChild( Node.ELEMENT, session_token );
        headers.addElement( authentication );
        
        Element[] hdrs = new Element[ headers.size() ];
        for (int i = 0; i < headers.size(); i++)
        {
            hdrs[ i ] = (Element) headers.elementAt( i );
        }
        
        return hdrs;
    }


    /**
     * The first call builds body, headers and namespaces in that order. Later calls reuse headers
     * and namespaces, and only the two paged listing operations rebuild their body from the
     * current fields and pagination object; all others get the cached envelope unchanged.
     */
    @Override
    public final SoapEnvelope getEnvelope()
    {
        if( this.envelope == null )
        {
            this.envelope = new SoapEnvelope();
            this.envelope.body = this.buildBody();
            this.envelope.header = this.buildAuthHeaders();
            this.registerNamespaces( this.envelope );
        }
        else
        {
            // paged requests rebuild their body so the current page is sent
            if( this.operation.equals( "GetMobileIMSEntities" ) || this.operation.equals( "GetIMSEntityComments" ) )
            {
                this.envelope.body = this.buildBody();
            }
        }
        return this.envelope;
    }

    public final String getOperation() { return operation; }

}
