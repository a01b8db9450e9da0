// Stand-in for the hosts the app downloads from and uploads to (media, synthesized works, the
// OSS and S3 object stores, fonts, editor asset packages) and for the third-party hosts it calls
// (IP lookup, ad conversion report, mini-program scheme), all served by the backend stand-in.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class Hosts {

    private static final String[] FONTS = {
            "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
            "/usr/share/fonts/truetype/liberation/LiberationSans-Regular.ttf",
    };

    private Hosts() {
    }

    static Http.Response handle(Store store, Http.Request req) {
        String path = req.path;
        boolean read = "GET".equals(req.method) || "HEAD".equals(req.method);
        if (path.startsWith("/oss/") || path.startsWith("/s3/")) {
            synchronized (store) {
                if ("PUT".equals(req.method) || "POST".equals(req.method)) {
                    store.files.put(path, req.body);
                    Http.Response r = Http.Response.of(200, "application/xml", new byte[0]);
                    r.headers.put("ETag", "\"" + Crypto.md5Hex(req.body) + "\"");
                    return r;
                }
            }
        }
        if (read && store.files.containsKey(path)) {
            synchronized (store) {
                return Http.Response.of(200, contentType(path), store.files.get(path));
            }
        }
        if (read && path.startsWith("/media/")) {
            String name = path.substring("/media/".length());
            if (name.endsWith(".wav") || name.endsWith(".mp3")) {
                return Http.Response.of(200, "audio/wav", Media.sample(name, name.startsWith("bgmusic") ? 20 : 3));
            }
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                return Http.Response.of(200, "image/png", Media.png(name));
            }
            if (name.endsWith(".html")) {
                return page(name);
            }
        }
        if (read && path.startsWith("/synth/") && path.endsWith(".wav")) {
            String id = path.substring("/synth/".length(), path.length() - 4);
            JSONObject work;
            synchronized (store) {
                work = Store.findIn(store.works, "id", id);
            }
            if (work != null && work.getIntValue("synth_stauts") == Works.SYNTH_DONE) {
                return Http.Response.of(200, "audio/wav", Media.speech(work.getString("works_text"), 50));
            }
        }
        if (read && path.startsWith("/asset/") && path.endsWith(".zip")) {
            String uuid = path.substring("/asset/".length(), path.length() - 4);
            JSONObject pack;
            synchronized (store) {
                pack = store.find("asset_packages", "assetUuid", uuid);
            }
            if (pack != null) {
                return Http.Response.of(200, "application/zip", Media.zip(uuid + pack.getString("file_suffix"),
                        ("asset package " + uuid + "\n").getBytes(StandardCharsets.UTF_8)));
            }
        }
        if (read && path.startsWith("/font/")) {
            for (String font : FONTS) {
                Path p = Paths.get(font);
                if (Files.exists(p)) {
                    try {
                        return Http.Response.of(200, "font/ttf", Files.readAllBytes(p));
                    } catch (Exception e) {
                        return Http.Response.text(500, e.toString());
                    }
                }
            }
        }
        if (read && (path.startsWith("/h5/") || path.startsWith("/share/") || path.startsWith("/pay/"))) {
            return page(path);
        }
        switch (path) {
            case "/cityjson":
                return Http.Response.of(200, "application/javascript",
                        "var returnCitySN = {\"cip\": \"127.0.0.1\", \"cid\": \"000000\", \"cname\": \"本机\"};"
                                .getBytes(StandardCharsets.UTF_8));
            case "/dn/user_actions/add":
                return Http.Response.json("{\"code\":0,\"message\":\"\",\"message_cn\":\"\",\"data\":{}}");
            case "/scheme":
                return Http.Response.json("{\"status\":\"success\",\"code\":\"0\",\"msg\":\"ok\",\"result\":\"{\\\"scheme\\\":\\\"weixin://dl/business/?t=standin\\\"}\"}");
            default:
                return Http.Response.text(404, "not found: " + path);
        }
    }

    private static Http.Response page(String name) {
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + name + "</p></body></html>";
        return Http.Response.of(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".wav")) {
            return "audio/wav";
        }
        if (p.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (p.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
