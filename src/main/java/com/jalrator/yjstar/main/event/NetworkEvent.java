/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.jalrator.yjstar.main.event;

public class NetworkEvent {
}
