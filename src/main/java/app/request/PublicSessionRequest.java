/*
 * Builds SOAP envelopes for a public-session login and for the authenticated user actions list,
 * with the body chosen by an operation string that the constructor fixes. The login constructor
 * sets credentials, an optional passcode and a fixed entry point type but no session, so its
 * envelope carries no header. The session constructor sets only the session, whose id and token
 * become a typed SessionToken header.
 */
package app.request;

import app.model.SessionInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import app.soap.xml.SoapEnvelope;
import app.soap.xml.XmlNode;

import java.util.Vector;

public final class PublicSessionRequest extends SoapRequest
{
	private String username;
	private String password;
	private String passcode;
	private String operation;
	private String entryPointType;
	private SessionInfo session;

	@Override
	protected final void registerNamespaces(SoapEnvelope envelope)
	{
		envelope.addNamespace("psm", "http://schemas.alertvendor.example/ws/2010/05/PublicSessionManager" );
		envelope.addNamespace("psmc", "http://schemas.datacontract.org/2004/07/SWN.Notification.PublicSessionManagement.Contracts.DataContracts" );
		envelope.addNamespace("ss", "http://schemas.datacontract.org/2004/07/SWN.Framework.SessionState" );
	}

	/**
	 * Returns one typed SessionToken only when the session and both its id and token are non-null;
	 * otherwise it returns an empty array, never null, so the envelope has no auth header.
	 */
	@Override
	protected final Element[] buildAuthHeaders()
	{
		Vector headers = new Vector();

		if (this.session != null)
		{
			if( ( this.session.getSessionId() != null ) && ( this.session.getToken() != null ) )
			{
				Element session_token = new Element().createElement( null, "psm:SessionToken" );
				session_token.setAttribute( null, "xsi:type", "ss:PublicSessionToken" );

				Node session_id = session_token.createElement( null, "ss:SessionIdentifier" );
				session_id.addChild( Node.TEXT, session.getSessionId() );
				session_token.addChild( Node.ELEMENT, session_id );

				Node session_id_hash = session_token.createElement( null, "ss:SessionIdentifierHash" );
				session_id_hash.addChild( Node.TEXT, session.getToken() );
				session_token.addChild( Node.ELEMENT, session_id_hash );
				
				headers.addElement( session_token );

				Element[] hdrs = new Element[ headers.size() ];
				for (int i = 0; i < headers.size(); i++)
				{
					hdrs[ i ] = (Element) headers.elementAt( i );
				}

				return hdrs;
			}
		}

		return new Element[ 0 ];
	}

	@Override
    protected final XmlNode buildBody()
    {
        // Login sends username and password as given; Passcode is added only when non-null and
        // non-blank, so "  " is dropped.
        if( this.operation.equals( "Login" ) )
        {
            XmlNode login_request = new XmlNode( null, "psm:RequestOf_PublicLoginRequest" );

            XmlNode operation_parameters = new XmlNode( null, null );
            operation_parameters.addChild( "psmc:Username", username );
            operation_parameters.addChild( "psmc:Password", password );

            if( this.passcode != null && passcode.trim().length() > 0 )
            {
                operation_parameters.addChild( "psmc:Passcode", this.passcode );
            }

            // entryPointType is set only by the login constructor.
            operation_parameters.addChild( "psmc:PublicServiceEntryPointType", this.entryPointType );

            login_request.addChild( "psm:OperationParameters", operation_parameters );

            return login_request;
        }
        if( this.operation.equals( "Logout" ) )
        {
            XmlNode logout_request = new XmlNode( null, "psm:AuthenticatedRequestOf_PublicLogoutRequest" );

            XmlNode operation_parameters = new XmlNode( null, null );
            operation_parameters.addChild( "psmc:PublicServiceEntryPointType", this.entryPointType );

            logout_request.addChild( "psm:OperationParameters", operation_parameters );

            return logout_request;
        }
        else if( this.operation.equals( "GetUserActionsList" ) )
        {
            XmlNode user_actions_list_request = new XmlNode( null, "psm:AuthenticatedRequestOf_PublicUserActionsListRequest" );
            // The list request takes no parameters but still sends an empty OperationParameters
            // element.
            user_actions_list_request.addChild( "psm:OperationParameters", new XmlNode( null, null ) );

            return user_actions_list_request;
        }

        // Any other operation yields a null body.
        return null;
    }

	public PublicSessionRequest( String username, String password, String passcode )
    {
        this.operation      = "Login";
        this.username       = username;
        this.password       = password;
        this.passcode       = passcode;
        this.entryPointType = "AndroidClient";
    }

	public PublicSessionRequest( SessionInfo session )
    {
        this.operation = "GetUserActionsList";
        this.session   = session;
    }

}
