// Stand-in for the WifiUtils library (not served by any registry here): only the members this app calls.
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener;
import com.thanosfisherman.wifiutils.wifiState.WifiStateListener;

/**
 * Plain stand-in over the system WifiManager, answering through the listeners on the calling
 * thread. enableWifi reports whether Wi-Fi is on (asking the system to turn it on where that is
 * allowed). connectWith joins the network by adding it to the system's configured networks (open
 * when the password is empty) and enabling it; remove takes a network of that SSID off the
 * configured networks again, and disconnect reports what the system allows.
 */
public final class WifiUtils implements WifiConnectorBuilder, WifiConnectorBuilder.WifiUtilsBuilder,
        WifiConnectorBuilder.WifiSuccessListener {

    private final WifiManager wifiManager;
    private String ssid;
    private String password;
    private ConnectionSuccessListener connectionListener;

    private WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtilsBuilder withContext(Context context) {
        return new WifiUtils(context);
    }

    @Override
    public void enableWifi(WifiStateListener wifiStateListener) {
        boolean enabled = false;
        if (wifiManager != null) {
            try {
                enabled = wifiManager.isWifiEnabled() || (wifiManager.setWifiEnabled(true) && wifiManager.isWifiEnabled());
            } catch (SecurityException e) {
                enabled = false;
            }
        }
        if (wifiStateListener != null) {
            wifiStateListener.isSuccess(enabled);
        }
    }

    @Override
    public WifiSuccessListener connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    @Override
    public WifiConnectorBuilder onConnectionResult(ConnectionSuccessListener successListener) {
        connectionListener = successListener;
        return this;
    }

    @Override
    public void start() {
        if (connectionListener == null) {
            return;
        }
        if (wifiManager == null) {
            connectionListener.failed(ConnectionErrorCode.COULD_NOT_GET_WIFI_MANAGER);
            return;
        }
        boolean joined;
        try {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quoted(ssid);
            if (password == null || password.isEmpty()) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.preSharedKey = quoted(password);
            }
            int networkId = wifiManager.addNetwork(config);
            joined = networkId != -1 && wifiManager.enableNetwork(networkId, true);
        } catch (SecurityException e) {
            joined = false;
        }
        if (joined) {
            connectionListener.success();
        } else {
            connectionListener.failed(ConnectionErrorCode.COULD_NOT_CONNECT);
        }
    }

    @Override
    public void remove(String ssid, RemoveSuccessListener removeSuccessListener) {
        if (wifiManager == null) {
            removeSuccessListener.failed(RemoveErrorCode.COULD_NOT_GET_WIFI_MANAGER);
            return;
        }
        try {
            for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                if (quoted(ssid).equals(config.SSID) && wifiManager.removeNetwork(config.networkId)) {
                    removeSuccessListener.success();
                    return;
                }
            }
        } catch (SecurityException ignored) {
            // Without the permission no network can be removed.
        }
        removeSuccessListener.failed(RemoveErrorCode.NETWORK_NOT_ADDED_BY_THIS_APP);
    }

    @Override
    public void disconnect(DisconnectionSuccessListener disconnectionSuccessListener) {
        if (wifiManager == null) {
            disconnectionSuccessListener.failed(DisconnectionErrorCode.COULD_NOT_GET_WIFI_MANAGER);
            return;
        }
        boolean done;
        try {
            done = wifiManager.disconnect();
        } catch (SecurityException e) {
            done = false;
        }
        if (done) {
            disconnectionSuccessListener.success();
        } else {
            disconnectionSuccessListener.failed(DisconnectionErrorCode.COULD_NOT_DISCONNECT);
        }
    }

    private static String quoted(String text) {
        return "\"" + text + "\"";
    }
}
