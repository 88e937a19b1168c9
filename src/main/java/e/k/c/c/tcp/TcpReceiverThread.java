/*
 * Runs one receive loop over a TCP connection until it is stopped, the peer closes or an error
 * occurs, then reports a result code. run picks receiveNio, which drives a selector from connect
 * through reads with a 40-second idle limit, or receiveStream, which blocks on the socket's input
 * stream. Each chunk goes to the ChunkListener if one was given; otherwise it is copied into a
 * TcpPacket and put on the shared queue. Afterwards run calls the listener's onFinish, closes the
 * resources and passes the code to the handler's onProgress.
 */
package e.k.c.c.tcp;

import android.util.Log;

import app.threads.IoUtils;
import app.threads.Logger;
import app.transport.ChunkListener;
import app.transport.TransferCallback;
import app.transport.config.AppConfig;
import app.net.model.UdpRawMsg;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/**
 * 处理数据的接收，将数据压入缓存队列
 */
public class TcpReceiverThread extends Thread {
	public Socket socket;
	public BlockingQueue<UdpRawMsg> responseQueue;
	/**
	 * Checked once per loop pass, so setting it from another thread ends the loop only after the
	 * current select or read returns.
	 */
	public boolean stopped = false;
	/**
	 * Only the stream loop honours it: while true, the thread waits on this object's monitor until
	 * notified.
	 */
	public boolean paused = false;
	public InputStream inputStream;

	public SocketChannel socketChannel = null;
	public Selector selector = null;

	public boolean nio = true;

	public ChunkListener dataHandler;
	public TransferCallback listener;

	/**
	 * socket must be a SocketChannel when nio is true and a Socket otherwise, or the cast throws.
	 */
	public TcpReceiverThread(String thdName, boolean nio,
			BlockingQueue<UdpRawMsg> queue, Object socket,
			ChunkListener dataHandler) {
		super(thdName);
		this.nio = nio;
		if (nio) {
			socketChannel = (SocketChannel) socket;
		} else {
			this.socket = (Socket) socket;
		}
		this.responseQueue = queue;
		this.dataHandler = dataHandler;
	}

	/**
	 * Each close swallows its own failure so the remaining ones still run, and nulling socket,
	 * selector and channel makes a repeated call skip them.
	 */
	public final void closeResources() {
		IoUtils.closeQuietly(inputStream);
		if (socket != null) {
			try {
				socket.close();
			} catch (Throwable e) {
			}
			socket = null;
		}
		if (selector != null) {
			try {
				selector.close();
			} catch (Throwable e) {
			}
			selector = null;
		}
		if (socketChannel != null) {
			try {
				socketChannel.close();
			} catch (Throwable e) {
			}
			socketChannel = null;
		}
	}

	public final UdpRawMsg buildResponse(byte[] buf, int readLen) {
		// The NIO receiver has no plain socket; its channel's socket names the sender.
		Socket from = nio ? socketChannel.socket() : socket;
		Logger.log("TCPReceiverThread", "[receive data size]:"+readLen+",from "+from.getInetAddress().getHostAddress());
		// buf is reused for every read, so the packet keeps its own copy.
		return new TcpPacket(java.util.Arrays.copyOf(buf, readLen), readLen, from.getInetAddress(),
				from.getPort());
	}

	public final int receiveNio() throws IOException {
		// Each read takes at most this many bytes, which are then copied into buf; buf is reused
		// across reads, so a handler must use or copy them before onData returns.
		ByteBuffer buffer = ByteBuffer.allocate(AppConfig.VIDEO_DIRECT_DATA_BUF_SIZE);
		byte[] buf = new byte[AppConfig.VIDEO_DIRECT_DATA_BUF_SIZE];
		int readSize = 0;
		Logger.log("TCPReceiverThread", "start receive data with nio.");

		if (selector == null)
			selector = Selector.open();
		// Interest starts as connect only; reads are enabled once the connection completes.
		socketChannel.register(selector, SelectionKey.OP_CONNECT);

		long lastSsTime = System.currentTimeMillis();

		long lastActionTime = System.currentTimeMillis();
		while (!stopped) {
			// Waits at most 10 ms, so stopped and the idle timer are rechecked that often. For
			// example, with no ready key for 40001 ms the branch below returns 4119.
			int n = selector.select(10);

			if (n <= 0) {
				if (AppConfig.IS_SHOW_REC_LOG)
					Log.v("TCPReceiverThread", "selector.select <= 0:"
							+ Thread.currentThread().getName());

				// 4119: connection lost or no data within 40 seconds
				if (System.currentTimeMillis() - lastSsTime > 40000L) {
					Logger.log("TCPReceiverThread",
							"handleNio socket read data time out 1");
					return 4119;
				}
			} else {
				lastSsTime = System.currentTimeMillis();
				Set<SelectionKey> keys = selector.selectedKeys();

				Iterator<SelectionKey> ite = keys.iterator();

				while (ite.hasNext()) {
					SelectionKey key = ite.next();
					// The selector never clears its selected set, so a key left in would be
					// handled again after the next select.
					ite.remove();

					if (key.isConnectable()) {
						SocketChannel channel = (SocketChannel) key.channel();
						if (channel.isConnectionPending()) {
							channel.finishConnect();
						}

						// Registering again on the same selector replaces the interest set, so
						// from here only read readiness is reported.
						channel.register(selector, SelectionKey.OP_READ);
						Logger.log("TCPReceiverThread",
								"start receive data with nio connected.");
						continue;
					}
					if (key.isReadable()) {
						SocketChannel channel = (SocketChannel) key.channel();
						buffer.clear();

						if (!channel.isConnected()) {
							return 4119;
						} else {
							try {
								int count = channel.read(buffer);
								// End of stream ends the loop at once; a read of 0 ends it only when
								// no data has arrived for 40 seconds, otherwise the key is retried.
								if (count < 0) {
									Logger.log("TCPReceiverThread",
											"pear socket closed exception.");
									return 4119;
								}
								// count is 0 here; lastActionTime, unlike lastSsTime, advances
								// only when data actually arrives.
								if (count <= 0) {
									if (System.currentTimeMillis()
											- lastActionTime > 40000L) {
										Logger.log("TCPReceiverThread",
												"handleNio socket read data time out 2");
										return 4119;
									}
									continue;
								}
								lastActionTime = System.currentTimeMillis();
								readSize = count;
								if (AppConfig.IS_SHOW_REC_LOG)
									Log.v("TCPReceiverThread",
											"read data num:" + readSize + ":"
													+ Thread.currentThread().getName());
								buffer.flip();
								// Both the handler and the queue get the bytes just read.
								buffer.get(buf, 0, readSize);
								if (dataHandler != null) {
									long t = System.currentTimeMillis();
									dataHandler.onData(buf, readSize);
									if (AppConfig.IS_SHOW_REC_LOG) {
										Log.d("@@", "buf length:"
												+ readSize + ":"
												+ Thread.currentThread()
												.getName());
										Log.v("TCPReceiverThread",
												"cost:"
														+ (System
														.currentTimeMillis() - t));
									}
								} else {
									// put blocks while the queue is full, which stalls further
									// reads until a consumer drains it.
									responseQueue.put(buildResponse(buf,
											readSize));
									Logger.log("TCPReceiverThread",
											"rspQueue size:"
													+ responseQueue.size()
													+ ",data num: "
													+ readSize);
								}
							} catch (Exception ex) {
								// A failing read ends the loop; a failing handler is logged and the
								// loop keeps running.
								if (ex instanceof IOException)
									throw (IOException) ex;
								Logger.logError("TCPReceiverThread", ex.getMessage());
							}
						}
					} else {
						if (AppConfig.IS_SHOW_REC_LOG)
							Log.v("TCPReceiverThread", "isReadable : false");
					}
				}
			}
		}
		return 0;
	}

	public final int receiveStream() throws IOException, InterruptedException {
		this.inputStream = socket.getInputStream();
		byte[] buf = new byte[AppConfig.VIDEO_DIRECT_DATA_BUF_SIZE];
		int readSize;
		Logger.log("TCPReceiverThread", "start receive data from:"+socket.getInetAddress().getHostAddress());
		while (!stopped) {
			if (paused) {
				synchronized (this) {
					// No timeout: the thread stays here until notify is called on this object,
					// then rechecks stopped and paused.
					this.wait();
				}
				continue;
			}
			// Blocks until data arrives; with the socket timeout set by TcpChannel it throws after
			// that many milliseconds of silence, which run reports as 4118.
			if (-1 != (readSize = inputStream.read(buf, 0, buf.length))) {
				if (AppConfig.IS_SHOW_REC_LOG)
					Log.d("@@", "buf length:"
							+ readSize);
				if (dataHandler != null) {
					dataHandler.onData(buf, readSize);
				} else {
					responseQueue.put(buildResponse(buf, readSize));
					Logger.log("TCPReceiverThread", "rspQueue size:"
							+ responseQueue.size()
							+ ",data num: " + readSize);
				}
			} else {
				Logger.log("TCPReceiverThread", "pear socket closed exception.");
				// End of stream returns 0, the same code as a requested stop.
				return 0;
			}
		}
		Logger.log("TCPReceiverThread", "TCPReceiverThread is stoped");
		return 0;
	}

	public void setListener(TransferCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Cleared at start, so a stop requested before start has no effect.
		stopped = false;
		int ret = 0;
		try {
			if (listener != null)
				listener.onStart();
		} catch (Exception e1) {
		}
		try {
			if (nio)
				ret = receiveNio();
			else
				ret = receiveStream();
		} catch (Exception e) {
			Logger.logException("TCPReceiverThread", e);
			// 4118: receiving failed with an exception
			ret = 4118;
		} finally {
			try {
				if (listener != null)
					listener.onFinish();
			} catch (Exception e1) {
			}
			// Runs after onFinish, so the listener is called while the connection is still open.
			closeResources();
			try {
				// ret is 0 on stop or end of stream, 4119 on an NIO timeout or peer close, and
				// 4118 on any exception; failures inside the handler are ignored.
				dataHandler.onProgress(ret);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public synchronized void start() {
		super.start();
	}

}
