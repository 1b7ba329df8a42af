package run;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start (not a test): `mvn -q test -Dtest=AppRun -Dmessages=example-messages.jsonl` runs the app in
 * an AppHost, hands it each line of the messages file as a Unity message, and prints every message Unity receives,
 * one a line.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("messages");
        if (file == null) {
            return;
        }
        AppHost host = new AppHost();
        try {
            host.launch();
            int printed = print(host, 0);
            for (String line : Files.readAllLines(Paths.get(file))) {
                if (!line.trim().isEmpty()) {
                    try {
                        host.send(line);
                    } catch (JSONException malformed) { // the app has it: it logs the line and answers nothing
                    }
                    long settle = System.currentTimeMillis() + 300; // follow-up answers of the same call
                    host.pump(() -> System.currentTimeMillis() > settle);
                    printed = print(host, printed);
                }
            }
        } finally {
            host.server.stop();
        }
    }

    private static int print(AppHost host, int from) {
        for (; from < host.unity.size(); from++) {
            System.out.println(host.unity.get(from));
        }
        return from;
    }
}
