package com.calmeno.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Test harness: drives the app under Robolectric as a TV remote would. Keys go to the focused
 * window (a showing dialog, else the foreground activity); unhandled arrow keys move the focus as
 * the framework's view root does. Activities that the app starts are created and stacked, and
 * finished ones are popped with their result handed back.
 */
public class TvRemote {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final List<String> started = new ArrayList<>();
    private int toastsSeen;

    public static TvRemote launch(Class<? extends Activity> activityClass, Intent intent) {
        TvRemote remote = new TvRemote();
        // Dialogs too: a dialog's requestFocus in touch mode would find nothing focusable.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Frames come as the clock passes them, not each with a push of its own: the app's clock
        // keeps in step with settle() while a view keeps drawing (the danmu do).
        ShadowChoreographer.setPaused(true);
        StreamMedia.install();
        remote.stack.push(Robolectric.buildActivity(activityClass, intent).setup());
        remote.requestCodes.push(-1);
        remote.settle();
        remote.focusFirstView();
        return remote;
    }

    public Activity foreground() {
        return stack.peek().get();
    }

    public <T extends Activity> T foreground(Class<T> activityClass) {
        return activityClass.cast(foreground());
    }

    /** Presses and releases a key by its KeyEvent name without KEYCODE_, e.g. DPAD_DOWN. */
    public TvRemote press(String key) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key: " + key);
        }
        if (code == KeyEvent.KEYCODE_HOME) {
            // the launcher comes to the front: the app's activity pauses and stops
            stack.peek().pause().stop();
            return settle();
        }
        if (code == KeyEvent.KEYCODE_APP_SWITCH) {
            // back to the app from the recent apps: its activity starts and resumes again
            stack.peek().restart().resume();
            return settle();
        }
        View root = window();
        long now = SystemClock.uptimeMillis();
        if (!root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
            moveFocus(root, code);
        }
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        return settle();
    }

    /** Types text into the focused field. */
    public TvRemote type(String text) {
        View focused = window().findFocus();
        if (!(focused instanceof EditText)) {
            throw new IllegalStateException("no text field has the focus: " + describe(focused));
        }
        ((EditText) focused).append(text);
        return settle();
    }

    /** Lets the main looper and the app's background work run for a while of real time. */
    public TvRemote settle() {
        return settle(1500);
    }

    public TvRemote settle(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        do {
            main.idleFor(Duration.ofMillis(50));
            followActivities();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    private void followActivities() {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(foreground()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            started.add(intent.getComponent() != null ? intent.getComponent().getShortClassName()
                    : intent.toString());
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, intent).setup());
                requestCodes.push(next.requestCode);
                focusFirstView();
            } catch (ClassNotFoundException e) {
                started.add("(not in the build: " + intent.getComponent().getClassName() + ")");
            }
        }
        while (stack.size() > 1 && foreground().isFinishing()) {
            ActivityController<? extends Activity> child = stack.pop();
            int requestCode = requestCodes.pop();
            ShadowActivity shadow = shadowOf(child.get());
            child.pause().stop().destroy();
            if (requestCode >= 0) {
                shadowOf(foreground()).receiveResult(child.getIntent(), shadow.getResultCode(),
                        shadow.getResultIntent());
            }
        }
    }

    /** A TV window (out of touch mode since launch) focuses its first view. */
    private void focusFirstView() {
        View root = foreground().getWindow().getDecorView();
        if (root.findFocus() == null) {
            root.restoreDefaultFocus();
        }
    }

    /** The window that gets the keys: a showing dialog, else the foreground activity. */
    public View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return foreground().getWindow().getDecorView();
    }

    public View focused() {
        return window().findFocus();
    }

    /** Every shown text in the activity and in a showing dialog. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(foreground().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The activities started since the last call, oldest first. */
    public List<String> takeStarted() {
        List<String> list = new ArrayList<>(started);
        started.clear();
        return list;
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity activity = foreground();
        sb.append("activity: ").append(activity.getClass().getSimpleName())
                .append(activity.isFinishing() ? " (finished)" : "").append('\n');
        sb.append("focus: ").append(describe(focused())).append('\n');
        List<String> shown = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), shown);
        sb.append("texts: ").append(String.join(" | ", shown)).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            sb.append("dialog: ").append(dialog.getClass().getSimpleName()).append(": ")
                    .append(String.join(" | ", dialogTexts)).append('\n');
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        List<String> starts = takeStarted();
        if (!starts.isEmpty()) {
            sb.append("started: ").append(String.join(", ", starts)).append('\n');
        }
        return sb.toString();
    }

    /** Draws the activity, and a showing dialog over it, into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = foreground().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f,
                    (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static String describe(View view) {
        if (view == null) {
            return "(none)";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId()) + " " + name;
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        return name;
    }

    private static void moveFocus(View root, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            root.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) {
            next.requestFocus(direction);
        } else {
            ((ViewGroup) root).dispatchUnhandledMove(focused, direction);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
