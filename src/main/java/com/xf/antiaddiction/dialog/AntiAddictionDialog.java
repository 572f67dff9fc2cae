/*
 * Builds a modal anti-addiction notice from a layout and view ids looked up by name at run time,
 * with a text message and one confirm button. Callers must invoke builder() first, since it
 * inflates the view and creates the Dialog that setMsg, setEnterButton and show all use. Each of
 * these except show returns this, so calls can be chained. The dialog cannot be closed by touching
 * outside it, and the confirm button runs the caller's listener and then dismisses it.
 */
package com.xf.antiaddiction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.antiaddiction.utlis.XFGetIDUtlis;

public class AntiAddictionDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout xf_ll_dialog_anti_addiction;
    private TextView xf_tex_anti_addiction;
    private Button xf_btn_anti_addiction;
    private Display display;

    public AntiAddictionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display is kept so builder() can size the dialog panel from the screen's
        // width and height.
        display = windowManager.getDefaultDisplay();
    }

    public AntiAddictionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_anti_addiction"), null);
        // 获取自定义Dialog布局中的控件
        xf_ll_dialog_anti_addiction = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_dialog_anti_addiction"));
        xf_tex_anti_addiction = view.findViewById(XFGetIDUtlis.getId(context, "xf_tex_anti_addiction"));
        xf_btn_anti_addiction = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_anti_addiction"));
        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "AntiAddictionDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        Configuration configuration = context.getResources().getConfiguration();
        // The panel size is a fraction of the screen: landscape takes 45% of the width and 50% of
        // the height, so a 2000x1000 display gives a 900x500 panel. In any orientation other than
        // the two checked, the layout's own size is kept.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            xf_ll_dialog_anti_addiction.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait takes 70% of the width and 30% of the height, so 1080x1920 gives 756x576.
            xf_ll_dialog_anti_addiction.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
        }
        return this;
    }

    public AntiAddictionDialog setMsg(String msg) {
        xf_tex_anti_addiction.setText(msg);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public AntiAddictionDialog setEnterButton(final View.OnClickListener listener) {
        xf_btn_anti_addiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismissal, so the dialog is still showing
                // while it runs.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

}
