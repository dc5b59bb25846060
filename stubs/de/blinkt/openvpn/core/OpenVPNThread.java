package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN engine's thread: stop ends the stand-in connection.
 */
public class OpenVPNThread {

    public static boolean stop() {
        OpenVPNService.disconnect();
        return true;
    }
}
