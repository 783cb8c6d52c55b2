package app.cache;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ServiceNamesTest {

    @Test
    public void mapsEachDisplayNameToItsId() {
        Map<String, String> expected = new HashMap<>();
        expected.put("Express Voice", "ExpressVoice");
        expected.put("Express Messenger", "ExpressMessenger");
        expected.put("Mobile Voice", "MobileVoice");
        expected.put("Mobile Messenger", "MobileMessenger");

        // The map must hold exactly these four pairs. Adding or renaming a service fails here.
        assertEquals(expected, ServiceNames.serviceNames);
    }
}
