/*
 * Shows a full-screen modal overlay with two icons, one to remove the floating icon and one to
 * cancel. Each setter wraps the caller's listener so the listener runs first and the dialog then
 * closes. builder() must be called before the setters or show(), because they use the views and
 * dialog it creates.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xf.login.utlis.XFGetIDUtlis;

/**
 * 删除图标弹框
 */
public class FloatDeleteDialog {

    private Context context;
    /**
     * Per instance, unlike the static dialog in FloatCompletePhoneDialog.
     */
    private Dialog dialog;
    private Display display;
    private RelativeLayout xf_rl_float_delete;
    private ImageView xf_iv_float_hidden,xf_iv_float_cancel;

    public FloatDeleteDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Tapping outside does not close the dialog, so only the two icons dismiss it.
     */
    public FloatDeleteDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_float_delete"),null);

        xf_rl_float_delete = (RelativeLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_rl_float_delete"));
        xf_iv_float_hidden = (ImageView) view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_float_hidden"));
        xf_iv_float_cancel = (ImageView) view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_float_cancel"));

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Sized to the full display width and height, so the overlay covers the screen.
        xf_rl_float_delete.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), display.getHeight()));

        return this;
    }

    /**
     * 删除图标
     */
    public FloatDeleteDialog setDleteButton(final View.OnClickListener listener) {
        // The caller's listener gets the tapped view before dismissal. A null listener throws on
        // tap and the dialog stays open.
        xf_iv_float_hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * 取消删除按钮
     */
    public FloatDeleteDialog setCancelButton(final View.OnClickListener listener) {
        // Same wrapping as the delete icon: the caller's action runs first, then the dialog
        // closes.
        xf_iv_float_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Requires builder() to have been called. Without it the dialog is null.
     */
    public void show() {
        dialog.show();
    }

}
