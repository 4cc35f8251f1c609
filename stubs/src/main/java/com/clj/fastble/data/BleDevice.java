// Stand-in for the FastBle library (not served by any registry here): only the members this app calls.
package com.clj.fastble.data;

/**
 * A device seen by a scan, known by its advertised name.
 */
public class BleDevice {

    private final String name;

    public BleDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
