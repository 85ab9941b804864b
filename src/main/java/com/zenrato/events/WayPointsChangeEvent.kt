/*
 * Field-free singleton; the mode panel posts it and refreshes its select button.
 */
package com.zenrato.events

object WayPointsChangeEvent
