/*
 * Shows the settings screen, whose two buttons each start another screen through an explicit
 * intent with no extras: one opens the terms screen and the other opens the video screen. Nothing
 * is stored here; each tap only starts its target activity.
 */
package com.fenratro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the terms and the video screens.
 */
public class SettingActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.btn_terms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SettingActivity.this, TermsActivity.class));
			}
		});

		findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SettingActivity.this, VideoActivity.class));
			}
		});
	}

}
