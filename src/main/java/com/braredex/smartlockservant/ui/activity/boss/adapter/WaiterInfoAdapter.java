/*
 * Binds each WaiterInfoEntity to a waiter_info_item row showing the name, task count and finished
 * count. Rows handed back by the ListView are reused. Their ViewHolder is kept in the view's tag,
 * so the three TextViews are looked up only once per inflated row.
 */
package com.braredex.smartlockservant.ui.activity.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.ui.activity.boss.entity.WaiterInfoEntity;

import java.util.List;

/**
 * List adapter for the waiters' results: each row shows a waiter's name, the tasks they hold
 * today and how many of those are finished.
 */
public class WaiterInfoAdapter extends BaseAdapter {
    /**
     * Rows are read from this list by position, and getCount follows its size.
     */
    private List<WaiterInfoEntity> list;
    private Context context;

    public WaiterInfoAdapter(List<WaiterInfoEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not follow an entity if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        // A new row is inflated only when the ListView has none to recycle. Its holder is stored
        // as the tag so a later bind can fetch it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.waiter_info_item, parent, false);
            mholder = new ViewHolder(convertView);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        WaiterInfoEntity entity = list.get(position);
        mholder.tv_Name.setText(entity.getName());
        // task_num is a String and fills the format argument of the waiter_task_num resource as
        // the server sent it. finish_num is handled the same way below.
        mholder.tv_TaskNum.setText(context.getString(R.string.waiter_task_num, entity.getTask_num()));
        mholder.tv_FinishNum.setText(context.getString(R.string.waiter_finish_num, entity.getFinish_num()));
        return convertView;
    }

    class ViewHolder {
        private TextView tv_Name;
        private TextView tv_TaskNum;   // 任务数
        private TextView tv_FinishNum; // 已完成数

        /**
         * These ids must exist in the waiter_info_item layout.
         */
        private ViewHolder(View view) {
            tv_Name = (TextView) view.findViewById(R.id.tv_WaiterInfoName);
            tv_TaskNum = (TextView) view.findViewById(R.id.tv_WaiterTaskNum);
            tv_FinishNum = (TextView) view.findViewById(R.id.tv_WaiterFinishNum);
        }
    }
}
