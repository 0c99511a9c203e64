package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response body class is used to parse the server response data
 */
public class GrsResponse {
    //Define the log output TAG
    private static final String TAG = "";

    /**
     * Server response http code
     */
    private int httpCode;

    /**
     * Request exception information
     */
    private Exception exception;

    /**
     * Response status code
     */
    private int state = 2;

    /**
     * GRS new state code
     */
    private int errorCode = 9001;

    /**
     * Response status description information
     */
    private String message = "";

    /**
     * Server response message body
     */
    private String body;

    /**
     * The registration area search message extension character field
     */
    private String extra = "";

    /**
     * 服务器返回数据校验字段
     */
    private String token;

    /**
     * Result cache time interval
     */
    private long validity;

    /**
     * Absolute time in milliseconds at which the cached result expires
     */
    private String requestId="";

    /**
     * Wait interval in milliseconds parsed from a 503 response
     */
    private long maxAge=0;

    /**
     * Origin result cache expiration time
     */
    private long expireTime;

    /**
     * Result return time
     */
    private long timestamp;

    /**
     * Number of retry request attempts
     */
    private int retryCount;

    /**
     * Server response headers
     */
    private Map<String, List<String>> headers;

    /**
     * Server response original message
     */
    private byte[] rawBody;

    /**
     * Request failed,to parse the response data
     *
     * @param exception Exception information
     * @param timestamp Timestamp
     */
    public GrsResponse(Exception exception, long timestamp) {
        this.httpCode = 0;
        this.exception = exception;
        this.timestamp = timestamp;
    }

    /**
     * Parsing server response data
     *
     * @param httpCode  Server response code
     * @param headers   The data returned from the server is in headers format
     * @param rawBody   Server response original message
     * @param timestamp Timestamp
     */
    public GrsResponse(int httpCode, Map<String, List<String>> headers, byte[] rawBody, long timestamp) {
        this.httpCode = httpCode;
        this.headers = headers;
        this.rawBody = ByteBuffer.wrap(rawBody).array();
        this.timestamp = timestamp;
        parseResponse();
    }

    /**
     * Get headers parameters to update cache
     *
     * @param headers Response headers
     */
    private void parseCacheExpire(Map<String, String> headers) {
        // response headers cannot be null
        if (headers == null || headers.size() <= 0) {
            Logger.w(TAG,
                    StringDecoder.decodeString("").intern());
            return;
        }
        long expireTime = 0;
        String durationHeaderKey = StringDecoder.decodeString("").intern();
        String expiryHeaderKey = StringDecoder.decodeString("").intern();
        String referenceHeaderKey = StringDecoder.decodeString("").intern();
        if (headers.containsKey(durationHeaderKey)) {
            String durationHeaderValue = headers.get(durationHeaderKey);
            if (!TextUtils.isEmpty(durationHeaderValue)) {
                String durationMarker = StringDecoder.decodeString("").intern();
                if (durationHeaderValue.contains(durationMarker)) {
                    try {
                        // The seconds follow 8 characters after the marker's start
                        expireTime = Long.parseLong(durationHeaderValue.substring(durationHeaderValue.indexOf(durationMarker)
                                + 8));
                        Logger.v(TAG,
                                StringDecoder.decodeString("").intern(),
                                expireTime);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG,
                                StringDecoder.decodeString("").intern(),
                                e);
                    }
                }
            }
        } else if (headers.containsKey(expiryHeaderKey)){
            String expiryHeaderValue = headers.get(expiryHeaderKey);
            Logger.v(TAG,
                    StringDecoder.decodeString("").intern(),
                    expiryHeaderValue);
            Locale defaultCacheExpireLocale;
            defaultCacheExpireLocale = Locale.ROOT;
            String defaultCacheExpirePattern = StringDecoder.decodeString("").intern();
            DateFormat defaultCacheExpireDateFormat = new SimpleDateFormat(defaultCacheExpirePattern, defaultCacheExpireLocale);
            String referenceHeaderValue = null;
            if (headers.containsKey(referenceHeaderKey)) {
                referenceHeaderValue = headers.get(referenceHeaderKey);
            }
            try {
                Date expiresDate = defaultCacheExpireDateFormat.parse(expiryHeaderValue);
                Date dateDate = TextUtils.isEmpty(referenceHeaderValue) ? new Date() : defaultCacheExpireDateFormat.parse(referenceHeaderValue);
                expireTime = (expiresDate.getTime() - dateDate.getTime()) / 1000; // 获取s
            } catch (ParseException e) {
                Logger.w(TAG,
                        StringDecoder.decodeString("").intern(),
                        e);
            }
        } else {
            Logger.i(TAG,
                    StringDecoder.decodeString("").intern());
        }

        // Fall back to one day when the value is missing or above 30 days
        expireTime = expireTime <= 0 || expireTime > 30 * 24 * 3600 ? 24 * 3600 : expireTime;
        expireTime *= 1000;
        Logger.v(TAG,
                StringDecoder.decodeString("").intern(),
                expireTime);
        setRequestId(String.valueOf(expireTime + System.currentTimeMillis()));
    }

    /**
     * GRS internal new error code
     *
     * @param errorCode New error code
     */
    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Get maxAge in headers
     *
     * @param headers Response headers
     */
    private void parseMaxAge(Map<String, String> headers) {
        // Response headers cannot be null
        if (headers == null || headers.size() <= 0) {
            Logger.w(TAG,
                    StringDecoder.decodeString("").intern());
            return;
        }
        long interval = 0;
        String intervalHeaderKey = StringDecoder.decodeString("").intern();
        if (headers.containsKey(intervalHeaderKey)) {
            String intervalHeaderValue = headers.get(intervalHeaderKey);
            if (!TextUtils.isEmpty(intervalHeaderValue)) {
                try {
                    interval = Long.parseLong(intervalHeaderValue);
                } catch (NumberFormatException e) {
                    Logger.w(TAG,
                            StringDecoder.decodeString("").intern(),
                            e);
                }
            }
        }
        interval *= 1000;
        Logger.v(TAG,
                StringDecoder.decodeString("").intern(),
                interval);
        setMaxAge(interval);
    }

    /**
     * Status code for the result of the request
     *
     * @param state Server response status code
     */
    private void setState(int state) {
        this.state = state;
    }

    /**
     * Wait interval parsed from a 503 response
     *
     * @param maxAge interval in milliseconds
     */
    private void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * Response status description information
     *
     * @param message Status code description information
     */
    private void setMessage(String message) {
        this.message = message;
    }

    /**
     * Registration area query information expansion area field
     *
     * @param extra Extended domain field data
     */
    private void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Server response original message
     *
     * @param body Raw response data information
     */
    private void setBody(String body) {
        this.body = body;
    }

    /**
     * Update GrsResponse bean object based on Json format message body
     */
    private void parseJsonResponse() {

        String messageKey = StringDecoder.decodeString("").intern();
        String extraKey = StringDecoder.decodeString("").intern();
        String errorCodeKey = StringDecoder.decodeString("").intern();
        String stateKey = StringDecoder.decodeString("").intern();

        if (!isSuccess()) {
            Logger.i(TAG,
                    StringDecoder.decodeString("").intern());
            this.setState(2);
            return;
        }
        try {
            String responseMessage = StringUtils.byte2Str(rawBody);
            // Create JSONObject to parse response data information
            JSONObject jsonObject = new JSONObject(responseMessage);
            // Read the state from the primary key, else from the fallback key
            int code = -1;
            if (jsonObject.has(stateKey)) {
                code = jsonObject.getInt(stateKey);
            } else {
                stateKey = StringDecoder.decodeString("").intern();
                if (jsonObject.has(stateKey)) {
                    code = jsonObject.getInt(stateKey);
                } else {
                    Logger.e(TAG,
                            StringDecoder.decodeString("").intern());
                }
            }
            this.setState(code);
            boolean containsData = false;

            // With state 0 the body is only taken when the response contains the body key
            String bodyKey = StringDecoder.decodeString("").intern();
            if (code == 0) {
                containsData = responseMessage.contains(bodyKey);
            }
            // State 1 or body present
            if (code == 1 || containsData) {
                this.setBody(jsonObject.getJSONObject(bodyKey).toString());
                if (containsData) {
                    this.setExtra(jsonObject.has(extraKey) ? jsonObject.getString(extraKey) : "");
                }
            } else {
                this.setState(2);
                this.setErrorCode(jsonObject.has(errorCodeKey) ? jsonObject.getInt(errorCodeKey) : 9001);
                this.setMessage(jsonObject.has(messageKey) ? jsonObject.getString(messageKey) : "");
            }
        } catch (JSONException error) {
            Logger.w(TAG,
                    StringDecoder.decodeString("").intern(),
                    error);
            this.setState(2);
        }
    }

    /**
     * Parse the header parameters
     */
    private void parseHeaders() {
        if (!isSuccess() && !isServiceUnavailable()) {
            return;
        }
        Map<String, String> headersConfig = flattenHeaders();
        if (isSuccess()) {
            this.parseCacheExpire(headersConfig);
        }
        if (isServiceUnavailable()) {
            this.parseMaxAge(headersConfig);
        }
    }

    /**
     * Converts the server return to Map mode
     *
     * @return Headers {Map}
     */
    private Map<String, String> flattenHeaders() {
        Map<String, String> flattened = new HashMap<>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                flattened.put(entry.getKey(), entry.getValue().get(0));
            }
        } else {
            Logger.v(TAG,
                    StringDecoder.decodeString("").intern());
        }
        return flattened;
    }

    /**
     * Parsing server response data
     */
    private void parseResponse() {
        this.parseHeaders();
        this.parseJsonResponse();
    }

    /**
     * Get the absolute cache expiry time
     *
     * @return requestId
     */
    public String getRequestId(){
        return this.requestId;
    }

    /**
     * Retry request counter
     *
     * @param retryCount Retry count
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Modify the field of effective interval Validity of cache
     *
     * @param validity Valid time interval
     */
    public void setValidity(long validity) {
        this.validity = validity;
    }

    /**
     * Set the data verification token carried in the server to the Response data structure
     *
     * @param token Authentication token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Get the HttpCode returned by the server
     *
     * @return HTTP code
     */
    public int getHttpCode() {
        return httpCode;
    }

    public void setExpireTime(long expireTime){
        this.expireTime = expireTime;
    }

    /**
     * GRS internal error code
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Request exception information
     *
     * @return Client request exception information
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Response status code, 2 when the request or parsing failed
     *
     * @return State
     */
    public int getState() {
        return state;
    }

    /**
     * Validity Obtains the field of effective interval Validity of cache
     *
     * @return Field valid interval
     */
    public long getValidity() {
        return validity;
    }

    /**
     * Expiration time set in headers
     *
     * @return Origin cache expired time
     */
    public long getExpireTime(){
        return expireTime;
    }

    /**
     * Gets the timestamp of when the server responded
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /***
     * Gets the server returned body content
     *
     * @return Server body string
     */
    public String getBody() {
        return body;
    }

    /**
     * Wait interval in milliseconds parsed from a 503 response
     *
     * @return maxAge
     */
    public long getMaxAge() {
        return maxAge;
    }

    /**
     * 获取服务器的返回的验证token
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * Check whether the response code is 503
     *
     * @return Whether the Http code of the response data is 503
     */
    public boolean isServiceUnavailable() {
        return httpCode == HttpURLConnection.HTTP_UNAVAILABLE;
    }

    /**
     * Check whether the response code is 200
     *
     * @return Whether the Http code of the response data is 200
     */
    public boolean isSuccess() {
        return httpCode == HttpURLConnection.HTTP_OK;
    }

}
