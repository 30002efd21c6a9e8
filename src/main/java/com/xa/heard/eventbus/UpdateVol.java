/*
 * Public-field holder for a device's main volume, its mac, zone and device id, and three separate
 * net, aux and blue volume levels.
 */
package com.xa.heard.eventbus;

/**
 * Volume update event; the shorter constructors fill only some fields, and the rest stay 0 or null.
 */
public class UpdateVol {
    public int volume;
    public String mac;
    public String zone;
    public String deviceId;
    public int net_volume;
    public int aux_volume;
    public int blue_volume;

    /**
     * The string arguments come in the order mac, deviceId, zone here, but deviceId, zone, mac in
     * the four-argument form, so swapped strings still compile.
     */
    public UpdateVol(int volume, int net_volume, int aux_volume, int blue_volume, String mac, String deviceId, String zone) {
        this.volume = volume;
        this.mac = mac;
        this.deviceId = deviceId;
        this.zone = zone;
        this.net_volume = net_volume;
        this.aux_volume = aux_volume;
        this.blue_volume = blue_volume;
    }

    /**
     * Sets only the main volume, so the three channel levels stay 0, the same as a real zero
     * level.
     */
    public UpdateVol(int v, String deviceId, String zone, String mac) {
        this.deviceId = deviceId;
        this.volume = v;
        this.zone=zone;
        this.mac=mac;
    }

    public UpdateVol(int v, String deviceId) {
        this.deviceId = deviceId;
        this.volume = v;
    }



}
