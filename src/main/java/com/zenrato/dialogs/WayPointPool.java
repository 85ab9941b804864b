/*
 * Holds a mission's waypoint lists: the main list, a temporary list, recorded points and the last
 * transmitted list, plus an offset. Replacing or adding main or temporary points renumbers the
 * main list and then notifies every registered listener. The index and naming helpers walk the
 * main list followed by the temporary list and filter by the type codes listed below. Some of
 * these helpers count from 1 and others from 0.
 */
package com.zenrato.dialogs;

import com.zenrato.OnWaypointPoolChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ligi.ufo.WayPoint;

// waypoint types: 0 = waypoint, 1 = POI, 2 = emergency landing
public class WayPointPool {
	private List<WayPoint> waypoints = null;
	private List<WayPoint> temp_waypoints = null;
	private List<WayPoint> recorded_wps;
	private List<WayPoint> transmit_waypoints = null;
	public ArrayList<OnWaypointPoolChangeListener> wp_pool_change_listeners = new ArrayList<OnWaypointPoolChangeListener>();
	private int offset;
	

	
	/**
	 * Only the main list is renumbered; temporary and recorded points keep their indices.
	 * Listeners are called on the caller's thread in the order they were added.
	 */
	public void OnWaypointPoolChange() {
		reIndexWayPoints();
		for (OnWaypointPoolChangeListener l : wp_pool_change_listeners)
			l.onWaypointPoolChange();
	}

	/**
	 * Indices are zero-based positions in the main list and count points of every type.
	 */
	public void reIndexWayPoints() {
		if (waypoints!=null) {
			int i = 0;
			for (WayPoint pnt : waypoints)
				pnt.setIndex(i++);
		}
	}
	
	public void addWaypointPoolChangeListener(OnWaypointPoolChangeListener l) {
		wp_pool_change_listeners.add(l);
	}

	public void removeWaypointPoolChangeListener(OnWaypointPoolChangeListener l) {
		wp_pool_change_listeners.remove(l);
	}

	public void setRecordedWayPoints(List<WayPoint> recorded_wps) {
		this.recorded_wps = recorded_wps;
		OnWaypointPoolChange();
	}

	public List<WayPoint> getRecordedWayPoints() {
		return this.recorded_wps;
	}

	/**
	 * With fire_listener false, the points are appended without renumbering and keep their
	 * previous index until a later change notification.
	 */
	public void addWayPoints(List<WayPoint> waypoints, boolean fire_listener) {
		if (this.waypoints == null)
			this.waypoints = new ArrayList<WayPoint>();

		this.waypoints.addAll(waypoints);
		if (fire_listener)
			OnWaypointPoolChange();
	}

	public void setWayPoints(List<WayPoint> waypoints) {
		this.waypoints = waypoints;
		OnWaypointPoolChange();
	}

	public void addWayPoints(List<WayPoint> waypoints) {
		this.addWayPoints(waypoints, true);
	}

	/**
	 * Lazily creates and stores an empty list, so this never returns null.
	 */
	public List<WayPoint> getWayPoints() {
		if (this.waypoints == null)
			this.waypoints = new ArrayList<WayPoint>();

		return this.waypoints;
	}

	public void setTempWayPoints(ArrayList<WayPoint> waypoints) {
		this.temp_waypoints = waypoints;
		OnWaypointPoolChange();
	}

	/**
	 * Unlike getWayPoints, the empty fallback list is not stored, so adding to it does not change
	 * the pool.
	 */
	public List<WayPoint> getTempWayPoints() {
		if (temp_waypoints == null)
			return new ArrayList<WayPoint>();

		return this.temp_waypoints;
	}

	/**
	 * Returns a new list with main points first, then temporary ones; its positions are the ones
	 * used by the name and position helpers below.
	 */
	public ArrayList<WayPoint> getAllWayPoints() {
		ArrayList<WayPoint> wps_to_process = new ArrayList<WayPoint>();

		if (this.getWayPoints() != null)
			wps_to_process.addAll(this.getWayPoints());

		if (this.getTempWayPoints() != null)
			wps_to_process.addAll(this.getTempWayPoints());

		return wps_to_process;
	}

	/**
	 * Returns a 1-based position. With include_all false, only type-0 points are counted: a main
	 * list of [POI, WP a, WP b] gives 2 for b. Matching uses WayPoint.equals, and -1 means not
	 * found.
	 */
	public int getWayPointIndex(WayPoint wp2search, boolean include_all) {
		int i = 1;

		if (this.getWayPoints() != null)
			for (WayPoint wp : this.getWayPoints()) {

				if (!(include_all || wp.getType() == 0))
					continue;

				if (wp.equals(wp2search))
					return i;

				i++;
			}

		if (this.getTempWayPoints() != null)
			for (WayPoint wp : this.getTempWayPoints()) {

				if (!(include_all || wp.getType() == 0))
					continue;

				if (wp.equals(wp2search))
					return i;

				i++;
			}

		return -1;
	}

	/**
	 * Inverse of getWayPointIndex with include_all false: index 1 returns the first type-0 point,
	 * and zero, negative or too large indices give null.
	 */
	public WayPoint getByWayPointIndex(int index) {
		int i = 1;

		WayPoint point;
		if (this.getWayPoints() != null)
			for (Iterator<WayPoint> iterator = this.getWayPoints().iterator(); iterator.hasNext();) {
				point = iterator.next();
				if (point.getType() == 0) {
					if (i == index)
						return point;
					i++;
				}
			}

		if (this.getTempWayPoints() != null)
			for (Iterator<WayPoint> iterator = this.getTempWayPoints().iterator(); iterator.hasNext();) {
				point = iterator.next();
				if (point.getType() != 0)
					continue;

				if (i == index)
					return point;
				i++;
			}

		return null;
	}

	public String getPOINameByIndex(int index) {
		return getWPNameByIndex(index, 1, "POI");
	}

	public String getEmergencyNameByIndex(int index) {
		return getWPNameByIndex(index, 2, "LAND");
	}

	/**
	 * index is a position in getAllWayPoints. The number is one plus the count of points of the
	 * given type before that position: types [1, 0, 1] with index 2 and type 1 give prefix+"2".
	 * The point at index need not have that type, and an index past the end yields prefix+"?".
	 */
	public String getWPNameByIndex(int index, int type, String prefix) {
		int res = 1;
		int i = 0;

		for (WayPoint wp : getAllWayPoints()) {
			if (i == index)
				return prefix + res;

			if (wp.getType() == type)
				res++;

			i++;
		}

		return prefix + "?";
	}

	public int getWayPointIndex(WayPoint wp2search) {
		return getWayPointIndex(wp2search, false);
	}

	/**
	 * Zero-based among POIs only, unlike the 1-based getWayPointIndex.
	 */
	public int getPOIIndex(WayPoint poi) {
		int i = 0;

		for (WayPoint wp : getAllWayPoints()) {

			if (wp.getType() != 1)
				continue;

			if (wp.equals(poi))
				return i;

			i++;
		}

		return -1;
	}

	/**
	 * Positions are in getAllWayPoints order, so they line up one to one with the getPOIStrings
	 * entries, which number POIs from 1.
	 */
	public ArrayList<Integer> getPOIPositions() {
		ArrayList<Integer> al = new ArrayList<Integer>();

		int i = 0;
		for (WayPoint wp : getAllWayPoints()) {
			if (wp.getType() == 1)
				al.add(i);

			i++;
		}

		return al;
	}

	public ArrayList<String> getPOIStrings() {
		ArrayList<String> al = new ArrayList<String>();
		int i = 0;
		for (WayPoint wp : getAllWayPoints()) {
			if (wp.getType() == 1)
				al.add("POI " + (++i));
		}

		return al;
	}

	public ArrayList<String> getWPStrings() {
		ArrayList<String> al = new ArrayList<String>();
		int i = 0;
		for (WayPoint wp : getAllWayPoints()) {
			if (wp.getType() == 0)
				al.add("WP " + (++i));
		}

		return al;
	}

	public ArrayList<Integer> getWPPositions() {
		ArrayList<Integer> al = new ArrayList<Integer>();

		int i = 0;
		for (WayPoint wp : getAllWayPoints()) {
			if (wp.getType() == 0)
				al.add(i);
			i++;
		}

		return al;
	}

	/**
	 * Zero-based among type-0 points in main-then-temporary order, so for a point that is found it
	 * equals getWayPointIndex minus one.
	 */
	public int getWPIndex(WayPoint wayPoint) {
		int i = 0;

		for (WayPoint wp : getAllWayPoints()) {

			if (wp.getType() != 0)
				continue;

			if (wp.equals(wayPoint))
				return i;

			i++;
		}

		return -1;
	}
	
	public void setOffset(int newOffset) {
		this.offset = newOffset;
	}
	
	public int getOffset() {
		return offset;
	}

	/**
	 * Stored as given; it takes no part in getAllWayPoints or the change notification.
	 */
	public void setLastTransmitWayPoints(List<WayPoint> newTransmitWayPoints) {
		this.transmit_waypoints = newTransmitWayPoints;
	}

	public List<WayPoint> getTransmitWaypoints() {
		return  transmit_waypoints;
	}
}
