/*
 * Feeds a grid from parallel arrays of first names, last names, ratings and image references, all
 * indexed by the same position. getCount uses the first-name array, so the other arrays must be at
 * least as long. Each cell shows the full name, a rating parsed from text and an image loaded
 * through ImageLoader.
 */
package com.ZenmeZo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZenmeZo.uni.R;
import com.lorbefen.controller.ImageLoader;

public class UniStudentAdapter extends BaseAdapter {
    ImageLoader loader;
	private Context context;
    private final String[] fname;
    private String[] img;
    private String[] reviews;
    private String[] lname;

    /**
     * The arrays are kept by reference, so changing their contents later changes what the next
     * getView shows.
     */
    public UniStudentAdapter(Context context, String[] fname, String[] lname, String[] reviews, String[] img) {
        this.context = context;
        this.fname = fname;
        this.img = img;
        this.reviews = reviews;
        this.lname = lname;
    }
    
    @Override
    public int getCount() {
        // Position n reads index n of every array, so with 5 first names but 4 ratings, position 4
        // throws ArrayIndexOutOfBoundsException.
        return fname.length;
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

        loader =new ImageLoader(context);
        View gridView;
        // A recycled cell is reused as is, so every view inside it is overwritten below to avoid
        // stale data from another position.
        if (convertView == null) {

            gridView = new View(context);

            // get layout from row_uni_student.xml
            gridView = inflater.inflate(R.layout.row_uni_student, null);
        } else {
            gridView = convertView;
        }

            // set value into textview
            TextView textView = (TextView) gridView
                    .findViewById(R.id.grid_item_label);
            // Name is first and last joined by one space, e.g. "Ana" and "Lee" give "Ana Lee".
            textView.setText(fname[position] + " " + lname[position]);
            
            ImageView imageView = (ImageView) gridView
                    .findViewById(R.id.grid_item_image);
            // show the rating and load the image for this position
            RatingBar ratingBar = (RatingBar)gridView.findViewById(R.id.ratingBar);
            // Ratings arrive as text: "3.5" shows three and a half stars, while non-numeric text
            // throws NumberFormatException.
            ratingBar.setRating(Float.parseFloat(reviews[position]));
            loader.DisplayImage(img[position], imageView);


        return gridView;
    }
}
