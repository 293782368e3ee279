// Stand-in for the game's native (C++) side of PayAndroidApi, which is not in this repository:
// a Robolectric shadow that logs, under the tag "native", each status native code would get.
package org.cocos2dx.lib;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PayAndroidApi.class)
public class ShadowPayAndroidApi {
	@Implementation
	protected void nativePayResultToCPP(int status) {
		Log.i("native", "nativePayResultToCPP " + status);
	}

	@Implementation
	protected void nativeExitToCPP(int status) {
		Log.i("native", "nativeExitToCPP " + status);
	}
}
