/*
 * Drives the launcher screen under Robolectric against a database seeded with two speeches, plus a
 * text file for the first one. The tests check the list, the share, delete and rename actions on
 * each row, and how those actions behave when storage permission is missing or was refused before.
 * Each action test taps a button inside a row view built straight from the list's adapter, then
 * reads the started intents or the latest dialog through Robolectric shadows. Dialog button clicks
 * are followed by idling the main looper, so work posted from the click runs before the checks.
 */
package com.fenratro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.fenratro.android.Database.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    Application app;
    DBHelper db;
    File speechDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DBHelper(app);
        db.insertSpeech("note1", "100", "hello world");
        db.insertSpeech("note2", "200", "second speech");
        // Speech files live under Ultimate_Recorder/Speech in external storage, named after the
        // speech with .txt added. Only note1 gets a file, and it holds the same text as its
        // database row.
        speechDir = new File(Environment.getExternalStorageDirectory(), "Ultimate_Recorder/Speech");
        speechDir.mkdirs();
        FileWriter writer = new FileWriter(new File(speechDir, "note1.txt"));
        writer.write("hello world");
        writer.close();
    }

    /** Starts the manifest's launcher activity, as Android does. */
    Activity launch() throws Exception {
        // Resolving the launch intent instead of naming HomeActivity lets the first test also
        // check that the manifest declares it as the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so the refresh in onResume has already run when the
        // tests read the list.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    Activity launchWithStorage() throws Exception {
        // Grants both permissions the permission helper checks, so row actions do their work.
        // Without them, the last two tests show that a tap only leads to a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch();
    }

    ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_speech);
    }

    View row(Activity activity, int position) {
        ListView list = list(activity);
        // Passing null as the recycled view makes the adapter build a new row for that position
        // instead of reusing one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    ArrayList<String> names(Activity activity) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
            names.add((String) list(activity).getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void listShowsStoredSpeechNames() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof HomeActivity);
        assertEquals("[note1, note2]", names(activity).toString());
        assertEquals("note1", ((TextView) row(activity, 0).findViewById(R.id.tv_row)).getText().toString());
        activity.findViewById(R.id.btn_recordings).performClick();
        assertEquals(VoiceRecordingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOpensChooserWithSpeechText() throws Exception {
        Activity activity = launchWithStorage();
        row(activity, 0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra, and its text must
        // match note1's stored text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello world", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAfterYesRemovesFileRowAndEntry() throws Exception {
        Activity activity = launchWithStorage();
        row(activity, 0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the click, so the file, the row and the list are updated before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(speechDir, "note1.txt").exists());
        assertEquals(0, db.getSingleSpeech("note1").getCount());
        assertEquals("[note2]", names(activity).toString());
    }

    AlertDialog rename(Activity activity, String name) {
        row(activity, 0).findViewById(R.id.edit_file_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void renameMovesRowEntryAndFile() throws Exception {
        Activity activity = launchWithStorage();
        rename(activity, "renamed");
        assertEquals(1, db.getSingleSpeech("renamed").getCount());
        assertEquals(0, db.getSingleSpeech("note1").getCount());
        assertEquals("[renamed, note2]", names(activity).toString());
        assertTrue(new File(speechDir, "renamed.txt").exists());
        assertFalse(new File(speechDir, "note1.txt").exists());
    }

    @Test
    public void renameRejectsEmptyTakenAndSameNames() throws Exception {
        Activity activity = launchWithStorage();
        // An empty name must make a new rename dialog appear. The check is that the latest dialog
        // is a different instance that still has the input field.
        AlertDialog first = rename(activity, "");
        AlertDialog reopened = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(first, reopened);
        assertNotNull(reopened.findViewById(R.id.input));

        // A name that another speech already has brings up the error dialog and leaves the
        // database, the list and the file unchanged.
        rename(activity, "note2");
        assertEquals("File with that name already exist please enter new name.",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(1, db.getSingleSpeech("note1").getCount());
        assertEquals("[note1, note2]", names(activity).toString());
        assertTrue(new File(speechDir, "note1.txt").exists());

        // NOTE1 differs from note1 only in case yet is rejected as the same name, so the
        // comparison ignores case.
        rename(activity, "NOTE1");
        assertEquals("The name you entered is same as old one please enter new name.",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals("[note1, note2]", names(activity).toString());
    }

    @Test
    public void withoutStoragePermissionActionsOnlyRequestIt() throws Exception {
        for (int id : new int[]{R.id.share, R.id.delete, R.id.edit_file_name}) {
            Activity activity = launch();
            row(activity, 0).findViewById(id).performClick();
            // Robolectric records requestPermissions as a started activity with this action. No
            // second activity, no dialog and an unchanged list show the tap did nothing else. A
            // new activity is launched for each button.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                    shadowOf(activity).getNextStartedActivity().getAction());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(ShadowAlertDialog.getLatestDialog());
            assertEquals("[note1, note2]", names(activity).toString());
        }
    }

    @Test
    public void afterARefusalARationaleComesBeforeTheRequest() throws Exception {
        // Marks write storage as refused before, which sets the helper's explain flag and routes
        // the request through the rationale dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity activity = launch();
        row(activity, 0).findViewById(R.id.share).performClick();
        // Nothing is requested until OK is pressed. That button calls the listener first and then
        // requestPermissions.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
