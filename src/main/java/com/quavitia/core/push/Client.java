/*
 * Keeps one TCP connection to a push server and reports each change to Observers through
 * getStatus() and the notify argument. start() runs a reader thread that connects, publishes
 * CONNECTED, then reads framed messages and publishes each as RECEIVED. Each frame has a 4-byte
 * header whose bytes 2-3 hold a big-endian body length. send() queues writes on a single-thread
 * executor, so writes stay ordered and off the caller's thread. notifyStatus checks the closed
 * flag under the same lock that close() takes, so once close() has run, ordinary updates are
 * skipped.
 */
package com.quavitia.core.push;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送服务器的TCP长连接。状态变化通知观察者（getStatus()）：<br />
 * 1 连接上；2 断开（或连不上）；3 发出一条消息（arg为其ByteBuffer）；4 收到一条消息（arg为其ByteBuffer）。<br />
 * 消息格式：1字节版本、1字节操作码、2字节内容长度（高位在前）、内容。
 */
public class Client extends Observable {
	public static final int CONNECTED = 1;
	public static final int DISCONNECTED = 2;
	public static final int SENT = 3;
	public static final int RECEIVED = 4;
	private static final int CONNECT_TIMEOUT = 1000 * 15;

	private final String ip;
	private final int port;
	private volatile int status = 0;
	private volatile boolean closed = false;
	private Socket socket;
	private OutputStream out;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public Client(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public int getStatus() {
		return status;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop();
			}
		}, "KxPushClient").start();
	}

	private void readLoop() {
		try {
			Socket s = new Socket();
			// Pairs with close(): if close already ran, nothing is connected; otherwise the socket
			// is published so close() can shut it and unblock a pending connect or read.
			synchronized (this) {
				if (closed) {
					return;
				}
				socket = s;
			}
			s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			out = s.getOutputStream();
			notifyStatus(CONNECTED, null);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (!closed) {
				byte[] header = new byte[4];
				in.readFully(header);
				// Bytes 2 and 3 form an unsigned length from 0 to 65535; e.g. 0x01,0x2C gives 300,
				// so 304 bytes are buffered.
				int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
				ByteBuffer bb = ByteBuffer.allocate(4 + length);
				bb.put(header);
				// readFully blocks until the whole body arrives and throws EOFException, an
				// IOException, if the stream ends first; that ends the loop.
				in.readFully(bb.array(), 4, length);
				// Rewind so observers read from the first header byte.
				bb.position(0);
				notifyStatus(RECEIVED, bb);
			}
		} catch (IOException e) {
			// 断开或连不上
		}
		// Only an end not caused by close() reports DISCONNECTED. close() here marks the client
		// closed and stops the sender, so a later start() returns at once and reconnecting needs a
		// new Client.
		if (!closed) {
			close();
			status = DISCONNECTED;
			setChanged();
			notifyObservers(null);
		}
	}

	/**
	 * 在发送线程上发出一条消息，没有连上时丢弃
	 */
	public void send(final byte[] msg) {
		if (msg == null || closed) {
			return;
		}
		try {
			sender.execute(new Runnable() {
				@Override
				public void run() {
					// The stream is read when the task runs, because the connection may not have
					// existed when the task was queued; such messages are dropped.
					OutputStream o = out;
					if (o == null || closed) {
						return;
					}
					try {
						o.write(msg);
						o.flush();
						notifyStatus(SENT, ByteBuffer.wrap(msg));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (java.util.concurrent.RejectedExecutionException e) {
			// 已关闭
		}
	}

	private synchronized void notifyStatus(int s, Object arg) {
		if (closed) {
			return;
		}
		status = s;
		setChanged();
		notifyObservers(arg);
	}

	/**
	 * 关闭连接，之后不再通知观察者
	 */
	public void close() {
		Socket s;
		synchronized (this) {
			closed = true;
			s = socket;
			socket = null;
		}
		// shutdown lets already queued tasks run, but they return once they see closed; later
		// execute calls throw RejectedExecutionException, which send() swallows.
		sender.shutdown();
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
