/*
 * Opens ClassHelpZoneAnswersActivity when a view is clicked, passing the Profile_class given to
 * the constructor as a serializable extra under the key "class".
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.classes.ClassHelpZoneAnswersActivity;

public class HZClickHandler implements OnClickListener {
	private Activity context;
	private Profile_class value;

	public HZClickHandler(Activity universityActivity, Profile_class profile_class) {
		this.context = universityActivity;
		this.value = profile_class;
	}
	
	@Override
	public void onClick(View v) {
		Bundle b=new Bundle();
		// The receiving activity must read the extra under this same key.
		b.putSerializable("class", value);
		Intent in=new Intent();
		in.setClass(context, ClassHelpZoneAnswersActivity.class);
		in.putExtras(b);
		context.startActivity(in);  
	}
}
