// Stand-in for the Xray-core binary that VaiaVpnService runs (`xray run -c config.json`): it reads the
// generated config.json and serves its SOCKS5 inbound (user/password auth when the config asks for it)
// on the inbound's address, connecting every CONNECT straight out. The "internet" the app checks
// (route check 1.1.1.1:443, ping cp.cloudflare.com:80) is mapped to local servers by the stand-in's own
// setting STUB_XRAY_REDIRECT="host:port=host2:port2,...". install() puts a launcher where the app
// looks for the binary (ApplicationInfo.nativeLibraryDir/libxray.so).

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the config with regexes instead of a JSON parser, so only the first listen, port, auth,
 * user and pass that appear between "inbounds" and "outbounds" count, and any other inbounds or
 * settings are ignored; every accepted client then runs on its own thread until both directions
 * close.
 */
public final class StubXray {

    /** Writes dir/libxray.so, a launcher running this class with the given redirects. */
    public static File install(File dir, String redirects) throws Exception {
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        String cp = new File(StubXray.class.getResource("StubXray.class").toURI()).getParent();
        File launcher = new File(dir, "libxray.so");
        dir.mkdirs();
        Files.writeString(launcher.toPath(), "#!/bin/sh\nSTUB_XRAY_REDIRECT='" + redirects + "' exec '" + java
                + "' -Xmx64m -cp '" + cp + "' StubXray \"$@\"\n");
        launcher.setExecutable(true, false);
        return launcher;
    }

    public static void main(String[] args) throws Exception {
        String path = args[args.length - 1];
        for (int i = 0; i < args.length - 1; i++) if (args[i].equals("-c") || args[i].equals("-config")) path = args[i + 1];
        String json = Files.readString(new File(path).toPath());
        String inbound = json.substring(json.indexOf("\"inbounds\""), json.indexOf("\"outbounds\""));
        String listen = find(inbound, "\"listen\"\\s*:\\s*\"([^\"]*)\"");
        int port = Integer.parseInt(find(inbound, "\"port\"\\s*:\\s*(\\d+)"));
        String user = inbound.matches("(?s).*\"auth\"\\s*:\\s*\"password\".*") ? find(inbound, "\"user\"\\s*:\\s*\"([^\"]*)\"") : null;
        String pass = user != null ? find(inbound, "\"pass\"\\s*:\\s*\"([^\"]*)\"") : null;
        Map<String, String> redirects = new HashMap<>();
        String env = System.getenv("STUB_XRAY_REDIRECT");
        if (env != null) for (String pair : env.split(",")) if (pair.contains("=")) redirects.put(pair.split("=")[0], pair.split("=")[1]);

        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(listen), port));
        System.out.println("stub xray: socks5 on " + listen + ":" + port + (user != null ? " (password)" : ""));
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, user, pass, redirects), "socks").start();
        }
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) throw new IllegalStateException("config.json: no match for " + regex);
        return m.group(1);
    }

    private static void serve(Socket client, String user, String pass, Map<String, String> redirects) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readByte() != 5) return;
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            int wanted = user != null ? 2 : 0;
            if (new String(methods, StandardCharsets.ISO_8859_1).indexOf(wanted) < 0) {
                out.write(new byte[] {5, (byte) 0xFF});
                return;
            }
            out.write(new byte[] {5, (byte) wanted});
            if (user != null) {
                in.readByte();
                String u = new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8);
                String p = new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8);
                boolean ok = u.equals(user) && p.equals(pass);
                out.write(new byte[] {1, (byte) (ok ? 0 : 1)});
                if (!ok) return;
            }
            in.readByte();
            int cmd = in.readUnsignedByte();
            in.readByte();
            int atyp = in.readUnsignedByte();
            String host;
            if (atyp == 1 || atyp == 4) host = InetAddress.getByAddress(in.readNBytes(atyp == 1 ? 4 : 16)).getHostAddress();
            else host = new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8);
            int port = in.readUnsignedShort();
            // Only CONNECT is handled in this stub: any other command gets reply code 7. Xray's
            // SOCKS inbound can also relay UDP when its settings enable it.
            if (cmd != 1) {
                out.write(new byte[] {5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            String target = redirects.getOrDefault(host + ":" + port, host + ":" + port);
            int colon = target.lastIndexOf(':');
            Socket upstream = new Socket();
            try {
                upstream.connect(new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1))), 5000);
            } catch (IOException e) {
                out.write(new byte[] {5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            try (upstream) {
                Thread back = new Thread(() -> pump(upstream, client), "socks-back");
                back.start();
                pump(client, upstream);
                back.join();
            }
        } catch (Exception ignored) {
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
