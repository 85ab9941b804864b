/*
 * Earth radius in metres, used to turn metric distances into degrees.
 */
package com.zenrato.wpgen.generator

val RADIUS_EARTH_IN_METERS = 6378000
