/*
 * Stand-in for the speech-to-text service client com.nd.media.amr.Audio2Text (not served by any
 * registry): init keeps the app key; AudioToText logs the recording it would send (its size) or
 * that it is missing. The real service has no result path into Java either.
 */
package com.nd.media.amr;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class Audio2Text {

    private static final String TAG = "Audio2Text";
    private String mAppKey;

    public Audio2Text() {
    }

    public void init(Context context, String appKey) {
        mAppKey = appKey;
        Log.i(TAG, "init appKey=" + appKey);
    }

    public void AudioToText(String file) {
        if (mAppKey == null) {
            Log.w(TAG, "not initialised: " + file);
            return;
        }
        File f = new File(file);
        if (f.isFile()) {
            Log.i(TAG, "AudioToText " + file + " " + f.length() + " bytes");
        } else {
            Log.w(TAG, "AudioToText " + file + " missing");
        }
    }
}
