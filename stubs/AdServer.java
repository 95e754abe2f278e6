// Stands in for the outside ad service that the start and exit ads ask for a banner. It runs on
// this machine as the emulator's HTTP proxy, so it gets request lines such as
// "GET http://100&n=1a2b3c HTTP/1.1". A request for the banner gets the blank placeholder
// stubs/banner.png; any other request gets an ad: the click link and the banner link,
// single-quoted, in that order. Start it from the project's root: java stubs/AdServer.java PORT
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdServer {

    static final String SITE = "http://www.aditute.com/openx-server/www/";
    static final String BANNER = SITE + "images/banner.png";

    public static void main(String[] args) throws IOException {
        byte[] banner = Files.readAllBytes(Paths.get("stubs", "banner.png"));
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    String[] request = String.valueOf(in.readLine()).split(" ");
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    }
                    String url = request.length > 1 ? request[1] : "";
                    System.out.println("ad server: " + url);
                    byte[] body;
                    String type;
                    if (url.equals(BANNER)) {
                        body = banner;
                        type = "image/png";
                    } else {
                        // the ad's query (zone and cache buster) goes on into its click link
                        String click = SITE + "delivery/ck.php?zoneid=" + url.substring(url.indexOf("//") + 2);
                        body = ("<a href='" + click + "' target='_blank'><img src='" + BANNER + "' border='0' alt=''></a>").getBytes(StandardCharsets.ISO_8859_1);
                        type = "text/html";
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(body);
                }
            }
        }
    }
}
