// Stand-in for the Egame SDK's exit prompt and more-games page, which no registry serves.
package cn.play.dserv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public final class CheckTool {
	private CheckTool() {
	}

	/** Asks whether to leave the game: "Leave" calls exit(), "Stay" calls cancel(). */
	public static void exit(Context context, final ExitCallBack callBack) {
		new AlertDialog.Builder(context)
				.setMessage("Leave the game?")
				.setPositiveButton("Leave", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.exit();
					}
				})
				.setNegativeButton("Stay", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.cancel();
					}
				})
				.show();
	}

	public static void more(Context context) {
		Log.i("CheckTool", "more games page asked for");
	}
}
