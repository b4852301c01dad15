// Stands in for the app's web service (ConnectionUtil.getUrl()): a loopback HTTP server that answers
// the app's calls from in-memory data seeded from seed.json beside this file.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velnelia.nyteamappliction.Entities.Activity;
import com.velnelia.nyteamappliction.Entities.Audience;
import com.velnelia.nyteamappliction.Entities.Branch;
import com.velnelia.nyteamappliction.Entities.Chat;
import com.velnelia.nyteamappliction.Entities.ChatSubject;
import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.Entities.Dale;
import com.velnelia.nyteamappliction.Entities.EducationModuleDashboard;
import com.velnelia.nyteamappliction.Entities.ErrorObj;
import com.velnelia.nyteamappliction.Entities.FileObj;
import com.velnelia.nyteamappliction.Entities.GeneralMeasures;
import com.velnelia.nyteamappliction.Entities.Group;
import com.velnelia.nyteamappliction.Entities.HolidayInCalendar;
import com.velnelia.nyteamappliction.Entities.MonthActivity;
import com.velnelia.nyteamappliction.Entities.MonthProgram;
import com.velnelia.nyteamappliction.Entities.MonthSchedule;
import com.velnelia.nyteamappliction.Entities.Program;
import com.velnelia.nyteamappliction.Entities.Registration;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.Entities.Schedule;
import com.velnelia.nyteamappliction.Entities.SystemMessages;
import com.velnelia.nyteamappliction.Entities.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.ToIntFunction;

public class WebService implements HttpHandler {

    static final Gson GSON = new Gson();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String[] DAY_NAMES = {"יום ראשון", "יום שני", "יום שלישי", "יום רביעי", "יום חמישי", "יום שישי", "שבת"};

    // Seeded from seed.json (its keys are these names) and changed by the calls.
    public List<User> users;
    public Map<String, String> passwords;               // user name -> password
    public Map<String, Dale> dales;                     // identity number -> dale
    public Map<String, List<CodeTable>> codeTables;     // table name -> rows
    public Map<Integer, List<Branch>> schoolBranches;   // school id -> its branches
    public List<Program> programs;
    public List<Group> groups;
    public Map<Integer, GeneralMeasures> goals;         // branch id -> students goal
    // program id -> its students; 0 holds the students not yet in a program (new registrations go
    // there), and the dashboard counts only students in a program as having a stipend.
    public Map<Integer, List<Registration>> students;
    public List<HolidayInCalendar> holidays;
    public Map<Integer, List<Activity>> schedule;       // program id -> its activities
    public List<SystemMessages> systemMessages;
    public List<ChatSubject> chatSubjects;              // each Chat list newest first
    // What the app sent.
    public List<JsonObject> shares = new ArrayList<>();            // RegistrationSharing requests
    public List<Integer> notifications = new ArrayList<>();        // ids of SystemMessageSendNotification
    public Map<Integer, String> tokens = new HashMap<>();          // user id -> last nvTokenId
    public Map<String, byte[]> files = new HashMap<>();            // served path -> content

    private transient HttpServer server;
    private transient String url;
    private transient int nextId = 1000;

    private WebService() {
    }

    public static WebService start(int port) throws IOException {
        WebService ws;
        try (Reader r = new InputStreamReader(WebService.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            ws = GSON.fromJson(r, WebService.class);
        }
        ws.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ws.url = "http://127.0.0.1:" + ws.server.getAddress().getPort() + "/";
        ws.seedDates();
        ws.server.createContext("/", ws);
        ws.server.start();
        return ws;
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WebService ws = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(ws.getUrl());
    }

    /** The seed gives calendar dates as day offsets and creation times as minute offsets from now. */
    private void seedDates() {
        LocalDate today = LocalDate.now();
        for (HolidayInCalendar h : holidays)
            h.dDate = today.plusDays(Integer.parseInt(h.dDate)).format(DAY);
        for (List<Activity> l : schedule.values())
            for (Activity a : l) {
                a.dFromTime = today.plusDays(Integer.parseInt(a.dFromTime)).format(DAY);
                a.dToTime = today.plusDays(Integer.parseInt(a.dToTime)).format(DAY);
                if (a.lAudience == null)
                    a.lAudience = new ArrayList<>();
            }
        for (SystemMessages m : systemMessages) {
            m.dtCreateDate = minutesFromNow(m.dtCreateDate);
            saveFiles(m);
        }
        for (ChatSubject s : chatSubjects) {
            s.dtCreateDate = minutesFromNow(s.dtCreateDate);
            for (Chat c : s.Chat)
                c.dtCreateDate = minutesFromNow(c.dtCreateDate);
        }
    }

    private static String minutesFromNow(String offset) {
        return jsonDate(Instant.now().toEpochMilli() + 60000L * Integer.parseInt(offset));
    }

    static String jsonDate(long millis) {
        return "/Date(" + millis + "+0200)/";
    }

    /** The millis of a /Date(millis+zone)/ text. */
    static long millis(String s) {
        return Long.parseLong(s.replaceAll("^\\D*(\\d+).*$", "$1"));
    }

    /** The day of a /Date(millis+zone)/ text, in this machine's zone. */
    static LocalDate jsonDay(String s) {
        return Instant.ofEpochMilli(millis(s)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Keeps each file's Base64 content to be served back, and gives it its nvFileURL. */
    private void saveFiles(SystemMessages m) {
        if (m.LFileObj == null)
            m.LFileObj = new ArrayList<>();
        for (FileObj f : m.LFileObj) {
            if (f.nvFile == null)
                continue;
            String path = "files/" + nextId++ + "/" + URLEncoder.encode(String.valueOf(f.nvFileName), StandardCharsets.UTF_8);
            files.put(path, Base64.getMimeDecoder().decode(f.nvFile));
            f.nvFileURL = url + path;
            f.nvFile = null;
        }
    }

    @Override
    public synchronized void handle(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getRawPath().substring(1);
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (x.getRequestMethod().equals("GET")) {
            out = name.equals("check") ? GSON.toJson(answer(0, "", true)).getBytes(StandardCharsets.UTF_8) : files.get(name);
            if (files.containsKey(name))
                type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name), "application/octet-stream");
        } else {
            ResObject<Object> res;
            try {
                JsonObject q = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                res = call(name, q);
            } catch (Exception e) {
                res = answer(1, e.toString(), null);
            }
            out = res == null ? null : GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            x.sendResponseHeaders(404, -1);
        } else {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, out.length);
            try (OutputStream os = x.getResponseBody()) {
                os.write(out);
            }
        }
        x.close();
    }

    static ResObject<Object> answer(int code, String message, Object result) {
        ResObject<Object> res = new ResObject<>();
        res.Result = result;
        res.Error = new ErrorObj();
        res.Error.iErrorCode = code;
        res.Error.nvErrorMessage = message;
        return res;
    }

    static ResObject<Object> ok(Object result) {
        return answer(0, "", result);
    }

    static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject q, String key) {
        return q.get(key).getAsInt();
    }

    /** Rows of branch b, or all rows for b == 0. */
    static <T> List<T> ofBranch(List<T> rows, ToIntFunction<T> branch, int b) {
        List<T> l = new ArrayList<>();
        for (T t : rows)
            if (b == 0 || branch.applyAsInt(t) == b)
                l.add(t);
        return l;
    }

    private ResObject<Object> call(String name, JsonObject q) {
        switch (name) {
            case "Login": {
                String userName = str(q, "nvUserName");
                for (User u : users)
                    if (u.nvUserName.equals(userName) && Objects.equals(passwords.get(userName), str(q, "nvPassword"))) {
                        if (str(q, "nvTokenId") != null)
                            tokens.put(u.iUserId, str(q, "nvTokenId"));
                        return ok(u);
                    }
                return answer(2, "שם משתמש או סיסמה שגויים", null);
            }
            case "LoginDale": {
                Dale d = dales.get(str(q, "nvIdentityNumber"));
                if (d == null || !d.nvMobileNumber.equals(str(q, "nvMobileNumber")))
                    return answer(2, "תעודת זהות או טלפון שגויים", null);
                return ok(d);
            }
            case "GetUnreadMessages": {
                int n = 0;
                for (ChatSubject s : ofBranch(chatSubjects, s -> s.iBranchId, num(q, "iBranchId")))
                    n += unread(s);
                return ok(n);
            }
            case "ProgramsByBranch":
                return ok(ofBranch(programs, p -> p.iBranchId, num(q, "iBranchId")));
            case "GroupsByBranch":
                return ok(ofBranch(groups, g -> g.iBranchId, num(q, "iBranchId")));
            case "GetDashboardData":
                return ok(dashboard(num(q, "iBranchId"), num(q, "iProgramId")));
            case "GetCodeTable": {
                List<CodeTable> rows = codeTables.get(str(q, "tableName"));
                return rows == null ? answer(2, "אין טבלה בשם זה", null) : ok(rows);
            }
            case "BrunchesBySchoolId": {
                List<Branch> l = schoolBranches.get(num(q, "iSchoolId"));
                return l == null || l.isEmpty() ? answer(2, "אין סניפים למוסד זה", null) : ok(l);
            }
            case "RegistrationInsert": {
                Registration r = GSON.fromJson(q.get("reg"), Registration.class);
                if (registered(r.nvMobileNumber))
                    return answer(3, "מספר הנייד " + r.nvMobileNumber + " כבר רשום בתכנית", null);
                students.computeIfAbsent(0, k -> new ArrayList<>()).add(r);
                return ok(nextId++);
            }
            case "RegistrationSharing": {
                String mobile = str(q, "nvMobileNumber");
                if (registered(mobile))
                    return answer(3, "מספר הנייד " + mobile + " כבר רשום בתכנית", false);
                for (JsonObject s : shares)
                    if (mobile.equals(str(s, "nvMobileNumber")))
                        return answer(3, "התכנית כבר שותפה עם המספר " + mobile, false);
                shares.add(q);
                return ok(true);
            }
            case "GetSystemMessageList": {
                int b = num(q, "iBranchId");
                List<SystemMessages> l = new ArrayList<>();
                for (SystemMessages m : systemMessages)
                    if (b == 0 || m.iBranchId == b || m.iBranchId == 0)
                        l.add(m);
                l.sort(Comparator.comparingLong((SystemMessages m) -> millis(m.dtCreateDate)).reversed());
                return ok(l);
            }
            case "GetSystemMessage": {
                SystemMessages m = message(num(q, "iSystemMessagesId"));
                return m == null ? answer(2, "ההודעה לא נמצאה", null) : ok(m);
            }
            case "SaveNewSystemMessage": {
                SystemMessages m = GSON.fromJson(q.get("SystemMessage"), SystemMessages.class);
                m.iSystemMessagesId = nextId++;
                m.dtCreateDate = jsonDate(Instant.now().toEpochMilli());
                saveFiles(m);
                systemMessages.add(m);
                return ok(m.iSystemMessagesId);
            }
            case "SystemMessageSendNotification": {
                int id = num(q, "iSystemMessagesId");
                if (message(id) == null)
                    return answer(2, "ההודעה לא נמצאה", false);
                notifications.add(id);
                return ok(true);
            }
            case "GetChatsSubject": {
                List<ChatSubject> l = ofBranch(chatSubjects, s -> s.iBranchId, num(q, "iBranchId"));
                for (ChatSubject s : l)
                    s.CountNews = unread(s);
                return ok(l);
            }
            case "GetChats": {
                ChatSubject s = subject(num(q, "iChatSubjectId"));
                if (s == null)
                    return answer(2, "השיחה לא נמצאה", null);
                if (num(q, "ipersonid") != 0)
                    for (Chat c : s.Chat)
                        if (c.iCreatedByUserTypeId == 1)
                            c.bRead = true;
                List<Chat> l = new ArrayList<>(s.Chat);
                Collections.reverse(l);
                return ok(l);
            }
            case "SaveNewChatMessage": {
                Chat c = GSON.fromJson(q.get("oChat"), Chat.class);
                ChatSubject s = subject(c.iChatSubjectId);
                if (s == null || s.iIsDelete == 1)
                    return answer(2, "השיחה סגורה", false);
                c.iChatId = nextId++;
                c.dtCreateDate = jsonDate(Instant.now().toEpochMilli());
                for (User u : users)
                    if (u.iUserId == c.iCreatedByUserId)
                        c.nvUserName = u.nvUserName;
                s.Chat.add(0, c);
                return ok(true);
            }
            case "GetHoliday": {
                LocalDate month = jsonDay(str(q, "currentDate"));
                List<HolidayInCalendar> l = new ArrayList<>();
                for (HolidayInCalendar h : holidays)
                    if (sameMonth(LocalDate.parse(h.dDate, DAY), month))
                        l.add(h);
                return ok(l);
            }
            case "GetMonthSchedule":
                return ok(month(num(q, "iBranchId"), num(q, "iProgramId"), num(q, "iGenderId"), jsonDay(str(q, "dtMonthDate"))));
            case "GetDayOrWeekActivities": {
                int n = num(q, "iNext");
                LocalDate today = LocalDate.now();
                boolean day = q.get("bIsToday").getAsBoolean();
                LocalDate from = day ? today.plusDays(n) : today.plusWeeks(n).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
                List<Activity> acts = activities(num(q, "iBranchId"), num(q, "iProgramId"), num(q, "iGenderId"));
                List<Schedule> l = new ArrayList<>();
                for (LocalDate d = from; !d.isAfter(day ? from : from.plusDays(6)); d = d.plusDays(1)) {
                    Schedule s = new Schedule();
                    s.lActivity = new ArrayList<>();
                    for (Activity a : acts)
                        if (!d.isBefore(LocalDate.parse(a.dFromTime, DAY)) && !d.isAfter(LocalDate.parse(a.dToTime, DAY)))
                            s.lActivity.add(a);
                    if (!s.lActivity.isEmpty()) {
                        s.dtActivityDate = d.format(DAY);
                        s.dtHebrewDate = DAY_NAMES[d.getDayOfWeek().getValue() % 7];
                        l.add(s);
                    }
                }
                return ok(l);
            }
            default:
                return null;
        }
    }

    static boolean sameMonth(LocalDate a, LocalDate b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth();
    }

    private int unread(ChatSubject s) {
        int n = 0;
        for (Chat c : s.Chat)
            if (c.iCreatedByUserTypeId == 1 && !c.bRead)
                n++;
        return n;
    }

    private ChatSubject subject(int id) {
        for (ChatSubject s : chatSubjects)
            if (s.iChatSubjectId == id)
                return s;
        return null;
    }

    private SystemMessages message(int id) {
        for (SystemMessages m : systemMessages)
            if (m.iSystemMessagesId == id)
                return m;
        return null;
    }

    private boolean registered(String mobile) {
        for (List<Registration> l : students.values())
            for (Registration r : l)
                if (r.nvMobileNumber.equals(mobile))
                    return true;
        return false;
    }

    private EducationModuleDashboard dashboard(int b, int p) {
        EducationModuleDashboard d = new EducationModuleDashboard();
        for (Map.Entry<Integer, List<Registration>> e : students.entrySet()) {
            if (p != 0 && e.getKey() != p)
                continue;
            for (Registration r : ofBranch(e.getValue(), r -> r.iBranchId, b)) {
                d.iActiveCount++;
                d.iActiveMaleCount += r.iGenderId == 1 ? 1 : 0;
                d.iActiveFemaleCount += r.iGenderId == 2 ? 1 : 0;
                if (e.getKey() == 0) {
                    d.iNotStipendActiveCount++;
                } else {
                    d.iStipendAllCount++;
                    d.iStipendMaleCount += r.iGenderId == 1 ? 1 : 0;
                    d.iStipendFemaleCount += r.iGenderId == 2 ? 1 : 0;
                }
            }
        }
        d.studentsGoal = new GeneralMeasures();
        for (Map.Entry<Integer, GeneralMeasures> g : goals.entrySet())
            if (b == 0 || g.getKey() == b) {
                d.studentsGoal.name = g.getValue().name;
                d.studentsGoal.value += g.getValue().value;
            }
        d.iDifference = d.studentsGoal.value - d.iActiveCount;
        return d;
    }

    /** The activities of the matching programs that have an audience of gender g (0 = all). */
    private List<Activity> activities(int b, int p, int g) {
        List<Activity> l = new ArrayList<>();
        for (Program pr : ofBranch(programs, x -> x.iBranchId, b))
            if (p == 0 || pr.iProgramId == p)
                for (Activity a : schedule.getOrDefault(pr.iProgramId, List.of()))
                    if (g == 0 || a.lAudience.stream().anyMatch(au -> au.iGenderId == g))
                        l.add(a);
        return l;
    }

    /** Classes (types 1-3) give a marker per audience; types 4-6 give their span. */
    private MonthSchedule month(int b, int p, int g, LocalDate month) {
        MonthSchedule ms = new MonthSchedule();
        ms.monthProgram = new ArrayList<>();
        ms.monthActivity = new ArrayList<>();
        for (Activity a : activities(b, p, g)) {
            LocalDate from = LocalDate.parse(a.dFromTime, DAY), to = LocalDate.parse(a.dToTime, DAY);
            if (to.isBefore(month.withDayOfMonth(1)) || from.isAfter(month.with(TemporalAdjusters.lastDayOfMonth())))
                continue;
            if (a.iActivityTypeId >= 4) {
                MonthActivity ma = new MonthActivity();
                ma.iActivityTypeId = a.iActivityTypeId;
                ma.dtFromTime = a.dFromTime;
                ma.dtToTime = a.dToTime;
                ms.monthActivity.add(ma);
            } else {
                for (Audience au : a.lAudience)
                    if (g == 0 || au.iGenderId == g) {
                        MonthProgram mp = new MonthProgram();
                        mp.iSeniorityId = au.iSeniorityId;
                        mp.iGenderId = au.iGenderId;
                        mp.dtActivityDate = a.dFromTime;
                        ms.monthProgram.add(mp);
                    }
            }
        }
        return ms;
    }
}
