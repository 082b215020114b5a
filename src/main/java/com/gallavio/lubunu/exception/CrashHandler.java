/*
 * Singleton uncaught-exception handler. init picks the log folder and installs itself as the
 * default handler, remembering the one it replaced. On a crash it writes the thread name and stack
 * trace to a timestamped file, then passes the exception on so the usual crash handling still
 * runs.
 */
package com.gallavio.lubunu.exception;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理: 把异常堆栈写入日志文件, 再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private File logDir;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 日志写在 外部存储的应用目录/crash 下, 没有外部存储时写在应用私有目录 files/crash 下
	 */
	public void init(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable, hence the
		// fallback to the private files dir.
		File base = context.getExternalFilesDir(null);
		logDir = new File(base != null ? base : context.getFilesDir(), "crash");
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {// 重复init时不把自己当成原处理器
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// init must have run before any crash, since logDir is set only there; mkdirs creates the
		// folder on first use.
		logDir.mkdirs();
		try (PrintWriter pw = new PrintWriter(new FileWriter(new File(logDir, "crash_" + time + ".log")))) {
			pw.println(time + " thread " + thread.getName());
			ex.printStackTrace(pw);
		} catch (IOException e) {
			Log.e(TAG, "写入崩溃日志失败", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
