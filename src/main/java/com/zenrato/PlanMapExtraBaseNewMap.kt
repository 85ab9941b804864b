/*
 * Builds a scrollable editor panel inside the given container for the selected waypoints, or for
 * the active circle, grid or panorama generator. buildSet decides from State and the selection
 * which sections are needed. buildEditor turns that set into Row objects and views, and each Row's
 * update callback pulls current values back into its view. Waypoint change events and selection
 * change events from the EventBus both call refresh, which rebuilds only when the section set
 * differs and otherwise just updates the rows. Row edits write into the selected waypoints or the
 * generator spec, and waypoint fields also become State defaults.
 */
package com.zenrato

import android.app.Activity
import android.support.annotation.StringRes
import android.support.v7.widget.AppCompatCheckBox
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.mapbox.mapboxsdk.maps.Projection
import com.zenrato.events.SelectionChangedEvent
import com.zenrato.events.WayPointsChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ligi.ufo.WayPoint
import android.view.View

/**
 * Applies function to each leaf view below a ViewGroup, or to the view itself when it is not a
 * group; an empty group gets no calls.
 */
fun View.withAllChildrenIfThereAreSome(function: (View) -> Unit) {
    if (this is ViewGroup)
        withAllChildren(function)
    else
        function(this)
}

/**
 * Recurses depth-first through nested groups and calls function only on non-group views, so the
 * groups themselves are never passed to it.
 */
fun ViewGroup.withAllChildren(function: (View) -> Unit): Unit = (0 until childCount).forEach {
    getChildAt(it).apply {
        if (this is ViewGroup) {
            withAllChildren(function)
        } else {
            function(this)
        }
    }
}

class PlanMapExtraBaseNewMap(private val ctx: Activity, val container: ViewGroup, val projection: () -> Projection) {

    /**
     * Holds the rows in order; it sits inside scrollView, and scrollView is what gets added to
     * container.
     */
    private val linearLayout = LinearLayout(ctx)
    private val layoutInflater = LayoutInflater.from(ctx)
    /**
     * Section set the current views were built for; refresh compares a fresh buildSet result
     * against it.
     */
    private var buildForElements: Set<Element> = setOf()
    /**
     * Every row of the current build in display order; applyValues walks it to push values into
     * the views.
     */
    private val allRows = mutableListOf<Row>()
    private val scrollView = ScrollView(ctx)

    /**
     * Writes one value into every selected waypoint through the given setter; for example, 50 with
     * the altitude setter sets each selected waypoint's altitude to 50.
     */
    val applyIntToAllWPS = { value: Int, setter: (WayPoint, Int) -> Unit ->
        WayPoints.selected.forEach { setter(it, value) }
    }

    init {
        linearLayout.orientation = LinearLayout.VERTICAL

        // applyValues runs each row's update once, and for the type row that update is what
        // installs its button listeners.
        buildEditor()
        applyValues()

        // Both subscriptions run on the main thread because refresh touches views.
        EventBus.getDefault().register(object {
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onEvent(event: WayPointsChangeEvent) {
                refresh()
            }

            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onEvent(event: SelectionChangedEvent) {
                refresh()
            }
        })

        scrollView.addView(linearLayout)
        container.addView(scrollView)
    }

    enum class Element {
        GEN_CIRCLE, GEN_GRID, GEN_PANO, TYPE, ALT, REST
    }

    /**
     * Starts from the type, altitude and rest sections. An active generator mode with a spec
     * replaces TYPE by its generator section and takes precedence over the selection. Otherwise an
     * empty selection gives an empty set, and each selected waypoint can drop sections: type 1
     * drops REST, and types 2 and 4 drop ALT and REST. For example, one type 0 and one type 1
     * waypoint give {TYPE, ALT}.
     */
    private fun buildSet(): MutableSet<Element> {
        val ret = mutableSetOf(Element.TYPE, Element.ALT, Element.REST)

        // Only the first matching branch runs, so a generator mode whose spec is null falls
        // through to the selection checks.
        when {
            State.planMode == State.PlanState.CIRCLE && State.circleSpec != null -> ret.remove(Element.TYPE).also { ret.add(Element.GEN_CIRCLE) }
            State.planMode == State.PlanState.GRID && State.areaSpec != null -> ret.remove(Element.TYPE).also { ret.add(Element.GEN_GRID) }
            State.planMode == State.PlanState.PANO && State.panoramaSpec != null -> ret.remove(Element.TYPE).also { ret.add(Element.GEN_PANO) }
            WayPoints.selected.isEmpty() -> ret.clear()
            else -> WayPoints.selected.forEach {
                when (it.type) {
                    1 -> ret.remove(Element.REST)
                    2, 4 -> ret.removeAll(setOf(Element.ALT, Element.REST))
                }
            }
        }

        return ret
    }

    /**
     * Rebuilding only when the set changed keeps the existing views while the sections stay the
     * same; values are pushed in either case.
     */
    fun refresh() {
        val newSet = buildSet()
        if (buildForElements != newSet) {
            buildEditor()
        }
        applyValues()
    }

    fun applyValues() {
        allRows.forEach { it.update() }
        // Resets the scroll position to the top 10 ms later, posted on the container.
        container.postDelayed({ scrollView.scrollY = 0 }, 10)
    }

    /**
     * Returns the value shared by all selected waypoints, or null when the selection is empty or
     * the values differ; for example, altitudes 30 and 30 give 30, while 30 and 40 give null.
     */
    private fun getValueFromAllSelected(getter: (WayPoint) -> Int) =
            if (WayPoints.selected.isNotEmpty()) {
                val first = getter(WayPoints.selected.first())
                if (WayPoints.selected.all { getter(it) == first }) {
                    first
                } else {
                    null
                }
            } else {
                null
            }

    /**
     * Tears down all rows and views and rebuilds them for the current buildSet result, which is
     * stored so refresh can compare against it. An empty set shows only a prompt. Otherwise
     * exactly one of the circle, panorama, grid or type sections is built, followed by the
     * altitude and rest rows when the set contains them.
     */
    private fun buildEditor() {
        allRows.clear()
        linearLayout.removeAllViews()
        buildForElements = buildSet()

        if (buildForElements.isEmpty()) {
            linearLayout.addView(TextView(ctx).apply {
                text = ctx.getString(R.string.please_select_waypoints)
                gravity = Gravity.CENTER
            })
        } else {

            if (buildForElements.contains(Element.GEN_CIRCLE)) {
                // it is the circle spec; the currentValue lambdas below also read from it, because
                // they take no argument of their own.
                State.circleSpec?.let {

                    // Each circle listener changes the spec and then calls refresh, so the shown
                    // values and, if needed, the sections follow the change.
                    allRows.add(addIntegerRow(R.string.count, { emptyMap<String, Int?>() }, 0, 500, { value ->
                        CircleCountListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.count }))

                    allRows.add(addIntegerRow(R.string.radius, { emptyMap<String, Int?>() }, 0, 5000, { value ->
                        CircleRadiusListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.radius }))

                    allRows.add(addIntegerRow(R.string.rotation, { emptyMap<String, Int?>() }, 0, 360, { value ->
                        CircleRotationListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.rotation }))

                    allRows.add(addIntegerRow(R.string.arc, { emptyMap<String, Int?>() }, 0, Integer.MAX_VALUE, { value ->
                        CircleArcListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.arc }))

                    // Checkbox rows receive their checked state only here; their update callback
                    // does nothing, so later refreshes leave them unchanged.
                    allRows.add(addCheckBoxRow(R.string.close_circle, { value ->
                        CircleCloseCircleListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, it.close_circle))

                    allRows.add(addCheckBoxRow(R.string.central_poi, { value ->
                        CircleCentralPoiListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, it.central_poi))

                    allRows.add(addCheckBoxRow(R.string.clockwise, { value ->
                        CircleClockwiseListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, it.clockwise))

                }
            } else if (buildForElements.contains(Element.GEN_PANO)) {
                State.panoramaSpec?.let {
                    // The panorama setters change the spec without calling refresh afterwards.
                    allRows.add(addIntegerRow(R.string.count, { emptyMap<String, Int?>() }, 0, 360, { value ->
                        PanoramaCountSetter(it)(value)
                    }, { it.count }))
                    allRows.add(addIntegerRow(R.string.rotation, { emptyMap<String, Int?>() }, 0, 360, { value ->
                        PanoramaRotationSetter(it)(value)
                    }, { it.rotation }))
                }
            } else if (buildForElements.contains(Element.GEN_GRID)) {
                State.areaSpec?.let {
                    allRows.add(addIntegerRow(R.string.wp_s_in_x, { emptyMap<String, Int?>() }, 0, 100, { value ->
                        AreaCountXListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.count_x }))
                    allRows.add(addIntegerRow(R.string.wp_s_in_y, { emptyMap<String, Int?>() }, 0, 100, { value ->
                        AreaCountYListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.count_y }))
                    allRows.add(addIntegerRow(R.string.distance_x, { emptyMap<String, Int?>() }, 0, 1000, { value ->
                        AreaDistanceXListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.distance_x }))
                    allRows.add(addIntegerRow(R.string.distance_y, { emptyMap<String, Int?>() }, 0, 1000, { value ->
                        AreaDistanceYListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.distance_y }))
                    allRows.add(addIntegerRow(R.string.rotation, { emptyMap<String, Int?>() }, 0, 360, { value ->
                        AreaRotationListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, { it.rotation }))
                    allRows.add(addCheckBoxRow(R.string.invert_x, { value ->
                        AreaInvertXListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, it.invert_x))
                    allRows.add(addCheckBoxRow(R.string.invert_y, { value ->
                        AreaInvertYListener(it, this@PlanMapExtraBaseNewMap)(value)
                        refresh()
                    }, it.invert_y))
                }
            } else {
                if (buildForElements.contains(Element.TYPE)) {
                    allRows.add(addWPSelectRow())
                }
            }

            // The altitude row is kept in a variable so the climb-rate listener can enable or
            // disable its views.
            val altRow = if (buildForElements.contains(Element.ALT)) {
                // Setting the altitude stores it as the State default and writes it into every
                // selected waypoint.
                addIntegerRow(R.string.altitude, { emptyMap<String, Int?>() }, 0, 5000, {
                    State.defaultAltitude = it
                    applyIntToAllWPS(it, { wayPoint, value -> wayPoint.altitude = value })
                }, {
                    getValueFromAllSelected { it.altitude }
                }).also { allRows.add(it) }
            } else {
                null
            }

            if (buildForElements.contains(Element.REST)) {

                allRows.add(addIntegerRow(R.string.climb_rate, {
                    // Preset choices are shown by label: auto carries 0xFF, off carries 0, and
                    // custom carries null instead of a preset value.
                    resolveStrings(mapOf(Pair(R.string.auto, 0xFF), Pair(R.string.off, 0), Pair(R.string.custom, null)))
                }, 1, 100, {
                    State.defaultAltitudeRate = it
                    // After the rate is written, a value of 0 disables every leaf view of the
                    // altitude row and any other value enables them; nothing happens when there is
                    // no altitude row.
                    applyIntToAllWPS(it, { wayPoint, value -> wayPoint.altitudeRate = value })
                    // the altitude row only matters while a climb rate is set
                    altRow?.viewGroup?.let { viewGroup ->
                        viewGroup.withAllChildrenIfThereAreSome { child -> child.isEnabled = it != 0 }
                    }
                }, {
                    getValueFromAllSelected { it.altitudeRate }
                }))

                allRows.add(addIntegerRow(R.string.speed, { emptyMap<String, Int?>() }, 0, 100, {
                    State.defaultSpeed = it
                    applyIntToAllWPS(it, { wayPoint, value -> wayPoint.speed = value })
                }, {
                    getValueFromAllSelected { it.speed }
                }))

                // The heading row is not offered in panorama mode.
                if (State.planMode != State.PlanState.PANO) {
                    // Built as a function so the waypoint entries come from WayPoints.all at call
                    // time; it is evaluated at row creation and handed on to the row's updater.
                    // Each waypoint maps to -(index + 1), its one-based number negated, so the
                    // third waypoint gives -3. Type 1 waypoints are labelled by their POI index
                    // instead of their position.
                    val defaultsMap = {
                        val ret: MutableMap<String, Int?> = mutableMapOf(Pair(ctx.getString(R.string.none), 0), Pair(ctx.getString(R.string.flight_direction), 361), Pair(ctx.getString(R.string.angle), null))
                        WayPoints.all.forEachIndexed { index, wayPoint ->
                            if (wayPoint.type == 1) {
                                ret["POI " + WayPoints.getPoiINDEX(wayPoint)] = -index - 1
                            } else {
                                ret["WayPoint " + (index + 1)] = -index - 1
                            }
                        }
                        ret
                    }
                    // Direct entry covers 0..360; the presets add 0, 361 and the negative waypoint
                    // references.
                    allRows.add(addIntegerRow(R.string.heading, defaultsMap, 0, 360, {
                        applyIntToAllWPS(it, { wayPoint, value -> wayPoint.heading = value })
                        State.defaultHeading = it
                    }, {
                        getValueFromAllSelected { it.heading }
                    }))
                }

                allRows.add(addIntegerRow(R.string.autoTrigger, { emptyMap<String, Int?>() }, 0, 255, {
                    applyIntToAllWPS(it, { wayPoint, value -> wayPoint.autoTrigger = value })
                    State.defaultAutoTrigger = it
                }, {
                    getValueFromAllSelected { it.autoTrigger }
                }))

                allRows.add(addIntegerRow(R.string.holdTime, { emptyMap<String, Int?>() }, 0, 1000, {
                    applyIntToAllWPS(it, { wayPoint, value -> wayPoint.holdTime = value })
                    State.defaultHoldTime = it
                }, {
                    getValueFromAllSelected { it.holdTime }
                }))

                allRows.add(addIntegerRow(R.string.toleranceRadius, { emptyMap<String, Int?>() }, 1, 200, {
                    applyIntToAllWPS(it, { wayPoint, value -> wayPoint.toleranceRadius = value })
                    State.defaultTolerace = it
                }, {
                    getValueFromAllSelected { it.toleranceRadius }
                }))

                // Offers an auto preset of 0x79 besides custom values between -120 and 120.
                allRows.add(addIntegerRow(R.string.camAngle, {
                    resolveStrings(
                            mapOf(Pair(R.string.auto, 0x79),
                                    Pair(R.string.custom, null)
                            ))
                }, -120, 120, {
                    applyIntToAllWPS(it, { wayPoint, value -> wayPoint.camAngle = value })
                    State.defaultCamNick = it
                }, {
                    getValueFromAllSelected { it.camAngle }
                }))

                allRows.add(addIntegerRow(R.string.eventChannelValue, { emptyMap<String, Int?>() }, 0, 255, {
                    applyIntToAllWPS(it, { wayPoint, value -> wayPoint.eventChannelValue = value })
                    State.defaultEvent = it
                }, {
                    getValueFromAllSelected { it.eventChannelValue }
                }))
            }

            // Inserting the reversed rows at index 0 keeps allRows order: rows A, B, C are added
            // as C, then B before it, then A, giving A, B, C.
            allRows.reversed().forEach {
                linearLayout.addView(it.viewGroup, 0)
            }

            // Resets the scroll position to the top 100 ms later, posted on the layout.
            linearLayout.postDelayed({ scrollView.scrollY = 0 }, 100)

        }
    }

    /**
     * Replaces each string resource id with its text and keeps insertion order; two ids that
     * resolve to the same text leave only the later value.
     */
    private fun resolveStrings(map: Map<Int, Int?>): Map<String, Int?> {
        val ret = mutableMapOf<String, Int?>()
        map.entries.forEach {
            ret.put(ctx.getString(it.key), it.value)
        }
        return ret
    }

    private fun addWPSelectRow(): Row {
        // Inflated without attaching, because buildEditor adds every row view itself.
        val view = layoutInflater.inflate(R.layout.edit_wp, linearLayout, false) as ViewGroup
        val changeWPTypeFun = { wayPoint: WayPoint, type: Int -> wayPoint.type = type }
        // Each button stands for one waypoint type code.
        val map = mapOf(
                Pair(view.findViewById<ImageButton>(R.id.change_wp_type_wp), 0),
                Pair(view.findViewById<ImageButton>(R.id.change_wp_type_emergency), 2),
                Pair(view.findViewById<ImageButton>(R.id.change_wp_type_poi), 1),
                Pair(view.findViewById<ImageButton>(R.id.change_wp_type_flyzone), 4),
                Pair(view.findViewById<ImageButton>(R.id.change_wp_type_landing), 3)
        )

        // Serves as the row update: it marks the button whose type all selected waypoints share,
        // marks none when the types differ, and reinstalls the click listeners. The buttons have
        // no listeners until the first update.
        val changeWPTypeClickListener = {
            map.forEach { (button, type) ->
                button.isSelected = getValueFromAllSelected { it.type } == type
                // A click sets the type on every selected waypoint and refreshes, which may
                // rebuild the panel because the types decide the sections.
                button.setOnClickListener {
                    WayPoints.selected.forEach { changeWPTypeFun(it, type) }
                    refresh()
                }
            }
        }

        return Row(view, { changeWPTypeClickListener() })
    }

    /**
     * The change listener is set after isChecked, so setting the initial state does not call
     * wpModification.
     */
    private fun addCheckBoxRow(@StringRes labelRes: Int, wpModification: (value: Boolean) -> Unit, checked: Boolean): Row {
        val rowView = AppCompatCheckBox(linearLayout.context).apply {
            text = ctx.getString(labelRes)
            isChecked = checked
            setOnCheckedChangeListener { _, value -> wpModification(value) }
        }
        return Row(rowView, {})
    }

    /**
     * Builds a NumberInputView from the label, preset map, range and current value. The change
     * listener is attached after initialize, so initialization cannot report through it. The row's
     * update goes through IntegerRowUpdater with the same preset and value functions.
     */
    private fun addIntegerRow(@StringRes labelRes: Int, defaults: () -> Map<String, Int?>, min: Int, max: Int, wpModification: (value: Int) -> Unit, currentValue: () -> Int?): Row {
        val rowView = NumberInputView(linearLayout.context).apply {
            initialize(labelRes, defaults(), min, max, currentValue())
            setOnChangeListener(wpModification)
        }
        return Row(rowView, IntegerRowUpdater(rowView, defaults, currentValue))
    }
}
