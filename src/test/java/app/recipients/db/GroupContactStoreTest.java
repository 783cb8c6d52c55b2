package app.recipients.db;

import static org.junit.Assert.assertThrows;

import app.contacts.UserProfile;
import app.session.Session;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device's copy of the groups, as the synchronization writes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupContactStoreTest {

    /**
     * Storing a group needs the store's context. Without it the call must throw, so a failed write
     * is never reported as a success.
     */
    @Test
    public void groupsThatCannotBeStoredFailTheCallerInsteadOfVanishing() {
        Session user = new Session();
        user.setUsername("viewer");
        user.setPassword("Lantern55");
        UserProfile group = new UserProfile();
        group.setId(101);
        group.setName("Operations Center");
        Vector groups = new Vector();
        groups.add(group);

        // a store without its context, as the shared one is before the application sets it
        assertThrows(RuntimeException.class, () -> new GroupContactStore().addGroups(user, groups));
    }
}
