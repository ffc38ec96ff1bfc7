package com.fenratro.android;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Plays the recording named by the "file_name" extra, a full path; without it there is nothing to
 * play. The player is released when the screen closes.
 */
public class PlayerActivity extends Activity {

	MediaPlayer mPlayer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		String file_name = getIntent().getStringExtra("file_name");
		if (file_name == null) {
			return;
		}
		File file = new File(file_name);
		((TextView) findViewById(R.id.tv_file_name)).setText(file.getName());
		mPlayer = MediaPlayer.create(this, Uri.fromFile(file));
		if (mPlayer == null) {
			Toast.makeText(this, "Unable to play recording", Toast.LENGTH_SHORT).show();
		} else {
			mPlayer.start();
		}
	}

	protected void onDestroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

}
