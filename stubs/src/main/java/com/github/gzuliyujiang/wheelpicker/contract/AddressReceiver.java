// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.contract;

import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.List;

/** Gets the parsed address tree, on the main thread. */
public interface AddressReceiver {

    void onAddressReceived(List<ProvinceEntity> data);
}
