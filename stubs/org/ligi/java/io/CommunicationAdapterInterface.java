// Stand-in for the serial/Bluetooth link library of the copter: the link a communicator talks over.
package org.ligi.java.io;

public interface CommunicationAdapterInterface {
    void connect() throws Exception;

    void disconnect();
}
