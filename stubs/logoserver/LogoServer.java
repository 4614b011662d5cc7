/*
 * Stand-in for the app's logo server, which can't be had: it serves the logo packs of one folder
 * and takes feedback, on this machine.
 *   update.php?key=...   the folder's pack files, a line "<file> <title>" each, ending in "\n"
 *   <file>               that pack's bytes: a count byte, then 130 bytes a logo
 *   feedback.php?msg=... prints the decoded message and keeps it in FEEDBACK
 * Start: java -cp target/LogoSender-stubs.jar logoserver.LogoServer <port> <folder>
 */
package logoserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LogoServer {

    /** The feedback received, oldest first. */
    public static final List<String> FEEDBACK = new Vector<String>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        System.out.println("Logo server on http://localhost:" + port + "/ with " + folder);
        return server;
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println("Logo server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] body;
        int status = 200;
        if (path.equals("update.php")) {
            String[] packs = folder.list();
            Arrays.sort(packs);
            StringBuilder list = new StringBuilder();
            for (String pack : packs) {
                list.append(pack).append(' ');
                list.append(pack.contains(".") ? pack.substring(0, pack.lastIndexOf('.')) : pack).append('\n');
            }
            body = list.toString().getBytes("UTF-8");
        } else if (path.equals("feedback.php") && query != null && query.startsWith("msg=")) {
            String message = URLDecoder.decode(query.substring(4), "UTF-8");
            System.out.println("Feedback: " + message);
            FEEDBACK.add(message);
            body = new byte[0];
        } else if (!path.contains("/") && new File(folder, path).isFile()) {
            body = Files.readAllBytes(new File(folder, path).toPath());
        } else {
            status = 404;
            body = "not found".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
