package com.ZenmeZo.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ZenmeZo.uni.R;

/**
 * Shows the record values that com.lorbefen.controller.ResultsClickHandler puts as extras.
 */
public class MainActivity extends Activity {

	// the extras' keys, in the order ResultsClickHandler puts them
	private static final String[] KEYS = { "id", "name", "details", "age", "city", "date", "phone",
			"country", "sex", "webflag", "relative", "prayerTime", "gravePlace", "graveDate",
			"addressMen", "addressWomen", "relativeNumber", "deathDate", "prayerDate", "prayerPlace" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TextView details = (TextView) findViewById(R.id.details);
		Intent intent = getIntent();
		StringBuilder text = new StringBuilder();
		for (String key : KEYS) {
			text.append(key).append(": ").append(intent.getStringExtra(key)).append("\n");
		}
		details.setText(text.toString());
	}
}
