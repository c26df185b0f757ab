package com.ZenmeZo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZenmeZo.uni.R;
import com.lorbefen.controller.ImageLoader;

public class BadgeAdapter extends BaseAdapter {
    ImageLoader loader;
	private Context context;
    private final String[] title;
    private String[] desc;
    private String[] img;

    public BadgeAdapter(Context context, String[] title, String[] desc, String[] img) {
        this.context = context;
        this.title = title;
        this.desc = desc;
        this.img = img;
        loader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;
        if (convertView == null) {
            // get layout from row_badge.xml
            gridView = inflater.inflate(R.layout.row_badge, null);
        } else {
            gridView = convertView;
        }

        // bind this position's badge, also on a recycled cell
        TextView textView = (TextView) gridView
                .findViewById(R.id.grid_item_label);
        textView.setText(title[position]);

        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.grid_item_image);
        imageView.setImageDrawable(null);
        loader.DisplayImage(img[position], imageView);

        return gridView;
    }
}
