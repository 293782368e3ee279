/*
 * Tests the game's activity and PayAndroidApi under Robolectric. Each test sets how the billing
 * SDKs will answer, then runs the main looper so that posted work happens. It then reads what
 * reached native code from log entries under the tag "native". launch builds the activity before
 * each test, and reset puts the static answers, PayIndex and carrier type back after it. ShadowLog
 * is shared by every check, and toNative clears it, so each check sees only the calls made since
 * the previous check.
 */
package com.pelvonex.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;
import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.PayAndroidApi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TowerDefendTest {
	private TowerDefend activity;
	/**
	 * The PayAndroidApi that onCreate built, fetched through its static rtnActivity, because the
	 * activity keeps no field for it.
	 */
	private PayAndroidApi api;
	private Intent launch;

	/** Starts the game as Android does, from the manifest's launcher intent. */
	@Before
	public void launch() {
		Context context = RuntimeEnvironment.getApplication();
		launch = context.getPackageManager().getLaunchIntentForPackage("com.pelvonex.tower");
		activity = Robolectric.buildActivity(TowerDefend.class, launch).setup().get();
		api = (PayAndroidApi) PayAndroidApi.rtnActivity();
	}

	/**
	 * Each field reset here is static, so without this a changed answer or carrier type would
	 * carry into later tests.
	 */
	@After
	public void reset() {
		EgamePay.setAnswer(EgamePay.UNPAID);
		SMSPurchase.setPaid(false);
		TowerDefend.PayIndex = 0;
		PayAndroidApi.mCarrietType = PayAndroidApi.CARRIET_TYPE_UNKNOWN;
	}

	/** What reached native code since the last call. */
	private static List<String> toNative() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native")) {
			sent.add(item.msg);
		}
		// Clearing here means the next call returns only later entries; logged reads the same log,
		// so a test calls logged before toNative.
		ShadowLog.clear();
		return sent;
	}

	/**
	 * Matches by substring, so "init" finds EgamePay's "init " line, which ends with the context's
	 * text.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startBuildsPayApiAndInitsEgame() {
		assertEquals(TowerDefend.class.getName(), launch.getComponent().getClassName());
		assertSame(activity, PayAndroidApi.mContext);
		// The test idles the main looper before checking for EgamePay's init entry, which it does
		// not do for the activity check above.
		ShadowLooper.idleMainLooper();
		assertTrue(logged("EgamePay", "init"));
	}

	@Test
	public void egamePurchaseBuysIndexedItemAndReportsResult() {
		// The answer is still UNPAID, so EgamePay calls payFailed: PAY_ZHADAN_INDEX goes out as
		// alias TOOL5 and native code gets status 1.
		api.Pay(PayAndroidApi.PAY_ZHADAN_INDEX);
		ShadowLooper.idleMainLooper();
		assertTrue(logged("PayAndroidApi", "payFailed = item TOOL5"));
		assertEquals(List.of("nativePayResultToCPP 1"), toNative());

		// With PAID set, paySuccess is called and native code gets 0; CANCELLED, further down,
		// gives 2.
		EgamePay.setAnswer(EgamePay.PAID);
		api.Pay(PayAndroidApi.PAY_STAR_INDEX);
		ShadowLooper.idleMainLooper();
		assertTrue(logged("PayAndroidApi", "paySuccess = item TOOL12"));
		assertEquals(List.of("nativePayResultToCPP 0"), toNative());

		// An index with no case is charged as PAY_JUESE.
		EgamePay.setAnswer(EgamePay.CANCELLED);
		api.Pay(3);
		ShadowLooper.idleMainLooper();
		assertTrue(logged("PayAndroidApi", "payCancel = item 154339"));
		assertEquals(List.of("nativePayResultToCPP 2"), toNative());
	}

	@Test
	public void smsPurchaseReportsPayIndex() {
		// smsOrder stores 6 in PayIndex and posts the order. A paid order reports +6 and an unpaid
		// one reports -5 for item 5.
		SMSPurchase.setPaid(true);
		TowerDefend.smsOrder(6, PayAndroidApi.PAY_HUIFU);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("nativePayResultToCPP 6"), toNative());

		SMSPurchase.setPaid(false);
		TowerDefend.smsOrder(5, PayAndroidApi.PAY_ZHADAN);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("nativePayResultToCPP -5"), toNative());

		// Failures of items 0 to 3 send nothing.
		TowerDefend.smsOrder(2, PayAndroidApi.PAY_DUIHUAN2);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(), toNative());
	}

	@Test
	public void exitPromptReportsLeaveOrStay() throws Exception {
		// isExitGame is private, so it is reached through reflection.
		Method isExitGame = PayAndroidApi.class.getDeclaredMethod("isExitGame");
		isExitGame.setAccessible(true);

		isExitGame.invoke(api);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// "Leave" calls ExitCallBack.exit, which gives native code 1; "Stay" calls cancel, which
		// gives 2.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("nativeExitToCPP 1"), toNative());

		isExitGame.invoke(api);
		ShadowLooper.idleMainLooper();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("nativeExitToCPP 2"), toNative());
	}

	@Test
	public void moreGamesOpensCheckToolPage() {
		api.moreGame();
		ShadowLooper.idleMainLooper();
		// CheckTool.more logs "more games page asked for", which this substring matches.
		assertTrue(logged("CheckTool", "more games"));
	}

	@Test
	public void carrierTypeFollowsImsi() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Pairs each IMSI with the carrier type it should give: 46000, 46001 and 46003 give CM, CU
		// and CT, while a US IMSI and null give unknown.
		String[] imsis = {"460001234567890", "460011234567890", "460031234567890", "310260123456789", null};
		int[] types = {PayAndroidApi.CARRIET_TYPE_CM, PayAndroidApi.CARRIET_TYPE_CU, PayAndroidApi.CARRIET_TYPE_CT,
				PayAndroidApi.CARRIET_TYPE_UNKNOWN, PayAndroidApi.CARRIET_TYPE_UNKNOWN};
		for (int i = 0; i < imsis.length; i++) {
			shadowOf(telephony).setSubscriberId(imsis[i]);
			// Set to null so that each round starts with no subscriber id held by the api.
			api.mSubscriberId = null;
			// The IMSI is the assertion's message, so a failure names the case that broke.
			assertEquals(imsis[i], types[i], api.getCarrietType());
		}
	}

	@Test
	public void showToastShowsHint() {
		// The toast is read without idling the looper, so showToast shows it before it returns.
		api.showToast("Not enough gold");
		assertEquals("Not enough gold", ShadowToast.getTextOfLatestToast());
	}
}
