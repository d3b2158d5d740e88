package com.danikula.videocache;

/**
 * Stand-in for AndroidVideoCache (not served by any registry): the type, under the minified name
 * that PlayerActivity gives it, of the player's proxy cache field, which nothing sets or reads.
 */
public class i {
}
