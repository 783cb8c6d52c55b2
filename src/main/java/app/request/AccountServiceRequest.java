package app.request;

import app.model.SessionInfo;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import app.soap.xml.SoapEnvelope;
import app.soap.xml.XmlNode;

/**
 * The user's account settings from the account service. Authentication is the session token
 * header alone.
 */
public final class AccountServiceRequest extends SoapRequest
{
	private SessionInfo session;

	public AccountServiceRequest( SessionInfo session )
	{
		this.session = session;
	}

	@Override
	protected final void registerNamespaces( SoapEnvelope envelope )
	{
		envelope.addNamespace( "acc", "http://schemas.alertvendor.example/ws/2008/09/UserSystem" );
		envelope.addNamespace( "ss", "http://schemas.datacontract.org/2004/07/SWN.Framework.SessionState" );
	}

	@Override
	protected final XmlNode buildBody()
	{
		return new XmlNode( null, "acc:GetUserSettings" );
	}

	@Override
	protected final Element[] buildAuthHeaders()
	{
		Element session_token = new Element().createElement( null, "acc:SessionToken" );

		Node session_id = session_token.createElement( null, "ss:SessionIdentifier" );
		session_id.addChild( Node.TEXT, session.getSessionId() );
		session_token.addChild( Node.ELEMENT, session_id );

		Node session_id_hash = session_token.createElement( null, "ss:SessionIdentifierHash" );
		session_id_hash.addChild( Node.TEXT, session.getToken() );
		session_token.addChild( Node.ELEMENT, session_id_hash );

		return new Element[] { session_token };
	}
}
