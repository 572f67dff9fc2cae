/*
 * Collects permissions and a rationale message, then starts XfPermissionActivity to request them
 * and relays its success to a caller-supplied XfAction. All state lives in one shared instance
 * plus static fields, so each getInstance call replaces the stored context and a later
 * onSuccessful replaces the earlier action. The activity reports success by sending
 * XF_PERMISSION_SUCCESS to the static handler, which calls the stored action's onAction.
 */
package com.xf.base.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

public class XfPermission {
    private String[] mPermission;
    private String mPermissionMsg;
    private static Context mContext;

    //权限申请成功码
    public static int XF_PERMISSION_SUCCESS = 100;

    private static XfAction mXfAction;
    private static XfPermission mXfPermission = new XfPermission();

    /**
     * The handler is created when the class loads and is bound to that thread's looper. It calls
     * the action set by onSuccessful, so onSuccessful must come before start.
     */
    public static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == XF_PERMISSION_SUCCESS){
                mXfAction.onAction("已同意权限");
            }
        }
    };

    private XfPermission(){}

    public static XfPermission getInstance(@NonNull Context context){
        mContext = context;
        return mXfPermission;
    }

    public XfPermission Permission(@NonNull String[] permission){
        this.mPermission = permission;
        return this;
    }

    public XfPermission PermissionMsg(@NonNull String permissionMsg){
        this.mPermissionMsg = permissionMsg;
        return this;
    }

    public XfPermission onSuccessful(XfAction xfAction){
        mXfAction =xfAction;
        return this;
    }


    public XfPermission start(){
        // Nothing is started unless both the permissions and the message were set, and no error is
        // reported in that case.
        if (mPermission != null && mPermissionMsg != null){
            Intent intent = new Intent();
            intent.setClass(mContext,XfPermissionActivity.class);
            intent.putExtra("permission",mPermission);
            intent.putExtra("permissionMsg",mPermissionMsg);
            mContext.startActivity(intent);
        }
        return this;
    }

}
