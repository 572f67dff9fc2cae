/*
 * Builds the ShanYan one-tap login dialog configuration, sizing each element as a fraction of the
 * screen. The screen size is read in pixels and converted to dp. Two conditions then choose among
 * four builder chains: Constant.ORIENTATION picks a 60%×75% or a 90%×40% dialog, and the presence
 * of the SPUtils key login|xfyx decides whether a back image that opens LoginImmediatelyDialog is
 * added next to the text that opens LoginHomeDialog. The custom views use pixel margins while the
 * builder offsets are in dp, so both must be rescaled together if the dialog fractions change.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.xf.login.Constant;
import com.xf.login.dialog.LoginHomeDialog;
import com.xf.login.dialog.LoginImmediatelyDialog;

public class ConfigUtils {
    private static Display display;
    //弹窗UI配置(按横竖屏区分弹窗尺寸)
    public static ShanYanUIConfig getDialogUiConfig(Context context) {


        // The default display's metrics are read on every call, so each config reflects the screen
        // size at the moment it is built.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();//这个类里面的成员变量用来存储程序拥有的设备上的显示信息
        wm.getDefaultDisplay().getMetrics(dm);//用来获取Display对象
        int phoneWidth = dm.widthPixels; // returns screen width
        int phoneHeight = dm.heightPixels;

        float density = dm.density;

        // Dividing by density turns pixels into dp, the unit the dialog size and builder offsets
        // below use; for example, 1080×1920 px at density 3 gives a width of 360 and a height of
        // 640.
        int width = (int) (phoneWidth / density);// 屏幕宽度(单位：dp)
        int height = (int) (phoneHeight / density);// 屏幕高度(单位：dp)

        //根据配置信息新建弹窗背景
        Drawable drawable_bg = context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_rounded_rectangle"));
        //根据配置信息导入log
        Drawable drawable_login = context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_login"));
        //根据配置信息导入登录按钮
        Drawable drawable_btn = context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red"));
        //根据配置信息导入返回按钮
        Drawable drawable_return = context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_return"));

        ImageView return_imageView = new ImageView(context);
        return_imageView.setBackground(drawable_return);


        //其他方式登录按钮
        TextView other_textView = new TextView(context);


        // The back image is 15×20 dp converted to pixels by hand, for example 45×60 px at density
        // 3. Its left and top margins are 8% of the dialog's width and height in pixels; at
        // 1080×1920 with ORIENTATION true that gives 51 and 115 px.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams((int) (15 * density), (int) (20 * density));
        if (Constant.ORIENTATION) {
            layout.setMargins((int) (phoneWidth * 0.6 * 0.08), (int) (phoneHeight * 0.75 * 0.08), 0, 0);
        } else {
            layout.setMargins((int) (phoneWidth * 0.9 * 0.08), (int) (phoneHeight * 0.4 * 0.08), 0, 0);

        }
        layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        return_imageView.setLayoutParams(layout);
        // The text view shares these params only briefly, because textViewLayout replaces them
        // below, so only the image keeps them.
        other_textView.setLayoutParams(layout);

        other_textView.setText("其他方式登录");
        other_textView.setTextColor(0xff3a404c);
        other_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);


        RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Constant.ORIENTATION) {
            // The text's top margin is 70% of the dialog height in pixels, which places it between
            // the login button at 50% and the privacy text at 80% of the same height.
            textViewLayout.setMargins(0, (int) (phoneHeight * 0.75 * 0.7), 0, 0);
        } else {
            textViewLayout.setMargins(0, (int) (phoneHeight * 0.4 * 0.7), 0, 0);

        }
        textViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        other_textView.setLayoutParams(textViewLayout);

        ShanYanUIConfig ui;
        LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "oauth_loading_dialog"), null);

        // The four branches differ only in the dialog fractions and in whether the back image is
        // added, so a change to a shared setting such as the privacy text must be repeated in all
        // four.
        if (Constant.ORIENTATION) {
            // SPUtils is checked each time the config is built, so the back image appears only if
            // the key is already stored at that moment.
            if (!SPUtils.contains(context, "login|xfyx")) {
                // Logo and offsets are fractions of the dialog: logo 5/9 of its width and 7/24 of
                // its height, and the number field, slogan, login button and privacy text at 30%,
                // 40%, 50% and 80% of its height. With a 360×640 dp screen the dialog is 216×480
                // dp, the logo is 120×140, and the offsets are 144, 192, 240 and 384.
                ui = new ShanYanUIConfig.Builder()
                        .setDialogTheme(true, (int) (width * 0.6), (int) (height * 0.75),
                                0, 0, false)
                        .setAuthBGImgPath(drawable_bg)
                        //授权登陆背景
                        .setLogoImgPath(drawable_login)
                        //log
                        .setLogoOffsetY(10)
                        .setLogoWidth((int) (width * 0.6 * 5 / 9))
                        //log长
                        .setLogoHeight((int) (height * 0.75 * 7 / 24))
                        //log宽
                        .setAuthNavHidden(true)
                        .setNumFieldOffsetY((int) (height * 0.75 * 0.3))
                        //手机号码的距离顶部距离
                        .setSloganOffsetY((int) (height * 0.75 * 0.4))
                        //登录按钮距离顶部距离
                        .setLogBtnOffsetY((int) (height * 0.75 * 0.5))
                        .setLogBtnImgPath(drawable_btn)
                        //设置协议文字距离顶部距离
                        .setPrivacyOffsetY((int) (height * 0.75 * 0.8))
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("云岚互娱注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(other_textView, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context viewContext, View view) {
                                // The handler uses the outer context rather than viewContext, so
                                // the new dialog is tied to the context passed to
                                // getDialogUiConfig.
                                new LoginHomeDialog(context)
                                        .builder()
                                        .show();
                            }
                        })
                        .build();
            } else {
                // Same layout as the branch above, with the back image added after the other-login
                // text.
                ui = new ShanYanUIConfig.Builder()
                        .setDialogTheme(true, (int) (width * 0.6), (int) (height * 0.75),
                                0, 0, false)
                        .setAuthBGImgPath(drawable_bg)
                        //授权登陆背景
                        .setLogoImgPath(drawable_login)
                        //log
                        .setLogoOffsetY(10)
                        .setLogoWidth((int) (width * 0.6 * 5 / 9))
                        //log长
                        .setLogoHeight((int) (height * 0.75 * 7 / 24))
                        //log宽
                        .setAuthNavHidden(true)
                        .setNumFieldOffsetY((int) (height * 0.75 * 0.3))
                        //手机号码的距离顶部距离
                        .setSloganOffsetY((int) (height * 0.75 * 0.4))
                        //登录按钮距离顶部距离
                        .setLogBtnOffsetY((int) (height * 0.75 * 0.5))
                        .setLogBtnImgPath(drawable_btn)
                        //设置协议文字距离顶部距离
                        .setPrivacyOffsetY((int) (height * 0.75 * 0.8))
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("云岚互娱注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(other_textView, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context viewContext, View view) {
                                new LoginHomeDialog(context)
                                        .builder()
                                        .show();
                            }
                        })
                        .addCustomView(return_imageView, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context viewContext, View view) {
                                // The back image opens LoginImmediatelyDialog titled 切换账号 with
                                // type "5"; the branch for the other orientation passes the same
                                // pair.
                                new LoginImmediatelyDialog(context)
                                        .builder().setTitle("切换账号").setType("5")
                                        .show();
                            }
                        })
                        .build();

            }
        } else {
            if (!SPUtils.contains(context, "login|xfyx")) {
                // The same proportions applied to a 90%×40% dialog: a 360×640 dp screen gives a
                // 324×256 dp dialog, a 180×74 logo, and offsets of 76, 102, 128 and 204 after the
                // int casts truncate.
                ui = new ShanYanUIConfig.Builder()
                        .setDialogTheme(true, (int) (width * 0.9), (int) (height * 0.4),
                                0, 0, false)
                        .setAuthBGImgPath(drawable_bg)
                        //授权登陆背景
                        .setLogoImgPath(drawable_login)
                        //log
                        .setLogoOffsetY(10)
                        .setLogoWidth((int) (width * 0.9 * 5 / 9))
                        //log长
                        .setLogoHeight((int) (height * 0.4 * 7 / 24))
                        //log宽
                        .setAuthNavHidden(true)
                        .setNumFieldOffsetY((int) (height * 0.4 * 0.3))
                        //手机号码的距离顶部距离
                        .setSloganOffsetY((int) (height * 0.4 * 0.4))
                        //登录按钮距离顶部距离
                        .setLogBtnOffsetY((int) (height * 0.4 * 0.5))
                        .setLogBtnImgPath(drawable_btn)
                        //设置协议文字距离顶部距离
                        .setPrivacyOffsetY((int) (height * 0.4 * 0.8))
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("云岚互娱注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(other_textView, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context viewContext, View view) {
                                new LoginHomeDialog(context)
                                        .builder()
                                        .show();
                            }
                        })
                        .build();
            } else {
                ui = new ShanYanUIConfig.Builder()
                        .setDialogTheme(true, (int) (width * 0.9), (int) (height * 0.4),
                                0, 0, false)
                        .setAuthBGImgPath(drawable_bg)
                        //授权登陆背景
                        .setLogoImgPath(drawable_login)
                        //log
                        .setLogoOffsetY(10)
                        .setLogoWidth((int) (width * 0.9 * 5 / 9))
                        //log长
                        .setLogoHeight((int) (height * 0.4 * 7 / 24))
                        //log宽
                        .setAuthNavHidden(true)
                        .setNumFieldOffsetY((int) (height * 0.4 * 0.3))
                        //手机号码的距离顶部距离
                        .setSloganOffsetY((int) (height * 0.4 * 0.4))
                        //登录按钮距离顶部距离
                        .setLogBtnOffsetY((int) (height * 0.4 * 0.5))
                        .setLogBtnImgPath(drawable_btn)
                        //设置协议文字距离顶部距离
                        .setPrivacyOffsetY((int) (height * 0.4 * 0.8))
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("云岚互娱注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(other_textView, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context viewContext, View view) {
                                new LoginHomeDialog(context)
                                        .builder()
                                        .show();
                            }
                        })
                        .addCustomView(return_imageView, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context viewContext, View view) {
                                new LoginImmediatelyDialog(context)
                                        .builder().setTitle("切换账号").setType("5")
                                        .show();
                            }
                        })
                        .build();
            }
        }
        // Every branch assigns ui, so a built config is always returned; the click handlers keep
        // the caller's context and use it when they are tapped.
        return ui;
    }


}
