// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

/** A county (district), the last level of the address tree. */
public class CountyEntity extends AddressEntity {
}
