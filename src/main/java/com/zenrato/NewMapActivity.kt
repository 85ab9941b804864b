/*
 * Runs the main map screen. It builds a Mapbox map view, draws the shared waypoint pool
 * (WayPoints) as markers, a route polyline and a fly-zone polygon, and turns map taps into new or
 * selected waypoints according to the current mode and State.planMode. Drawer items switch modes:
 * switchMode stops the previous panels held in infoPanel and extrasPanel, then refills the info and
 * extras containers. Edits post WayPointsChangeEvent or SelectionChangedEvent, and the subscriber
 * registered in onResume redraws the map and rebuilds the options menu. onPause saves the camera
 * target and zoom to State, and onResume restores them.
 */
package com.zenrato

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.mapbox.mapboxsdk.annotations.MarkerView
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions
import com.mapbox.mapboxsdk.annotations.Polygon
import com.mapbox.mapboxsdk.annotations.PolygonOptions
import com.mapbox.mapboxsdk.annotations.PolylineOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.MapboxMapOptions
import com.mapbox.mapboxsdk.maps.Projection
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.zenrato.dialogs.showFlightDataDialog
import com.zenrato.dialogs.showMissionParams
import com.zenrato.dialogs.showPrivacyPolicy
import com.zenrato.dialogs.showGPSTime
import com.zenrato.dialogs.showLicenseDialog
import com.zenrato.events.ChangeModeEvent
import com.zenrato.events.SelectionChangedEvent
import com.zenrato.events.WayPointsChangeEvent
import com.zenrato.events.WayPointsModifiedEvent
import com.zenrato.helper.findClosest
import com.zenrato.helper.toLatLng
import com.zenrato.helper.toMKPosition
import com.zenrato.wpgen.FlightPlanModeSelectInfoDisplay
import com.zenrato.wpgen.showWayPointLoadDialog
import com.zenrato.wpgen.generator.applyDefaults
import com.zenrato.wpgen.generator.generatePanoramaWayPoints
import kotlinx.android.synthetic.main.new_map.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ligi.kaxt.startActivityFromURL
import org.ligi.kaxt.setVisibility
import org.ligi.tracedroid.TraceDroid
import org.ligi.tracedroid.sending.TraceDroidEmailSender
import org.ligi.ufo.MKPosition
import org.ligi.ufo.WayPoint
import android.support.v7.widget.AppCompatImageButton
import android.view.View
import com.zenrato.wpgen.selectAllWayPoints
import com.zenrato.wpgen.selectLastWayPoint
import com.zenrato.wpgen.toggleSelectAllWayPoints
import com.zenrato.wpgen.unSelectAllWayPoints

/**
 * Gestures follow the current State flags, so call again after they change.
 */
fun MapboxMap.applyTiltAndRotateSettings() {
    uiSettings.isRotateGesturesEnabled = State.rotateEnabled
    uiSettings.isTiltGesturesEnabled = State.tiltEnabled
}

fun bindSelectMode(ctx: View) {
    val map = mapOf(
            ctx.findViewById<AppCompatImageButton>(R.id.select_mode_add) to State.SelectSubMode.ADD,
            ctx.findViewById<AppCompatImageButton>(R.id.select_mode_remove) to State.SelectSubMode.REMOVE,
            ctx.findViewById<AppCompatImageButton>(R.id.select_mode_toggle) to State.SelectSubMode.TOGGLE,
            ctx.findViewById<AppCompatImageButton>(R.id.select_mode_exact) to State.SelectSubMode.EXACT
    )
    // highlight the button of the active sub mode
    val update = {
        map.forEach { (view, value) ->
            view.alpha = if (State.subSelectMode == value) 1f else 0.5f
        }
    }
    // Paint the initial highlight before any click happens.
    update()

    map.forEach { (view, value) ->
        view.setOnClickListener {
            // Set the mode first so update() dims every other button.
            State.subSelectMode = value
            update()
        }
    }

    // Long clicks act on way points without changing the sub mode; returning true stops a normal
    // click from following.
    ctx.findViewById<AppCompatImageButton>(R.id.select_mode_add).setOnLongClickListener { selectAllWayPoints(); true }
    ctx.findViewById<AppCompatImageButton>(R.id.select_mode_remove).setOnLongClickListener { unSelectAllWayPoints(); true }
    ctx.findViewById<AppCompatImageButton>(R.id.select_mode_toggle).setOnLongClickListener { toggleSelectAllWayPoints(); true }
    ctx.findViewById<AppCompatImageButton>(R.id.select_mode_exact).setOnLongClickListener { selectLastWayPoint(); true }

}

typealias Generator = (Projection) -> List<WayPoint>

fun WayPoint.generateGridWayPoints(): Generator = AreaWayPointsGenerator(this)

fun WayPoint.generateCircleWayPoints(): Generator = CircleWayPointsGenerator(this)

class NewMapActivity : AppCompatActivity() {

    /**
     * Holds the R.string id of the active mode. It stays null until the first switchMode call in
     * onCreate, so that first call never takes the early return.
     */
    private var currentMode: Int? = null

    val ac: ApplicationController by lazy {
        applicationContext as ApplicationController
    }

    /**
     * Built lazily from options on first access, which is the addView call in onCreate after
     * setContentView.
     */
    private val mapViewWrapped: NewMapWrapped by lazy {
        NewMapWrapped(this, options)
    }

    internal val mapView: NewMapView by lazy {
        mapViewWrapped.mapView
    }

    /**
     * Stays null until the getMapAsync callback in onCreate fires. drawMap simply returns while it
     * is null, but the mode panels' callbacks and the WayPointsModifiedEvent handler use map!!, so
     * they expect it to be set by then.
     */
    var map: MapboxMap? = null

    internal val messageHandler: Handler by lazy {
        Handler()
    }

    internal val iconCache: IconCache by lazy {
        IconCache(this)
    }

    /**
     * Lazy because the synthetic drawer_layout view exists only after setContentView. It is first
     * touched by addDrawerListener at the end of onCreate.
     */
    private val drawerToggle: ActionBarDrawerToggle by lazy {
        ActionBarDrawerToggle(this, drawer_layout, R.string.drawer_open, R.string.drawer_close)
    }

    val handler: Handler by lazy {
        Handler()
    }

    private val options: MapboxMapOptions by lazy {
        MapboxMapOptions().apply {
            compassEnabled(false)

            // When no style URL is stored yet, the default resource is written back into State, so
            // later readers of State.styleURL see the same style the map was built with.
            if (State.styleURL.isEmpty()) State.styleURL = getString(DEFAULT_MAP_STYLE)

            styleUrl(State.styleURL)
        }
    }

    /**
     * A single instance, so the getMapAsync callback can test with contains whether it was already
     * added. Its id must match the source id given to the RasterLayer below.
     */
    private val webMapSource: RasterSource by lazy {
        WebMapSource()
    }

    private val locationManager: LocationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Maps each waypoint to its marker. drawMap empties and refills it, while the
     * WayPointsModifiedEvent handler only moves the markers already in it.
     */
    val allWPMarkers = mutableMapOf<WayPoint, MarkerView>()
    /**
     * Kept so drawPolys can remove exactly the polygon it added last time and leave other polygons
     * alone.
     */
    private var flyZonePolygon: Polygon? = null
    var mkMarker: MarkerView? = null
    var targetMarker: MarkerView? = null

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            // Only the first non-null fix after a null one triggers invalidateOptionsMenu. Later
            // fixes just overwrite the value. A null location clears the stored one, so the next
            // real fix counts as first again.
            if (State.lastDeviceLocation == null && location != null) {
                State.lastDeviceLocation = location
                invalidateOptionsMenu()
            }
            State.lastDeviceLocation = location
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

        override fun onProviderEnabled(provider: String?) = Unit

        override fun onProviderDisabled(provider: String?) = Unit
    }

    /**
     * switchMode and onPause call stop on whatever these hold. Not every mode assigns both of
     * them.
     */
    private var infoPanel: Stopable? = null
    private var extrasPanel: Stopable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.new_map)

        TraceDroid.init(this)
        // Posted to the handler so the check runs after onCreate returns, on a later pass of the
        // main message loop.
        handler.post {
            MissingLibHelper.showMessageIfLibMissing(this)
        }
        handler.post(VersionCheckRunnable(this))

        bindSelectMode(sub_select_mode_container)
        navigation_title.text = "KopterTool v2.1.8"
        TraceDroidEmailSender.sendStackTraces("crash-reports@reports.example ", this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mapContainer.addView(mapViewWrapped)
        // The map view needs the saved state forwarded here. The remaining lifecycle calls are
        // forwarded in onStart, onResume, onPause, onStop, onSaveInstanceState, onLowMemory and
        // onDestroy.
        mapView.onCreate(savedInstanceState)

        // Wraps processGeneratedWayPoints, which returns a camera update or null. On null the
        // camera stays where it is, and map may still be null here, hence the safe call.
        val processGeneratedWayPointsWithCameraUpdate: ((WayPoint) -> Generator) -> Unit = { generatorFor ->
            val cameraUpdate = processGeneratedWayPoints(generatorFor)
            if (cameraUpdate != null) {
                map?.moveCamera(cameraUpdate)
            }
        }

        // Taps are handled only in plan mode. In every other mode they are ignored.
        mapView.locationTapListener = { pos ->
            when (currentMode) {
                R.string.mode_plan -> {
                    // Built at the tapped position with defaults applied. In SELECT it serves only
                    // as the probe point for findClosest and is never added to the pool.
                    val newWayPoint = WayPoint(pos.lat, pos.lon).apply(WayPoint::applyDefaults)
                    when (State.planMode) {
                        State.PlanState.SELECT -> {
                            // When no closest item is found, the let block is skipped and the
                            // selection stays unchanged.
                            val closestItem: MKPosition? = newWayPoint.findClosest(WayPoints.all)
                            closestItem?.let { closest: MKPosition ->
                                val selection = closest as WayPoint
                                when (State.subSelectMode) {
                                    State.SelectSubMode.ADD -> {
                                        WayPoints.selected.add(selection)
                                        EventBus.getDefault().post(SelectionChangedEvent)
                                    }
                                    State.SelectSubMode.REMOVE -> {
                                        WayPoints.selected.remove(selection)
                                        EventBus.getDefault().post(SelectionChangedEvent)
                                    }
                                    State.SelectSubMode.EXACT -> {
                                        WayPoints.selected.clear()
                                        WayPoints.selected.add(selection)
                                        EventBus.getDefault().post(SelectionChangedEvent)
                                    }
                                    // Example: a tap near a point that is already selected
                                    // deselects it, and a tap near an unselected point adds it to
                                    // the selection.
                                    State.SelectSubMode.TOGGLE -> {
                                        if (WayPoints.selected.contains(selection)) {
                                            WayPoints.selected.remove(selection)
                                        } else {
                                            WayPoints.selected.add(selection)
                                            EventBus.getDefault().post(SelectionChangedEvent)
                                        }
                                    }
                                }
                            }
                        }
                        State.PlanState.WAYPOINT -> {
                            WayPoints.new(newWayPoint)
                        }
                        State.PlanState.POI -> {
                            // The type numbers follow the branch: POI gets 1, LAND 3, EMERGENCY 2,
                            // FLYZONE 4. drawPolys joins types 0 and 3 into the route line and
                            // type 4 into the fly-zone polygon.
                            newWayPoint.type = 1
                            WayPoints.new(newWayPoint)
                        }
                        State.PlanState.LAND -> {
                            newWayPoint.type = 3
                            WayPoints.new(newWayPoint)
                        }
                        State.PlanState.EMERGENCY -> {
                            newWayPoint.type = 2
                            WayPoints.new(newWayPoint)
                        }
                        State.PlanState.FLYZONE -> {
                            newWayPoint.type = 4
                            WayPoints.new(newWayPoint)
                        }
                        State.PlanState.GRID -> {
                            // GRID and CIRCLE generate points around the tapped position and may
                            // move the camera to show the result.
                            processGeneratedWayPointsWithCameraUpdate { newWayPoint.generateGridWayPoints() }
                        }
                        State.PlanState.CIRCLE -> {
                            processGeneratedWayPointsWithCameraUpdate { newWayPoint.generateCircleWayPoints() }
                        }
                        State.PlanState.PANO -> {
                            // Replaces the current selection with panorama points generated from a
                            // spec that State ensures for the tapped position.
                            WayPoints.replaceSelected(generatePanoramaWayPoints(State.getEnsuredPanoramaSpec(newWayPoint)))
                        }
                    }
                    // Posted after every plan-mode tap, including SELECT taps, so the subscriber
                    // redraws the markers, the menu and the sub-mode bar.
                    EventBus.getDefault().post(WayPointsChangeEvent)
                }
            }
        }

        connect_button.setOnClickListener {
            if (!ac.mk.isConnected) {
                ac.connect()
            }
        }

        InfoWindowOpenCloseController(this, map_info_container, my_toolbar)
        switchMode(R.string.mode_plan)

        // Picking one of these modes also opens the extras drawer.
        val modesThatShouldOpenDrawer = arrayOf(R.string.mode_lcd, R.string.mode_simulation, R.string.mode_fly)
        navigationView.setNavigationItemSelectedListener {
            // Any item other than plan mode stashes the selection in oldSelection and empties
            // selected. Picking plan mode adds the stash back. Example: with 3 points selected,
            // choosing fly leaves selected empty and oldSelection at 3, and choosing plan again
            // restores the 3.
            if (it.itemId != R.string.mode_plan) {
                WayPoints.oldSelection.clear()
                WayPoints.oldSelection.addAll(WayPoints.selected)
                WayPoints.selected.clear()
            } else {
                WayPoints.selected.addAll(WayPoints.oldSelection)
            }
            EventBus.getDefault().post(WayPointsChangeEvent)

            // Info and settings items open a dialog or activity without changing mode. Every other
            // id goes to switchMode.
            when (it.itemId) {
                R.string.oss -> {
                    val intent = Intent(this, OssLicensesMenuActivity::class.java)
                    intent.putExtra("title", "Licenses")
                    startActivity(intent)
                }
                R.string.license -> showLicenseDialog(ac.mk)
                R.string.privacy -> showPrivacyPolicy()
                R.string.help -> startActivityFromURL("http://docs.example/wiki/tool")
                R.string.menu_settings -> showSettingsDialog(this, mapView)
                else -> {
                    if (modesThatShouldOpenDrawer.contains(it.itemId)) {
                        map_extras_drawer.open()
                    }
                    switchMode(it.itemId)
                }
            }
            drawer_layout.closeDrawers()
            // Returning true marks the item as handled, so it shows as selected.
            true
        }

        mapView.getMapAsync {
            map = it

            // hook up WebMap
            if (it.sources == null || !it.sources.contains(webMapSource)) {
                it.addSource(webMapSource)
                val webMapLayer = RasterLayer("web-map-layer", "web-map-source")
                it.addLayerBelow(webMapLayer, "flightrestrictions")
            }
        }

        setSupportActionBar(my_toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The toggle has to be a drawer listener to animate the home icon. syncState in
        // onPostCreate then aligns it with any restored drawer state.
        drawer_layout.addDrawerListener(drawerToggle)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle.syncState()
    }

    /**
     * Selecting the mode that is already active returns at once, so its panels are not rebuilt.
     * Otherwise it records the mode, stops the old panels, clears both containers and builds the
     * new mode's panels.
     */
    private fun switchMode(mode: Int) {
        currentMode?.let {
            if (mode == it) {
                return;
            }
        }

        currentMode = mode
        // The overlay background is applied 500 ms later, through the handler.
        handler.postDelayed({
            map_info_container.setBackgroundColor(ContextCompat.getColor(this, R.color.overlay_shader))
        }, 500)

        infoPanel?.stop()
        extrasPanel?.stop()
        map_info_container.removeAllViews()
        map_extras_container.removeAllViews()

        updateSelectSubModeVisibility()

        when (mode) {
            R.string.mode_fly -> {
                infoPanel = FlightMonitorInfoDisplayNewMap(ac, map_info_container, for_config = false, mRefreshBlocker = { false })

                extrasPanel = FlyMapExtraNewMap(this, map_extras_container)
            }
            R.string.mode_simulation -> {
                infoPanel = FlightMonitorInfoDisplayNewMap(ac, map_info_container, for_config = false, mRefreshBlocker = { false })
                SimulationMapExtraBaseNewMap(this, map_extras_container,
                        position_func = { map!!.cameraPosition.target.toMKPosition() })
            }
            R.string.mode_lcd -> {
                infoPanel = FlightMonitorInfoDisplayNewMap(ac, map_info_container, for_config = false, mRefreshBlocker = { false })
                extrasPanel = LCDMapExtraBaseNewMap(this, map_extras_container)
            }

            R.string.mode_monitor -> {
                infoPanel = FlightMonitorInfoDisplayNewMap(ac, map_info_container, for_config = false, mRefreshBlocker = { false })
                MonitorMapExtraBase(ac, map_extras_container)
            }

            R.string.mode_plan -> {
                FlightPlanModeSelectInfoDisplay(this, map_info_container).apply {
                    mode_change_listener = SwitchModeAction(this@NewMapActivity)
                }

                // Plan mode's extras need the map projection, so they are built only once the map
                // is ready.
                mapView.getMapAsync { mapboxMap ->
                    PlanMapExtraBaseNewMap(this, map_extras_container,
                            projection = { mapboxMap.projection })
                }
            }
        }
    }

    /**
     * Generates on the map's projection once it is ready; MapReadyCallback then fits the camera and
     * replaces the selection, so no further camera update is returned.
     */
    private fun processGeneratedWayPoints(generatorFor: (WayPoint) -> Generator): CameraUpdate? {
        MapAsyncRunner(this)(generatorFor(WayPoint(State.mapLat, State.mapLon)))
        return null
    }

    /**
     * In fly mode the copter is sent to the long-pressed position.
     */
    private fun setTarget(pos: MKPosition) {
        if (currentMode == R.string.mode_fly) {
            (extrasPanel as? FlyMapExtraNewMap)?.let { ac.mk.sendWayPoint(it.createNewPoint(pos)) }
        }
    }

    internal fun updateSelectSubModeVisibility() {
        // The bar shows only when all three conditions hold: plan mode, SELECT plan state and at
        // least one waypoint. Example: in plan mode and SELECT with an empty pool, the bar stays
        // hidden.
        sub_select_mode_container.setVisibility((State.planMode == State.PlanState.SELECT)
                && (currentMode == R.string.mode_plan)
                && !WayPoints.all.isEmpty())
    }

    override fun onStart() {
        super.onStart()

        mapView.onStart()

        // Listens only if a provider named gps exists. A minimum time of 1 ms and a distance of 0
        // deliver every fix, and onStop removes the listener.
        if (locationManager.allProviders.contains("gps")) {
            // Register the listener with the Location Manager to receive location updates
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0f, locationListener)
        }
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
        locationManager.removeUpdates(locationListener)
    }

    override fun onResume() {
        super.onResume()
        // A reconnect is tried on every resume while the kopter is not connected.
        if (!ac.mk.isConnected) {
            USBConnectActivity.tryConnect(ac)
        }
        mapView.onResume()
        mapView.getMapAsync { mapboxMap ->

            State.mapPos?.let {
                val cameraPosition = CameraPosition.Builder().target(it.toLatLng()).build()
                mapboxMap.cameraPosition = cameraPosition
            }
            State.mapZoom?.let {
                mapboxMap.moveCamera(CameraUpdateFactory.zoomTo(it.toDouble()));
            }
            // A long press sets the target from the camera's current center.
            mapboxMap.setOnMapLongClickListener { mapboxMap.cameraPosition.target.toMKPosition().also { setTarget(it) } }
            mapboxMap.uiSettings.isRotateGesturesEnabled = false
        }
        mapView.getMapAsync(MapReadyForResume(this))

        // ThreadMode.MAIN delivers these handlers on the main thread, so they can touch the map
        // and views directly.
        EventBus.getDefault().register(busListener)

        State.isInForeGround = true;
    }

    private val busListener = object : Any() {

            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onEvent(@Suppress("UNUSED_PARAMETER") changeEvent: WayPointsChangeEvent) {
                drawMap()
                invalidateOptionsMenu()
                updateSelectSubModeVisibility()
            }

            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onEvent(changeEvent: ChangeModeEvent) {
                switchMode(changeEvent.mode)
            }

            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onEvent(event: SelectionChangedEvent) {
                drawMap()
                invalidateOptionsMenu()
            }

            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onEvent(wayPointsModifiedEvent: WayPointsModifiedEvent) {
                // Moves existing markers to their waypoints' current positions instead of
                // rebuilding them. Waypoints without a marker are skipped, then the lines and
                // polygon are redrawn.
                for (wayPoint in WayPoints.all) {
                    allWPMarkers[wayPoint]?.apply {
                        this.position = wayPoint.toLatLng()
                    }
                }
                drawPolys(map!!)
            }

        }

    internal fun drawMap() {
        // A full redraw that does nothing until the map is ready. It removes every tracked marker,
        // then draws the lines, polygon and markers from WayPoints.all.
        val myMap = map ?: return
        allWPMarkers.values.forEach(myMap::removeMarker)
        allWPMarkers.clear()

        drawPolys(myMap)
        WayPoints.all.forEach { drawMarkers(it, myMap, WayPoints.selected.contains(it)) }
    }

    private fun drawPolys(myMap: MapboxMap) {

        // Every polyline on the map is removed, so this route line is the only one kept.
        myMap.polylines.forEach(myMap::removePolyline)

        myMap.addPolyline(PolylineOptions()
                .color(0xFFFD6F03.toInt())
                .width(5f)
                .addAll(getLatLngOfTypes(setOf(0, 3))))

        // only the previous fly zone polygon gets replaced
        flyZonePolygon?.let(myMap::removePolygon)
        val flyZonePoints = getLatLngOfTypes(setOf(4))
        // A polygon needs at least 3 points. Example: with 2 fly-zone points the old polygon has
        // already been removed and no new one is drawn.
        if (flyZonePoints.size >= 3) {
            flyZonePolygon = myMap.addPolygon(PolygonOptions()
                    .addAll(flyZonePoints)
                    .strokeColor(0xFF00FF00.toInt())
                    .alpha(0.1f)
                    .fillColor(0x5500FF00))
        }
    }

    private fun getLatLngOfTypes(wanted_types: Set<Int>): List<LatLng> {
        // Filtering keeps the order of WayPoints.all, so the route line connects points in pool
        // order.
        val myWPList = WayPoints.all.filter {
            wanted_types.contains(it.type)
        }
        return myWPList.map { it.toLatLng() }
    }

    private fun drawMarkers(wayPoint: WayPoint, myMap: MapboxMap, isTemp: Boolean) {
        val icon = iconCache.getIconForWP(wayPoint)
        val markeroptions = MarkerViewOptions()
                .icon(icon)
                .anchor(0.5f, 1f)
                .position(wayPoint.toLatLng())

        // drawMap passes the selection state as isTemp, so selected waypoints draw opaque and
        // unselected ones at half alpha.
        if (!isTemp) markeroptions.alpha(0.5f)

        val marker = myMap.addMarker(markeroptions)
        // Registering the marker lets drawMap remove it on the next redraw and lets the
        // modified-event handler move it.
        allWPMarkers.put(wayPoint, marker)
    }

    override fun onPause() {
        // The mode panels stop while paused. The camera target and zoom are stored so onResume can
        // restore the view.
        infoPanel?.stop()
        extrasPanel?.stop()

        // save the map pos and zoom level
        map?.let {
            State.mapPos = it.cameraPosition.target.toMKPosition()
            State.mapZoom = it.cameraPosition.zoom.toFloat()
        }
        mapView.onPause()

        State.isInForeGround = false;
        EventBus.getDefault().unregister(busListener)

        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onBackPressed() {
        QuitAppDialog(this).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                drawerToggle.onOptionsItemSelected(item)
            }
            R.id.go_to -> showGoToDialog(this, map)
            R.id.send_wp -> PreTransmitWayPointsDialogNewMap(this).show()
            R.id.mission_parameter -> showMissionParams()
            R.id.list -> WayPointsListDialogNewMap(this, iconCache)
            R.id.clear_wps -> {
                // After deleting the selection, the last remaining waypoint becomes selected, so
                // the menu's clear item stays usable. Example: 5 points with 2 selected leave 3
                // points, and the third is then selected.
                WayPoints.deleteSelectedWithHeadingCorrection()
                WayPoints.selected.clear()
                if (!WayPoints.all.isEmpty()) {
                    WayPoints.selected.add(WayPoints.all.last())
                }
                EventBus.getDefault().post(WayPointsChangeEvent)
            }
            R.id.save -> showSaveDialog()
            R.id.open_wp -> showWayPointLoadDialog(this)
            R.id.levelize -> LevelizeWayPointsDialog.show(this)
            R.id.flight_data -> showFlightDataDialog(this)
            R.id.show_gps_time -> showGPSTime()
            R.id.request_wp -> FetchWayPointsDialogNewMap(this, FetchWayPointsDialogNewMap.ActionAfterFetch.COPY_TO_OWN_POOL, null).show()
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // sets which elements to display on the menu depending on whether something is selected or not
        menu.clear()
        // The menu is cleared and rebuilt each time it is invalidated. Example: with waypoints
        // present but no kopter connected, send and request stay hidden while list shows.
        menuInflater.inflate(R.menu.new_map_common, menu)
        menuInflater.inflate(R.menu.new_map, menu)

        menu.findItem(R.id.clear_wps).isVisible = !WayPoints.selected.isEmpty()
        menu.findItem(R.id.send_wp).isVisible = !WayPoints.all.isEmpty() && ac.mk.isConnected
        // Save and levelize also depend on the restrictions handler allowing saving and elevation
        // adjustment.
        menu.findItem(R.id.save).isVisible = !WayPoints.all.isEmpty() && ac.restrictionsHandler.doSaveWPL()
        menu.findItem(R.id.list).isVisible = !WayPoints.all.isEmpty()
        menu.findItem(R.id.levelize).isVisible = !WayPoints.all.isEmpty() && ac.restrictionsHandler.doElevationAdjust()
        menu.findItem(R.id.request_wp).isVisible = ac.mk.isConnected

        return super.onPrepareOptionsMenu(menu)
    }
}
