// Stand-in for the MM SMS billing SDK, which no registry serves: it sends no SMS and answers
// unpaid unless a test has set it to paid.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public final class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 1001;
	public static final int ORDER_UNPAID = 1200;

	private static final SMSPurchase INSTANCE = new SMSPurchase();
	private static boolean sPaid = false;

	private SMSPurchase() {
	}

	public static SMSPurchase getInstance() {
		return INSTANCE;
	}

	/** For tests only: whether the next orders are paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", paycode);
		if (sPaid) {
			info.put("TradeID", UUID.randomUUID().toString());
			listener.onBillingFinish(ORDER_OK, info);
		} else {
			listener.onBillingFinish(ORDER_UNPAID, info);
		}
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "initialised";
		case ORDER_OK:
			return "order paid";
		case ORDER_UNPAID:
			return "order not paid";
		default:
			return "unknown code " + code;
		}
	}
}
