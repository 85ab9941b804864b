/*
 * After a plan mode change, refreshes sub-mode visibility, shows a help text for the current
 * State.planMode, schedules hiding it after two seconds, and redraws the map.
 */
package com.zenrato

import android.view.View
import android.widget.TextView

class SwitchModeAction constructor(val activity: NewMapActivity) : Function0<Unit> {

    override fun invoke() {
        activity.updateSelectSubModeVisibility()

        // This when covers every PlanState value, so any new mode needs its own text here.
        val txt = when (State.planMode) {
            State.PlanState.SELECT -> "Press again for options"
            State.PlanState.POI -> "Add POI"
            State.PlanState.WAYPOINT -> "Add WayPoint"
            State.PlanState.LAND -> "Add LandingPoint"
            State.PlanState.EMERGENCY -> "Add EmergencyPoint"
            State.PlanState.FLYZONE -> "Add FlyZone"
            State.PlanState.GRID -> "Add Grid"
            State.PlanState.PANO -> "Add Panorama"
            State.PlanState.CIRCLE -> "Add Circle"
        }
        (activity.findViewById(R.id.help_notification) as TextView).text = txt
        (activity.findViewById(R.id.help_notification) as TextView).visibility = View.VISIBLE
        activity.messageHandler.postDelayed(HideHelpRunnable(this), 2000)

        activity.drawMap()
    }
}
