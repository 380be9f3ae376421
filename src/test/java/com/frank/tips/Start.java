/*
 * main runs the single test method under Robolectric, prints the trace of each failure and exits
 * with status 0 or 1. The test keeps its own back stack of activity controllers, with a parallel
 * list of request codes. After each action, settle pushes screens that the top one started and
 * pops finished ones, handing their results down, before show prints the state. The static fling
 * and menu helpers are shared with the tests.
 */
package com.frank.tips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The host: starts the manifest's launcher screen under Robolectric, as a device would, and drives
 * it with the actions read from standard input, one a line (see README.md). After each action it
 * prints what the top screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Dialog buttons, in the order they are searched and printed.
     */
    private static final int[] BUTTONS = { AlertDialog.BUTTON_POSITIVE,
            AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
    /**
     * Entry i of requestCodes is the code screen i was started with, or -1 when no result is
     * wanted; push and pop keep the two lists the same length.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Number of toasts already printed, so that show prints each new one only once.
     */
    private int toasts;

    public static void main(String[] args) {
        // runClasses goes through RobolectricTestRunner, which provides the Android environment
        // that run() needs.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Status 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // Only the first space splits, so the argument keeps its own spaces; "type editText
            // New tip" gives action type and argument "editText New tip".
            String[] words = line.trim().split(" ", 2);
            // Blank lines are skipped without an echo.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // A failing action is printed and the loop goes on; settle does not run for it.
            try {
                act(words[0], words.length > 1 ? words[1] : "");
                settle();
            } catch (Exception e) {
                System.out.println("cannot: " + e);
            }
        }
    }

    private Activity top() {
        // The stack is never empty after launch, which always pushes one screen.
        return stack.get(stack.size() - 1).get();
    }

    private void launch() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The app's data folder, as a device has it for an installed app.
        new File("/data/data", app).mkdirs();
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // push then fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(app);
        // -1 marks a screen that hands no result back.
        push(intent, -1);
    }

    private void push(Intent intent, int requestCode) throws Exception {
        // The covered screen is paused and stopped, so only the top one is resumed.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // The class named by the intent is loaded by name, and asSubclass throws if it is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(screen, intent).setup());
        requestCodes.add(requestCode);
    }

    // A finished screen hands its result to the one below, which comes back to the front.
    private void pop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        // Paused before its result goes down, and destroyed only after the screen below has
        // resumed.
        done.pause();
        // Screens started without a result, code -1, skip the callback.
        if (requestCode >= 0) {
            shadowOf(top()).callOnActivityResult(requestCode,
                    shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        }
        // restart runs the covered screen's onRestart and onStart, and resume brings it to the
        // front.
        stack.get(stack.size() - 1).restart().resume();
        done.stop().destroy();
    }

    // Runs what the action posted, starts and finishes screens as asked, then shows the top one.
    private void settle() throws Exception {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Plain starts come through here as well, with a negative request code, so pop later
            // sends them no result.
            IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                System.out.println("started: " + describe(started.intent));
                // Intents with no component, such as the share chooser, are only printed; no
                // screen is pushed for them.
                if (started.intent.getComponent() != null) {
                    push(started.intent, started.requestCode);
                }
            } else if (top().isFinishing() && stack.size() > 1) {
                // The bottom screen is never popped, even while finishing, so there is always a
                // top screen to show.
                pop();
            } else {
                break;
            }
        }
        show();
    }

    /**
     * Names the target class, or the action when there is none, then each extra as key=value,
     * nesting an Intent extra in brackets; a share chooser prints its action followed by the
     * wrapped send intent with its text.
     */
    private static String describe(Intent intent) {
        String what = intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : intent.getAction();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                what += " " + key + "=" + (value instanceof Intent ? "[" + describe((Intent) value)
                        + "]" : value);
            }
        }
        return what;
    }

    // A move across the view from x = from to x = to in 100 ms.
    static void fling(View view, float from, float to) {
        // All three events share the down time t, and the midpoint move lets the gesture detector
        // measure speed; 250 to 50 is 200 px left in 100 ms, or 2000 px/s, at a fixed y of 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE,
                (from + to) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100, 0));
    }

    // Selects the options-menu item with this title; without one, returns the titles it holds.
    static String menu(Activity activity, String title) {
        // A fresh menu is filled by the activity's own onCreateOptionsMenu on each call, so the
        // items reflect its current state.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        String titles = "";
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(title)) {
                activity.onOptionsItemSelected(item);
                // null signals a match; callers print the titles only when they get a string back.
                return null;
            }
            titles += " " + item.getTitle();
        }
        return titles;
    }

    private View view(String id) {
        Activity top = top();
        // getIdentifier returns 0 for an unknown name; the failure that follows is caught and
        // printed by run.
        return top.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName()));
    }

    private void act(String action, String arg) throws Exception {
        Activity top = top();
        // The latest dialog of the whole run, which may already be closed; key checks isShowing,
        // while dialog acts on it as it is.
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (action) {
        case "click":
            view(arg).performClick();
            break;
        case "longclick":
            view(arg).performLongClick();
            break;
        case "type":
            // The first word is the view id and the rest its text, where a typed backslash-n
            // becomes a line break; with no text the field is cleared.
            String[] idAndText = arg.split(" ", 2);
            ((TextView) view(idAndText[0])).setText(idAndText.length > 1
                    ? idAndText[1].replace("\\n", "\n") : "");
            break;
        case "swipe":
            boolean left = arg.equals("left");
            // Left flings from x 250 to 50 and right from 50 to 250, on the content text view.
            fling(view("textContent"), left ? 250 : 50, left ? 50 : 250);
            break;
        case "menu":
            String titles = menu(top, arg);
            if (titles != null) {
                System.out.println("menu holds:" + titles);
            }
            break;
        case "key":
            // With a dialog open, back cancels only the dialog; otherwise the screen gets a back
            // key down and up.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            } else {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            break;
        case "dialog":
            AlertDialog alert = (AlertDialog) dialog;
            // Buttons are tried first by their shown text, then list items by theirs; the first
            // match is clicked.
            for (int which : BUTTONS) {
                Button button = alert.getButton(which);
                if (button != null && button.isShown() && button.getText().toString().equals(arg)) {
                    button.performClick();
                    return;
                }
            }
            ListAdapter items = alert.getListView().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if (items.getItem(i).toString().equals(arg)) {
                    // performItemClick with a null view fires the list's item listener for
                    // position i, as a tap would.
                    alert.getListView().performItemClick(null, i, i);
                    return;
                }
            }
            System.out.println("no button or item " + arg);
            break;
        case "wait":
            // A real sleep lets other threads such as timers run; the settle that follows handles
            // what they posted. 0.5 sleeps 500 ms.
            Thread.sleep((long) (Double.parseDouble(arg) * 1000));
            break;
        case "restart":
            // Only the top screen needs pausing and stopping, since covered ones were stopped by
            // push. All are then destroyed from the top down and a fresh launch starts, while
            // files and static fields remain.
            stack.get(stack.size() - 1).pause().stop();
            for (int i = stack.size() - 1; i >= 0; i--) {
                stack.get(i).destroy();
            }
            stack.clear();
            requestCodes.clear();
            launch();
            break;
        case "shot":
            View decor = top.getWindow().getDecorView();
            // The picture takes the decor view's laid-out size; the class's native graphics mode
            // makes the drawing real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(arg)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            break;
        default:
            System.out.println("actions: click ID, longclick ID, swipe left|right, menu TITLE, "
                    + "key back, dialog BUTTON-OR-ITEM, type ID TEXT, wait SECONDS, restart, shot FILE.png");
        }
    }

    private void show() {
        Activity top = top();
        System.out.println("screen: " + top.getClass().getSimpleName());
        // The content frame's first child is the screen's own root layout.
        View root = ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0);
        if (root.getBackground() instanceof ColorDrawable) {
            System.out.printf("background: #%08X%n", ((ColorDrawable) root.getBackground()).getColor());
        }
        StringBuilder shown = new StringBuilder();
        walk(root, shown);
        System.out.println("shown:" + shown);
        // When several toasts appeared since the last print, only the latest is printed, but the
        // count catches up.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            ShadowAlertDialog shadow = shadowOf(alert);
            String what = "dialog: title=" + shadow.getTitle() + " message=" + shadow.getMessage();
            // Message dialogs have no list view, so items are listed only when one exists.
            ListAdapter items = alert.getListView() == null ? null : alert.getListView().getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                what += " item=" + items.getItem(i);
            }
            for (int which : BUTTONS) {
                Button button = alert.getButton(which);
                if (button != null && button.isShown()) {
                    what += " button=" + button.getText();
                }
            }
            System.out.println(what);
        }
    }

    // Text views by id with their size in px, other views that show by id, and a WebView's address.
    private void walk(View view, StringBuilder shown) {
        // Hidden views are skipped with all their children; isShown also needs every ancestor to
        // be visible.
        if (!view.isShown()) {
            return;
        }
        // Views without a positive id are not named, but their children are still walked.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && id != null) {
            TextView text = (TextView) view;
            // Line breaks are printed as backslash-n so each view stays on one output line;
            // checkable views add checked.
            System.out.println(id + " (" + text.getTextSize() + " px"
                    + (view instanceof Checkable && ((Checkable) view).isChecked() ? ", checked" : "")
                    + "): " + text.getText().toString().replace("\n", "\\n"));
        } else if (id != null) {
            // Other named views collect on the single shown line, in tree order.
            shown.append(' ').append(id);
        }
        if (view instanceof WebView) {
            System.out.println("web: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
