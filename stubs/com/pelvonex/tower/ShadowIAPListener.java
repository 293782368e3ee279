// Stand-in for the game's native (C++) side of IAPListener, which is not in this repository:
// a Robolectric shadow that logs, under the tag "native", each result native code would get.
package com.pelvonex.tower;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IAPListener.class)
public class ShadowIAPListener {
	@Implementation
	protected void nativePayResultToCPP(int resultIndex) {
		Log.i("native", "nativePayResultToCPP " + resultIndex);
	}
}
