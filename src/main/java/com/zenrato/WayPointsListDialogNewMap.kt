/*
 * Shows every waypoint in WayPoints.all in a dialog, as a table that scrolls both ways, with one
 * header row and then one row per waypoint. The table is built once, in init. Tapping a row makes
 * that waypoint the only one in WayPoints.selected, posts SelectionChangedEvent and closes the
 * dialog. Each row's checkbox adds its waypoint to that shared selection or removes it. Each row's
 * position button opens a second dialog where latitude and longitude can be edited; saving stores
 * them scaled by 1e7 and posts WayPointsModifiedEvent.
 */
package com.zenrato

import android.content.Context
import android.graphics.Typeface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageButton
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import com.zenrato.events.SelectionChangedEvent
import com.zenrato.events.WayPointsModifiedEvent
import com.zenrato.helper.external.ValueConverter
import com.zenrato.helper.values.ClimbRateHelper

import org.greenrobot.eventbus.EventBus
import org.ligi.ufo.WayPoint

class WayPointsListDialogNewMap(private val ctx: Context, private val iconCache: IconCache) {
    /**
     * Assigned only after all rows exist. The row click listeners read it only when tapped, and
     * that happens after init has finished.
     */
    private val dialog: AlertDialog

    init {
        val sv = ScrollView(ctx)
        val hsv = HorizontalScrollView(ctx)
        val table = TableLayout(ctx)
        hsv.addView(table)
        sv.addView(hsv)

        // A null argument makes getTableRow build the header row, so the header always comes first
        // and takes its column order from the same code as the data rows.
        table.addView(getTableRow(null))

        for (wayPoint in WayPoints.all) {
            table.addView(getTableRow(wayPoint))
        }


        // show() returns the shown dialog. The OK button has a null listener, so pressing it just
        // closes the dialog.
        dialog = AlertDialog.Builder(ctx, R.style.KopterToolAlertTheme)
                .setView(sv)
                .setNegativeButton(android.R.string.ok, null)
                .show()

    }

    /**
     * Base factory for every text cell. Its height comes from R.dimen.list_height, the same value
     * used for the icon and the position button, so all cells in a row line up.
     */
    private fun createTextView(ctx: Context, for_heading: Boolean): TextView {
        val res = TextView(ctx)

        res.setBackgroundResource(R.drawable.table_cell)
        res.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, ctx.resources.getDimension(R.dimen.list_height).toInt())
        res.setPadding(5, 0, 5, 0)
        res.gravity = Gravity.CENTER_VERTICAL

        if (for_heading) {
            res.setTypeface(null, Typeface.BOLD)
            res.setPadding(5, 0, 5, 0)
        }
        return res
    }



    /**
     * Wraps the base factory and sets text from a string resource; used for header labels and for
     * fixed values such as auto or flight direction.
     */
    private fun createTextView(ctx: Context, text_resId: Int, isHeaderRow: Boolean): TextView {
        val res = createTextView(ctx, isHeaderRow)
        res.setText(text_resId)
        return res
    }

    private fun createTextView(ctx: Context, str: String, for_heading: Boolean): TextView {
        val res = createTextView(ctx, for_heading)
        res.text = str
        return res
    }

    /**
     * Each block below adds one column: a bold header label when wp is null, otherwise the value
     * cell. Columns must be added in the same order for both cases so headers sit over the right
     * values.
     */
    private fun getTableRow(wp: WayPoint?): TableRow {
        val row = TableRow(ctx)

        if (wp != null) {
            // Only data rows get a listener. The header row does not react to taps.
            row.setOnClickListener {
                WayPoints.selected.clear()
                WayPoints.selected.add(wp)
                EventBus.getDefault().post(SelectionChangedEvent)
                dialog.dismiss()
            }
        }

        if (wp == null) {
            row.addView(createTextView(ctx, R.string.type, true))

        } else {
            val img_v = ImageView(ctx)
            img_v.setPadding(10, 10, 10, 10)
            img_v.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, ctx.resources.getDimension(R.dimen.list_height).toInt())
            img_v.setBackgroundResource(R.drawable.table_cell)

            val iconForWP = iconCache.getIconForWP(wp)
            img_v.setImageBitmap(iconForWP.bitmap)
            row.addView(img_v)
        }


        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.sel, true))
        } else {
            val checkBox = CheckBox(ctx)
            // The checked state is set before the listener is attached, so filling in the initial
            // state posts no event.
            checkBox.isChecked = WayPoints.selected.contains(wp)

            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    WayPoints.selected.add(wp)
                } else {
                    WayPoints.selected.remove(wp)
                }
                EventBus.getDefault().post(SelectionChangedEvent)
            }
            row.addView(checkBox)
        }

        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.time, true))
        } else if (isNotWayPoint(wp)) {
            row.addView(createTextView(ctx, "--", false))
        } else {
            // For example, a holdTime of 5 is shown as "5s".
            row.addView(createTextView(ctx, wp.holdTime.toString() + "s", false))
        }

        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.radius, true))
        } else if (isNotWayPoint(wp)) {
            row.addView(createTextView(ctx, "--", false))
        } else {
            row.addView(createTextView(ctx, wp.toleranceRadius.toString() + "m", false))
        }

        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.event, true))
        } else if (isNotWayPoint(wp)) {
            row.addView(createTextView(ctx, "--", false))
        } else {
            row.addView(createTextView(ctx, wp.eventChannelValue.toString() + "", false))
        }

        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.climb_rate, true))
        } else if (isNotWayPoint(wp)) {
            row.addView(createTextView(ctx, "--", false))
        } else {
            row.addView(createTextView(ctx, ClimbRateHelper.stringFromValue(ctx, wp.altitudeRate), false))
        }

        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.alt, true))
        } else if (wp.type == 2) {
            row.addView(createTextView(ctx, "--", false))
        } else if (wp.type == 0 && wp.altitudeRate < 1) {
            row.addView(createTextView(ctx, "--", false))
        } else {
            row.addView(createTextView(ctx, wp.altitude.toString() + " m", false))
        }

        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.heading, true))
        } else if (wp.type == 1 || wp.heading == 0) {
            row.addView(createTextView(ctx, "--", false))
        } else if (wp.heading == 361) { // flight dir
            row.addView(createTextView(ctx, R.string.flight_direction, false))
        } else if (wp.heading < 0) { // negative heading refers to another waypoint by index
            // For example, a heading of -3 gives index 2, so the label of the third waypoint in
            // WayPoints.all is shown.
            row.addView(createTextView(ctx, WayPoints.getWPLabel(WayPoints.all[-wp.heading - 1]), false))
        } else {
            row.addView(createTextView(ctx, "" + wp.heading, false))
        }

        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.speed, true))
        } else if (isNotWayPoint(wp)) {
            row.addView(createTextView(ctx, "--", false))
        } else {
            // The stored speed goes through ValueConverter.dms2ms before the m/s suffix is added.
            row.addView(createTextView(ctx, ValueConverter.dms2ms(wp.speed).toString() + " m/s", false))
        }

        if (wp == null) { // header
            row.addView(createTextView(ctx, R.string.cam_nick, true))
        } else if (wp.type == 1 || wp.camAngle == 0) {
            row.addView(createTextView(ctx, "--", false))
        } else if (wp.camAngle == 121) {
            row.addView(createTextView(ctx, R.string.auto, false))
        } else {
            row.addView(createTextView(ctx, wp.camAngle.toString() + "\u00b0", false))
        }

        if (wp == null) {
            row.addView(createTextView(ctx, R.string.pos, true))
        } else {

            // The button sits in a LinearLayout that carries the cell background, so this column
            // matches the other cells.
            val lin = LinearLayout(ctx)
            lin.setBackgroundResource(R.drawable.table_cell)

            val b = AppCompatImageButton(ctx)
            b.layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    ctx.resources.getDimension(R.dimen.list_height).toInt()
            )
            b.setImageResource(R.drawable.ic_vector_goto)

            lin.addView(b)

            row.addView(lin)
            // Each button gets its own listener, tied to its row's waypoint.
            b.setOnClickListener(ShowPosOnClickListener(wp))
        }
        return row
    }

    /**
     * Only types 0 and 3 count here. Any other type shows "--" in the time, radius, event, climb
     * rate and speed columns.
     */
    private fun isNotWayPoint(wp: WayPoint): Boolean {
        return wp.type != 0 && wp.type != 3
    }


    /**
     * Declared as inner so it can use the outer class's ctx to inflate views and build dialogs.
     */
    inner class ShowPosOnClickListener(val wp: WayPoint) : View.OnClickListener {
        override fun onClick(v: View) {
            val inflater = LayoutInflater.from(ctx)
            val edit_view = inflater.inflate(R.layout.edit_coord, null)
            // Both fields are pre-filled from the stored values via coordE72string, so an
            // unchanged field keeps the current position when saved.
            edit_view.findViewById<EditText>(R.id.latitude_et).setText(ValueConverter.coordE72string(wp.lat))
            edit_view.findViewById<EditText>(R.id.longitude_et).setText(ValueConverter.coordE72string(wp.lon))

            val editDialog = AlertDialog.Builder(ctx)
                    .setView(edit_view)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        val lat = edit_view.findViewById<EditText>(R.id.latitude_et).text.toString().toDoubleOrNull()
                        val lon = edit_view.findViewById<EditText>(R.id.longitude_et).text.toString().toDoubleOrNull()
                        // Both are parsed first, so an empty or non-numeric field leaves the
                        // waypoint as it was and is reported.
                        if (lat != null && lon != null) {
                            // Degrees are multiplied by 1e7 and truncated to Int, for example
                            // 48.1234567 becomes 481234567.
                            wp.lat = (lat * 1e7).toInt()
                            wp.lon = (lon * 1e7).toInt()
                            EventBus.getDefault().post(WayPointsModifiedEvent)
                        } else {
                            AlertDialog.Builder(ctx)
                                    .setMessage(R.string.please_enter_coordinates)
                                    .setTitle(R.string.missing_input)
                                    .setPositiveButton(R.string.ok, null)
                                    .show()
                        }
                        // Runs on both paths. On bad input the editor still closes, and the
                        // separate message alert stays open on its own.
                        dialog.dismiss()
                    }.setNegativeButton(R.string.cancel, null)
            // The title is set on the builder, so it has to come before show().
            editDialog.setTitle(ctx.getString(R.string.edit_coordinates))
            editDialog.show()
        }
    }

}
