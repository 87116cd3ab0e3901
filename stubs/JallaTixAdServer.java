// Stand-in ad server for the JallaTix banner view: no real ad network, only what the view's
// adapter calls. Run: java stubs/JallaTixAdServer.java PORT [trackType trackTimeType]
//   GET  /ad?pid=&size=&keyword=&testing=&net=  -> key=value lines: banner, height, logo, link,
//                                                  trackType, trackTimeType
//   GET  /banner/N.png (480x40, colour by N), /logo.png (40x40), /click?ad=N
//   POST /track (one record)                    -> "ok", and prints "track: <record>"
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class JallaTixAdServer {
	/** Banner colours, one per ad in turn; the logo is orange. */
	static final int[] BANNER_COLOURS = { 0x1565C0, 0x2E7D32, 0x6A1B9A, 0xC62828 };
	static final int LOGO_COLOUR = 0xFF9800;

	public static final List<String> adQueries = new CopyOnWriteArrayList<>();
	public static final List<String> tracks = new CopyOnWriteArrayList<>();
	public static volatile int trackType = 0;
	public static volatile int trackTimeType = 1;
	private static final AtomicInteger ads = new AtomicInteger();

	/** Starts the server and returns; its threads keep serving. */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		if (args.length > 2) {
			trackType = Integer.parseInt(args[1]);
			trackTimeType = Integer.parseInt(args[2]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ad", JallaTixAdServer::ad);
		server.createContext("/banner/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/banner/".length());
			int n = Integer.parseInt(name.substring(0, name.indexOf('.')));
			send(ex, "image/png", png(480, 40, BANNER_COLOURS[n % BANNER_COLOURS.length]));
		});
		server.createContext("/logo.png", ex -> send(ex, "image/png", png(40, 40, LOGO_COLOUR)));
		server.createContext("/click", ex -> {
			System.out.println("click: " + ex.getRequestURI().getQuery());
			send(ex, "text/plain", ("Clicked " + ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/track", ex -> {
			String record = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			tracks.add(record);
			System.out.println("track: " + record);
			send(ex, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		System.out.println("JallaTix stand-in ad server on http://localhost:" + port);
	}

	private static void ad(HttpExchange ex) throws IOException {
		int n = ads.incrementAndGet();
		String query = ex.getRequestURI().getQuery();
		adQueries.add(query);
		System.out.println("ad " + n + ": " + query);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		String answer = "banner=" + base + "/banner/" + n + ".png\nheight=40\nlogo=" + base + "/logo.png\n"
				+ "link=" + base + "/click?ad=" + n + "\ntrackType=" + trackType + "\ntrackTimeType=" + trackTimeType + "\n";
		send(ex, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
	}

	static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, rgb);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
