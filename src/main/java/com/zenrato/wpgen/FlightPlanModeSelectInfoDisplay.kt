/*
 * Inflates a row of plan-mode buttons into the given container and keeps the current
 * State.planMode's button at full opacity while the others are dimmed. A click routes through one
 * shared handler, which updates the global plan mode. When that handler leaves FLYZONE, it removes
 * incomplete fly-zone points. On a real mode change, it fires the change callback and clears the
 * waypoint selection. Long-pressing the select button opens a dialog for bulk selection and for
 * single or multi select mode. A nested EventBus subscriber shows the select button only while
 * waypoints exist. Callers must call stop() to unregister it.
 */
package com.zenrato.wpgen

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.zenrato.R
import com.zenrato.State
import com.zenrato.State.PlanState
import com.zenrato.State.SelectMode
import com.zenrato.Stopable
import com.zenrato.WayPoints
import com.zenrato.events.WayPointsChangeEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ligi.kaxt.setVisibility

class FlightPlanModeSelectInfoDisplay(ctx: Context, container: ViewGroup) : Stopable {

    /**
     * Invoked only when a click actually changes State.planMode, after the new mode is stored.
     */
    var mode_change_listener: () -> Unit = {}
    /**
     * Keeps the registered subscriber so stop() can unregister the same instance.
     */
    var eventListener: Any? = null

    /**
     * Separate subscriber object, registered in init and unregistered in stop(), so only this
     * object is put on the EventBus.
     */
    class WayPointsChangeListener(val container: ViewGroup) {

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: WayPointsChangeEvent) {

            val button = container.findViewById<ImageButton>(R.id.mode_select_select)
            // Hides the select button when the waypoint list is empty and shows it again once any
            // waypoint exists.
            button.setVisibility(WayPoints.all.size > 0)
        }
    }

    init {
        val inflater = LayoutInflater.from(ctx)
        // Passing the container as root attaches the layout, so the findViewById calls below
        // search inside it.
        inflater.inflate(R.layout.left_display_mode_select, container)

        val buttonToStateMap = mapOf(
                container.findViewById<ImageButton>(R.id.mode_select_select) to PlanState.SELECT,
                container.findViewById<ImageButton>(R.id.mode_select_wp) to PlanState.WAYPOINT,
                container.findViewById<ImageButton>(R.id.mode_select_land) to PlanState.LAND,
                container.findViewById<ImageButton>(R.id.mode_select_emergency) to PlanState.EMERGENCY,
                container.findViewById<ImageButton>(R.id.mode_select_poi) to PlanState.POI,
                container.findViewById<ImageButton>(R.id.mode_select_flyzone) to PlanState.FLYZONE,
                container.findViewById<ImageButton>(R.id.mode_select_circle) to PlanState.CIRCLE,
                container.findViewById<ImageButton>(R.id.mode_select_pano) to PlanState.PANO,
                container.findViewById<ImageButton>(R.id.mode_select_grid) to PlanState.GRID
        )

        // Reverse lookup, used only once to find the button for the plan mode that is active at
        // startup.
        val stateToButtonMap = buttonToStateMap.entries.associate { it.value to it.key }

        // Null when State.planMode has no button here, in which case every button starts dimmed.
        var currentButton = stateToButtonMap[State.planMode]

        // updates the buttons visible ( alpha )
        val processButtons = {
            for (button in buttonToStateMap.keys) {
                // For example, with WAYPOINT active, its button is shown at alpha 1 and the other
                // eight at 0.5.
                button.alpha = if (button == currentButton) 1f else 0.5f
            }
        }

        processButtons()

        // Highlights the tapped button first, then stores its mode, so old_mode must be read
        // before State.planMode is overwritten.
        val buttonSelected: (View) -> Unit = { view: View ->
            val button = view as ImageButton
            currentButton = button
            processButtons()

            val old_mode = State.planMode

            State.planMode = buttonToStateMap[button] ?: throw IllegalArgumentException("Invalid plan-button")

            // choosing select mode again while already in it opens the select options
            if (old_mode == State.planMode && old_mode == PlanState.SELECT) {
                showSelectOptionsDialog(ctx, container)
            }

            if (old_mode == PlanState.FLYZONE) {
                // type 4 marks a fly-zone point
                val allFlyZonePoints = WayPoints.all.filter {
                    it.type == 4
                }

                // Leaving FLYZONE with two such points removes both, while three or more are kept.
                if (allFlyZonePoints.size < 3) {
                    WayPoints.all.removeAll(allFlyZonePoints)
                }
            }

            if (old_mode != State.planMode) {
                // Runs only on a real change, so tapping the active button again neither fires the
                // callback nor clears the selection.
                mode_change_listener()
                unSelectAllWayPoints()
            }

        }

        // register all views to react on a click
        for (button in buttonToStateMap.keys)
            button.setOnClickListener {
                buttonSelected(it)
            }


        // Forces SELECT mode through the same path as a click, then opens the options. Returning
        // true consumes the long press so no click follows.
        container.findViewById<ImageButton>(R.id.mode_select_select).setOnLongClickListener {
            buttonSelected(container.findViewById<ImageButton>(R.id.mode_select_select))
            showSelectOptionsDialog(ctx, container)
            true
        }

        val button = (container.findViewById<ImageButton>(R.id.mode_select_select))
        // Sets the initial visibility, because the subscriber only reacts to events posted after
        // registration.
        button.setVisibility(WayPoints.all.size > 0)

        val eventListener = WayPointsChangeListener(container)
        this.eventListener = eventListener
        EventBus.getDefault().register(eventListener)
    }

    /**
     * The item index follows the array order: 0 selects all, 1 selects none, 2 switches to single
     * select and 3 switches to multi select. Modes 2 and 3 also swap the select button's icon.
     */
    private fun showSelectOptionsDialog(ctx: Context, container: ViewGroup) {
        AlertDialog.Builder(ctx)
                .setTitle("Select").setItems(arrayOf<CharSequence>("All", "None", "Single", "Multi")
        ) { dialogInterface: DialogInterface, i: Int ->
            when (i) {
                0 -> selectAllWayPoints()
                1 -> unSelectAllWayPoints()
                2 -> {
                    container.findViewById<ImageButton>(R.id.mode_select_select).setImageResource(R.drawable.mousepointer)
                    State.currentSelectMode = SelectMode.SINGLE
                }
                3 -> {
                    container.findViewById<ImageButton>(R.id.mode_select_select).setImageResource(R.drawable.multiselect)
                    State.currentSelectMode = SelectMode.MULTI
                }
            }
            // Posted after any chosen item, which makes the subscriber re-evaluate the select
            // button's visibility.
            EventBus.getDefault().post(WayPointsChangeEvent)
        }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * Must be called when the display is discarded, or the subscriber stays registered and keeps a
     * reference to the container.
     */
    override fun stop() {
        eventListener?.let {
            EventBus.getDefault().unregister(it)
        }


    }

}
