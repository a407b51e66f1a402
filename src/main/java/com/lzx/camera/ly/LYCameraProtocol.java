/*
 * Builds command URLs from getAddress, fetches each one with HttpProtocol.get, and wraps the body
 * in an LYCamResponse. The blocking send methods return null on an exception or a null body. The
 * listener forms queue that same blocking call on one background thread, so commands run one at a
 * time in the order they are sent, then post success or error to the main thread. Each non-null
 * reply is also posted to the ResponseCallback, if one is set, before the listener's post, so it
 * sees the reply first. After release, listener calls are dropped without any answer.
 */
package com.lzx.camera.ly;

import android.os.Handler;
import android.os.Looper;

import com.lzx.camera.core.SJCamResponse;
import com.lzx.camera.core.callback.SJCamResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import m.mifan.acase.core.HttpProtocol;

/**
 * The LY camera's commands: HTTP GET {@code http://<address>/?custom=1&cmd=N[&par=..][&str=..]}.
 * The blocking forms run on the calling thread and give null when nothing answers; the listener
 * forms run on one background thread and answer on the main thread.
 */
public class LYCameraProtocol {
    public static String URL_PHOTO;
    public static String URL_VIDEO;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The one HTTP client for every command; release frees it.
     */
    private final HttpProtocol http = new HttpProtocol(false);
    private ResponseCallback responseCallback;

    /**
     * The camera's address (host[:port]): the JVM property ly.camera.address, else the camera's own.
     */
    public static String getAddress() {
        return System.getProperty("ly.camera.address", "192.168.1.254");
    }

    public static String getHost() {
        String address = getAddress();
        int colon = address.indexOf(':');
        return colon < 0 ? address : address.substring(0, colon);
    }

    /**
     * The root of the camera's files, which stands for its drive A:\.
     */
    public static String getRootUrl() {
        return "http://" + getAddress() + "/";
    }

    public void setResponseCallback(ResponseCallback responseCallback) {
        // Read on every request, so a change takes effect from the next reply.
        this.responseCallback = responseCallback;
    }

    public void execute(Runnable runnable) {
        // Shares the command thread, so the runnable runs after all commands queued before it.
        executor.execute(runnable);
    }

    public LYCamResponse sendCmd(int cmd) {
        return request(cmd, "");
    }

    public LYCamResponse sendCmdWithStr(int cmd, String str) {
        // The string is URL-encoded; the int form below is appended as-is.
        return request(cmd, "&str=" + encode(str));
    }

    public LYCamResponse sendCmdWithPar(int cmd, int par) {
        return request(cmd, "&par=" + par);
    }

    public void sendCmd(int cmd, SJCamResponseListener<SJCamResponse> listener) {
        async(() -> sendCmd(cmd), listener);
    }

    public void sendCmdWithStr(int cmd, String str, SJCamResponseListener<SJCamResponse> listener) {
        async(() -> sendCmdWithStr(cmd, str), listener);
    }

    public void sendCmdWithPar(int cmd, int par, SJCamResponseListener<SJCamResponse> listener) {
        async(() -> sendCmdWithPar(cmd, par), listener);
    }

    public void sendCmdWithPar(int cmd, String par, SJCamResponseListener<SJCamResponse> listener) {
        // The string parameter is encoded, then goes through the same request path as the other
        // forms.
        async(() -> request(cmd, "&par=" + encode(par)), listener);
    }

    public void release() {
        // Interrupts the running command and discards queued ones, whose listeners are never
        // called.
        executor.shutdownNow();
        http.release();
    }

    private void async(Callable<LYCamResponse> call, SJCamResponseListener<SJCamResponse> listener) {
        // Once shut down, the command is not run and the listener gets neither success nor error.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            LYCamResponse response = null;
            try {
                response = call.call();
            } catch (Exception e) {
                // Any failure becomes a null reply, which is reported as onResponseError.
                e.printStackTrace();
            }
            final LYCamResponse reply = response;
            mainHandler.post(() -> {
                // Checked on the main thread: a null listener still has the command sent, only the
                // answer is ignored.
                if (listener == null) {
                    return;
                }
                if (reply != null) {
                    listener.onResponseSuccess(reply);
                } else {
                    listener.onResponseError();
                }
            });
        });
    }

    private LYCamResponse request(int cmd, String extra) {
        String body;
        try {
            // The converter returns the body text unchanged; exceptions from the request become a
            // null reply.
            body = http.get("http://" + getAddress() + "/?custom=1&cmd=" + cmd + extra, null, content -> content);
        } catch (Exception e) {
            return null;
        }
        if (body == null) {
            return null;
        }
        final LYCamResponse response = new LYCamResponse(body);
        // Copied to a local first, so the posted runnable uses the callback that was set when this
        // reply arrived.
        final ResponseCallback callback = responseCallback;
        if (callback != null) {
            mainHandler.post(() -> callback.onResponseCallback(response));
        }
        return response;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this is never reached.
            throw new IllegalStateException(e);
        }
    }
}
