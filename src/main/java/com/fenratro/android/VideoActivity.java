/*
 * Shows the activity_video layout; it holds no state and handles no input.
 */
package com.fenratro.android;

import android.app.Activity;
import android.os.Bundle;

public class VideoActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
	}

}
