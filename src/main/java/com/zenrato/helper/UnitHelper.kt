/*
 * Shows values under 10000 as meters and larger ones as kilometers.
 */
package com.zenrato.helper

fun Float.formatMeters()= "" + if (this<10000) "%.2f".format(this)+"m"
                                else "%.5f".format(this/1000)+"km"
