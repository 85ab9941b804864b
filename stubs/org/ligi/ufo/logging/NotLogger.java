// Stand-in for the copter library's logger that drops every message.
package org.ligi.ufo.logging;

public class NotLogger implements LoggingInterface {
    public void e(String msg) {
    }

    public void i(String msg) {
    }

    public void w(String msg) {
    }
}
