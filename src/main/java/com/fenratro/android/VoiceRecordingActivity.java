/*
 * Lists the recordings stored in the database under readable names and sends taps to other
 * screens. onCreate sets a full-screen layout, tries to create the storage folder and opens the
 * DBHelper. onResume then binds the views, rebuilds the list and wires the buttons, so it relies
 * on onCreate having run first. Names make a round trip: stored paths are cut to the part after
 * the recordings folder, URL-decoded and stripped of their extension for display. They are then
 * re-encoded and rebuilt into a .wav path when a row is tapped to play or long-pressed to share.
 */
package com.fenratro.android;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratro.android.Database.DBHelper;
import com.fenratro.android.adapter.CustomAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class VoiceRecordingActivity extends Activity {

	TextView tv_recording_status;
	LinearLayout ll_listview;
	ListView lv_voice_recordings;
	DBHelper mDBHelper;
	Button mButtonBack, mButtonSetting;
	CustomAdapter adapter;
	
	private MediaRecorder myRecorder;
	private MediaPlayer   myPlayer;
	private String outputFile = null;
	private Button       startBtn;
	private Button       stopBtn;
	private Button       playBtn;
	private Button       stopPlayBtn;
	private TextView     text;
	private SeekBar seekBar;
	private Button correctButton;
	private Handler    mHandler = new Handler();
	
	/**
	 * Checks exists() rather than the mkdirs() result, because mkdirs() returns false when the
	 * folder is already there; the toast shows only if it is still missing.
	 */
	public void create_Directory_Structure() {
		File mFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Ultimate_Recorder/data");
		mFolder.mkdirs();
		if (!mFolder.exists()) {
			Toast.makeText(this, "Unable to create directory",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Must run after setContentView, since each lookup searches the current layout; the list code
	 * and onResume's listeners use these fields.
	 */
	public void register_Elements() {
		tv_recording_status = (TextView) findViewById(R.id.tv_recording_status);
		ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
		lv_voice_recordings = (ListView) findViewById(R.id.list_voice_recorings);
		mButtonBack = (Button) findViewById(R.id.btn_cancel);
		mButtonSetting = (Button) findViewById(R.id.btn_edit);
	}
	
	/**
	 * Lists the recordings root folder by name, skipping only the "data" folder.
	 */
	public ArrayList<String> fetch_Recording_List() {
		File folder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Ultimate_Recorder/");
		File[] files = folder.listFiles();
		ArrayList<String> files_list = new ArrayList<String>();
		for (File file : files) {
			if (!file.getName().equals("data"))
				files_list.add(file.getName());
		}
		return files_list;
	}
	
	public void populate_ListView() {
		// The list container is shown even when the database returns no recordings.
		tv_recording_status.setVisibility(View.INVISIBLE);
		ll_listview.setVisibility(View.VISIBLE);
		ArrayList<String> file_names = new ArrayList<String>();
		ArrayList<String> path_list = mDBHelper.getRecording();
		ArrayList<String> name_list = new ArrayList<String>();
		for (int i = 0; i < path_list.size(); i++) {
			// A path such as .../Ultimate_Recorder/My%20Song.wav keeps My%20Song.wav, which
			// decodes to My Song.wav; other entries are decoded whole.
			if (path_list.get(i).contains("/Ultimate_Recorder/"))
				name_list.add(decodeFromUtf8Format(path_list.get(i).split(
						"/Ultimate_Recorder/")[1]));
			else
				name_list.add(decodeFromUtf8Format(path_list.get(i)));
		}
		String[] mStringArray = new String[name_list.size()];
		mStringArray = name_list.toArray(mStringArray);
		// Each name must have at least four characters or substring throws; My Song.wav (11
		// characters) becomes substring(0, 7), My Song.
		for (int i = 0; i < mStringArray.length; i++) {
			// drop the four-character file extension
            mStringArray[i] = mStringArray[i].substring(0, mStringArray[i].length() - 4);
			file_names.add(mStringArray[i]);
		}
		// The adapter gets the trimmed display names, not paths.
		adapter = new CustomAdapter(this, VoiceRecordingActivity.this, file_names);
		lv_voice_recordings.setAdapter(adapter);
		lv_voice_recordings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String file_name = (String) parent.getItemAtPosition(position);
				// Rebuilds the path, so My Song becomes <external
				// storage>/Ultimate_Recorder/My%20Song.wav, passed to PlayerActivity as the
				// file_name extra.
				file_name = parseToUtf8Format(file_name);
				file_name = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Ultimate_Recorder/"
						+ file_name + ".wav";
				Intent intent = new Intent(VoiceRecordingActivity.this, PlayerActivity.class);
				intent.putExtra("file_name", file_name);
				startActivity(intent);
			}
		});
		lv_voice_recordings.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// As for a tap, the shown name is URL-encoded again so it matches the stored file.
				String file_name = (String) lv_voice_recordings.getItemAtPosition(position);
				file_name = parseToUtf8Format(file_name);
				file_name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ultimate_Recorder/" + file_name + ".wav";
				File filename = new File(file_name);
				// Shares only if the rebuilt file exists; otherwise the long press does nothing
				// visible.
				if (filename.exists()) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("audio/wav");
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filename));
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(Intent.createChooser(sendIntent, "Share Via"));
				} 
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		
	}
	
	
	
	protected void onResume() {
		super.onResume();
		// Rebuilding the views and list on every resume lets them reflect the database after
		// returning from the player or settings.
		create_Directory_Structure();
		register_Elements();
		populate_ListView();
		
		// This button opens PlayerActivity with no file_name extra, unlike a tapped row.
		startBtn = (Button)findViewById(R.id.start);
		
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VoiceRecordingActivity.this, PlayerActivity.class);
				startActivity(intent);
			}
		});

		mButtonSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mIntentSetting = new Intent(VoiceRecordingActivity.this, SettingActivity.class);
				startActivity(mIntentSetting);
			}
		});

		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_voice_recording);
		create_Directory_Structure();
		// Created here and read by populate_ListView, which onResume calls after onCreate.
		mDBHelper = new DBHelper(this);
	}
	
	/**
	 * A literal '+' in the name is encoded to %2B first, so the replace affects only spaces; on
	 * the exception the input comes back unchanged.
	 */
	private String parseToUtf8Format(String filename_to_parse) {
		try {
			// Spaces are written as %20, as in the stored names, not as '+'.
			filename_to_parse = URLEncoder.encode(filename_to_parse,"utf-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return filename_to_parse;
	}
	
	private String decodeFromUtf8Format(String filename_to_parse) {
		try {
			// Turns '+' into a space and %XX into characters; a malformed % sequence throws
			// IllegalArgumentException to the caller.
			filename_to_parse = URLDecoder.decode(filename_to_parse,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return filename_to_parse;
	}

}
