/*
 * Builds the content page for a view id: 1500 and 4003 map to their page classes, and any other id
 * yields null, which NDControlCenter.createView turns into no view. Each new page is stamped with
 * the current orientation so a later rotation can be detected.
 */
package com.nd.commplatform.controlcenter;

import android.app.Activity;

import com.nd.commplatform.more.views.NDMoreBeanRechargeViewDialog;
import com.nd.commplatform.more.views.NDPhoneUnbindNumberView;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class ContentCreator {

    public static NdFrameInnerContent createContent(Activity aContext, int aId) {
        NdFrameInnerContent content = null;
        switch (aId) {
        case 1500:
            content = new NDMoreBeanRechargeViewDialog(aContext);
            break;
        case 4003:
            content = new NDPhoneUnbindNumberView(aContext);
            break;
        default:
            break;
        }

        if (content != null){
            content.setPortrait(UtilControlView.screenIsPortrait());
        }

        return content;
    }
}
