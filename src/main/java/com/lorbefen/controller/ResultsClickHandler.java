/*
 * Launches MainActivity when a view is clicked, passing along the string values of one result. The
 * constructor captures the values once; each click then builds a new explicit intent, copies every
 * value in as an extra and starts the activity from the stored Activity.
 */
package com.lorbefen.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ZenmeZo.student.MainActivity;

public class ResultsClickHandler implements View.OnClickListener {

	private String id;
	private Activity context;
	private String name;
	private String details;
	private String age;
	private String city;
	private String date;
	private String phone;
	private String country;
	private String sex;
	private String webflag;
	private String relative;
	private String prayerTime;
	private String gravePlace;
	private String graveDate;
	private String addressMen;
	private String addressWomen;
	private String relativeNumber;
	private String deathDate;
	private String prayerDate;
	private String prayerPlace;
	
	/**
	 * Arguments are taken by position, so callers must pass all twenty strings in exactly this
	 * order; swapping two of them sends each value under the other's key without any error.
	 */
	public ResultsClickHandler(Activity context,String id,String name,
			String Details,
			String Age,
			String City,
			String Date,
			String Phone,
			String Country,
			String Sex,
			String WebFlag,
			String Relative,
			String prayerTime,
			String gravePlace,
			String graveDate,
			String addressMen,
			String addressWomen,
			String relativeNumber,
			String deathDate,
			String prayerDate,
			String prayerPlace	){

		
		this.id=id;
		this.context = context;
		this.name=name;
		this.details=Details;
		this.age=Age;
		this.city=City;
		this.date=Date;
		this.phone=Phone;
		this.country=Country;
		this.sex=Sex;
		this.webflag=WebFlag;
		this.relative=Relative;
		this.prayerTime=prayerTime;
		this.gravePlace=gravePlace;
		this.graveDate=graveDate;
		this.addressMen=addressMen;
		this.addressWomen=addressWomen;
		this.relativeNumber=relativeNumber;
		this.deathDate=deathDate;
		this.prayerDate=prayerDate;
		this.prayerPlace=prayerPlace;
	}
	
	@Override
	public void onClick(View v) {
		//Intent that starts the new activity
		Intent intent = new Intent();
		// An explicit class target starts MainActivity directly, without intent resolution.
		intent.setClass(context, MainActivity.class);
		
		//send the values that has in screen
		intent.putExtra("id", id);
		// Each key here is the name the started activity must look the value up by, so renaming a
		// key on one side only makes that value read as missing.
		intent.putExtra("name", name);
		intent.putExtra("details", details);
		intent.putExtra("age", age);
		intent.putExtra("city", city);
		intent.putExtra("date", date);
		intent.putExtra("phone", phone);
		intent.putExtra("country", country);
		intent.putExtra("sex", sex);
		intent.putExtra("webflag", webflag);
		intent.putExtra("relative", relative);
		intent.putExtra("prayerTime", prayerTime);
		intent.putExtra("gravePlace", gravePlace);
		intent.putExtra("graveDate", graveDate);
		intent.putExtra("addressMen", addressMen);
		intent.putExtra("addressWomen", addressWomen);
		intent.putExtra("relativeNumber", relativeNumber);
		intent.putExtra("deathDate",deathDate);
		intent.putExtra("prayerDate", prayerDate);
		intent.putExtra("prayerPlace", prayerPlace);
		
		// The context is an Activity, so no new-task flag is needed to start another activity from
		// it.
		context.startActivity(intent);
	}

    
}
