/*
 * Connects to a Pomelo chat server for one channel in three steps and reports progress through an
 * OnResultListener. The constructor fetches connection info over HTTP, and its host and port name
 * a gate server. The gate's handshake triggers a lookupConnector request, whose answer names a
 * connector server. The socket field is then switched to the connector, whose handshake triggers a
 * login with the channel, user id and token. Result codes are 2 after a login answered with code
 * 0, 0 with each pushed message, 1 for failures and 3 when the connector socket closes.
 */
package com.calmeno.pomelo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calmeno.app.HuomaoApp;
import com.calmeno.dto.BodyInfoBean;
import com.calmeno.dto.ConnectInfoBean;
import com.calmeno.dto.PomeloConnectBean;
import com.calmeno.dto.PomeloUserBean;
import com.calmeno.listener.OnResultListener;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;
import com.calmeno.pomelo.client.CloseListener;
import com.calmeno.pomelo.client.ErrorListener;
import com.calmeno.pomelo.client.PomeloEventListener;
import com.calmeno.pomelo.client.PomeloSocket;
import com.calmeno.pomelo.client.PushCallback;
import com.calmeno.pomelo.client.ResponseCallback;
import com.calmeno.pomelo.exception.PomeloException;
import com.calmeno.pomelo.protocol.message.PomeloMessage;
import com.calmeno.util.AppInfo;
import com.calmeno.util.NetworkUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class PomeloSocketConnect {
    private static final String TAG = "PomeloSocketConnect";
    /**
     * Set from the HTTP reply; both handshake listeners read the uid from it, and the login also
     * reads the token.
     */
    private ConnectInfoBean connectInfo;
    private OnResultListener messageHandler;
    private PomeloSocket socket;
    private String channelId;
    /**
     * Set false when a connection attempt starts or a login succeeds, and true when the connector
     * socket closes.
     */
    private boolean closed = true;
    private Context context;

    public PomeloSocketConnect(String channelId, OnResultListener messageHandler, Context context) {
        this.channelId = channelId;
        this.messageHandler = messageHandler;
        this.context = context;
        requestConnectInfo();
        // Queues an empty what 0 message after 50 ms. The handler reads it and does nothing more,
        // and disconnect removes it if it is still pending.
        handler.sendEmptyMessageDelayed(0, 50);
    }

    private void requestConnectInfo() {
        Map<String, String> params = RequestParams.buildTimeParams();
        // A missing uid is sent as "0".
        params.put("uid", HuomaoApp.getInstance().getUserPrefs().getUid() == null ? "0" : HuomaoApp.getInstance().getUserPrefs().getUid());
        params.put("cid", channelId);
        params.put("an", "" + AppInfo.getVersionCode(context));
        params.put("ver", AppInfo.getVersionName(context));
        // The token is generated last, from the map that by then holds the time parameters, uid,
        // cid, an and ver.
        params.put("token", RequestParams.generateToken(context, params));
        // With no network, nothing is requested and messageHandler gets no result. A failed request
        // gives result 1.
        if (NetworkUtils.isNetworkAvailable()) {
            HttpClient.get(ApiUrls.getTokenUrl(), params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(final String result) {
                    if (connectInfo != null) {
                        connectInfo = null;
                    }
                    connectInfo = JsonUtils.fromJson(result, ConnectInfoBean.class);
                    // The reply's cur_group becomes the app's current cid before any socket is
                    // opened.
                    HuomaoApp.getInstance().setCurrentCid(connectInfo.getData().getCur_group());
                    String wsUrl = "ws://" + connectInfo.getData().getHost() + ":" + connectInfo.getData().getPort();
                    try {
                        closed = false;
                        // The gate socket is held in the socket field until the gate answers, so
                        // disconnect() closes it too.
                        socket = new PomeloSocket(new URI(wsUrl));
                        // Only the handshake and error listeners go on the gate socket. The close
                        // listener is added to the connector socket alone, so closing the gate
                        // does not report 3.
                        socket.addListener(handshakeListener);
                        socket.setErrorListener(errorListener);
                        socket.connect();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // An HTTP failure reports result 1 with an empty message.
                    messageHandler.onResult(1, "");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    //连接服务器
    PomeloEventListener connectListener = new PomeloEventListener() {
        // Runs on the connector socket's handshake: it logs in with the channel id and with the
        // user id and token from connectInfo, then registers the push callback.
        @Override
        public void onEvent(final PomeloSocket socket, JSONObject data) {
            try {
                PomeloConnectBean jsonProperties = new PomeloConnectBean();
                jsonProperties.setChannelId(channelId);
                jsonProperties.setUserId(connectInfo.getData().getUid());
                jsonProperties.setToken(connectInfo.getData().getToken());
                // 发送服务器连接信息
                socket.request("connector.connectorHandler.login",
                        JsonUtils.toJson(jsonProperties), new ResponseCallback() {
                            @Override
                            public void onResponse(PomeloMessage message) {
                                String data = message.getJson().toString();
                                BodyInfoBean bodyInfoBean = JsonUtils.fromJson(data, BodyInfoBean.class);
                                // Only code 0 reports success, and other codes give result 1.
                                if (bodyInfoBean.getCode() == 0) {
                                    messageHandler.onResult(2,"服务器连接成功");
                                    closed = false;
                                } else {
                                    messageHandler.onResult(1, "");
                                }
                            }
                        });
                // The push callback is added right after the login request is sent, without
                // waiting for its reply, and passes each push body as a string with result 0.
                socket.addPushCallback(new PushCallback() {
                    @Override
                    public void onPush(PomeloMessage message) {
                        String data = new String(message.getBytes());
                        messageHandler.onResult(0, data);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PomeloException e) {
                e.printStackTrace();
            }
        }
    };

    //服务器链接
    PomeloEventListener handshakeListener = new PomeloEventListener() {
        // Runs on the gate socket's handshake: it asks the gate which connector serves this
        // channel and user, with log set to "true".
        @Override
        public void onEvent(final PomeloSocket socket, JSONObject data) {
            try {
                PomeloUserBean jsonProperties = new PomeloUserBean();
                jsonProperties.setChannelId(channelId);
                jsonProperties.setUserId(connectInfo.getData().getUid());
                jsonProperties.setLog("true");
                // 发送服务器连接信息
                socket.request("gate.gateHandler.lookupConnector",
                        JsonUtils.toJson(jsonProperties), new ResponseCallback() {
                            @Override
                            public void onResponse(PomeloMessage message) {
                                JSONObject data = message.getJson();
                                try {
                                    int connectCode = data.getInt("code");
                                    // On code 0 the reply carries host and port. The gate socket
                                    // is disconnected before the connector socket replaces it in
                                    // the socket field, and the connector socket also gets the
                                    // close listener.
                                    if (connectCode == 0) {
                                        String host = data.getString("host");
                                        String port = data.getString("port");
                                        socket.disconnect();
                                        PomeloSocketConnect.this.socket = new PomeloSocket(new URI(
                                                "ws://" + host + ":" + port));
                                        PomeloSocketConnect.this.socket.addListener(connectListener);
                                        PomeloSocketConnect.this.socket.setErrorListener(errorListener);
                                        PomeloSocketConnect.this.socket.setCloseListener(closeListener);
                                        PomeloSocketConnect.this.socket.connect();
                                    } else {
                                        // A nonzero code or an unreadable reply gives result 1; a
                                        // bad connector URI is only logged.
                                        messageHandler.onResult(1, "");
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                    messageHandler.onResult(1, "");
                                } catch (URISyntaxException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }

                            }
                        });
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (PomeloException e) {
                e.printStackTrace();
            }
        }
    };

    ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onError(Exception exception) {
            System.out.println(" onError : " + exception.getMessage());
            // An error whose message is exactly "Timer was canceled" is left unreported; any
            // other, including one with a null message, gives result 1.
            if (!"Timer was canceled".equals(exception.getMessage())) {
                messageHandler.onResult(1, "");
            }
        }
    };

    CloseListener closeListener = new CloseListener() {

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Reported as 3, apart from the 1 used for failures.
            messageHandler.onResult(3, " connect close ");
            closed = true;
        }
    };

    /**
     * Receives the delayed what 0 message queued by the constructor.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    /**
     * This closes and clears the gate or connector socket, so isConnected() returns false
     * afterwards. It also drops any pending what 0 message queued by the constructor.
     */
    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public boolean isConnected() {
        // False before the gate socket exists and after disconnect clears it; otherwise the
        // current socket's own state.
        return socket != null ? socket.isConnected() : false;
    }
}
