/*
 * Speaks text with one shared TextToSpeech engine, created on the first speak() call. Until the
 * engine reports success, speak() only stores the text in pending, each call overwriting the last;
 * onInit then sets the Chinese locale and speaks the stored text. Each spoken line flushes
 * whatever is still being spoken.
 */
package com.obvezo.lib.core.util;

import android.speech.tts.TextToSpeech;

import com.obvezo.lib.core.base.BaseApplication;

import java.util.Locale;

/**
 * 语音播报（盲人模式）。引擎初始化完成前的最后一句会在完成后播报。
 */
public final class Speaker {
    private static TextToSpeech tts;
    private static boolean ready;
    private static String pending;

    public static void speak(String text) {
        if (ready) {
            // QUEUE_FLUSH cuts off the utterance in progress; every utterance uses the same id
            // "speaker".
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speaker");
            return;
        }
        pending = text;
        // The engine is built only once; later calls made before init completes just replace
        // pending.
        if (tts == null) {
            tts = new TextToSpeech(BaseApplication.getInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    ready = status == TextToSpeech.SUCCESS;
                    if (ready) {
                        tts.setLanguage(Locale.CHINESE);
                        // ready is now true, so this call takes the first branch and speaks the
                        // stored text at once.
                        speak(pending);
                    }
                }
            });
        }
    }
}
