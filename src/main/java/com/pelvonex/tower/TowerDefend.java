package com.pelvonex.tower;

import android.app.Activity;
import android.os.Bundle;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.PayAndroidApi;

/** The game's activity: it starts the two billing SDKs that the native game code pays through. */
public class TowerDefend extends Activity {
	/** The item of the SMS order under way, which IAPListener reports to native code. */
	public static int PayIndex;
	private static TowerDefend sInstance;
	private static IAPListener sListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, on the main thread, so that its handler runs posts there.
		new PayAndroidApi(this);
		// smsOrder reads both fields, which stay null until onCreate has run.
		sInstance = this;
		sListener = new IAPListener(this);
		SMSPurchase.getInstance().smsInit(this, sListener);
	}

	/** Called by native code to buy item index by SMS with its pay code. */
	public static void smsOrder(int index, final String paycode) {
		// Set before the order is queued, so IAPListener reports this index; a second order before
		// the first ends replaces it.
		PayIndex = index;
		PayAndroidApi.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SMSPurchase.getInstance().smsOrder(sInstance, paycode, sListener);
			}
		});
	}
}
