package com.calmeno;

import android.app.Activity;
import android.view.View;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.stubs.ApiServer;
import com.calmeno.stubs.ChatServer;
import com.calmeno.stubs.StreamServer;
import com.calmeno.testing.TvRemote;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app as its users do, under Robolectric (its host here). `bash start [STEP...]`
 * writes the steps to target/start-steps.txt, one a line: a remote key (DPAD_UP, DPAD_DOWN,
 * DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, BACK, MENU), text:WORDS to type into the focused
 * field, wait:MILLIS, or chat:WORDS / live:0|1 to post a chat message / the anchor's live status
 * to the room the app's chat socket has joined, as another viewer or the server would. After start-up and after each step it prints what the screen shows and
 * saves target/start/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        File stepsFile = new File("target/start-steps.txt");
        List<String> steps = new ArrayList<>();
        if (stepsFile.exists()) {
            for (String line : Files.readAllLines(stepsFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    steps.add(line.trim());
                }
            }
        }
        System.out.println("== API server stand-in (stubs/servers) on 127.0.0.1:" + ApiServer.start()
                + ", reached as " + ApiServer.HOST + " through http.proxyHost/http.proxyPort");
        StreamServer.register();
        ChatServer chat = ChatServer.launch();
        ApiServer.chatHost = chat.url();
        System.out.println("== chat server stand-in on " + chat.url() + ", named by /chat/goimConf");
        System.out.println("== started " + HuomaoApp.getInstance().getClass().getName()
                + " (behind the signature check: the test shadow of SecureUtils answers as a signed build)");
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName("com.calmeno.module.MainActivityGroup").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== MainActivityGroup is not in the build yet: started the Application class only");
            return;
        }
        TvRemote remote = TvRemote.launch(launcher, null);
        show(remote, 0, "start-up");
        for (int i = 0; i < steps.size(); i++) {
            String step = steps.get(i);
            if (step.startsWith("text:")) {
                remote.type(step.substring("text:".length()));
            } else if (step.startsWith("chat:") || step.startsWith("live:")) {
                for (String room : chat.rooms()) {
                    int reached = step.startsWith("chat:") ? chat.postChat(room, step.substring(5))
                            : chat.postLiveStatus(room, step.substring(5));
                    System.out.println("== posted to room " + room + ", " + reached + " socket(s)");
                }
                remote.settle();
            } else if (step.startsWith("wait:")) {
                remote.settle(Long.parseLong(step.substring("wait:".length())));
            } else {
                remote.press(step);
            }
            show(remote, i + 1, step);
        }
    }

    private static void show(TvRemote remote, int index, String step) {
        System.out.println("== step " + index + ": " + step);
        System.out.print(remote.describe());
        View danmaku = remote.foreground().findViewById(R.id.sv_danmaku_view);
        if (danmaku != null && danmaku.isShown()) {
            System.out.println("danmu: " + ((DanmakuSurfaceView) danmaku).getShownTexts());
        }
        File png = new File("target/start/step-" + index + ".png");
        try {
            remote.screenshot(png);
            System.out.println("screen: " + png.getPath());
        } catch (Throwable e) {
            System.out.println("screen: not saved (" + e + ")");
        }
    }
}
