package messaging;

import android.support.v4.media.session.r_2;

import app.model.SessionInfo;
import app.request.PublicSessionRequest;
import app.request.SoapRequest;
import app.xml.XmlNode;

import java.util.Vector;

/**
 * Client for the public session manager (login and the user's features) and the alerting
 * service.
 */
public final class AlertingClient extends ServiceBase {

	private static final String PUBLIC_SESSION_ACTIONS = "http://schemas.alertco.example/ws/2010/05/PublicSessionManager/IPublicSessionManager/";

	private XmlNode call(SoapRequest request, String namespace, String method) {
		r_2.n(AlertingClient.class.getName(), method, "Begin calling web sevice;", "endpoint", WebServiceCaller.getEndpoint());
		WebServiceCaller.invoke(namespace.concat(method), request.getEnvelope());
		return (XmlNode) request.getEnvelope().getResponse();
	}

	/**
	 * Logs in; the passcode is sent only when it is not blank.
	 */
	public final SessionInfo login(String username, String password, String passcode) {
		XmlNode result = call(new PublicSessionRequest(username, password, passcode), PUBLIC_SESSION_ACTIONS, "Login");
		XmlNode token = (XmlNode) result.getChild("SessionToken");
		SessionInfo session = new SessionInfo();
		session.setSessionId(getStringProperty(token, "SessionIdentifier"));
		session.setToken(getStringProperty(token, "SessionIdentifierHash"));
		r_2.p(AlertingClient.class.getName(), "login");
		return session;
	}

	/**
	 * The names of the actions the user may take.
	 */
	public final Vector getUserFeatures(SessionInfo session) {
		XmlNode result = call(new PublicSessionRequest(session), PUBLIC_SESSION_ACTIONS, "GetUserActionsList");
		Vector features = new Vector();
		for (int i = 0; result != null && i < result.childCount(); i++) {
			features.addElement(result.childAt(i).toString());
		}
		r_2.p(AlertingClient.class.getName(), "getUserFeatures");
		return features;
	}
}
