/*
 * Opens an RFCOMM socket to one device, chosen by MAC address, on connect and closes it on
 * disconnect.
 */
package com.zenrato.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.ligi.java.io.CommunicationAdapterInterface;

import java.io.IOException;
import java.util.UUID;

/**
 * The copter link over a Bluetooth serial (SPP) socket to the given MAC address.
 */
public class BluetoothCommunicationAdapter implements CommunicationAdapterInterface {

    /**
     * The standard Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String mac;
    private BluetoothSocket socket;

    public BluetoothCommunicationAdapter(String mac) {
        this.mac = mac;
    }

    @Override
    public void connect() throws Exception {
        // Each connect creates a new socket; socket.connect() blocks until the link is made or
        // throws.
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
    }

    @Override
    public void disconnect() {
        // A null socket, left when connect never ran, is skipped, and close errors are swallowed.
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }
}
