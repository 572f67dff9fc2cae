/*
 * Tests the real-name dialog shown before payment. Server status "1" makes the check compulsory
 * and "2" makes it optional. Each bad entry raises a message dialog that prompt() reads and
 * dismisses; a correct entry is saved, so the next payment goes straight to the pay page.
 */
package com.xf.h5pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testsupport.Sdk;

public class PayAuthenticationTest extends PayTestBase {

    private String prompt() throws Exception {
        String msg = text("xf_tv_dialog_msg");
        tap("xf_btn_dialog_enter");
        return msg;
    }

    /** 强制实名：姓名、身份证号不对被拒；正确的保存后打开支付页，下次支付不再要求 */
    @Test
    public void compulsoryCheckRefusesBadInputAndSavesGoodOne() throws Exception {
        server.setRealNameStatus("1");
        pay(600);
        assertEquals("实名认证", text("xf_tv_title"));
        Sdk.waitRealNameStatus(view("xf_btn_confirm"));
        type("xf_edt_name", "Tom");
        type("xf_edt_id_card", "11010519491231002X");
        tap("xf_btn_confirm");
        assertEquals("请输入正确的姓名", prompt());
        type("xf_edt_name", "张三");
        type("xf_edt_id_card", "110105194912310021");
        tap("xf_btn_confirm");
        assertEquals("身份证号码错误", prompt());
        type("xf_edt_id_card", "11010519491231002X");
        tap("xf_btn_confirm");
        assertEquals("实名认证成功", prompt());
        payPage();
        waitFor(() -> count("/payOperation") == 2);   // 实名后 opcode 1，支付页 opcode 4

        // After the guard is cleared, a second payment skips the dialog and opens the page without
        // any result code.
        userPaused();
        pay(600);
        waitFor(() -> count("/requestOrderId") == 2);
        payPage();
        assertEquals(0, results.size());
    }

    /** 可跳过的实名：取消直接进支付页 */
    @Test
    public void optionalCheckCanBeSkipped() throws Exception {
        server.setRealNameStatus("2");
        pay(600);
        // Waits for both /compulsoryStatus requests before tapping cancel.
        waitFor(() -> count("/compulsoryStatus") == 2);
        tap("xf_btn_cancel");
        payPage();
    }
}
