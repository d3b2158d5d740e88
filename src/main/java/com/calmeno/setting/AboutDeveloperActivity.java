/*
 * Displays the app version from ApiUrls in the version text view of a layout that the xUtils
 * @ContentView and @ViewInject annotations bind.
 */
package com.calmeno.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.base.BaseActivity;
import com.calmeno.net.ApiUrls;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.about_developer_layout)
public class AboutDeveloperActivity extends BaseActivity{

    @ViewInject(value = R.id.tv_about_version)
    private TextView versionText;

    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        version = ApiUrls.getAppVersion();
        // A null or empty version leaves the view's layout text unchanged. Otherwise "V" is
        // prefixed, so "2.3.1" shows as "V2.3.1".
        if (!TextUtils.isEmpty(version)) {
            versionText.setText("V" + version);
        }
    }
}
