/*
 * Base activity that injects xUtils views in onCreate and gives each activity a message Handler.
 * Messages whose what is 100000 or more go to a private system handler, where 100001 finishes the
 * activity; smaller codes go to onMessage for subclasses to override. Messages arriving once the
 * activity is finishing are dropped, and onDestroy clears anything still queued.
 */
package com.calmeno.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity, normally the main thread.
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips delivery once finish() has been called, so subclasses never handle messages
            // for a closing screen.
            if (!isFinishing())
            {
                if (msg.what >= MessageCodes.MESSAGE_BASE)
                {
                    handleSystemMessage(msg);
                }
                else
                {
                    onMessage(msg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  绑定xutils框架
        x.view().inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 消息处理
     */
    protected void onMessage(Message msg) {

    }

    private void initMessageHandler()
    {
        if (messageHandler == null)
        {
            messageHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (!isFinishing())
                    {
                        if (msg.what >= MessageCodes.MESSAGE_BASE)
                        {
                            handleSystemMessage(msg);
                        }
                        else
                        {
                            onMessage(msg);
                        }
                    }
                }
            };
        }
    }

    /**
     * 获取消息分发句柄
     */
    public Handler getMessageHandler()
    {
        // The field is initialised at construction, so this branch only runs if it was later set
        // to null.
        if (messageHandler == null)
        {
            initMessageHandler();
        }

        return messageHandler;
    }

    /**
     * 系统消息处理
     */
    private void handleSystemMessage(Message msg)
    {
        switch (msg.what)
        {
            case MessageCodes.MESSAGE_FINISH:
                //退出
                finish();
                break;

            default:
                assert(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (messageHandler != null)
        {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 系统消息，从100000开始
     */
    private static class MessageCodes
    {
        /**
         * This class is private, so subclasses cannot name these constants. Their own codes must
         * stay below this value to reach onMessage.
         */
        public static final int MESSAGE_BASE = 100000;

        public static final int MESSAGE_FINISH = MESSAGE_BASE + 1;

    }

}
