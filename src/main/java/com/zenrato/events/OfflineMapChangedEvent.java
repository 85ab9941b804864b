package com.zenrato.events;

/**
 * When an offline map has been changed
 */
public class OfflineMapChangedEvent {
}
