// Stand-in for the Egame SDK's exit callback, which no registry serves.
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
