// Stand-in for the WifiUtils library (not served by any registry here): only the members this app calls.
package com.thanosfisherman.wifiutils.wifiState;

public interface WifiStateListener {

    void isSuccess(boolean isSuccess);
}
