/*
 * Sends HTTP requests through HttpURLConnection and returns each response body as bytes. GET
 * helpers fold URL-encoded parameters into the URL's query, while POST helpers write a form body,
 * raw bytes, or a multipart body with one part per field and per file. Every request path opens
 * its connection through createConnection, sets its own timeouts, and then collects the body
 * through readResponse. A response that has an error stream yields that text instead of the normal
 * body. Most checked exceptions are rethrown unchecked through sneakyThrow, so callers get them
 * without a throws clause.
 */
package com.igexin.push.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
    private static final String DEFAULT_SEPARATOR = "";
    public static final String DEFAULT_ENCODING = "";
    private static final String DEFAULT_TYPE = "";
    private static final String HTTP_METHOD_GET = "GET";
    public static final String DEFAULT_TEXT = "";
    /**
     * Both connect and read timeouts start at this value in createConnection. All three callers of
     * createConnection then overwrite them with their own arguments.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Decodes the whole stream with the given charset, 256 chars at a time. The finally block
     * closes the stream even when decoding fails, including when the charset name is rejected by
     * InputStreamReader.
     */
    private static String readStreamAsString(InputStream inputStream, String encoding) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];
            int read;
            while ((read = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, read);
            }
            return writer.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Returns the trimmed value of the first part of the content type that starts with the
     * looked-for prefix. It falls back to a fixed default when the header is null or empty, when
     * no part matches, or when the matching part has no value.
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] parts = contentType.split(StringDecoder._se_v1("").intern());
            for (String part : parts) {
                String trimmed = part.trim();
                if (trimmed.startsWith(StringDecoder._se_v1("").intern())) {
                    // The limit of 2 splits only at the first delimiter, so any later delimiters
                    // stay inside the value.
                    String[] kv = trimmed.split(StringDecoder._se_v1("").intern(), 2);
                    if (kv.length == 2 && !TextUtils.isEmpty(kv[1])) {
                        return kv[1].trim();
                    }
                    // Only the first matching part is examined. If its value is empty, the loop
                    // stops here and the default is returned instead of scanning further parts.
                    break;
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null for a null or empty map. If every entry is skipped, it returns an empty string
     * instead, and callers treat these two results differently.
     */
    private static String buildQueryString(Map<String, String> params, String encoding) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }
            // An empty encoding would make URLEncoder.encode throw, so a fixed default is
            // substituted first.
            if (TextUtils.isEmpty(encoding)) {
                encoding = StringDecoder._se_v1("").intern();
            }
            StringBuilder query = new StringBuilder();
            // The flag is set only by accepted pairs, so skipped entries at the front never
            // produce a leading separator.
            boolean hasParam = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Pairs with an empty key or value are dropped. For example, {a="x y", b=""}
                // yields only the pair for a.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (hasParam) {
                        query.append(StringDecoder._se_v1("").intern());
                    } else {
                        hasParam = true;
                    }
                    // Only the value is URL-encoded. The key is appended as given, and pairs
                    // appear in the map's iteration order.
                    query.append(key).append(StringDecoder._se_v1("").intern()).append(URLEncoder.encode(value, encoding));
                }
            }
            return query.toString();
        } catch (Throwable t) {
            // UnsupportedEncodingException from an unknown encoding leaves here unchecked.
            throw sneakyThrow(t);
        }
    }

    /**
     * Configures the connection but does not connect it. The network exchange starts when a caller
     * asks for the output or input stream.
     */
    private static HttpURLConnection createConnection(URL url, String method, String contentType) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), contentType);
            // URL.getPort() returns -1 when the URL has no explicit port. For example, a URL with
            // host h and no port gives h, the separator, then -1.
            String link = url.getHost() + StringDecoder._se_v1("").intern() + url.getPort();
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), link);
            return connection;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The base is parsed first, so a malformed base fails even when there is no query. A null or
     * empty query returns that parsed URL unchanged.
     */
    private static URL buildUrl(String base, String query) {
        try {
            URL url = new URL(base);
            if (TextUtils.isEmpty(query)) {
                return url;
            }
            String existing = url.getQuery();
            String separator;
            String fullUrl;
            // The separator depends on whether the base already carries a query. It is skipped
            // when the raw base string already ends with it, so the separator is not doubled.
            if (TextUtils.isEmpty(existing)) {
                separator = StringDecoder._se_v1("").intern();
                if (!base.endsWith(separator)) {
                    fullUrl = new StringBuilder().append(base).append(separator).append(query).toString();
                } else {
                    fullUrl = new StringBuilder().append(base).append(query).toString();
                }
            } else {
                separator = StringDecoder._se_v1("").intern();
                if (!base.endsWith(separator)) {
                    fullUrl = new StringBuilder().append(base).append(separator).append(query).toString();
                } else {
                    fullUrl = new StringBuilder().append(base).append(query).toString();
                }
            }
            return new URL(fullUrl);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A null query from empty params leaves the URL exactly as parsed from the string.
     */
    private static URL buildUrlWithParams(String url, Map<String, String> params, String encoding) {
        String query = buildQueryString(params, encoding);
        return buildUrl(url, query);
    }

    /**
     * Copies the stream in 1 KB chunks. Any exception is swallowed and yields null, while an empty
     * stream yields an empty array. Closing the buffered wrapper also closes the underlying
     * stream.
     */
    private static byte[] readBytes(InputStream input) {
        byte[] result = null;
        BufferedInputStream buffered = null;
        try {
            buffered = new BufferedInputStream(input);
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            byte[] chunk = new byte[1024];
            int read;
            while ((read = buffered.read(chunk)) != -1) {
                output.write(chunk, 0, read);
            }
            result = output.toByteArray();
        } catch (Exception e) {
        } finally {
            if (buffered != null) {
                try {
                    buffered.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    private static byte[] toEncodedBytes(String key, String value, String encoding) throws UnsupportedEncodingException {
        String pair = StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + value;
        return pair.getBytes(encoding);
    }

    /**
     * Writes the entire body before reading the response. The finally block closes the output and
     * disconnects only after readResponse has buffered the whole reply in memory.
     */
    private static byte[] postBytes(String url, String contentType, byte[] body, int connectTimeout, int readTimeout) {
        try {
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // The method string goes through createConnection, and the caller's timeouts then
                // replace the 30-second defaults.
                connection = createConnection(new URL(url), StringDecoder._se_v1("").intern(), contentType);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                output = connection.getOutputStream();
                output.write(body);
                return readResponse(connection);
            } catch (IOException e) {
                throw e;
            } finally {
                if (output != null) {
                    output.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static byte[] postParams(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        return postParams(url, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Disconnecting in finally is harmless to the result, because readResponse has already read
     * the body into a byte array by then.
     */
    private static byte[] getWithCharset(String url, Map<String, String> params, int connectTimeout, int readTimeout, String encoding) {
        HttpURLConnection connection = null;
        try {
            connection = openGetConnection(url, params, connectTimeout, readTimeout, encoding);
            return readResponse(connection);
        } catch (Exception e) {
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] postParams(String url, Map<String, String> params, String encoding, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        // The same encoding names the charset in the content type, URL-encodes the values, and
        // converts the query to bytes, so all three agree.
        String contentType = StringDecoder._se_v1("").intern() + encoding;
        String query = buildQueryString(params, encoding);
        // A null query (no usable params) is sent as a zero-length body.
        byte[] body = query != null ? query.getBytes(encoding) : new byte[0];
        return postBytes(url, contentType, body, connectTimeout, readTimeout);
    }

    /**
     * Without files this falls back to an ordinary form post. With at least one file it sends a
     * multipart body, and both paths use a fixed encoding.
     */
    private static byte[] uploadFiles(String url, Map<String, String> params, Map<String, MediaFile> files, int connectTimeout, int readTimeout) throws IOException {
        if (files == null || files.isEmpty()) {
            return postParams(url, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        }
        return uploadMultipart(url, params, files, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    private static byte[] uploadMultipart(String url, Map<String, String> params, Map<String, MediaFile> files, String encoding, int connectTimeout, int readTimeout) throws IOException {
        // The boundary is the current time in milliseconds, and it goes into both the content type
        // and every part delimiter.
        String boundary = "" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        OutputStream output = null;
        try {
            connection = createConnection(new URL(url), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + encoding + StringDecoder._se_v1("").intern() + boundary);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            output = connection.getOutputStream();
            // The delimiter bytes are computed once and written before each field part and each
            // file part.
            byte[] prefix = (StringDecoder._se_v1("").intern() + boundary + StringDecoder._se_v1("").intern()).getBytes(encoding);
            String disposition = StringDecoder._se_v1("").intern();
            // Unlike buildQueryString, this loop reads params directly, so params must not be null
            // here. Empty keys and values are not filtered out either.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                // Field values are written raw in the chosen charset, not URL-encoded.
                byte[] fieldHeader = (disposition + name + StringDecoder._se_v1("").intern() + value).getBytes(encoding);
                output.write(prefix);
                output.write(fieldHeader);
            }
            for (Map.Entry<String, MediaFile> entry : files.entrySet()) {
                MediaFile file = entry.getValue();
                String fieldName = entry.getKey();
                // A missing part name is filled from the file on disk and stored back on the
                // MediaFile.
                if (file.name == null && file.file != null && file.file.exists()) {
                    file.name = file.file.getName();
                }
                String fileName = file.name;
                if (file.mimeType == null) {
                    // Sniff the image type from the file's magic bytes
                    byte[] fileBytes = file.readBytes();
                    String detectedType = StringDecoder._se_v1("").intern();
                    String pngType = StringDecoder._se_v1("").intern();
                    String gifType = StringDecoder._se_v1("").intern();
                    String jpegType = StringDecoder._se_v1("").intern();
                    String type = null;
                    // At least 10 bytes are required because the checks reach index 9. Shorter or
                    // null content leaves type null, which leads to the final default MIME type.
                    if (fileBytes != null && fileBytes.length >= 10) {
                        if (fileBytes[0] == 71 && fileBytes[1] == 73 && fileBytes[2] == 70) {
                            type = gifType;
                        } else if (fileBytes[1] == 80 && fileBytes[2] == 78 && fileBytes[3] == 71) {
                            type = pngType;
                        } else if (fileBytes[6] == 74 && fileBytes[7] == 70 && fileBytes[8] == 73 && fileBytes[9] == 70) {
                            type = jpegType;
                        } else if (fileBytes[0] == 66) {
                            if (fileBytes[1] == 77) {
                                type = detectedType;
                            } else {
                                type = null;
                            }
                        } else {
                            type = null;
                        }
                    }
                    // Calling equals on the non-null constant lets a null type fall through to the
                    // last branch. The chosen MIME type is stored on the MediaFile, so a later
                    // upload of it skips sniffing.
                    if (jpegType.equals(type)) {
                        file.mimeType = StringDecoder._se_v1("").intern();
                    } else if (gifType.equals(type)) {
                        file.mimeType = StringDecoder._se_v1("").intern();
                    } else if (pngType.equals(type)) {
                        file.mimeType = StringDecoder._se_v1("").intern();
                    } else if (detectedType.equals(type)) {
                        file.mimeType = StringDecoder._se_v1("").intern();
                    } else {
                        file.mimeType = StringDecoder._se_v1("").intern();
                    }
                }
                String mimeType = file.mimeType;
                StringBuilder header = new StringBuilder();
                header.append(disposition);
                header.append(StringDecoder._se_v1("").intern());
                header.append(StringDecoder._se_v1("").intern());
                // An empty file name is replaced by a fixed default before the header is built.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = StringDecoder._se_v1("").intern();
                }
                header.append(fileName).append(StringDecoder._se_v1("").intern());
                header.append(mimeType).append(StringDecoder._se_v1("").intern());
                byte[] fileHeader = header.toString().getBytes(encoding);
                output.write(prefix);
                output.write(fileHeader);
                byte[] contentBytes = file.readBytes();
                // A null read writes the part header with no content after it.
                if (contentBytes != null) {
                    output.write(contentBytes);
                }
            }
            // The closing delimiter ends the body. Only after it is written is the response read.
            byte[] finalBoundary = (StringDecoder._se_v1("").intern() + boundary + StringDecoder._se_v1("").intern()).getBytes(encoding);
            output.write(finalBoundary);
            return readResponse(connection);
        } catch (IOException e) {
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The only public request method: it posts raw bytes with a fixed content type and 10-second
     * connect and read timeouts. The result is null if the body could not be read, or the error
     * text's bytes when the server sent an error body.
     */
    public static byte[] postData(String url, byte[] data) {
        String contentType = StringDecoder._se_v1("").intern();
        return postBytes(url, contentType, data, 10000, 10000);
    }

    /**
     * A non-null error stream is returned as text re-encoded by getBytes() in the platform default
     * charset. Otherwise the normal body bytes come from readBytes.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        try {
            if (connection.getErrorStream() == null) {
                return readBytes(connection.getInputStream());
            }
            String error = readErrorResponse(connection);
            return error.getBytes();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The error body is decoded with the charset from the response's Content-Type, or the default
     * from parseCharset. An empty body becomes an IOException carrying the status code and
     * message.
     */
    private static String readErrorResponse(HttpURLConnection connection) throws IOException {
        String contentType = connection.getContentType();
        String encoding = parseCharset(contentType);
        String text = readStreamAsString(connection.getErrorStream(), encoding);
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        throw new IOException(connection.getResponseCode() + StringDecoder._se_v1("").intern() + connection.getResponseMessage());
    }

    /**
     * Builds the URL with the encoded query and sets the caller's timeouts, but does not connect.
     * The caller must read the response and disconnect.
     */
    private static HttpURLConnection openGetConnection(String url, Map<String, String> params, int connectTimeout, int readTimeout, String encoding) {
        String contentType = StringDecoder._se_v1("").intern() + encoding;
        String query = buildQueryString(params, encoding);
        URL getUrl = buildUrl(url, query);
        HttpURLConnection connection = createConnection(getUrl, StringDecoder._se_v1("").intern(), contentType);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    /**
     * Builds a file-part header in the same layout as the one assembled inline in uploadMultipart.
     * An empty file name is replaced by a fixed default.
     */
    private static byte[] encodeMultipartHeader(String fileName, String mimeType, String encoding) throws UnsupportedEncodingException {
        StringBuilder header = new StringBuilder();
        header.append(StringDecoder._se_v1("").intern());
        header.append(StringDecoder._se_v1("").intern());
        header.append(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(fileName)) {
            fileName = StringDecoder._se_v1("").intern();
        }
        header.append(fileName).append(StringDecoder._se_v1("").intern());
        header.append(mimeType).append(StringDecoder._se_v1("").intern());
        return header.toString().getBytes(encoding);
    }

    /**
     * Delegates to getWithCharset with a fixed encoding.
     */
    private static byte[] getWithParams(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        return getWithCharset(url, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
    }

    /**
     * Same flow as getWithCharset, with the encoding fixed inside. The connection is disconnected
     * in finally after the body has been read.
     */
    private static byte[] getForBytes(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = null;
        try {
            String encoding = StringDecoder._se_v1("").intern();
            connection = openGetConnection(url, params, connectTimeout, readTimeout, encoding);
            return readResponse(connection);
        } catch (Exception e) {
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t) so the
        // compiler sees the branch end, and the method never actually returns.
        throw (T) thrown;
    }
}
