/*
 * Exercises the native screens reached from the float menu: account centre, common questions,
 * contact support with file upload, my questions with supplement and rating, a message detail, a
 * questionnaire page and phone binding. Each test logs in through FloatTestBase, opens the menu
 * with tapBall and calls a method on the returned FloatDialog. It then drives the resulting dialog
 * by view id and waits for server replies from StandInServer. Some tests first prepare server data
 * with account() or post(), such as a work order or a welcome message.
 */
package com.xf.login.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** 菜单页打开的原生界面：帐号中心、常见问题、联系客服、我的问题、消息、问卷、绑定手机 */
public class FloatScreensTest extends FloatTestBase {

    private void open(ListView list, int row) {
        pause();
        // The click passes a null view and uses the position as the id too.
        list.performItemClick(null, row, row);
    }

    private String row(ListView list, int row, String id) {
        // Builds the row view fresh from the adapter, with no view to recycle, and reads one text
        // view in it.
        return text(list.getAdapter().getView(row, null, list), id);
    }

    @Test
    public void accountCentreBindsRealNamesChangesPasswordAndSwitches() throws Exception {
        login();
        tapBall().accountCenter("acc");
        Dialog centre = top();
        assertEquals("账户中心", text("xf_tv_title"));
        // Each centre row opens its sub-screen, and each title is read from whichever dialog is
        // then on top.
        click(centre, "xf_ll_account_binding");
        assertEquals("绑定账号", text("xf_tv_title"));
        click(centre, "xf_ll_name_approve");
        waitShown("xf_edt_id_card");
        click(centre, "xf_ll_change_password");
        assertEquals("修改密码", text("xf_tv_title"));
        assertEquals("通过手机号码找回登录密码", text("xf_btn_gophone"));
        click(centre, "xf_ll_switch_account");
        // Switching reports SWITCH_ACCOUNT as the second call, after the login's own success, and
        // removes the ball window.
        assertEquals("" + XFLoginSdk.SWITCH_ACCOUNT, waitCall(2)[0]);
        assertNull(window("xygame_float_iv"));
    }

    @Test
    public void commonQuestionsListEachCategoryAndOpenAnAnswer() throws Exception {
        login();
        tapBall().commonQuestion();
        Dialog faq = top();
        ListView list = view("xf_lv_my_question");
        // The list first holds two questions. The type3 button reloads it with one.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("忘记密码怎么办？", row(list, 0, "xf_tv_item_question"));
        click(faq, "xf_btn_type3");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("游戏卡顿怎么办？", row(list, 0, "xf_tv_item_question"));
        open(list, 0);
        waitShown("xf_text_adasd");
        // The answer page appears before its text arrives, hence the second wait for non-empty
        // text.
        waitFor(() -> !text("xf_text_adasd").isEmpty());
        assertEquals("游戏卡顿怎么办？", text("xf_text_questions"));
        assertEquals("请切换网络或清理后台程序后重试。", text("xf_text_adasd"));
    }

    /** 点“选择”，系统选择器返回文件（经 XFLoginSdk.onActivityResult） */
    private void pick(Dialog form, File f) {
        click(form, "xf_ll_select");
        // Selecting starts an activity for result with request code 51990. The result must come
        // back through XFLoginSdk.onActivityResult with that same code.
        assertEquals(51990, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        XFLoginSdk.onActivityResult(activity, 51990, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The form shows the picked file's path once it has taken the result.
        waitFor(() -> text(form.getWindow().getDecorView(), "xf_tv_path").equals(f.getPath()));
    }

    @Test
    public void contactSupportUploadsThePickedFileAndSubmitsAWorkOrder() throws Exception {
        login();
        tapBall().contactGM();
        Dialog form = top();
        click(form, "xf_btn_submit");
        // Submitting with an empty description is refused before anything else is checked.
        assertEquals("详情描述不能为空", answer());
        ((EditText) form.findViewById(id("xf_etx_data"))).setText("充值没到账");

        // An empty file fails to upload, and a failed upload does not count as an attached picture
        // at submit.
        pick(form, File.createTempFile("empty", ".png"));
        click(form, "xf_btn_upload");
        assertEquals("上传失败", answer());
        click(form, "xf_btn_submit");
        assertEquals("失败的上传不算图片", "请先上传图片", answer());

        File shot = File.createTempFile("shot", ".png");
        // Unlike the empty file, a file with some content uploads successfully.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        pick(form, shot);
        click(form, "xf_btn_upload");
        assertEquals("上传成功", answer());
        click(form, "xf_btn_submit");
        assertTrue(answer().startsWith("提交成功"));
        // A successful submit closes the form.
        assertFalse(form.isShowing());
    }

    @Test
    public void myQuestionsListOpenSupplementAndRateOnce() throws Exception {
        login();
        // Creates a work order for the logged-in openId directly on the server. Its list row shows
        // the description and a replied status.
        post(Constant.LOGIN_SAVE, "appId=" + Constant.APPID + "&openId=" + sp("openId|xfyx") + "&describes=闪退");
        tapBall().myQuestion();
        ListView list = view("xf_lv_my_question");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("闪退", row(list, 0, "xf_tv_item_describes"));
        assertEquals("已回复", row(list, 0, "xf_tv_item_status"));

        open(list, 0);
        waitShown("xf_etx_replenish");
        Dialog order = top();
        // The supplement area becomes visible only after the order's details load.
        waitFor(() -> view("xf_ll_replenish").getVisibility() == View.VISIBLE);
        assertTrue(text("xf_tv_answer").contains("闪退"));
        click(order, "xf_btn_replenish_tijiao");
        assertEquals("补充描述不能为空", answer());
        ((EditText) order.findViewById(id("xf_etx_replenish"))).setText("还是闪退");
        click(order, "xf_btn_replenish_tijiao");
        // After sending, the supplement block appears, with its answer still unprocessed.
        waitFor(() -> order.findViewById(id("xf_ll_replenish_data")).getVisibility() == View.VISIBLE);
        assertEquals("未处理", text(order.getWindow().getDecorView(), "xf_tv_replenish_answer"));
        click(order, "xf_btn_return");

        open(list, 0);                                   // 补充后客服回复，工单完结，可评价
        waitShown("xf_btn_tijiao");
        Dialog done = top();
        // Reopened, the order shows the reply to the supplement and the rating area.
        waitFor(() -> view("xf_ll_good").getVisibility() == View.VISIBLE);
        assertEquals("已收到您的补充：还是闪退", text("xf_tv_replenish_answer"));
        click(done, "xf_iv_star3");
        click(done, "xf_btn_tijiao");
        // Rating with the third star and submitting replaces the tip text with the thanks message.
        waitFor(() -> text(done.getWindow().getDecorView(), "xf_tv_tishi").equals("感谢您对我们的支持！"));
        click(done, "xf_btn_return");

        open(list, 0);                                   // 再打开：已评价，不能再评
        waitShown("xf_btn_tijiao");
        waitFor(() -> view("xf_ll_good").getVisibility() == View.VISIBLE);
        assertEquals("感谢您对我们的支持！", text("xf_tv_tishi"));
        // The submit button is GONE on a rated order, so each order is rated once.
        assertEquals(View.GONE, view("xf_btn_tijiao").getVisibility());
    }

    @Test
    public void messageShowsItsTextTimeAndPictureAndCopiesTheWeChatNumber() throws Exception {
        account(newPhone(), "abc123");                  // 新玩家入驻，运营后台给本游戏发了欢迎消息
        JSONObject m = null;                           // 最新一条（替身后台的消息号从 1 连续编）
        // Reads messages by id from 1 upward until the server answers with an errorcode other than
        // "0", keeping the last good one. m stays null if id 1 already fails.
        for (int id = 1; ; id++) {
            JSONObject r = JSON.parseObject(post(Constant.LOGIN_MESSAGEPLS, "appId=" + Constant.APPID + "&id=" + id));
            if (!"0".equals(r.getString("errorcode"))) {
                break;
            }
            m = r.getJSONArray("messageHurdleParticulars").getJSONObject(0);
        }
        login();
        tapBall().messageDetail(m.getString("id"));
        waitFor(() -> !text("xf_tv_msg_title").isEmpty());
        assertEquals(m.getString("title"), text("xf_tv_msg_title"));
        assertEquals(m.getString("createTime"), text("xf_tv_time"));
        assertEquals(m.getString("content"), text("xf_text_contet"));
        ImageView qr = view("xf_iv_wechat");
        // Waits until the picture has loaded as a bitmap 8 pixels wide.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 8);
        tap("xf_btn_wechat");
        assertEquals(m.getString("wxNumber"), ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The copy button puts wxNumber on the clipboard and confirms with a toast.
        assertEquals("复制成功，请打开微信添加关注！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionnaireShowsItsUrlAndClosesWhenThePageLeavesIt() throws Exception {
        login();
        String url = "http://wjx.login-sdk.example/vm/xf.aspx";
        tapBall().questionnaire(url);
        Dialog quest = top();
        WebView page = view("xf_view_quest");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "http://wjx.login-sdk.example/wjx/join/complete.aspx");
        // The completion page is on the questionnaire's host and keeps the dialog open. The next
        // URL, on a different host, closes it.
        assertTrue(quest.isShowing());
        client.shouldOverrideUrlLoading(page, "http://proxyclient.login-sdk.example/");
        assertFalse(quest.isShowing());
    }

    @Test
    public void bindPhoneFromTheFloatSendsCodeChecksAndBinds() throws Exception {
        login();
        com.xf.login.dialog.FloatDialog page = tapBall();
        WebView menu = view("xf_wv_float");
        // bindPhone opens the bind form over the menu, and enterCode fills it with the code
        // recorded by StandInServer.
        page.bindPhone();
        Dialog bind = top();
        String phone = newPhone();
        enterCode(phone);
        tap("xf_btn_next");
        assertEquals("绑定成功", answer());
        assertFalse(bind.isShowing());
        // Binding reloads the menu web view exactly once.
        assertEquals("菜单页刷新", 1, shadowOf(menu).getReloadInvocations());
        String taken = post(Constant.LOGIN_VERIFYUSERNAME, "appId=" + Constant.APPID + "&username=" + phone);
        // The server now answers errorcode "1" for the number, so the bind reached the server.
        assertEquals("号码已绑在这个账号上", "1", JSON.parseObject(taken).getString("errorcode"));
    }
}
