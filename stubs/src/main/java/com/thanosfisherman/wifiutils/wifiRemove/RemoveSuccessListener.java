// Stand-in for the WifiUtils library (not served by any registry here): only the members this app calls.
package com.thanosfisherman.wifiutils.wifiRemove;

public interface RemoveSuccessListener {

    void success();

    void failed(RemoveErrorCode errorCode);
}
