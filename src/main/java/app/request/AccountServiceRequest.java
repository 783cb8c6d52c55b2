package app.request;

import app.model.SessionInfo;
import app.soap.envelope.SoapElement;
import app.soap.envelope.SoapNode;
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

	// child type 4 carries a text value, type 2 a nested element
	@Override
	protected final SoapElement[] buildAuthHeaders()
	{
		SoapElement session_token = new SoapElement().createElement( null, "acc:SessionToken" );

		SoapNode session_id = session_token.createElement( null, "ss:SessionIdentifier" );
		session_id.addChild( 4, session.getSessionId() );
		session_token.addChild( 2, session_id );

		SoapNode session_id_hash = session_token.createElement( null, "ss:SessionIdentifierHash" );
		session_id_hash.addChild( 4, session.getToken() );
		session_token.addChild( 2, session_id_hash );

		return new SoapElement[] { session_token };
	}
}
