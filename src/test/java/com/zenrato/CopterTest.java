/*
 * Robolectric tests that drive the app's screens against a connected copter link and a local HTTP
 * lookup backend. They then check the communicator's state, dialogs, toasts and the shared
 * waypoint list. Each test starts from a reset plan and the application's single communicator.
 * Teardown stops any backend and closes the link so the next test begins disconnected. Background
 * work is awaited with waitFor, which pumps the main looper while polling a condition. Helpers
 * build waypoints, read visible text and open the settings dialog to change the Bluetooth ID.
 */
package com.zenrato;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ligi.ufo.MKCommunicator;
import org.ligi.ufo.VesselData;
import org.ligi.ufo.WayPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that run over the copter link and the MAC lookup backend. */
@RunWith(RobolectricTestRunner.class)
public class CopterTest {

    /**
     * A well-formed address, passed to connect or stored as the copter's MAC.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private ApplicationController ac;
    private HttpServer server;

    @Before
    public void start() {
        // Runs before every test; WayPoints is a process-wide object whose list would otherwise
        // carry points from one test to the next.
        PlanTest.reset();
        ac = (ApplicationController) RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // Runs after every test, failed or not, so a backend port and an open link do not carry
        // over.
        if (server != null) server.stop(0);
        ac.getMK().close_connections(true);
    }

    /**
     * Polls for up to 20 s. Each round runs main-looper tasks due within 20 ms, then sleeps 20 ms
     * so background threads can post results. On timeout the assertion fails and names what was
     * awaited.
     */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Joins the text of every visible TextView, each followed by '|', so "|9" matches a view whose
     * text starts with 9 after another view.
     */
    private String shown(Activity a) {
        StringBuilder b = new StringBuilder();
        for (TextView t : PlanTest.views(a.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (t.isShown()) b.append(t.getText()).append('|');
        }
        return b.toString();
    }

    private WayPoint add(int i) {
        // Latitude steps by 1000 per index at a fixed longitude; add(2) gives 481002000, which is
        // checked after the fetch.
        WayPoint wp = new WayPoint(481000000 + i * 1000, 115000000);
        WayPoints.INSTANCE.getAll().add(wp);
        return wp;
    }

    private void backend(int code, String body) throws Exception {
        // Port 0 lets the system pick a free port. Every path answers with the given status and
        // UTF-8 body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        useBackend();
    }

    private void useBackend() {
        // commit writes synchronously, so the next lookup sees the new URL.
        ac.getSharedPreferences("defaults", 0).edit()
                .putString("backend_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    private Dialog changeMac(String id) {
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        // Opens settings through the drawer, types the ID and presses change. The latest dialog
        // afterwards is the one shown while checking.
        PlanTest.drawer(activity).getMenu().performIdentifierAction(R.string.menu_settings, 0);
        ShadowLooper.idleMainLooper();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.bt_id_et)).setText(id);
        settings.findViewById(R.id.bluetooth_change_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void macLookupDecodesAddressAndConnects() throws Exception {
        server = BackendStandIn.start(0);
        useBackend();
        Dialog checking = changeMac("RE42");
        // A stored MAC has 17 characters, six hex pairs and five colons, once the lookup has
        // finished.
        waitFor("the copter to answer", () -> !checking.isShowing() && ac.getDefaultsStore().getBTMAC().length() == 17);
        assertEquals("52:45:34:32:00:00", ac.getDefaultsStore().getBTMAC());
        assertEquals("RE42", ac.getDefaultsStore().getBTMACID());
        assertTrue(ac.getMK().isConnected());
        assertTrue(DialogsTest.texts(ShadowDialog.getLatestDialog()).contains(ac.getString(R.string.device_found_have_safe_flights_)));
        assertFalse("restrictions without their keys unlock nothing", ac.getRestrictionsHandler().doSaveWPL());
    }

    @Test
    public void macLookupReportsUnknownIdAndRefusedResponses() throws Exception {
        server = BackendStandIn.start(0);
        useBackend();
        // An ID with a dash is not found. The second backend answers with a response the app
        // refuses, which it reports as a server problem and leaves the link closed.
        Dialog checking = changeMac("RE-43");
        waitFor("the answer", () -> !checking.isShowing());
        assertTrue(DialogsTest.texts(ShadowDialog.getLatestDialog()).contains(ac.getString(R.string.bluetooth_id_not_found)));
        // Stops the first backend before a second one binds to a new port and the URL is updated.
        server.stop(0);
        backend(200, "{\"response_version\":\"4\",\"secret1\":\"0a1b2c3d4e5f\",\"secret2\":\"00ff00ff0000\"}");
        Dialog again = changeMac("RE43");
        waitFor("the answer", () -> !again.isShowing());
        assertTrue(DialogsTest.texts(ShadowDialog.getLatestDialog()).contains(ac.getString(R.string.server_problem_check_internet)));
        assertFalse(ac.getMK().isConnected());
    }

    @Test
    public void sendToCopterVerifiesAndFetchCopiesBack() {
        ac.connect(MAC);
        add(0); add(1); add(2);
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.send_wp);
        Dialog pre = ShadowDialog.getLatestDialog();
        ((EditText) pre.findViewById(R.id.send_from_et)).setText("3");
        ((EditText) pre.findViewById(R.id.send_to_et)).setText("2");
        // From 3 to 2 is an empty range, so send stays disabled.
        assertFalse(pre.findViewById(R.id.send_btn).isEnabled());
        ((EditText) pre.findViewById(R.id.send_from_et)).setText("1");
        ((EditText) pre.findViewById(R.id.send_to_et)).setText("3");
        ((android.widget.CheckBox) pre.findViewById(R.id.switch_to_monitor_cb)).setChecked(true);
        pre.findViewById(R.id.send_btn).performClick();
        // Done when the pool holds point 3 and the latest progress or verify dialog has closed.
        waitFor("the upload to be verified", () -> ac.getMK().wayPointPool.getWayPoint(3) != null
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, ac.getMK().gps_position.WayPointNumber);
        // The monitor view appears because the switch-to-monitor box was ticked.
        waitFor("the monitor after sending", () -> activity.findViewById(R.id.map_info_container).findViewById(R.id.osd_val_tv) != null);

        // Cleared first, so the fetch alone has to restore the three points.
        WayPoints.INSTANCE.getAll().clear();
        shadowOf(activity).clickMenuItem(R.id.request_wp);
        waitFor("the fetch", () -> WayPoints.INSTANCE.getAll().size() == 3);
        // The third point comes back with its latitude intact.
        assertEquals(481002000, WayPoints.INSTANCE.getAll().get(2).getLat());

        // After a bare WayPoint(0, 0) is sent, verifying the three local points is expected to
        // fail. A null callback is passed because only the dialog text is checked.
        ac.getMK().sendWayPoint(new WayPoint(0, 0));
        new FetchWayPointsDialogNewMap(activity, FetchWayPointsDialogNewMap.ActionAfterFetch.VERIFY, null).show();
        waitFor("a copter without the points to fail the check",
                () -> DialogsTest.texts(ShadowDialog.getLatestDialog()).contains(ac.getString(R.string.failedVerify)));
    }

    @Test
    public void uploadQuotaIsKept() {
        ac.connect(MAC);
        for (int i = 0; i < 5; i++) add(i);
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.send_wp);
        // Five points exceed the allowed three, so the send is refused with a toast. The copter's
        // waypoint number stays at its initial -1.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("max 3 allowed"));
        assertEquals(-1, ac.getMK().gps_position.WayPointNumber);
    }

    @Test
    public void wplFilesOpenFromOutsideAndFromTheLoadDialog() throws Exception {
        File dir = new File(ac.getFlightPlanPath());
        dir.mkdirs();
        File wpl = new File(dir, "route.wpl");
        try (FileWriter w = new FileWriter(wpl)) {
            // Point2 leaves out DelayTime and sets Heading -1, which covers absent keys and
            // negative values; Point1 has DelayTime 4.
            w.write("[General]\nFileVersion=3\nNumberOfWaypoints=2\n"
                    + "[Point1]\nLatitude=48.1000000\nLongitude=11.5000000\nType=1\nAltitude=20\nDelayTime=4\n"
                    + "[Point2]\nLatitude=48.2000000\nLongitude=11.6000000\nType=0\nAltitude=30\nSpeed=50\nHeading=-1\n");
        }
        // OpenWPLActivity reads the file from an ACTION_VIEW file URI, then hands over to the map
        // and finishes.
        Activity open = Robolectric.buildActivity(OpenWPLActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(wpl))).setup().get();
        assertTrue(open.isFinishing());
        assertEquals(NewMapActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, WayPoints.INSTANCE.getAll().size());
        WayPoint second = WayPoints.INSTANCE.getAll().get(1);
        // 48.2 degrees in 1e7 units.
        assertEquals(482000000, second.getLat());
        assertEquals(30, second.getAltitude());
        assertEquals(50, second.getSpeed());
        assertEquals(-1, second.getHeading());
        assertEquals(4, WayPoints.INSTANCE.getAll().get(0).getHoldTime());

        File bad = new File(dir, "bad.txt");
        try (FileWriter w = new FileWriter(bad)) { w.write("Latitude=48.1\n"); }
        // A file without the expected sections must fail with the read-error toast and leave the
        // two loaded points untouched.
        Activity failed = Robolectric.buildActivity(OpenWPLActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(bad))).setup().get();
        assertTrue(failed.isFinishing());
        assertEquals(ac.getString(R.string.wpl_read_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, WayPoints.INSTANCE.getAll().size());

        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.open_wp);
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Only route.wpl is listed, by name without extension; bad.txt is filtered out.
        assertEquals("route", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals("loading replaces the list", 2, WayPoints.INSTANCE.getAll().size());
    }

    private static boolean running(Class<?> c) {
        // True while any thread's stack has a frame of the class, or of a class nested in it,
        // whose names share the prefix.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) if (e.getClassName().startsWith(c.getName())) return true;
        }
        return false;
    }

    @Test
    public void lcdPagesThroughTheCopterDisplay() {
        ac.connect(MAC);
        Activity lcd = Robolectric.buildActivity(LCDActivity.class).setup().get();
        // Waits for the first page's controls to appear before paging.
        waitFor("the labels", () -> lcd.findViewById(R.id.lcd_next).getVisibility() == View.VISIBLE);
        assertEquals("Status", ((TextView) lcd.findViewById(R.id.lcd_title)).getText().toString());
        // Status is the first page and Battery the last. Prev is disabled at the start and next at
        // the end, with Position between them.
        assertFalse(lcd.findViewById(R.id.lcd_prev).isEnabled());
        lcd.findViewById(R.id.lcd_next).performClick();
        lcd.findViewById(R.id.lcd_next).performClick();
        assertEquals("Battery", ((TextView) lcd.findViewById(R.id.lcd_title)).getText().toString());
        assertFalse(lcd.findViewById(R.id.lcd_next).isEnabled());
        // The title changes at once, but the display text has to be awaited.
        waitFor("the battery page", () -> ((TextView) lcd.findViewById(R.id.lcd)).getText().toString().startsWith("Battery"));
        lcd.findViewById(R.id.lcd_prev).performClick();
        assertEquals("Position", ((TextView) lcd.findViewById(R.id.lcd_title)).getText().toString());
        waitFor("the position page", () -> ((TextView) lcd.findViewById(R.id.lcd)).getText().toString().startsWith("Position"));
    }

    @Test
    public void startScreenSendsChosenCommandAndShowsConfirmedFrames() {
        ac.connect(MAC);
        org.robolectric.android.controller.ActivityController<MKStartActivity> screen = Robolectric.buildActivity(MKStartActivity.class).setup();
        Activity start = screen.get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ac.getMK().stats.external_control_confirm_frame_count);
        start.findViewById(R.id.calibrate_button).performClick();
        // Pressing calibrate starts repeated commands; more than two confirmations show that they
        // repeat.
        waitFor("frames", () -> ac.getMK().stats.external_control_confirm_frame_count > 2);
        waitFor("the count on screen", () -> !((TextView) start.findViewById(R.id.status_text)).getText().toString().trim().equals("0"));
        // Tearing the screen down must also end its sending, which shows when no stack holds its
        // frames.
        screen.pause().stop().destroy();
        waitFor("sending to stop with the screen", () -> !running(MKStartActivity.class));
    }

    @Test
    public void simpleLiftingChecksLinkSatellitesAndQuota() {
        Activity lift = Robolectric.buildActivity(ZenraToSimpleLifitingActivity.class).setup().get();
        ((EditText) lift.findViewById(R.id.altitude_et)).setText("30");
        lift.findViewById(R.id.start_auto_pano).performClick();
        assertTrue(DialogsTest.texts(ShadowDialog.getLatestDialog()).contains("not connected"));
        ac.connect(MAC);
        lift.findViewById(R.id.start_auto_pano).performClick();
        assertTrue("the copter's fix on connecting is enough", DialogsTest.texts(ShadowDialog.getLatestDialog()).contains("max 3 allowed"));
        // Refused on the quota, so nothing reached the copter.
        assertEquals(-1, ac.getMK().gps_position.WayPointNumber);
        // Three satellites are below what the check requires.
        ac.getMK().gps_position.SatsInUse = 3;
        lift.findViewById(R.id.start_auto_pano).performClick();
        assertTrue(DialogsTest.texts(ShadowDialog.getLatestDialog()).contains("not enough Satelites 3"));
    }

    @Test
    public void monitorShowsCopterTelemetry() {
        ac.connect(MAC);
        MKCommunicator mk = ac.getMK();
        // Raw tenths: 253 shows as 25.3m and voltage 162 as 16.2V.
        mk.alt = 253;
        mk.gps_position.SatsInUse = 9;
        VesselData.battery.voltage = 162;
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        PlanTest.drawer(activity).getMenu().performIdentifierAction(R.string.mode_monitor, 0);
        waitFor("telemetry", () -> shown(activity).contains("25.3m"));
        assertTrue(shown(activity).contains("16.2V"));
        assertTrue(shown(activity).contains("|9"));
        // VesselData is static, so the voltage goes back to -1, the not-received value, for later
        // tests.
        VesselData.battery.voltage = -1;
    }

    @Test
    public void storedCopterConnectsByButton() {
        ac.getDefaultsStore().setBTMAC(MAC);
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        assertFalse("connect on start is off", ac.getMK().isConnected());
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(ac.getMK().isConnected());
    }

    @Test
    public void storedCopterConnectsOnStartWhenAsked() {
        ac.getDefaultsStore().setBTMAC(MAC);
        ac.getDefaultsStore().setAutoConnectEnabled(true);
        // setup runs the start-up path, which connects because auto connect is on.
        Robolectric.buildActivity(NewMapActivity.class).setup();
        assertTrue(ac.getMK().isConnected());
    }

    @Test
    public void simulationStartsAndStopsEnginesAtMapCentre() {
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        PlanTest.drawer(activity).getMenu().performIdentifierAction(R.string.mode_simulation, 0);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.enginesOn).performClick();
        // Engines on without a link only shows the need-connection dialog.
        assertTrue(DialogsTest.texts(ShadowDialog.getLatestDialog()).contains(ac.getString(R.string.you_need_connection_for_sim)));
        ac.connect(MAC);
        activity.findViewById(R.id.enginesOn).performClick();
        // The simulated position starts at the map camera's centre latitude in 1e7 units,
        // truncated.
        assertEquals((int) (PlanTest.map(activity).getCameraPosition().target.getLatitude() * 1e7), ac.getMK().gps_position.Latitude);
        // Five seconds of looper time count as five seconds of flight.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(5, ac.getMK().getFlyingTime());
        activity.findViewById(R.id.enginesOff).performClick();
        assertEquals(0, ac.getMK().getFlyingTime());
    }

    @Test
    public void tooOldCopterClosesTheMap() {
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        MKCommunicator.Version v = ac.getMK().version;
        // Firmware 2.19.5, marked known, is below what the map accepts.
        v.major = 2; v.minor = 19; v.patch = 5;
        v.known = true;
        // Advances the main looper 1.1 s so that delayed tasks on it, such as the version warning,
        // can run.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(DialogsTest.texts(d).contains("too old"));
        // button1 is the dialog's positive button, and pressing it closes the map.
        d.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusVoiceSpeaksEnabledItems() {
        ac.connect(MAC);
        ac.getMK().alt = 120;
        ac.getMK().gps_position.SatsInUse = 8;
        // Voltage is off, so only altitude and satellites are spoken.
        ac.getDefaultsStore().setVoiceItemEnabled("voltage", false);
        // A zero pause lets the first check speak.
        ac.getStatusVoice().setPauseTimeout(0);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit is called directly here to start the status loop.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor("speech", () -> shadowOf(tts).getLastSpokenText() != null);
        // 120 tenths read as 12.0, and the items are joined with a comma and a space.
        assertEquals(ac.getString(R.string.altitude) + " 12.0, " + ac.getString(R.string.satelites) + " 8",
                shadowOf(tts).getLastSpokenText());
    }
}
