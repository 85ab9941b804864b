/*
 * Holds mission settings as process-wide mutable state that the mission dialog edits. flags packs
 * the two booleans into bits; for example, both true gives 3, and assigning flags unpacks them
 * again.
 */
package com.zenrato.dialogs

object MissionParams {
    var ignoreRCLost = false
    var triggerDelay = false
    var gotFromKopter = false
    var comingHomeAlt = 0 // '0' => No Change
    var failsafeAlt = 0
    var triggerMode = 0

    // bit 0: ignore RC lost, bit 1: trigger delay
    var flags: Int
        get() {
            var res = 0
            if (ignoreRCLost) {
                res = res or 1
            }
            if (triggerDelay) {
                res = res or 2
            }
            return res
        }
        set(value) {
            ignoreRCLost = value and 1 > 0
            triggerDelay = value and 2 > 0
        }
}
