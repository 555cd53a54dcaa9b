/*
 * Holds process-wide static settings that playback and UI code read: the music folder, a drawable
 * path and the player activity class. The setters must run first, because each of those getters
 * throws IllegalStateException while its value is null, and a setter given null makes its getter
 * throw again.
 */
package com.telnetro.musicplayer.service.config;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class PlayerSettings {

    private static String musicDirectory;
    private static String drawablePath;
    private static Class<?> playerActivityClass;
    private static Context context;


    public static void setContext(Context context) {
        PlayerSettings.context = context;
    }

    public static void setMusicDirectory(String musicDirectory) {
        PlayerSettings.musicDirectory = musicDirectory;
    }

    public static void setDrawablePath(String drawablePath) {
        PlayerSettings.drawablePath = drawablePath;
    }

    public static void setPlayerActivityClass(Class<?> playerActivityClass) {
        PlayerSettings.playerActivityClass = playerActivityClass;
    }

    public static String getDrawablePath() {
        if(drawablePath == null) throw new IllegalStateException("You should bypass the Drawable Path..");
        return drawablePath;
    }

    public static Class<?> getPlayerActivityClass() {
        if(playerActivityClass == null) throw new IllegalStateException("You should bypass the Player Activity Class..");
        return playerActivityClass;
    }

    public static String getMusicDirectory() {
        if(musicDirectory == null) throw new IllegalStateException("You should define the music Directory Folder");
        return musicDirectory;
    }

    /**
     * True only on API 21 or 22 when the manufacturer name contains "huawei" in any letter case;
     * lowercasing with Locale.ENGLISH keeps the match independent of the device's own locale.
     */
    public static boolean isHuaweiLegacy() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei");
    }
}
