// Stand-in for the copter library's logging hook.
package org.ligi.ufo.logging;

public interface LoggingInterface {
    void e(String msg);

    void i(String msg);

    void w(String msg);
}
