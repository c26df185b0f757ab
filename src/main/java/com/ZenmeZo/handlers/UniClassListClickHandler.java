/*
 * Opens UniClassActivity when clicked, passing the Classes_class given to the constructor as a
 * serializable extra under the key "class".
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ZenmeZo.Model.Classes_class;
import com.ZenmeZo.university.UniClassActivity;

public class UniClassListClickHandler implements View.OnClickListener{
	private Activity context;
	public UniClassListClickHandler(Activity context, Classes_class value){
		
		
		this.context = context;
	
		this.value = value;
		
	}
	private Classes_class value;
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("class", value);
		Intent intent = new Intent();
		intent.setClass(context, UniClassActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
