/*
 * Stand-in for every server the app talks to, which can't be reached here: the university's
 * sign-on host (ids.wtu.edu.cn), its academic-affairs host (jwglxt.wtu.edu.cn: name page, grade
 * list, teacher evaluation), the app's own log and feedback server (Myapp.serverUrl), the stats
 * server (EvaluationService.statsUrl) and the app-store page (https www.coolapk.com). It listens
 * on 127.0.0.1 as an HTTP proxy (absolute URLs, CONNECT for https with a key pair made at start)
 * and as a plain server for the app's own addresses. Its answers are computed from data.txt and
 * the request. JDK only. Run by hand: java -cp target/classes standin.StandInServer [port] [data]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {
    public static final String STORE_HOST = "www.coolapk.com";
    public static final String PASS = "changeit";

    // Each report the app's servers got: "path" plus the query's fields.
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<String[]> records = new CopyOnWriteArrayList<>();
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    public final Path keyStore;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    // "https" or "http": how the last sign-on request came.
    public volatile String signOnScheme;
    private final ServerSocket server;
    private final SSLContext tls;

    public StandInServer(int port, Path data) throws Exception {
        load(data);
        keyStore = Files.createTempDirectory("standin").resolve("standin.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + STORE_HOST, "-ext", "san=dns:" + STORE_HOST + ",dns:ids.wtu.edu.cn", "-keystore", keyStore.toString(),
                "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "standin");
        accept.setDaemon(true);
        accept.start();
    }

    // (Re)reads the data: students, grades, courses to evaluate, forms, the store page; forgets reports.
    public synchronized void load(Path data) throws IOException {
        records.clear();
        passwords.clear();
        reports.clear();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] record = line.split("\\|", -1);
                records.add(record);
                if (record[0].equals("student")) {
                    passwords.put(record[1], record[2]);
                }
            }
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    // Points this JVM's proxy settings and trust store at the stand-in.
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("javax.net.ssl.trustStore", keyStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public List<Map<String, String>> reports(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (reports) {
            for (Map<String, String> report : reports) {
                if (report.get("path").equals(path)) {
                    found.add(report);
                }
            }
        }
        return found;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> serve(socket, null), "standin-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket, String tlsHost) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String[] parts = requestLine.split(" ");
            // Unlike a real HTTPS proxy, which relays the tunnelled bytes to the host named in
            // CONNECT, this one ends the TLS itself with its own key pair and answers the inner
            // request locally.
            if (parts[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, parts[1].split(":")[0], s.getPort(), true);
                secure.setUseClientMode(false);
                serve(secure, parts[1].split(":")[0]);
                return;
            }
            // Only a Content-Length body is read; a chunked request body, which an HTTP/1.1 server
            // must accept, is not decoded here, so its fields never reach params.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = parts[1];
            String host = tlsHost != null ? tlsHost : headers.getOrDefault("host", "").split(":")[0];
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                host = target.substring(7, slash).split(":")[0];
                target = target.substring(slash);
            }
            int question = target.indexOf('?');
            String path = question < 0 ? target : target.substring(0, question);
            Map<String, String> params = parse(question < 0 ? "" : target.substring(question + 1));
            params.putAll(parse(new String(body, StandardCharsets.ISO_8859_1)));
            String student = sessions.get(cookie(headers.getOrDefault("cookie", "")));
            Response response = route(host, path, params, student, tlsHost != null);
            if (response == null) {
                return; // dropped: the client sees no answer
            }
            byte[] content = response.body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + response.status + "\r\nContent-Type: " + response.type + "; charset=utf-8\r\n"
                    + "Content-Length: " + content.length + "\r\nConnection: close\r\n"
                    + (response.cookie == null ? "" : "Set-Cookie: SID=" + response.cookie + "; Path=/\r\n")
                    + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(content);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a broken connection ends this exchange only
        }
    }

    private Response route(String host, String path, Map<String, String> params, String student, boolean secure) {
        if (host.equals("ids.wtu.edu.cn") && path.equals("/amserver/UI/Login")) {
            signOnScheme = secure ? "https" : "http";
            String number = params.get("IDToken1");
            if (number == null || !params.getOrDefault("IDToken2", "").equals(passwords.get(number))) {
                return Response.html("<html><body><div class=\"error\">用户名或密码错误</div></body></html>");
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, number);
            Response response = Response.html("<html><body>欢迎 " + escape(number) + "</body></html>");
            response.cookie = session;
            return response;
        }
        if (host.equals("jwglxt.wtu.edu.cn")) {
            return academic(path, params, student);
        }
        if (host.equals(STORE_HOST) && path.startsWith("/apk/")) {
            for (String[] store : find("store", path.substring(5))) {
                return Response.html("<html><body><p class=\"list_app_info\"> " + escape(store[2])
                        + " </p><p class=\"apk_left_title_info\">" + escape(store[3]) + "</p></body></html>");
            }
            return new Response(404, "text/html", "<html><body>not found</body></html>");
        }
        if (path.startsWith("/myserver/")) {
            Map<String, String> report = new LinkedHashMap<>(params);
            report.put("path", path);
            if (path.endsWith("/fb") && params.getOrDefault("text", "").trim().isEmpty()) {
                return new Response(200, "text/plain", "反馈内容不能为空");
            }
            reports.add(report);
            return new Response(200, "text/plain", path.endsWith("/fb") ? "反馈成功" : "ok");
        }
        // A real proxy would forward a request for any other host onward, but here every address
        // not matched above gets a local 404.
        return new Response(404, "text/plain", "no such page");
    }

    private Response academic(String path, Map<String, String> params, String student) {
        if (student == null) {
            return Response.html("<html><body><form id=\"login\">请先登录</form></body></html>");
        }
        switch (path) {
            case "/jwglxt/xtgl/index_cxYhxxIndex.html":
                return Response.html("<html><body><h4 class=\"media-heading\">" + escape(find("student", student).get(0)[3]) + "</h4></body></html>");
            case "/jwglxt/cjcx/cjcx_cxXsKccjList.html":
                return grades(student, params.getOrDefault("xnm", ""), params.getOrDefault("xqm", ""));
            case "/jwglxt/xspjgl/xspj_cxXspjIndex.html":
                StringBuilder rows = new StringBuilder();
                for (String[] c : find("course", student)) {
                    rows.append("<tr data-jxb_id=\"").append(c[2]).append("\" data-kch_id=\"").append(c[3])
                            .append("\" data-jgh_id=\"").append(c[4]).append("\" data-xsdm=\"").append(c[5])
                            .append("\"><td>").append(escape(c[6])).append("</td><td>")
                            .append(c[8].equals("1") ? "<span class=\"red\">未评</span>" : "已评")
                            .append("</td><td>").append(escape(c[7])).append("</td></tr>");
                }
                return Response.html("<html><body><table><tbody id=\"jxb_body\">" + rows + "</tbody></table></body></html>");
            case "/jwglxt/xspjgl/xspj_cxXspjDisplay.html":
            case "/jwglxt/xspjgl/xspj_tjXspj.html":
                String[] course = course(student, params.get("jxb_id"));
                String[] form = course == null ? null : find("form", course[9]).stream().findFirst().orElse(null);
                if (form == null) {
                    return null;
                }
                return path.endsWith("Display.html") ? Response.html(form(form)) : submit(course, form, params);
            default:
                return new Response(404, "text/plain", "no such page");
        }
    }

    private Response grades(String student, String year, String term) {
        StringBuilder items = new StringBuilder();
        for (String[] g : find("grade", student)) {
            if (!g[2].equals(year) || !(term.isEmpty() || g[3].equals(term))) {
                continue;
            }
            List<String[]> parts = new ArrayList<>();
            for (String part : g[7].split(",")) {
                parts.add(part.split(":"));
            }
            if (!g[8].isEmpty()) {
                parts.add(new String[]{"总评", g[8]});
            }
            for (String[] part : parts) {
                items.append(items.length() == 0 ? "" : ",").append("{\"kcmc\":\"").append(g[4])
                        .append("\",\"xmblmc\":\"").append(part[0]).append("\",\"xmcj\":\"").append(part[1])
                        .append("\",\"xqmmc\":\"").append(g[3].equals("3") ? "1" : "2").append("\",\"xf\":\"")
                        .append(g[5]).append("\",\"kkbmmc\":\"").append(g[6]).append("\"}");
            }
        }
        return new Response(200, "application/json", "{\"items\":[" + items + "]}");
    }

    private static String form(String[] form) {
        StringBuilder page = new StringBuilder("<html><body><div class=\"panel panel-default panel-pjdx\" data-pjmbmcb_id=\"" + form[2] + "\">");
        for (String table : form[3].split(";")) {
            String[] t = table.split(":");
            page.append("<table class=\"table table-bordered table-xspj\" data-pjzbxm_id=\"").append(t[0]).append("\">");
            for (String row : t[1].split(",")) {
                page.append("<tr class=\"tr-xspj\" data-pjzbxm_id=\"").append(row).append("\" data-pfdjdmb_id=\"D")
                        .append(row).append("\" data-zsmbmcb_id=\"S").append(row).append("\"><td>");
                for (String option : new String[]{"A", "B", "C"}) {
                    page.append("<input type=\"radio\" name=\"").append(row).append("\" data-pfdjdmxmb_id=\"")
                            .append(row).append('-').append(option).append("\">");
                }
                page.append("</td></tr>");
            }
            page.append("</table>");
        }
        return page.append("</div></body></html>").toString();
    }

    // Checks the posted form against the course's items; a complete form marks the course done.
    private Response submit(String[] course, String[] form, Map<String, String> params) {
        String[] tables = form[3].split(";");
        boolean complete = form[2].equals(params.get("modelList[0].pjmbmcb_id"));
        for (int g = 0; g < tables.length; g++) {
            String[] t = tables[g].split(":");
            String prefix = "modelList[0].xspjList[" + g + "].";
            complete &= t[0].equals(params.get(prefix + "pjzbxm_id"));
            String[] rows = t[1].split(",");
            for (int i = 0; i < rows.length; i++) {
                String item = prefix + "childXspjList[" + i + "].";
                complete &= rows[i].equals(params.get(item + "pjzbxm_id"))
                        && params.getOrDefault(item + "pfdjdmxmb_id", "").matches(rows[i] + "-[ABC]");
            }
        }
        if (!complete) {
            return new Response(200, "text/plain", "提交失败:评价不完整");
        }
        course[8] = "0";
        return new Response(200, "text/plain", "评价成功");
    }

    private String[] course(String student, String jxbId) {
        for (String[] c : find("course", student)) {
            if (c[2].equals(jxbId)) {
                return c;
            }
        }
        return null;
    }

    public List<String[]> find(String kind, String key) {
        List<String[]> found = new ArrayList<>();
        for (String[] record : records) {
            if (record[0].equals(kind) && record[1].equals(key)) {
                found.add(record);
            }
        }
        return found;
    }

    private static String cookie(String header) {
        for (String pair : header.split(";")) {
            if (pair.trim().startsWith("SID=")) {
                return pair.trim().substring(4);
            }
        }
        return "";
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static final class Response {
        final int status;
        final String type;
        final String body;
        String cookie;

        Response(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response html(String body) {
            return new Response(200, "text/html", body);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
                Paths.get(args.length > 1 ? args[1] : "stubs/standin/data.txt"));
        System.out.println("stand-in on 127.0.0.1:" + server.port() + " (proxy and app server); trust store "
                + server.keyStore + " password " + PASS);
        Thread.currentThread().join();
    }
}
