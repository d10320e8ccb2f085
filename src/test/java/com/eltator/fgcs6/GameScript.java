/*
 * Runs MainActivity as an interactive session. main hands the single test to JUnitCore so that
 * Robolectric's runner builds the Android environment. play then reads stdin line by line and
 * turns each line into a back key press or a script event. After each line it advances the main
 * looper and compares snapshots of Robolectric's latest toast and dialog taken before the line, so
 * it prints only what that line caused. The JsbBridgeWrapper singleton's script consumer is the
 * state shared with MainActivity; here it prints every event sent to script.
 */
package com.eltator.fgcs6;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Toast;

import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The start: MainActivity launched under Robolectric, with the game script's side played from
 * standard input, a line each: a script event's name, optionally a space and its JSON argument,
 * or "back" for the back key. Prints each event sent to script, and the toast, dialog or started
 * intent that the line brought.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScript {

    public static void main(String[] args) {
        // Running through JUnitCore instead of calling play directly is what gives the Robolectric
        // runner and its Android classes; the exit code is 0 only when the test passes.
        Result result = JUnitCore.runClasses(GameScript.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        // Android Log output goes to stdout, so the stub SDK's "TwAPI" log lines appear in line
        // with the transcript.
        ShadowLog.stream = System.out;
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        // A null argument prints the event name alone; otherwise the name and argument are
        // printed, separated by a space.
        bridge.script = (event, arg) -> System.out.println("script <- " + event + (arg == null ? "" : " " + arg));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The looper is idled once before reading input, so events MainActivity sends while
        // starting are printed before the first line's output.
        idle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Snapshots taken before the line, so the identity checks below can tell whether this
            // line produced a new toast or dialog.
            Toast toast = ShadowToast.getLatestToast();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Splitting into at most two parts keeps any spaces inside the JSON argument: "openUrl
            // {\"url\": \"x\"}" gives "openUrl" and the whole JSON. A blank line gives one empty
            // element, which is skipped.
            String[] event = line.trim().split(" ", 2);
            try {
                if (event[0].equals("back")) {
                    // Only a key-down event is sent, which is enough for the activity's
                    // dispatchKeyEvent to react to back.
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } else if (!event[0].isEmpty()) {
                    bridge.raiseScriptEvent(event[0], event.length > 1 ? event[1] : null);
                }
                idle();
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            if (ShadowToast.getLatestToast() != toast) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // If no dialog was ever shown, both values are null and the identity test fails first,
            // so isShowing is never called on null. The isShowing check skips a dialog that was
            // already dismissed.
            if (shown != dialog && shown.isShowing()) {
                StringBuilder buttons = new StringBuilder();
                // Buttons are listed in the order positive, neutral, negative. Buttons that are
                // missing or not visible are left out.
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = shown.getButton(which);
                    if (button != null && button.getVisibility() == Button.VISIBLE) {
                        buttons.append(" [").append(button.getText()).append(']');
                    }
                }
                System.out.println("dialog: " + shadowOf(shown).getMessage() + buttons);
            }
            // getNextStartedActivity removes the intent it returns, so each intent prints once. If
            // one line starts two activities, the second prints after the next line.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                System.out.println("intent: " + intent.getAction() + " " + intent.getData());
            }
        }
        // Once stdin ends, the activity is paused, stopped and destroyed, so the SDK's teardown
        // callbacks run and log.
        controller.pause().stop().destroy();
    }

    /** Runs the main looper past the pending delays (the SDK's 1 s start, login's 1 s retries). */
    private static void idle() {
        // Advances simulated time by two seconds and runs every task due within it. A task posted
        // further ahead stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
