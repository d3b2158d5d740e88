/*
 * Runs a settings screen driven by focus and clicks, with two exclusive pairs of buttons (danmu
 * on/off and ijk/qiniu player) and four action buttons. onCreate loads the stored choices into
 * danmuEnabled and ijkSelected and paints both pairs, then makes this activity the click and focus
 * listener of every button. Clicks on a pair change only the in-memory flag and the highlights,
 * and onFocusChange reads the same flags so the chosen option keeps its highlight as focus moves.
 * Save writes both flags back and closes, cancel closes without writing, and clearing the cache
 * acts at once.
 */
package com.calmeno.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.util.SpHelper;
import com.calmeno.util.ToastUtils;

public class SettingActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private Button openDanmuButton, closeDanmuButton, cleanCacheButton,
            aboutDeveloperButton, saveSettingButton, cancelSettingButton,
            ijkPlayerButton, qiniuPlayerButton;

    /**
     * Pending danmu choice. The true default is replaced by the stored value in
     * refreshPlayerButtons before any listener runs, and the value is persisted only on save.
     */
    private Boolean danmuEnabled = true;
    /**
     * Pending player choice: true maps to the stored "ijk" value and false to "qiniu". Like
     * danmuEnabled, it is written back only by the save button.
     */
    private Boolean ijkSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView or the framework throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_layout);
        openDanmuButton = (Button) findViewById(R.id.btn_open_danmu);
        closeDanmuButton = (Button) findViewById(R.id.btn_close_danmu);
        cleanCacheButton = (Button) findViewById(R.id.btn_clean_cache);
        aboutDeveloperButton = (Button) findViewById(R.id.btn_about_develpoer);
        saveSettingButton = (Button) findViewById(R.id.btn_save_setting);
        cancelSettingButton = (Button) findViewById(R.id.btn_cancle_setting);
        ijkPlayerButton = (Button) findViewById(R.id.ijk_player);
        qiniuPlayerButton = (Button) findViewById(R.id.qiniu_player);
        // The flags must be loaded before the listeners are bound, because onFocusChange reads
        // them as soon as a button gains focus.
        refreshPlayerButtons();
        bindListeners();
    }

    /**
     * Despite its name, this syncs both pairs: it loads each stored choice into its flag, gives
     * the chosen button shape_login_btn_bg and gives the other button setting_btn_normal_bg.
     */
    private void refreshPlayerButtons() {
        danmuEnabled = HuomaoApp.getInstance().getUserPrefs().isDanmuEnabled();
        if (danmuEnabled) {
            openDanmuButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
            closeDanmuButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
        } else {
            openDanmuButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
            closeDanmuButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
        }

        // A missing key means ijk. Any stored value other than exactly "ijk", such as "qiniu" or
        // an unknown string, selects the qiniu button.
        String type = SpHelper.getStringOrDefault(this, "MEDIAPLAYER_TYPE", "ijk");
        if ("ijk".equals(type)) {
            ijkSelected = true;
            ijkPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
            qiniuPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
        } else {
            ijkSelected = false;
            ijkPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
            qiniuPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
        }
    }

    /**
     * Each of the eight buttons gets this activity as both its focus and its click listener. A new
     * button needs wiring here and a case in both switch statements, or it will not react.
     */
    private void bindListeners() {
        openDanmuButton.setOnFocusChangeListener(this);
        openDanmuButton.setOnClickListener(this);

        closeDanmuButton.setOnFocusChangeListener(this);
        closeDanmuButton.setOnClickListener(this);

        cleanCacheButton.setOnFocusChangeListener(this);
        cleanCacheButton.setOnClickListener(this);

        aboutDeveloperButton.setOnFocusChangeListener(this);
        aboutDeveloperButton.setOnClickListener(this);

        saveSettingButton.setOnFocusChangeListener(this);
        saveSettingButton.setOnClickListener(this);

        cancelSettingButton.setOnFocusChangeListener(this);
        cancelSettingButton.setOnClickListener(this);

        ijkPlayerButton.setOnFocusChangeListener(this);
        qiniuPlayerButton.setOnFocusChangeListener(this);

        ijkPlayerButton.setOnClickListener(this);
        qiniuPlayerButton.setOnClickListener(this);
    }

    // The selected option of each toggle pair keeps its highlight whatever its focus
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every view is cast to TextView, which works because Button extends it. A focused,
        // unselected button gets setting_save_choosed_bg with main_title_fouces text, and an
        // unfocused one gets the normal background with white text.
        switch (v.getId()) {
            case R.id.btn_open_danmu:
                // This reads the in-memory flag, not the saved preference. After a click on close,
                // danmuEnabled is false, so this button shows plain focus styling even if the
                // stored setting is still on.
                if (danmuEnabled) {
                    v.setBackgroundResource(R.drawable.shape_login_btn_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.setting_save_choosed_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.main_title_fouces));
                    } else {
                        v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            case R.id.btn_close_danmu:
                // This mirrors the open case with the condition inverted, so whichever danmu
                // button is selected keeps shape_login_btn_bg whatever its focus.
                if (!danmuEnabled) {
                    v.setBackgroundResource(R.drawable.shape_login_btn_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.setting_save_choosed_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.main_title_fouces));
                    } else {
                        v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            // The four action buttons carry no selection state, so their look depends on focus
            // alone.
            case R.id.btn_clean_cache:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.setting_save_choosed_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.main_title_fouces));
                } else {
                    v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.btn_about_develpoer:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.setting_save_choosed_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.main_title_fouces));
                } else {
                    v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.btn_save_setting:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.setting_save_choosed_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.main_title_fouces));
                } else {
                    v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.btn_cancle_setting:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.setting_save_choosed_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.main_title_fouces));
                } else {
                    v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            // The player pair follows the same rule as the danmu pair, keyed on ijkSelected: the
            // ijk button keeps the selected background while that flag is true.
            case R.id.ijk_player:
                if (ijkSelected) {
                    v.setBackgroundResource(R.drawable.shape_login_btn_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.setting_save_choosed_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.main_title_fouces));
                    } else {
                        v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    }
                }
                break;
            case R.id.qiniu_player:
                if (!ijkSelected) {
                    v.setBackgroundResource(R.drawable.shape_login_btn_bg);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.setting_save_choosed_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.main_title_fouces));
                    } else {
                        v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_danmu:
                // A click on a pair option repaints both buttons and sets the flag without saving.
                // The white text overrides the main_title_fouces color that the focus handler gave
                // the clicked, focused button.
                openDanmuButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
                openDanmuButton.setTextColor(getResources().getColor(R.color.white));
                closeDanmuButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                closeDanmuButton.setTextColor(getResources().getColor(R.color.white));
                danmuEnabled = true ;
                break;
            case R.id.btn_close_danmu:
                openDanmuButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                openDanmuButton.setTextColor(getResources().getColor(R.color.white));
                closeDanmuButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
                closeDanmuButton.setTextColor(getResources().getColor(R.color.white));
                danmuEnabled = false;
                break;
            case R.id.btn_clean_cache:
                // Clearing the cache takes effect immediately and, unlike the toggles, is not
                // undone by cancel.
                HuomaoApp.getInstance().getUserPrefs().clearCache();
                ToastUtils.showToast(this, R.string.clean_cache_success, Toast.LENGTH_SHORT);
                break;
            case R.id.btn_about_develpoer:
                Intent intent = new Intent(this, AboutDeveloperActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_save_setting:
                // Only here do the toggles reach storage: danmu goes through the user prefs, and
                // the player is stored as "ijk" or "qiniu" under MEDIAPLAYER_TYPE, the same key
                // refreshPlayerButtons reads.
                HuomaoApp.getInstance().getUserPrefs().setDanmuEnabled(danmuEnabled);
                if (ijkSelected) {
                    SpHelper.putString(this, "MEDIAPLAYER_TYPE", "ijk");
                } else {
                    SpHelper.putString(this, "MEDIAPLAYER_TYPE", "qiniu");
                }
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                // Finishing right after the writes closes the screen with the new values already
                // stored.
                finish();
                break;
            case R.id.btn_cancle_setting:
                // Cancel closes without writing, so any toggle changes made since onCreate are
                // dropped.
                finish();
                break;
            case R.id.ijk_player:
                // Same pattern as the danmu clicks: ijk becomes the pending choice and is stored
                // only if save is pressed next.
                ijkPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
                ijkPlayerButton.setTextColor(getResources().getColor(R.color.white));
                qiniuPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                qiniuPlayerButton.setTextColor(getResources().getColor(R.color.white));
                ijkSelected = true;
                break;
            case R.id.qiniu_player:
                qiniuPlayerButton.setBackgroundResource(R.drawable.shape_login_btn_bg);
                qiniuPlayerButton.setTextColor(getResources().getColor(R.color.white));
                ijkPlayerButton.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                ijkPlayerButton.setTextColor(getResources().getColor(R.color.white));
                ijkSelected = false;
                break;
        }
    }
}
