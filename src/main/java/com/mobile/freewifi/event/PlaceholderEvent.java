/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.mobile.freewifi.event;

public class PlaceholderEvent {
}
