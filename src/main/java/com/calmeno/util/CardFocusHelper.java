/*
 * Adds and removes a focus highlight on a list item's card. Focusing sets a selected_bg shadow,
 * with insets taken from integer resources, and animates the card to 110% scale over 300 ms.
 * Unfocusing clears the shadow and animates the card back to 100%. Each call looks up
 * R.id.card_view inside the item and casts it to OpenCardView, so the item must contain one.
 */
package com.calmeno.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.calmeno.R;
import com.calmeno.focuse.OpenCardView;

public class CardFocusHelper {

    public static void focusCard(Context context, View item) {
        OpenCardView cardView = (OpenCardView) item.findViewById(R.id.card_view);
        // Left and right both use home_item_red_edge_left, and top and bottom both use
        // home_item_red_edge_top, so the insets are symmetric.
        cardView.setShadow(context.getResources().getDrawable(R.drawable.selected_bg), new Rect(context.getResources().getInteger(R.integer.home_item_red_edge_left),
                context.getResources().getInteger(R.integer.home_item_red_edge_top), context.getResources().getInteger(R.integer.home_item_red_edge_left), context.getResources().getInteger(R.integer.home_item_red_edge_top)));
        cardView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
    }

    public static void unfocusCard(View item) {
        OpenCardView cardView = (OpenCardView) item.findViewById(R.id.card_view);
        cardView.setShadowDrawable(null);
        cardView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
    }

    public static void focusCardWithPadding(Context context, View item) {
        OpenCardView cardView = (OpenCardView) item.findViewById(R.id.card_view);
        // Differs from focusCard only in its vertical insets, which come from
        // category_item_padding_top.
        cardView.setShadow(context.getResources().getDrawable(R.drawable.selected_bg), new Rect(context.getResources().getInteger(R.integer.home_item_red_edge_left),
                context.getResources().getInteger(R.integer.category_item_padding_top), context.getResources().getInteger(R.integer.home_item_red_edge_left), context.getResources().getInteger(R.integer.category_item_padding_top)));
        cardView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
    }
}
