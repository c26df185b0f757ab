/*
 * Opens UniversityFTopicsActivity for one forum when its view is clicked, passing the Forum_class
 * given to the constructor as a serializable extra under the key "class".
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ZenmeZo.Model.Forum_class;
import com.ZenmeZo.university.UniversityFTopicsActivity;

public class ForumClickHandler implements OnClickListener {
	private Activity context;
	private Forum_class value;

	public ForumClickHandler(Activity context, Forum_class rl) {
		this.context = context;
		this.value = rl;
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		// The receiving activity must read the extra under this same key.
		b.putSerializable("class", value);
		Intent router = new Intent();
		router.setClass(context, UniversityFTopicsActivity.class);
		router.putExtras(b);
		context.startActivity(router);
	}
}
