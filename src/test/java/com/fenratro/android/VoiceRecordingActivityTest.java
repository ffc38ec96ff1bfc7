/*
 * Tests the voice recording screen under Robolectric with two recordings in the database:
 * older.wav, and a full path under Ultimate_Recorder whose name holds an encoded space. The tests
 * check how the list shows and orders them, that a tap opens the player with the stored path, and
 * that a long press shares only a file that exists on disk. They also check the screen's buttons,
 * the folder scan, and the settings screen's two buttons along with the screens those open.
 * PlayerActivity is also set up from captured intents to check both its failure toast and
 * playback.
 */
package com.fenratro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.fenratro.android.Database.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingActivityTest {

    File root;
    VoiceRecordingActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        root = new File(Environment.getExternalStorageDirectory(), "Ultimate_Recorder");
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertRecording(1, "older.wav", 1, 0);
        // The stored name keeps %20 as literal text. The list is expected to show it decoded as a
        // space and without .wav.
        db.insertRecording(2, root.getAbsolutePath() + "/My%20Talk.wav", 2, 0);
        activity = Robolectric.buildActivity(VoiceRecordingActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list_voice_recorings);
    }

    @Test
    public void listShowsStoredRecordingsDecodedWithoutExtension() {
        // Setting up the screen is expected to create a data folder under the root.
        assertTrue(new File(root, "data").isDirectory());
        // The row with key 2 comes before the row with key 1.
        assertEquals("My Talk", list.getItemAtPosition(0));
        assertEquals("older", list.getItemAtPosition(1));
        assertEquals(2, list.getCount());
    }

    @Test
    public void tapPlaysThatFile() {
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String path = root.getAbsolutePath() + "/My%20Talk.wav";
        // The player receives the stored path unchanged, %20 included.
        assertEquals(path, intent.getStringExtra("file_name"));
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

        // No media info is registered for this path yet, so MediaPlayer.create returns null and
        // the player shows its toast.
        Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        assertEquals("Unable to play recording", ShadowToast.getTextOfLatestToast());
        // Registering a 1000 ms duration with no preparation delay for this exact file URI lets
        // the shadow player prepare it, so the second player starts and reports that it is
        // playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(path))), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertTrue(player.mPlayer.isPlaying());
    }

    @Test
    public void longPressSharesExistingFile() throws Exception {
        // Position 1 is older.wav, which has no file on disk, so the long press starts nothing.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The file name keeps the literal %20 so that it matches the stored path and the share
        // finds it.
        File file = new File(root, "My%20Talk.wav");
        file.createNewFile();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is shared as a file URI in EXTRA_STREAM.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void startEditAndCancelButtons() {
        activity.findViewById(R.id.start).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), start.getComponent().getClassName());
        // The start button opens the player with no file_name extra.
        assertFalse(start.hasExtra("file_name"));
        // Without the extra, PlayerActivity returns early, so setup has to complete with no
        // player.
        Robolectric.buildActivity(PlayerActivity.class, start).setup();

        activity.findViewById(R.id.btn_edit).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_cancel).performClick();
        // Cancel finishes the recording screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fetchRecordingListSkipsOnlyTheDataFolder() throws Exception {
        new File(root, "metadata.wav").createNewFile();
        // Only the folder named data is skipped; metadata.wav contains "data" in its name and is
        // still listed.
        assertEquals("[metadata.wav]", activity.fetch_Recording_List().toString());
    }

    @Test
    public void settingsOpenTermsWithTextAndVideo() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_terms).performClick();
        Intent terms = shadowOf(settings).getNextStartedActivity();
        TermsActivity termsActivity = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        // The terms screen must show the terms_text string in its text view.
        assertEquals(settings.getString(R.string.terms_text), termsActivity.mTextView.getText().toString());

        settings.findViewById(R.id.btn_video).performClick();
        Intent video = shadowOf(settings).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video screen is only checked to set up from the captured intent.
        Robolectric.buildActivity(VideoActivity.class, video).setup();
    }
}
