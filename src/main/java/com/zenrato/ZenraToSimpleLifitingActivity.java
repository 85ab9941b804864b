/*
 * Screen with an altitude field and a start button that builds a ten-point waypoint programme at
 * the position reported by the communicator and hands it to TransmitWayPointsDialog. The click
 * handler checks, in order, that the altitude parses, that the communicator is connected and that
 * at least six satellites are in use. It shows a Problem dialog and stops at the first check that
 * fails. The points share one position and altitude and turn through 360 degrees of heading. The
 * last point's altitude is then set to -50, and the RestrictionsHandler upload limit is checked
 * before the dialog opens.
 */
package com.zenrato;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.ligi.ufo.WayPoint;

import java.util.Arrays;

import kotlin.Unit;

public class ZenraToSimpleLifitingActivity extends Activity {

    private static final int WP_COUNT = 10;

    private ApplicationController ac;
    private EditText altitude_et;

    private void showProblemAlert(String problem_msg) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Problem").setMessage(problem_msg).show();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_program);


        // The cast throws ClassCastException unless the app's Application class is
        // ApplicationController.
        ac = (ApplicationController) getApplicationContext();

        final Button auto_start_btn = findViewById(R.id.start_auto_pano);
        altitude_et = findViewById(R.id.altitude_et);

        auto_start_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final int alt;
                try {
                    // Empty or non-numeric text throws NumberFormatException, which shows the
                    // alert and ends the click.
                    alt = Integer.parseInt(altitude_et.getText().toString());
                } catch (NumberFormatException e) {
                    showProblemAlert("please enter a valid Altitude");
                    return;
                }

                if (!ac.getMK().isConnected()) {
                    showProblemAlert("not connected");
                    return;
                }


                // TODO check if gps info is valid
                if (ac.getMK().gps_position.SatsInUse < 6) {
                    showProblemAlert("not enough Satelites " + ac.getMK().gps_position.SatsInUse);
                    return;
                }


                final WayPoint wp_list[] = new WayPoint[WP_COUNT];


                for (int i = 0; i < WP_COUNT; i++) {
                    wp_list[i] = new WayPoint(ac.getMK().gps_position.Latitude, ac.getMK().gps_position.Longitude);
                    wp_list[i].setAltitude(alt);
                    // Integer division spreads headings from 0 to 360: i=1 gives 40, i=4 gives 160
                    // and i=9 gives 360.
                    wp_list[i].setHeading(i * 360 / (WP_COUNT - 1));
                    wp_list[i].setToleranceRadius(20);
                    wp_list[i].setHoldTime(5);
                }
                wp_list[WP_COUNT - 1].setAltitude(-50);

                // The programme goes through the same upload quota as the send dialog.
                if (WP_COUNT - 1 > ac.getRestrictionsHandler().getMaxUploadWPs()) {
                    showProblemAlert("trying to upload too many waypoints - max " + ac.getRestrictionsHandler().getMaxUploadWPs() + " allowed");
                    return;
                }
                // The lambda returns Unit.INSTANCE, the value a Kotlin Unit-returning function
                // type expects.
                new TransmitWayPointsDialog(ZenraToSimpleLifitingActivity.this, Arrays.asList(wp_list), true, () -> Unit.INSTANCE).show();

            }
        });
    }
}
