/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.zenrato;

public interface WayPointChangeNotifier {
}
