// Stand-in for the TUN device: a Robolectric shadow for VpnService.Builder.establish(), which on a device
// asks the system for a tun interface. Here it hands out a ParcelFileDescriptor on a temp file (nothing
// reads packets from it: the hev stand-in moves none). The String forms of addAddress/addRoute/addDnsServer
// parse with the Android-only InetAddress.parseNumericAddress; here they parse with the JVM's.
// Use with @Config(shadows = ShadowVpnServiceBuilder.class).

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    /** How many tun interfaces were established. */
    public static volatile int established;

    @RealObject private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws IOException {
        return builder.addDnsServer(InetAddress.getByName(address));
    }

    /**
     * Never returns null here. On a device, establish returns null when the app has not been
     * prepared with VpnService.prepare or its VPN permission was revoked.
     */
    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        File tun = File.createTempFile("tun", ".dev");
        tun.deleteOnExit();
        established++;
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
