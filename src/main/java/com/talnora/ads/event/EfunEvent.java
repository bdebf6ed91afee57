/*
 * Queues analytics events and sends them in batches to a log server. Each public entry point
 * starts a background task on AsyncTask's serial executor. Under a fair static lock, that task
 * merges the shared in-memory list with a serialized cache file, appends the new event if there is
 * one, rewrites the file and then decides whether to upload. An upload posts the whole list as
 * JSON to a preferred base URL and falls back to a spare one. Only a response code of 1000 clears
 * the list, deletes the file and records the upload time in SharedPreferences.
 */
package com.talnora.ads.event;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnora.ads.bean.EfunEventEntity;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStorageUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.tools.PermissionUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class EfunEvent {
    private static final String TAG = EfunEvent.class.getSimpleName();
    private static final String SP_FILE_NAME = "EfunEvent";
    private static final String SP_LAST_UPLOAD_TIMESTAMP = "LAST_UPLOAD_TIMESTAMP";

    /**
     * The check is "greater than", so the 21st queued event triggers an upload, not the 20th.
     */
    private static final int UPLOAD_EVENTS_MIN_COUNTS = 20; // 上传事件的条数，大于这个条数就上传
    /**
     * Equals 1,800,000 ms and is measured from the last successful upload; because the stored
     * default is 0, the first task after a fresh install always attempts an upload.
     */
    private static final int UPLOAD_EVENTS_TIME_INTERVAL = 1000 * 60 * 30; // 上传事件的时间间隔，大于这个就上传，半小时
    /**
     * A cache file larger than 10 MiB is deleted unread, dropping every event in it.
     */
    private static final int MAX_MOBILE_UPLOAD_SIZE = 10 * 1024 * 1024; // 流量上传的限制大小 ，大于这个不上传

    /**
     * Held by every task around all reads and writes of sEfunEvents and the cache file.
     */
    private static final ReentrantLock REENTRANT_LOCK = new ReentrantLock(true);
    /**
     * Shared queue that is reloaded from the file only while empty; once filled it is the source
     * of truth and the file is overwritten from it.
     */
    private static final List<EfunEventEntity> sEfunEvents = new ArrayList<>();

    /**
     * Forces an upload of whatever is queued without adding an event; unlike the other entry
     * points, a null context throws here instead of only logging.
     */
    public static void flushEventCache(Context cxt) {
        if (cxt == null) {
            EfunLogUtil.logE(TAG, "上下文为空！！！");
            throw new RuntimeException("uploadEvent方法传入的Context不能为空！");
        }
        EfunEventLogTask uploadEventTask = new EfunEventLogTask(cxt);
        uploadEventTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * 上报事件
     *
     * @param context
     * @param uId
     * @param event
     */
    public static void logEvent(Context context, String uId, String event) throws RuntimeException {
        logEvent(context, uId, event, "");
    }

    /**
     * 上报事件
     *
     * @param context
     * @param uId
     * @param event
     * @param roleLevel
     */
    public static void logEvent(Context context, String uId, String event, String roleLevel) throws RuntimeException {
        if (context == null) {
            EfunLogUtil.logE(TAG, "上下文为空！！！");
        } else {
            String userId = uId;
            // A null or empty uId falls back to the user id stored in the configuration.
            if (TextUtils.isEmpty(uId)) {
                userId = EfunResConfiguration.getCurrentEfunUserId(context);
            }
            // The login sign travels inside every event and is therefore part of the uploaded
            // JSON.
            String sign = EfunResConfiguration.getLoginSign();
            EfunEventEntity eventEntity = new EfunEventEntity(userId, sign, event, roleLevel);
            logEvent(context, eventEntity);
        }
    }

    public static void logEvent(Context cxt, final EfunEventEntity eventEntity) {
        if (cxt == null) {
           EfunLogUtil.logE(TAG, "上下文为空！！！");
        } else {
            uploadEvent(cxt, eventEntity);
        }
    }

    /**
     * Only queues the event; the task uploads just when one of its three conditions holds.
     */
    public static void uploadEvent(Context context, EfunEventEntity eventEntity) throws RuntimeException {
        if (context == null) {
            EfunLogUtil.logE(TAG, "上下文为空！！！");
        } else {
            EfunEventLogTask uploadEventTask = new EfunEventLogTask(context, eventEntity);
            uploadEventTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Returns a fresh empty list when there is no path, the file is missing, empty or oversized,
     * the stream cannot be read, or the content is not a non-empty list.
     */
    @SuppressWarnings("unchecked")
    private static List<EfunEventEntity> getCachedEvents(Context context) {
        String filePath = getEventLogFilePath(context);
        if (filePath != null) {
            File eventLogFile = new File(filePath);
            if (eventLogFile.exists() && eventLogFile.length() > 0) {
                if (eventLogFile.length() > MAX_MOBILE_UPLOAD_SIZE) {// 去除流量的缓存大小一次性去除
                    deleteEventFile(context);
                } else {
                    ObjectInputStream ois = null;
                    try {
                        ois = new ObjectInputStream(new FileInputStream(eventLogFile)) {
                            // 缓存文件只含事件列表，其他类一律不读
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                // Every class descriptor in the stream passes through here, so any
                                // class other than these two aborts the read with an
                                // InvalidClassException, which the IOException handler below turns
                                // into an empty result.
                                if (!desc.getName().equals(ArrayList.class.getName()) && !desc.getName().equals(EfunEventEntity.class.getName())) {
                                    throw new InvalidClassException(desc.getName(), "不是事件日志的类");
                                }
                                return super.resolveClass(desc);
                            }
                        };
                        Object ret = ois.readObject();
                        // Only the first element's type is checked; a list that was serialized
                        // empty fails this test, and its file is deleted below.
                        if (ret instanceof List && ((List) ret).size() > 0 && ((List) ret).get(0) instanceof EfunEventEntity) {
                            return (List<EfunEventEntity>) ret;
                        } else {
                            deleteEventFile(context);
                        }
                    } catch (IOException e) {
                        // Read failures log and fall through to an empty list but leave the file
                        // in place, so the next successful write replaces it.
                        EfunLogUtil.logE("读取事件日志失败。。。");
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        EfunLogUtil.logE("读取事件日志失败。。。");
                        e.printStackTrace();
                    } finally {
                        if (ois != null) {
                            try {
                                ois.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns true only when the file existed and was removed; a missing path or a missing file
     * both give false.
     */
    private static boolean deleteEventFile(Context context) {
        boolean ret = false;
        String filePath = getEventLogFilePath(context);
        if (filePath != null) {
            File eventLogFile = new File(filePath);
            if (eventLogFile.exists()) {
                try {
                    ret = eventLogFile.delete();
                } catch (Exception e) {
                    EfunLogUtil.logE(TAG, "删除事件日志文件失败！！！");
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Replaces the file's contents with the serialized object on each call; with a null context or
     * no path nothing is written, and events then live only in memory.
     */
    private static void writeEventFile(Context context, Object writeObject) {
        if (context == null) {
            return;
        }
        EfunLogUtil.logD(TAG, "开始写入事件日志文件。。。");
        String filePath = getEventLogFilePath(context);
        if (filePath != null) {
            File eventLogFile = new File(filePath);
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(new FileOutputStream(eventLogFile));
                oos.writeObject(writeObject);
            } catch (IOException e) {
                EfunLogUtil.logE(TAG, "写入事件日志文件失败。。。");
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获得事件文件缓存的路径，事件含登录签名，文件放在应用私有的缓存目录上，其他应用读不到；
     * 外置存储不可用或没有写权限时不创建事件文件
     */
    private static String getEventLogFilePath(Context cxt) {
        String ret = null;
        if (cxt != null) {
            // When either check fails the method returns null, and every caller then skips file
            // work, so queued events last only for the process lifetime.
            if (EfunStorageUtil.isExternalStorageExist() && PermissionUtil.hasSelfPermission(cxt, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File cachePath = cxt.getCacheDir();
                if (cachePath != null) {
                    ret = cachePath.getAbsolutePath() + "/efunEventLog.dat";
                }
            }
        }
        return ret;
    }

    /**
     * Carries at most one event; mUploadImmediately is true only for the context-only constructor
     * used by flushEventCache.
     */
    private static class EfunEventLogTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Appended directly to each base URL, so a base URL has to end with its own path
         * separator.
         */
        private static final String EFUN_EVENT_LOG_UPLOAD_URL = "userEvent/upload.shtml";

        private final Context mContext;
        private final EfunEventEntity mEventEntity;
        private final boolean mUploadImmediately;

        EfunEventLogTask(Context context, EfunEventEntity entity, boolean uploadImmediately) {
            mContext = context;
            mEventEntity = entity;
            mUploadImmediately = uploadImmediately;
        }

        EfunEventLogTask(Context context, EfunEventEntity entity) {
            this(context, entity, false);
        }

        EfunEventLogTask(Context context) {
            this(context, null, true);
        }

        /**
         * uploadTimestamp is the time captured in doInBackground before loading, and it is stored
         * only after a successful upload.
         */
        private void doUpload(long uploadTimestamp) {
            String preferredUrl = EfunDynamicUrl.getDynamicUrl(mContext, "efunLogPreferredUrl");
            String spareUrl = EfunDynamicUrl.getDynamicUrl(mContext, "efunLogSpareUrl");
            if (TextUtils.isEmpty(preferredUrl)) {
                // A non-empty dynamic preferred URL keeps the dynamic spare as well; otherwise
                // both come from string resources, replacing any dynamic spare.
                preferredUrl = EfunResourceUtil.findStringByName(mContext, "efunLogPreferredUrl");
                spareUrl = EfunResourceUtil.findStringByName(mContext, "efunLogSpareUrl");
            }
            if (TextUtils.isEmpty(preferredUrl) && TextUtils.isEmpty(spareUrl)) {
                EfunLogUtil.logE(TAG, "没有找到日志上报地址！！！");
            } else {
                // The whole shared list is sent; doInBackground holds the lock here, so no other
                // task changes the list mid-upload.
                String uploadJson = new Gson().toJson(sEfunEvents);
                // 上报内容含有登录签名，日志中只记录条数
                EfunLogUtil.logD(TAG, "事件上报的条数：" + sEfunEvents.size());
                String response = doRequest(preferredUrl, spareUrl, uploadJson);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int responseCode = jsonObject.getInt("code");
                        String responseMsg = jsonObject.getString("message");
                        // Any other code, malformed JSON, a missing key or an empty response keeps
                        // the events and file for the next try, and the unchanged timestamp keeps
                        // the interval check true, so every later event retries the upload.
                        if (responseCode == 1000) {
                            EfunLogUtil.logD(TAG, "上传事件日志成功！！！");
                            // Memory, file and timestamp are reset together, so the next task
                            // starts from an empty queue and a fresh 30-minute window.
                            sEfunEvents.clear();
                            deleteEventFile(mContext);
                            saveTimestamp(uploadTimestamp);
                        } else {
                            EfunLogUtil.logE(TAG, "上传事件日志失败！！" + (responseMsg == null ? "" : responseMsg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EfunLogUtil.logE(TAG, "上传事件日志失败！！json解析失败。。。");
                    }
                } else {
                    EfunLogUtil.logE(TAG, "上传事件日志失败！！服务端请求失败。。。");
                }
            }
        }

        private long getLastUploadTimestamp() {
            SharedPreferences sp = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getLong(SP_LAST_UPLOAD_TIMESTAMP, 0);
        }

        private void saveTimestamp(long timestamp) {
            SharedPreferences sp = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            // Up to three commit attempts; if all fail the old timestamp stays and the interval
            // condition keeps triggering uploads.
            for (int i = 0; i < 3; i++) {
                boolean success = sp.edit().putLong(SP_LAST_UPLOAD_TIMESTAMP, timestamp).commit();
                if (success) {
                    break;
                }
            }
        }

        /**
         * The spare URL is tried only when the preferred one is absent or its request gave an
         * empty result, e.g. a failed preferred post returning "" moves on to the spare.
         */
        private String doRequest(String preferredUrl, String sparedUrl, String data) {
            String result = "";
            if(EfunStringUtil.isNotEmpty(preferredUrl)){
                EfunLogUtil.logD("upload log preferredUrl:" + preferredUrl );

                result = HttpRequest.postJsonString(preferredUrl + EFUN_EVENT_LOG_UPLOAD_URL,data);//访问域名
                EfunLogUtil.logD("upload log preferredUrl response: " + (result==null?"null":result));
            }

            if(EfunStringUtil.isEmpty(result)&&EfunStringUtil.isNotEmpty(sparedUrl)){
                EfunLogUtil.logD("upload log spareUrl Url: " + sparedUrl );
                result = HttpRequest.postJsonString(sparedUrl + EFUN_EVENT_LOG_UPLOAD_URL,data);//访问域名
                EfunLogUtil.logD("upload log spareUrl response: " + (result==null?"null":result));
            }
            return result;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With a null context the task does nothing and returns.
            if (mContext != null) {//防止为空造成的崩溃
                try {
                    REENTRANT_LOCK.lock();
                    // 取得当前时间戳
                    long uploadTimestamp = System.currentTimeMillis();
                    // Loading only into an empty list stops the file's events from being added a
                    // second time once they are already in memory.
                    if (sEfunEvents.size() == 0) {
                        sEfunEvents.addAll(getCachedEvents(mContext));
                    }
                    if (mEventEntity != null) {
                        sEfunEvents.add(mEventEntity);
                    }
                    // The file is written before the upload decision, so the new event is kept
                    // even if the upload fails or the process dies; a successful upload then
                    // deletes the file.
                    writeEventFile(mContext, sEfunEvents);
                    // 取得上次上传的时间戳
                    long lastUploadTimestamp = getLastUploadTimestamp();
                    // 满足任意一项即上传：
                    // 第一项：要求立即上传且有缓存的事件
                    // 第二项：积累数量超过规定的数量 UPLOAD_EVENTS_MIN_COUNTS
                    // 第三项：上次上传以来的时间超过规定的数值 UPLOAD_EVENTS_TIME_INTERVAL
                    if ((mUploadImmediately && sEfunEvents.size() > 0) // 取消上传的条数限制
                            || sEfunEvents.size() > UPLOAD_EVENTS_MIN_COUNTS
                            || (uploadTimestamp - lastUploadTimestamp) > UPLOAD_EVENTS_TIME_INTERVAL) {
                        doUpload(uploadTimestamp);
                    }
                } finally {
                    // Released in finally so that a runtime exception in loading, writing or
                    // uploading does not block later tasks.
                    REENTRANT_LOCK.unlock();
                }
            }
            return null;
        }

    }

}
