package com.zenrato.helper.external

object ValueConverter {
    /** Speed from decimeters per second to meters per second. */
    fun dms2ms(dms: Int) = dms / 10.0

    /** A coordinate in degrees times 1e7 as plain degrees, e.g. 481234567 gives "48.1234567". */
    fun coordE72string(e7: Int) = "%.7f".format(java.util.Locale.US, e7 / 1e7)
}
