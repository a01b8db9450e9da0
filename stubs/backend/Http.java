// Stand-in for the app's backend (its HTTP API, account service and file hosts): a small
// HTTP/1.1 layer. Written on a plain socket because the client sends its GET protocol's JSON
// unencoded in the query string, which a strict URI parser refuses.
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

final class Http {

    static final class Request {
        String method;
        String target;
        String path;
        String query = "";
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** Query parameters; '+' and %xx are decoded only where the client encoded them. */
        Map<String, String> params() {
            Map<String, String> map = new LinkedHashMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    try {
                        if (value.indexOf('%') >= 0) {
                            value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
                        }
                    } catch (Exception e) {
                        // not percent-encoded after all: keep it raw
                    }
                    map.put(pair.substring(0, eq), value);
                }
            }
            return map;
        }
    }

    static final class Response {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Response of(int status, String contentType, byte[] body) {
            Response r = new Response();
            r.status = status;
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        static Response json(String text) {
            return of(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Response text(int status, String text) {
            return of(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-http");
        t.setDaemon(true);
        return t;
    });
    private final Function<Request, Response> handler;

    Http(int port, Function<Request, Response> handler) throws IOException {
        this.handler = handler;
        socket = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request req = read(in, out);
            if (req == null) {
                return;
            }
            Response resp;
            try {
                resp = handler.apply(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = Response.text(500, String.valueOf(e));
            }
            write(out, resp, "HEAD".equals(req.method));
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static Request read(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request req = new Request();
        req.method = parts[0];
        // everything between the method and the protocol is the target, spaces and all
        int end = line.lastIndexOf(" HTTP/");
        req.target = line.substring(parts[0].length() + 1, end > parts[0].length() ? end : line.length());
        int q = req.target.indexOf('?');
        req.path = q >= 0 ? req.target.substring(0, q) : req.target;
        req.query = q >= 0 ? req.target.substring(q + 1) : "";
        if (req.path.startsWith("http://")) {
            req.path = req.path.substring(req.path.indexOf('/', 7));
        }
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(req.header("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if ("chunked".equalsIgnoreCase(req.header("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                // trailers are ignored
            }
            req.body = body.toByteArray();
        } else if (req.header("content-length") != null) {
            req.body = in.readNBytes(Integer.parseInt(req.header("content-length")));
        }
        return req;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, Response resp, boolean head) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(resp.status).append(resp.status < 400 ? " OK" : " Error").append("\r\n");
        sb.append("Content-Type: ").append(resp.contentType).append("\r\n");
        sb.append("Content-Length: ").append(resp.body.length).append("\r\n");
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!head) {
            out.write(resp.body);
        }
        out.flush();
    }
}
