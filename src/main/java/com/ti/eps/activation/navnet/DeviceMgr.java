package com.ti.eps.activation.navnet;

import com.ti.eps.navnet.NavNetNotifyCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Keeps the handhelds that NavNet reports as connected. NavNet calls it from its own thread, so
 * every method is synchronized.
 */
public class DeviceMgr implements NavNetNotifyCallback {

    private static final Logger LOG = Logger.getLogger(DeviceMgr.class.getName());

    /** Connected handhelds in arrival order, electronic id to OS version. */
    private final Map<String, String> devices = new LinkedHashMap<String, String>();

    @Override
    public synchronized void deviceConnected(String electronicId, String osVersion) {
        LOG.fine("Device connected: " + electronicId + " version " + osVersion);
        // A device reported again keeps its first arrival position, because re-inserting into a
        // LinkedHashMap keeps the order, but its OS version is replaced.
        devices.put(electronicId, osVersion);
    }

    @Override
    public synchronized void deviceDisconnected(String electronicId) {
        LOG.fine("Device disconnected: " + electronicId);
        // An id that was never reported leaves the map unchanged.
        devices.remove(electronicId);
    }

    /**
     * @return the number of connected handhelds
     */
    public synchronized int getDeviceCount() {
        return devices.size();
    }

    /**
     * @return the electronic id of the first connected handheld, or null when none is connected
     */
    public synchronized String getElectronicId() {
        if (devices.isEmpty()) {
            return null;
        }
        // This is the earliest arrival still connected. Once it disconnects, the next earliest
        // takes its place.
        return devices.keySet().iterator().next();
    }

    /**
     * @return the OS version of the first connected handheld, or null when none is connected
     */
    public synchronized String getVersion() {
        if (devices.isEmpty()) {
            return null;
        }
        return devices.values().iterator().next();
    }
}
