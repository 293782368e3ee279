/*
 * Bridges a game's native C++ side to the EgamePay billing SDK and to the CheckTool exit and
 * more-games screens. The constructor stores the context and instance in static fields, creates
 * the shared main-thread Handler and queues SDK initialization on it. Pay then posts Purchase,
 * which maps a numeric item index to a pay code and starts the SDK payment. Listener callbacks and
 * the exit dialog report outcomes back through native methods as small integer codes. Carrier
 * detection reads the device subscriber ID once and classifies it by its leading digits.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import java.util.HashMap;
import java.util.Map;

public class PayAndroidApi {
	
	private static final String LOG_TAG = "PayAndroidApi";
    /**
     * Set by each constructor call, so the most recently created instance is the one rtnActivity
     * hands out.
     */
    public static PayAndroidApi actInstance = null;
    public static Context mContext = null;
    private static boolean mbDebug = true;
    /**
     * Created once, by the first constructor call; Handler() binds to the calling thread's Looper,
     * so that call must run on a thread with a Looper (normally the UI thread) for posted work to
     * run there.
     */
    protected static Handler sMainThreadHandler = null;
    
    /**
     * Aliases sent to the SDK as toolsAlias; each pairs with an _INDEX constant below, which is
     * the number the native side passes to Pay.
     */
    public static final String PAY_JUESE = "154339";
    public static final String PAY_DUIHUAN1 = "TOOL2";
    public static final String PAY_DUIHUAN2 = "TOOL3";
    public static final String PAY_BINGFENG = "TOOL4";
    public static final String PAY_ZHADAN = "TOOL5";
    public static final String PAY_HUIFU = "TOOL6";
    public static final String PAY_FUHUO = "154345";
    public static final String PAY_DALIBAO = "TOOL8";
    public static final String PAY_ONE_CENT = "30000895477810";
    public static final String PAY_ONE_CENT_2 = "30000895477808";
    public static final String PAY_ONE_CENT_3 = "30000895477809";
    public static final String PAY_UPGRADE_ALL = "TOOL10";
    public static final String PAY_DENGLU_LIBAO = "TOOL11";
    public static final String PAY_STAR = "TOOL12";

    /**
     * Index values are not contiguous: 3 and 9 to 18, among others, have no entry, and any
     * unlisted index falls back to the default code in Purchase.
     */
    public static final int PAY_JUESE_INDEX 		= 0;
    public static final int PAY_DUIHUAN1_INDEX 		= 1;
    public static final int PAY_DUIHUAN2_INDEX 		= 2;
    public static final int PAY_BINGFENG_INDEX 		= 4;
    public static final int PAY_ZHADAN_INDEX 		= 5;
    public static final int PAY_HUIFU_INDEX 		= 6;
    public static final int PAY_FUHUO_INDEX 		= 7;
    public static final int PAY_DALIBAO_INDEX 		= 8;
    public static final int PAY_DENGLU_LIBAO_INDEX 	= 25;
    public static final int PAY_UPGRADE_ALL_INDEX 	= 26;
    public static final int PAY_ONE_CENT_INDEX		= 19;
    public static final int PAY_ONE_CENT_INDEX2		= 27;
    public static final int PAY_ONE_CENT_INDEX3		= 28;
    public static final int PAY_STAR_INDEX			= 29;

    public static Object rtnActivity(){
        return actInstance;
    }
    
    public PayAndroidApi(Context pContext)
    {
    	mContext = pContext;
        actInstance = this;
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler();
        }
        // Initialization is queued rather than run inline, so it happens after the constructor
        // returns; a failure is only logged.
        runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
		        try {
		        	EgamePay.init(mContext);
		        } catch (Exception e) {
		        	LogE("PayAndroidApi EgamePay info is wrong!e = " + e.getLocalizedMessage());
		        }
			}
		});
    }
    
    /**
     * Carries the index from Pay to the posted Runnable, which reads it when it runs rather than
     * when it was posted.
     */
    int payId = 0;
    /**
     * Cached result of getCarrietType; the static default 0 equals CARRIET_TYPE_UNKNOWN until
     * detection runs.
     */
    public static int mCarrietType;
    
    public void Purchase(int id) {
    	LogD("Purchase paycode is:"+ id + " ,mContext = " +mContext);
    	// Default for ids that match no case, e.g. Purchase(3) sends PAY_JUESE.
    	String payCode = PAY_JUESE;
    	switch (id){
        case PAY_JUESE_INDEX:			payCode = PAY_JUESE;  break;
        case PAY_DUIHUAN1_INDEX:		payCode = PAY_DUIHUAN1;  break;
        case PAY_DUIHUAN2_INDEX:		payCode = PAY_DUIHUAN2;  break;
        case PAY_BINGFENG_INDEX:		payCode = PAY_BINGFENG;  break;
        case PAY_ZHADAN_INDEX:			payCode = PAY_ZHADAN;  break;
        case PAY_HUIFU_INDEX:			payCode = PAY_HUIFU;  break;
        case PAY_FUHUO_INDEX:			payCode = PAY_FUHUO;  break;
        case PAY_DALIBAO_INDEX:			payCode = PAY_DALIBAO;  break;
        case PAY_DENGLU_LIBAO_INDEX:	payCode = PAY_DENGLU_LIBAO;  break;
        case PAY_UPGRADE_ALL_INDEX:		payCode = PAY_UPGRADE_ALL;  break;
        case PAY_ONE_CENT_INDEX:		payCode = PAY_ONE_CENT;  break;
        case PAY_ONE_CENT_INDEX2:		payCode = PAY_ONE_CENT_2;  break;
        case PAY_ONE_CENT_INDEX3:		payCode = PAY_ONE_CENT_3;  break;
        case PAY_STAR_INDEX:			payCode = PAY_STAR;  break;
    	}
    	
    	try {
            // The SDK is given the item only by the toolsAlias key; if building or sending the
            // request throws, the catch block logs it with the carrier type and reports nothing to
            // native code itself.
            HashMap<String, String> payParams = new HashMap<String, String>();
            payParams.put("toolsAlias", payCode);
            EgamePay.pay(mContext, payParams, mOnPurchaseListener);
        } catch (Exception e) {
        	LogE("pay exception e = " + e.getLocalizedMessage() + " ,getCarrietType() = " + getCarrietType());
        }
    }
    
    // Payment entry point, runs the purchase on the main thread
    public void Pay(int id)
    {
    	payId = id;
    	runOnMainThread(new Runnable()
    	{
    		@Override
    		public void run() 
    		{
    			Purchase(payId);
    		}
    	});
    }
    
    public void showToast(final String hint) {
        Toast.makeText(mContext, hint, Toast.LENGTH_LONG).show();
    }
    
    
    

	/**
	 * Forwards each SDK outcome to C++ as a PAY_RESULT code (success 0, failure 1, cancel 2); the
	 * failure error number is only logged.
	 */
	protected EgamePayListener mOnPurchaseListener = new EgamePayListener() {
		@Override
		public void paySuccess(Map<String, String> params) {
			LogD("paySuccess = "+params.get("toolsDesc"));
			nativePayResultToCPP(PAY_RESULT_SUCCESS);
		}

		@Override
		public void payFailed(Map<String, String> params, int errorInt) {
			LogD("payFailed = "+params.get("toolsDesc") + " errorid = " + errorInt);
			nativePayResultToCPP(PAY_RESULT_FAILED);
		}

		@Override
		public void payCancel(Map<String, String> params) {
			LogD("payCancel = "+params.get("toolsDesc"));
			nativePayResultToCPP(PAY_RESULT_CANCEL);
		}};
		
		private static final int PAY_RESULT_SUCCESS = 0;
		private static final int PAY_RESULT_FAILED = 1;
		private static final int PAY_RESULT_CANCEL = 2;
		private static final int PAY_RESULT_TIMEOUT = 3;
		/**
		 * Exit dialog codes form a separate set from the pay codes, so 1 means confirm here but
		 * failure for a payment.
		 */
		private static final int EXIT_RESULT_CONFIRM = 1;
		private static final int EXIT_RESULT_CANCEL = 2;
		private native void nativePayResultToCPP(int status);  // sdk pay result notification to C++

		
		public static int CARRIET_TYPE_UNKNOWN = 0;
		public static int CARRIET_TYPE_CM = 1;
		public static int CARRIET_TYPE_CU = 2;
		public static int CARRIET_TYPE_CT = 3;
		/**
		 * null means not yet read; once getSubscriberId has run it is never null, and it is empty
		 * when the ID is unavailable or reading it fails.
		 */
		public String mSubscriberId = null;
		/**
		 * Reads the IMSI through TelephonyManager and then classifies it; any exception, such as a
		 * SecurityException without the phone-state permission, forces UNKNOWN.
		 */
		public void getSubscriberId() {
			try {
	            TelephonyManager telephonyManager = (TelephonyManager)mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	            mSubscriberId = telephonyManager.getSubscriberId();
	            Log.i("IAPMMPay", "getSubscriberId mSubscriberId = "+mSubscriberId);
	            if(mSubscriberId==null){
	            	mSubscriberId = "";
	            }
	            getCarrietType();
	        } catch (Exception e) {
	        	mSubscriberId = "";
	       		Log.e("IAPMMPay", "getSubscriberId Exception e = "+e.getLocalizedMessage());
	       		mCarrietType = CARRIET_TYPE_UNKNOWN;
	        }
		}
		/**
		 * Loads the subscriber ID lazily on first use, then derives the type from its first five
		 * digits: an ID of at least 10 characters starting 46001 gives MCC 460 and MNC 1, so
		 * CARRIET_TYPE_CU. Empty, shorter or non-460 IDs give UNKNOWN.
		 */
		public int getCarrietType() {
			if(mSubscriberId==null){
				getSubscriberId();
			}
	        // IMSI: the first 3 digits are the MCC, the next 2 the MNC
	        if(mSubscriberId.length()==0){
	        	mCarrietType = CARRIET_TYPE_UNKNOWN;
	        }else if (mSubscriberId != null && mSubscriberId.length() >= 10)  {
				String mcc = mSubscriberId.substring(0, 3);
				String mnc = mSubscriberId.substring(3, 5);
				if (!mcc.equals("460")) {
					mCarrietType = CARRIET_TYPE_UNKNOWN;
				} else {
					// An MNC outside the listed values leaves mCarrietType at its previous value
					// rather than resetting it; non-numeric digits end in the catch.
					int nMNC = CARRIET_TYPE_UNKNOWN;
					try {  
				        nMNC = Integer.parseInt(mnc);  
				        // MNC 0, 2, 7: China Mobile; 1, 6: China Unicom; 3, 5: China Telecom
				        if (nMNC == 0 || nMNC == 2 || nMNC == 7)
				        	mCarrietType = CARRIET_TYPE_CM;
				        else if(nMNC == 1 || nMNC == 6)
				        	mCarrietType = CARRIET_TYPE_CU;
				        else if(nMNC == 3 || nMNC == 5)
				        	mCarrietType = CARRIET_TYPE_CT;
				    } catch (Exception e) {  
				    	mCarrietType = CARRIET_TYPE_UNKNOWN;
				    }  
				}
			}else{
				mCarrietType = CARRIET_TYPE_UNKNOWN;
			}
	        return mCarrietType;
		}
		
	    /** Posts the action to the main thread handler */  
	    public static void runOnMainThread(Runnable action) {  
	        // Actions posted before any constructor has created the handler are dropped without
	        // notice.
	        if (sMainThreadHandler != null) {  
	            sMainThreadHandler.post(action);  
	        }  
	    }  
	    
	    /**
	     * Both log helpers are gated by mbDebug, which is fixed to true here.
	     */
	    protected static void LogD(String msg) {  
	        if (mbDebug) {  
	            Log.d(LOG_TAG, msg);  
	        }  
	        
	    }  
	    
	    protected void LogE(String msg) {  
	        if (mbDebug) {  
	            Log.e(LOG_TAG, msg);  
	        }  
	    } 
	    
	    /**
	     * Returns false at once, before the dialog is shown; the user's choice arrives later
	     * through nativeExitToCPP as 1 for confirm or 2 for cancel.
	     */
	    private boolean isExitGame() {
			LogD("isExitGame mContext = " +mContext);
	        runOnMainThread(new Runnable() {
	            @Override
	            public void run() {
                    CheckTool.exit(
                            mContext,
                            new ExitCallBack() {
                                @Override
                                public void exit() {
		                            nativeExitToCPP(EXIT_RESULT_CONFIRM);
                                    LogD("isExitGame exit Clicked! ");
                                }

                                @Override
                                public void cancel() {
		                                nativeExitToCPP(EXIT_RESULT_CANCEL);
                                        LogD("isExitGame cancel Clicked! ");
                                }
                            }
                    );
                    
	            }
	        });
	        return false;
		}
	    
	    private native void nativeExitToCPP(int status);  // sdk exit result notification to C++
	    
	    /**
	     * Opens the CheckTool more-games screen on the main thread; no result is passed back to
	     * native code.
	     */
	    public void moreGame() {
			LogD("moreGame mContext = " +mContext);
	        runOnMainThread(new Runnable() {
	            @Override
	            public void run() {
		            	CheckTool.more(mContext);
	            }
	        });
	    }
}
