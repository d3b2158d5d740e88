package com.calmeno;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.stubs.ApiServer;
import com.calmeno.stubs.ChatServer;
import com.calmeno.stubs.PomeloServer;
import com.calmeno.stubs.StreamServer;
import com.calmeno.testing.TvRemote;
import com.calmeno.user.AccountExample;
import com.calmeno.user.UserRequestManager;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app as its users do, under Robolectric (its host here). `bash start [STEP...]`
 * writes the steps to target/start-steps.txt, one a line: a remote key (DPAD_UP, DPAD_DOWN,
 * DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, BACK, MENU), text:WORDS to type into the focused
 * field, wait:MILLIS, chat:ROOM:TEXT to run the README's chat example, account to run its
 * example caller of UserRequestManager, or say:WORDS / live:0|1 to post a chat message / the
 * anchor's live status to the room the player's chat socket has joined, as another viewer or the
 * server would. After start-up and after each step it prints what the screen shows (with the
 * player's danmu and video state) and, where Robolectric's native graphics works, saves target/start/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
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
        ChatServer goim = ChatServer.launch();
        ApiServer.chatHost = goim.url();
        System.out.println("== chat server stand-in on " + goim.url() + ", named by /chat/goimConf");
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
            } else if (step.startsWith("chat:")) {
                String[] room = step.split(":", 3);
                chat(remote, room[1], room[2]);
            } else if (step.startsWith("say:") || step.startsWith("live:")) {
                for (String room : goim.rooms()) {
                    int reached = step.startsWith("say:") ? goim.postChat(room, step.substring(4))
                            : goim.postLiveStatus(room, step.substring(5));
                    System.out.println("== posted to room " + room + ", " + reached + " socket(s)");
                }
                remote.settle();
            } else if (step.startsWith("wait:")) {
                remote.settle(Long.parseLong(step.substring("wait:".length())));
            } else if (step.equals("account")) {
                UserRequestManager manager = AccountExample.run(remote.foreground());
                remote.settle();
                manager.release();
            } else {
                remote.press(step);
            }
            show(remote, i + 1, step);
        }
    }

    /** The README's chat example: joins the room, has the Pomelo stand-in post text there, leaves. */
    private static void chat(TvRemote remote, String room, String text) throws Exception {
        ChatExample example = new ChatExample(room, remote.foreground());
        for (int i = 0; i < 100 && !example.isLoggedIn(); i++) {
            remote.settle(100);
        }
        System.out.println("== the Pomelo stand-in posts " + text + " to room " + room + ": "
                + PomeloServer.get().post(room, text) + " member(s) got it");
        remote.settle(500);
        example.leave();
        remote.settle(500);
    }

    private static void show(TvRemote remote, int index, String step) {
        System.out.println("== step " + index + ": " + step);
        System.out.print(remote.describe());
        View danmaku = remote.foreground().findViewById(R.id.sv_danmaku_view);
        if (danmaku != null && danmaku.isShown()) {
            System.out.println("danmu: " + ((DanmakuSurfaceView) danmaku).getShownTexts());
        }
        ViewGroup hud = remote.foreground().findViewById(R.id.hud_view);
        if (hud != null && hud.getChildCount() > 0) {
            StringBuilder video = new StringBuilder("video:");
            for (int i = 0; i < hud.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) hud.getChildAt(i);
                video.append(' ').append(((TextView) row.getChildAt(0)).getText()).append('=')
                        .append(((TextView) row.getChildAt(1)).getText());
            }
            System.out.println(video);
        }
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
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
