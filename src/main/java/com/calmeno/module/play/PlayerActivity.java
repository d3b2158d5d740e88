/*
 * Plays one live room's stream full screen and lets a remote control switch rooms, quality, line,
 * decoder and player. onCreate binds the views, reads the room id "cid" and group id "gid" from
 * the launching intent and requests the room details. The REQUEST_LIVE_INFO branch of requestApi
 * then fills the info overlay, picks an address with chooseStreamUrl and styles the settings
 * panel; when the room is live it also starts playback and a chat connection, whose messages
 * onResult turns into danmaku or an offline notice. Two video views share the screen: the
 * ijk-based VideoView when the "MEDIAPLAYER_TYPE" preference is "ijk" or unset, and the
 * PLVideoView otherwise, so the play, stop and release steps branch on that preference. videoUrl,
 * currentQuality, currentLine and currentStreams hold what is playing; the quality, line and mode
 * buttons rewrite them and restart playback through changeStream, while playback failures go
 * through handlePlayError and refreshStreamUrl.
 */
package com.calmeno.module.play;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.app.PlayerPrefs;
import com.calmeno.dto.LiveRoomBean;
import com.calmeno.dto.PomeloMessageBean;
import com.calmeno.dto.RecommendLivesBean;
import com.calmeno.dto.RefreshStreamBean;
import com.calmeno.dto.StreamListBean;
import com.calmeno.dto.SubscribeResultBean;
import com.calmeno.listener.OnResultListener;
import com.calmeno.module.login.LoginActivity;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;
import com.calmeno.pomelo.ChatRoomClient;
import com.calmeno.pomelo.PomeloSocketConnect;
import com.calmeno.util.AppInfo;
import com.calmeno.util.DanmuManager;
import com.calmeno.util.NetworkUtils;
import com.calmeno.util.SpHelper;
import com.calmeno.util.ToastUtils;
import com.calmeno.video.VideoView;
import com.calmeno.video.VideoViewListener;
import com.calmeno.view.ConfirmCancelDialog;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.m;

import org.xutils.common.Callback;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is its own click and focus listener for the settings buttons, its own
 * OnResultListener for chat results (onResult), and its own VideoViewListener for the connection
 * callbacks of the ijk view.
 */
public class PlayerActivity extends AppCompatActivity implements OnClickListener, OnFocusChangeListener,
		OnResultListener, VideoViewListener {

	private VideoView ijkVideoView;
	private RelativeLayout playerLayout;
	private ProgressBar loadingBar; // 缓冲进度条
	/**
	 * Null until the first room-details response is parsed; toggleSettingsPanel and the line
	 * buttons check for null before using it.
	 */
	private LiveRoomBean liveRoom; // 直播间信息
	/**
	 * The entry of the room's stream list at index cdn_key. Its isSD, isHD and isTD flags mark the
	 * quality in use and drive the quality button styles.
	 */
	private StreamListBean currentStreams; // 当前直播间流信息

	private PomeloSocketConnect pomeloClient;
	private ChatRoomClient pomeloConnector;
	private RelativeLayout roomInfoLayout;// 主播信息布局
	private SimpleDraweeView headImageView; // 主播头像
	private TextView anchorNameView; // 主播昵称
	private TextView roomNumberView; // 房间号
	private TextView gameNameView; // 游戏类别
	private TextView channelView; // 房间名称
	private TextView viewsView; // 观看人数
	private TextView subNumberView; // 关注人数
	private TextView offlineView; // 主播已下播
	private TextView streamNameView;

	private RecommendLivesBean recommendLives;
	private ListView recommendList; // 推荐直播间
	private RecommendLivesAdapter recommendAdapter;
	private List<RecommendLivesBean.DataBean> recommendItems = new ArrayList<>();
	private RecommendLivesBean.DataBean selectedRecommend;

	private master.flame.danmaku.a.f danmakuView;
	private DanmuManager danmakuHelper;
	private DanmakuContext danmakuContext;

	private ScrollView settingsPanel;
	private Button subscribeButton;
	private Button openDanmuButton; // 本直播间弹幕 打开
	private Button closeDanmuButton; // 本直播间弹幕 关闭
	private Button fluencyButton; // 流畅按钮
	private Button highDefinitionButton; // 高清按钮
	private Button superClearButton;
	private Button flowingModeButton;
	private Button qualityModeButton;
	private Button[] lineButtons;
	private Button lineOneButton;
	private Button lineTwoButton;
	private Button lineThreeButton;
	private Button lineFourButton;
	private Button lineFiveButton;
	private Button lineSixButton;
	private Button lineSevenButton;
	private Button lineEightButton;
	private Button lineNineButton;
	private Button lineTenButton;
	private Button mediaPlayerButton;
	private Button exoPlayerButton;
	private Button ijkPlayerButton;
	private TableLayout hudView;
	private com.danikula.videocache.i proxyCache;
	private PLVideoView qiniuVideoView;
	private View selectedItemView; // 当前选中的直播间
	private Button currentStreamButton; // 当前选中流按钮
	/**
	 * Holds the button that asked for a stream change while a refresh request is in flight; the
	 * refresh response moves it into currentStreamButton.
	 */
	private Button pendingStreamButton;

	private String channelId = "";
	private String groupId = "";
	/**
	 * Address given to whichever player is active. It stays null until chooseStreamUrl, a quality
	 * or line button, or a refresh response sets it, and several stop and reset steps are skipped
	 * while it is null.
	 */
	private String videoUrl = null;
	/**
	 * "0", "1" or "2" for the SD, HD or TD address. chooseStreamUrl and the quality buttons set
	 * it, and selectLine reads it to pick the address on a new line.
	 */
	private String currentQuality;
	/**
	 * Index into the room's stream list and into lineButtons. It starts at the room's cdn_key and
	 * changes when a line button is clicked.
	 */
	private int currentLine;
	private int cdnIndex;
	/**
	 * Number of line buttons to show. lineButtons holds ten buttons, so showLineButtons and
	 * highlightLineSelection rely on cdn_count being at most 10.
	 */
	private int cdnCount;
	/**
	 * Read once, when the activity is constructed. The two mode buttons later write both this
	 * field and the stored preference.
	 */
	private boolean hardwareDecode = HuomaoApp.getInstance().getUserPrefs().isHardwareDecode(); // 是否硬件解码
	/**
	 * Stays true until onResume and becomes true again in onPause. While it is true, showToast
	 * shows nothing and a pending reconnect message finishes the activity.
	 */
	private boolean paused = true; // 是否暂停播放
	private boolean danmakuEnabled = true; // 是否开启弹幕
	/**
	 * Passed as the "live-streaming" option by applyPlayerOptions.
	 */
	private int liveStreamingMode = 1; // 直播优化模式
	private Toast toast = null;
	/**
	 * What value reconnectHandler handles. The REQUEST_ values below are a separate space, passed
	 * as the type to requestApi, so the two may share numbers.
	 */
	private static final int MSG_RECONNECT = 1; // 重连的消息
	/**
	 * Request types passed to requestApi; each one selects a branch in its onSuccess.
	 */
	private static final int REQUEST_LIVE_INFO = 0;
	private static final int REQUEST_RECOMMEND = 1;
	private static final int REQUEST_SUBSCRIBE = 2;
	private static final int REQUEST_REFRESH_STREAM = 8; // 流刷新

	/**
	 * Message types for overlayHandler.
	 */
	private static final int MSG_HIDE_INFO = 4;
	private static final int MSG_SHOW_INFO = 5;
	private static final int MSG_FOCUS_LIST = 6;
	/**
	 * Compared against the key code in onKeyDown, next to KEYCODE_MENU; both open or close the
	 * settings panel.
	 */
	private static final int KEY_SETTINGS = 7;
	/**
	 * Handed to danmakuView together with danmakuContext in initDanmaku.
	 */
	private a_2 danmakuParser = new a_2() {

		@Override
		protected m a() {
			return new master.flame.danmaku.danmaku.model.android.e();
		}

	};
	/**
	 * Passed as the "mediacodec" option: 1 decodes in hardware, 0 in software. The flowing mode
	 * button sets it to 0 and the quality mode button sets it to 1.
	 */
	private int mediaCodecMode = hardwareDecode ? 1 : 0;
	private static final String LOG_TAG = "PlayerActivity";
	/**
	 * Counts address refreshes. refreshStreamUrl raises it, and both handlePlayError and the
	 * PLVideoView error listener set it back to 0 once it reaches 3.
	 */
	public int errorCount = 0;
	/**
	 * 悬浮层定时，隐藏消息
	 */
	Handler overlayHandler = new Handler() {
		// A Handler built without a Looper binds to the thread that creates it. Activity fields
		// are set up on the main thread, so these view changes run there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hide messages may be delayed by many seconds, so the views are only touched if the
			// activity is not finishing.
			case MSG_HIDE_INFO:
				if (!isFinishing()) {
					if (roomInfoLayout.getVisibility() == View.VISIBLE) {
						roomInfoLayout.setVisibility(View.GONE);
					}
				}
				break;
			case MSG_SHOW_INFO:
				// Once shown from the center key, the overlay hides itself after 100000 ms. A
				// fresh room response in showLiveInfo schedules a hide after 10000 ms instead.
				if (!isFinishing()) {
					roomInfoLayout.setVisibility(View.VISIBLE);
					sendEmptyMessageDelayed(MSG_HIDE_INFO, 100000);
				}
				break;
			// Posted from onItemSelected, so the list takes touch focus after the selection
			// callback has returned.
			case MSG_FOCUS_LIST:
				recommendList.requestFocusFromTouch();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Bound to the main Looper explicitly, so reconnect attempts always handle the video views on
	 * the UI thread.
	 */
	protected Handler reconnectHandler = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Replays the same videoUrl; it does not fetch a new address.
			switch (msg.what) {
			case MSG_RECONNECT:
				// A paused screen or a refused reconnect ends the activity rather than retrying.
				if (paused || !AppInfo.canReconnect()) {
					finish();
					return;
				}
				// With no network, reconnect() posts this message again after 500 ms. The check
				// repeats until the network returns, the activity pauses or canReconnect says no.
				if (!AppInfo.isNetworkConnected(PlayerActivity.this)) {
					reconnect();
					return;
				}
				// The PLVideoView is only started here directly; in playVideo its start waits for
				// onPrepared.
				if ("ijk".equals(SpHelper.getStringOrDefault(
						PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
					ijkVideoView.setVideoPath(videoUrl);
					ijkVideoView.start();
				} else {
					qiniuVideoView.setVideoPath(videoUrl);
					qiniuVideoView.start();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Position in recommendItems used by the left and right keys. It starts at 0, and clicking a
	 * list item does not move it.
	 */
	private int recommendIndex = 0;
	/**
	 * record the 'back' key pressed state
	 */
	private boolean exitPending = false;
	/**
	 * Only logs what the PLVideoView reports; none of these cases changes playback or the views.
	 */
	private PLOnInfoListener infoListener = new PLOnInfoListener() {
		@Override
		public void onInfo(int what, int extra) {
			Log.i(LOG_TAG, "OnInfo, what = " + what + ", extra = " + extra);
			switch (what) {
			case 10001:
				Log.i(LOG_TAG, "Rotation changed: " + extra);
				break;
			case 200:
				Log.i(LOG_TAG, "Connected !");
				break;
			case 10003:
				Log.i(LOG_TAG, "Gop Time: " + extra);
				break;
			case 340:
				Log.i(LOG_TAG, qiniuVideoView.getMetadata().toString());
				break;
			case 10004:
				Log.i(LOG_TAG, "video frame rendering, ts = " + extra);
				break;
			case 10005:
				Log.i(LOG_TAG, "audio frame rendering, ts = " + extra);
				break;
			case 802:
				Log.i(LOG_TAG, "Hardware decoding failure, switching software decoding!");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Returning true tells the PLVideoView that the error was handled here.
	 */
	private PLOnErrorListener errorListener = new PLOnErrorListener() {
		@Override
		public boolean onError(int errorCode) {
			boolean isNeedReconnect = false;
			Log.e(LOG_TAG, "Error happened, errorCode = " + errorCode);
			switch (errorCode) {
			// This code is only logged; the listener then returns false.
			case -3:
				Log.e(LOG_TAG, "IO Error!");
				break;
			// Any other code triggers recovery. After the third refresh attempt (errorCount == 3)
			// the stored player choice is set to "2" and the stream is reopened from the ijk
			// player button. Otherwise handlePlayError requests a new address. pref_key_player is
			// a separate setting from "MEDIAPLAYER_TYPE", which still decides which view plays.
			default:
				if (ijkPlayerButton != null && errorCount == 3) {
					errorCount = 0;
					SpHelper.putString(PlayerActivity.this, PlayerActivity.this
							.getString(R.string.pref_key_player), "2");
					switchStream(ijkPlayerButton);
				} else {
					handlePlayError();
				}
				isNeedReconnect = true;
				break;
			}
			return isNeedReconnect;
		}
	};
	/**
	 * The end of a live stream closes the screen. The toast shows only if the activity is not
	 * paused.
	 */
	private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
		@Override
		public void onCompletion() {
			Log.i(LOG_TAG, "Play Completed !");
			showToast("Play Completed !");
			finish();
		}
	};
	private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(int percent) {
			Log.i(LOG_TAG, "onBufferingUpdate: " + percent);
		}
	};
	private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(int width, int height) {
			Log.i(LOG_TAG, "onVideoSizeChanged: width = " + width
					+ ", height = " + height);
		}
	};
	/**
	 * Filter and receiver for the "ParserException" broadcast, registered in onCreate and
	 * unregistered in onDestroy.
	 */
	IntentFilter receiverFilter;
	BroadcastReceiver parserErrorReceiver;
	private Process logcatProcess;

	/**
	 * Views are bound first because readIntentExtras, setListeners and the request callbacks all
	 * use them. fetchLiveInfo only sends the request; the room data arrives later in requestApi.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display from sleeping while the video plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.player_activity_layout);
		bindViews();
		readIntentExtras();
		setListeners();
		fetchLiveInfo();

		/**
		 * Set some optional params that have an impact on performance and
		 * user-experience
		 */
		applyPlayerOptions(mediaCodecMode);
		// With a gid from the intent, recommendations load right away. Without one, the room
		// response supplies the gid and starts this request itself.
		if (!TextUtils.isEmpty(groupId)) {
			fetchRecommendLives();
		}
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("ParserException");// action需要与广播发送方定义的一致才可以
		parserErrorReceiver = new myBroadCast();
		registerReceiver(parserErrorReceiver, receiverFilter);
	}

	/**
	 * Runs logcat writing to a file under /sdcard. The process is kept in logcatProcess so that
	 * onDestroy can end it.
	 */
	private void startLogcat() {
		try {
			Log.d("MyApp", "PID is " + android.os.Process.myPid());
			String path = "/sdcard/" +"PlayerLog1.8.txt";
			logcatProcess = Runtime.getRuntime().exec(String.format("logcat -v time -f %s", path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Applies only to the PLVideoView. The parameter shadows the field, so callers pass the value
	 * explicitly; mediacodec 1 decodes in hardware and 0 in software.
	 */
	private void applyPlayerOptions(int mediaCodecMode) {
		AVOptions options = new AVOptions();

		// The timeout is 10 * 1000, that is 10000.
		options.setInteger("timeout", 10 * 1000);
		options.setInteger("live-streaming", liveStreamingMode);
		options.setInteger("mediacodec", mediaCodecMode);
		qiniuVideoView.setAVOptions(options);
	}


	/**
	 * Besides finding views, this creates the DanmuManager, attaches the HUD and the PLVideoView
	 * listeners, and shows only the video view named by the "MEDIAPLAYER_TYPE" preference.
	 */
	private void bindViews() {
		playerLayout = (RelativeLayout) findViewById(R.id.rl_palyer);
		loadingBar = (ProgressBar) findViewById(R.id.progressbar_live);
		danmakuView = (master.flame.danmaku.a.f) findViewById(R.id.sv_danmaku_view);
		danmakuHelper = new DanmuManager(this, danmakuView);
		roomInfoLayout = (RelativeLayout) findViewById(R.id.rl_live_room_info);
		headImageView = (SimpleDraweeView) findViewById(R.id.sdv_info_head);
		anchorNameView = (TextView) findViewById(R.id.tv_info_anchor_name);
		roomNumberView = (TextView) findViewById(R.id.tv_info_room_number);
		gameNameView = (TextView) findViewById(R.id.tv_info_gname);
		channelView = (TextView) findViewById(R.id.tv_info_channel);
		viewsView = (TextView) findViewById(R.id.tv_info_views);
		subNumberView = (TextView) findViewById(R.id.tv_info_sub_number);
		offlineView = (TextView) findViewById(R.id.tv_live_room_anchor_offline);

		recommendList = (ListView) findViewById(R.id.lv_recommend_lives);

		settingsPanel = (ScrollView) findViewById(R.id.rl_live_room_setting);
		subscribeButton = (Button) findViewById(R.id.btn_room_subscribe);
		openDanmuButton = (Button) findViewById(R.id.btn_this_room_open_danmu);
		closeDanmuButton = (Button) findViewById(R.id.btn_this_room_close_danmu);
		fluencyButton = (Button) findViewById(R.id.btn_fluency);
		highDefinitionButton = (Button) findViewById(R.id.btn_high_definition);
		superClearButton = (Button) findViewById(R.id.btn_super_clear);
		flowingModeButton = (Button) findViewById(R.id.btn_mode_flowing);
		qualityModeButton = (Button) findViewById(R.id.btn_mode_quality_enhancement);

		lineOneButton = (Button) findViewById(R.id.btn_line_one);
		lineTwoButton = (Button) findViewById(R.id.btn_line_two);
		lineThreeButton = (Button) findViewById(R.id.btn_line_three);
		lineFourButton = (Button) findViewById(R.id.btn_line_four);
		lineFiveButton = (Button) findViewById(R.id.btn_line_five);
		lineSixButton = (Button) findViewById(R.id.btn_line_six);
		lineSevenButton = (Button) findViewById(R.id.btn_line_seven);
		lineEightButton = (Button) findViewById(R.id.btn_line_eight);
		lineNineButton = (Button) findViewById(R.id.btn_line_nine);
		lineTenButton = (Button) findViewById(R.id.btn_line_ten);

		mediaPlayerButton = (Button) findViewById(R.id.btn_media_player);
		exoPlayerButton = (Button) findViewById(R.id.btn_exo_player);
		ijkPlayerButton = (Button) findViewById(R.id.ijk_player);

		// Array order matches stream list indices: lineButtons[i] plays line i, which the click
		// listeners and showLineButtons depend on.
		lineButtons = new Button[]{lineOneButton,
				lineTwoButton,
				lineThreeButton,
				lineFourButton,
				lineFiveButton,
				lineSixButton,
				lineSevenButton,
				lineEightButton,
				lineNineButton,
				lineTenButton};

		// The loading bar shows from the start; a connect success, onPrepared, an offline room or
		// a failed request hides it.
		loadingBar.setVisibility(View.VISIBLE);

		ijkVideoView = (VideoView) this.findViewById(R.id.video_view);
		streamNameView = (TextView) findViewById(R.id.tv_stream);
		hudView = (TableLayout) findViewById(R.id.hud_view);

		// The activity receives the ijk view's onLoading, onConnectSuccess and onConnectFailed
		// callbacks.
		ijkVideoView.setVideoViewListener(this);
		ijkVideoView.setHudView(hudView);
		hudView.setVisibility(View.GONE);


		qiniuVideoView = (PLVideoView) findViewById(R.id.qiniu_video_view);
		qiniuVideoView.setOnInfoListener(infoListener);
		qiniuVideoView.setOnBufferingUpdateListener(bufferingListener);
		qiniuVideoView.setOnCompletionListener(completionListener);
		qiniuVideoView.setOnErrorListener(errorListener);

		// The ijk native libraries are loaded only when that player is chosen.
		if ("ijk".equals(SpHelper.getStringOrDefault(PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			ijkVideoView.setVisibility(View.VISIBLE);
			qiniuVideoView.setVisibility(View.GONE);
		} else {
			ijkVideoView.setVisibility(View.GONE);
			qiniuVideoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run after bindViews, because every listener here is attached to a bound view.
	 */
	private void setListeners() {
		// Starts the PLVideoView once it is prepared, since playVideo only sets its path.
		// Afterwards focus returns to the open list or to the last chosen settings button.
		qiniuVideoView.setOnPreparedListener(new PLOnPreparedListener() {
			@Override
			public void onPrepared(int preparedTime) {
				Log.i(LOG_TAG, "onPrepared: " + preparedTime);
				qiniuVideoView.start();
				loadingBar.setVisibility(View.GONE);
				if (recommendList.getVisibility() == View.VISIBLE) {
					recommendList.requestFocus();
				}
				if (settingsPanel.getVisibility() == View.VISIBLE && currentStreamButton != null) {
					currentStreamButton.requestFocus();
				}
			}
		});
		// Highlights the newly selected row, restyles the previous one, then remembers the new row
		// for the next change.
		recommendList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position,
			                           long id) {
				overlayHandler.sendEmptyMessage(MSG_FOCUS_LIST);
				highlightItem(view);
				if (selectedItemView != null) {
					resetItem(selectedItemView);
				}
				selectedItemView = view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// A click switches the channel: channelId is replaced first, so the room request in
		// restartPlayback asks for the clicked room.
		recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				selectedRecommend = (RecommendLivesBean.DataBean) recommendAdapter.getItem(position);
				if (selectedRecommend != null) {
					channelId = selectedRecommend.getCid();
					restartPlayback();
				}
			}
		});
		subscribeButton.setOnFocusChangeListener(this);
		subscribeButton.setOnClickListener(this);
		openDanmuButton.setOnFocusChangeListener(this);
		openDanmuButton.setOnClickListener(this);
		closeDanmuButton.setOnFocusChangeListener(this);
		closeDanmuButton.setOnClickListener(this);
		fluencyButton.setOnFocusChangeListener(this);
		fluencyButton.setOnClickListener(this);
		highDefinitionButton.setOnFocusChangeListener(this);
		highDefinitionButton.setOnClickListener(this);
		superClearButton.setOnFocusChangeListener(this);
		superClearButton.setOnClickListener(this);
		flowingModeButton.setOnFocusChangeListener(this);
		flowingModeButton.setOnClickListener(this);
		qualityModeButton.setOnFocusChangeListener(this);
		qualityModeButton.setOnClickListener(this);

		mediaPlayerButton.setOnFocusChangeListener(this);
		exoPlayerButton.setOnFocusChangeListener(this);
		ijkPlayerButton.setOnFocusChangeListener(this);
		// Every line button starts invisible; showLineButtons later reveals the first cdnCount of
		// them.
		for (int i = 0; i < lineButtons.length; i++) {
			final Button lineButton = lineButtons[i];
			lineButton.setVisibility(View.INVISIBLE);
			final int lineIndex = i;
			lineButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Ignored until a room is loaded, while it is offline, or when this line is
					// already playing.
					if (liveRoom == null || liveRoom.getData().getIs_live() != 1 || currentLine == lineIndex)
						return;
					// Gives the clicked button the focused style at once. highlightLineSelection
					// then sets the styles of all shown lines.
					view.setBackgroundResource(R.drawable.shape_login_btn_bg);
					currentLine = lineIndex;
					selectLine(currentLine, lineButton);
					highlightLineSelection();
				}
			});
			// Focused buttons use the focus style. An unfocused button uses the chosen style only
			// if it is the current line, and the normal style otherwise.
			lineButton.setOnFocusChangeListener(new OnFocusChangeListener() {


				@Override
				public void onFocusChange(View view, boolean focused) {
					if (focused) {
						view.setBackgroundResource(R.drawable.shape_login_btn_bg);
						((Button) view).setTextColor(getResources().getColor(R.color.white));
					} else if (currentLine == lineIndex) {
						view.setBackgroundResource(R.drawable.setting_save_choosed_bg);
						((Button) view).setTextColor(getResources().getColor(R.color.main_title_fouces));
					} else {
						view.setBackgroundResource(R.drawable.setting_btn_normal_bg);
						((Button) view).setTextColor(getResources().getColor(R.color.white));
					}
				}
			});
		}
		// 安卓自带播放器
		mediaPlayerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The three player buttons store "1", "3" and "2" in pref_key_player. Clicking the
				// one already stored does nothing.
				if ("1".equals(SpHelper.getString(PlayerActivity.this, PlayerActivity.this.getString(R.string.pref_key_player)))) {
					return;
				}
				SpHelper.putString(PlayerActivity.this, PlayerActivity.this.getString(R.string.pref_key_player), "1");
				highlightPlayerSelection();
				switchStream(mediaPlayerButton);
			}
		});
		// exoplayder播放器
		exoPlayerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("3".equals(SpHelper.getString(PlayerActivity.this, PlayerActivity.this.getString(R.string.pref_key_player)))) {
					return;
				}
				SpHelper.putString(PlayerActivity.this, PlayerActivity.this.getString(R.string.pref_key_player), "3");
				switchStream(exoPlayerButton);
				highlightPlayerButtons(true);
			}
		});
		// ijkplayer播放器
		ijkPlayerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("2".equals(SpHelper.getString(PlayerActivity.this, PlayerActivity.this.getString(R.string.pref_key_player)))) {
					return;
				}
				SpHelper.putString(PlayerActivity.this, PlayerActivity.this.getString(R.string.pref_key_player), "2");
				switchStream(ijkPlayerButton);
				highlightPlayerButtons(false);
			}
		});
	}

	/**
	 * Selected style for a recommendation row; resetItem below restores the normal style for the
	 * same three views.
	 */
	private void highlightItem(View view) {
		TextView channelView = (TextView) view.findViewById(R.id.tv_recommend_item_channel);
		TextView viewsView = (TextView) view.findViewById(R.id.tv_recommend_item_views);
		ImageView personImage = (ImageView) view.findViewById(R.id.iv_person);
		channelView.setTextColor(getResources().getColor(R.color.recommand_text));
		viewsView.setTextColor(getResources().getColor(R.color.recommand_text));
		view.setBackgroundResource(R.drawable.player_recommend_shape);
		personImage.setBackgroundResource(R.drawable.person_one_selector);
	}

	private void resetItem(View view) {
		TextView channelView = (TextView) view.findViewById(R.id.tv_recommend_item_channel);
		TextView viewsView = (TextView) view.findViewById(R.id.tv_recommend_item_views);
		ImageView personImage = (ImageView) view.findViewById(R.id.iv_person);
		channelView.setTextColor(getResources().getColor(R.color.white));
		viewsView.setTextColor(getResources().getColor(R.color.white));
		view.setBackgroundResource(R.drawable.recommande_normal);
		personImage.setBackgroundResource(R.drawable.person_one);
	}

	/**
	 * A missing extra leaves the field null. TextUtils.isEmpty treats null as empty, so a missing
	 * gid takes the path that reads the gid from the room response.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		channelId = intent.getStringExtra("cid");
		groupId = intent.getStringExtra("gid");
	}

	/**
	 * Closes any earlier connection first, so only one chat connection exists for the current
	 * channelId.
	 */
	public void connectChat() {
		if (pomeloConnector != null) {
			pomeloConnector.close();
		}

		// A user who is not logged in connects as "0". The activity, as OnResultListener, receives
		// the messages in onResult.
		pomeloConnector = new ChatRoomClient((HuomaoApp.getInstance()
				.getUserPrefs().getUid() == null ? "0" : HuomaoApp
				.getInstance().getUserPrefs().getUid()), channelId, this, this);
		pomeloConnector.connect();
	}

	/**
	 * Sets up danmakuView with danmakuParser and a new DanmakuContext; the two maps are passed to
	 * the context exactly as built here.
	 */
	private void initDanmaku() {
		danmakuContext = DanmakuContext.a();
		HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
		maxLinesPair.put(6, 10);
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
		overlappingEnablePair.put(6, true);
		overlappingEnablePair.put(4, true);

		danmakuContext.a(2, new float[]{3})
				.h(false)
				.c(1.2f)
				.b(1.2f)
				.a(maxLinesPair).c(overlappingEnablePair);
		danmakuView.a(true);
		danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
			@Override
			public void a(master.flame.danmaku.danmaku.model.d drawingTimes) {

			}

			@Override
			public void a() {
			}

			@Override
			public void b() {
				danmakuView.g();
			}

			@Override
			public void a(master.flame.danmaku.danmaku.model.f danmaku) {

			}
		});
		danmakuView.a(danmakuParser, danmakuContext);
		danmakuView.b(false);
	}

	/**
	 * Queues chat text on the danmaku layer through DanmuManager.
	 */
	private void sendDanmaku(String text) {
		danmakuHelper.addDanmu(text, false);
	}

	/**
	 * Called with chat results. Index 0 carries a JSON message and index 1 asks for a reconnect.
	 * Any exception, such as a missing field in the message, is caught and the message is dropped.
	 */
	@Override
	public void onResult(int index, String message) {
		Log.e("聊天信息", "" + message);
		try {
			// In index 0, code "100001" carries barrage text, which is shown as danmaku. Code
			// "999999" carries the stream status, where "0" shows the offline notice. Both status
			// branches hide the loading bar.
			switch (index) {
			case 0:
				PomeloMessageBean chatMessage = JsonUtils.fromJson(message, PomeloMessageBean.class);
				if (chatMessage.getNameValuePairs().getCode()
						.equals("100001")) {
					sendDanmaku(chatMessage.getNameValuePairs().getSpeak()
							.getNameValuePairs().getBarrage()
							.getNameValuePairs().getMsg());
				} else if (chatMessage.getNameValuePairs().getCode()
						.equals("999999")) {// 主播推流状态
					Log.d("IjkVideoView",
							"chatMessage: "
									+ chatMessage.getNameValuePairs().getCode());

					if (chatMessage.getNameValuePairs().getStatus()
							.equals("0")) {
						offlineView.setVisibility(View.VISIBLE);
						loadingBar.setVisibility(View.GONE);
					} else {
						offlineView.setVisibility(View.GONE);
						loadingBar.setVisibility(View.GONE);
					}
				}
				break;
			// Reconnects on the same client object instead of building a new one.
			case 1:
				if (pomeloConnector != null) {
					pomeloConnector.close();
					pomeloConnector.connect();
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * Does nothing while paused. Any earlier toast is cancelled first, so only the latest text is
	 * on screen. The toast runs on the UI thread, so timers and callbacks may call this.
	 */
	private void showToast(final String text) {
		if (!paused)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(PlayerActivity.this, text,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			});
	}

	/**
	 * Remembers the channel as the last played. On the very first use ("MEDIAPLAYER_FIRST" unset)
	 * playback waits for a dialog; its confirm button stores false and calls playVideo again.
	 * After that, the ijk view sets the path and starts at once, while the PLVideoView only gets
	 * the path and starts in onPrepared.
	 */
	private void playVideo() {
		HuomaoApp.getInstance().getUserPrefs().setLastCid(channelId);
		ijkVideoView.setMediaCodecEnabled(hardwareDecode);
		Log.d(LOG_TAG, "playVideoPath: " + videoUrl);
		// Only the confirm button plays; a dialog closed another way leaves the video stopped
		// until playVideo is called again.
		if (SpHelper.getBooleanOrDefault(this, "MEDIAPLAYER_FIRST", true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("如出现卡顿等观看问题，请前往首页【设置】中切换播放器");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SpHelper.putBoolean(PlayerActivity.this, "MEDIAPLAYER_FIRST", false);
					playVideo();
				}
			});
			builder.show();
		} else if (videoUrl != null) {
			if ("ijk".equals(SpHelper.getStringOrDefault(
					PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
				ijkVideoView.setVideoPath(videoUrl);
				ijkVideoView.requestFocus();
				ijkVideoView.start();
			} else {
				qiniuVideoView.setVideoPath(videoUrl);
			}
		}
		// Restores focus to whichever overlay is open, because starting a player can take it.
		if (recommendList.getVisibility() == View.VISIBLE) {
			recommendList.requestFocus();
		}
		if (settingsPanel.getVisibility() == View.VISIBLE && currentStreamButton != null) {
			currentStreamButton.requestFocus();
		}
	}


	/**
	 * Removes any pending retry first, so at most one reconnect message waits, 500 ms out.
	 */
	private void reconnect() {
		showToast("正在重连...");
		loadingBar.setVisibility(View.VISIBLE);
		reconnectHandler.removeCallbacksAndMessages(null);
		reconnectHandler.sendMessageDelayed(reconnectHandler.obtainMessage(MSG_RECONNECT), 500);
	}

	/**
	 * Clears the chat connection and, for the ijk view, the old video, then requests the room for
	 * the current channelId. The PLVideoView is not stopped here; the new path reaches it when the
	 * room response calls playVideo.
	 */
	private void restartPlayback() {
		loadingBar.setVisibility(View.VISIBLE);
		if (pomeloConnector != null) {
			pomeloConnector.close();
			pomeloConnector = null;
		}
		if (videoUrl != null) {
			if ("ijk".equals(SpHelper.getStringOrDefault(PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
				ijkVideoView.stopPlayback();
				ijkVideoView.releaseRender();
				ijkVideoView.resetVideo();
			}
		}
		fetchLiveInfo();

	}

	private void stopPlayer() {
		if (qiniuVideoView != null) {
			qiniuVideoView.stopPlayback();
		}
	}
	/**
	 * With stream_refresh == 1 the chosen address is not played directly: the button waits in
	 * pendingStreamButton, and the refresh response supplies videoUrl. Otherwise the ijk view is
	 * reset, or the PLVideoView gets new options so that a changed mediaCodecMode takes effect,
	 * and playVideo starts the address already in videoUrl.
	 */
	private void changeStream(Button streamButton) {
		Log.d(LOG_TAG, "changeVideo: StartChange");
		if (liveRoom.getData().getStream_refresh() == 1) {
			pendingStreamButton = streamButton;
			refreshStreamUrl();
		} else {
			loadingBar.setVisibility(View.VISIBLE);
			if ("ijk".equals(SpHelper.getStringOrDefault(PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
				if (videoUrl != null) {
					ijkVideoView.stopPlayback();
					ijkVideoView.releaseRender();
					ijkVideoView.resetVideo();
				}
			} else {
				applyPlayerOptions(mediaCodecMode);
			}
			currentStreamButton = streamButton;
			playVideo();
		}
	}

	/**
	 * Unlike changeStream, this never asks for a refresh and stops the PLVideoView instead of
	 * applying new options. The player buttons, the PLVideoView error listener and the broadcast
	 * receiver use it.
	 */
	private void switchStream(Button streamButton) {
		Log.d(LOG_TAG, "changeVideo: StartChange");
		loadingBar.setVisibility(View.VISIBLE);
		if (videoUrl != null) {
			if ("ijk".equals(SpHelper.getStringOrDefault(PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
				ijkVideoView.stopPlayback();
				ijkVideoView.resetVideo();
			} else {
				stopPlayer();
			}
		}
		currentStreamButton = streamButton;
		playVideo();
	}

	private void chooseStreamUrl(StreamListBean streams) {

		// Preference "0" tries SD, then HD, then TD; "1" tries HD, then SD, then TD; "2" tries TD,
		// then HD, then SD. Whenever a fallback is taken, the stored preference is rewritten to the
		// quality actually used.
		String quality = HuomaoApp.getInstance().getUserPrefs().getStreamQuality();
		// Example: preference "1", empty HD, SD set to "x". videoUrl becomes "x", the preference
		// is rewritten to "0", streams.isSD is set and currentQuality is "0". The last fallback is
		// taken without checking, so videoUrl can end up empty.
		if (quality.equals("0")) {
			if (!TextUtils.isEmpty(streams.getSD())) {
				videoUrl = streams.getSD();
				streams.isSD = true;
				currentQuality = "0";
			} else if (!TextUtils.isEmpty(streams.getHD())) {
				videoUrl = streams.getHD();
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("1");
				streams.isHD = true;
				currentQuality = "1";
			} else {
				videoUrl = streams.getTD();
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("2");
				streams.isTD = true;
				currentQuality = "2";
			}
		} else if (quality.equals("1")) {
			if (!TextUtils.isEmpty(streams.getHD())) {
				videoUrl = streams.getHD();
				streams.isHD = true;
				currentQuality = "1";
			} else if (!TextUtils.isEmpty(streams.getSD())) {
				videoUrl = streams.getSD();
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("0");
				streams.isSD = true;
				currentQuality = "0";
			} else {
				videoUrl = streams.getTD();
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("2");
				streams.isTD = true;
				currentQuality = "2";
			}
		} else if (quality.equals("2")) {
			if (!TextUtils.isEmpty(streams.getTD())) {
				videoUrl = streams.getTD();
				streams.isTD = true;
				currentQuality = "2";
			} else if (!TextUtils.isEmpty(streams.getHD())) {
				videoUrl = streams.getHD();
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("1");
				streams.isHD = true;
				currentQuality = "1";
			} else {
				videoUrl = streams.getSD();
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("0");
				streams.isSD = true;
				currentQuality = "0";
			}
		} else {
			// Any other stored value: on Wi-Fi the order is TD, HD, SD, otherwise SD, HD, TD.
			// Whatever quality is picked is stored as the new preference.
			if (NetworkUtils.isWifiConnected()) {
				if (!TextUtils.isEmpty(streams.getTD())) {
					videoUrl = streams.getTD();
					HuomaoApp.getInstance().getUserPrefs().setStreamQuality("2");
					streams.isTD = true;
					currentQuality = "2";
				} else if (!TextUtils.isEmpty(streams.getHD())) {
					videoUrl = streams.getHD();
					HuomaoApp.getInstance().getUserPrefs().setStreamQuality("1");
					streams.isHD = true;
					currentQuality = "1";
				} else {
					videoUrl = streams.getSD();
					HuomaoApp.getInstance().getUserPrefs().setStreamQuality("0");
					streams.isSD = true;
					currentQuality = "0";
				}
			} else {
				if (!TextUtils.isEmpty(streams.getSD())) {
					videoUrl = streams.getSD();
					HuomaoApp.getInstance().getUserPrefs().setStreamQuality("0");
					streams.isSD = true;
					currentQuality = "0";
				} else if (!TextUtils.isEmpty(streams.getHD())) {
					videoUrl = streams.getHD();
					HuomaoApp.getInstance().getUserPrefs().setStreamQuality("1");
					streams.isHD = true;
					currentQuality = "1";
				} else {
					videoUrl = streams.getTD();
					HuomaoApp.getInstance().getUserPrefs().setStreamQuality("2");
					streams.isTD = true;
					currentQuality = "2";
				}
			}

		}

	}

	/**
	 * 获取直播间信息
	 */
	private void fetchLiveInfo() {
		// The uid and its signed mp_openid are sent only for a logged-in user.
		Map<String, Object> params = RequestParams.buildTimeParams();
		params.put("cid", channelId);
		params.put("post_data", "1");
		if (null != HuomaoApp.getInstance().getUserPrefs().getUid()) {
			params.put("uid", HuomaoApp.getInstance().getUserPrefs().getUid());
			params.put("mp_openid", RequestParams.sign(HuomaoApp.getInstance()
					.getUserPrefs().getUid()));
		}

		params.put("now_time", "" + AppInfo.getNowTime(this));
		params.put("an", "" + AppInfo.getVersionCode(this));
		params.put("ver", AppInfo.getVersionName(this));
		// The token is generated from the map as filled so far, so it is put last here and in the
		// other request builders.
		params.put("token", RequestParams.generateToken(this, params));
		requestApi(REQUEST_LIVE_INFO, ApiUrls.getChannelDetailUrl(), params);
	}

	/**
	 * 获取推荐直播间列表
	 */
	private void fetchRecommendLives() {
		// Each call replaces the list and the adapter, so rows from an earlier room's group are
		// dropped before the response arrives.
		recommendItems = new ArrayList<>();
		recommendAdapter = new RecommendLivesAdapter(this, recommendItems);
		recommendList.setAdapter(recommendAdapter);
		Map<String, Object> params = RequestParams.buildTimeParams();
		params.put("gid", groupId);
		params.put("cid", channelId);
		params.put("an", "" + AppInfo.getVersionCode(this));
		params.put("ver", AppInfo.getVersionName(this));
		params.put("token", RequestParams.generateToken(this, params));
		requestApi(REQUEST_RECOMMEND, ApiUrls.getRecUrl(), params);
	}

	/**
	 * 预订直播间
	 */
	private void subscribeRoom() {

		// Reads liveRoom, so it can only run after the room response; onClick sends users without
		// a uid to login instead.
		Map<String, Object> params = RequestParams.buildTimeParams();
		params.put("channel_id", channelId);
		params.put("uid", HuomaoApp.getInstance().getUserPrefs().getUid());
		params.put("channel_uid", "" + liveRoom.getData().getUid());
		params.put("mp_openid", RequestParams.sign(HuomaoApp.getInstance()
				.getUserPrefs().getUid()));
		params.put("an", "" + AppInfo.getVersionCode(this));
		params.put("ver", AppInfo.getVersionName(this));
		params.put("token", RequestParams.generateToken(this, params));
		requestApi(REQUEST_SUBSCRIBE, ApiUrls.getDoSubscribeUrl(), params);
	}


	/**
	 * One callback serves every request; the type chosen by the caller selects the branch in
	 * onSuccess.
	 */
	private void requestApi(final int type, String url, Map<String, Object> params) {
		HttpClient.get(url, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String response) {
				switch (type) {
				case REQUEST_LIVE_INFO:
					Log.e("PlayerActivity", "onSuccess: initLiveInfo()");
					// The server's cid replaces channelId, and currentLine starts at the room's
					// cdn_key, whose stream set becomes currentStreams.
					liveRoom = JsonUtils.fromJson(response, LiveRoomBean.class);
					currentStreams = liveRoom.getData().getStreamList().get(liveRoom.getData().getCdn_key());
					cdnIndex = liveRoom.getData().getCdn_key();
					channelId = liveRoom.getData().getCid();
					cdnCount = liveRoom.getData().getCdn_count();
					currentLine = cdnIndex;
					// Without a gid from the intent, the room's gid is stored and recommendations
					// load now.
					if (TextUtils.isEmpty(groupId)) {
						groupId = liveRoom.getData().getGid() + "";
						fetchRecommendLives();
					}
					// Order matters: chooseStreamUrl sets videoUrl and the isSD, isHD and isTD
					// flags that applyLiveInfo then reads for the quality buttons. Playback and
					// chat start only for a live room.
					showLiveInfo(liveRoom.getData());
					chooseStreamUrl(currentStreams);
					applyLiveInfo(liveRoom.getData());
					if (liveRoom.getData().getIs_live() == 1) {
						playVideo();
						connectChat();
					}
					HuomaoApp.getInstance().updateCidHistory(channelId);
					break;
				case REQUEST_RECOMMEND:
					Log.e("PlayerActivity", "onSuccess: Recommend lives");
					recommendLives = JsonUtils.fromJson(response, RecommendLivesBean.class);
					// Clear and addAll keep the same list object the adapter was built with, so
					// notifyDataSetChanged shows the new rows.
					recommendItems.clear();
					recommendItems.addAll(recommendLives.getData());
					recommendAdapter.notifyDataSetChanged();
					break;
				case REQUEST_SUBSCRIBE:

					SubscribeResultBean subscribeResultBean = JsonUtils.fromJson(response,
							SubscribeResultBean.class);
					// Success is an exact match of the returned text; any other text marks the
					// room as not subscribed.
					if (subscribeResultBean.getData().equals("订阅成功！")) {
						liveRoom.getData().setIs_desrc(1);
					} else {
						liveRoom.getData().setIs_desrc(0);
					}
					updateSubscribeButton(liveRoom.getData());
					break;
				case REQUEST_REFRESH_STREAM:
					RefreshStreamBean refreshStreamBean = JsonUtils.fromJson(response,
							RefreshStreamBean.class);
					// The new address replaces videoUrl and the waiting button becomes current.
					// The player is reset as in changeStream before playVideo.
					if (refreshStreamBean != null) {
						videoUrl = refreshStreamBean.getData().getUrl();
						currentStreamButton = pendingStreamButton;
						loadingBar.setVisibility(View.VISIBLE);
						if ("ijk".equals(SpHelper.getStringOrDefault(PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
							if (videoUrl != null) {
								ijkVideoView.stopPlayback();
								ijkVideoView.releaseRender();
								ijkVideoView.resetVideo();
							}
						} else {
							applyPlayerOptions(mediaCodecMode);
						}
						playVideo();

						Log.d("refreshStreamBean", "onSuccess: " + refreshStreamBean.getData().getUrl());
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				// Nothing is loading any more for a failed room or address request.
				if (type == REQUEST_LIVE_INFO || type == REQUEST_REFRESH_STREAM) {
					loadingBar.setVisibility(View.GONE);
				}
				showToast(getString(R.string.net_error));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Playback restarts only if an address is already known. On the first resume after onCreate
	 * videoUrl is still null, so the room response starts playback instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (!TextUtils.isEmpty(videoUrl)) {
			MobclickAgent.onPageStart("PlayerActivity");
			MobclickAgent.onResume(this);
			// The ijk view is put back into the foreground, enabled and cleared before playVideo
			// opens the stream again.
			if ("ijk".equals(SpHelper.getStringOrDefault(PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
				ijkVideoView.setForeground(true);
				ijkVideoView.setPlayEnabled(true);
				ijkVideoView.releaseRender();
				ijkVideoView.resetVideo();
			}
			playVideo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the toast reference means a later showToast builds a fresh toast instead of
		// cancelling one from before the pause.
		toast = null;
		paused = true;
		// Playback stops while the screen is away; onResume starts it again.
		if ("ijk".equals(SpHelper.getStringOrDefault(PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
			ijkVideoView.stopPlayback();
		} else {
			stopPlayer();
		}
		MobclickAgent.onPageEnd("PlayerActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Releases the chat connection, the danmaku view and the active player, clears the view
	 * references, unregisters the receiver registered in onCreate and ends the logcat process if
	 * startLogcat ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pomeloConnector != null) {
			pomeloConnector.close();
			pomeloConnector = null;
		}
		if (danmakuView != null) {
			danmakuView.k();
			danmakuView = null;
		}
		if ("ijk".equals(SpHelper.getStringOrDefault(PlayerActivity.this, "MEDIAPLAYER_TYPE", "ijk"))) {
			ijkVideoView.releasePlayer();
		} else {
			stopPlayer();
		}
		danmakuView = null;
		roomInfoLayout = null;
		headImageView = null;
		anchorNameView = null;
		roomNumberView = null;
		gameNameView = null;
		channelView = null;
		viewsView = null;
		subNumberView = null;
		recommendList = null;
		settingsPanel = null;
		subscribeButton = null;
		openDanmuButton = null;
		closeDanmuButton = null;
		fluencyButton = null;
		highDefinitionButton = null;
		superClearButton = null;
		flowingModeButton = null;
		qualityModeButton = null;
		lineOneButton = null;
		lineTwoButton = null;
		lineThreeButton = null;
		lineFourButton = null;
		lineFiveButton = null;
		lineSixButton = null;
		lineSevenButton = null;
		lineEightButton = null;
		lineNineButton = null;
		lineTenButton = null;
		unregisterReceiver(parserErrorReceiver);
		if (logcatProcess != null) {
			logcatProcess.destroy();
		}
	}

	/**
	 * Cases that break fall through to super.onKeyDown at the end. MENU, and BACK while an overlay
	 * is open, return true directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Opens the recommendation list unless the settings panel is open.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			showRecommendList();
			break;
		case KEY_SETTINGS:
			toggleSettingsPanel();
			break;
		case KeyEvent.KEYCODE_MENU: // 菜单键
			toggleSettingsPanel();
			return handled;
		case KeyEvent.KEYCODE_BACK: // 返回键
			if (roomInfoLayout.getVisibility() == View.VISIBLE) {
				roomInfoLayout.setVisibility(View.GONE);
			} else if (recommendList.getVisibility() == View.VISIBLE) {
				recommendList.setVisibility(View.GONE);
			} else if (settingsPanel.getVisibility() == View.VISIBLE) {
				settingsPanel.setVisibility(View.GONE);
			} else {
				// With no overlay open, the first BACK only arms the exit in handleBackPress.
				// super is not called on this path, so leaving is left to handleBackPress.
				handleBackPress();
				return false;
			}
			return handled;
		case KeyEvent.KEYCODE_DPAD_LEFT:

			if (settingsPanel.getVisibility() == View.VISIBLE) {
			} else {
				if (roomInfoLayout.getVisibility() == View.VISIBLE) {
					overlayHandler.sendEmptyMessage(MSG_HIDE_INFO);
				}
				if (recommendList.getVisibility() == View.VISIBLE) {
					recommendList.setVisibility(View.GONE);
				}
				// Left and right step recommendIndex only within the list, then play that entry.
				// Example with three rooms: at index 0, left keeps 0 and reloads room 0; at index
				// 2, right keeps 2 and reloads room 2.
				if (recommendIndex >= 1 && recommendIndex < recommendItems.size()) {
					recommendIndex--;
				}
				playRecommendAt(recommendIndex);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (settingsPanel.getVisibility() == View.VISIBLE) {
			} else {
				if (roomInfoLayout.getVisibility() == View.VISIBLE) {
					overlayHandler.sendEmptyMessage(MSG_HIDE_INFO);
				}
				if (recommendList.getVisibility() == View.VISIBLE) {
					recommendList.setVisibility(View.GONE);
				}
				if (recommendIndex >= 0 && recommendIndex < recommendItems.size() - 1) {
					recommendIndex++;
				}
				playRecommendAt(recommendIndex);
			}
			break;
		// The center key toggles the room info overlay, but not while the settings panel or the
		// list is open; showing it waits 100 ms.
		case KeyEvent.KEYCODE_DPAD_CENTER:// 中心键
			if (settingsPanel.getVisibility() == View.VISIBLE) {
			} else if (recommendList.getVisibility() == View.VISIBLE) {
			} else {
				if (roomInfoLayout.getVisibility() == View.VISIBLE) {
					overlayHandler.sendEmptyMessage(MSG_HIDE_INFO);
				} else {
					overlayHandler.sendEmptyMessageDelayed(MSG_SHOW_INFO, 100);
				}
			}
			break;
		default:
			break;
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	private void handleBackPress() {
		// The first press sets exitPending and shows the leave tip; a press while it is still set
		// finishes the activity.
		if (!exitPending) {
			exitPending = true;
			ToastUtils.showToast(this, R.string.leave_tip, Toast.LENGTH_SHORT);
			// A second press within 2000 ms exits. The timer clears the flag on its own thread, and
			// then ends that thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					exitPending = false;
					timer.cancel();
				}
			}, 2000);
		} else {
			finish();
		}
	}

	/**
	 * Does nothing while the settings panel is open; otherwise the info overlay is hidden before
	 * the list takes focus.
	 */
	private void showRecommendList() {
		if (settingsPanel.getVisibility() == View.VISIBLE) {
		} else {
			if (roomInfoLayout.getVisibility() == View.VISIBLE) {
				overlayHandler.sendEmptyMessage(MSG_HIDE_INFO);
			}
			recommendList.setVisibility(View.VISIBLE);
			recommendList.requestFocus();
		}
	}

	/**
	 * Needs a loaded room, because its buttons act on liveRoom. Opening the panel hides the
	 * overlay and the list and focuses the subscribe button.
	 */
	private void toggleSettingsPanel() {
		if (liveRoom == null) return;
		if (settingsPanel.getVisibility() == View.VISIBLE) {
			settingsPanel.setVisibility(View.GONE);
		} else {
			if (roomInfoLayout.getVisibility() == View.VISIBLE) {
				overlayHandler.sendEmptyMessage(MSG_HIDE_INFO);
			}
			if (recommendList.getVisibility() == View.VISIBLE) {
				recommendList.setVisibility(View.GONE);
			}
			settingsPanel.setVisibility(View.VISIBLE);
			settingsPanel.requestFocusFromTouch();
			subscribeButton.requestFocusFromTouch();
		}
	}

	/**
	 * An empty list is ignored. Callers keep the index within 0 to size − 1.
	 */
	private void playRecommendAt(int index) {
		if (recommendItems.size() == 0) return;
		selectedRecommend = recommendItems.get(index);
		if (selectedRecommend != null) {
			channelId = selectedRecommend.getCid();
			restartPlayback();
		}
	}


	/**
	 * Shows the offline notice for a room that is not live, fills the overlay fields and schedules
	 * a hide after 10000 ms.
	 */
	private void showLiveInfo(LiveRoomBean.DataBean data) {
		if (data.getIs_live() == 1) {
			offlineView.setVisibility(View.GONE);
		} else {
			offlineView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
		// The overlay is not shown over an open recommendation list.
		if (recommendList.getVisibility() != View.VISIBLE) {
			roomInfoLayout.setVisibility(View.VISIBLE);
		}

		headImageView.setImageURI(Uri.parse(data.getHeadimg()));
		anchorNameView.setText(data.getUsername());
		roomNumberView.setText(data.getRoom_number());
		gameNameView.setText(data.getGname());
		channelView.setText(data.getChannel());
		viewsView.setText("" + data.getViews());
		subNumberView.setText("" + data.getDesrc_count());

		overlayHandler.sendEmptyMessageDelayed(MSG_HIDE_INFO, 10000);
	}

	private void applyLiveInfo(LiveRoomBean.DataBean data) {
		updateSubscribeButton(data);
		// The danmaku setting is stored per channel, so each room keeps its own on or off state.
		if (HuomaoApp.getInstance().getUserPrefs().isDanmakuEnabled(channelId)) {
			danmakuEnabled = true;
			danmakuView.setVisibility(View.VISIBLE);
			openDanmuButton
					.setBackgroundResource(R.drawable.setting_save_choosed_bg);// 显示弹幕
			openDanmuButton.setTextColor(getResources().getColor(
					R.color.main_title_fouces));// 显示弹幕
			closeDanmuButton.setBackgroundResource((R.drawable.setting_btn_normal_bg));
			closeDanmuButton.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			danmakuEnabled = false;
			danmakuView.setVisibility(View.GONE);
			closeDanmuButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);// 隐藏弹幕
			closeDanmuButton.setTextColor(getResources().getColor(
					R.color.main_title_fouces));// 隐藏弹幕
			openDanmuButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			openDanmuButton.setTextColor(getResources().getColor(
					R.color.white));
		}

		// A quality button shows when its address is non-null. Here, unlike in chooseStreamUrl, an
		// empty address still counts as present.
		if (currentStreams.getSD() != null) {
			fluencyButton.setVisibility(View.VISIBLE);
		} else {
			fluencyButton.setVisibility(View.GONE);
		}
		if (currentStreams.getHD() != null) {
			highDefinitionButton.setVisibility(View.VISIBLE);
		} else {
			highDefinitionButton.setVisibility(View.GONE);
		}
		if (currentStreams.getTD() != null) {
			superClearButton.setVisibility(View.VISIBLE);
		} else {
			superClearButton.setVisibility(View.GONE);
		}
		// Points D-pad focus past hidden quality buttons. Example: with SD and HD only, down from
		// the open-danmu button goes to the HD button, and down from the close-danmu button goes
		// to the fluency button.
		if (superClearButton.getVisibility() == View.VISIBLE) {
			openDanmuButton.setNextFocusDownId(R.id.btn_super_clear);
			qualityModeButton.setNextFocusUpId(R.id.btn_super_clear);
		} else if (highDefinitionButton.getVisibility() == View.VISIBLE) {
			openDanmuButton.setNextFocusDownId(R.id.btn_high_definition);
			qualityModeButton.setNextFocusUpId(R.id.btn_high_definition);
		} else {
			openDanmuButton.setNextFocusDownId(R.id.btn_fluency);
			qualityModeButton.setNextFocusUpId(R.id.btn_fluency);
		}
		if (fluencyButton.getVisibility() == View.VISIBLE) {
			closeDanmuButton.setNextFocusDownId(R.id.btn_fluency);
			flowingModeButton.setNextFocusUpId(R.id.btn_fluency);
			ijkPlayerButton.setNextFocusUpId(R.id.btn_fluency);
		} else if (highDefinitionButton.getVisibility() == View.VISIBLE) {
			closeDanmuButton.setNextFocusDownId(R.id.btn_high_definition);
			flowingModeButton.setNextFocusUpId(R.id.btn_high_definition);
			ijkPlayerButton.setNextFocusUpId(R.id.btn_high_definition);
		} else {
			closeDanmuButton.setNextFocusDownId(R.id.btn_super_clear);
			flowingModeButton.setNextFocusUpId(R.id.btn_super_clear);
			ijkPlayerButton.setNextFocusUpId(R.id.btn_super_clear);
		}
		// These run after the flags and currentLine from the room response are set, so each
		// restyle reflects the playing choice.
		restoreStreamButtons(currentStreams);
		updateModeButtons();
		showLineButtons(cdnCount);
		highlightPlayerSelection();
		// Extra focus links for short line lists. With three lines, button four is hidden, so down
		// from button two goes to button three.
		if (lineFourButton.getVisibility() == View.INVISIBLE && lineThreeButton.getVisibility() == View.VISIBLE) {
			lineTwoButton.setNextFocusDownId(R.id.btn_line_three);
		}
		if (lineEightButton.getVisibility() == View.INVISIBLE && lineSevenButton.getVisibility() == View.VISIBLE) {
			lineSixButton.setNextFocusDownId(R.id.btn_line_seven);
		}
		if (lineSixButton.getVisibility() == View.INVISIBLE && lineFiveButton.getVisibility() == View.VISIBLE) {
			lineFourButton.setNextFocusDownId(R.id.btn_line_five);
		}
	}

	/**
	 * With no stored choice, the exo button is styled as chosen. Otherwise the stored text is
	 * parsed as an integer and matched against the PlayerPrefs constants.
	 */
	private void highlightPlayerSelection() {
		int playerId = PlayerPrefs.PLAYER_EXO_MEDIA_PLAYER;
		String storedPlayer = SpHelper.getString(this, this.getString(R.string.pref_key_player));
		if (!"".equals(storedPlayer)) {
			playerId = Integer.valueOf(storedPlayer);
		}
		switch (playerId) {
			case PlayerPrefs.PLAYER_ANDROID_MEDIA_PLAYER:
				mediaPlayerButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
				mediaPlayerButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
				ijkPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
				ijkPlayerButton.setTextColor(getResources().getColor(R.color.white));
				exoPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
				exoPlayerButton.setTextColor(getResources().getColor(R.color.white));
				break;
			case PlayerPrefs.PLAYER_IJK_MEDIA_PLAYER:
				mediaPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
				mediaPlayerButton.setTextColor(getResources().getColor(R.color.white));
				ijkPlayerButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
				ijkPlayerButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
				exoPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
				exoPlayerButton.setTextColor(getResources().getColor(R.color.white));
				break;
			case PlayerPrefs.PLAYER_EXO_MEDIA_PLAYER:
				mediaPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
				mediaPlayerButton.setTextColor(getResources().getColor(R.color.white));
				ijkPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
				ijkPlayerButton.setTextColor(getResources().getColor(R.color.white));
				exoPlayerButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
				exoPlayerButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
				break;
		}
	}

	/**
	 * Focus style for the clicked exo or ijk button; the media player button is left as it is.
	 */
	private void highlightPlayerButtons(boolean exoSelected) {
		if (exoSelected) {
			exoPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			exoPlayerButton.setTextColor(getResources().getColor(R.color.white));
			ijkPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			ijkPlayerButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			exoPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			exoPlayerButton.setTextColor(getResources().getColor(R.color.white));
			ijkPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			ijkPlayerButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Reveals the first number line buttons and gives the current line the chosen style. Example:
	 * number 3 and currentLine 1 shows buttons one to three, with button two marked.
	 */
	private void showLineButtons(int number) {
		for (int i = 0; i < number; i++) {
			lineButtons[i].setVisibility(View.VISIBLE);
			if (currentLine == i) {
				lineButtons[i].setBackgroundResource(R.drawable.setting_save_choosed_bg);
				lineButtons[i].setTextColor(getResources().getColor(R.color.main_title_fouces));
			} else {
				lineButtons[i].setBackgroundResource(R.drawable.setting_btn_normal_bg);
				lineButtons[i].setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Like showLineButtons, but the current line gets the focus style, because the clicked button
	 * still has focus.
	 */
	private void highlightLineSelection() {
		for (int i = 0; i < cdnCount; i++) {
			if (currentLine == i) {
				lineButtons[i].setBackgroundResource(R.drawable.shape_login_btn_bg);
				lineButtons[i].setTextColor(getResources().getColor(R.color.white));
			} else {
				lineButtons[i].setBackgroundResource(R.drawable.setting_btn_normal_bg);
				lineButtons[i].setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Three styles are used: shape_login_btn_bg while focused, setting_save_choosed_bg for the
	 * active choice without focus, and setting_btn_normal_bg otherwise. On focus loss, each case
	 * reads its setting at that moment from the stored preferences, the stream flags or
	 * hardwareDecode.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {

		// The stored player values "1", "3" and "2" decide the chosen style of the media, exo and
		// ijk buttons.
		case R.id.btn_media_player:
			if (hasFocus) {
				mediaPlayerButton.setTextColor(getResources().getColor(R.color.white));
				mediaPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			} else {
				if("1".equals(SpHelper.getString(this, this.getString(R.string.pref_key_player)))){
					mediaPlayerButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					mediaPlayerButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
				} else {
					mediaPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					mediaPlayerButton.setTextColor(getResources().getColor(R.color.white));
				}
			}
			break;
		case R.id.btn_exo_player:
			if (hasFocus) {
				exoPlayerButton.setTextColor(getResources().getColor(R.color.white));
				exoPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			} else {
				if("3".equals(SpHelper.getString(this, this.getString(R.string.pref_key_player)))){
					exoPlayerButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					exoPlayerButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
				} else {
					exoPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					exoPlayerButton.setTextColor(getResources().getColor(R.color.white));
				}
			}
			break;
		case R.id.ijk_player:
			if (hasFocus) {
				ijkPlayerButton.setTextColor(getResources().getColor(R.color.white));
				ijkPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			} else {
				if("2".equals(SpHelper.getString(this, this.getString(R.string.pref_key_player)))){
					ijkPlayerButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					ijkPlayerButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
				} else {
					ijkPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					ijkPlayerButton.setTextColor(getResources().getColor(R.color.white));
				}
			}
			break;
		case R.id.btn_room_subscribe:
			if (hasFocus) {
				subscribeButton.setTextColor(getResources().getColor(
						R.color.white));
				subscribeButton
						.setBackgroundResource(R.drawable.shape_login_btn_bg);
			} else {
				if (liveRoom != null && liveRoom.getData().getIs_desrc() == 1) {
					subscribeButton
							.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					subscribeButton.setTextColor(getResources().getColor(
							R.color.main_title_fouces));
				} else {
					subscribeButton
							.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					subscribeButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		case R.id.btn_this_room_open_danmu:
			if (hasFocus) {
				openDanmuButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
				openDanmuButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				if (HuomaoApp.getInstance().getUserPrefs()
						.isDanmakuEnabled(channelId)) {
					openDanmuButton
							.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					openDanmuButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
				} else {
					openDanmuButton
							.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					openDanmuButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		case R.id.btn_this_room_close_danmu:
			if (hasFocus) {
				closeDanmuButton
						.setBackgroundResource(R.drawable.shape_login_btn_bg);
				closeDanmuButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				if (!HuomaoApp.getInstance().getUserPrefs()
						.isDanmakuEnabled(channelId)) {
					closeDanmuButton
							.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					closeDanmuButton.setTextColor(getResources().getColor(
							R.color.main_title_fouces));
				} else {
					closeDanmuButton
							.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					closeDanmuButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		case R.id.btn_fluency:
			if (hasFocus) {
				fluencyButton
						.setBackgroundResource(R.drawable.shape_login_btn_bg);
				fluencyButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				if (currentStreams.isSD()) {
					fluencyButton
							.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					fluencyButton.setTextColor(getResources().getColor(
							R.color.main_title_fouces));
				} else {
					fluencyButton
							.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					fluencyButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		case R.id.btn_high_definition:
			if (hasFocus) {
				highDefinitionButton
						.setBackgroundResource(R.drawable.shape_login_btn_bg);
				highDefinitionButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				if (currentStreams.isHD()) {
					highDefinitionButton
							.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					highDefinitionButton.setTextColor(getResources().getColor(
							R.color.main_title_fouces));
				} else {
					highDefinitionButton
							.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					highDefinitionButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		case R.id.btn_super_clear:
			if (hasFocus) {
				superClearButton
						.setBackgroundResource(R.drawable.shape_login_btn_bg);
				superClearButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				if (currentStreams != null && currentStreams.isTD) {
					superClearButton
							.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					superClearButton.setTextColor(getResources().getColor(
							R.color.main_title_fouces));
				} else {
					superClearButton
							.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					superClearButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		case R.id.btn_mode_flowing:
			if (hasFocus) {
				flowingModeButton
						.setBackgroundResource(R.drawable.shape_login_btn_bg);
				flowingModeButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				if (!hardwareDecode) {
					flowingModeButton
							.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					flowingModeButton.setTextColor(getResources().getColor(
							R.color.main_title_fouces));
				} else {
					flowingModeButton
							.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					flowingModeButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		case R.id.btn_mode_quality_enhancement:
			if (hasFocus) {
				qualityModeButton
						.setBackgroundResource(R.drawable.shape_login_btn_bg);
				qualityModeButton.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				if (hardwareDecode) {
					qualityModeButton
							.setBackgroundResource(R.drawable.setting_save_choosed_bg);
					qualityModeButton.setTextColor(getResources().getColor(
							R.color.main_title_fouces));
				} else {
					qualityModeButton
							.setBackgroundResource(R.drawable.setting_btn_normal_bg);
					qualityModeButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_room_subscribe:
			// Marking the subscribe button as current makes playVideo return focus to it later.
			currentStreamButton = subscribeButton;
			// Users without a uid go to login, because the subscribe request needs a uid.
			if (HuomaoApp.getInstance().getUserPrefs().getUid() == null) {
				startActivity(new Intent(PlayerActivity.this,
						LoginActivity.class));
			} else {
				subscribeRoom();
			}
			break;
		case R.id.btn_this_room_open_danmu:
			// 显示弹幕
			danmakuView.setVisibility(View.VISIBLE);
			danmakuEnabled = true;
			// Stores the choice for this channel only; refreshDanmakuButtons then rereads it for
			// the styles.
			HuomaoApp.getInstance().getUserPrefs()
					.setDanmakuEnabled(channelId, danmakuEnabled);
			refreshDanmakuButtons();
			break;
		case R.id.btn_this_room_close_danmu:
			// 隐藏弹幕
			danmakuView.setVisibility(View.GONE);
			danmakuEnabled = false;
			HuomaoApp.getInstance().getUserPrefs()
					.setDanmakuEnabled(channelId, danmakuEnabled);
			refreshDanmakuButtons();
			break;
		case R.id.btn_fluency:
			// Acts only for a live room when another quality is playing. The preference,
			// currentQuality, the stream flags and videoUrl from the current line are set before
			// changeStream plays it. Unlike the other two quality buttons, this one also calls
			// refreshStreamUrl afterwards.
			if (currentQuality != "0"
					&& liveRoom.getData().getIs_live() == 1) {
				currentQuality = "0";
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("0");
				videoUrl = liveRoom.getData().getStreamList()
						.get(currentLine).getSD();
				currentStreams.isSD = true;
				currentStreams.isHD = false;
				currentStreams.isTD = false;
				updateStreamButtons(currentStreams);
				changeStream(fluencyButton);
				refreshStreamUrl();
			}
			break;
		case R.id.btn_high_definition:
			if (currentQuality != "1"
					&& liveRoom.getData().getIs_live() == 1) {
				currentQuality = "1";
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("1");
				if (liveRoom != null) {
					videoUrl = liveRoom.getData().getStreamList()
							.get(currentLine).getHD();
					currentStreams.isSD = false;
					currentStreams.isHD = true;
					currentStreams.isTD = false;
					updateStreamButtons(currentStreams);

					changeStream(highDefinitionButton);
				}

			}
			break;
		case R.id.btn_super_clear:
			if (currentQuality != "2"
					&& liveRoom.getData().getIs_live() == 1) {
				currentQuality = "2";
				HuomaoApp.getInstance().getUserPrefs().setStreamQuality("2");
				if (liveRoom != null) {
					videoUrl = liveRoom.getData().getStreamList()
							.get(currentLine).getTD();
					currentStreams.isSD = false;
					currentStreams.isHD = false;
					currentStreams.isTD = true;
					updateStreamButtons(currentStreams);
					changeStream(superClearButton);
				}
			}
			break;
		case R.id.btn_mode_flowing:
			// The preference, hardwareDecode and mediaCodecMode change before changeStream. The
			// PLVideoView therefore gets the new mediacodec value from applyPlayerOptions, and the
			// ijk view gets it from setMediaCodecEnabled in playVideo.
			if (hardwareDecode && liveRoom.getData().getIs_live() == 1) {
				HuomaoApp.getInstance().getUserPrefs().setHardwareDecode(false);
				hardwareDecode = false;
				mediaCodecMode = 0;
				changeStream(flowingModeButton);
				restoreModeButtons();
				showModeTip();
			}
			break;
		case R.id.btn_mode_quality_enhancement:
			// Example: from software decoding, this sets mediaCodecMode to 1, and changeStream
			// applies options with mediacodec 1 before playing.
			if (!hardwareDecode && liveRoom.getData().getIs_live() == 1) {
				HuomaoApp.getInstance().getUserPrefs().setHardwareDecode(true);
				hardwareDecode = true;
				mediaCodecMode = 1;
				changeStream(qualityModeButton);
				showModeTip();
				restoreModeButtons();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 展示切换播放方式的提示
	 */
	private void showModeTip() {
		// A dialog with only a confirm button, which closes it; it changes no setting.
		final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this);
		dialog.setMessage("如仍存在卡顿或不清晰问题，请退出直播间->进入设置页面->切换播放器并保存后尝试");
		dialog.setConfirmText("确认");
		dialog.hideCancelButton();
		dialog.setConfirmFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.shape_login_btn_bg);
				} else {
					v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
				}
			}
		});
		dialog.setConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Takes the address for the new line at the current quality. Any value other than "0" or "1",
	 * null included, takes the TD address.
	 */
	private void selectLine(int line, Button button) {

		currentLine = line;
		if (currentQuality == "0") {
			videoUrl = liveRoom.getData().getStreamList()
					.get(currentLine).getSD();
		} else if (currentQuality == "1") {
			videoUrl = liveRoom.getData().getStreamList()
					.get(currentLine).getHD();
		} else {
			videoUrl = liveRoom.getData().getStreamList()
					.get(currentLine).getTD();
		}
		changeStream(button);
	}

	/**
	 * Only the text differs between the two states; both use the same background and text color.
	 */
	private void updateSubscribeButton(LiveRoomBean.DataBean data) {
		if (data.getIs_desrc() == 1) {
			subscribeButton.setText(getString(R.string.subscribed));
			subscribeButton
					.setBackgroundResource(R.drawable.shape_login_btn_bg);
			subscribeButton.setTextColor(getResources().getColor(R.color.white));

		} else {
			subscribeButton.setText(getString(R.string.subscribe));
			subscribeButton.setTextColor(getResources().getColor(R.color.white));
			subscribeButton
					.setBackgroundResource(R.drawable.shape_login_btn_bg);
		}
	}

	/**
	 * The active danmaku button gets the focus style because the button that was just clicked
	 * still holds focus.
	 */
	private void refreshDanmakuButtons() {
		if (HuomaoApp.getInstance().getUserPrefs().isDanmakuEnabled(channelId)) {
			danmakuEnabled = true;
			openDanmuButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			openDanmuButton.setTextColor(getResources().getColor(
					R.color.white));
			closeDanmuButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			closeDanmuButton.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			danmakuEnabled = false;
			closeDanmuButton.setBackgroundResource(R.drawable.shape_login_btn_bg);// 隐藏弹幕
			closeDanmuButton.setTextColor(getResources().getColor(
					R.color.white));
			openDanmuButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			openDanmuButton.setTextColor(getResources().getColor(
					R.color.white));
		}
	}

	/**
	 * Chosen style for the quality in use, taken from the flags chooseStreamUrl set. With neither
	 * isSD nor isHD set, TD is treated as chosen. updateStreamButtons below follows the same order
	 * but uses the focus style after a click.
	 */
	private void restoreStreamButtons(StreamListBean streams) {
		if (streams.isSD()) {
			fluencyButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
			fluencyButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
			highDefinitionButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			highDefinitionButton.setTextColor(getResources().getColor(R.color.white));
			superClearButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			superClearButton.setTextColor(getResources().getColor(R.color.white));
		} else if (streams.isHD()) {
			fluencyButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			fluencyButton.setTextColor(getResources().getColor(R.color.white));
			highDefinitionButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
			highDefinitionButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
			superClearButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			superClearButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			fluencyButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			fluencyButton.setTextColor(getResources().getColor(R.color.white));
			highDefinitionButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			highDefinitionButton.setTextColor(getResources().getColor(R.color.white));
			superClearButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
			superClearButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
		}
	}

	private void updateStreamButtons(StreamListBean streams) {
		if (streams.isSD()) {
			fluencyButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			fluencyButton.setTextColor(getResources().getColor(R.color.white));
			highDefinitionButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			highDefinitionButton.setTextColor(getResources().getColor(R.color.white));
			superClearButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			superClearButton.setTextColor(getResources().getColor(R.color.white));
		} else if (streams.isHD()) {
			fluencyButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			fluencyButton.setTextColor(getResources().getColor(R.color.white));
			highDefinitionButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			highDefinitionButton.setTextColor(getResources().getColor(R.color.white));
			superClearButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			superClearButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			fluencyButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			fluencyButton.setTextColor(getResources().getColor(R.color.white));
			highDefinitionButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			highDefinitionButton.setTextColor(getResources().getColor(R.color.white));
			superClearButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			superClearButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Reads the stored preference and uses the focus style, for use right after a mode click.
	 * updateModeButtons below reads the field and uses the chosen style when the room loads.
	 */
	private void restoreModeButtons() {
		if (HuomaoApp.getInstance().getUserPrefs().isHardwareDecode()) {
			qualityModeButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			qualityModeButton.setTextColor(getResources().getColor(R.color.white));
			flowingModeButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			flowingModeButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			flowingModeButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
			flowingModeButton.setTextColor(getResources().getColor(R.color.white));
			qualityModeButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			qualityModeButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void updateModeButtons() {
		if (hardwareDecode) {
			qualityModeButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
			qualityModeButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
			flowingModeButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			flowingModeButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			flowingModeButton.setBackgroundResource(R.drawable.setting_save_choosed_bg);
			flowingModeButton.setTextColor(getResources().getColor(R.color.main_title_fouces));
			qualityModeButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
			qualityModeButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/*
	 * 视频回调
	 */
	@Override
	public void onLoading() {

		// Callbacks from the ijk VideoView. Only loading, connect success and connect failure
		// change anything here.
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoaded() {
	}

	@Override
	public void onConnectSuccess() {// 视频连接成功
		Log.d("IjkVideoView", "onConnectSucces: pb is gone!");
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onConnectFailed() {// 连接失败
		Log.d("Tester", "onConnectFailed: " + errorCount);
		// An ijk connection failure follows the same refresh path as a PLVideoView error.
		handlePlayError();
	}

	@Override
	public void onPlayStarted() {

	}

	@Override
	public void onPlayPaused() {

	}

	@Override
	public void onPlayStopped() {

	}

	@Override
	public void onAllocateSize(String allocateSize) {

	}

	@Override
	public void onPlayCompleted() {

	}

	@Override
	public void onDownloadSpeed(String tdown) {

	}

	/**
	 * 刷新地址
	 */
	public void refreshStreamUrl() {
		// Every call raises errorCount, including calls that come from the fluency button and
		// changeStream, not just from playback errors.
		errorCount++;
		String url = "";
		Log.v("Tester", "vieoErrorSum is value :" + errorCount);
		try {
			// Only the part of the address before the first "?" is sent, Base64 encoded without
			// line breaks. For example, "a/b.flv?t=1" is sent as the encoding of "a/b.flv", and an
			// address without "?" is sent whole. A null videoUrl throws, the exception is caught
			// and "url" stays empty.
			url = android.util.Base64.encodeToString((videoUrl.contains("?") ? videoUrl.substring(0,
					videoUrl.indexOf("?")) : videoUrl).getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The response comes back in the REQUEST_REFRESH_STREAM branch of requestApi, which
		// replaces videoUrl and replays.
		Map<String, Object> params = RequestParams.buildTimeParams();
		params.put("stream", liveRoom.getData().getStream());
		params.put("url", url);
		// Sends a server-adjusted time from getTimeOffset, not the raw device time. The uid here
		// is read from the "uid" value in SpHelper, not from the user prefs.
		params.put("now_time", getTimeOffset() + "");
		params.put("uid", SpHelper.getString(this, "uid"));
		params.put("an", "" + AppInfo.getVersionCode(this));
		params.put("ver", AppInfo.getVersionName(this));
		params.put("token", RequestParams.generateToken(this, params));
		requestApi(REQUEST_REFRESH_STREAM, ApiUrls.getStreamRefreshUrl(), params);
	}
	/**
	 * Shifts the device time by the gap between the two stored server times. Example: stored start
	 * time 1000, stored current time 900, device time 5000 gives 1000 − 900 + 5000 = 5100. A
	 * non-numeric system time makes parseInt throw.
	 */
	public int getTimeOffset() {
		return SpHelper.getInt(this, "servers_start_api_time")
				- SpHelper.getInt(this, "servers_current_system_time")
				+ Integer.parseInt(AppInfo.getSystemTime());
	}

	/**
	 * 播放出错处理
	 */
	private void handlePlayError() {
		// With refreshes as the only source of increments, three failures in a row each request a
		// new address (errorCount 1, 2, 3). The fourth failure only resets the count to 0 and
		// requests nothing, and the cycle then starts again.
		Log.v("Tester", "vieoErrorSum on PlayerError is value " + errorCount);
		if (errorCount == 3) {
			errorCount = 0;
		} else {
			refreshStreamUrl();
		}
	}
	/**
	 * Reacts to the "ParserException" broadcast by storing "2" as the player choice and reopening
	 * the stream from the ijk button. A null intent is ignored.
	 */
	public class myBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null)
			{
				return;
			}
			// If the settings panel is open, focus moves to the ijk button and its focus listener
			// restyles it; otherwise highlightPlayerSelection restyles all three player buttons.
			if (intent.getAction().equals("ParserException") && ijkPlayerButton != null) {
				SpHelper.putString(context, context.getString(R.string.pref_key_player), "2");
				switchStream(ijkPlayerButton);
				if (settingsPanel != null && settingsPanel.getVisibility() == View.VISIBLE) {
					ijkPlayerButton.requestFocus();
				} else {
					highlightPlayerSelection();
				}
				ToastUtils.showToast(context, R.string.change_player, Toast.LENGTH_SHORT);
			}
		}
	}
}
