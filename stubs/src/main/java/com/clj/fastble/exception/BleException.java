// Stand-in for the FastBle library (not served by any registry here): only the members this app calls.
package com.clj.fastble.exception;

import java.io.Serializable;

/**
 * Why a Bluetooth operation failed; handed to the failure callbacks, never thrown.
 */
public class BleException implements Serializable {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { description='" + description + "' }";
    }
}
