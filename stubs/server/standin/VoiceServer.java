// Stand-in for the voice clip server (not rebuilt here); see the class comment.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the voice clip server that com.fenvevia.clip.sdk talks to (not rebuilt here). TCP 9996 takes
 * uploads in 3000-byte chunks (TcpClient), stores each clip under its key and answers its URL; TCP 11000 serves
 * stored clips back (TcpDownloadClient: file info, then chunks). Integers on the wire are 32-bit little-endian
 * behind a 24-byte header (cmd 9; sub-command at byte 2; byte count that follows at byte 4).
 */
public class VoiceServer {
	public static final int UPLOAD_PORT = 9996;
	public static final int DOWNLOAD_PORT = 11000;
	/** The URL a stored clip is answered with; players use only the name after the last '/'. */
	public static final String URL_PREFIX = "http://voice-server.example:8543/";
	private static final int CHUNK = 2000;

	private final Map<String, byte[]> clips = new ConcurrentHashMap<String, byte[]>();
	private ServerSocket upload;
	private ServerSocket download;

	public void start() throws IOException {
		upload = listen(UPLOAD_PORT, true);
		download = listen(DOWNLOAD_PORT, false);
	}

	/** Closes what start opened, also when start failed part way. */
	public void stop() throws IOException {
		if (upload != null) {
			upload.close();
		}
		if (download != null) {
			download.close();
		}
	}

	/** A clip the server holds (uploaded, or put by a test as another member's clip); null if none. */
	public byte[] clip(String name) {
		return clips.get(name);
	}

	public void store(String name, byte[] data) {
		clips.put(name, data);
	}

	private ServerSocket listen(int port, final boolean isUpload) throws IOException {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(s, isUpload);
							}
						}).start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return ss;
	}

	private void serve(Socket s, boolean isUpload) {
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String name = null;
			while (true) {
				byte[] header = new byte[24];
				in.readFully(header);
				byte[] body = new byte[le(header).getInt(4)];
				in.readFully(body);
				ByteBuffer b = le(body);
				if (isUpload) {
					// key[64] type[1] size seq n code data[n]
					name = cString(body, 0, 64);
					int size = b.getInt(65);
					if (b.getInt(69) == 1) {
						received.reset();
					}
					received.write(body, 81, b.getInt(73));
					String url = "";
					if (received.size() == size) {
						clips.put(name, received.toByteArray());
						url = URL_PREFIX + name;
					}
					// header + URL[256] + status[4]
					ByteBuffer reply = frame(1, 260);
					reply.put(url.getBytes(StandardCharsets.US_ASCII));
					out.write(reply.array());
				} else if (header[2] == 1) {
					// file info: name\0 session\0 -> status, size
					name = cString(body, 0, body.length);
					byte[] data = clips.get(name);
					ByteBuffer reply = frame(1, 8);
					reply.putInt(24, data == null ? 1 : 0).putInt(28, data == null ? 0 : data.length);
					out.write(reply.array());
				} else {
					// chunk: name\0 session\0 index startPos -> status, chunkLen name\0 session\0 data
					int startPos = b.getInt(body.length - 4);
					byte[] data = clips.get(name);
					int n = Math.min(CHUNK, data.length - startPos);
					byte[] bName = name.getBytes(StandardCharsets.US_ASCII);
					ByteBuffer reply = frame(2, 4 + 4 + bName.length + 2 + n);
					reply.position(28);
					reply.putInt(n).put(bName).put((byte) 0).put((byte) 0).put(data, startPos, n);
					out.write(reply.array());
				}
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** A reply of header + count bytes, header filled in (cmd 9, sub, count), the rest zero. */
	private static ByteBuffer frame(int sub, int count) {
		ByteBuffer b = ByteBuffer.allocate(24 + count).order(ByteOrder.LITTLE_ENDIAN);
		b.put(1, (byte) 9).put(2, (byte) sub).putInt(4, count);
		b.position(24);
		return b;
	}

	private static ByteBuffer le(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static String cString(byte[] bytes, int off, int max) {
		int end = off;
		while (end < off + max && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, off, end - off, StandardCharsets.US_ASCII);
	}
}
