package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the Fragmentation library's SupportFragment (not served by any registry). The
 * common module's BaseSupportFragment only uses what the support library's Fragment gives it.
 */
public class SupportFragment extends Fragment {
}
