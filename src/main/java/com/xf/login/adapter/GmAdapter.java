/*
 * Feeds a ListView with ticket rows built from a list of Info. Each row shows the description, the
 * creation time and a status label mapped from a one-character status code. Rows are recycled
 * through convertView, and the layout and view IDs are looked up by name at runtime through
 * XFGetIDUtlis.
 */
package com.xf.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xf.login.bean.Info;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

/**
 * 我的问题(工单)列表
 */
public class GmAdapter extends BaseAdapter {
    /**
     * Labels indexed by status code, so "0" picks index 0 and "3" picks index 3.
     */
    private static final String[] STATUS = {"未处理", "已回复", "已补充", "已处理"};
    private Context context;
    private List<Info> mList;

    public GmAdapter(Context context, List<Info> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_item_gm"), parent, false);
        }
        Info info = mList.get(position);
        ((TextView) convertView.findViewById(XFGetIDUtlis.getId(context, "xf_tv_item_describes"))).setText(info.getDescribes());
        ((TextView) convertView.findViewById(XFGetIDUtlis.getId(context, "xf_tv_item_time"))).setText(info.getCreateTime());
        String status = info.getStatus();
        // Only a single character from 0 to 3 yields an index. Null, "", "10" or "7" all give -1
        // and an empty label, so STATUS is never indexed out of range. Example: "2" gives indexOf
        // 2, which shows STATUS[2].
        int i = status == null || status.length() != 1 ? -1 : "0123".indexOf(status);
        ((TextView) convertView.findViewById(XFGetIDUtlis.getId(context, "xf_tv_item_status"))).setText(i >= 0 ? STATUS[i] : "");
        return convertView;
    }
}
