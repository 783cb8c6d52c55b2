/*
 * Parses an XML file into a Vector of server environments by running a SAX parse with an
 * EnvironmentXmlHandler, which writes its results straight into this object's environments field.
 */
package app.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class EnvironmentConfig {

    /**
     * Stays null until the parser meets an Environments element, and a later Environments element
     * replaces it.
     */
    Vector environments;

    public EnvironmentConfig(File file) throws IOException, ParserConfigurationException , SAXException{

        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        // the handler matches local names, which only a namespace-aware parser reports
        saxFactory.setNamespaceAware(true);
        SAXParser parser = saxFactory.newSAXParser();
        XMLReader reader;
        reader = parser.getXMLReader();
        // never resolve external entities
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        EnvironmentXmlHandler handler = new EnvironmentXmlHandler(this);
        reader.setContentHandler(handler);
        // Parsing is synchronous, so environments is filled by the time the constructor returns;
        // the stream is closed even when parsing throws.
        try (FileInputStream in = new FileInputStream(file)) {
            reader.parse(new InputSource(in));
        }
    }
    public final Vector getEnvironments() {
        return environments;
    }
}
