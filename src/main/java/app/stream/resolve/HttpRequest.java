package app.stream.resolve;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

/**
 * Wraps one HttpURLConnection, which is opened in the constructor and read when the body is
 * requested.
 */
public class HttpRequest {


    public HttpURLConnection connection = null;
    public int bufferSize = 8192;
    public boolean multipart;
    public boolean gzipEnabled = false;
    public boolean autoClose = true;
    public CharsetOutputStream writer;

    // Always empty, so the body is decoded with the default charset
    public static String extractParam(String header, String paramName) {
       return "";
    }

    public static HttpRequest getWithRedirects(CharSequence url, boolean redirects) {
        return new HttpRequest(url, "GET", redirects);
    }


    public static HttpRequest get(CharSequence url) {
        return new HttpRequest(url, "GET", true);
    }

    /**
     * An IOException (a malformed URL, or the connection not opened) is thrown on as a
     * RuntimeException.
     */
    public HttpRequest(CharSequence url, String method, boolean redirects) {
        try {
            URL urlObj = new URL(url.toString());
            // NO_PROXY bypasses any system proxy settings.
            connection = (HttpURLConnection) urlObj.openConnection(Proxy.NO_PROXY);
            connection.setInstanceFollowRedirects(redirects);
            connection.setRequestMethod(method);
            // 1 s to connect and 5 s between reads.
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(5000);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    public static String orDefaultCharset(String charset) {
        // Null or empty means UTF-8, which is what bodies decode with because extractParam returns
        // "".
        return (charset == null || charset.length() <= 0) ? "UTF-8" : charset;
    }

    public HttpRequest setHeaders(Map<String, String> headers) {
        // headers must be non-null; each entry replaces any header of the same name.
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return this;
    }



    public String getBody() {
        // Any pending request body is closed before the response is read.
        finish();
        String charset = extractParam(connection.getHeaderField("Content-Type"), "charset");
        return readBody(charset);
    }

    public String readBody(String charsetName) {
        ByteArrayOutputStream buffer = createBodyBuffer();
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(openInputStream(), bufferSize);
            // autoClose is passed as the quiet-close flag, so the stream is closed after copying
            // and close failures are not printed.
            ReadCopyTask task = new ReadCopyTask(bufferedInputStream, autoClose, bufferedInputStream, buffer);
            task.call();
            return buffer.toString(orDefaultCharset(charsetName));
        } catch (IOException e) {
            throw null;
        }
    }

    public ByteArrayOutputStream createBodyBuffer() {
        finish();
        // Content-Length presizes the buffer; a missing or zero length uses the default size.
        int length = connection.getHeaderFieldInt("Content-Length", -1);
        return length > 0 ? new ByteArrayOutputStream(length) : new ByteArrayOutputStream();
    }

    public HttpRequest closeWriter() {
        if (writer != null) {
            // With multipart, the closing boundary is written before the writer closes.
            if (multipart) {
                writer.writeString("\r\n--00content0boundary00--\r\n");
            }
            // Both branches close; they differ only in whether a failure is printed.
            if (autoClose) {
                try {
                    writer.close();
                } catch (IOException ex) {
                }
            } else {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Clearing writer makes repeated calls do nothing.
            writer = null;
        }
        return this;
    }

    public HttpRequest finish() {
        return closeWriter();
    }


    public InputStream openInputStream() {
        final InputStream errorStream;
        try {
            InputStream responseInputStream;
            closeWriter();
            // Codes below 400 read the normal stream. Codes of 400 and above use the error stream,
            // falling back to getInputStream when there is none.
            if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                try {
                    responseInputStream = connection.getInputStream();
                } catch (IOException e) {
                    throw new IOException(e);
                }
            } else {
                errorStream = connection.getErrorStream();
                if (errorStream == null) {
                    try {
                        responseInputStream = connection.getInputStream();
                    } catch (IOException e) {
                        throw new IOException(e);
                    }
                } else {
                    responseInputStream = errorStream;
                }
            }
            // Gzip decoding happens only when gzipEnabled is set and the header is exactly "gzip";
            // with the default false, bodies are returned as received.
            if (gzipEnabled) {
                finish();
                String contentEncoding = connection.getHeaderField("Content-Encoding");
                if ("gzip".equals(contentEncoding)) {
                    try {
                        return new GZIPInputStream(responseInputStream);
                    } catch (IOException e) {
                        throw new IOException(e);
                    }
                }
            }
            return responseInputStream;
        } catch (IOException e) {
          throw null;
        }
    }

    public static class CharsetOutputStream extends BufferedOutputStream {
        public final CharsetEncoder encoder;

        public CharsetOutputStream(OutputStream stream, String charset, int size) {
            super(stream, size);
            charset = orDefaultCharset(charset);
            Charset encoding = Charset.forName(charset);
            encoder = encoding.newEncoder();
        }

        public CharsetOutputStream writeString(String str) {
            ByteBuffer buffer = null;
            try {
                buffer = encoder.encode(CharBuffer.wrap(str));
            } catch (CharacterCodingException e) {
                e.printStackTrace();
            }
            try {
                super.write(buffer.array(), 0, buffer.limit());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Flushes the resource first if it is Flushable, then closes it. closeQuietly true ignores
     * close failures; false prints them.
     */
    public abstract static class CloseableTask<V> extends CallableTask<V> {
        public final Closeable closeable;
        public final boolean closeQuietly;

        public CloseableTask(Closeable closeable, boolean closeQuietly) {
            this.closeable = closeable;
            this.closeQuietly = closeQuietly;
        }

        @Override
        public void cleanup() {
            if (this.closeable instanceof Flushable) {
                try {
                    ((Flushable) this.closeable).flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (this.closeQuietly) {
                try {
                    this.closeable.close();
                    return;
                } catch (IOException e2) {
                    return;
                }
            }
            try {
                this.closeable.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }


    /**
     * cleanup runs after compute on both success and failure. If cleanup throws after a success,
     * it runs a second time.
     */
    public abstract static class CallableTask<V> implements Callable<V> {
        @Override
        public V call() {
            try {
                V result = compute();
                try {
                    cleanup();
                    return result;
                } catch (Exception e) {
                    throw new Exception(e);
                }
            } catch (Throwable e) {
                try {
                    cleanup();
                } catch (Exception e2) {
                }
                throw null;
            }
        }

        public abstract void cleanup();

        public abstract V compute();
    }

    /**
     * Copies input to output in bufferSize chunks until end of stream, returning the enclosing
     * request.
     */
    public class ReadCopyTask extends CloseableTask<HttpRequest> {
        public final InputStream input;
        public final OutputStream output;

        public ReadCopyTask(Closeable closeable, boolean closeQuietly, InputStream input, OutputStream output) {
            super(closeable, closeQuietly);
            this.input = input;
            this.output = output;
        }

        @Override
        public HttpRequest compute() {
            byte[] buffer = new byte[bufferSize];
            int read;
            do {
                try {
                    read = input.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                if (read == -1) {
                    return HttpRequest.this;
                }

                try {
                    output.write(buffer, 0, read);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } while (true);
        }
    }
}
