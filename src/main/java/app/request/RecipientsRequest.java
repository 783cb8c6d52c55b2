/*
 * Builds SOAP envelopes for the mobile user-system calls, selecting the body by an integer request
 * type from 1 to 7 that each constructor fixes. The overloaded constructors map argument shapes to
 * types: group list 1, recipients with a name filter 2, address summary 3, recipient details 5 and
 * group details 7. Types 4 and 6 are reached only through the constructors that take the type
 * explicitly. buildBody shares two helpers, buildPagerSettings for page number, rows and a fixed
 * LastName sort, and buildGroupFilter for the selected group and optional recipient ids.
 */
package app.request;

import app.model.PageInfo;
import app.model.SessionInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import app.soap.xml.SoapEnvelope;
import app.soap.xml.SoapValue;
import app.soap.xml.XmlNode;
import app.soap.xml.XmlValue;

import java.util.Hashtable;
import java.util.Vector;

public final class RecipientsRequest extends SoapRequest
{
	/**
	 * Selects the buildBody branch; values outside 1 to 7 give a null body.
	 */
	private int requestType;

	private String userName;
	private String password;
	private PageInfo pagination;
	private SessionInfo session;

	/**
	 * Ids are sent as arr:int elements; either Vector may be null to leave its list out.
	 */
	private Vector groupIds;
	private Vector recipientIds;

	private boolean mobileGroupsOnly;
	private String groupNameFilter;

	/**
	 * For type 2, a non-null table must map "FullName" to a non-null value, which is sent as a
	 * Contains filter on the FullName path.
	 */
	private Hashtable filters;

    @Override
    public final XmlNode buildBody()
    {
		XmlNode body = null;

		switch( requestType )
		{
			// recipients of a group, optionally filtered by full name
			case 2:
				body = new XmlNode( null, "mob:GetRecipientsContract" );
				XmlNode group_recipients_filter = new XmlNode( null, null );

				if( filters != null )
				{
					XmlNode root_expression = new XmlNode( null, null );
					root_expression.addAttribute( "xsi:type", "user:FilterExpression" );

					root_expression.addChild( "user:IsExtended", "false" );
					root_expression.addChild( "user:Operation", "Contains" );
					root_expression.addChild( "user:Path", "FullName" );

					XmlValue value_to_find = new XmlValue();
					value_to_find.name = "user:Value";
					value_to_find.type = String.class;

					SoapValue inner_value = new SoapValue( null, null, filters.get( "FullName" ).toString() );
					inner_value.finish();

					value_to_find.setValue( inner_value );
					root_expression.addValue( value_to_find );
					group_recipients_filter.addChild( "user:RootExpression", root_expression );
				}

				group_recipients_filter.addChild( "user:GroupJoin", "Union" );

				// A null groupIds sends no group filter. More than one id throws, and an empty
				// Vector makes buildGroupFilter's elementAt(0) throw
				// ArrayIndexOutOfBoundsException, so exactly one id is expected.
				if( groupIds != null )
				{
					if( groupIds.size() > 1 )
					{
						throw new UnsupportedOperationException( "Multi-group request should be implemented" );
					}
					else
					{
						group_recipients_filter.addChild( "user:GroupRecipientFilters", buildGroupFilter() );
					}
				}

				body.addChild( "mob:GroupRecipientFilter", group_recipients_filter );
				// pagination must be non-null here, because buildPagerSettings reads it.
				body.addChild( "mob:PagerSettings", buildPagerSettings() );

				break;
			// address summary of groups and recipients
			case 3:
				body = new XmlNode( null, "mob:GetAddressesSummary" );

				// Group and recipient ids are sent as independent lists, and either may be
				// omitted, so one request can cover groups, recipients or both.
				if( groupIds != null )
				{
					XmlNode groups = new XmlNode( null, null );

					for (int i = 0; i < groupIds.size(); i++)
					{
						groups.addChild( "arr:int", groupIds.elementAt( i ) );
					}

					body.addChild( "mob:GroupIds", groups );
				}

				if( recipientIds != null )
				{
					XmlNode recipients = new XmlNode( null, null );

						for (int i = 0; i < recipientIds.size(); i++)
						{
							recipients.addChild( "arr:int", recipientIds.elementAt( i ) );
						}

					body.addChild( "mob:RecipientIds", recipients );
				}

				break;
			// recipient details
			case 5:
				body = new XmlNode( null, "mob:GetRecipientDetails" );

				if( recipientIds != null )
				{
					XmlNode recipients = new XmlNode( null, null );

					for (int i = 0; i < recipientIds.size(); i++)
					{
						recipients.addChild( "arr:int", recipientIds.elementAt( i ) );
					}

					body.addChild( "mob:recipientIds", recipients );
				}

				break;
			// paged group list
			case 1:
				body = new XmlNode( null, "mob:GetGroups" );

				if( groupNameFilter != null )
				{
					body.addChild( "mob:GroupIdNameFilter", groupNameFilter );
				}

				body.addChild( "mob:MobileGroupsOnly", String.valueOf( mobileGroupsOnly ) );

				XmlNode pagging_settings = new XmlNode( null, null );

				// MaxRowsCount is the page size, and StartRowIndex below is computed from a
				// one-based page number.
				pagging_settings.addChild( "user:MaxRowsCount", pagination.getPageSize() );

				XmlNode custom_pager_settings = new XmlNode( null, null );

				int pageSize = pagination.getPageSize();
				int pageNumber = pagination.getPageNumber();
				// Zero-based start row is (pageNumber - 1) * pageSize; for example page 3 of size
				// 25 starts at row 50, and page 1 at row 0.
				int startRow = pageNumber - 1;
				startRow *= pageSize;

				custom_pager_settings.addChild( "user:StartRowIndex", startRow );
				pagging_settings.addChild( "user:SimplePagerSettings", custom_pager_settings );
				body.addChild( "mob:PagingSettings", pagging_settings );

				XmlNode sorting_settings = new XmlNode( null, null );
				// Groups are sorted by name, then member group id, through a fixed field string.
				sorting_settings.addChild( "user:Field", "NAME,MEMBER_GROUP_ID" );

				body.addChild( "mob:SortingSettings", sorting_settings );
				break;
			// details of the given groups
			case 7:
				// Type 7 reuses the GetGroups element but sends only explicit group ids, with no
				// paging or sorting settings.
				body = new XmlNode( null, "mob:GetGroups" );

				if( groupIds != null )
				{
					XmlNode groups = new XmlNode( null, null );
					for (int i = 0; i < groupIds.size(); i++)
					{
						groups.addChild( "arr:int", groupIds.elementAt( i ) );
					}
					body.addChild( "mob:GroupIds", groups );
				}

				break;
			// account
			case 4:
				body = new XmlNode( null, "mob:GetAccount" );
				break;
			// recipients of a group with their contact points
			case 6:
				body = new XmlNode( null, "mob:GetRecipientsContract" );
				XmlNode group_recipients_filter2 = new XmlNode( null, null );

				if( groupIds != null )
				{
					if( groupIds.size() > 1 )
					{
						throw new UnsupportedOperationException( "Multi-group request should be implemented" );
					}
					else
					{
						group_recipients_filter2.addChild( "user:GroupRecipientFilters", buildGroupFilter() );
					}
				}
				body.addChild( "mob:GroupRecipientFilter", group_recipients_filter2 );
				body.addChild( "mob:PagerSettings", buildPagerSettings() );

				// Type 6 differs from type 2 by skipping the name filter and the GroupJoin element
				// and by asking for contact points.
				body.addChild( "mob:IncludeContactPoints", "1" );
		}

		return body;
	}

	/**
	 * Sorting is fixed to ascending LastName; PageNumber is passed through unchanged, unlike the
	 * start-row conversion of type 1.
	 */
	private XmlNode buildPagerSettings()
	{
		XmlNode pagger_settings = new XmlNode( null, null );

		XmlNode fields_for_sorting          = new XmlNode( null, null );
		XmlNode fields_for_sorting_direcion = new XmlNode( null, null );

		fields_for_sorting_direcion.addChild( "user:Direction", "Ascending" );
		fields_for_sorting_direcion.addChild( "user:Field", "LastName" );

		fields_for_sorting.addChild( "user:Direction", fields_for_sorting_direcion );
		pagger_settings.addChild( "user:FieldsForSorting", fields_for_sorting );

		pagger_settings.addChild( "user:PageNumber", pagination.getPageNumber() );
		pagger_settings.addChild( "user:RowsPerPage", pagination.getPageSize() );

		return pagger_settings;
	}

	/**
	 * Reads only the first group id, which the callers' size check leaves as the only one;
	 * recipientIds, when present, is added as SelectedRecipientIds.
	 */
	private XmlNode buildGroupFilter()
	{
		XmlNode recipient_group_filter_elem = new XmlNode( null, null );

		XmlNode recipient_group_filter_el = new XmlNode( null, null );
		recipient_group_filter_el.addChild( "user:SelectedGroupId", groupIds.elementAt( 0 ) );

		if( recipientIds != null )
		{
			XmlNode recipient_id_list = new XmlNode( null, null );
			for( int i = 0; i < recipientIds.size(); i++ )
			{
				recipient_id_list.addChild( "arr:int", recipientIds.elementAt( i ) );
			}

			recipient_group_filter_el.addChild( "user:SelectedRecipientIds", recipient_id_list );
		}

		recipient_group_filter_elem.addChild( "user:RecipientGroupFilterElement", recipient_group_filter_el );

		return recipient_group_filter_elem;
	}

	/**
	 * Base constructor; pagination, the id lists and filters stay null, which is enough for type 4
	 * because it reads none of them.
	 */
	public RecipientsRequest( int requestType, String userName, String password, SessionInfo session )
	{
		this.userName = userName;
		this.password = password;
		this.session = session;
		this.requestType = requestType;
	}


	public RecipientsRequest( int requestType, String userName, String password, SessionInfo session, PageInfo pagination )
	{
		this( requestType, userName, password, session );
		this.pagination = pagination;
	}

	public RecipientsRequest( int requestType, String userName, String password, SessionInfo session, PageInfo pagination, Vector groupIds, Vector recipientIds )
	{
		this( requestType, userName, password, session, pagination );
		this.groupIds = groupIds;
		this.recipientIds = recipientIds;
	}

	/**
	 * Type 1; groupNameFilter may be null to list without a name filter.
	 */
	public RecipientsRequest( String userName, String password, String groupNameFilter, SessionInfo session, PageInfo pagination, boolean mobileGroupsOnly )
	{
		this( 1, userName, password, session, pagination );
		this.mobileGroupsOnly = mobileGroupsOnly;
		this.groupNameFilter = groupNameFilter;
	}

	public RecipientsRequest( String userName, String password, SessionInfo session, Vector groupIds, PageInfo pagination )
	{
		this( 7, userName, password, session, pagination );
		this.groupIds = groupIds;
	}

	public RecipientsRequest( String userName, String password, SessionInfo session, Vector recipientIds )
	{
		this( 5, userName, password, session );
		this.recipientIds = recipientIds;
	}

	/**
	 * Type 3; recipient ids come before group ids here, the reverse of the paged constructors'
	 * order.
	 */
	public RecipientsRequest( String userName, String password, SessionInfo session, Vector recipientIds, Vector groupIds )
	{
		this( 3, userName, password, session );
		this.groupIds = groupIds;
		this.recipientIds = recipientIds;
	}

	/**
	 * Type 2; groupIds must be null or hold exactly one id.
	 */
	public RecipientsRequest( String userName, String password, SessionInfo session, PageInfo pagination, Vector groupIds, Vector recipientIds, Hashtable filters )
	{
		this( 2, userName, password, session, pagination, groupIds, recipientIds );
		this.filters = filters;
	}

	@Override
	protected final void registerNamespaces( SoapEnvelope envelope )
	{
		// Declares the prefixes used in bodies and headers here, including arr for id lists, user
		// for filter and pager fields, and ss for the session token.
		envelope.addNamespace( "mob",  "http://schemas.alertvendor.example/ws/2008/09/UserSystem/Mobile" );
		envelope.addNamespace( "user", "http://schemas.alertvendor.example/ws/2008/09/UserSystem" );
		envelope.addNamespace( "arr",  "http://schemas.microsoft.com/2003/10/Serialization/Arrays" );
		envelope.addNamespace( "ss",   "http://schemas.datacontract.org/2004/07/SWN.Framework.SessionState" );
		envelope.addNamespace( "cg",   "http://schemas.datacontract.org/2004/07/System.Collections.Generic" );
	}

	/**
	 * Header elements use the Mobile namespace URI directly instead of a prefix, except the
	 * session id and hash, which use the ss prefix. The children are added as Password,
	 * SessionToken, then Username, and session must be non-null.
	 */
	@Override
	protected final Element[] buildAuthHeaders()
	{
		Vector headers = new Vector();
		Element authentication = new Element().createElement( "http://schemas.alertvendor.example/ws/2008/09/UserSystem/Mobile", "Authentication" );

		Node password_node = authentication.createElement( "http://schemas.alertvendor.example/ws/2008/09/UserSystem/Mobile", "Password" );
		password_node.addChild( Node.TEXT, password );
		authentication.addChild( Node.ELEMENT, password_node );

		Element session_token = authentication.createElement( "http://schemas.alertvendor.example/ws/2008/09/UserSystem/Mobile", "SessionToken" );

		Node session_id = session_token.createElement( null, "ss:SessionIdentifier" );
		session_id.addChild( Node.TEXT, session.getSessionId() );
		session_token.addChild( Node.ELEMENT, session_id );

		Node session_id_hash = session_token.createElement( null, "ss:SessionIdentifierHash" );
		session_id_hash.addChild( Node.TEXT, session.getToken() );
		session_token.addChild( Node.ELEMENT, session_id_hash );

		authentication.addChild( Node.ELEMENT, session_token );

		Node username_node = authentication.createElement( "http://schemas.alertvendor.example/ws/2008/09/UserSystem/Mobile", "Username" );
		username_node.addChild( Node.TEXT, userName );
		authentication.addChild( Node.ELEMENT, username_node );

		headers.addElement( authentication );

		Element[] hdrs = new Element[ headers.size() ];
			for (int i = 0; i < headers.size(); i++)
			{
				hdrs[ i ] = (Element) headers.elementAt( i );
			}

		return hdrs;
	}

}
