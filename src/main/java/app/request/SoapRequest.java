/*
 * Base class for SOAP requests. getEnvelope builds the envelope on the first call, asking the
 * subclass for the body, then the auth headers, then the namespace declarations, and caches it.
 * Later calls return the cached envelope unchanged unless a subclass overrides this method.
 */
package app.request;

import org.kxml2.kdom.Element;
import app.soap.xml.SoapEnvelope;
import app.soap.xml.XmlNode;

public abstract class SoapRequest
{
    protected SoapEnvelope envelope;

    protected abstract void    registerNamespaces( SoapEnvelope envelope );
    protected abstract XmlNode buildBody();
    protected abstract Element[] buildAuthHeaders();

    public SoapEnvelope getEnvelope()
    {
        if( this.envelope == null )
        {
            this.envelope = new SoapEnvelope();
            this.envelope.body = this.buildBody();
            this.envelope.header = this.buildAuthHeaders();
            this.registerNamespaces( this.envelope );
        }

        return this.envelope;
    }

}
