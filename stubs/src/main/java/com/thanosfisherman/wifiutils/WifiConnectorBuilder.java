// Stand-in for the WifiUtils library (not served by any registry here): only the members this app calls.
package com.thanosfisherman.wifiutils;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener;
import com.thanosfisherman.wifiutils.wifiState.WifiStateListener;

public interface WifiConnectorBuilder {

    void start();

    interface WifiUtilsBuilder {

        void enableWifi(WifiStateListener wifiStateListener);

        WifiSuccessListener connectWith(String ssid, String password);

        void remove(String ssid, RemoveSuccessListener removeSuccessListener);

        void disconnect(DisconnectionSuccessListener disconnectionSuccessListener);
    }

    interface WifiSuccessListener {

        WifiConnectorBuilder onConnectionResult(ConnectionSuccessListener successListener);
    }
}
