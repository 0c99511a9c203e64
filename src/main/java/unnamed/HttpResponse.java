/*
 * Holds one HTTP response as final fields copied from a nested Builder, which gathers the request,
 * protocol, status code, message, headers, body, timings and links to related responses through
 * chained setters. Build() checks that a request, a protocol, a non-negative code and a message
 * are set before the constructor copies the builder's state and freezes its headers. newBuilder
 * goes the other way, seeding a builder from an existing response so that a modified copy can be
 * made. Only the cache-control value is computed after construction, parsed from the headers the
 * first time it is asked for.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;

import javax.annotation.Nullable;

import okhttp3.CacheControl;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.Exchange;

public final class HttpResponse implements Closeable {
	@Nullable
	public final ResponseBody body;

	@Nullable
	public final HttpResponse cacheResponse;

	public final int code;

	@Nullable
	public final Handshake handshake;

	public final Headers headers;

	public final String message;

	@Nullable
	public final HttpResponse networkResponse;

	@Nullable
	public final Exchange exchange;

	@Nullable
	public volatile CacheControl cacheControl;

	@Nullable
	public final HttpResponse priorResponse;

	public final long receivedResponseAtMillis;
	
	public final Request request;
	
	public final Protocol protocol;

	public final long sentRequestAtMillis;

	/**
	 * Copies every builder field; the header builder is built into a Headers value here, so later
	 * edits to the builder's header list do not reach this response.
	 */
	public HttpResponse(HttpResponse.Builder builder) {
		this.request = builder.request;
		this.protocol = builder.protocol;
		this.code = builder.code;
		this.message = builder.message;
		this.handshake = builder.handshake;
		this.headers = builder.headers.build();
		this.body = builder.body;
		this.networkResponse = builder.networkResponse;
		this.cacheResponse = builder.cacheResponse;
		this.priorResponse = builder.priorResponse;
		this.sentRequestAtMillis = builder.sentRequestAtMillis;
		this.receivedResponseAtMillis = builder.receivedResponseAtMillis;
		this.exchange = builder.exchange;
	}

	@Nullable
	public HttpResponse getPriorResponse() {
		return this.priorResponse;
	}

	public long getReceivedResponseAtMillis() {
		return this.receivedResponseAtMillis;
	}

	public Request request() {
		return this.request;
	}

	public long getSentRequestAtMillis() {
		return this.sentRequestAtMillis;
	}

	@Nullable
	public ResponseBody getBody() {
		return body;
	}

	/**
	 * Parses the Cache-Control directives from the headers on the first call and stores them in
	 * the volatile field, so later calls return the stored object without parsing again.
	 */
	public CacheControl cacheControl() {
		CacheControl cacheControl = this.cacheControl;
		if (cacheControl == null) {
			cacheControl = CacheControl.parse(this.headers);
			this.cacheControl = cacheControl;
		}
		return cacheControl;
	}

	/**
	 * Closing is delegated to the body; a response built without a body, such as one accepted as a
	 * cache or network response, makes this throw IllegalStateException instead.
	 */
	@Override
	public void close() {
		if (body == null) {
			throw new IllegalStateException(StringDecoder._se_v1("").intern());
		}
		body.close();

	}

	public int code() {
		return code;
	}

	@Nullable
	public Handshake handshake() {
		return handshake;
	}

	@Nullable
	public String header(String paramString) {
		return headerOrDefault(paramString, (String) null);
	}

	/**
	 * Headers.get matches names case-insensitively and returns the last value when a name repeats,
	 * so headers "X: a" then "X: b" give "b"; the fallback comes back only when the header is
	 * absent.
	 */
	@Nullable
	public String headerOrDefault(String paramString1, @Nullable String paramString2) {
		String str = this.headers.get(paramString1);
		if (str != null) {
			paramString2 = str;
		}

		return paramString2;
	}

	public Headers headers() {
		return this.headers;
	}

	/**
	 * The new builder shares the body, exchange and linked responses with this one, but it gets
	 * its own header builder, so header edits there leave this response unchanged.
	 */
	public Builder newBuilder() {

		return new Builder(this);
	}

	@Override
	public String toString() {
		return StringDecoder._se_v1("").intern() + this.protocol
				+ StringDecoder._se_v1("").intern() + this.code
				+ StringDecoder._se_v1("").intern() + this.message
				+ StringDecoder._se_v1("").intern() + this.request.url()
				+ "";
	}

	/**
	 * Mutable collector for an HttpResponse; code starts at -1 so that build() can tell no status
	 * code was set.
	 */
	public static class Builder {
		@Nullable
		public ResponseBody body;

		public int code;

		@Nullable
		public HttpResponse cacheResponse;

		@Nullable
		public Exchange exchange;

		@Nullable
		public Handshake handshake;

		public Headers.Builder headers;

		public String message;

		@Nullable
		public HttpResponse networkResponse;

		@Nullable
		public HttpResponse priorResponse;

		public long receivedResponseAtMillis;

		public long sentRequestAtMillis;

		@Nullable
		public Request request;

		@Nullable
		public Protocol protocol;

		public Builder() {

			this.code = -1;
			this.headers = new Headers.Builder();
		}

		/**
		 * Seeds every field from an existing response, turning its headers back into a fresh
		 * editable builder.
		 */
		public Builder(HttpResponse response) {
			this.code = -1;
			this.request = response.request;
			this.protocol = response.protocol;
			this.code = response.code;
			this.message = response.message;
			this.handshake = response.handshake;
			this.headers = response.headers.newBuilder();
			this.body = response.body;
			this.networkResponse = response.networkResponse;
			this.cacheResponse = response.cacheResponse;
			this.priorResponse = response.priorResponse;
			this.sentRequestAtMillis = response.sentRequestAtMillis;
			this.receivedResponseAtMillis = response.receivedResponseAtMillis;
			this.exchange = response.exchange;
		}

		/**
		 * Rejects only a response that still carries a body; it is used for prior responses, which
		 * may keep their own links.
		 */
		public final void checkNoBody(HttpResponse response) {
			if (response.body != null) {
				throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
			}
		}

		/**
		 * Rejects a response that has a body or any linked network, cache or prior response, so a
		 * response attached through these setters is a single flat one; the given prefix starts
		 * each error message.
		 */
		public final void checkSupportedResponse(String paramString, HttpResponse response) {
			if (response.body != null) {
				throw new IllegalArgumentException(paramString
						+ StringDecoder._se_v1("").intern());
			}
			if (response.networkResponse != null) {
				throw new IllegalArgumentException(paramString
						+ StringDecoder._se_v1("").intern());
			}
			if (response.cacheResponse != null) {
				throw new IllegalArgumentException(paramString
						+ StringDecoder._se_v1("").intern());
			}
			if (response.priorResponse != null) {
				throw new IllegalArgumentException(paramString
						+ StringDecoder._se_v1("").intern());
			}

		}

		/**
		 * Appends another value under the name and keeps the existing ones, while setHeader
		 * replaces every value with that name.
		 */
		public HttpResponse.Builder addHeader(String paramString1, String paramString2) {
			this.headers.add(paramString1, paramString2);
			return this;
		}

		public HttpResponse.Builder body(@Nullable ResponseBody paramResponseBody) {
			this.body = paramResponseBody;
			return this;
		}

		/**
		 * The checks run in a fixed order, so with neither request nor code set, the request check
		 * is the one that fails. A code of 0 passes; only the default -1 or another negative value
		 * fails.
		 */
		public HttpResponse build() {
			if (this.request == null) {
				throw new IllegalStateException(StringDecoder._se_v1("").intern());
			}
			if (this.protocol == null) {
				throw new IllegalStateException(StringDecoder._se_v1("").intern());
			}
			if (this.code < 0) {
				throw new IllegalStateException(StringDecoder._se_v1("").intern()
						+ this.code);
			}
			if (this.message == null) {
				throw new IllegalStateException(StringDecoder._se_v1("").intern());
			}
			return new HttpResponse(this);

		}

		/**
		 * Null clears the link without a check, and a non-null value must pass
		 * checkSupportedResponse first, so a rejected response is never stored.
		 */
		public HttpResponse.Builder cacheResponse(@Nullable HttpResponse response) {
			if (response != null) {
				checkSupportedResponse(StringDecoder._se_v1("").intern(), response);
			}
			this.cacheResponse = response;
			return this;
		}

		public HttpResponse.Builder code(int paramInt) {
			this.code = paramInt;
			return this;
		}

		public HttpResponse.Builder handshake(@Nullable Handshake paramHandshake) {
			this.handshake = paramHandshake;
			return this;
		}

		public HttpResponse.Builder setHeader(String paramString1, String paramString2) {
			this.headers.set(paramString1, paramString2);
			return this;
		}

		/**
		 * Replaces the whole header list with an editable copy of the given headers and drops
		 * anything added before.
		 */
		public HttpResponse.Builder headers(Headers paramHeaders) {
			this.headers = paramHeaders.newBuilder();
			return this;
		}

		/**
		 * Unlike the other setters this one returns nothing, so it cannot sit in a call chain.
		 */
		public void setExchange(Exchange paramExchange) {
			this.exchange = paramExchange;
		}

		public HttpResponse.Builder message(String paramString) {
			this.message = paramString;
			return this;
		}

		public HttpResponse.Builder networkResponse(@Nullable HttpResponse response) {
			if (response != null) {
				checkSupportedResponse(StringDecoder._se_v1("").intern(), response);
			}
			this.networkResponse = response;
			return this;
		}

		/**
		 * Only the body is checked here, so a prior response may itself link to network, cache or
		 * further prior responses, forming a chain.
		 */
		public HttpResponse.Builder priorResponse(@Nullable HttpResponse response) {
			if (response != null) {
				checkNoBody(response);
			}
			this.priorResponse = response;
			return this;
		}

		public HttpResponse.Builder protocol(Protocol paramProtocol) {
			this.protocol = paramProtocol;
			return this;
		}

		public HttpResponse.Builder receivedResponseAtMillis(long paramLong) {
			this.receivedResponseAtMillis = paramLong;
			return this;
		}

		public HttpResponse.Builder request(Request paramRequest) {
			this.request = paramRequest;
			return this;
		}

		public HttpResponse.Builder sentRequestAtMillis(long paramLong) {
			this.sentRequestAtMillis = paramLong;
			return this;
		}

	}
}
