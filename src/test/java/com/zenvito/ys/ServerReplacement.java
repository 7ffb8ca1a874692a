/*
 * Runs a stub server as a separate Java process, once per JVM, and exposes its log to tests.
 * start() returns at once when port 9444 already answers; otherwise it launches the stub from its
 * source file, appends the process output to the log file, and polls both ports until they accept
 * connections. requests() reads that whole log, which keeps growing across starts, so callers
 * compare slices of it.
 */
package com.zenvito.ys;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;

/**
 * 测试用：启动服务端替身 stubs/server/StubServer.java（http 9444、https 8443），
 * 它收到的每个请求记在 target/stub-requests.log 里，测试可用 requests() 查看。
 */
public class ServerReplacement {

	private static final File LOG = new File("target/stub-requests.log");

	/** 端口 9444 已有服务时直接返回；否则启动替身，等两个端口都能连上，JVM 退出时结束它。 */
	public static synchronized void start() throws Exception {
		if (accepts(9444)) {
			return;
		}
		LOG.getParentFile().mkdirs();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder builder = new ProcessBuilder(java, "stubs/server/StubServer.java",
				"stubs/server/data.txt", "target/stub.jks", "changeit");
		builder.redirectErrorStream(true);
		// Appending keeps earlier content, so callers take offsets into the log rather than
		// expecting it to start empty.
		builder.redirectOutput(ProcessBuilder.Redirect.appendTo(LOG));
		final Process process = builder.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				process.destroy();
			}
		});
		long end = System.currentTimeMillis() + 60000;
		// Polls every 200 ms for up to 60 seconds; a dead process fails early, quoting at most the
		// last 2000 characters of the log.
		while (!accepts(9444) || !accepts(8443)) {
			if (!process.isAlive() || System.currentTimeMillis() > end) {
				String log = requests();
				throw new IllegalStateException("服务端替身未能启动，日志末尾：\n"
						+ log.substring(Math.max(0, log.length() - 2000)));
			}
			Thread.sleep(200);
		}
	}

	/** 替身日志的全文：每行一个请求（协议、方法、路径和查询、POST 的表单）。 */
	public static String requests() throws IOException {
		if (!LOG.exists()) {
			return "";
		}
		return new String(Files.readAllBytes(LOG.toPath()), "UTF-8");
	}

	private static boolean accepts(int port) {
		Socket socket = new Socket();
		try {
			// A 500 ms timeout; a refused or timed-out connection both read as false.
			socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}
}
