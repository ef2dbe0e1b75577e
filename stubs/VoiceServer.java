/*
 * A stand-in for the voice server, which can't be had here: java stubs/VoiceServer.java PORT (0: a free one), from the
 * project's root. It prints its port, then each command that it is sent; clients reach it as their HTTP proxy.
 */
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.List;

public class VoiceServer {
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        List<String> devices = Files.readAllLines(Path.of("stubs/devices.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/core/uservoice/jddevice/load/", exchange -> {
            // /core/uservoice/jddevice/load/<deviceid>/<nickname>/
            String[] path = exchange.getRequestURI().getPath().split("/");
            String answer = "{\"code\":404,\"msg\":\"no such device\"}";
            for (String line : devices) {
                String[] device = line.split(" ");
                if (device[0].equals(path[5]) && device[1].equals(path[6])) {
                    answer = "{\"code\":200,\"username\":\"" + device[2] + "\",\"udid\":\"" + device[3] + "\",\"type\":\"" + device[4] + "\"}";
                }
            }
            reply(exchange, answer);
        });
        server.createContext("/plugins/life/commandsend", exchange -> {
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("command=")) {
                    out.println(URLDecoder.decode(field.substring(8), StandardCharsets.UTF_8));
                }
            }
            reply(exchange, "ok");
        });
        server.start();
        out.println(server.getAddress().getPort());
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
