/*
 * Receives the outcome of an SMS purchase and reports it to native code, keyed by the static
 * TowerDefend.PayIndex chosen before the purchase. A success code of 1001 sends the index itself,
 * while a failure sends its negative for some indexes. A status message is built from the returned
 * Paycode and TradeID or from the failure reason.
 */
package com.pelvonex.tower;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener {
	private TowerDefend context;

	/**
	 * The context must be a TowerDefend instance, or this cast throws ClassCastException.
	 */
	public IAPListener(Context context) {
        this.context = (TowerDefend) context;
    }

	public void onBillingFinish(int code, HashMap info) {
        Log.d("", "billing finish, status code = " + code);
        String resultStr = "订购结果：订购成功";
        if (code==1001) {//订购成功，info返回交易流水号TradeID、购买的商品计费代码Paycode
            // With null info, nothing reaches native code even on success.
            if (info != null) {
            	String paycode = (String) info.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0) {
                	resultStr += ",Paycode:" + paycode;
                }
                String tradeID = (String) info.get("TradeID");
                if (tradeID != null && tradeID.trim().length() != 0) {
                	resultStr += ",tradeID:" + tradeID;
                }
                // Indexes 0 to 8 pass through unchanged; any other index reports nothing.
                if(TowerDefend.PayIndex == 0){
                	nativePayResultToCPP(0);
				}else if(TowerDefend.PayIndex == 1){
					nativePayResultToCPP(1);
				}else if(TowerDefend.PayIndex == 2){
					nativePayResultToCPP(2);
				}else if(TowerDefend.PayIndex == 3){
					nativePayResultToCPP(3);
				}else if(TowerDefend.PayIndex == 4){
					nativePayResultToCPP(4);
				}else if(TowerDefend.PayIndex == 5){
					nativePayResultToCPP(5);
				}else if(TowerDefend.PayIndex == 6){
					nativePayResultToCPP(6);
				}else if(TowerDefend.PayIndex == 7){
					nativePayResultToCPP(7);
				}else if(TowerDefend.PayIndex == 8){
					nativePayResultToCPP(8);
				}
            }
        }else {
	        // On failure only indexes 4 to 8 are reported, negated: PayIndex 6 sends -6, and
	        // indexes 0 to 3 send nothing.
	        if(TowerDefend.PayIndex == 7){
	        	nativePayResultToCPP(-7);
			}else if(TowerDefend.PayIndex == 8){
				nativePayResultToCPP(-8);
			}else if(TowerDefend.PayIndex == 4){
				nativePayResultToCPP(-4);
			}else if(TowerDefend.PayIndex == 5){
				nativePayResultToCPP(-5);
			}else if(TowerDefend.PayIndex == 6){
				nativePayResultToCPP(-6);
			}
        	resultStr = "订购结果：" + SMSPurchase.getReason(code);
        }
	}

	public void onInitFinish(int code) {
	}
	/**
	 * The body is supplied by native code through JNI.
	 */
	private native void nativePayResultToCPP(int resultIndex);
}
