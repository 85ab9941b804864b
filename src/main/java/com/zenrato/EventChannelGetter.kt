/*
 * Returns a waypoint's eventChannelValue as an integer without changing the waypoint.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

object EventChannelGetter : (WayPoint) -> Int {
    override fun invoke(it: WayPoint) = it.eventChannelValue
}
