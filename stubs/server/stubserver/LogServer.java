/*
 * Stand-in for the game's error-log server: path /log takes the form POST of
 * MainActivityBase.sendDataToHttp/sendErrorLogToHttp. A form that does not parse or lacks ver,
 * dev or log is refused with 400; an accepted one is kept (in arrival order) and answered 200 OK.
 */
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogServer {

    private static final List<Map<String, String>> sLogs = new ArrayList<>();
    private static StubServer sServer;

    /** Starts the stand-in server with /log registered; returns the address of /log. */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            sServer = StubServer.start();
            sServer.handle("/log", ex -> {
                Map<String, String> form = new HashMap<>();
                try {
                    for (String pair : new String(StubServer.body(ex), "UTF-8").split("&")) {
                        int eq = pair.indexOf('=');
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                } catch (RuntimeException e) {
                    form = null;
                }
                if (!"POST".equals(ex.getRequestMethod()) || form == null
                        || !form.containsKey("ver") || !form.containsKey("dev") || !form.containsKey("log")) {
                    StubServer.reply(ex, 400, "bad form".getBytes("UTF-8"));
                    return;
                }
                synchronized (sLogs) {
                    sLogs.add(form);
                    sLogs.notifyAll();
                }
                StubServer.reply(ex, 200, "OK".getBytes("UTF-8"));
            });
        }
        return sServer.url("/log");
    }

    /** Waits up to 10 s for a kept log whose "log" field contains the text; null if none came. */
    public static Map<String, String> await(String text) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        synchronized (sLogs) {
            while (true) {
                for (Map<String, String> form : sLogs) {
                    if (form.get("log").contains(text)) {
                        return form;
                    }
                }
                long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
                if (left <= 0) {
                    return null;
                }
                sLogs.wait(left);
            }
        }
    }
}
