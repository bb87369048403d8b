/*
 * The three link states a device manager reports.
 */
package com.pelrerex.sdk.manager;

public enum CONNECTION_STATE {
	CONNECTED, DISCONNECT, CONNECTING
}
