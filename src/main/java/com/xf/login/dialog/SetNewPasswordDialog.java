/*
 * Shows a modal form where the user types a new password twice and, once both entries match and
 * are 6 to 12 characters long, posts it with a stored username and verification code to the reset
 * endpoint through the Volley queue. builder inflates the layout, wires the clear buttons,
 * character filters and submit check, and creates the Dialog, so it must run before setTitle or
 * show. The fluent setters store the username, verification code and login-type strings that
 * resetpassword and the follow-up LoginDialog read only when the request completes. The isfloat
 * value given to builder decides what the success prompt's button does. mobilelogin and emaillogin
 * post credentials and, on an error code of "0", write the returned token and openId into SPUtils.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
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
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class SetNewPasswordDialog {

	private Context context;

	/**
	 * Created only in builder; show and every dismiss call in the listeners assume builder has
	 * already run.
	 */
	private Dialog dialog;

	/**
	 * Default display, read once in the constructor, whose width and height set the form's size in
	 * builder.
	 */
	private Display display;

	private ImageView xf_btn_delete_new_password;
	private EditText xf_edt_new_password;
	private ImageView xf_btn_delete_new_password_again;
	private EditText xf_edt_new_password_again;
	private Button xf_btn_next_new_password;

	private TextView xf_tv_title;

	private LinearLayout xf_ll_login_set_new_password;

	private Button xf_btn_return;
	private LinearLayout xf_ll_return;

	/**
	 * Passed unchanged to LoginDialog.setType after a successful reset started from the login
	 * screen.
	 */
	private String type;

	/**
	 * Any value other than 0 or 1 keeps the layout's own size and leaves the success button's
	 * listener taking neither branch.
	 */
	private int isfloat;// 0来自登录主界面 1来自浮标

	/**
	 * Passed unchanged to LoginDialog.setTypeLogin after a successful reset; not sent to the
	 * server.
	 */
	private String typelogin;

	/**
	 * Sent as the "verification" parameter of the reset request; the server's check of it decides
	 * success.
	 */
	private String verification;

	/**
	 * Filled by setPhone and used both as the reset request's "username" and as the prefilled user
	 * name of the LoginDialog opened afterwards.
	 */
	private String data;

	public SetNewPasswordDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public SetNewPasswordDialog builder(int isfloat) {
		// Stored before any listener is created because the success prompt reads it later, when
		// the response arrives.
		this.isfloat = isfloat;
		View view = LayoutInflater.from(context)
				.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_set_new_password"), null);
		xf_ll_login_set_new_password = (LinearLayout) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_new_password"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));

		xf_btn_delete_new_password = (ImageView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_new_password"));
		xf_btn_delete_new_password_again = (ImageView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_new_password_again"));
		xf_btn_next_new_password = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_new_password"));
		xf_edt_new_password = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_new_password"));
		xf_edt_new_password_again = (EditText) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_edt_new_password_again"));

		xf_ll_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops taps that XfUtlisApplication.isFastClick reports as too close together, so
				// one double tap cannot act twice.
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});

		xf_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});

		xf_btn_next_new_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				// Checks run in order: trimmed length 6 to 12 inclusive, then a non-empty second
				// field, then equality; e.g. "abc12" (5 chars) fails the first check and shows the
				// length prompt without reaching the others.
				if (xf_edt_new_password.getText().toString().trim().length() > 5
						&& xf_edt_new_password.getText().toString().trim().length() < 13) {
					if (xf_edt_new_password_again.getText().toString().trim().length() > 0) {
						if (xf_edt_new_password.getText().toString().trim()
								.equals(xf_edt_new_password_again.getText().toString().trim())) {
							// Only reached when both trimmed entries are equal, so resetpassword
							// can read either field.
							resetpassword();
						} else {
							new WarmPromptDialog(context).builder().setMsg("输入的新密码不一致").setEnterButton(new android.view.View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
								}
							}).show();
						}
					} else {
						new WarmPromptDialog(context).builder().setMsg("请再次输入新密码").setEnterButton(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						}).show();
					}
				} else {
					new WarmPromptDialog(context).builder().setMsg("密码长度为6~12位").setEnterButton(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					}).show();
				}
			}
		});

		xf_btn_delete_new_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				xf_edt_new_password.setText("");
			}
		});

		xf_btn_delete_new_password_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XfUtlisApplication.isFastClick()) {
					return;
				}
				xf_edt_new_password_again.setText("");
			}
		});

		xf_edt_new_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the field has text.
				if (s.length() > 0) {
					xf_btn_delete_new_password.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_new_password.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String editable = s.toString();
					// Scans from the end and removes only the last character outside printable
					// ASCII 33 to 126, which excludes spaces, control characters and non-ASCII;
					// the deletion fires this watcher again, so e.g. pasting "ab c" drops the
					// space and leaves "abc", and several bad characters go one per pass.
					for (int i = editable.length() - 1; i >= 0; i--) {
						char ac = editable.charAt(i);
						if (ac < 33 || ac > 126) {
							s.delete(i, i + 1);
							break;
						}
					}
				} catch (Exception e) {

				}
			}
		});

		xf_edt_new_password_again.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					xf_btn_delete_new_password_again.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_new_password_again.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String editable = s.toString();
					for (int i = editable.length() - 1; i >= 0; i--) {
						char ac = editable.charAt(i);
						if (ac < 33 || ac > 126) {
							s.delete(i, i + 1);
							break;
						}
					}
				} catch (Exception e) {

				}
			}
		});

		// Caps raw input at 12 characters, matching the upper bound checked on submit; the lower
		// bound of 6 is enforced only on submit.
		xf_edt_new_password.setFilters(new InputFilter[] { new LengthFilter(12) });

		xf_edt_new_password_again.setFilters(new InputFilter[] { new LengthFilter(12) });
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
		dialog.setContentView(view);
		// The form can be closed only through its return controls, not by tapping outside.
		dialog.setCanceledOnTouchOutside(false);
		// Both isfloat branches size the form the same way: with Constant.ORIENTATION true it
		// takes 60% of the display width and 75% of the height, otherwise 90% and 40%; e.g. a
		// 1080x1920 display in the second case gives 972x768 pixels.
		if (isfloat == 0) {
			if (Constant.ORIENTATION) {
				xf_ll_login_set_new_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),
						(int) (display.getHeight() * 0.75)));
			} else {
				xf_ll_login_set_new_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
						(int) (display.getHeight() * 0.4)));
			}
		} else if (isfloat == 1) {
			if (Constant.ORIENTATION) {
				xf_ll_login_set_new_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),
						(int) (display.getHeight() * 0.75)));
			} else {
				xf_ll_login_set_new_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
						(int) (display.getHeight() * 0.4)));
			}
		}

		return this;
	}

	/**
	 * Depends on builder having created xf_tv_title; calling it first throws a
	 * NullPointerException.
	 */
	public SetNewPasswordDialog setTitle(String title) {
		xf_tv_title.setText(title);
		return this;
	}

	public SetNewPasswordDialog setType(String type) {
		this.type = type;
		return this;
	}

	public SetNewPasswordDialog setTypeLogin(String typelogin) {
		this.typelogin = typelogin;
		return this;
	}

	public SetNewPasswordDialog setVerification(String verification) {
		this.verification = verification;
		return this;
	}

	public SetNewPasswordDialog setPhone(String data) {
		this.data = data;
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Sends appId, the stored username and verification code, and the confirmed password with the
	 * appKey header; the outcome is shown through WarmPromptDialog prompts, and network failures
	 * are reported to XFLoginSdk.handler.
	 */
	public void resetpassword() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", Constant.APPID);
		params.put("username", data);
		// Reads the second field, which submit has already checked equals the first.
		params.put("password", xf_edt_new_password_again.getText().toString().trim());
		params.put("verification", verification);
		RequestQueue volleyQueue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> jsonPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_RESETPASSWORD,
				LoginBean.class, new Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						// An error code of "0" counts as success; the server's message is shown
						// either way, and the follow-up work happens only when the user presses
						// the prompt's button.
						if (response.getErrorcode().equals("0")) {
							new WarmPromptDialog(context).builder().setMsg(response.getMsg()).setEnterButton(new android.view.View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// From the login screen, closes the other login dialogs by
									// their static dismiss methods and opens LoginDialog prefilled
									// with the same username and new password.
									if (isfloat == 0) {
										LoginHomeDialog.dismiss();
										LoginImmediatelyDialog.dismiss();
										FindAccountDialog.dismiss();
										InputDialog.dismiss();
										dialog.dismiss();
										new LoginDialog(context).builder().setUserName(data).setTypeLogin(typelogin)
												.setPassword(xf_edt_new_password_again.getText().toString().trim()).setType(type).show();
									} else if (isfloat == 1) {
										AccountDialog.dismiss();
										InputDialog.dismiss();
										dialog.dismiss();
										// From the float, clears the "login|xfyx" flag and
										// destroys the floating ball before asking the SDK handler
										// to act, so the session is treated as logged out.
										SPUtils.put(context, "login|xfyx", false);
										FloatPresentImpl.getInstance().destoryFloat();// 销毁浮标悬浮球
										FloatDialog.dismiss();
										Message message = XFLoginSdk.handler.obtainMessage();
										Bundle bundle = new Bundle();
										message.setData(bundle);
										// Message code 4 with an empty bundle; what the handler
										// does with it is decided in XFLoginSdk.
										message.what = 4;
										XFLoginSdk.handler.sendMessage(message);
									}
								}
							}).show();
						} else {
							// On any non-"0" code the prompt's button closes FindAccountDialog,
							// InputDialog and this form.
							new WarmPromptDialog(context).builder().setMsg(response.getMsg()).setEnterButton(new android.view.View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									FindAccountDialog.dismiss();
									InputDialog.dismiss();
									dialog.dismiss();
								}
							}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, including the timeout below, posts message code 2
						// with an empty bundle to the SDK handler.
						Message message = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						message.setData(bundle);
						message.what = 2;
						XFLoginSdk.handler.sendMessage(message);
					}
				}, params, headers);
		// Timeout of 500000 ms per attempt with Volley's default retry count; the backoff
		// multiplier of 1.0 keeps every retry at that same timeout.
		jsonPost.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		volleyQueue.add(jsonPost);
	}

	/**
	 * Posts phone login credentials with the device id, appId and packageId; it changes no view
	 * and shows no prompt.
	 */
	public void mobilelogin(String username, String password) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", username);
		params.put("password", password);
		params.put("deviceId", Constant.DEVICEID(context));
		params.put("appId", Constant.APPID);
		params.put("packageId", Constant.PACKAGEID);
		RequestQueue volleyQueue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> jsonPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_MOBILELOGIN,
				LoginBean.class, new Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						// Only a "0" error code writes anything; other codes are ignored silently.
						if (response.getErrorcode().equals("0")) {
							// Saves the openId, token and nickname twice, under keys prefixed with
							// the username for per-account lookup and under the shared "|xfyx"
							// keys that mark the current login.
							SPUtils.put(context, username + "|openId", response.getOpenId());
							SPUtils.put(context, username + "|token", response.getToken());
							SPUtils.put(context, username + "|nickname", username);
							SPUtils.put(context, "login|xfyx", true);
							SPUtils.put(context, "token|xfyx", response.getToken());
							SPUtils.put(context, "openId|xfyx", response.getOpenId());
							SPUtils.put(context, "nickname|xfyx", username);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						message.setData(bundle);
						message.what = 2;
						XFLoginSdk.handler.sendMessage(message);
					}
				}, params, headers);
		jsonPost.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		volleyQueue.add(jsonPost);
	}

	/**
	 * Same flow as mobilelogin, but the username goes in the "email" parameter and the request
	 * goes to the email login endpoint.
	 */
	public void emaillogin(String username, String password) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", username);
		params.put("password", password);
		params.put("deviceId", Constant.DEVICEID(context));
		params.put("appId", Constant.APPID);
		params.put("packageId", Constant.PACKAGEID);
		RequestQueue volleyQueue = XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<LoginBean> jsonPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_EMAILLOGIN,
				LoginBean.class, new Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						if (response.getErrorcode().equals("0")) {
							SPUtils.put(context, username + "|openId", response.getOpenId());
							SPUtils.put(context, username + "|token", response.getToken());
							SPUtils.put(context, username + "|nickname", username);
							SPUtils.put(context, "login|xfyx", true);
							SPUtils.put(context, "token|xfyx", response.getToken());
							SPUtils.put(context, "openId|xfyx", response.getOpenId());
							SPUtils.put(context, "nickname|xfyx", username);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						message.setData(bundle);
						message.what = 2;
						XFLoginSdk.handler.sendMessage(message);
					}
				}, params, headers);
		jsonPost.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		volleyQueue.add(jsonPost);
	}
}
