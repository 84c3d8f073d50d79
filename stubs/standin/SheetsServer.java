// Stand-in for Google Sheets, which can't be reached here: a small HTTP server on this machine (JDK
// com.sun.net.httpserver) holding spreadsheets in memory, with only what the app calls, in the wire format of
// the Sheets API v4 and of the spreadsheet read URLs the app builds:
//   POST v4/spreadsheets                                  spreadsheets.create
//   GET  v4/spreadsheets/{id}                             spreadsheets.get
//   POST v4/spreadsheets/{id}:batchUpdate                 updateSpreadsheetProperties and repeatCell requests
//   PUT  v4/spreadsheets/{id}/values/{range}              spreadsheets.values.update
//   GET  spreadsheets/d/{id}/gviz/tq?...                  the first sheet as a visualization table
//   GET  tq?tqx=out:JSON&tq=select count(A)&key={id}      the count of filled cells in column A
//   GET  /                                                200 with the number of spreadsheets (the reachability probe)
// Every answer comes from what was written to it; an unknown spreadsheet, sheet or request answers the
// error Google answers. The app reaches it through the system property google.sheets.url (README).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class SheetsServer {
    private static final Pattern CELL = Pattern.compile("([A-Z]*)(\\d*)");

    private final HttpServer http;
    private final Map<String, Book> books = new LinkedHashMap<>();

    /** One spreadsheet: its properties and its sheets. */
    private static final class Book {
        final String id;
        JsonObject properties = new JsonObject();
        final List<Tab> tabs = new ArrayList<>();

        Book(String id) {
            this.id = id;
        }

        Tab tab(String title) {
            for (Tab t : tabs) if (t.title.equals(title)) return t;
            return null;
        }
    }

    /** One sheet: a grid of cell texts, and the number formats set on cells ("row,col" to type). */
    private static final class Tab {
        int sheetId;
        String title;
        int rowCount = 1000;
        int columnCount = 26;
        final List<List<String>> rows = new ArrayList<>();
        final Map<String, String> formats = new HashMap<>();

        void set(int r, int c, String value) {
            while (rows.size() <= r) rows.add(new ArrayList<String>());
            List<String> row = rows.get(r);
            while (row.size() <= c) row.add("");
            row.set(c, value);
        }

        String get(int r, int c) {
            return r < rows.size() && c < rows.get(r).size() ? rows.get(r).get(c) : "";
        }

        int usedRows() {
            int n = 0;
            for (int r = 0; r < rows.size(); r++) for (String v : rows.get(r)) if (!v.isEmpty()) n = r + 1;
            return n;
        }

        int usedColumns() {
            int n = 0;
            for (List<String> row : rows) for (int c = 0; c < row.size(); c++) if (!row.get(c).isEmpty()) n = Math.max(n, c + 1);
            return n;
        }
    }

    /** An answer with an HTTP status. */
    private static final class Answer extends Exception {
        final int status;

        Answer(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Listens on 127.0.0.1 at a free port. */
    public SheetsServer() throws IOException {
        this(0);
    }

    public SheetsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address to set as google.sheets.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the stand-in alone: java -cp target/classes:&lt;gson jar&gt; standin.SheetsServer [port]. */
    public static void main(String[] args) throws IOException {
        SheetsServer server = new SheetsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Sheets stand-in at " + server.url() + " (run the app with -Dgoogle.sheets.url=" + server.url() + ")");
    }

    /** The ids of the spreadsheets held, oldest first. */
    public synchronized List<String> ids() {
        return new ArrayList<>(books.keySet());
    }

    /** The spreadsheet's title, or null when there is no such spreadsheet. */
    public synchronized String title(String id) {
        Book book = books.get(id);
        return book == null || !book.properties.has("title") ? null : book.properties.get("title").getAsString();
    }

    /** The filled rows of the spreadsheet's first sheet, each row's cells joined by "|". */
    public synchronized List<String> rows(String id) {
        Tab tab = books.get(id).tabs.get(0);
        List<String> out = new ArrayList<>();
        int columns = tab.usedColumns();
        for (int r = 0; r < tab.usedRows(); r++) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < columns; c++) line.append(c == 0 ? "" : "|").append(tab.get(r, c));
            out.add(line.toString());
        }
        return out;
    }

    /** Makes a spreadsheet with one sheet holding these rows, as a user does in the browser; returns its id. */
    public synchronized String put(String title, String[]... rows) {
        Book book = newBook(title);
        Tab tab = newTab(book, null);
        for (int r = 0; r < rows.length; r++) for (int c = 0; c < rows[r].length; c++) tab.set(r, c, rows[r][c]);
        return book.id;
    }

    private Book newBook(String title) {
        // Ids here come in order from the count of spreadsheets held, so the first spreadsheet
        // made is numbered 1 and later ones follow it, whereas Google gives each new spreadsheet
        // an unpredictable id.
        Book book = new Book(String.format("1SheetsStandIn%030d", books.size() + 1));
        book.properties.addProperty("title", title);
        books.put(book.id, book);
        return book;
    }

    private Tab newTab(Book book, JsonObject properties) {
        Tab tab = new Tab();
        tab.sheetId = book.tabs.isEmpty() ? 0 : book.tabs.get(book.tabs.size() - 1).sheetId + 1;
        tab.title = "Sheet" + (book.tabs.size() + 1);
        if (properties != null) {
            if (properties.has("sheetId")) tab.sheetId = properties.get("sheetId").getAsInt();
            if (properties.has("title")) tab.title = properties.get("title").getAsString();
            JsonObject grid = properties.getAsJsonObject("gridProperties");
            if (grid != null && grid.has("rowCount")) tab.rowCount = grid.get("rowCount").getAsInt();
            if (grid != null && grid.has("columnCount")) tab.columnCount = grid.get("columnCount").getAsInt();
        }
        book.tabs.add(tab);
        return tab;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        try {
            synchronized (this) {
                if (path.startsWith("/v4/spreadsheets")) {
                    InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                            ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
                    JsonObject body = method.equals("GET") ? null
                            : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    send(exchange, 200, "application/json; charset=UTF-8", api(method, path.substring("/v4/spreadsheets".length()), query, body).toString());
                } else if (path.matches("/spreadsheets/d/[^/]+/gviz/tq")) {
                    // This path ignores its query string and answers the first sheet whole, while
                    // Google's endpoint applies the tq query and can pick a sheet by name or gid.
                    send(exchange, 200, "text/plain; charset=utf-8", gviz(table(book(path.split("/")[3], 404).tabs.get(0))));
                } else if (path.equals("/tq")) {
                    send(exchange, 200, "text/plain; charset=utf-8", gviz(count(book(query.get("key"), 404).tabs.get(0), query.get("tq"))));
                } else if (path.equals("/") && method.equals("GET")) {
                    send(exchange, 200, "text/plain; charset=utf-8", books.size() + " spreadsheets\n");
                } else {
                    throw new Answer(404, "Not Found");
                }
            }
        } catch (Answer a) {
            send(exchange, a.status, "application/json; charset=UTF-8", error(a.status, a.getMessage()));
        } catch (RuntimeException e) {
            // Any runtime failure while handling, whatever its cause, answers this 400 with the
            // invalid-payload message, whereas Google answers its own internal failures with a
            // 500.
            send(exchange, 400, "application/json; charset=UTF-8", error(400, "Invalid JSON payload received. " + e.getMessage()));
        }
    }

    private JsonObject api(String method, String rest, Map<String, String> query, JsonObject body) throws Answer {
        if (rest.isEmpty() && method.equals("POST")) {
            return create(body);
        }
        Matcher m = Pattern.compile("/([^/:]+)(:batchUpdate|/values/(.+))?").matcher(rest);
        if (!m.matches()) throw new Answer(404, "Not Found");
        Book book = book(m.group(1), 404);
        if (m.group(2) == null && method.equals("GET")) {
            return spreadsheet(book);
        } else if (":batchUpdate".equals(m.group(2)) && method.equals("POST")) {
            return batchUpdate(book, body);
        } else if (m.group(3) != null && method.equals("PUT")) {
            // Only the presence of valueInputOption is checked: values are stored as the text
            // sent, whether the option is RAW or USER_ENTERED, whereas Google parses numbers,
            // dates and formulas under USER_ENTERED.
            if (query.get("valueInputOption") == null) throw new Answer(400, "'valueInputOption' is required but not specified");
            return update(book, decode(m.group(3)), body);
        }
        throw new Answer(404, "Not Found");
    }

    private JsonObject create(JsonObject body) {
        JsonObject properties = body.has("properties") ? body.getAsJsonObject("properties") : new JsonObject();
        Book book = newBook(properties.has("title") ? properties.get("title").getAsString() : "Untitled spreadsheet");
        book.properties = properties.deepCopy();
        book.properties.addProperty("title", title(book.id));
        JsonArray sheets = body.has("sheets") ? body.getAsJsonArray("sheets") : new JsonArray();
        for (JsonElement s : sheets) {
            JsonObject sheet = s.getAsJsonObject();
            Tab tab = newTab(book, sheet.getAsJsonObject("properties"));
            for (JsonElement d : sheet.has("data") ? sheet.getAsJsonArray("data") : new JsonArray()) {
                JsonObject grid = d.getAsJsonObject();
                int r0 = grid.has("startRow") ? grid.get("startRow").getAsInt() : 0;
                int c0 = grid.has("startColumn") ? grid.get("startColumn").getAsInt() : 0;
                JsonArray rowData = grid.has("rowData") ? grid.getAsJsonArray("rowData") : new JsonArray();
                for (int r = 0; r < rowData.size(); r++) {
                    JsonArray values = rowData.get(r).getAsJsonObject().getAsJsonArray("values");
                    for (int c = 0; values != null && c < values.size(); c++) {
                        JsonObject cell = values.get(c).getAsJsonObject();
                        // Entered values, formulas included, are kept as their text and never
                        // computed, unlike Sheets, which evaluates a formula and keeps its result.
                        if (cell.has("userEnteredValue")) tab.set(r0 + r, c0 + c, entered(cell.getAsJsonObject("userEnteredValue")));
                        if (cell.has("userEnteredFormat")) format(tab, r0 + r, c0 + c, cell.getAsJsonObject("userEnteredFormat"));
                    }
                }
            }
        }
        if (book.tabs.isEmpty()) newTab(book, null);
        return spreadsheet(book);
    }

    private static String entered(JsonObject value) {
        for (String kind : new String[]{"stringValue", "numberValue", "boolValue", "formulaValue"}) {
            if (value.has(kind)) return value.get(kind).getAsString();
        }
        return "";
    }

    private static void format(Tab tab, int r, int c, JsonObject format) {
        JsonObject number = format.getAsJsonObject("numberFormat");
        // Only the number format's type is kept; its pattern and every other format field are
        // dropped, where Sheets keeps them on the cell.
        if (number != null && number.has("type")) tab.formats.put(r + "," + c, number.get("type").getAsString());
    }

    private JsonObject spreadsheet(Book book) {
        JsonObject out = new JsonObject();
        out.addProperty("spreadsheetId", book.id);
        out.add("properties", book.properties.deepCopy());
        JsonArray sheets = new JsonArray();
        for (int i = 0; i < book.tabs.size(); i++) {
            Tab tab = book.tabs.get(i);
            JsonObject grid = new JsonObject();
            grid.addProperty("rowCount", tab.rowCount);
            grid.addProperty("columnCount", tab.columnCount);
            JsonObject properties = new JsonObject();
            properties.addProperty("sheetId", tab.sheetId);
            properties.addProperty("title", tab.title);
            properties.addProperty("index", i);
            properties.addProperty("sheetType", "GRID");
            properties.add("gridProperties", grid);
            JsonObject sheet = new JsonObject();
            sheet.add("properties", properties);
            sheets.add(sheet);
        }
        out.add("sheets", sheets);
        // The URL is a path on this server, not the full address that Google gives.
        out.addProperty("spreadsheetUrl", "/spreadsheets/d/" + book.id + "/edit");
        return out;
    }

    private JsonObject batchUpdate(Book book, JsonObject body) throws Answer {
        JsonArray replies = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("requests")) {
            JsonObject request = e.getAsJsonObject();
            if (request.has("updateSpreadsheetProperties")) {
                JsonObject update = request.getAsJsonObject("updateSpreadsheetProperties");
                JsonObject properties = update.getAsJsonObject("properties");
                String fields = update.has("fields") ? update.get("fields").getAsString() : "";
                if (fields.isEmpty()) throw new Answer(400, "At least one field must be updated, but none were specified.");
                if (fields.equals("*")) {
                    book.properties = properties.deepCopy();
                } else {
                    for (String field : fields.split(",")) {
                        if (properties.has(field.trim())) book.properties.add(field.trim(), properties.get(field.trim()).deepCopy());
                        else book.properties.remove(field.trim());
                    }
                }
            } else if (request.has("repeatCell")) {
                JsonObject repeat = request.getAsJsonObject("repeatCell");
                JsonObject range = repeat.getAsJsonObject("range");
                int sheetId = range.has("sheetId") ? range.get("sheetId").getAsInt() : 0;
                Tab tab = null;
                for (Tab t : book.tabs) if (t.sheetId == sheetId) tab = t;
                if (tab == null) throw new Answer(400, "Invalid requests[" + replies.size() + "].repeatCell: No grid with id: " + sheetId);
                int r1 = range.has("endRowIndex") ? range.get("endRowIndex").getAsInt() : tab.rowCount;
                int c1 = range.has("endColumnIndex") ? range.get("endColumnIndex").getAsInt() : tab.columnCount;
                JsonObject cell = repeat.getAsJsonObject("cell");
                // Only userEnteredFormat is applied and the request's fields mask is not read, so
                // a userEnteredValue in the cell is ignored; Sheets writes whichever cell fields
                // the mask names, values included.
                for (int r = range.has("startRowIndex") ? range.get("startRowIndex").getAsInt() : 0; r < r1; r++) {
                    for (int c = range.has("startColumnIndex") ? range.get("startColumnIndex").getAsInt() : 0; c < c1; c++) {
                        if (cell.has("userEnteredFormat")) format(tab, r, c, cell.getAsJsonObject("userEnteredFormat"));
                    }
                }
            } else {
                throw new Answer(400, "Invalid requests[" + replies.size() + "]: request kind not supported: " + request.keySet());
            }
            replies.add(new JsonObject());
        }
        JsonObject out = new JsonObject();
        out.addProperty("spreadsheetId", book.id);
        out.add("replies", replies);
        return out;
    }

    private JsonObject update(Book book, String range, JsonObject body) throws Answer {
        String title = range.contains("!") ? range.substring(0, range.lastIndexOf('!')).replaceAll("^'|'$", "") : book.tabs.get(0).title;
        Tab tab = book.tab(title);
        String cells = range.contains("!") ? range.substring(range.lastIndexOf('!') + 1) : range;
        Matcher start = CELL.matcher(cells.split(":")[0]);
        // A range naming only a sheet, such as Sheet1 with no '!', fails the cell pattern and
        // answers 400 here, while Sheets takes it as the whole sheet.
        if (tab == null || !start.matches()) throw new Answer(400, "Unable to parse range: " + range);
        int r0 = start.group(2).isEmpty() ? 0 : Integer.parseInt(start.group(2)) - 1;
        int c0 = column(start.group(1));
        JsonArray values = body.has("values") ? body.getAsJsonArray("values") : new JsonArray();
        boolean columns = body.has("majorDimension") && body.get("majorDimension").getAsString().equals("COLUMNS");
        int rows = 0, cols = 0, count = 0;
        for (int i = 0; i < values.size(); i++) {
            JsonArray line = values.get(i).getAsJsonArray();
            for (int j = 0; j < line.size(); j++) {
                int r = r0 + (columns ? j : i), c = c0 + (columns ? i : j);
                if (r >= tab.rowCount || c >= tab.columnCount) {
                    throw new Answer(400, "Range ('" + tab.title + "'!" + range + ") exceeds grid limits. Max rows: " + tab.rowCount + ", max columns: " + tab.columnCount);
                }
                JsonElement v = line.get(j);
                tab.set(r, c, v instanceof JsonNull ? "" : v.getAsString());
                count++;
            }
            rows = Math.max(rows, columns ? line.size() : i + 1);
            cols = Math.max(cols, columns ? i + 1 : line.size());
        }
        JsonObject out = new JsonObject();
        out.addProperty("spreadsheetId", book.id);
        // updatedRange echoes the requested cells, so writing two rows of three values to A1:Z100
        // reports A1:Z100 here, though Sheets narrows it to the block written, A1:C2.
        out.addProperty("updatedRange", "'" + tab.title + "'!" + cells);
        out.addProperty("updatedRows", rows);
        out.addProperty("updatedColumns", cols);
        out.addProperty("updatedCells", count);
        return out;
    }

    /** The first sheet as a visualization table: every filled row is a data row, every cell its text. */
    private static JsonObject table(Tab tab) {
        JsonArray cols = new JsonArray();
        // Every column is typed string with an empty label and no header row is taken, whereas
        // Google guesses each column's type and may read the first rows as headers.
        for (int c = 0; c < tab.usedColumns(); c++) cols.add(column(letters(c), "", "string"));
        JsonArray rows = new JsonArray();
        for (int r = 0; r < tab.usedRows(); r++) {
            JsonArray cells = new JsonArray();
            for (int c = 0; c < cols.size(); c++) {
                String v = tab.get(r, c);
                if (v.isEmpty()) {
                    cells.add(JsonNull.INSTANCE);
                } else {
                    JsonObject cell = new JsonObject();
                    cell.addProperty("v", v);
                    cells.add(cell);
                }
            }
            JsonObject row = new JsonObject();
            row.add("c", cells);
            rows.add(row);
        }
        JsonObject table = new JsonObject();
        table.add("cols", cols);
        table.add("rows", rows);
        table.addProperty("parsedNumHeaders", 0);
        return table;
    }

    /** The answer to "select count(X)": the number of filled cells in column X. */
    private static JsonObject count(Tab tab, String tq) throws Answer {
        // Only the exact form select count(X) is understood and any other query answers 400 here,
        // though Google's query language accepts many more.
        Matcher m = Pattern.compile("select count\\(([A-Z]+)\\)").matcher(tq == null ? "" : tq);
        if (!m.matches()) throw new Answer(400, "Invalid query: " + tq);
        int c = column(m.group(1)), n = 0;
        for (int r = 0; r < tab.usedRows(); r++) if (!tab.get(r, c).isEmpty()) n++;
        JsonArray cols = new JsonArray();
        cols.add(column("count-" + m.group(1), "count ", "number"));
        JsonObject cell = new JsonObject();
        cell.addProperty("v", (double) n);
        JsonArray cells = new JsonArray();
        cells.add(cell);
        JsonObject row = new JsonObject();
        row.add("c", cells);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject table = new JsonObject();
        table.add("cols", cols);
        table.add("rows", rows);
        return table;
    }

    private static JsonObject column(String id, String label, String type) {
        JsonObject col = new JsonObject();
        col.addProperty("id", id);
        col.addProperty("label", label);
        col.addProperty("type", type);
        return col;
    }

    private static String gviz(JsonObject table) {
        JsonObject response = new JsonObject();
        response.addProperty("version", "0.6");
        response.addProperty("reqId", "0");
        response.addProperty("status", "ok");
        response.addProperty("sig", Integer.toString(table.toString().hashCode() & 0x7fffffff));
        response.add("table", table);
        return "/*O_o*/\ngoogle.visualization.Query.setResponse(" + new Gson().toJson(response) + ");";
    }

    private Book book(String id, int status) throws Answer {
        Book book = id == null ? null : books.get(id);
        if (book == null) throw new Answer(status, "Requested entity was not found.");
        return book;
    }

    private static int column(String letters) {
        int c = 0;
        for (char ch : letters.toCharArray()) c = c * 26 + (ch - 'A' + 1);
        return Math.max(c - 1, 0);
    }

    private static String letters(int c) {
        String s = "";
        for (c++; c > 0; c = (c - 1) / 26) s = (char) ('A' + (c - 1) % 26) + s;
        return s;
    }

    private static String error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        error.addProperty("status", status == 404 ? "NOT_FOUND" : "INVALID_ARGUMENT");
        JsonObject out = new JsonObject();
        out.add("error", error);
        return out.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decodeQuery(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decodeQuery(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        return decodeQuery(s.replace("+", "%2B"));
    }

    private static String decodeQuery(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // One request per connection: the app's clients never meet a connection the server has dropped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
