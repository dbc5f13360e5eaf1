package app.crash;

import android.util.Log;

import com.cydetec.zhidao.base.assitant.crash.CrashManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理器, 打印并上报crash信息.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * May return null, since a Throwable need not carry a message; the null is passed on to the
     * reporter as is.
     */
    private String getCrashMessage(Throwable ex) {
        return ex.getMessage();
    }

    private String getCrashTrace(Throwable ex) {
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Logs message and full trace, then hands both to CrashManager, which keeps them for the crash list of the debug tools.
     */
    private void reportCrash(Throwable ex) {
        final String crashMessage = getCrashMessage(ex);
        final String stackTrace = getCrashTrace(ex);

        Log.e("LoggingInterceptor", "===handleException--- ex--crashMessage---" + crashMessage);
        Log.e("LoggingInterceptor", "===handleException--- ex--stackTrace--" + stackTrace);

        CrashManager.INSTANCE.saveCrash(crashMessage, stackTrace);
    }

    /**
     * Replaces any previously installed default handler, which is kept and chained to.
     */
    public void install() {
        final Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        reportCrash(ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
