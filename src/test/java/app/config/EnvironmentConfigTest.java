package app.config;

import static org.junit.Assert.assertEquals;

import app.model.Region;

import com.obmerex.mobile.SWNApplication;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application reads the shipped environments file with EnvironmentConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentConfigTest {

    @Test
    public void readsEveryEnvironmentWithItsEndpoints() {
        // Two environments are read from the file. The first must name all five services on the
        // same local host and port. Only the second one's name is checked.
        Vector regions = SWNApplication.getRegions();

        assertEquals(2, regions.size());
        Region standIn = (Region) regions.get(0);
        assertEquals("Stand-in", standIn.getName());
        assertEquals("http://127.0.0.1:18080/UserSystem/Mobile/RecipientService.svc", standIn.getUserSystemUrl());
        assertEquals("http://127.0.0.1:18080/Alerting/AlertingService.svc", standIn.getAlertingUrl());
        assertEquals("http://127.0.0.1:18080/IMS/MobileIMSService.svc", standIn.getImsUrl());
        assertEquals("http://127.0.0.1:18080/PublicSession/PublicSessionManager.svc", standIn.getPublicSessionManagerUrl());
        assertEquals("http://127.0.0.1:18080/UserSystem/AccountService.svc", standIn.getAccountUrl());
        assertEquals("Unreachable", ((Region) regions.get(1)).getName());
    }
}
