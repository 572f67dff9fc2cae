// 替身：闪验 SDK 授权页配置。Builder 只保存调用方给的值，build() 生成保存这些值的配置对象。
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {

    /** 一个自定义控件及其点击回调 */
    public static class CustomView {
        public final View view;
        public final boolean finishAuthPage;
        public final boolean type;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finishAuthPage, boolean type, ShanYanCustomInterface listener) {
            this.view = view;
            this.finishAuthPage = finishAuthPage;
            this.type = type;
            this.listener = listener;
        }
    }

    public boolean isDialog, dialogBottom, authNavHidden;
    public int dialogWidth, dialogHeight, dialogX, dialogY;
    public Drawable authBG, logo, logBtn;
    public int logoOffsetY, logoWidth, logoHeight, numFieldOffsetY, sloganOffsetY, logBtnOffsetY, privacyOffsetY;
    public String[] privacyText;
    public String privacyOneName, privacyOneUrl;
    public final List<CustomView> customViews = new ArrayList<>();

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom) {
            c.isDialog = isDialog;
            c.dialogWidth = width;
            c.dialogHeight = height;
            c.dialogX = x;
            c.dialogY = y;
            c.dialogBottom = isBottom;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable d) {
            c.authBG = d;
            return this;
        }

        public Builder setLogoImgPath(Drawable d) {
            c.logo = d;
            return this;
        }

        public Builder setLogoOffsetY(int y) {
            c.logoOffsetY = y;
            return this;
        }

        public Builder setLogoWidth(int w) {
            c.logoWidth = w;
            return this;
        }

        public Builder setLogoHeight(int h) {
            c.logoHeight = h;
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            c.authNavHidden = hidden;
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            c.numFieldOffsetY = y;
            return this;
        }

        public Builder setSloganOffsetY(int y) {
            c.sloganOffsetY = y;
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            c.logBtnOffsetY = y;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable d) {
            c.logBtn = d;
            return this;
        }

        public Builder setPrivacyOffsetY(int y) {
            c.privacyOffsetY = y;
            return this;
        }

        public Builder setPrivacyText(String a, String b, String d, String e) {
            c.privacyText = new String[]{a, b, d, e};
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        public Builder addCustomView(View view, boolean finishAuthPage, boolean type, ShanYanCustomInterface listener) {
            c.customViews.add(new CustomView(view, finishAuthPage, type, listener));
            return this;
        }

        /**
         * In this stub, build() hands back the builder's one config object. Every build() call
         * therefore gives the same instance, and any setter called afterwards also changes configs
         * already built. The Shanyan SDK's builder instead makes a new config from the builder's
         * values.
         */
        public ShanYanUIConfig build() {
            return c;
        }
    }
}
