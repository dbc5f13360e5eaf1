/*
 * Runs logcat as a child process and reads back at most a requested number of lines, returned as
 * one newline-joined string or as a list. Both readers build the same command: logcat, an optional
 * -b buffer, the filter "*:D", then the tail arguments from logcatArguments. If the process fails
 * to start they return null. If reading fails they add an error marker to the output, and the
 * process is destroyed once reading ends.
 */
package com.ke.httpserver.collector;

import com.ke.httpserver.LJQTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * android logCat日志收集器
 * 功能: 按指定的buffer和行数, 收集logcat日志
 */
public class LJQLogCatCollector{

	/**
	 * Line count used whenever a caller passes zero or a negative number.
	 */
	public static final int DEFAULT_LOG_LINES = 400;

    /**
     * 收集日志 默认最近400行
     * @return 日志内容
     */
	public static List<String> collectLogCat(int logLines) {
		// A null buffer skips the -b option, so logcat uses its default buffers, and the progress
		// message names the buffer as default.
		return collectLogCat(null, logLines);
	}


	/***
	 * 收集日志 默认最近400行
	 * @param logsBuffer 日志所在的buffer main&events
	 * @param logLines 行数
	 * @return 返回字符串
	 */
	public static String collectLogCatRStr(String logsBuffer, int logLines) {
		String[] logParameters = new String[]{ "*:D" };
		List<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		// 加入buffer命令
		if (!LJQTools.isEmpty(logsBuffer)) {
			commandLine.add("-b");
			commandLine.add(logsBuffer);
		}
		//添加过滤信息
		commandLine.addAll(Arrays.asList(logParameters));

		// add log tail lines argument
		if (logLines <= 0) {
			// The replaced count is used twice: it becomes the -t value and it also caps the
			// number of lines read in the loop below.
			logLines = DEFAULT_LOG_LINES;
		}

		commandLine.addAll(logcatArguments(logLines));

		Process process = null;
		try {
			process = new ProcessBuilder().command(commandLine).redirectErrorStream(true).start();
		} catch (Throwable thr) {
			LJQTools.w("collectLogCat exception: %s", thr.toString());
		}
		if (process == null) {
			return null;
		}

		LJQTools.i("Retrieving logcat output (buffer:" + (logsBuffer == null ? "default" : logsBuffer) + ")...");
		StringBuilder result = new StringBuilder();
		try {
			BufferedReader logsReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Stops after logLines lines even if logcat prints more, or earlier if readLine
			// returns null at the end of the output.
			while (logLines > 0) {
				String line = logsReader.readLine();
				if (line == null) {
					break;
				}
				result.append(line);
				result.append("\n");
				logLines--;
			}
		} catch (Throwable e) {
			result.append("\n[error:" + e.toString() + "]");
		} finally {
			process.destroy();
		}
		return result.toString();
	}


	public static List<String> logcatArguments(int logLines) {
		final String THREAD_FORMAT = "threadtime";
		// Only negative values are replaced here, so a direct call with zero passes -t 0; both
		// collectors turn zero into the default before calling.
		if (logLines < 0) {
			logLines = DEFAULT_LOG_LINES;
		}
		// With 400, splitting on commas gives -t, 400, -d, a single space, -v, a single space and
		// threadtime; -d makes logcat dump its output and exit.
		String parameters = "-t," + logLines + ",-d, ,-v, ," + THREAD_FORMAT;
		return Arrays.asList(parameters.split(","));
	}

    /**
     * 获取日志内容
     * @param logsBuffer 日志所在的buffer
     * @param logLines 行数
     * @return 日志行列表
     */
	public static List<String> collectLogCat(String logsBuffer, int logLines) {
		String[] logParameters = new String[]{ "*:D" };
		List<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		// 加入buffer命令
		if (!LJQTools.isEmpty(logsBuffer)) {
			commandLine.add("-b");
			commandLine.add(logsBuffer);
		}
		//添加过滤信息
		commandLine.addAll(Arrays.asList(logParameters));

		// add log tail lines argument
		if (logLines <= 0) {
			logLines = DEFAULT_LOG_LINES;
		}

		commandLine.addAll(logcatArguments(logLines));

		Process process = null;
		try {
			process = new ProcessBuilder().command(commandLine).redirectErrorStream(true).start();
		} catch (Throwable thr) {
			LJQTools.w("collectLogCat exception: %s", thr.toString());
		}
		if (process == null) {
			return null;
		}

		LJQTools.i("Retrieving logcat output (buffer:" + (logsBuffer == null ? "default" : logsBuffer) + ")...");
		List<String> result = new ArrayList<>();
		try {
			BufferedReader logsReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while (logLines > 0) {
				String line = logsReader.readLine();
				if (line == null) {
					break;
				}
				result.add(line);
				logLines--;
			}
		} catch (Throwable e) {
			result.add("\n[error:" + e.toString() + "]");
		} finally {
			process.destroy();
		}
		return result;
	}
}
