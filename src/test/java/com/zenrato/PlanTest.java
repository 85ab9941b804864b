/*
 * Robolectric tests of the map screen's plan mode. Taps go straight to the map view's location tap
 * listener, buttons and State set the plan mode, and assertions read the shared WayPoints list,
 * its selection and State. Each test rebuilds the activity after reset(), because those singletons
 * outlive one activity. The static helpers reset, drawer, map and views are also used by
 * DialogsTest.
 */
package com.zenrato;

import android.app.Activity;
import android.location.Location;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ligi.ufo.MKPosition;
import org.ligi.ufo.WayPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Plan mode of the map screen: taps, plan buttons, selection, editor, generators, drawer modes. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    private NewMapActivity activity;

    /** Clears what State, WayPoints and the generator specs keep across the tests of one sandbox. */
    static void reset() {
        State.INSTANCE.clear();
        WayPoints.INSTANCE.getAll().clear();
        WayPoints.INSTANCE.getSelected().clear();
        // The circle, area and panorama specs are cleared, so each generator mode starts with no
        // stored spec from an earlier test.
        State.INSTANCE.setCircleSpec(null);
        State.INSTANCE.setAreaSpec(null);
        State.INSTANCE.setPanoramaSpec(null);
    }

    static NavigationView drawer(Activity a) {
        // Takes the first NavigationView found depth-first. This throws if the screen has none.
        return views(a.getWindow().getDecorView(), NavigationView.class, new ArrayList<>()).get(0);
    }

    static MapboxMap map(Activity a) {
        // The one-element array carries the value out of the callback. The result stays null if
        // getMapAsync has not yet called back after the idle.
        MapboxMap[] map = new MapboxMap[1];
        views(a.getWindow().getDecorView(), NewMapView.class, new ArrayList<>()).get(0).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    @Before
    public void start() {
        reset();
        activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pre-order walk that includes v itself and appends to the caller's list, which is also
     * returned.
     */
    static <T> List<T> views(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), type, found);
        }
        return found;
    }

    private void tap(double lat, double lon) {
        // Degrees become 1e-7-degree integers. The idle then lets the screen finish redrawing
        // after the tap.
        views(activity.getWindow().getDecorView(), NewMapView.class, new ArrayList<>()).get(0)
                .getLocationTapListener().invoke(new MKPosition((int) (lat * 1e7), (int) (lon * 1e7)));
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private EditText row(int label) {
        return row(label, R.id.input_view);
    }

    private <T extends View> T row(int label, int part) {
        // Matches a row by the displayed label text, not by id, so the label string has to equal
        // the resource text exactly.
        for (NumberInputView row : views(activity.getWindow().getDecorView(), NumberInputView.class, new ArrayList<>())) {
            if (((TextView) row.findViewById(R.id.edit_label)).getText().toString().equals(activity.getString(label))) {
                return row.findViewById(part);
            }
        }
        throw new AssertionError("no editor row " + activity.getString(label));
    }

    private List<WayPoint> all() {
        return WayPoints.INSTANCE.getAll();
    }

    private double metres(WayPoint a, WayPoint b) {
        float[] d = new float[1];
        // distanceBetween writes the distance in metres into the array's first slot.
        Location.distanceBetween(a.getLat() / 1e7, a.getLon() / 1e7, b.getLat() / 1e7, b.getLon() / 1e7, d);
        return d[0];
    }

    @Test
    public void tapAddsWayPointWithDefaultsAndSelectsIt() {
        click(R.id.mode_select_wp);
        tap(48.1, 11.5);
        tap(48.2, 11.6);
        assertEquals(2, all().size());
        WayPoint second = all().get(1);
        assertEquals(482000000, second.getLat());
        // A tapped point gets altitude 15, hold time 3 and type 0, and only the newest point is
        // selected.
        assertEquals(15, second.getAltitude());
        assertEquals(3, second.getHoldTime());
        assertEquals(0, second.getType());
        assertTrue(WayPoints.INSTANCE.getSelected().contains(second));
        assertEquals(1, WayPoints.INSTANCE.getSelected().size());
        MapboxMap map = map(activity);
        assertEquals("a marker each", 2, map.markers.size());
        // The route line has one vertex per point.
        assertEquals("the route joins them", 2, map.getPolylines().get(0).options.points.size());
    }

    @Test
    public void planButtonsSetTypesAndTooSmallFlyZoneIsDropped() {
        click(R.id.mode_select_poi);
        TextView hint = activity.findViewById(R.id.help_notification);
        assertEquals("Add POI", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The mode hint shows at once and is gone after 2 s of looper time.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, hint.getVisibility());
        tap(48.1, 11.5);
        click(R.id.mode_select_land);
        tap(48.1, 11.6);
        click(R.id.mode_select_emergency);
        tap(48.1, 11.7);
        click(R.id.mode_select_flyzone);
        tap(48.2, 11.5);
        tap(48.2, 11.6);
        // Types follow the button: POI 1, landing 3, emergency 2 and fly zone 4.
        assertEquals(5, all().size());
        assertEquals(1, all().get(0).getType());
        assertEquals(3, all().get(1).getType());
        assertEquals(2, all().get(2).getType());
        assertEquals(4, all().get(4).getType());
        click(R.id.mode_select_wp);
        // Leaving fly-zone mode drops the zone's two points, because two points cannot enclose an
        // area, leaving 5 − 2 = 3.
        assertEquals("two fly-zone points enclose nothing", 3, all().size());
    }

    @Test
    public void selectModeTapPicksClosestPointBySubMode() {
        click(R.id.mode_select_wp);
        tap(48.1, 11.5);
        tap(48.2, 11.6);
        WayPoint first = all().get(0);
        click(R.id.mode_select_select);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sub_select_mode_container).getVisibility());
        click(R.id.select_mode_exact);
        // Exact mode selects only the point nearest the tap, here the one at 48.1, 11.5, and adds
        // no point.
        tap(48.101, 11.501);
        assertEquals(2, all().size());
        assertEquals(1, WayPoints.INSTANCE.getSelected().size());
        assertTrue(WayPoints.INSTANCE.getSelected().contains(first));
        click(R.id.select_mode_toggle);
        // Toggle mode removes an already selected point from the selection.
        tap(48.101, 11.501);
        assertTrue(WayPoints.INSTANCE.getSelected().isEmpty());
        activity.findViewById(R.id.select_mode_toggle).performLongClick();
        assertEquals("long press inverts the selection", 2, WayPoints.INSTANCE.getSelected().size());
        click(R.id.mode_select_select);
        // Clicking the select button while select mode is active opens a choice list; item 1
        // clears the selection.
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(options).performItemClick(1);
        ShadowLooper.idleMainLooper();
        assertTrue("None", WayPoints.INSTANCE.getSelected().isEmpty());
    }

    @Test
    public void clearDeletesSelectionAndSelectsLast() {
        click(R.id.mode_select_wp);
        tap(48.1, 11.5);
        tap(48.2, 11.6);
        tap(48.3, 11.7);
        WayPoint first = all().get(0), third = all().get(2);
        first.setHeading(-3);
        third.setHeading(-1);
        WayPoints.INSTANCE.getSelected().clear();
        // Only the middle point is selected, so it is the one the clear action deletes.
        WayPoints.INSTANCE.getSelected().add(all().get(1));
        shadowOf(activity).clickMenuItem(R.id.clear_wps);
        assertEquals(2, all().size());
        assertEquals(483000000, all().get(1).getLat());
        assertTrue(WayPoints.INSTANCE.getSelected().contains(all().get(1)));
        // A negative heading -n names the point at position n. After the second point is deleted
        // the third moves up, so -3 becomes -2, while -1 is before the gap and does not change.
        assertEquals("still aims at the third point", -2, first.getHeading());
        assertEquals("still aims at the first point", -1, third.getHeading());
    }

    @Test
    public void editorAppliesValueToEverySelectedPoint() {
        click(R.id.mode_select_wp);
        tap(48.1, 11.5);
        tap(48.2, 11.6);
        tap(48.3, 11.7);
        // The tap already selected the third point, so all three points are selected now.
        WayPoints.INSTANCE.getSelected().addAll(all().subList(0, 2));
        EditText altitude = row(R.string.altitude);
        altitude.setText("40");
        assertEquals(40, all().get(0).getAltitude());
        assertEquals(40, all().get(1).getAltitude());
        assertEquals(40, all().get(2).getAltitude());
        assertEquals("new points take the edited value", 40, State.INSTANCE.getDefaultAltitude());
        altitude.setText("9999");
        // 9999 is outside the altitude range, so every point keeps 40.
        assertEquals("out of range is refused", 40, all().get(0).getAltitude());
    }

    @Test
    public void editorPresetsAimAtPoiAndClimbRateOffLocksAltitude() {
        click(R.id.mode_select_poi);
        tap(48.1, 11.5);
        click(R.id.mode_select_wp);
        tap(48.2, 11.6);
        ((Spinner) row(R.string.heading, R.id.input_spinner)).setSelection(3);
        // The idle lets the spinner's selection callback run. Preset 3 stores the heading as -1,
        // pointing at the first POI.
        ShadowLooper.idleMainLooper();
        assertEquals("POI 1 is stored as -1", -1, all().get(1).getHeading());
        ((Spinner) row(R.string.climb_rate, R.id.input_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, all().get(1).getAltitudeRate());
        // Climb-rate preset 1 stores rate 0 and disables the altitude field.
        assertFalse(row(R.string.altitude).isEnabled());
    }

    @Test
    public void gridTapGeneratesSerpentineAreaOfDefaultSpacing() {
        State.INSTANCE.setPlanMode(State.PlanState.GRID);
        tap(48.1, 11.5);
        // One tap makes a 25-point area and selects all of it.
        assertEquals(25, all().size());
        assertEquals(25, WayPoints.INSTANCE.getSelected().size());
        assertEquals(100, metres(all().get(0), all().get(1)), 2);
        // Points 4 and 5 are 100 m apart, so each row ends next to the start of the following row.
        assertEquals("row ends join", 100, metres(all().get(4), all().get(5)), 2);
        assertEquals(15, all().get(24).getAltitude());
        row(R.string.wp_s_in_x).setText("3");
        // Three points per row instead of five gives 15 points, which shows that the edit replaced
        // the whole area.
        assertEquals("the editor regenerates the area", 15, all().size());
    }

    @Test
    public void circleTapPlacesPointsOnTheRadius() {
        State.INSTANCE.setPlanMode(State.PlanState.CIRCLE);
        tap(48.1, 11.5);
        WayPoint centre = new WayPoint(481000000, 115000000);
        int onCircle = 0;
        for (WayPoint p : all()) {
            // Type 1 points sit on the centre; every other point must be 10 m ± 1 from it.
            if (p.getType() == 1) assertEquals(0, metres(p, centre), 1);
            else { onCircle++; assertEquals(10, metres(p, centre), 1); }
        }
        assertTrue(onCircle >= 10);
    }

    @Test
    public void panoramaTapTurnsOnTheSpot() {
        State.INSTANCE.setPlanMode(State.PlanState.PANO);
        tap(48.1, 11.5);
        assertEquals(10, all().size());
        // Ten points 36° apart; the first heading is stored as 360 rather than 0.
        assertEquals(360, all().get(0).getHeading());
        assertEquals(36, all().get(1).getHeading());
        // The tenth point still has the tapped latitude, so the turn happens on the spot.
        assertEquals(481000000, all().get(9).getLat());
    }

    @Test
    public void otherModesIgnoreTapsAndPlanRestoresSelection() {
        click(R.id.mode_select_wp);
        tap(48.1, 11.5);
        NavigationView nav = drawer(activity);
        nav.getMenu().performIdentifierAction(R.string.mode_monitor, 0);
        ShadowLooper.idleMainLooper();
        // Switching to monitor mode clears the selection, and taps there add no points.
        assertTrue(WayPoints.INSTANCE.getSelected().isEmpty());
        tap(48.2, 11.6);
        assertEquals(1, all().size());
        assertFalse(views(activity.findViewById(R.id.map_info_container), TextView.class, new ArrayList<>()).isEmpty());
        nav.getMenu().performIdentifierAction(R.string.mode_plan, 0);
        ShadowLooper.idleMainLooper();
        // Back in plan mode the earlier selection returns, and taps add points again.
        assertEquals(1, WayPoints.INSTANCE.getSelected().size());
        tap(48.2, 11.6);
        assertEquals(2, all().size());
    }
}
