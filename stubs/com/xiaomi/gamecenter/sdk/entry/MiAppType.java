// Stand-in for the Xiaomi game SDK's app types.
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
	online
}
