/*
 * Opens StudentProfileActivity for the profile given at construction each time the bound view is
 * clicked.
 */
package com.ZenmeZo.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ZenmeZo.Model.Profile_class;
import com.ZenmeZo.student.StudentProfileActivity;

public class ProfileClickHandler implements OnClickListener {
    private Profile_class value;
    private Activity context;

    public ProfileClickHandler(Activity context, Profile_class value) {
        this.context = context;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // Profile_class travels as a Serializable extra under the key class, so the profile screen
        // must read it with that same key.
        b.putSerializable("class", value);
        Intent intent = new Intent();
        intent.setClass(context, StudentProfileActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);
    }

}
