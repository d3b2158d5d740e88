package com.calmeno;

import android.content.Context;

import com.calmeno.listener.OnResultListener;
import com.calmeno.pomelo.PomeloSocketConnect;

/**
 * The README's example caller of the Pomelo chat client, which nothing in the app creates: it joins
 * a room and prints every result. `bash start chat:ROOM:TEXT` runs it.
 */
public class ChatExample implements OnResultListener {
    private final PomeloSocketConnect chat;
    private volatile boolean loggedIn;

    public ChatExample(String room, Context context) {
        chat = new PomeloSocketConnect(room, this, context);
    }

    /** 0: a message posted to the room, 1: an error, 2: logged in, 3: closed. */
    @Override
    public void onResult(int index, String obj) {
        System.out.println("chat result " + index + ": " + obj);
        loggedIn |= index == 2;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void leave() {
        chat.disconnect();
        System.out.println("chat isConnected(): " + chat.isConnected());
    }
}
