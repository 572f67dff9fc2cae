/*
 * Shows a modal dialog where the user enters a 6–12 character password for an account given by
 * phone or email. On the next-button click it sends either a bind request or a register request,
 * depending on type. builder must run first, because it inflates the views and creates the Dialog
 * that setTitle, setPhone and show use. On success a WarmPromptDialog shows the server message;
 * confirming it closes the related static dialogs and then either opens LoginDialog prefilled or,
 * in floating mode, clears stored session entries and logs in again. Network errors post message
 * code 2 to XFLoginSdk.handler.
 */
package com.xf.login.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUserDataUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Chained builder around an Android Dialog; every setter returns this so the calls can be chained
 * before show.
 */
public class SetPasswordDialog {
	private Context context;
	private Dialog dialog;
	private Display display;
	private LinearLayout xf_ll_login_set_password;
	private LinearLayout xf_ll_return;
	private Button xf_btn_return;
	private TextView xf_tv_title, xf_tv_account;
	private EditText xf_edt_login_password;
	private LinearLayout xf_ll_show_password;
	private ImageView xf_iv_show_password;
	private Button xf_btn_next_password;
	private ImageView xf_btn_delete_login_password;

	public SetPasswordDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The default display is captured once here; builder uses it to size the panel as
		// fractions of the screen width and height.
		display = windowManager.getDefaultDisplay();
	}

	/** 通过该方法，获取SetPasswordDialog构造者 */
	@SuppressLint("InflateParams")
	public SetPasswordDialog builder(final int isfloat) {
		// isfloat is also read later in the bind response: 0 opens LoginDialog after success, and
		// 1 clears the stored session and logs in again.
		this.isfloat = isfloat ;
		// Layout and view IDs are resolved by resource name at runtime through XFGetIDUtlis.
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_login_set_password"),
				null);
		xf_ll_login_set_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_password"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_tv_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
		xf_edt_login_password = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_login_password"));
		xf_ll_show_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_show_password"));
		xf_iv_show_password = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_show_password"));
		xf_btn_next_password = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_password"));
		xf_btn_delete_login_password = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_password"));
		// 关闭
		xf_ll_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加上这一句是防止在这个时间段外快速度点击而造成的bug问题
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		// 关闭
		xf_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加上这一句是防止在这个时间段外快速度点击而造成的bug问题
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		// 显示密码
		xf_ll_show_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加上这一句是防止在这个时间段外快速度点击而造成的bug问题
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				// When the field is masked, a click reveals the text and clears the flag;
				// otherwise the field is masked again and the flag is set. The icon is swapped to
				// match in both cases.
				if (isShowPassword) {
					isShowPassword = false;

					// 显示
					xf_edt_login_password
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// 图标切换
					xf_iv_show_password
							.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
				} else {
					isShowPassword = true;
					// 隐藏
					xf_edt_login_password
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// 图标切换
					xf_iv_show_password
							.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));

				}
			}
		});
		// 下一步
		xf_btn_next_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加上这一句是防止在这个时间段外快速度点击而造成的bug问题
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				// The trimmed length must be 6 to 12: "abc12" (5) shows the warning prompt and
				// "abc123" (6) proceeds. The LengthFilter(12) below already stops input past 12.
				if (xf_edt_login_password.getText().toString().trim()
						.length() > 5
						&& xf_edt_login_password.getText().toString().trim()
								.length() < 13) {
					// Types "1" and "2" go to the bind request at LOGIN_BIND, and any other type
					// goes to the register request at LOGIN_REGISTER. type must be set through
					// setType before this click.
					if(type.equals("1")||type.equals("2")){
						perfectaccount();
					}else{
					setpassword();
					}
				} else {
					// The empty listener makes the prompt simply close, since WarmPromptDialog
					// dismisses itself after calling it.
					new WarmPromptDialog(context).builder().setMsg("密码长度为6~12位")
							.setEnterButton(new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
				}
			}
		});

		// 清空密码
		xf_btn_delete_login_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加上这一句是防止在这个时间段外快速度点击而造成的bug问题
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				xf_edt_login_password.setText("");
			}
		});
		xf_edt_login_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The clear button shows only while the field has text, so clearing the field
				// hides it again.
				if (s.length() > 0) {
					// 显示
					xf_btn_delete_login_password.setVisibility(View.VISIBLE);
				} else {
					// 隐藏
					xf_btn_delete_login_password.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 只保留可见的ASCII字符，否则删除最后一个不合规的字符（删除后再次回调，直到全部删完，粘贴的文字也如此）
				try {
					// Codes 33..126 exclude the space (32) as well. Example: "ab中c" loses '中' and
					// becomes "abc", and the rescan triggered by that deletion finds nothing more
					// to remove.
					String temp = s.toString();
					for (int i = temp.length() - 1; i >= 0; i--) {
						int mid = temp.charAt(i);
						if (mid < 33 || mid > 126) {
							s.delete(i, i + 1);
							return;
						}
					}
				} catch (Exception ignored) {

				}
			}
		});

		// setFilters replaces the field's filter array; the cap of 12 matches the upper bound
		// checked on the next-button click.
		xf_edt_login_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });// 限制密码长度
		
		// 定义Dialog布局和参数
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
		dialog.setContentView(view);
		// Touching outside the panel does not close it; the return controls and the response
		// prompts dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		
		
		// For an isfloat other than 0 or 1, the button text and panel size keep their layout
		// values. With ORIENTATION true on a 1920×1080 display the panel is 1152×810 (60% × 75%);
		// otherwise it is 90% × 40%, for example 972×768 on 1080×1920.
		if (isfloat == 0) {
			xf_btn_next_password.setText("登录");
		if (Constant.ORIENTATION) {
			// 调整dialog背景大小
			xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6),
					(int) (display.getHeight() * 0.75)));
		} else {
			// 调整dialog背景大小
			xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9),
					(int) (display.getHeight() * 0.4)));
		}
		} else if (isfloat == 1){
			xf_btn_next_password.setText("确认");
		if (Constant.ORIENTATION) {
		// 调整dialog背景大小
			xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6),
					(int) (display.getHeight() * 0.75)));
		} else {
			// 调整dialog背景大小
			xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9),
					(int) (display.getHeight() * 0.4)));
		}
		}
		return this;
	}

	/** 设置提示对话框的标题 */
	public SetPasswordDialog setTitle(String title) {
		// Needs builder to have run, since xf_tv_title is assigned there.
		xf_tv_title.setText(title);
		return this;
	}

	/**
	 * Account kind code: "1"/"3" send data as phone and "2"/"4" as email. "1" and "2" also select
	 * the bind request and the phone or email re-login.
	 */
	private String type ;
	/**
	 * Only forwarded to LoginDialog after success; no request here sends it.
	 */
	private String typelogin ;
	/**
	 * Verification code sent with both the bind request and the register request.
	 */
	private String verification ;
	/**
	 * The phone number or email, as chosen by type. It serves as the account in requests, the
	 * displayed label and the stored preference keys.
	 */
	private String data ;
	/**
	 * True while the password field is masked, matching the masked input the layout starts with.
	 */
	private boolean isShowPassword = true;
	private int isfloat ;

	public SetPasswordDialog setType(String type) {
		this.type = type ;
		return this;
	}
	public SetPasswordDialog setTypeLogin(String typelogin) {
		this.typelogin = typelogin ;
		return this;
	}
	
	public SetPasswordDialog setVerification(String verification) {
		this.verification = verification ;
		return this;
	}

	/**
	 * Stores the account and shows it after the "账号：" prefix; this must follow builder because
	 * xf_tv_account is assigned there.
	 */
	public SetPasswordDialog setPhone(String data) {
		this.data = data ;
		xf_tv_account.setText("账号：" + data);
		return this;
	}

	/** 显示SetPasswordDialog */
	public void show() {
		dialog.show();
	}

	/**
	 * Sends the bind request with an appKey header; unlike setpassword it also sends packageId and
	 * deviceUin. If type is none of "1" to "4", neither phone nor email is included.
	 */
	public void perfectaccount() {
		Map<String, String> header = new HashMap<String, String>();
		header.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		if (type.equals("1") || type.equals("3")) {
			map.put("phone", data);
		} else if (type.equals("2") || type.equals("4")) {
			map.put("email", data);
		}
		map.put("password", xf_edt_login_password.getText().toString()
				.trim());
		map.put("verification", verification);
		map.put("packageId", Constant.PACKAGEID);
		map.put("deviceId", Constant.DEVICEID(context));
		map.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
		RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> fastJsonVolleyPost = new FastJsonVolleyPost<>(
				Constant.LOGIN_BIND, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						// An errorcode of "0" means success; any other code shows the server
						// message, and confirming it closes InputDialog and this dialog.
						if (response.getErrorcode().equals("0")) {
							new WarmPromptDialog(context).builder()
									.setMsg(response.getMsg())
									.setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Mode 0 closes the static LoginHomeDialog,
											// FastGameDialog, FindAccountDialog and InputDialog.
											// It then opens LoginDialog prefilled with the
											// account, typelogin, type and the entered password.
											if (isfloat == 0) {
												LoginHomeDialog.dismiss();
												FastGameDialog.dismiss();
												FindAccountDialog.dismiss();
												InputDialog.dismiss();
												dialog.dismiss();
												new LoginDialog(context)
														.builder()
														.setUserName(data)
														.setTypeLogin(typelogin)
														.setPassword(
																xf_edt_login_password
																		.getText()
																		.toString()
																		.trim())
														.setType(type).show();
											} else if (isfloat == 1) {
												// Mode 1 removes the stored "kgame" nickname, openid
												// and token entries and the device UIN before
												// logging in again with the new password.
												SPUtils.remove(context,
														"nickname|" + "kgame");
												SPUtils.remove(context,
														"openid|" + "kgame");
												XfUserDataUtlis
														.removeDeviceUin(context);
												SPUtils.remove(context,
														"token|" + "kgame");
												// Only types "1" and "2" trigger a login.
												// mobilelogin and emaillogin just queue a request,
												// so the dismisses and FloatDialog.webUpDate below
												// run before the login response is stored.
												if (type.equals("1")) {
													mobilelogin(
															data,
															xf_edt_login_password
																	.getText()
																	.toString()
																	.trim());
												} else if (type
														.equals("2")) {
													emaillogin(
															data,
															xf_edt_login_password
																	.getText()
																	.toString()
																	.trim());
												}

												AccountDialog.dismiss();
												FindAccountDialog.dismiss();
												InputDialog.dismiss();
												dialog.dismiss();

												FloatDialog
														.webUpDate();

											}

										}
									}).show();
						} else {
							new WarmPromptDialog(context).builder()
									.setMsg(response.getMsg())
									.setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {
											InputDialog.dismiss();
											dialog.dismiss();
										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures post message code 2 with an empty Bundle to
						// XFLoginSdk.handler and leave this dialog open.
						Message msg = XFLoginSdk.handler.obtainMessage();
						msg.setData(new Bundle());
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);

					}
				}, map, header);
		// Volley retry policy: 500000 ms initial timeout, one retry, backoff multiplier 1.0; the
		// other requests here use the same policy.
		fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1,
				1.0f));
		queue.add(fastJsonVolleyPost);
	}

	// 设置密码
	public void setpassword() {
		// Register request to LOGIN_REGISTER with the same account, password and verification
		// fields, but without packageId or deviceUin.
		Map<String, String> header = new HashMap<String, String>();
		header.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		if (type.equals("1") || type.equals("3")) {
			map.put("phone", data);
		} else if (type.equals("2") || type.equals("4")) {
			map.put("email", data);
		}
		map.put("password", xf_edt_login_password.getText().toString()
				.trim());
		map.put("verification", verification);
		map.put("deviceId", Constant.DEVICEID(context));
		RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> fastJsonVolleyPost = new FastJsonVolleyPost<>(
				Constant.LOGIN_REGISTER, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						if (response.getErrorcode().equals("0")) {
							new WarmPromptDialog(context).builder()
									.setMsg(response.getMsg())
									.setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// On success it closes LoginHomeDialog, InputDialog
											// and this dialog, then opens a prefilled LoginDialog
											// whatever isfloat is.
											LoginHomeDialog.dismiss();
											InputDialog.dismiss();
											dialog.dismiss();
											new LoginDialog(context)
													.builder()
													.setUserName(data)
													.setTypeLogin(typelogin)
													.setPassword(
															xf_edt_login_password
																	.getText()
																	.toString()
																	.trim())
													.setType(type).show();
										}
									}).show();
						} else {
							new WarmPromptDialog(context).builder()
									.setMsg(response.getMsg())
									.setEnterButton(new OnClickListener() {
										@Override
										public void onClick(View v) {
											InputDialog.dismiss();
											dialog.dismiss();
										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = XFLoginSdk.handler.obtainMessage();
						msg.setData(new Bundle());
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);

					}
				}, map, header);
		fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1,
				1.0f));
		queue.add(fastJsonVolleyPost);
	}

	// 手机号登录获取token
	public void mobilelogin(final String username, String password) {
		// Phone login; the response handler only writes the session to SPUtils or posts to the
		// handler, and touches no dialog.
		Map<String, String> header = new HashMap<String, String>();
		header.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", username);
		map.put("password", password);
		map.put("deviceId", Constant.DEVICEID(context));
		map.put("appId", Constant.APPID);
		map.put("packageId", Constant.PACKAGEID);
		RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> fastJsonVolleyPost = new FastJsonVolleyPost<>(
				Constant.LOGIN_MOBILELOGIN, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						if (response.getErrorcode().equals("0")) {
							// Success writes two sets of keys: entries prefixed with the username,
							// such as "user1|token" for user1, and the current-login entries
							// ending in "|xfyx", including login|xfyx set to true.
							SPUtils.put(context, username + "|"
									+ "openId", response.getOpenId());
							SPUtils.put(context, username + "|"
									+ "token", response.getToken());
							SPUtils.put(context, username + "|"
									+ "nickname", username);
							SPUtils.put(context, "login|" + "xfyx",
									true);
							SPUtils.put(context, "token|" + "xfyx",
									response.getToken());
							SPUtils.put(context, "openId|" + "xfyx",
									response.getOpenId());
							SPUtils.put(context, "nickname|" + "xfyx",
									username);
						} else {
							// A non-zero errorcode posts code 2 carrying the server message under
							// "msg|user", whereas the transport error sends an empty Bundle.
							Message msg = XFLoginSdk.handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("msg|user", response.getMsg());
							msg.setData(b);
							msg.what = 2;
							XFLoginSdk.handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = XFLoginSdk.handler.obtainMessage();
						msg.setData(new Bundle());
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, map, header);
		fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1,
				1.0f));
		queue.add(fastJsonVolleyPost);
	}

	// 邮箱登录获取token
	public void emaillogin(final String username, String password) {
		// Same flow as mobilelogin, but it sends the account as email to LOGIN_EMAILLOGIN; it
		// writes the same SPUtils keys on success.
		Map<String, String> header = new HashMap<String, String>();
		header.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", username);
		map.put("password", password);
		map.put("deviceId", Constant.DEVICEID(context));
		map.put("appId", Constant.APPID);
		map.put("packageId", Constant.PACKAGEID);
		RequestQueue queue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> fastJsonVolleyPost = new FastJsonVolleyPost<>(
				Constant.LOGIN_EMAILLOGIN, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						if (response.getErrorcode().equals("0")) {
							SPUtils.put(context, username + "|"
									+ "openId", response.getOpenId());
							SPUtils.put(context, username + "|"
									+ "token", response.getToken());
							SPUtils.put(context, username + "|"
									+ "nickname", username);
							SPUtils.put(context, "login|" + "xfyx",
									true);
							SPUtils.put(context, "token|" + "xfyx",
									response.getToken());
							SPUtils.put(context, "openId|" + "xfyx",
									response.getOpenId());
							SPUtils.put(context, "nickname|" + "xfyx",
									username);
						} else {
							Message msg = XFLoginSdk.handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("msg|user", response.getMsg());
							msg.setData(b);
							msg.what = 2;
							XFLoginSdk.handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = XFLoginSdk.handler.obtainMessage();
						msg.setData(new Bundle());
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, map, header);
		fastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1,
				1.0f));
		queue.add(fastJsonVolleyPost);
	}

}
