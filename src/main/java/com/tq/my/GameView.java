/*
 * The game's GL surface view; it adds nothing to Cocos2dxGLSurfaceView.
 */
package com.tq.my;

import android.content.Context;

import com.tq.edit.Cocos2dxGLSurfaceView;

public class GameView extends Cocos2dxGLSurfaceView {
    public GameView(Context context) {
        super(context);
    }
}
