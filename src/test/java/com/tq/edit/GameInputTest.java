/*
 * Feeds synthetic touches, key presses and edit-box calls to the game view of a started game, then
 * waits for the matching lines in the engine log. The touch test relies on the main looper's fake
 * clock for tap, double-tap and long-press timing. The edit-box tests cover the OpenEdit flag
 * bits, the byte limit and read-only boxes.
 */
package com.tq.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.tq.my.GameHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameInputTest {

    /**
     * Builds a one-pointer event with meta state 0; down is when the gesture started and at is
     * this event's time.
     */
    private static MotionEvent event(long down, long at, int action, float x, float y) {
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    @Test
    public void touchesAndGesturesReachTheEngine() throws Exception {
        Cocos2dxGLSurfaceView view = GameHost.startGame().mGameView;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_UP, 10, 20));
        // Idling 400 ms runs past the double-tap timeout, so the lone tap is confirmed as a single
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // assertEngine waits for each line in turn and matches it by its start.
        GameHost.assertEngine("RelayNative.OnTouchBegin(10.0, 20.0, " + t + ")", "RelayNative.OnTouchEnd(10.0, 20.0, " + (t + 10) + ")",
                "RelayNative.OnSingleTap(10.0, 20.0)");

        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 30, 40));
        view.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 30, 40));
        // A second down 100 ms after the first falls inside the double-tap window, so the double
        // tap is reported on this down, before its up.
        view.dispatchTouchEvent(event(t + 100, t + 100, MotionEvent.ACTION_DOWN, 30, 40));
        GameHost.assertEngine("RelayNative.OnDoubleTap(30.0, 40.0)");
        view.dispatchTouchEvent(event(t + 100, t + 110, MotionEvent.ACTION_UP, 30, 40));

        // A second of idling lets the earlier gesture's pending timers run out before the long
        // press starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 50, 60));
        // Holding for a second with no up runs past the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameHost.assertEngine("RelayNative.OnLongPress(50.0, 60.0)");
        view.dispatchTouchEvent(event(t, t + 1010, MotionEvent.ACTION_UP, 50, 60));

        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, 150, 100));
        // Moving 200 px in 20 ms is fast enough to fling; the fling line is matched only by its
        // prefix because the velocities come after it.
        view.dispatchTouchEvent(event(t, t + 20, MotionEvent.ACTION_UP, 300, 100));
        GameHost.assertEngine("RelayNative.OnTouchMove(150.0, 100.0, " + (t + 10) + ")", "RelayNative.OnFling(100.0, 100.0, 300.0, 100.0, ");
    }

    @Test
    public void editBoxModesAndTextReachTheEngine() throws Exception {
        Cocos2dxGLSurfaceView view = GameHost.startGame().mGameView;
        Cocos2dxEditText edit = view.getCocos2dxEditText();
        // money mode: thousands commas
        edit.OpenEdit(30, 10, 10, 200, 40, "", 0, "金额", 32);
        edit.setText("1234567");
        GameHost.assertEngine("RelayNative.nativeInsertText(1,234,567, 0)");
        assertEquals("1,234,567", edit.getText().toString());

        // password wins over number; number alone; limit counts GBK bytes
        edit.OpenEdit(30, 10, 10, 200, 40, "", 0, "", 8 | 2);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        edit.OpenEdit(30, 10, 10, 200, 40, "", 5, "", 2);
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        edit.OpenEdit(30, 10, 10, 200, 40, "", 5, "名字", 0);
        edit.OnEditMove(100, 200, 300, 40);
        // With a limit of 5 GBK bytes and two bytes for each of these characters, two fit in 4
        // bytes and the third is cut.
        edit.setText("中文字");
        GameHost.assertEngine("RelayNative.nativeInsertText(中文, 0)");
        assertEquals("中文", edit.getText().toString());

        // Done sends the text again with a final flag of 1 and gives focus back to the game view.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        GameHost.assertEngine("RelayNative.nativeInsertText(中文, 1)");
        assertTrue(view.hasFocus());
        assertFalse(edit.hasFocus());

        // a later box without a limit keeps the whole text
        edit.OpenEdit(30, 10, 10, 200, 40, "", 0, "", 0);
        edit.setText("中文字不再截断");
        assertEquals("中文字不再截断", edit.getText().toString());
        GameHost.assertEngine("RelayNative.nativeInsertText(中文字不再截断, 0)");
    }

    /**
     * A down followed by an up, as one key press.
     */
    private static void type(Cocos2dxEditText edit, int keyCode) {
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void readOnlyBoxShowsItsTextAndTakesNoTyping() throws Exception {
        Cocos2dxEditText edit = GameHost.startGame().mGameView.getCocos2dxEditText();
        // Flag 4 makes the box read-only, with its initial text shown.
        edit.OpenEdit(30, 10, 10, 200, 40, "只读文字", 0, "", 4);
        type(edit, KeyEvent.KEYCODE_X);
        assertEquals("只读文字", edit.getText().toString());

        // the engine takes text in order, so once this x arrives nothing typed above is pending
        edit.OpenEdit(30, 10, 10, 200, 40, "", 0, "", 0);
        type(edit, KeyEvent.KEYCODE_X);
        GameHost.assertEngine("RelayNative.nativeInsertText(x, 0)");
        // An x typed into the read-only box would show up joined to its text, and the log must not
        // hold that.
        assertFalse(GameHost.engineLog().contains("x只读文字"));
    }
}
