/*
 * Opens ClassActivity for one class when its view is clicked, passing the Classes_class given to
 * the constructor as a serializable extra under the key "class".
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.classes.ClassActivity;

public class ClassListClickHandler implements OnClickListener {
	private Activity context;
	private Classes_class value;
	
	public ClassListClickHandler(Activity context2, Classes_class class1) {
		this.context = context2;
		this.value = class1;
	}
	
	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		// The receiving activity must read the extra under this same key.
		b.putSerializable("class", value);
		Intent router = new Intent();
		router.setClass(context, ClassActivity.class);
		router.putExtras(b);
		context.startActivity(router);
	}
}
