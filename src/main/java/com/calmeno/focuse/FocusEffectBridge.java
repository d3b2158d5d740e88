package com.calmeno.focuse;

/**
 * Animation settings of the focus frame drawn by {@link MainUpView}.
 */
public class FocusEffectBridge {

    private int animationDuration = 300;

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }
}
