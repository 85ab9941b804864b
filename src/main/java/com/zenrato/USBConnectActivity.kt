package com.zenrato

object USBConnectActivity {
    /** Connects to the stored copter when the user asked to connect on start. */
    fun tryConnect(ac: ApplicationController) {
        if (ac.defaultsStore.isAutoConnectEnabled) {
            ac.connect()
        }
    }
}
