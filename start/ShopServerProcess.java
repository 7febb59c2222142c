package start;

import java.io.File;
import java.net.Socket;

/** Starts the shop-server stand-in of stubs/server, when it is there, on 127.0.0.1 (port: -Dserver.port). */
final class ShopServerProcess {
    private ShopServerProcess() {
    }

    static Process startIfPresent() throws Exception {
        File main = new File("stubs/server/ShopServer.java");
        if (!main.exists()) return null;
        int port = Integer.getInteger("server.port", 8765);
        String java = System.getProperty("java.home") + "/bin/java";
        Process p = new ProcessBuilder(java, main.getPath(), String.valueOf(port)).inheritIO().start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                System.out.println("shop server stand-in: http://127.0.0.1:" + port);
                return p;
            } catch (java.io.IOException e) {
                Thread.sleep(200);
            }
        }
        p.destroy();
        throw new IllegalStateException("the shop server stand-in did not start on port " + port);
    }
}
