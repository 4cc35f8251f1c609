// Stand-in for the WifiUtils library (not served by any registry here): only the members this app calls.
package com.thanosfisherman.wifiutils.wifiDisconnect;

public interface DisconnectionSuccessListener {

    void success();

    void failed(DisconnectionErrorCode errorCode);
}
