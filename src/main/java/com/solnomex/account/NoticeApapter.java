package com.solnomex.account;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melredor.sdk.utils.ResourceHelper;

import java.util.LinkedList;

/**
 * Every element of the list must be a NoticeItem. getItem always returns null, so callers read the
 * list directly.
 */
public class NoticeApapter extends BaseAdapter{
    private LinkedList items;
    private Activity activity;
    public NoticeApapter(Activity activity,LinkedList items){
        this.activity = activity;
        // The list is held by reference, so changes to it appear on the next notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "R.layout.hw_notice_item"),parent,false);
            holder = new ViewHolder();
            holder.textView = (TextView)convertView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.hw_notice_list_bt"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // LinkedList.get walks the list, so each row costs O(position).
        holder.textView.setText(((NoticeItem)items.get(position)).getText());
        // A selected position of -1 means nothing is chosen, and row 0 is highlighted by default.
        if(position == NoticeItem.getSelectedPosition() || (NoticeItem.getSelectedPosition() == -1 && position == 0)){
            // Highlighted row 0 gets a drawable background. Other highlighted rows get a solid
            // colour.
            if(position == 0){
                holder.textView.setTextColor(Color.rgb(253, 227, 249));
                holder.textView.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_notice_bg_list1"));
            }
            else{
                holder.textView.setTextColor(Color.rgb(253, 227, 249));
                holder.textView.setBackgroundColor(Color.rgb(248, 143, 75));
            }
        }
        else{
            // Both colours are reset here because a recycled view may still carry a highlight.
            holder.textView.setTextColor(Color.rgb(103, 103, 102));
            holder.textView.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }
        return convertView;
    }

}
