package app.request;

import app.contacts.Address;
import app.model.Conversation;
import app.model.DeliveryReceipt;
import app.model.MessageBase;
import app.model.PageInfo;
import app.model.RecipientLists;
import app.model.SendContext;
import app.model.Session;
import app.model.SessionInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import app.soap.xml.SoapEnvelope;
import app.soap.xml.XmlNode;

import java.util.Vector;

/**
 * Requests to the alerting service: message history, scenarios, message details, contact-point
 * statistics and sending. The body element is the operation's name followed by "Request"; the
 * header carries the session token only.
 */
public final class AlertingRequest extends SoapRequest
{
    private final String operation;
    private final SessionInfo session;
    private PageInfo pagination;
    /** The message id, or the scenario id as text. */
    private String id;
    private Vector modalities;
    private Vector states;
    private Integer responseIndex;
    private Integer statusId;
    private MessageBase message;
    private Address sender;
    private SendContext context;
    private RecipientLists recipients;

    /**
     * A page of the message history (GetMessagesHistory) or of the scenarios (GetScenarios).
     */
    public AlertingRequest( String operation, SessionInfo session, PageInfo pagination )
    {
        this.operation = operation;
        this.session = session;
        this.pagination = pagination;
    }

    /**
     * The details of a message (GetMessageDetails) or of a scenario (GetScenarioDetails).
     */
    public AlertingRequest( String operation, SessionInfo session, String id )
    {
        this.operation = operation;
        this.session = session;
        this.id = id;
    }

    /**
     * A page of a message's contact points. Null filters are left out: modalities (MessageMedium),
     * states (DeliveryState), the response index and the status id.
     */
    public AlertingRequest( SessionInfo session, PageInfo pagination, String messageId, Vector modalities,
                            Vector states, Integer responseIndex, Integer statusId )
    {
        this( "GetContactPointStatistics", session, pagination );
        this.id = messageId;
        this.modalities = modalities;
        this.states = states;
        this.responseIndex = responseIndex;
        this.statusId = statusId;
    }

    /**
     * Sends a message: its body is the title and its sender the text (as MessageBase holds them);
     * recipients are the picked recipient ids (primary) and the whole-group ids (secondary).
     */
    public AlertingRequest( SessionInfo session, MessageBase message, Address sender, SendContext context,
                            RecipientLists recipients )
    {
        this.operation = "SendMessage";
        this.session = session;
        this.message = message;
        this.sender = sender;
        this.context = context;
        this.recipients = recipients;
    }

    @Override
    protected final XmlNode buildBody()
    {
        XmlNode request = new XmlNode( null, "aler:" + operation + "Request" );

        if( operation.equals( "GetMessageDetails" ) )
        {
            request.addChild( "aler:MessageId", id );
        }
        else if( operation.equals( "GetScenarioDetails" ) )
        {
            request.addChild( "aler:ScenarioId", id );
        }
        else if( operation.equals( "GetContactPointStatistics" ) )
        {
            request.addChild( "aler:MessageId", id );
            request.addChild( "aler:Pagination", pagination() );
            if( modalities != null )
            {
                request.addChild( "aler:Modalities", list( "arr:string", modalities ) );
            }
            if( states != null )
            {
                request.addChild( "aler:States", list( "arr:string", states ) );
            }
            if( responseIndex != null )
            {
                request.addChild( "aler:ResponseIndex", responseIndex );
            }
            if( statusId != null )
            {
                request.addChild( "aler:StatusId", statusId );
            }
        }
        else if( operation.equals( "SendMessage" ) )
        {
            request.addChild( "aler:Subject", message.getSubject() );
            request.addChild( "aler:Text", message.getText() );

            XmlNode sender_node = new XmlNode( null, null );
            sender_node.addChild( "aler:Name", sender.getName() );
            sender_node.addChild( "aler:Phone", sender.getPhone() );
            sender_node.addChild( "aler:Email", sender.getEmail() );
            request.addChild( "aler:Sender", sender_node );

            request.addChild( "aler:Options", options() );
            request.addChild( "aler:GroupIds", list( "arr:long", recipients.getGroupIds() ) );
            request.addChild( "aler:RecipientIds", list( "arr:long", recipients.getRecipientIds() ) );
            if( context.getConversation() != null )
            {
                request.addChild( "aler:ImsTask", imsTask( context.getConversation() ) );
            }
        }
        else
        {
            // GetMessagesHistory and GetScenarios
            request.addChild( "aler:Pagination", pagination() );
        }

        return request;
    }

    private XmlNode pagination()
    {
        XmlNode pagination_node = new XmlNode( null, null );
        pagination_node.addChild( "pag:PageIndex", Long.valueOf( pagination.getPageNumber() ) );
        pagination_node.addChild( "pag:PageSize", Long.valueOf( pagination.getPageSize() ) );
        return pagination_node;
    }

    /**
     * Devices (text, voice, custom, and for custom the chosen voice and text labels), the
     * conference when one is set, and the get-word-back responses when there are any.
     */
    private XmlNode options()
    {
        XmlNode options = new XmlNode( null, null );

        Session devices = context.getDevices();
        XmlNode devices_node = new XmlNode( null, null );
        devices_node.addChild( "aler:Text", Boolean.valueOf( devices.isText() ) );
        devices_node.addChild( "aler:Voice", Boolean.valueOf( devices.isVoice() ) );
        devices_node.addChild( "aler:Custom", Boolean.valueOf( devices.isCustom() ) );
        if( devices.isCustom() )
        {
            devices_node.addChild( "aler:VoiceLabels", list( "arr:string", devices.getVoiceLabels() ) );
            devices_node.addChild( "aler:TextLabels", list( "arr:string", devices.getTextLabels() ) );
        }
        options.addChild( "aler:Devices", devices_node );

        DeliveryReceipt conference = context.getConference();
        if( conference != null )
        {
            XmlNode conference_node = new XmlNode( null, null );
            conference_node.addChild( "aler:Phone", conference.getPhone() );
            conference_node.addChild( "aler:ConferenceId", conference.getConferenceId() );
            conference_node.addChild( "aler:Internal", Boolean.valueOf( conference.isInternal() ) );
            conference_node.addChild( "aler:IncludeConferenceId", Boolean.valueOf( conference.isIncludeConferenceId() ) );
            conference_node.addChild( "aler:IncludePhone", Boolean.valueOf( conference.isIncludePhone() ) );
            options.addChild( "aler:Conference", conference_node );
        }

        if( context.getResponses() != null && context.getResponses().size() > 0 )
        {
            options.addChild( "aler:Responses", list( "arr:string", context.getResponses() ) );
        }

        return options;
    }

    /**
     * The IMS task that goes with the message (IMSNewTaskActivity's draft): its id, the incident it
     * belongs to, its priority and location when chosen, and its labels.
     */
    private static XmlNode imsTask( Conversation task )
    {
        XmlNode task_node = new XmlNode( null, null );
        task_node.addChild( "aler:Id", task.getId() );
        if( task.getIncidentId() != null )
        {
            task_node.addChild( "aler:IncidentId", task.getIncidentId() );
        }
        if( task.getPriority() != null )
        {
            task_node.addChild( "aler:Priority", task.getPriority().getId() );
        }
        if( task.getLocation() != null && task.getLocation().getId() != null )
        {
            task_node.addChild( "aler:Location", task.getLocation().getId() );
        }
        XmlNode labels_node = new XmlNode( null, null );
        for( int i = 0; task.getLabels() != null && i < task.getLabelCount(); i++ )
        {
            labels_node.addChild( "arr:guid", task.getLabel( i ).getId() );
        }
        task_node.addChild( "aler:Labels", labels_node );
        return task_node;
    }

    /** A list element holding each value under itemName; a null list is sent empty. */
    private static XmlNode list( String itemName, Vector values )
    {
        XmlNode node = new XmlNode( null, null );
        for( int i = 0; values != null && i < values.size(); i++ )
        {
            node.addChild( itemName, values.elementAt( i ) );
        }
        return node;
    }

    @Override
    protected final void registerNamespaces( SoapEnvelope envelope )
    {
        envelope.addNamespace( "aler", "http://schemas.alertvendor.example/2008/07/alerting/" );
        envelope.addNamespace( "arr", "http://schemas.microsoft.com/2003/10/Serialization/Arrays" );
        envelope.addNamespace( "pag", "http://schemas.alertvendor.example/2010/02/pagination" );
        envelope.addNamespace( "ss", "http://schemas.datacontract.org/2004/07/SWN.Framework.SessionState" );
    }

    @Override
    protected final Element[] buildAuthHeaders()
    {
        // The alerting calls know only the session, so the header carries its token alone.
        Element authentication = new Element().createElement( null, "aler:Authentication" );
        Element session_token = authentication.createElement( null, "aler:SessionToken" );

        Node session_id = session_token.createElement( null, "ss:SessionIdentifier" );
        session_id.addChild( Node.TEXT, session.getSessionId() );
        session_token.addChild( Node.ELEMENT, session_id );

        Node session_id_hash = session_token.createElement( null, "ss:SessionIdentifierHash" );
        session_id_hash.addChild( Node.TEXT, session.getToken() );
        session_token.addChild( Node.ELEMENT, session_id_hash );

        authentication.addChild( Node.ELEMENT, session_token );
        return new Element[] { authentication };
    }
}
