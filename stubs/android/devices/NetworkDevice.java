// Stand-in for the network devices the app talks to over TCP: a raw-port receipt printer (ESC/POS at the printer IP
// setting, HPRT Wifi) records every byte it receives; a network weight scale (WeightscaleSettings IP/port) sends its
// frames to each client. Listens on 127.0.0.1 only. Run by hand: java devices.NetworkDevice <port> ['!1.250 kg #'].
package devices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkDevice extends Thread {
    private final ServerSocket server;
    private final byte[] frames;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** port 0 takes a free port; frames (may be null) are sent to each client as it connects. */
    public NetworkDevice(int port, byte[] frames) throws Exception {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        this.frames = frames;
        setDaemon(true);
        start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Everything clients sent so far, in the platform charset. */
    public String received() {
        synchronized (received) {
            return received.toString();
        }
    }

    /** Waits up to timeoutMs until the received text contains the given text. */
    public String waitFor(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!received().contains(text) && System.currentTimeMillis() < end) Thread.sleep(20);
        return received();
    }

    public void close() throws Exception {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                if (frames != null) client.getOutputStream().write(frames);
                client.getOutputStream().flush();
                InputStream in = client.getInputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (Exception e) {
                // client gone or server closed
            }
        }
    }

    public static void main(String[] args) throws Exception {
        NetworkDevice device = new NetworkDevice(Integer.parseInt(args[0]), args.length > 1 ? args[1].getBytes() : null);
        System.out.println("listening on 127.0.0.1:" + device.getPort());
        while (true) {
            Thread.sleep(1000);
            String text = device.received();
            if (text.length() > 0) System.out.print(text);
            synchronized (device.received) {
                device.received.reset();
            }
        }
    }
}
