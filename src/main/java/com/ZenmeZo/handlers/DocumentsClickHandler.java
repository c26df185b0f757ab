package com.ZenmeZo.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.ZenmeZo.Model.Documents_class;

public class DocumentsClickHandler implements OnClickListener {
	private Documents_class value;
	private Activity context;

	public DocumentsClickHandler(Activity context, Documents_class value) {
		this.context = context;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value.getLink()));
		context.startActivity(intent);
	}

}
