/*
 * Stands in for the app's back-end server, which can't be had here. It answers the form-encoded
 * POSTs that UserFunctions sends, doing the lookups and updates on its own data file
 * (stubs/backend-data.json) and keeping every change in memory only.
 */
package backend;

import com.pelbefen.esabah.service.ConstantsService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    // Kept on the server: never part of a record reply (fingerEncodes only on the finger path).
    private static final String[] HIDDEN = {"qrCode", "nfcCode", "pdBorangTarikhMohon", "pdKodDaftarHarga", "fingerEncodes"};

    private final JSONObject data;
    private final Map<String, String> faces = new HashMap<String, String>();
    private HttpServer server;

    public BackendServer() {
        this("stubs/backend-data.json");
    }

    public BackendServer(String dataFile) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
    }

    /** Binds to 127.0.0.1 on port (0 = any free one) and returns the base address, no trailing slash. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = ex.getRequestURI().getPath();
        JSONObject reply;
        try {
            JSONArray applicants = data.getJSONArray("applicants");
            if (path.equals(ConstantsService.LOGIN_URL)) reply = login(p.get("username"), p.get("password"));
            else if (path.equals(ConstantsService.RECOF_URL)) reply = record(find(applicants, ConstantsService.RECOFNO, p.get("noDaftar")), false);
            else if (path.equals(ConstantsService.RECOF_QRURL)) reply = record(find(applicants, "qrCode", p.get("encryptedValue")), false);
            else if (path.equals(ConstantsService.RECOF_NFCURL)) reply = record(find(applicants, "nfcCode", p.get("encryptedValue")), false);
            else if (path.equals(ConstantsService.FMC_DOWNLOAD_FINGER)) reply = record(find(applicants, "qrCode", p.get("encryptedValue")), true);
            else if (path.equals(ConstantsService.PPM_QRURL)) reply = ppm(find(data.getJSONArray("ppm"), ConstantsService.PPM_CODE, p.get("ppmKod")));
            else if (path.equals(ConstantsService.DOWNLOAD_IMAGE_URL)) reply = image(find(applicants, ConstantsService.BORANGID, p.get("borangId")));
            else if (path.equals(ConstantsService.STATISTIC_URL)) reply = statistics(applicants);
            else if (path.equals(ConstantsService.GET_PROJECTS)) reply = projects();
            else if (path.equals(ConstantsService.POST_CHECKIN_ATTENDANCE)) reply = checkIn(p.get("taskId"), find(applicants, "qrCode", p.get("encryptedValue")));
            else if (path.equals(ConstantsService.POST_CHECKOUT_ATTENDANCE)) reply = checkOut(find(applicants, "qrCode", p.get("encryptedValue")));
            else if (path.equals(ConstantsService.GET_KEY_FACE)) reply = new JSONObject().put("keyFace", data.getString("keyFace"));
            else if (path.equals(ConstantsService.FMC_SAVE_FACE)) reply = saveFace(p.get("fmcNo"), p.get("faceData"));
            else if (path.equals(ConstantsService.FMC_GET_FACE)) reply = loadFace(p.get("fmcNo"));
            else reply = null;
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    /** The first entry whose key holds exactly value, or null (also for a null value). */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) return array.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject invalid() throws JSONException {
        return new JSONObject().put(ConstantsService.VALID, "false");
    }

    private static JSONObject message(boolean valid, String message) throws JSONException {
        return new JSONObject().put(ConstantsService.VALID, String.valueOf(valid)).put("message", message);
    }

    private JSONObject login(String username, String password) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "username", username);
        if (user == null || password == null || password.isEmpty() || !password.equals(user.getString("password"))) return invalid();
        JSONObject reply = new JSONObject(user.toString());
        reply.remove("password");
        return reply.put(ConstantsService.VALID, "true");
    }

    private String photo(JSONObject record) throws JSONException {
        return record.optString(ConstantsService.IMAGE_STRING, data.getString("photo"));
    }

    private JSONObject record(JSONObject record, boolean fingers) throws JSONException {
        if (record == null) return invalid();
        JSONObject reply = new JSONObject(record.toString());
        for (String key : HIDDEN) reply.remove(key);
        if (fingers) reply.put("fingerEncodes", record.getJSONArray("fingerEncodes"));
        return reply.put(ConstantsService.IMAGE_STRING, photo(record)).put(ConstantsService.VALID, "true");
    }

    private static JSONObject ppm(JSONObject ppm) throws JSONException {
        return ppm == null ? invalid() : new JSONObject(ppm.toString()).put(ConstantsService.VALID, "true");
    }

    private JSONObject image(JSONObject record) throws JSONException {
        if (record == null) return invalid();
        return new JSONObject().put(ConstantsService.IMAGE_STRING, photo(record)).put(ConstantsService.VALID, "true");
    }

    /** Counted from the records at each request, by registration date against today's date. */
    private static JSONObject statistics(JSONArray applicants) throws JSONException {
        String today = LocalDate.now().toString();
        int[] count = new int[3];
        double[] fees = new double[3];
        Map<String, Integer> states = new LinkedHashMap<String, Integer>();
        Map<String, Integer> nationalities = new LinkedHashMap<String, Integer>();
        Map<String, Integer> sectors = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < applicants.length(); i++) {
            JSONObject r = applicants.getJSONObject(i);
            String date = r.getString("pdBorangTarikhMohon");
            boolean[] in = {date.equals(today), date.startsWith(today.substring(0, 8)), true};
            for (int k = 0; k < 3; k++) {
                if (in[k]) {
                    count[k]++;
                    fees[k] += r.getDouble("pdKodDaftarHarga");
                }
            }
            states.merge(r.getString(ConstantsService.STATE), 1, Integer::sum);
            nationalities.merge(r.getString(ConstantsService.NATIONALITY), 1, Integer::sum);
            sectors.merge(r.getString(ConstantsService.SECTOR), 1, Integer::sum);
        }
        return new JSONObject()
                .put(ConstantsService.TODAY, count[0]).put(ConstantsService.MONTH, count[1]).put(ConstantsService.ALL, count[2])
                .put(ConstantsService.EWALLETTODAY, money(fees[0])).put(ConstantsService.EWALLETMONTH, money(fees[1]))
                .put(ConstantsService.EWALLETALL, money(fees[2]))
                .put("states", rows(states, ConstantsService.STATE, ConstantsService.STATETOTAL))
                .put("nationalities", rows(nationalities, ConstantsService.NATIONALITY_STAT, ConstantsService.NATIONALITYTOTAL))
                .put("sectors", rows(sectors, ConstantsService.SECTOR_STAT, ConstantsService.SECTORTOTAL));
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static JSONArray rows(Map<String, Integer> counts, String labelKey, String totalKey) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            rows.put(new JSONObject().put(labelKey, e.getKey()).put(totalKey, e.getValue()));
        }
        return rows;
    }

    private JSONObject projects() throws JSONException {
        JSONArray projects = data.getJSONArray("projects");
        JSONArray reply = new JSONArray();
        for (int i = 0; i < projects.length(); i++) {
            JSONObject project = projects.getJSONObject(i);
            JSONArray tasks = new JSONArray();
            for (int j = 0; j < project.getJSONArray("tasks").length(); j++) {
                JSONObject task = project.getJSONArray("tasks").getJSONObject(j);
                tasks.put(new JSONObject().put("id", task.getLong("id")).put("taskName", task.getString("taskName"))
                        .put("totalWorker", task.getInt("totalWorker"))
                        .put("totalWorkerNow", task.getJSONArray("workers").length()));
            }
            reply.put(new JSONObject().put("id", project.getLong("id"))
                    .put("projectName", project.getString("projectName")).put("tasks", tasks));
        }
        return new JSONObject().put("projects", reply);
    }

    /** The task whose id is taskId (null for any id), or whose workers hold fmcNo (null for any worker). */
    private JSONObject task(String taskId, String fmcNo) throws JSONException {
        JSONArray projects = data.getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            JSONArray tasks = projects.getJSONObject(i).getJSONArray("tasks");
            for (int j = 0; j < tasks.length(); j++) {
                JSONObject task = tasks.getJSONObject(j);
                if (taskId != null && !String.valueOf(task.getLong("id")).equals(taskId)) continue;
                if (fmcNo == null || workerIndex(task, fmcNo) >= 0) return task;
            }
        }
        return null;
    }

    private static int workerIndex(JSONObject task, String fmcNo) throws JSONException {
        JSONArray workers = task.getJSONArray("workers");
        for (int i = 0; i < workers.length(); i++) {
            if (workers.getString(i).equals(fmcNo)) return i;
        }
        return -1;
    }

    private JSONObject checkIn(String taskId, JSONObject worker) throws JSONException {
        if (worker == null) return message(false, "Worker not found");
        String fmcNo = worker.getString(ConstantsService.RECOFNO);
        if (task(null, fmcNo) != null) return message(false, "Worker already checked in");
        JSONObject task = taskId == null ? null : task(taskId, null);
        if (task == null) return message(false, "Task not found");
        if (task.getJSONArray("workers").length() >= task.getInt("totalWorker")) return message(false, "Task is full");
        task.getJSONArray("workers").put(fmcNo);
        return message(true, "Checked in to " + task.getString("taskName"));
    }

    private JSONObject checkOut(JSONObject worker) throws JSONException {
        if (worker == null) return message(false, "Worker not found");
        String fmcNo = worker.getString(ConstantsService.RECOFNO);
        JSONObject task = task(null, fmcNo);
        if (task == null) return message(false, "Worker is not checked in");
        task.getJSONArray("workers").remove(workerIndex(task, fmcNo));
        return message(true, "Checked out from " + task.getString("taskName"));
    }

    private JSONObject saveFace(String fmcNo, String faceData) throws JSONException {
        faces.put(fmcNo, faceData);
        return message(true, "Face data saved");
    }

    private JSONObject loadFace(String fmcNo) throws JSONException {
        String faceData = faces.get(fmcNo);
        if (faceData == null) return invalid();
        return new JSONObject().put("faceData", faceData).put(ConstantsService.VALID, "true");
    }
}
