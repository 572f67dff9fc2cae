/*
 * Runs the client side of an age-based anti-addiction check for a signed-in player. Each public
 * method asks the server through certOpen whether checks are on for this app and package. When
 * they are, login and payment requests are posted with the player's age, minors first tap through
 * a notice dialog, and the server's verdict reaches the caller's callback on the UI thread.
 * onloginTime and onlogoutTime bracket a session: for ages 1 to 17 a shared static timer polls the
 * remaining time, warns once at 5 and, at 0, reports code 2 through the handler to the callback
 * last stored by loginStatus.
 */
package com.xf.antiaddiction;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.xf.antiaddiction.bean.AntiAddictionBean;
import com.xf.antiaddiction.bean.AntiAddictionTimeBean;
import com.xf.antiaddiction.bean.CertOpenBean;
import com.xf.antiaddiction.dialog.AntiAddictionDialog;
import com.xf.antiaddiction.utlis.XFHttpUrl;
import com.xf.antiaddiction.utlis.http.HttpReq;
import com.xf.antiaddiction.utlis.http.RespCallBack;
import com.xf.antiaddiction.utlis.http.TrackMsg;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;
import com.xf.antiaddiction.xfInterface.XFCertOpenCallBack;
import com.xf.base.utlis.XfFindViewByIdUtlis;
import com.xf.base.utlis.XfPlatformParam;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class XFAntiAddictionSdk {
    /**
     * Callback from the most recent loginStatus call. The handler reports a timeout to it, so a
     * timeout before any loginStatus call reports nothing. payStatus does not change it.
     */
    private static XFAntiAddictionCallBack xfCallBack;
    /**
     * Shared by startTimer and stopTimer. It is null whenever nothing is being polled, because a
     * cancelled Timer cannot be scheduled again.
     */
    private static Timer mTimer;
    /**
     * The single polling task. It keeps the activity, openId and age of the call that created it
     * until stopTimer clears it.
     */
    private static TimerTask mTimerTask;
    /**
     * Lets the 5-left warning show once per countdown. It is cleared when the warning is shown and
     * set again only when the player taps the time-up dialog.
     */
    private static boolean logout5 = true;

    // what == 1: play time is used up, report code 2 to the login callback
    private static Handler handler = new Handler() {

        // Created with no explicit Looper, so messages run on the looper of the thread that first
        // loads this class. The polling code sends to it from the UI thread right after showing
        // the time-up dialog.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored. The bean sent carries only code 2, with no
            // message.
            if (msg.what == 1) {
                if (xfCallBack != null) {
                    AntiAddictionBean bean = new AntiAddictionBean();
                    bean.setCode(2);
                    xfCallBack.execute(bean);
                }
            }
        }
    };

    /**
     * Posts appId and packageId to the certOpen endpoint and hands the callback an on/off flag
     * plus the parsed age. Example: age "12" with data "0" gives (false, 12), and age "12" with a
     * null bean or null data gives (true, 12).
     */
    private static void certOpen(final Activity activity, final String age, final XFCertOpenCallBack mXFCertOpenCallBack) {
        TrackMsg msg = new TrackMsg();
        msg.addParam("appId", XfPlatformParam.getAppId(activity) + "");
        msg.addParam("packageId", XfPlatformParam.getPackageId(activity) + "");
        HttpReq.sendPost(XFHttpUrl.certOpen, XfPlatformParam.getAppKey(activity), msg.getMsg(), new RespCallBack() {
            @Override
            public void execute(String msg) {
                // 开关应答缺失或读不出（网络错误、错误页）不算关闭，照常检查；年龄不可用按关闭处理
                boolean isOpen = true;
                // Stays 0 when the age cannot be parsed, so callers then see age 0 together with
                // isOpen false.
                int userAge = 0;
                try {
                    // The age is parsed before the response, so a bad age, including null, throws
                    // before any JSON is read.
                    userAge = Integer.valueOf(age);
                    CertOpenBean bean = JSON.parseObject(msg, CertOpenBean.class);
                    // Only a present data value other than "1" switches checks off, for example
                    // "0" or "2".
                    isOpen = bean == null || bean.getData() == null || bean.getData().equals("1");
                } catch (NumberFormatException e) {
                    // This catch must precede the RuntimeException one, since Java rejects a
                    // subclass catch after its superclass. It is the only path that sets isOpen to
                    // false for a bad age.
                    isOpen = false;
                } catch (RuntimeException e) {
                    // A JSON parse failure leaves isOpen true and keeps the age already parsed.
                    e.printStackTrace();
                }
                // Runs on whatever thread HttpReq delivers the response on. Callers move to the UI
                // thread themselves before showing dialogs.
                mXFCertOpenCallBack.execute(isOpen, userAge);
            }
        });
    }

    /**
     * Checks whether a player may log in. The callback gets the server's AntiAddictionBean, or a
     * local code 1 bean when checks are off. A server code other than 1 is shown in a dialog first
     * and forwarded only after the tap.
     */
    public static void loginStatus(final Activity activity, final String openId, final String userAge, final XFAntiAddictionCallBack mXFAntiAddictionCallBack) {
        // Stored before the network call so that a timeout reported later by the handler reaches
        // this callback.
        xfCallBack = mXFAntiAddictionCallBack;
        certOpen(activity, userAge, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean isOpen, int age) {
                if (isOpen) {
                    // Ages 8 to 17 must acknowledge a notice before the login request is sent.
                    // Ages 7, 18 or 0 post at once.
                    if (age > 7 && age < 18) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity).builder()
                                        .setMsg(activity.getString(XfFindViewByIdUtlis.getStringId(activity, "anti_addiction_login")))
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Request body for loginStatus: appid, openid and
                                                // the parsed age as a string. It is built only when
                                                // the notice button is tapped.
                                                Map<String, String> map = new HashMap<>();
                                                map.put("appid", XfPlatformParam.getAppId(activity) + "");
                                                map.put("openid", openId);
                                                map.put("age", age + "");
                                                HttpReq.sendJsonPost(XFHttpUrl.loginStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                                    @Override
                                                    public void execute(final String msg) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(msg, AntiAddictionBean.class);
                                                                // Code 1 passes straight through. Any other code
                                                                // shows the server message and forwards the same
                                                                // bean when the dialog button is tapped.
                                                                if (mAntiAddictionBean.getCode() != 1) {
                                                                    new AntiAddictionDialog(activity).builder()
                                                                            .setMsg(mAntiAddictionBean.getMessage())
                                                                            .setEnterButton(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                                }
                                                                            }).show();
                                                                } else {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }

                                                            }
                                                        });

                                                    }
                                                });
                                            }
                                        }).show();
                            }
                        });
                    } else {
                        // Ages outside 8 to 17, including 0 and adults, skip the notice and post
                        // the same body immediately.
                        Map<String, String> map = new HashMap<>();
                        map.put("appid", XfPlatformParam.getAppId(activity) + "");
                        map.put("openid", openId);
                        map.put("age", age + "");
                        HttpReq.sendJsonPost(XFHttpUrl.loginStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                            @Override
                            public void execute(final String msg) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(msg, AntiAddictionBean.class);
                                        if (mAntiAddictionBean.getCode() != 1) {
                                            new AntiAddictionDialog(activity).builder()
                                                    .setMsg(mAntiAddictionBean.getMessage())
                                                    .setEnterButton(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                        }
                                                    }).show();
                                        } else {
                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                        }

                                    }
                                });

                            }
                        });
                    }
                } else {
                    // With checks off, the caller gets a local code 1 bean, the same code the
                    // branches above forward without a dialog.
                    AntiAddictionBean bean = new AntiAddictionBean();
                    bean.setCode(1);
                    bean.setMessage("防沉迷系统关闭");
                    mXFAntiAddictionCallBack.execute(bean);
                }
            }
        });


    }

    /**
     * Checks whether a player may pay. It follows the loginStatus flow of a notice first and then
     * a post, with money added to the body. It does not touch xfCallBack.
     */
    public static void payStatus(final Activity activity, final String openId, final String userAge, final String money, final XFAntiAddictionCallBack mXFAntiAddictionCallBack) {
        certOpen(activity, userAge, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean isOpen, int age) {
                if (isOpen) {
                    // Ages 8 to 15 and 16 to 17 each get their own notice string before posting.
                    // Example: 15 uses the first, 16 the second, and 18 or 0 posts at once.
                    if (age > 7 && age < 16) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity).builder()
                                        .setMsg(activity.getString(XfFindViewByIdUtlis.getStringId(activity, "anti_addiction_pay8_pay16")))
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("appid", XfPlatformParam.getAppId(activity) + "");
                                                map.put("openid", openId);
                                                map.put("age", age + "");
                                                // money is sent exactly as passed in, with no
                                                // parsing.
                                                map.put("money", money);
                                                HttpReq.sendJsonPost(XFHttpUrl.payStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                                    @Override
                                                    public void execute(final String msg) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(msg, AntiAddictionBean.class);
                                                                if (mAntiAddictionBean.getCode() != 1) {
                                                                    new AntiAddictionDialog(activity).builder()
                                                                            .setMsg(mAntiAddictionBean.getMessage())
                                                                            .setEnterButton(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                                }
                                                                            }).show();
                                                                } else {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }).show();
                            }
                        });
                    } else if (age > 15 && age < 18) {
                        // Reached only for 16 and 17, since 8 to 15 took the branch above.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity).builder()
                                        .setMsg(activity.getString(XfFindViewByIdUtlis.getStringId(activity, "anti_addiction_pay16_pay18")))
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("appid", XfPlatformParam.getAppId(activity) + "");
                                                map.put("openid", openId);
                                                map.put("age", age + "");
                                                map.put("money", money);
                                                HttpReq.sendJsonPost(XFHttpUrl.payStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                                    @Override
                                                    public void execute(final String msg) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(msg, AntiAddictionBean.class);
                                                                if (mAntiAddictionBean.getCode() != 1) {
                                                                    new AntiAddictionDialog(activity).builder()
                                                                            .setMsg(mAntiAddictionBean.getMessage())
                                                                            .setEnterButton(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {

                                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                                }
                                                                            }).show();
                                                                } else {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }).show();
                            }
                        });
                    } else {
                        // All other ages, including 0 and adults, post immediately without a
                        // notice.
                        Map<String, String> map = new HashMap<>();
                        map.put("appid", XfPlatformParam.getAppId(activity) + "");
                        map.put("openid", openId);
                        map.put("age", age + "");
                        map.put("money", money);
                        HttpReq.sendJsonPost(XFHttpUrl.payStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                            @Override
                            public void execute(final String msg) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(msg, AntiAddictionBean.class);
                                        if (mAntiAddictionBean.getCode() != 1) {
                                            new AntiAddictionDialog(activity).builder()
                                                    .setMsg(mAntiAddictionBean.getMessage())
                                                    .setEnterButton(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                        }
                                                    }).show();
                                        } else {
                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                        }
                                    }
                                });
                            }
                        });
                    }

                } else {
                    // Checks off: the same local code 1 result as in loginStatus.
                    AntiAddictionBean bean = new AntiAddictionBean();
                    bean.setCode(1);
                    bean.setMessage("防沉迷系统关闭");
                    mXFAntiAddictionCallBack.execute(bean);
                }
            }
        });


    }

    /**
     * Marks the start of a play session. An empty openId or age returns without any request.
     * Otherwise, when checks are on, it starts polling for minors and reports the login time, and
     * the server's reply is only logged.
     */
    public static void onloginTime(final Activity activity, final String openId, final String userAge) {
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        if (TextUtils.isEmpty(userAge)) {
            return;
        }
        certOpen(activity, userAge, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean isOpen, int age) {
                if (isOpen) {
                    // Polling starts before the loginTime post and does not wait for its reply.
                    // For adults onKickOff does nothing, but the post still goes out.
                    onKickOff(activity, openId, age);
                    Map<String, String> map = new HashMap<>();
                    map.put("appid", XfPlatformParam.getAppId(activity) + "");
                    map.put("openid", openId);
                    HttpReq.sendJsonPost(XFHttpUrl.loginTime, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                        @Override
                        public void execute(final String msg) {
                            Log.i("XF_SDK", "开始计时" + msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Ends the session with the same empty-input guard. stopTimer runs only when certOpen reports
     * checks on.
     */
    public static void onlogoutTime(final Activity activity, final String openId, final String userAge) {
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        if (TextUtils.isEmpty(userAge)) {
            return;
        }
        certOpen(activity, userAge, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean isOpen, int age) {
                if (isOpen) {
                    // Stopped before the post so that no further time-left poll is scheduled after
                    // logout, whatever the server answers.
                    stopTimer();
                    Map<String, String> map = new HashMap<>();
                    map.put("appid", XfPlatformParam.getAppId(activity) + "");
                    map.put("openid", openId);
                    HttpReq.sendJsonPost(XFHttpUrl.logoutTime, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                        @Override
                        public void execute(final String msg) {
                            Log.i("XF_SDK", "结束计时" + msg);
                        }
                    });
                }
            }
        });

    }

    // Polls the remaining play time every 10 seconds
    private static void startTimer(final Activity activity, final String openId, final int age) {
        // Reuses any existing Timer and task. After stopTimer has nulled both, fresh ones are
        // built that are bound to the new arguments.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put("appid", XfPlatformParam.getAppId(activity) + "");
                    map.put("openid", openId);
                    map.put("age", age + "");
                    // Each tick sends appid, openid and age to timeLeft. Only the dialog work is
                    // moved to the UI thread.
                    HttpReq.sendJsonPost(XFHttpUrl.timeLeft, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                        @Override
                        public void execute(String msg) {
                            Log.i("XF_SDK", "检测在线时长,超时踢下线  " + msg);
                            AntiAddictionTimeBean bean = JSON.parseObject(msg, AntiAddictionTimeBean.class);
                            // Only a code 1 response is acted on. Any other code leaves the timer
                            // running, and the next tick tries again.
                            if (bean.getCode() == 1) {
                                if (bean.getData().getTimeLeft() == 0) {
                                    // Polling stops before the time-up dialog so no further ticks
                                    // are scheduled.
                                    stopTimer();
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AntiAddictionDialog(activity).builder()
                                                    .setMsg(activity.getString(XfFindViewByIdUtlis.getStringId(activity, "anti_addiction_logout")))
                                                    .setEnterButton(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Re-arms the 5-left warning only once the player
                                                            // acknowledges time-up.
                                                            logout5 = true;
                                                        }
                                                    }).show();
                                            // Sent right after the dialog is shown, not on its
                                            // tap, so the login callback gets code 2 whether or
                                            // not the player taps.
                                            Message message = handler.obtainMessage();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }
                                    });

                                }
                                // Example: successive polls of 6, 5, 5, 4 show the warning only on
                                // the first 5, because logout5 is cleared here before the dialog
                                // is posted.
                                if (bean.getData().getTimeLeft() == 5  && logout5) {
                                    logout5 = false;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AntiAddictionDialog(activity).builder()
                                                    .setMsg(activity.getString(XfFindViewByIdUtlis.getStringId(activity, "anti_addiction_logout5")))
                                                    .setEnterButton(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {


                                                        }
                                                    }).show();
                                        }
                                    });

                                }
                            }
                        }
                    });
                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            try {
                // The first run is immediate, then one every 10 000 ms. Scheduling an already
                // scheduled task throws IllegalStateException, which is ignored, so a second
                // onloginTime without a logout keeps the one running poll.
                mTimer.schedule(mTimerTask, 0, 1000 * 10L);
            } catch (IllegalStateException ise) {

            }

        }
    }

    /**
     * Cancels and clears both so startTimer can build new ones. It does nothing when both are
     * already null.
     */
    private static void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Polls only for ages 1 to 17. Adults are not timed, and neither is age 0, which certOpen
     * reports when the age could not be read.
     */
    private static void onKickOff(final Activity activity, final String openId, final int age) {
        if (age < 18 && age > 0) {
            startTimer(activity, openId, age);
        }
    }
}
