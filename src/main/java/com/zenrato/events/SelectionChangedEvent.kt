/*
 * Field-free singleton posted on EventBus whenever the waypoint selection changes.
 */
package com.zenrato.events

object SelectionChangedEvent
