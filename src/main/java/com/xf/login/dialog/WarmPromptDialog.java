/*
 * Shows a modal prompt with a message, a confirm button and a close icon. builder inflates the
 * layout by resource name and creates the Dialog, so it must run before setMsg, setEnterButton or
 * show. The confirm button runs the caller's listener and then dismisses; the close icon only
 * dismisses. The panel is sized from the default display: 45% × 50% when Constant.ORIENTATION is
 * true, otherwise 70% × 30%.
 */
package com.xf.login.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

public class WarmPromptDialog {
	private Context context;
	private Dialog dialog;
	private Display display;
	private LinearLayout xf_ll_dialog_warm_prompt;
	private TextView xf_tv_dialog_msg;
	private Button xf_btn_dialog_enter;
	private ImageView xf_iv_warm_delete;
	public WarmPromptDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/** 通过该方法，获取WarmPromptDialog构造者 */
	@SuppressLint("InflateParams")
	public WarmPromptDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_warm_prompt"), null);
		// 获得布局实例
		xf_ll_dialog_warm_prompt = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_dialog_warm_prompt"));
		xf_tv_dialog_msg = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_dialog_msg"));
		xf_btn_dialog_enter = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_dialog_enter"));
		xf_iv_warm_delete = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_warm_delete"));

		// 定义Dialog布局和参数
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
		dialog.setContentView(view);
		// Touching outside does not dismiss the prompt; the close icon and the confirm button do.
		dialog.setCanceledOnTouchOutside(false);

		xf_iv_warm_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// For example, on a 1920×1080 display with ORIENTATION true the panel becomes 864×540.
		if (Constant.ORIENTATION) {
			// 调整dialog背景大小
			xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.45),
					(int) (display.getHeight() * 0.5)));
		} else {
			// 调整dialog背景大小
			xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.7),
					(int) (display.getHeight() * 0.3)));
		}
		return this;
	}

	/** 设置警告Dialog的提示语句 */
	public WarmPromptDialog setMsg(String msg) {
		xf_tv_dialog_msg.setText(msg);
		return this;
	}

	/** 设置给定按钮的响应事件 */
	public WarmPromptDialog setEnterButton(final View.OnClickListener listener) {

		// The caller's listener runs first and the dialog then dismisses itself, so callers need
		// not dismiss it. Until this is called, the confirm button gets no listener from this
		// class.
		xf_btn_dialog_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/** 显示WarmPromptDialog */
	public void show() {
		dialog.show();
	}
}
