/*
 * Shows a simple prompt dialog with one message and one confirm button, sized as a fraction of the
 * default display. Callers chain builder(), setMsg, setEnterButton and show(). builder() must run
 * first because it creates the views and the Dialog that the other methods use.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.h5pay.Constant;
import com.xf.h5pay.utlis.XFGetIDUtlis;

public class WarmPerfectPromptDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout xf_ll_dialog_warm_prompt;
    private TextView xf_tv_dialog_msg;
    private Button xf_btn_dialog_enter;

    /**
     * 获取屏幕Display，用于计算弹窗尺寸
     * 参数 Context
     */
    public WarmPerfectPromptDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WarmPerfectPromptDialog builder() {
        // 获取自定义弹窗布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_warm_perfect_prompt"), null);
        xf_ll_dialog_warm_prompt = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_dialog_warm_prompt"));
        xf_tv_dialog_msg = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_dialog_msg"));
        xf_btn_dialog_enter = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_dialog_enter"));

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //初始尺寸
        xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
        // With the flag true the panel is 45% of the width and 50% of the height, otherwise 70%
        // and 30%. Example: a 1080x1920 display with the flag false gives 756x576.
        if (Constant.ORIENTATION) {
            xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
        } else {
            xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
        }
        return this;
    }

    public WarmPerfectPromptDialog setMsg(final String msg) {
        xf_tv_dialog_msg.setText(msg);
        return this;
    }

    public WarmPerfectPromptDialog setEnterButton(final View.OnClickListener listener) {
        xf_btn_dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs first and the prompt then always closes, so a caller
                // cannot keep it open. An empty listener simply dismisses it.
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
