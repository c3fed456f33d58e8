/*
 * Sends one HTTP request with HttpURLConnection and returns its status code and its whole body as
 * bytes. The caller's headers are applied after the app's User-Agent, and a non-null body is
 * written as UTF-8. For codes from 400 up, the body is read from the error stream. The connection
 * is disconnected in every case, and I/O errors reach the caller.
 */
package com.velsatro.vmobile.helper;

import com.velsatro.vmobile.VMApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

public final class HttpHelper {

    public enum RequestMethod { GET, POST }

    public static class Response {
        private final int code;
        private final byte[] data;

        /**
         * Package-private, so only HttpHelper creates responses; data can be null.
         */
        Response(int code, byte[] data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static Response request(String url, RequestMethod method, Hashtable<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            // Set before the caller's headers, so a "User-Agent" entry in headers replaces it,
            // since setRequestProperty overwrites.
            connection.setRequestProperty("User-Agent", VMApplication.getInstance().getUserAgent());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                // Only the bytes are UTF-8, and callers name the content type in headers
                // themselves.
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // The request is actually sent here, and a failure to connect throws IOException
            // rather than giving a code.
            int code = connection.getResponseCode();
            // getErrorStream gives null when the server sent no body, so a bodiless 404 comes back
            // as code 404 with null data.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, in == null ? null : readAll(in));
        } finally {
            // In finally, so the connection is released even when writing or reading throws.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read gives -1 at the end of the stream, and each pass copies only the bytes read: a
        // 10000-byte body arrives as 8192, then 1808.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
