/*
 * Tracks one in-app purchase workflow in static fields: the origin view id to return to, the
 * purchase info and a result code. startInternalPayWorkflowFromOrg begins the workflow and
 * defaults the result to PAY_CANCEL, and recordInternalPayWorkflowResult stores the outcome.
 * showInternalPayWorkflowOrgView pops back to the origin page, and resetInternalPayWorkflow clears
 * everything; NDControlCenter.finish also calls that reset.
 */
package com.nd.commplatform.controlcenter;

import android.app.Activity;
import android.content.Intent;

import com.nd.commplatform.entry.NdBuyInfo;

public class InternalPayProcess {

    private static NdBuyInfo sBuyInfo = null;
    private static int		 sOriginId = -1;
    private static int		 sResult = -1;

    //支付流程结果
    public static final int PAY_CANCEL 		= -1;
    public static final int PAY_SUCCESS 	= 0;
    public static final int PAY_FAIL 		= -2;
    public static final int PAY_UNKONOW 	= -3;

    public static void startInternalPayWorkflowFromOrg(int aOriginId, NdBuyInfo aBuyInfo) {
        // Requires a live control center; UtilControlView.getContext() returns null otherwise and
        // the Intent lookup would fail.
        Activity context = UtilControlView.getContext();
        final Intent it = context.getIntent();
        it.putExtra("SNSBalanceNoEnoughView_payAfterRecharge", true);

        sOriginId = aOriginId;
        sBuyInfo = aBuyInfo;
        sResult = PAY_CANCEL;
    }

    public static NdBuyInfo getInternalPayBuyInfo() {
        return sBuyInfo;
    }

    public static NdBuyInfo setInternalPayBuyInfo(NdBuyInfo aBuyInfo) {
        sBuyInfo = aBuyInfo;
        return sBuyInfo;
    }

    /**
     * Origin ids of 0 or below count as no active workflow; reset sets -1.
     */
    public static boolean isInternalPayWorkflowState() {
        return sOriginId > 0;
    }

    public static void showInternalPayWorkflowOrgView() {
        if (isInternalPayWorkflowState()) {
            UtilControlView.showPreView(sOriginId, null);
        }
    }

    public static void recordInternalPayWorkflowResult(int aResult) {
        sResult = aResult;
    }

    public static int getInternalPayWorkflowResult() {
        return sResult;
    }

    public static void resetInternalPayWorkflow() {
        sBuyInfo = null;
        sOriginId = -1;
        sResult = PAY_CANCEL;
    }
}
