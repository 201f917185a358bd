/*
 * Shows a grid of expression icons with one cell per entry of the expressions list; each entry is
 * an ExpressContent whose resId gives the drawable to show.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.bridge.R;
import com.baidu.bridge.entity.ExpressContent;

import java.util.List;

public class ExpressionGridAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater;

    /**
     * Public, so it can be replaced from outside; a null list gives zero cells, but getItem and
     * getView index it directly.
     */
    public List expressions;

    public ExpressionGridAdapter(Context context, GridView gridView, List expressions) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.expressions = expressions;
    }

    @Override
    public int getCount() {
        return this.expressions == null ? 0 : this.expressions.size();
    }

    @Override
    public Object getItem(int position) {
        return this.expressions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ExpressionViewHolder holder = null;

        // A new cell is inflated without a parent and gets a holder as its tag. A recycled cell
        // reuses its holder, so only the image and background are set on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.chat_griditem_imageview, null);
            holder = new ExpressionViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.chat_griditem_imageview);
            view.setTag(holder);
        } else {
            holder = (ExpressionViewHolder) view.getTag();
        }
        // The cast needs every element to be an ExpressContent.
        holder.icon.setImageResource(((ExpressContent) expressions.get(position)).resId);
        holder.icon.setBackgroundResource(R.drawable.express_item_bg);

        return view;
    }
}
