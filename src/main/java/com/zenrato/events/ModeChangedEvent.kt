/*
 * Singleton with no fields; it can only signal through its type.
 */
package com.zenrato.events

object ModeChangedEvent
