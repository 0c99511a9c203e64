/*
 * Runs one HTTP request for a TaskRequest on an AsyncTask and returns a filled response bean.
 * executeOn starts doInBackground, which registers the task with TaskManager and calls
 * runWithRetries. That method repeats performCheck while shouldRetry allows it, stores the final
 * bean in result and passes it to callback.onComplete on the background thread. onPostExecute then
 * unregisters the task and hands the stored result to callback.onResult, unless the task was
 * cancelled. retryCount, result and requestHandler carry state across these steps, so an instance
 * is meant for a single run.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.task2.TaskManager;
import com.huawei.updatesdk.task2.UserAgentProvider;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.logging.Logger;
import com.huawei.updatesdk.a.a.b.HttpsRequest;
import com.huawei.updatesdk.text.mapping.StringUtils;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.framework.support.task.model.TaskCallback;
import com.huawei.updatesdk.framework.support.task.model.TaskRequest;
import com.huawei.updatesdk.framework.support.task.model.TaskResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask<TaskRequest, Void, TaskResponse> {


   public TaskRequest request;
    private TaskCallback callback;
    /**
     * Set by runWithRetries and read by deliverLastResult; it is what onPostExecute delivers, not
     * its parameter.
     */
    private TaskResponse result = null;

    /**
     * Holds the handler of the request in flight so cancelRequest can disconnect it.
     */
    private HttpsRequest requestHandler = null;
    /**
     * Counts attempts that ended with status 1 or 2; it is never reset.
     */
    private int retryCount = 0;

    public UpdateCheckTask(TaskRequest request, TaskCallback callback) {

        this.request = request;
        this.callback = callback;

    }

    /**
     * A body that is not valid JSON, or that fromJson rejects, becomes status 1 with
     * EMPTY_RESPONSE, which shouldRetry treats as retryable.
     */
    private TaskResponse parseResponse(String responseBody, TaskResponse bean) {
        try {
            bean.fromJson(new JSONObject(responseBody));
            bean.setStatus(0);
        } catch (Exception e) {
            Logger.logException(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
            applyError(bean, 1, TaskResponse.ErrorType.EMPTY_RESPONSE, e);
        }
        return bean;
    }

    /**
     * A null bean is ignored, but throwable must not be null because its toString is stored.
     */
    private void applyError(TaskResponse bean, int status, TaskResponse.ErrorType type, Throwable throwable) {
        if (bean != null) {
            bean.setStatus(status);
            bean.setErrorType(type);
            bean.setErrorMessage(throwable.toString());
        }
    }

    /**
     * Maps the thrown type to a status and error type. The order matters: ConnectException,
     * SocketTimeoutException and InterruptedIOException are all IOExceptions and are tested before
     * the plain IOException branch. A SocketTimeoutException is also an InterruptedIOException, so
     * testing it first gives it status 2 (retried) instead of status 0 (not retried). Any other
     * throwable only records its message and keeps the bean's current status. The failure is
     * logged in every case.
     */
    private void handleError(TaskResponse bean, Throwable throwable, String audio_url) {
        int status;
        TaskResponse.ErrorType type;


        if (throwable instanceof ConnectException) {
            status = 1;
            type = TaskResponse.ErrorType.CONNECTION_ERROR;


            applyError(bean, status, type, throwable);

        } else if ((throwable instanceof SocketTimeoutException) || (throwable instanceof ConnectTimeoutException)) {
            status = 2;
            type = TaskResponse.ErrorType.CONNECTION_ERROR;


            applyError(bean, status, type, throwable);

        } else if (throwable instanceof IllegalArgumentException) {
            status = 5;
            type = TaskResponse.ErrorType.INVALID_ARGUMENT;


            applyError(bean, status, type, throwable);
        } else if (throwable instanceof IllegalAccessException) {
            status = 1;
            type = TaskResponse.ErrorType.ACCESS_DENIED;


            applyError(bean, status, type, throwable);
        } else if (throwable instanceof ArrayIndexOutOfBoundsException) {
            status = 6;
            type = TaskResponse.ErrorType.INDEX_OUT_OF_BOUNDS;


            applyError(bean, status, type, throwable);
        } else if ((throwable instanceof InterruptedException) || (throwable instanceof InterruptedIOException)) {
            status = 0;
            type = TaskResponse.ErrorType.INTERRUPTED;


            applyError(bean, status, type, throwable);
            UpdateLog.logError(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        } else if (throwable instanceof IOException) {
            status = 1;
            type = TaskResponse.ErrorType.IO_ERROR;


            applyError(bean, status, type, throwable);
        } else if (bean != null) {
            bean.setErrorMessage(throwable.toString());
        }
        logFailure(audio_url, throwable);
    }

    /**
     * Builds one message from the exception class, the URL (null if the failure came before the
     * URL was read), the bean type and the current retry count.
     */
    private void logFailure(String url, Throwable throwable) {
        String msg = StringDecoder._se_v1("").intern() +
                StringDecoder._se_v1("").intern() +
                throwable.getClass().getName() +
                StringDecoder._se_v1("").intern() +
                url +
                StringDecoder._se_v1("").intern() +
                request.getBeanType() +
                StringDecoder._se_v1("").intern() +
                retryCount;
        String tag = StringDecoder._se_v1("").intern();
        Logger.logException(tag, msg, throwable);
        UpdateLog.logError(tag,
                StringDecoder._se_v1("").intern() + msg);
    }

    /**
     * True for empty text or text that StringUtils.isEnclosed rejects; performCheck applies it to
     * the response body.
     */
    private boolean isUnusableUrl(String url) {
        return (TextUtils.isEmpty(url)) || (!StringUtils.isEnclosed(url));
    }


    /**
     * Runs from onPostExecute on the main thread. Nothing is delivered after cancellation or
     * without a callback. A null bean is replaced by a fresh one of the request's type with
     * ACCESS_DENIED, or by a plain TaskResponse with INVALID_ARGUMENT if none can be built; either
     * way its status is 1.
     */
    private void deliverResult(TaskResponse bean) {
        if (isCancelled()) {
            return;
        }

        if (callback != null) {
            TaskResponse.ErrorType type;


            if (bean == null) {
                String tag = StringDecoder._se_v1("").intern();
                Logger.logInfo(tag, StringDecoder._se_v1("").intern());
                try {
                    bean = BeanFactory.createBean(request.getBeanType());
                } catch (InstantiationException | IllegalAccessException exception) {
                    Logger.logException(tag, StringDecoder._se_v1("").intern()
                            + request.getBeanType(), exception);
                }

                if (bean == null) {
                    bean = new TaskResponse();
                    type = TaskResponse.ErrorType.INVALID_ARGUMENT;
                } else {
                    type = TaskResponse.ErrorType.ACCESS_DENIED;
                }
                bean.setErrorType(type);
                bean.setStatus(1);
            }


            callback.onResult(request, bean);
        }
    }

    private void logUrlCheck(String url) {

        // The flag is true when the text is empty, and it selects which of the two messages is
        // logged.
        boolean bValidUrl = TextUtils.isEmpty(url);
        UpdateLog.logError(
                StringDecoder._se_v1("").intern(),
                bValidUrl ? StringDecoder._se_v1("")
                        .intern() : StringDecoder._se_v1("")
                        .intern()

        );
    }

    /**
     * bean must be non-null; performCheck never returns null. Worked count: the first three
     * results with status 1 or 2 raise retryCount to 1, 2 and 3 and return true. The fourth raises
     * it to 4, which is greater than 3 and stops the loop. So at most four attempts are made.
     */
    private boolean shouldRetry(TaskResponse resp) {
        boolean bRetry = false;
        int status = 0;

        if (isCancelled()) {
            bRetry = false;
        } else {
            status = resp.getStatus();
            // Only connection failures and timeouts are retried.
            if ((status == 1) || (status == 2)) {
                this.retryCount += 1;
                String tag = StringDecoder._se_v1("").intern();
                if (this.retryCount > 3) {
                    Logger.log(tag, StringDecoder._se_v1("").intern()
                            + this.retryCount + StringDecoder._se_v1("").intern() + status);
                    bRetry = false;
                } else {
                    Logger.log(tag,
                            StringDecoder._se_v1("").intern()
                                    + this.retryCount + StringDecoder._se_v1("").intern() + status);

                    bRetry = true;
                }
            } else {
                bRetry = false;
            }
        }

        return bRetry;
    }

    /**
     * Uses UserAgentProvider's value when it is non-empty and a fixed default otherwise; the
     * result becomes the fourth argument of HttpsRequest.send.
     */
    private String getServerUrl() {
        String path = StringDecoder._se_v1("").intern();
        String serverUrl = UserAgentProvider.getUserAgent();
        if (!TextUtils.isEmpty(serverUrl)) {
            path = serverUrl;
        }
        return path;
    }

    private void deliverLastResult() {
        deliverResult(result);
    }

    /**
     * Returns a non-null bean in every path. Without a network it returns status 3 and does not
     * retry. If createBean throws, bean stays null, handleError has nothing to fill, and the block
     * at the end supplies a status 5 bean. All other throwables are routed through handleError and
     * keep the bean created so far.
     */
    public TaskResponse performCheck() {
        String urlParamsSeparator = StringDecoder._se_v1("").intern();
        String typeUrlSeparator = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        String url = null;
        TaskResponse bean = null;
        try {
            bean = BeanFactory.createBean(request.getBeanType());

            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
                bean.setStatus(3);
                bean.setErrorType(TaskResponse.ErrorType.NO_NETWORK);
                return bean;
            }

            String queryString = request.getParams();
            url = request.getUrl();

            Logger.log(TAG, StringDecoder._se_v1("").intern()
                    + request.getBeanType() + typeUrlSeparator + url + urlParamsSeparator
                    + queryString);

            // The handler is also stored in the field so that cancelRequest, called from another
            // thread, can disconnect this exact request.
            HttpsRequest handler = requestHandler = new HttpsRequest();

            String sendCookies = StringDecoder._se_v1("").intern();


            HttpsRequest.Result httpResult = handler.send(url, queryString, sendCookies,
                    getServerUrl(), AppContextHolder.getInstance().getContext());


            String responseBody = httpResult.getBody();

            bean.setHttpCode(httpResult.getStatusCode());

            UpdateLog.logInfo(
                    TAG,
                    StringDecoder._se_v1("").intern()
                            + bean.getResultCode());


            // Server errors (5xx) are returned without parsing the body.
            if (httpResult.getStatusCode() / 100 == 5) {
                bean.setStatus(0);

                return bean;
            }

            // An empty or rejected body gives status 1, so shouldRetry will try again.
            if (isUnusableUrl(responseBody)) {
                bean.setStatus(1);
                bean.setErrorType(TaskResponse.ErrorType.EMPTY_RESPONSE);

                logUrlCheck(responseBody);
            } else {

                bean = parseResponse(responseBody, bean);



                Logger.log(
                        TAG,
                        StringDecoder._se_v1("").intern()
                                + request.getBeanType() + typeUrlSeparator + url + urlParamsSeparator
                                + queryString + StringDecoder._se_v1("").intern()
                                + bean.toJson());


            }
        } catch (Throwable e) {
            handleError(bean, e, url);
        }

        if (bean == null) {
            bean = new TaskResponse();
            bean.setStatus(5);
            bean.setErrorType(TaskResponse.ErrorType.INVALID_ARGUMENT);

        }
        return bean;
    }


    /**
     * The varargs are ignored; the request always comes from the field set in the constructor.
     */
    @Override
    public TaskResponse doInBackground(TaskRequest... requests) {

        String logMsg = StringDecoder._se_v1("").intern();

        Logger.log(StringDecoder._se_v1("").intern(), logMsg + this.request.getBeanType());

        TaskManager.addTask(this);

        TaskResponse bean = runWithRetries();

        if (this.callback != null) {

            // onComplete runs on the background thread, before onPostExecute and its onResult.
            callback.onComplete(request, bean);
        }
        return bean;
    }

    @Override
    public void onPostExecute(TaskResponse update) {
        String logMsg = StringDecoder._se_v1("").intern();

        Logger.log(StringDecoder._se_v1("").intern(), logMsg + request.getBeanType());

        TaskManager.getTasks().remove(this);

        deliverLastResult();
    }

    public final void executeOn(Executor executor) {
        executeOnExecutor(executor, new TaskRequest[]{this.request});
    }

    /**
     * This only drops the connection in flight; it does not cancel the AsyncTask, so isCancelled
     * stays false and shouldRetry may still start a new attempt.
     */
    public void cancelRequest() {
        if (this.requestHandler != null) {
            requestHandler.disconnect();
            this.requestHandler = null;
        }
    }

    public final TaskResponse runWithRetries() {
        TaskResponse bean = null;

        // The log line is skipped on the first pass, because bean is still null and retryCount is
        // 0. Later passes log the previous status and the retry count before calling performCheck
        // again.
        do {
            if ((this.retryCount > 0)
                    && (bean != null)) {
                String srvStatus = StringDecoder._se_v1("").intern()
                        + bean.getStatus();

                String retry = StringDecoder._se_v1("").intern() + this.retryCount;


                String logMsg = srvStatus + retry;
                Logger.log(StringDecoder._se_v1("").intern(), logMsg);
            }
            bean = performCheck();
        } while (shouldRetry(bean));
        this.result = bean;
        return bean;
    }
}
