/*
 * Robolectric tests that drive the map screen's option menu, navigation drawer and back key, then
 * check both the dialogs that open and the shared singletons those dialogs write to (WayPoints,
 * State, MissionParams and the defaults store). Each test starts from a new activity built after
 * PlanTest.reset has cleared the shared state. The helpers click a menu item or drawer entry and
 * then idle the main looper, so posted work runs before the latest dialog is read. Dialog content
 * is mostly checked through texts(), which joins every TextView's text with '|' so a test can look
 * for a run of adjacent cells.
 */
package com.zenrato;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.sun.net.httpserver.HttpServer;
import com.zenrato.dialogs.MissionParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ligi.ufo.WayPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import backend.BackendStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The map screen's menu entries, drawer extras and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Kept next to the activity so gpsTimeFollowsLastDeviceFix can drive the lifecycle through
     * pause, stop and destroy.
     */
    private ActivityController<NewMapActivity> controller;
    private NewMapActivity activity;

    @Before
    public void start() {
        // Reset runs before the activity is built, so the screen starts on cleared state instead
        // of on points or specs left by an earlier test in the same sandbox.
        PlanTest.reset();
        controller = Robolectric.buildActivity(NewMapActivity.class).setup();
        activity = controller.get();
        // Runs work that setup posted to the main looper, such as async map callbacks, before a
        // test touches the screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Converts degrees to the 1e-7-degree integers that WayPoint stores (48.1 becomes 481000000).
     * It fills the defaults and appends straight to the shared list, bypassing the map tap path.
     */
    private WayPoint add(double lat, double lon) {
        WayPoint wp = new WayPoint((int) (lat * 1e7), (int) (lon * 1e7));
        com.zenrato.wpgen.generator.GeneratorFunKt.applyDefaults(wp);
        WayPoints.INSTANCE.getAll().add(wp);
        return wp;
    }

    /**
     * Returns the most recent dialog, which is an older one if the clicked item opened none.
     * Idling first lets a dialog shown through posted work appear.
     */
    private Dialog menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private void nav(int id) {
        // Drawer items are looked up by string resource ids, so callers pass R.string values
        // rather than R.id values.
        PlanTest.drawer(activity).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Visits views depth-first and puts '|' after every text, so cells "Auto" and "15 m" become
     * "Auto|15 m|". A leading '|' in a search string therefore pins the match to a cell boundary.
     */
    static String texts(Dialog d) {
        StringBuilder b = new StringBuilder();
        for (TextView t : PlanTest.views(d.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            b.append(t.getText()).append('|');
        }
        return b.toString();
    }

    @Test
    public void listDialogShowsRowsSelectsAndMovesPoints() {
        WayPoint first = add(48.1, 11.5);
        add(48.2, 11.6).setType(1);
        // 0xFF is the altitude rate that the list shows as "Auto", next to the default 15 m
        // altitude.
        first.setAltitudeRate(0xFF);
        Dialog d = menu(R.id.list);
        TableLayout table = PlanTest.views(d.getWindow().getDecorView(), TableLayout.class, new ArrayList<>()).get(0);
        // Two points give three rows, so the table holds one row more than there are points.
        assertEquals(3, table.getChildCount());
        assertTrue(texts(d).contains("|Auto|15 m|"));
        ((CheckBox) ((TableRow) table.getChildAt(1)).getChildAt(1)).setChecked(true);
        // Ticking a row's checkbox writes straight into the shared selection, with no OK button.
        assertTrue(WayPoints.INSTANCE.getSelected().contains(first));

        // The first ImageButton in the point's row opens the coordinate editor for that point.
        PlanTest.views(table.getChildAt(1), android.widget.ImageButton.class, new ArrayList<>()).get(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Only the first four characters are compared, because the field may show more digits than
        // were entered.
        assertEquals("48.1", ((EditText) edit.findViewById(R.id.latitude_et)).getText().toString().substring(0, 4));
        ((EditText) edit.findViewById(R.id.latitude_et)).setText("47.5");
        edit.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // 47.5 is stored as 475000000, while the untouched longitude keeps 115000000.
        assertEquals(475000000, first.getLat());
        assertEquals(115000000, first.getLon());

        PlanTest.views(table.getChildAt(1), android.widget.ImageButton.class, new ArrayList<>()).get(0).performClick();
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.latitude_et)).setText("46.5");
        ((EditText) edit.findViewById(R.id.longitude_et)).setText("");
        edit.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // An empty longitude makes the editor show a message instead of saving, so the latitude
        // typed with it is dropped as well.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.please_enter_coordinates)));
        assertEquals("an empty field changes nothing", 475000000, first.getLat());
    }

    @Test
    public void goToMovesCameraAndRefusesBadCoordinates() {
        Dialog d = menu(R.id.go_to);
        ((EditText) d.findViewById(R.id.coords_lat_et)).setText("47.5");
        ((EditText) d.findViewById(R.id.coords_lon_et)).setText("x");
        // "x" cannot be parsed, so a message dialog appears and the go-to dialog stays open.
        d.findViewById(R.id.go_coords_btn).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.please_enter_coordinates)));
        ((EditText) d.findViewById(R.id.coords_lon_et)).setText("11.25");
        d.findViewById(R.id.go_coords_btn).performClick();
        ShadowLooper.idleMainLooper();
        // A valid pair closes the dialog and moves the camera; the 1e-6 tolerance is in degrees.
        assertFalse(d.isShowing());
        assertEquals(47.5, PlanTest.map(activity).getCameraPosition().target.getLatitude(), 1e-6);
        assertEquals(11.25, PlanTest.map(activity).getCameraPosition().target.getLongitude(), 1e-6);
    }

    @Test
    public void goToAddressMovesToFoundPlaceOrSaysNothingFound() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the geocoder URL.
        HttpServer server = BackendStandIn.start(0);
        // commit() writes synchronously, so the URL is stored before the dialog reads it.
        activity.getSharedPreferences("defaults", 0).edit()
                .putString("geocoder_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/geocode").commit();
        try {
            Dialog d = menu(R.id.go_to);
            ((EditText) d.findViewById(R.id.addy_et)).setText("Nowhere");
            d.findViewById(R.id.go_addy_btn).performClick();
            // The address lookup finishes off the main thread, so the test polls until the
            // expected text shows up.
            CopterTest.waitFor("nothing found", () -> texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.nothing_found)));
            ((EditText) d.findViewById(R.id.addy_et)).setText("Zugspitze, Grainau");
            d.findViewById(R.id.go_addy_btn).performClick();
            CopterTest.waitFor("the map to move", () -> !d.isShowing());
            assertEquals(47.4211, PlanTest.map(activity).getCameraPosition().target.getLatitude(), 1e-6);
            // An address containing a comma ends at zoom 20.
            assertEquals("a comma zooms in further", 20, PlanTest.map(activity).getCameraPosition().zoom, 0);
        } finally {
            // Stopped in finally so the server does not outlive a failing test.
            server.stop(0);
        }
    }

    @Test
    public void flightDataSumsRouteOfWayPointsAndLandingsOnly() {
        // b and c each lie 0.0009° of latitude north of the previous route point, about 100 m at
        // this latitude.
        WayPoint a = add(48.0, 11.0);
        WayPoint b = add(48.0009, 11.0);
        // The type 1 point lies far away, but the route leg runs from b straight to c, which shows
        // that this point neither counts nor adds distance.
        add(48.5, 11.0).setType(1);
        WayPoint c = add(48.0018, 11.0);
        c.setType(3);
        Location la = com.zenrato.helper.CoordConverterFunKt.toLocation(a);
        Location lb = com.zenrato.helper.CoordConverterFunKt.toLocation(b);
        Location lc = com.zenrato.helper.CoordConverterFunKt.toLocation(c);
        // Three counted points of type 0 and 3, each with the default hold time of 3 s, give "|3|"
        // points and "0:09" of hold time.
        String shown = texts(menu(R.id.flight_data));
        assertTrue(shown, shown.contains("|3|"));
        assertTrue(shown, shown.contains("0:09|"));
        // Each leg in metres divided by 3, rounded to whole seconds. Two legs of about 100 m give
        // about 67 s, shown as "1:07", and adding the 9 s of holding gives about "1:16".
        int travel = Math.round(lb.distanceTo(la) / 3f + lc.distanceTo(lb) / 3f);
        assertTrue(shown, shown.contains(String.format("%d:%02d|", travel / 60, travel % 60)));
        assertTrue(shown, shown.contains(String.format("%d:%02d|", (travel + 9) / 60, (travel + 9) % 60)));
        b.setSpeed(0);
        // With one point at speed 0, the travel time can no longer be computed and is shown as
        // unknown.
        assertTrue(texts(menu(R.id.flight_data)).contains("??:??"));
    }

    @Test
    public void missionParamsWriteThrough() {
        // MissionParams is not cleared by PlanTest.reset, so flags start from 0 here.
        MissionParams.INSTANCE.setFlags(0);
        Dialog d = menu(R.id.mission_parameter);
        ((CheckBox) d.findViewById(R.id.mission_trigger_delay)).setChecked(true);
        View altitude = d.findViewById(R.id.mission_ch_alt);
        ((android.widget.Spinner) altitude.findViewById(R.id.input_spinner)).setSelection(1);
        // Idling lets the spinner's selection callback run before the value is typed into the same
        // row.
        ShadowLooper.idleMainLooper();
        ((EditText) altitude.findViewById(R.id.input_view)).setText("80");
        // The dialog writes through with no confirm step: the trigger-delay box sets flag value 2
        // and the typed 80 becomes the coming-home altitude.
        assertEquals(2, MissionParams.INSTANCE.getFlags());
        assertEquals(80, MissionParams.INSTANCE.getComingHomeAlt());
    }

    @Test
    public void gpsTimeFollowsLastDeviceFix() {
        State.INSTANCE.setLastDeviceLocation(null);
        Dialog d = menu(R.id.show_gps_time);
        assertEquals("no GPS Time", ((TextView) d.findViewById(R.id.gps_time)).getText().toString());
        Location fix = new Location("gps");
        // 13·3600000 + 5·60000 + 7000 = 47107000 ms after the epoch, which the dialog shows as
        // "13:05:07".
        fix.setTime(13 * 3600_000L + 5 * 60_000L + 7000L);
        State.INSTANCE.setLastDeviceLocation(fix);
        // Idling 200 ms gives the dialog's periodic refresh time to pick up the new fix.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("13:05:07", ((TextView) d.findViewById(R.id.gps_time)).getText().toString());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        State.INSTANCE.setLastDeviceLocation(null);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The text keeps the old time after the activity is destroyed, which shows that the
        // refresh ends with the screen.
        assertEquals("no refresh once the screen is gone", "13:05:07", ((TextView) d.findViewById(R.id.gps_time)).getText().toString());
    }

    @Test
    public void drawerExtrasOpenLicencePrivacyAndLicences() {
        nav(R.string.license);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Must be connected"));
        nav(R.string.privacy);
        assertFalse(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.privacy_content)).getText().toString().isEmpty());
        nav(R.string.oss);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The licences entry starts another activity instead of opening a dialog, so the test
        // checks the next started intent.
        assertEquals(OssLicensesMenuActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeQuitting() {
        activity.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d).contains(activity.getString(R.string.ExitDialogReallyExit)));
        // button2 is the dialog's negative button: the screen stays open. button1, the positive
        // one, finishes it.
        d.findViewById(android.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsStoreConnectionChoices() {
        nav(R.string.menu_settings);
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.reconnect_checkbox)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.autoconnect_cb)).setChecked(true);
        DefaultsStore store = ((ApplicationController) activity.getApplication()).getDefaultsStore();
        // Ticking the boxes writes straight to the defaults store and to the MK object's reconnect
        // flag, with no save step.
        assertTrue(store.isReconnectEnabled());
        assertTrue(store.isAutoConnectEnabled());
        assertTrue(((ApplicationController) activity.getApplication()).getMK().reconnect_when_timeout);
    }

    @Test
    public void menuOffersOnlyWhatStateAndRestrictionsAllow() {
        // onPrepareOptionsMenu is called by hand on a RoboMenu, so item visibility can be read
        // again after each change of state.
        Menu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.list).isVisible());
        add(48.1, 11.5);
        activity.onPrepareOptionsMenu(menu);
        // The list entry appears only once at least one point exists.
        assertTrue(menu.findItem(R.id.list).isVisible());
        assertFalse("no copter connected", menu.findItem(R.id.send_wp).isVisible());
        assertFalse("saving is not unlocked", menu.findItem(R.id.save).isVisible());
        assertFalse(menu.findItem(R.id.levelize).isVisible());
        // The fly mode is absent from the drawer menu altogether, not just hidden, until it is
        // unlocked.
        assertNull("flying is not unlocked", PlanTest.drawer(activity).getMenu().findItem(R.string.mode_fly));
    }
}
