/*
 * Robolectric tests that drive the main tips screen through its buttons, swipes, menu and dialogs,
 * and through the screens it starts. They check the text shown, the position toast,
 * SmsListActivity's static fields and the files written. Each test begins with the list and
 * favourites files deleted and a freshly launched screen. Each ends by cancelling that screen's
 * timer and deleting the files again. Static fields outlive a launch, so restart clears them to
 * imitate a new process while the files stay.
 */
package com.frank.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class SmsListActivityTest {
    /**
     * The favourites file that the exit path writes, in the same folder as the list file.
     */
    private static final String FAVOPATH = SmsListActivity.PATH + "favo.xml";
    /**
     * The first two entries of the bundled list, as the screen shows them.
     */
    private static final String FIRST = "Swipe left or tap the green button for the next tip.";
    private static final String SECOND = "Swipe right or tap the blue button to go back one tip.";
    /**
     * Entry count of the bundled list; the position toast reads index/N, for example 1/11.
     */
    private static final int N = 11;
    private ActivityController<SmsListActivity> controller;
    private SmsListActivity activity;

    @Before
    public void setUp() {
        // Creates PATH's parent so that a single mkdir of PATH, as FileEditActivity does, can
        // succeed.
        new File(SmsListActivity.PATH).getParentFile().mkdirs();
        removeFiles();
        launch();
    }

    @After
    public void tearDown() {
        // Cancelling stops the timer's thread, which would otherwise keep running after the test.
        activity.timer.cancel();
        removeFiles();
    }

    private static void removeFiles() {
        new File(SmsListActivity.FILEPATH).delete();
        new File(FAVOPATH).delete();
    }

    private void launch() {
        // setup takes the screen through create, start and resume; idle then runs whatever the
        // start posted to the main looper.
        controller = Robolectric.buildActivity(SmsListActivity.class).setup();
        activity = controller.get();
        idle();
    }

    // Pauses and destroys the screen, forgets what only memory held, and launches it anew.
    private void restart() {
        controller.pause().stop().destroy();
        SmsListActivity.smsList.clear();
        SmsListActivity.favoList.clear();
        // Zeroing these means the checks after a restart pass only if the new launch restores the
        // values itself.
        SmsListActivity.fontSize = 0;
        SmsListActivity.backColor = 0;
        launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView content() {
        return activity.findViewById(R.id.textContent);
    }

    private String text() {
        return content().getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    // Builds the screen that the main screen started last, as the host does.
    private <T extends Activity> T started(Class<T> screen) {
        // Takes the next start from the queue, so each call uses up one start and fails if the
        // class differs.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String address(Activity page) {
        // The page's only view is its WebView, set as the content view, so it is the content
        // frame's first child.
        View web = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((WebView) web).getLastLoadedUrl();
    }

    @Test
    public void startShowsFirstEntryOfBundledList() {
        assertEquals(FIRST, text());
        assertEquals("1/" + N, toast());
    }

    @Test
    public void startPrefersSavedListWithHtmlBreaksAsLineBreaks() throws Exception {
        // setUp's screen has its own timer; tearDown cancels only the timer of the newest screen,
        // so this one is cancelled here.
        activity.timer.cancel();
        new File(SmsListActivity.PATH).mkdir();
        // The first line is skipped as a header; %3C and %3E stand for < and >, and both <br/> and
        // <p> become line breaks, leaving two entries.
        Files.write(Paths.get(SmsListActivity.FILEPATH), "Head\nOne<br/>two%3Cp%3Ethree\nFour\n".getBytes());
        launch();
        assertEquals("One\ntwo\nthree", text());
        assertEquals("1/2", toast());
    }

    @Test
    public void nextAndPrevStopAtTheEnds() {
        // Prev on the first entry keeps it shown; index counts from 1.
        click(R.id.prev);
        assertEquals(FIRST, text());
        assertEquals(1, SmsListActivity.index);
        // N clicks from entry 1 try once to pass the last entry, and that click must be ignored.
        for (int i = 0; i < N; i++) {
            click(R.id.next);
        }
        assertEquals(N, SmsListActivity.index);
        assertEquals(N + "/" + N, toast());
        click(R.id.prev);
        assertEquals((N - 1) + "/" + N, toast());
    }

    @Test
    public void swipeLeftGoesForwardAndRightGoesBack() {
        // The 200 px moves count as swipes, while the 40 px move below is too short and changes
        // nothing.
        Start.fling(content(), 250, 50);
        assertEquals(SECOND, text());
        Start.fling(content(), 50, 250);
        assertEquals(FIRST, text());
        Start.fling(content(), 50, 90);
        assertEquals(FIRST, text());
    }

    @Test
    public void addPutsTheShownEntryAmongFavourites() {
        click(R.id.add);
        assertEquals(Collections.singletonList(FIRST), SmsListActivity.favoList);
        assertEquals("Add to favorite.", toast());
    }

    @Test
    public void favouritesModeNavigatesDeletesAndGoesBack() throws Exception {
        // Even with no favourites the mode opens and shows the back button, with a toast in place
        // of an entry.
        Start.menu(activity, "Favorite");
        assertEquals("No Favorite!", toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
        // In favourites mode add deletes the shown favourite, so with none it has no effect.
        click(R.id.add);
        assertTrue(SmsListActivity.favoList.isEmpty());
        // Back to the list, then entries 1 and 2 are added as favourites.
        click(R.id.back);
        click(R.id.add);
        click(R.id.next);
        click(R.id.add);

        Start.menu(activity, "Favorite");
        assertEquals(FIRST, text());
        assertEquals("1/2", toast());
        click(R.id.next);
        assertEquals(SECOND, text());
        // Deleting the second favourite shows the first again and the count drops to 1.
        click(R.id.add);
        assertEquals(FIRST, text());
        assertEquals("1/1", toast());
        assertEquals(Collections.singletonList(FIRST), SmsListActivity.favoList);

        // Back returns to the list position held before favourites, entry 2, and hides the button
        // again.
        click(R.id.back);
        assertEquals(SECOND, text());
        assertEquals("2/" + N, toast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back).getVisibility());

        // The saved position is past the end of a shorter stored list.
        for (int i = 0; i < 3; i++) {
            click(R.id.next);
        }
        // Cancelled before the pause so that tearDown is left with only the next launch's timer.
        activity.timer.cancel();
        controller.pause();
        // The stored list now holds one entry after its header, far fewer than the position 5
        // reached.
        Files.write(Paths.get(SmsListActivity.FILEPATH), "Head\nOne\n".getBytes());
        launch();
        click(R.id.prev);
        Start.menu(activity, "Favorite");
        click(R.id.back);
        // After prev, favourites and back, the position is still expected to be 5, with back
        // hidden.
        assertEquals(5, SmsListActivity.index);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back).getVisibility());
    }

    @Test
    public void newStartRestoresPositionFontSizeAndFavourites() {
        for (int i = 0; i < 4; i++) {
            click(R.id.next);
        }
        String shown = text();
        // The fifth entry holds a line break, so the restart also checks that multi-line text
        // survives storage.
        assertTrue(shown.contains("\n"));
        click(R.id.add);
        // Set directly, as Settings would, to see that the size comes back after the restart.
        SmsListActivity.fontSize = 40;
        restart();
        assertEquals(shown, text());
        assertEquals("5/" + N, toast());
        assertEquals(40f, content().getTextSize(), 0);
        assertEquals(Collections.singletonList(shown), SmsListActivity.favoList);
    }

    @Test
    public void backAsksFirstNoKeepsTheAppAndYesSavesBeforeTheExit() throws Exception {
        // onKeyDown consumes back and only shows a confirm dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" Are you sure to exit this app?", shadowOf(dialog).getMessage());
        // No closes the dialog and leaves the screen running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.add);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Yes is expected to call System.exit, so a security manager turns that call into an
        // exception the test can catch. Its empty checkPermission allows installing and removing
        // the manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The exit runs in posted work, so it surfaces while the looper idles and not during
            // the click.
            assertThrows(SecurityException.class, SmsListActivityTest::idle);
        } finally {
            // Always removed, so that later tests and the runner can exit normally.
            System.setSecurityManager(null);
        }
        // The favourites file is expected to hold the entry added before exit, URI-encoded, one
        // line per favourite.
        assertEquals(Collections.singletonList(Uri.encode(FIRST)),
                Files.readAllLines(Paths.get(FAVOPATH)));
    }

    @Test
    public void firstTimerTickShowsTheMillennialBanner() throws Exception {
        View banner = activity.findViewById(R.id.mmadView);
        // Polls for about a second, because the timer fires on its own thread and reaches the view
        // only through the main looper.
        for (int i = 0; i < 100 && banner.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The other banner view is expected to stay invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adview1).getVisibility());

        controller.pause().stop().destroy();
        // After destroy the timer is expected to be cancelled, and a cancelled timer makes
        // schedule throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void menuHoldsFourItemsAndShareAndLongClickOpenTheEditor() {
        // An unmatched title selects nothing and returns every title, each after a space.
        assertEquals(" Setting Share Favorite Exit", Start.menu(activity, ""));
        Start.menu(activity, "Share");
        started(FileEditActivity.class);
        // A long click on the layout is a second way into the editor.
        activity.findViewById(R.id.layout).performLongClick();
        started(FileEditActivity.class);
    }

    @Test
    public void settingAppliesSizeAndBlackRefusesAnEmptySizeAndKeepsTheColour() {
        Start.menu(activity, "Setting");
        // Settings is started for a result, so the request is kept to hand its result back by
        // hand.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Settings settings = Robolectric.buildActivity(Settings.class, request.intent).setup().get();
        EditText size = settings.findViewById(R.id.size);
        // An empty size is refused with a toast, and the screen stays open.
        size.setText("");
        settings.findViewById(R.id.ok).performClick();
        assertEquals("Font size must be a whole number above 0.", toast());
        assertFalse(settings.isFinishing());

        size.setText("30");
        settings.findViewById(R.id.black).performClick();
        settings.findViewById(R.id.ok).performClick();
        assertTrue(settings.isFinishing());
        // No host here delivers the result, so it is passed straight to onActivityResult, which
        // applies the size and colour.
        shadowOf(activity).callOnActivityResult(request.requestCode,
                shadowOf(settings).getResultCode(), null);
        assertEquals(30f, content().getTextSize(), 0);
        View layout = activity.findViewById(R.id.layout);
        // The stored -1 must come out as Color.BLACK, so the main screen maps it instead of using
        // it as a colour int, which would be white.
        assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());

        restart();
        // restart clears backColor to 0, so -1 here shows that the colour was stored and restored.
        assertEquals(-1, SmsListActivity.backColor);
    }

    @Test
    public void editSavesTheEntryIntoTheListFileAndShares() throws Exception {
        click(R.id.next);
        // The editor opens on the entry shown, here the second.
        activity.findViewById(R.id.layout).performLongClick();
        FileEditActivity edit = started(FileEditActivity.class);
        EditText field = edit.findViewById(R.id.editText);
        assertEquals(SECOND, field.getText().toString());
        field.setText("New tip");
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        // smsList keeps the header at position 0 while index counts from 1, so the second entry is
        // the file's third line.
        assertEquals("New%20tip", Files.readAllLines(Paths.get(SmsListActivity.FILEPATH)).get(2));
        // A pause and resume are enough for startFlag to trigger the reload, which returns the
        // screen to entry 1.
        controller.pause().resume();
        assertEquals(FIRST, text());
        assertEquals("1/" + N, toast());
        click(R.id.next);
        assertEquals("New tip", text());

        // After the restart the edited entry comes back from the file at the restored position.
        restart();
        assertEquals("New tip", text());
        Start.menu(activity, "Share");
        edit = started(FileEditActivity.class);
        edit.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("New tip", send.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.add);
        Start.menu(activity, "Favorite");
        // In favourites mode the editor opens on the favourite, and its save changes only the
        // in-memory favoList and leaves the list file alone.
        activity.findViewById(R.id.layout).performLongClick();
        edit = started(FileEditActivity.class);
        ((EditText) edit.findViewById(R.id.editText)).setText("Kept");
        edit.findViewById(R.id.save).performClick();
        assertEquals(Arrays.asList("Kept"), SmsListActivity.favoList);
    }

    @Test
    public void moreTipsOpensTheJokesAndAppsPages() {
        click(R.id.more_tips);
        // Item 3 is expected to set which to 3 before TipWebView builds its address.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("http://tips.example/material.php?which=3", address(started(TipWebView.class)));
        click(R.id.more_tips);
        // Item 6 starts ApkWebView, whose apps address does not use which.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        assertEquals("http://tips.example/apps.php", address(started(ApkWebView.class)));
    }
}
