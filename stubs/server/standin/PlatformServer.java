// Stands in for the game platform's servers (not rebuilt): XIP requests over HTTP POST and TCP, pushes to TCP clients,
// and plain file GETs. Each request class is answered by the handler a test registers for it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import edu.weltedor.cap.prom.bto.ZoneServerBto;
import edu.weltedor.cap.prom.bto.xip.GetZoneServerReq;
import edu.weltedor.cap.prom.bto.xip.GetZoneServerResp;
import edu.weltedor.common.lang.Identifiable;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;

public class PlatformServer {
	/** Every module's release HTTP port; the hosts file maps each *.example name to 127.0.0.1. */
	public static final int HTTP_PORT = 60200;

	private record Entry(Class<?> type, String key, Function<Object, Object> handler) {
	}

	private final Map<Integer, Entry> entries = new ConcurrentHashMap<>();
	private final List<Object> received = new CopyOnWriteArrayList<>();
	private final List<HttpServer> httpServers = new CopyOnWriteArrayList<>();
	private final List<Closeable> sockets = new CopyOnWriteArrayList<>();
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private volatile File files;

	/** Answers the address service itself: the update and statistics services live on this server. */
	public PlatformServer() {
		handle(GetZoneServerReq.class, null, req -> {
			GetZoneServerResp resp = new GetZoneServerResp();
			resp.setZoneServerList(new ArrayList<>(Arrays.asList(
					zone(CommReqUtils.SERVER_NAME_UPDATE, "update.example"),
					zone(CommReqUtils.SERVER_NAME_STATIS, "statis.example"))));
			return resp;
		});
	}

	private static ZoneServerBto zone(String name, String host) {
		ZoneServerBto bto = new ZoneServerBto();
		bto.setServerName(name);
		bto.setHost(host);
		bto.setPort(HTTP_PORT);
		return bto;
	}

	/** Frames of that class are decoded and answered with the key (null: no key); a null answer sends none. */
	@SuppressWarnings("unchecked")
	public <Q> void handle(Class<Q> type, String key, Function<Q, Object> handler) {
		entries.put(type.getAnnotation(SignalCode.class).messageCode(),
				new Entry(type, key, (Function<Object, Object>) handler));
	}

	public void serveFiles(File dir) {
		files = dir;
	}

	public void start() throws IOException {
		startHttp(HTTP_PORT);
	}

	public int startHttp(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(executor);
		http.start();
		httpServers.add(http);
		return http.getAddress().getPort();
	}

	public int startTcp(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		sockets.add(server);
		executor.execute(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					clients.add(client);
					sockets.add(client);
					executor.execute(() -> serveTcp(client));
				}
			} catch (IOException closed) {
				// stopped
			}
		});
		return server.getLocalPort();
	}

	/** Encodes the notify with the key and sends it to every connected TCP client. */
	public void push(Object notify, String key) throws Exception {
		byte[] frame = encoder(key).encode(notify);
		for (Socket client : clients) {
			synchronized (client) {
				client.getOutputStream().write(frame);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <Q> List<Q> received(Class<Q> type) {
		List<Q> list = new ArrayList<>();
		for (Object req : received) {
			if (type.isInstance(req)) {
				list.add((Q) req);
			}
		}
		return list;
	}

	public void stop() {
		for (HttpServer http : httpServers) {
			http.stop(0);
		}
		for (Closeable socket : sockets) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
		executor.shutdownNow();
	}

	private void exchange(HttpExchange ex) throws IOException {
		byte[] answer = null;
		int status = 500;
		if ("GET".equals(ex.getRequestMethod())) {
			File file = files == null ? null : new File(files, ex.getRequestURI().getPath().substring(1));
			if (file != null && file.isFile()) {
				answer = Files.readAllBytes(file.toPath());
			}
			status = answer == null ? 404 : 200;
			String range = ex.getRequestHeaders().getFirst("Range"); // resumed downloads: "bytes=<from>-"
			if (answer != null && range != null && range.startsWith("bytes=")) {
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				answer = Arrays.copyOfRange(answer, Math.min(from, answer.length), answer.length);
				status = 206;
			}
		} else {
			answer = answer(ex.getRequestBody().readAllBytes());
			status = answer == null ? 500 : 200;
		}
		ex.sendResponseHeaders(status, answer == null ? -1 : answer.length);
		if (answer != null) {
			ex.getResponseBody().write(answer);
		}
		ex.close();
	}

	private void serveTcp(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			while (true) {
				byte[] header = new byte[XipHeader.HEADER_LENGTH];
				in.readFully(header);
				byte[] frame = Arrays.copyOf(header, new XipDecoder().decodeHeader(header).getLength());
				in.readFully(frame, header.length, frame.length - header.length);
				byte[] answer = answer(frame);
				if (answer == null) {
					break;
				}
				synchronized (client) {
					client.getOutputStream().write(answer);
				}
			}
		} catch (Exception e) {
			// client gone or bad frame: the connection ends
		}
		clients.remove(client);
		try {
			client.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Decodes one request frame with its class's key and encodes the handler's answer with the request's UUID. */
	private byte[] answer(byte[] frame) {
		try {
			Entry entry = entries.get(new XipDecoder().decodeHeader(frame).getMessageCode());
			if (entry == null) {
				return null;
			}
			XipDecoder decoder = new XipDecoder();
			decoder.setEncryptKey(entry.key());
			decoder.setTypeMetaInfo(code -> entries.get(code).type());
			Object req = decoder.decode(frame);
			received.add(req);
			Object resp = entry.handler().apply(req);
			if (resp == null) {
				return null;
			}
			((Identifiable) resp).setIdentification(((Identifiable) req).getIdentification());
			return encoder(entry.key()).encode(resp);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static XipEncoder encoder(String key) {
		XipEncoder encoder = new XipEncoder();
		encoder.setEncryptKey(key);
		return encoder;
	}
}
