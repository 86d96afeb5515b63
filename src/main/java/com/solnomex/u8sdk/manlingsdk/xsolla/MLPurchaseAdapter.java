/*
 * Feeds rows of payment-method maps into a ListView, each row showing two icons that report a
 * method code through the CallBack passed to the constructor. getView reuses row views through a
 * ViewHolder stored in each view's tag, then refreshes icons and click listeners from the map at
 * that position. Icons whose image id is 0 are hidden. updateListView swaps the data list and asks
 * the list to redraw.
 */
package com.solnomex.u8sdk.manlingsdk.xsolla;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melredor.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Map;

public class MLPurchaseAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Activity mContext;

    /**
     * 数据源
     */
    private ArrayList<Map<String,Object>> list;
    /**
     * Receives the code1 or code2 string of the tapped icon.
     */
    private CustomXsollPayActivity.CallBack callBack;

    public MLPurchaseAdapter(Activity mContext,ArrayList<Map<String,Object>> list, CustomXsollPayActivity.CallBack callBack) {
        this.mContext = mContext;
        this.list = list;
        this.callBack = callBack;
    }

    /**
     * Keeps the given list reference without copying it, then notifyDataSetChanged makes the
     * ListView call getCount and getView again.
     */
    public void updateListView(ArrayList<Map<String,Object>> mlist){
        this.list = mlist;
        this.notifyDataSetChanged();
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Each map must hold Integer payImage1 and payImage2 and String code1 and code2; a missing
        // image key unboxes null and throws NullPointerException.
        Map<String,Object> mapData = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation happens only when no recycled view is offered; the holder caches both
            // icons so later calls skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(ResourceHelper.getIdentifier(mContext,"R.layout.item_purchase"),null);
            holder.first  = (ImageView)convertView.findViewById(ResourceHelper.getIdentifier(mContext,"R.id.ml_pay_xso_icon"));
            holder.two = (ImageView)convertView.findViewById(ResourceHelper.getIdentifier(mContext,"R.id.ml_pay_xso_icon2"));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's state.
        if((Integer)(mapData.get("payImage1"))!=0) {
            holder.first.setImageResource((Integer) mapData.get("payImage1"));
            holder.first.setVisibility(View.VISIBLE);
        }else{
            holder.first.setVisibility(View.INVISIBLE);
        }
        if((Integer)(mapData.get("payImage2"))!=0) {
            holder.two.setImageResource((Integer) mapData.get("payImage2"));
            holder.two.setVisibility(View.VISIBLE);
        }else{
            holder.two.setVisibility(View.INVISIBLE);
        }
        // Listeners are attached again on every call so a recycled row reports the codes of its
        // current position, read from the captured mapData.
        holder.first.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Click handlers already run on the UI thread, so runOnUiThread runs the
                        // callback at once.
                        callBack.onResponse((String)mapData.get("code1"));
                    }
                });
            }
        }));
        holder.two.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse((String)mapData.get("code2"));
                    }
                });

            }
        }));
        return convertView;
    }

    final static class ViewHolder {
        ImageView first;
        ImageView two;

    }
}
