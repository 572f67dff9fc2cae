/*
 * Hosts the runtime permission request that XfPermission starts, using EasyPermissions with
 * request code 0. The permissions and rationale come from the intent extras, and results are
 * forwarded to EasyPermissions, which calls back into this activity. Success is reported by
 * sending XF_PERMISSION_SUCCESS to XfPermission's static handler, after which the activity
 * finishes. Denial finishes it too, first offering the app settings screen when a permission was
 * permanently denied.
 */
package com.xf.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class XfPermissionActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    private String[] mPermission;
    private String mPermissionMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPermission = intent.getStringArrayExtra("permission");
        mPermissionMsg = intent.getStringExtra("permissionMsg");
        EasyPermissions.requestPermissions(this, mPermissionMsg, 0, mPermission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which sorts it into the granted and denied
        // callbacks below and runs the method marked @AfterPermissionGranted(0) when all are
        // granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public static boolean checkPermission(Context context,String... perm){
        return EasyPermissions.hasPermissions(context,perm);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 只有全部同意才算成功；部分拒绝由 onPermissionsDenied 处理
        if (requestCode == 0 && perms.size() == mPermission.length){
            Message msg = Message.obtain();
            msg.what = XfPermission.XF_PERMISSION_SUCCESS;
            XfPermission.mHandler.sendMessage(msg);
            finish();
        }
    }

    @AfterPermissionGranted(0)
    private void afterGet(){
        // The finish() in the granted path makes isFinishing true, so the handler gets one success
        // message rather than two.
        if (isFinishing()) return;// onPermissionsGranted 已报过成功
        Message msg = Message.obtain();
        msg.what = XfPermission.XF_PERMISSION_SUCCESS;
        XfPermission.mHandler.sendMessage(msg);
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial gets the settings dialog, and finish() runs right after in both
        // cases.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(mPermissionMsg +"\n是否打开设置?")
                    .setPositiveButton("设置")
                    .setNegativeButton("返回")
                    .setTitle("权限设置")
                    .build().show();
        }
        finish();
    }

}
