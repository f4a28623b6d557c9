// A stand-in for the app's two PHP web services (Const.URL_GET_CONTENT, URL_GET_CONTACT), not part of the app.
// Started from the project root: java stubs/WebServicesStub.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import static java.nio.charset.StandardCharsets.UTF_8;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class WebServicesStub {

    public static void main(String[] args) throws IOException {
        Map<String, String[]> topics = new HashMap<>();
        for (String line : Files.readAllLines(Path.of("stubs/topics.tsv"))) {
            String[] fields = line.split("\t");
            topics.put(fields[0], fields);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/app_webservices/TopicContent.php", exchange -> {
            String[] topic = topics.get(form(exchange).get("topic"));
            answer(exchange, topic == null ? "{\"success\":\"fail\"}"
                    : "{\"success\":\"success\",\"info\":" + quote(topic[1]) + ",\"link\":" + quote(topic[2]) + "}");
        });
        server.createContext("/app_webservices/Enquiry_form.php", exchange -> {
            Map<String, String> enquiry = form(exchange);
            System.out.println("Enquiry: " + enquiry);
            answer(exchange, "{\"success\":" + quote("Thank you, " + enquiry.get("name") + ": we will write to "
                    + enquiry.get("email") + " about " + enquiry.get("topic") + ".") + "}");
        });
        server.start();
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
            }
        }
        return form;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
