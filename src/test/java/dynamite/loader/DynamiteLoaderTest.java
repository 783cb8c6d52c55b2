package dynamite.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.RemoteObjectStub;

/**
 * The loader proxies against an in-process Binder: the transaction code, the interface token, the
 * order of the arguments and how the reply is read.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamiteLoaderTest {

    /** The loader service: checks the token, notes the call and answers with a fixed value. */
    private static final class Service extends Binder {
        private final String descriptor;
        private final Object answer;
        String call = "";

        Service(String descriptor, Object answer) {
            this.descriptor = descriptor;
            this.answer = answer;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws if the proxy wrote a different interface token, so a wrong descriptor fails
            // the test instead of going unnoticed.
            data.enforceInterface(descriptor);
            // A Parcel is read in the order it was written, so this records the proxy's own order:
            // binder, string, int.
            call = code + " " + data.readStrongBinder() + " " + data.readString() + " " + data.readInt();
            // Only a proxy that writes a fourth argument leaves data here, as createModuleV2 does
            // with the fallback.
            if (data.dataAvail() > 0) {
                call += " " + data.readStrongBinder();
            }
            // Written before the answer so the proxy's exception check passes before it reads the
            // value.
            reply.writeNoException();
            if (answer instanceof Integer) {
                reply.writeInt((Integer) answer);
            } else {
                reply.writeStrongBinder((IBinder) answer);
            }
            return true;
        }
    }

    /**
     * Two separate stubs, so the recorded call shows which one went into which slot.
     */
    private final RemoteObjectStub remote = new RemoteObjectStub() { };
    private final RemoteObjectStub fallback = new RemoteObjectStub() { };

    @Test
    public void getModuleVersionSendsCode3AndReadsTheVersion() throws Exception {
        Service service = new Service("com.google.android.gms.dynamite.IDynamiteLoader", 42);

        // The boolean travels as an int: true is recorded as 1, giving "3 <remote>
        // providerinstaller 1".
        assertEquals(42, new DynamiteLoaderProxy(service).getModuleVersion(remote, true));
        assertEquals("3 " + remote + " providerinstaller 1", service.call);
    }

    @Test
    public void createModuleV2SendsCode3WithTheFallbackLastAndReadsTheModule() throws Exception {
        Service service = new Service("com.google.android.gms.dynamite.IDynamiteLoaderV2", fallback);

        assertSame(fallback, new DynamiteLoaderV2Proxy(service).createModuleV2(remote, 30, fallback));
        assertEquals("3 " + remote + " providerinstaller 30 " + fallback, service.call);
    }

    @Test
    public void anExceptionInTheReplyIsThrownToTheCaller() {
        Binder refusing = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Writing the exception alone is enough; the proxy must rethrow it from the reply
                // rather than read a value.
                reply.writeException(new SecurityException("refused"));
                return true;
            }
        };

        assertThrows(SecurityException.class, () -> new DynamiteLoaderProxy(refusing).getVersion());
    }

    @Test
    public void selectVersionBreaksTiesTowardLocalOnlyInVariant2() {
        Context context = RuntimeEnvironment.getApplication();
        ModuleVersionSource both5 = new ModuleVersionSource() {
            @Override
            public int getLocalVersion(Context c) {
                return 5;
            }

            @Override
            public int getRemoteVersion(Context c, boolean silent) {
                return 5;
            }
        };

        // Local and remote both at 5: variant 2 selects -1 and variant 0 selects 1, so only the
        // variant decides a tie.
        assertEquals(-1, new DescriptorVersionSource(2).selectVersion(context, both5).selection);
        assertEquals(1, new DescriptorVersionSource(0).selectVersion(context, both5).selection);
        assertEquals(-1, new DescriptorVersionSource(0).selectVersion(context, new FixedVersionSource(7)).selection);
        assertEquals(0, new DescriptorVersionSource(2).selectVersion(context, new FixedVersionSource(0)).selection);
    }
}
