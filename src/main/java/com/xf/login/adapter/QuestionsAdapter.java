/*
 * Adapts a list of Info into single-line rows, each showing the item's questions text. The list is
 * stored by reference, so the count and the rows follow whatever the caller's list holds when the
 * ListView asks.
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
 * 常见问题列表
 */
public class QuestionsAdapter extends BaseAdapter {
    private Context context;
    private List<Info> mList;

    public QuestionsAdapter(Context context, List<Info> mList) {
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
        // The row position doubles as the item ID, so an item's ID changes if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; a reused row still gets its text reset
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_item_question"), parent, false);
        }
        TextView xf_tv_item_question = (TextView) convertView.findViewById(XFGetIDUtlis.getId(context, "xf_tv_item_question"));
        xf_tv_item_question.setText(mList.get(position).getQuestions());
        return convertView;
    }
}
