package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the Fragmentation library's SupportActivity (not served by any registry). The
 * common module's BaseActivity only uses what AppCompatActivity gives it.
 */
public class SupportActivity extends AppCompatActivity {
}
