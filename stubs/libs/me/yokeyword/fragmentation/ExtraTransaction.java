package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the Fragmentation library's ExtraTransaction (not served by any registry): the
 * common module only hands it on, so it just holds the fragment it was made for.
 */
public class ExtraTransaction {

    final Fragment fragment;

    ExtraTransaction(Fragment fragment) {
        this.fragment = fragment;
    }
}
