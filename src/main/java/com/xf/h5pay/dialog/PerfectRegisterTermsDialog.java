/*
 * Subclass whose builder runs the parent builder, then sets the title and URL, and returns this so
 * chained calls keep the subclass type.
 */
package com.xf.h5pay.dialog;

import android.content.Context;

import com.xf.login.Constant;
import com.xf.login.dialog.RegisterTermsDialog;

/**
 * 完善账号时的注册条款页，自己加载条款地址
 */
public class PerfectRegisterTermsDialog extends RegisterTermsDialog {

    public PerfectRegisterTermsDialog(Context context) {
        super(context);
    }

    @Override
    public PerfectRegisterTermsDialog builder() {
        super.builder().setTitle("会员注册条款").setUrl(Constant.PRIVACY_POLICY);
        return this;
    }
}
