// Stand-in for the Egame carrier billing SDK, which no registry serves: it charges nothing and
// answers unpaid unless a test has set another answer.
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class EgamePay {
	public static final int PAID = 0;
	public static final int UNPAID = 1;
	public static final int CANCELLED = 2;
	/** The error code that payFailed hands back for an unpaid order. */
	public static final int ERROR_UNPAID = -1;

	private static int sAnswer = UNPAID;

	private EgamePay() {
	}

	/** For tests only: how the next orders end. */
	public static void setAnswer(int answer) {
		sAnswer = answer;
	}

	public static void init(Context context) {
		Log.i("EgamePay", "init " + context);
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		Map<String, String> result = new HashMap<String, String>(params);
		result.put("toolsDesc", "item " + params.get("toolsAlias"));
		if (sAnswer == PAID) {
			listener.paySuccess(result);
		} else if (sAnswer == CANCELLED) {
			listener.payCancel(result);
		} else {
			listener.payFailed(result, ERROR_UNPAID);
		}
	}
}
