package com.example.game;

import com.netease.yofun.external.BaseSplashActivity;

/**
 * The game's splash screen: the hub shows its layout, initialises, and calls back here.
 */
public class GameSplashActivity extends BaseSplashActivity {
    @Override
    public void onSplashEnd() {
        System.out.println("splash ended");
    }
}
