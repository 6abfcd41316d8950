/*
 * Keeps the reader's display settings in one lazily created singleton that is serialized to
 * "files/conf.dat" in internal storage. The first getInstance call loads the stored object, or
 * builds defaults when the read returns null, then clamps out-of-range values; later calls return
 * the same object without rereading the file. Setters change only the in-memory instance, and
 * nothing persists until save serializes it and writes the bytes to the same file. save reads the
 * static field directly, so getInstance must have run first for any settings to be stored.
 */
package com.tellatec.config;

import android.util.Log;

import com.tellatec.config.error.ContextMissingException;
import com.tellatec.log.Logger;
import com.tellatec.storage.InternalFileStore;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class AppConfig implements Serializable {

    /**
     * Static, so it is not part of the serialized form; it is filled only by getInstance.
     */
    private static AppConfig  instance            = null;
    /**
     * The default of 14 already lies inside the 8 to 42 range that getInstance enforces.
     */
    private int               fontSize            = 14;
    private boolean           verticalText        = false;
    private int               turnMode            = 0;
    private boolean           keepScreenOn        = false;
    /**
     * No initializer, so a fresh config holds 0 here and getInstance then resets it to 1.
     */
    private int               layoutMode;
    private boolean           nightMode           = false;
    /**
     * Starts at 0 like layoutMode; getInstance replaces that with 1.
     */
    private int               screenOrientation;
    private boolean           showStatusBar       = false;
    private boolean           volumeKeyTurn       = false;
    private boolean           autoBrightness      = false;

    private AppConfig() {

    }

    /**
     * Synchronized so two first callers cannot each read the file and create separate instances.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            // Any null result from the read is treated as "no saved config", and defaults are
            // built instead.
            Object o = InternalFileStore.readObject("files/conf.dat");
            boolean isFileExists = o == null ? false : true;
            if (isFileExists) {
                // The cast expects the file to hold an AppConfig written by save.
                instance = (AppConfig) o;
            }
            if (!isFileExists) {
                instance = new AppConfig();
            }
            // 修正超出有效范围的配置值
            if(instance.fontSize > 42) {
                instance.fontSize = 42;
            }
            if(instance.fontSize < 8){
                instance.fontSize = 8;
            }
            // Only modes 0 to 3 are kept; any other value, such as 7, falls back to 0.
            if(instance.turnMode != 0
                    && instance.turnMode != 1
                    && instance.turnMode != 3
                    && instance.turnMode != 2) {
                instance.turnMode = 0;
            }
            // Only 1 and 2 are valid; the 0 left in a fresh config becomes 1.
            if(instance.layoutMode != 2 &&
                    instance.layoutMode != 1) {
                instance.layoutMode = 1;
            }
            if(instance.screenOrientation != 1
                    && instance.screenOrientation != 2) {
                instance.screenOrientation = 1;
            }
        }
        return instance;
    }

    public static void save() {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(instance);
            oos.flush();
            // Closing here pushes all buffered data into baos before its bytes are taken; the
            // close in finally matters for paths that fail before this line.
            oos.close();
            InternalFileStore.writeBytes("files/conf.dat",  baos.toByteArray());
        } catch (ContextMissingException e) {
            Log.e("com.tellatec.template", e.getMessage());
        } catch (Exception e) {
            Logger.logError("保存应用配置文件出错", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    Logger.logError("保存应用配置文件出错", e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    Logger.logError("保存应用配置文件出错", e);
                }
            }
        }
    }

    /**
     * Setters store values unchecked; the range checks run only when getInstance first loads the
     * config.
     */
    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final void setVerticalText(boolean verticalText) {
        this.verticalText = verticalText;
    }

    public final void setTurnMode(int turnMode) {
        this.turnMode = turnMode;
    }

    public final void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public final int getTurnMode() {
        return turnMode;
    }

    public final void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public final void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public final void setVolumeKeyTurn(boolean volumeKeyTurn) {
        this.volumeKeyTurn = volumeKeyTurn;
    }

    public final boolean isVerticalText() {
        return verticalText;
    }

    public final int getLayoutMode() {
        return layoutMode;
    }

    public final void setAutoBrightness(boolean autoBrightness) {
        this.autoBrightness = autoBrightness;
    }

    public final int getScreenOrientation() {
        return screenOrientation;
    }

    public final boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public final boolean isNightMode() {
        return nightMode;
    }

    public final boolean isShowStatusBar() {
        return showStatusBar;
    }

    public final boolean isVolumeKeyTurn() {
        return volumeKeyTurn;
    }

    public final boolean isAutoBrightness() {
        return autoBrightness;
    }



}
