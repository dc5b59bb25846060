package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the OpenVPN engine's API: it opens no tunnel. It refuses a profile with no remote
 * server, and otherwise hands the profile to the stand-in service, which reports the status.
 */
public class OpenVpnApi {
    private static final Pattern REMOTE = Pattern.compile("^\\s*remote\\s+(\\S+.*)$", Pattern.MULTILINE);

    public static void startVpn(Context context, String inlineConfig, String country, String userName, String password)
            throws RemoteException {
        Matcher remote = REMOTE.matcher(inlineConfig == null ? "" : inlineConfig);
        if (!remote.find()) {
            throw new RemoteException("The profile names no remote server");
        }
        OpenVPNService.connect(inlineConfig, "remote " + remote.group(1).trim() + ", " + country + ", user " + userName);
    }
}
