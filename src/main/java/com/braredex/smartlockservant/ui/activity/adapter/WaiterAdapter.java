package com.braredex.smartlockservant.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.myinterface.MyItemClickListener;
import com.braredex.smartlockservant.ui.activity.boss.entity.WaiterEntity;

import java.util.List;

/**
 * List adapter for the on-duty waiters the boss can assign a task to. Each row shows the waiter's
 * name; tapping a row calls the listener with the row view and its position.
 */
public class WaiterAdapter extends BaseAdapter {
    private List<WaiterEntity> list;
    private Context context;
    private MyItemClickListener itemClickListener;

    public WaiterAdapter(List<WaiterEntity> list, Context context, MyItemClickListener itemClickListener) {
        this.list = list;
        this.context = context;
        this.itemClickListener = itemClickListener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.waiter_item, parent, false);
            mholder = new ViewHolder(convertView);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        mholder.tv_WaiterName.setText(list.get(position).getName());
        // Set on every bind, so a recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_WaiterName;

        private ViewHolder(View view) {
            tv_WaiterName = (TextView) view.findViewById(R.id.tv_WaiterName);
        }
    }
}
