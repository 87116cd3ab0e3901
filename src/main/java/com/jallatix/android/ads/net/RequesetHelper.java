/*
 * Opens a new HttpURLConnection for each call, with connect and read timeouts, reads the whole
 * reply body into memory, and disconnects in a finally block. getResourceStream does a plain GET,
 * while postText first writes a UTF-8 text body.
 */
package com.jallatix.android.ads.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the banner view. A failed connection or an error status throws.
 */
public class RequesetHelper {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/** The bytes at url. */
	public byte[] getResourceStream(String url) throws IOException {
		HttpURLConnection connection = open(url);
		try {
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	/** Posts text (UTF-8) to url and gives the answer. */
	public String postText(String url, String text) throws IOException {
		HttpURLConnection connection = open(url);
		try {
			byte[] body = text.getBytes("UTF-8");
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			// The length is taken from the encoded bytes rather than the char count, since é is
			// one char but two UTF-8 bytes.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			// The body must be written and the stream closed before read asks for the response.
			out.close();
			return new String(read(connection), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	/**
	 * Copies the body in 4096-byte chunks until read returns -1; an empty body gives a zero-length
	 * array.
	 */
	private static byte[] read(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
