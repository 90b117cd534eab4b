/*
 * Records uncaught exceptions as ExceptionStack entries, then passes them on to the default
 * handler that was installed before. hookSys swaps in HookHandler once. On a crash, hook formats
 * the stack trace and hands it to NdBufferData.writeException, and relayToSys restores and calls
 * the saved handler.
 */
package nd.analytics.internal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import nd.analytics.internal.entity.ExceptionStack;

/**
 * 功能简述: 未捕捉异常Hooker
 *
 */
public class ExceptionHooker {

    private Thread.UncaughtExceptionHandler mSysHandler;
    private Thread.UncaughtExceptionHandler mHookHandler = new HookHandler();

    /***
     * Hook系统UncaughtExceptionHandler，截获异常数据
     */
    public void hookSys() {
        // A saved handler marks the hook as installed, so repeat calls do nothing. If the previous
        // default was null, nothing is saved, and a later call installs the hook again.
        if (mSysHandler == null) {
            mSysHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(mHookHandler);
        }
    }

    /***
     * UncaughtExceptionHandler代理类<br/>
     * 截获异常后再交给原系统处理器
     *
     */
    final class HookHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Recording comes first so the entry is written before the saved handler runs, which
            // may end the process.
            hook(thread, ex);
            relayToSys(thread, ex);
        }

    }

    /****
     * 将异常数据传递到原系统异常处理器中
     *
     * @param thread
     * @param ex
     */
    private void relayToSys(Thread thread, Throwable ex) {
        if (mSysHandler != null) {
            // Restoring before forwarding, and clearing afterwards, sends a second uncaught
            // exception straight to the saved handler without recording it again.
            Thread.setDefaultUncaughtExceptionHandler(mSysHandler);
            mSysHandler.uncaughtException(thread, ex);
            mSysHandler = null;
        }
    }

    /****
     * 截获异常数据
     *
     * @param thread
     * @param ex
     */
    private void hook(Thread thread, Throwable ex) {
        String err = formatError(thread, ex);
        ExceptionStack exception = new ExceptionStack();
        exception.content = err;
        if (exception.content == null) {
            exception.content = "";
        }
        exception.time = System.currentTimeMillis();
        exception.version = PhoneProperty.getAppVersion();
        NdBufferData.writeException(exception);
    }

    private static String formatError(Thread t, Throwable e) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);
        PrintStream print = new PrintStream(buffer, false);
        e.printStackTrace(print);
        print.flush();
        print.close();
        return buffer.toString();
    }

}
