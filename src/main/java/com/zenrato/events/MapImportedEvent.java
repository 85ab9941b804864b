package com.zenrato.events;

/**
 * When a new map has been imported
 */
public class MapImportedEvent {
}
