/*
 * Receives SAX callbacks for an environments XML document and builds one ServerEnvironment per
 * Environment element, adding each to the owning EnvironmentConfig's vector when that element
 * closes. Element order matters: an Environments element must open first so the vector exists, and
 * item elements are expected inside an Environment so their settings land on the object currently
 * being built.
 */
package app.config;

import app.recipients.db.ServerEnvironment;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class EnvironmentXmlHandler extends DefaultHandler {

    /**
     * Shared with EnvironmentConfig; the handler fills owner.environments directly instead of
     * returning results.
     */
    final EnvironmentConfig owner;
    String currentTag;
    String itemName;
    String itemValue;
    ServerEnvironment environment;

    EnvironmentXmlHandler(EnvironmentConfig envDetails) {
        itemValue = null;
        owner = envDetails;
    }

    public final void characters(char[] ch, int start, int length) {
        if (itemName != null && environment != null) {
            if (currentTag.equalsIgnoreCase("item")) {
                if (itemValue == null)
                    itemValue = "";
                if (!itemValue.equalsIgnoreCase((new String(ch)).trim()))
                    itemValue += (new String(ch)).trim();
            }
        }
    }

    public final void endElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("Environment")) {
            // Adding at the close rather than the open stores an environment only after all its
            // items have set their URLs; clearing the fields afterwards starts the next
            // environment from a clean state.
            if (environment != null)
                owner.environments.addElement(environment);
            environment = null;
            itemName = null;
            itemValue = null;
        }
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("Environments")) {
            owner.environments = new Vector();
            currentTag = "Environments";
        }
        if (localName.equalsIgnoreCase("Environment")) {
            environment = new ServerEnvironment();
            environment.setName(attributes.getValue("name"));
            currentTag = "Environment";
            itemName = null;
            itemValue = null;
        }
        if (localName.equalsIgnoreCase("item")) {
            itemValue = null;
            currentTag = "item";
            itemName = attributes.getValue("name");
            // Each item's value comes from its endpoint attribute, read here at element start; the
            // name is matched case-insensitively against the fixed names below, and unmatched
            // names set nothing.
            itemValue = attributes.getValue("endpoint");
            if (itemName.equalsIgnoreCase("userSystemURL"))
                environment.setUserSystemUrl(itemValue);
            if (itemName.equalsIgnoreCase("aleringURL"))
                environment.setAlertingUrl(itemValue);
            if (itemName.equalsIgnoreCase("mobileIms"))
                environment.setMobileIms(itemValue);
            if (itemName.equalsIgnoreCase("autoUpdate"))
                environment.setAutoUpdateUrl(itemValue);
            if (itemName.equalsIgnoreCase("PublicSessioManagerURL"))
                environment.setPublicSessionManagerUrl(itemValue);
            if (itemName.equalsIgnoreCase("account"))
                environment.setAccountUrl(itemValue);
            itemValue = null;
        }
    }
}
