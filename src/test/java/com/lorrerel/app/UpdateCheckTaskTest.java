/*
 * Runs UpdateChecker against PAD files on disk and against a port with nothing listening. It
 * collects the notification each check posts on the default NotificationCenter and reads nextCheck
 * to see when the following check is due. check sets the lorrerel.pad.url property, reads the URL
 * back through Platform, and removes the dialog-showing observers while the check runs; its
 * finally block puts the running program's observer back. hoursToNextCheck turns nextCheck into
 * whole hours from now.
 */
package com.lorrerel.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.Platform;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.Program;

/**
 * The update check against a PAD file named by lorrerel.pad.url, as the program sets it up for
 * version 1.0: each check posts one result and sets the next check.
 */
class UpdateCheckTaskTest {
    /**
     * JUnit creates a fresh temporary directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Kept in a field so hoursToNextCheck can read nextCheck from the checker built most recently.
     */
    private UpdateChecker checker;

    private Notification check(String padUrl) throws Exception {
        // The property must be set before getPadUrl is called, which is expected to return it as a
        // URL.
        System.setProperty("lorrerel.pad.url", padUrl);
        URL url = ((Platform) AppContext.getInstance()).getPadUrl();
        checker = new UpdateChecker(url, new URL("http://vendor.example/download/"), "1.0", false, null);
        NotificationCenter center = NotificationCenter.getDefault();
        // The checker's own answer to a newer version is a dialog, and so is the running program's.
        center.removeObserver(checker, "Update Available", null);
        // The running program's checker also observes Update Available. It is removed here and
        // added back in the finally block.
        UpdateChecker running = Program.start().getUpdateChecker();
        center.removeObserver(running, "Update Available", null);
        BlockingQueue<Notification> results = new LinkedBlockingQueue<>();
        // The running program posts its own notifications meanwhile; only the check's results count.
        List<String> names = List.of("Update Available", "No Update Needed", "Error Connecting to Update Server", "Unknown Error");
        // Filters on the four result names, so unrelated notifications from the running program
        // are not taken as the answer.
        Observer observer = n -> {
            if (names.contains(n.getName()))
                results.add(n);
        };
        center.addObserver(observer, null, null, true);
        try {
            new UpdateCheckTask(checker).run();
            // Waits up to ten seconds. On timeout poll returns null, and the caller's getName then
            // fails with a NullPointerException.
            return results.poll(10, TimeUnit.SECONDS);
        } finally {
            center.removeObserver(observer, null, null);
            center.addObserver(running, "Update Available", null, true);
        }
    }

    private long hoursToNextCheck() {
        // Adding one minute before dividing by an hour in milliseconds absorbs the time since
        // nextCheck was set. Example: a check set 168 hours ahead and read 2 seconds later gives
        // (604,800,000 − 2,000 + 60,000) / 3,600,000 = 168 by integer division, not 167.
        return (checker.nextCheck.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() + 60000) / 3600000;
    }

    @Test
    void newerVersionIsReported() throws Exception {
        Path pad = dir.resolve("pad.xml");
        // A PAD document holding only the version element, naming 1.2.1, which is newer than the
        // checker's 1.0.
        Files.write(pad, "<XML_DIZ_INFO><Program_Info><Program_Version>1.2.1</Program_Version></Program_Info></XML_DIZ_INFO>".getBytes("UTF-8"));
        Notification result = check(pad.toUri().toString());
        assertEquals("Update Available", result.getName());
        // The notification's value is a Map whose Program_Version entry is the parsed IntRect.
        assertEquals(0, IntRect.parse("1.2.1").compareTo((IntRect) ((Map) result.getValue()).get("Program_Version")));
        // After a successful check, the next one is scheduled a week ahead.
        assertEquals(7 * 24, hoursToNextCheck());
    }

    @Test
    void sameVersionIsNoUpdate() throws Exception {
        // The path is resolved against the working directory. The expected answer means this file
        // names a version no newer than 1.0.
        Notification result = check(Paths.get("stubs/pad/pad.xml").toUri().toString());
        assertEquals("No Update Needed", result.getName());
    }

    @Test
    void dueCheckRunsOnItsOwnAndSetsTheNext() throws Exception {
        URL url = Paths.get("stubs/pad/pad.xml").toUri().toURL();
        Calendar due = Calendar.getInstance();
        // One minute in the past, so the check is already due when the checker is constructed.
        due.add(Calendar.MINUTE, -1);
        BlockingQueue<Notification> results = new LinkedBlockingQueue<>();
        Observer observer = results::add;
        // The observer is registered before the checker exists, so the check the checker starts on
        // its own cannot post before anyone is listening.
        NotificationCenter.getDefault().addObserver(observer, "No Update Needed", null, true);
        try {
            checker = new UpdateChecker(url, url, "1.0", true, due);
            assertEquals("No Update Needed", results.poll(10, TimeUnit.SECONDS).getName());
            // Disabled once the first result arrives. nextCheck is then polled for up to five
            // seconds (100 × 50 ms), because it may be set only after the notification is posted.
            checker.setEnabled(false);
            for (int i = 0; i < 100 && hoursToNextCheck() != 7 * 24; i++) {
                Thread.sleep(50);
            }
            assertEquals(7 * 24, hoursToNextCheck());
        } finally {
            NotificationCenter.getDefault().removeObserver(observer, "No Update Needed", null);
        }
    }

    @Test
    void unreachableServerIsReportedAndRetriedInAnHour() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        long start = System.currentTimeMillis();
        Notification result = check("http://127.0.0.1:" + port + "/pad.xml");
        assertEquals("Error Connecting to Update Server", result.getName());
        // The failure must come back within ten seconds instead of waiting out a long timeout.
        assertTrue(System.currentTimeMillis() - start < 10000);
        // A connection failure schedules the retry one hour ahead instead of a week.
        assertEquals(1, hoursToNextCheck());
    }
}
