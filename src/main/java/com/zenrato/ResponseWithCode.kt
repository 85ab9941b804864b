/*
 * Pairs a text response with its integer code.
 */
package com.zenrato

data class ResponseWithCode(val string: String, val code: Int)
