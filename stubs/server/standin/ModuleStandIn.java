/*
 * Stand-in for a switch module on TCP port 23: six switch slots, the ones present given by the
 * data file's "module" (e.g. "110011"). It takes the app's text commands, one a line, and keeps
 * what it was told:
 *   ":f"                                    answers three lines, the last "<mac>-<firmware>-<slots>-END",
 *                                           a digit a slot: 0 no switch, 1 off, 2 on
 *   ":s<ssid>,<password>,"                  the Wi-Fi to join
 *   ":!200:!245:!<slot>:!<status>:!<dimmer>:!168"  sets slot 1..6 on (1) or off (0) at a dimmer level
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleStandIn {
    private final ServerSocket serverSocket;
    private final char[] slots;
    private final String[] dimmers = {"0", "0", "0", "0", "0", "0"};
    private String wifi = "";

    public ModuleStandIn(String dataFile, String host, int port) throws IOException, JSONException {
        slots = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getString("module").toCharArray();
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
    }

    public ModuleStandIn start() {
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "module stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    // The slots as ":f" reports them, e.g. "120011"
    public synchronized String state() {
        return new String(slots);
    }

    public synchronized String dimmer(int slot) {
        return dimmers[slot - 1];
    }

    public synchronized String wifi() {
        return wifi;
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                String answer = command(line.trim());
                if (answer != null) {
                    out.print(answer);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private synchronized String command(String line) {
        if (line.equals(":f")) {
            return "OK\r\nGENIE MODULE\r\n5C:CF:7F:00:00:01-1.0-" + state() + "-END\r\n";
        } else if (line.startsWith(":s")) {
            wifi = line.substring(2);
        } else if (line.startsWith(":!")) {
            String[] field = line.substring(2).split(":!");
            int slot = field.length == 6 && field[2].matches("[1-6]") ? Integer.parseInt(field[2]) - 1 : -1;
            if (slot >= 0 && slots[slot] != '0') {
                slots[slot] = field[3].equals("1") ? '2' : '1';
                dimmers[slot] = field[4];
            }
        }
        return null;
    }
}
