/*
 * Stand-in for the Wi-Fi / USB camera, a device that is not rebuilt here.
 *
 *   java stubs/CameraDevice.java PORT TYPE SSID PRODUCT SN VERSION PROGRAM
 *
 * It listens on 127.0.0.1:PORT and writes its firmware info as one JSON line to each connection
 * (type is "wifi" or "usb"), then keeps the connection open until the app closes it or this
 * program is stopped, which the app sees as the camera going offline.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class CameraDevice {

    public static void main(String[] args) throws IOException {
        String[] keys = {"type", "ssid", "product", "sn", "version", "program"};
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keys.length; i++) {
            String value = args[i + 1].replace("\\", "\\\\").replace("\"", "\\\"");
            json.append(i == 0 ? "" : ",").append('"').append(keys[i]).append("\":\"").append(value).append('"');
        }
        byte[] line = json.append("}\n").toString().getBytes(StandardCharsets.UTF_8);
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("camera listening on 127.0.0.1:" + args[0] + " " + json.toString().trim());
            while (true) {
                Socket client = server.accept();
                new Thread(() -> {
                    try (client) {
                        OutputStream out = client.getOutputStream();
                        out.write(line);
                        out.flush();
                        client.getInputStream().transferTo(OutputStream.nullOutputStream());
                    } catch (IOException e) {
                        System.out.println("camera connection closed: " + e);
                    }
                }).start();
            }
        }
    }
}
