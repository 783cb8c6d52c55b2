package app.config;

import app.recipients.db.ServerEnvironment;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class EnvironmentXmlHandler extends DefaultHandler {

    final EnvironmentConfig owner;
    String currentTag;
    String itemName;
    String itemValue;
    ServerEnvironment environment;

    EnvironmentXmlHandler(EnvironmentConfig envDetails) {
        itemValue = null;
        owner = envDetails;
    }

    public final void characters(char[] ac, int i, int j) {
        if (itemName != null && environment != null) {
            if (currentTag.equalsIgnoreCase("item")) {
                if (itemValue == null)
                    itemValue = "";
                if (!itemValue.equalsIgnoreCase((new String(ac)).trim()))
                    itemValue += (new String(ac)).trim();
            }
        }
    }

    public final void endElement(String s, String s1, String s2) {
        if (s1.equalsIgnoreCase("Environment")) {
            if (environment != null)
                owner.environments.addElement(environment);
            environment = null;
            itemName = null;
            itemValue = null;
        }
    }

    public final void startElement(String s, String s1, String s2, Attributes attributes) {
        if (s1.equalsIgnoreCase("Environments")) {
            owner.environments = new Vector();
            currentTag = "Environments";
        }
        if (s1.equalsIgnoreCase("Environment")) {
            environment = new ServerEnvironment();
            environment.setName(attributes.getValue("name"));
            currentTag = "Environment";
            itemName = null;
            itemValue = null;
        }
        if (s1.equalsIgnoreCase("item")) {
            itemValue = null;
            currentTag = "item";
            itemName = attributes.getValue("name");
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
