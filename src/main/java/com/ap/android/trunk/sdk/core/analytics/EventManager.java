/*
 * Collects analytics events, turns each into an entity holding a JSON string, and sends it to one
 * of two stores, sync and async, that share one database file. Until start() has run, events are
 * kept in a static set. start() sets the started flag once and posts doStart to a background
 * handler. doStart names the database file from an MD5 of app id plus SDK version, opens it,
 * creates both stores, loads and reports their saved rows, deletes other files in the directory,
 * schedules the async timer and replays the pre-start events. doReport drains a store and posts
 * batches, deleting sent rows on success and returning them to the cache on failure.
 */
package com.ap.android.trunk.sdk.core.analytics;

import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.ConfigReader;
import com.ap.android.trunk.sdk.core.utils.JsonUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.NetworkTypeUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;
import com.ap.android.trunk.sdk.core.utils.handler.HandlerUtils;
import com.ap.android.trunk.sdk.core.utils.http.MapHttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overview: 事件管理器
 */
public class EventManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The two stores use separate tables inside the same database file opened in doStart.
     */
    private static final String SYNC_TABLE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String ASYNC_TABLE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String DB_DIR_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes, used as both the first delay and the period of the
     * async report timer.
     */
    private static final int ASYNC_EVENT_REPORT_INTERVAL = 2 * 60 * 1000;
    /**
     * Largest number of events sent in one request: 65 drained events go out as 30, 30 and 5.
     */
    private static final int BATCH_REPORT_COUNT = 30;
    /**
     * Error logs longer than this many characters are cut into pieces of this size by
     * splitErrString2List.
     */
    private static final int PART_OF_ERROR_MAX_LENGTH = 30000;
    //EventManager启动之前暂时不能上报的事件的缓存集
    private static Set<EventEntity> eventsBeforeManagerStarted = new HashSet<>();
    //eventManager单例
    private static EventManager instance;
    //同步事件存储与上报封装对象
    private EventStorage syncStorage;
    //异步事件存储与上报封装对象
    private EventStorage asyncStorage;
    //异步事件上报timer
    private Timer asyncEventReportTimer;
    //是否已经启动的标识符
    private AtomicBoolean started = new AtomicBoolean(false);

    //防止外部生成该类的对象
    private EventManager() {
    }

    //获取单例
    public static EventManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * 当前sdk的事件数据库文件的保存目录
     *
     * @return AbsolutePath
     */
    private static String dbSaveRootDir() {
        return APCore.getContext().getFilesDir().getAbsolutePath() + File.separator + DB_DIR_NAME;
    }

    /**
     * 检查并创建存储event信息的数据库文件
     *
     * @return event存储数据库文件的绝对路径
     */
    private static String checkDBFile(String dbName) {
        // A null name, which makeDBFileName returns when app id or SDK version is empty, yields a
        // null path that doStart hands to EventDB.init.
        if (TextUtils.isEmpty(dbName)) {
            return null;
        }
        String dirPath = dbSaveRootDir();
        File dir = new File(dirPath);
        // A plain file occupying the directory path is removed first so mkdirs can create the
        // directory there.
        if (dir.exists() && dir.isFile()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file name is the hashed base name plus a decoded suffix; removeOtherVersionsDBFile
        // splits names on a decoded separator to get the base back for comparison.
        String dbFilePath = dirPath + File.separator + dbName + StringDecoder.decode(new byte[]{}, new byte[]{});
        File dbFile = new File(dbFilePath);
        // File.delete removes a directory only when it is empty, so a non-empty directory at this
        // path stays in place.
        if (dbFile.exists() && dbFile.isDirectory()) {
            dbFile.delete();
        }
        if (!dbFile.exists()) {
            // An IOException is ignored and the path is returned whether or not the file could be
            // created.
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return dbFilePath;

    }

    /**
     * 生成与参数对应的db文件名称,事件数据库是区分appId和sdkversion的
     *
     * @return db文件名
     */
    private static String makeDBFileName(String appId, String sdkVersion) {
        // Hashing app id plus version gives each pair its own file, so a new SDK version opens a
        // fresh database and the old file is later deleted by removeOtherVersionsDBFile.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(sdkVersion)) {
            return CoreUtils.md5(appId + sdkVersion);
        }
        return null;
    }

    /**
     * 事件记录入口方法
     *
     * @param eventType  事件类型
     * @param eventCode  具体事件标识
     * @param eventValue 事件值，自定义
     * @param extraJson  拓展字段json，Key自定义，原值即可
     * @param isSync     是否为同步事件
     */
    public synchronized void onEvent(String eventType, String eventCode, String extraJson,
                                     long eventValue, boolean isSync) {
        //参数检查
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(eventCode)) {
            // Events missing a type or code are dropped with no log and no error.
            return;
        }
        //建造事件对象
        EventEntity eventEntity = null;
        // A fresh UUID per call both tags the debug log line and becomes the entity's id.
        String uuid = UUID.randomUUID().toString();
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + isSync + StringDecoder.decode(new byte[]{}, new byte[]{}) + uuid + StringDecoder.decode(new byte[]{}, new byte[]{}) + eventCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + eventType + StringDecoder.decode(new byte[]{}, new byte[]{}) + extraJson);
        // If extraJson is not valid JSON, buildEvent throws and the entity stays null; both
        // branches below then drop it.
        try {
            eventEntity = buildEvent(uuid, eventType, eventCode, extraJson, eventValue);
        } catch (JSONException e) {
        }
        //无论是否启动，都将事件数添加到内存中
        if (started.get()) {
            //已经启动,将事件加入到sqlite存储准备上报
            handleEventEntity(eventEntity, isSync);
        } else {
            // Not started yet: the event is parked in the static set and later replayed by
            // startReportEventBeforeManagerStart.
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (eventEntity != null) {
                eventsBeforeManagerStarted.add(eventEntity);
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + eventsBeforeManagerStarted.size());
            }
        }
    }

    /**
     * 将事件加入到存储队列中
     *
     * @param eventEntity 事件
     * @param isSync      是否同步
     */
    private void handleEventEntity(final EventEntity eventEntity, final boolean isSync) {
        // Null entities come from failed JSON building in onEvent and are ignored.
        if (eventEntity == null) {
            return;
        }
        // Storage work runs on the background handler. If doStart has not yet created the chosen
        // store, the null checks below drop the event.
        BackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // A sync event is stored and then the whole sync store is drained at once. An
                // async event is only stored and waits for the timer.
                if (isSync) {
                    if (null != syncStorage) {
                        syncStorage.addEvent(eventEntity);
                        doReport(true);
                    }
                } else {
                    if (asyncStorage != null) {
                        asyncStorage.addEvent(eventEntity);
                    }
                }
            }
        });
    }

    /**
     * 针对error日志上报，日志长度有限的，特殊处理，然后转成普通event
     *
     * @param eventType  事件类型
     * @param eventCode  具体事件标识
     * @param errorLog   错误日志
     * @param eventValue 事件值
     */
    public void onErrorEvent(String eventType, String eventCode, String errorLog, long eventValue) {
        // An empty log produces no event.
        if (CoreUtils.isEmpty(errorLog)) {
            return;
        }
        // Each piece becomes its own async event whose extra JSON holds the piece index and the
        // piece text under two decoded keys, so the receiver can put the pieces back in order.
        List<String> errorParts = splitErrString2List(errorLog);
        for (int i = 0; i < errorParts.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), (i));
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), errorParts.get(i));
            onEvent(eventType, eventCode, new JSONObject(map).toString(), eventValue, false);
        }
    }

    /**
     * 拆分过长的错误日志地到列表中
     *
     * @param content 错误信息的String形式
     * @return 错误信息过长时候的拆分列表
     */
    private List<String> splitErrString2List(String content) {
        List<String> errContentList = new ArrayList<>();
        // Logs of up to 30000 characters go through as a single piece.
        if (content.length() <= PART_OF_ERROR_MAX_LENGTH) {
            errContentList.add(content);
            return errContentList;
        }
        int strLength = content.length();
        // listSize = length / 30000 + 1, so 65000 characters gives 3 pieces: [0,30000),
        // [30000,60000) and [60000,65000), the last one running to the end of the string.
        int listSize = strLength / PART_OF_ERROR_MAX_LENGTH + 1;
        String part;
        for (int i = 0; i < listSize; i++) {
            if (i == listSize - 1) {
                part = content.substring(i * PART_OF_ERROR_MAX_LENGTH, strLength);
            } else {
                part = content.substring(i * PART_OF_ERROR_MAX_LENGTH, (i + 1) * PART_OF_ERROR_MAX_LENGTH);
            }
            errContentList.add(part);
        }
        return errContentList;
    }

    /**
     * 启动
     */
    public synchronized void start() {
        // compareAndSet lets only the first call post doStart; any later call just logs and
        // returns. The flag is true from here on, before the stores exist.
        if (!started.compareAndSet(false, true)) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        //EventManager启动需要耗时操作，重新放在后台执行
        BackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                doStart();
            }
        });

    }

    //事件管理器真正的启动方法(后台线程)
    private void doStart() {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        //检查当前数据库文件
        String dbFileName = makeDBFileName(APCore.getAppID(), APCore.getSdkVersion());
        // The path is null when the file name is null; otherwise the directory and the file are
        // created as needed.
        String dbFilePath = checkDBFile(dbFileName);
        //初始化数据库
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + dbFilePath);
        // EventDB.init may return null, so open is guarded, and the stores are still created with
        // whatever value came back.
        EventDB eventDB = EventDB.init(dbFilePath);
        if (null != eventDB) {
            eventDB.open();
        }
        //初始化两个事件存储器
        syncStorage = EventStorage.init(SYNC_TABLE_NAME, eventDB);
        asyncStorage = EventStorage.init(ASYNC_TABLE_NAME, eventDB);

        // 在启动存储器后才是真正的启动完成
        storageStartLoadAndReportAllLoadedCache(true);
        // The sync store is loaded and reported first, then the async store; both must exist
        // before the timer and the replay below use them.
        storageStartLoadAndReportAllLoadedCache(false);

        //文件收尾工作
        removeOtherVersionsDBFile(dbFileName);

        //启动异步事件上报计时器
        startAsyncTimer();

        //上报所有在EventManager启动之前就存储的事件
        startReportEventBeforeManagerStart();
    }


    // 上报所有在EventManager启动之前就存储的事件
    private void startReportEventBeforeManagerStart() {
        // Every event parked before start is replayed through the async path, whatever isSync was
        // given when it was recorded.
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + eventsBeforeManagerStarted.size());
        //遍历队列
        for (EventEntity eventEntity : eventsBeforeManagerStarted) {
            handleEventEntity(eventEntity, false);
        }
    }


    /**
     * 执行存储器的启动，也就是把数据库里的数据读出来，缓存，然后上报掉。
     * 每隔0.4秒执行一次，直到所有的数据库缓存数据都读完了。
     *
     * @param isSync 记录上下文内部调用使用
     */
    private void storageStartLoadAndReportAllLoadedCache(final boolean isSync) {
        // startLoad begins reading saved rows from the database into the store, and reportAllCache
        // keeps sending them while loading continues.
        EventStorage storage;
        if (isSync) {
            storage = syncStorage;
        } else {
            storage = asyncStorage;
        }
        //开始初始化
        storage.startLoad();
        //启动第一次批量事件上报
        reportAllCache(isSync);
    }

    /**
     * 上报所有缓存的事件
     */
    private void reportAllCache(final boolean isSync) {
        // Sends whatever has been loaded so far. While the store says its database load is
        // unfinished, it reschedules itself 400 ms (2 * 200) later on a work thread, and repeats
        // until loading ends.
        doReport(isSync);

        //如果数据库数据没有加载完毕，延迟400毫秒再进行重新迭代
        EventStorage storage;
        if (isSync) {
            storage = syncStorage;
        } else {
            storage = asyncStorage;
        }
        if (storage != null && !storage.isDBCacheLoadFinish()) {
            HandlerUtils.postDelayedToWorkWithContext(APCore.getContext(), new Runnable() {
                @Override
                public void run() {
                    reportAllCache(isSync);
                }
            }, 2 * 200L);
        }
    }


    /**
     * 同步/异步事件上报
     */
    private synchronized void doReport(final boolean isSync) {
        //一次doReport的日志ID
        int logId = Math.abs(UUID.randomUUID().toString().hashCode());
        // logId is the absolute hash of a random UUID and only tags this run's log lines and its
        // batch tags.
        String logCurrentReportTagInfo = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), logId);

        LogUtils.i(TAG, logCurrentReportTagInfo + StringDecoder.decode(new byte[]{}, new byte[]{}) + isSync);

        //网络是否支持上报
        if (!isNetSupportToReport()) {
            // With no network or no configured host and url, nothing is drained, so the stored
            // events wait for the next call.
            LogUtils.e(TAG, logCurrentReportTagInfo + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // The method is synchronized, so the timer thread and the background handler cannot drain
        // the same store at the same time.
        EventStorage storage;
        if (isSync) {
            storage = syncStorage;
        } else {
            storage = asyncStorage;
        }

        // 获取所有事件，然后清空数据库
        final LinkedList<EventEntity> eventEntities = storage.getAllEventsAndClear();

        // The log shows the drained count and the batch count ceil(n / 30), for example 65 events
        // give 3 batches.
        LogUtils.i(TAG, logCurrentReportTagInfo + StringDecoder.decode(new byte[]{}, new byte[]{}) + isSync + StringDecoder.decode(new byte[]{}, new byte[]{}) + eventEntities.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + (int) (Math.ceil(eventEntities.size() * 1.0f / BATCH_REPORT_COUNT)) + StringDecoder.decode(new byte[]{}, new byte[]{}) + eventEntities);
        // An empty drain ends the run without sending a request.
        if (null == eventEntities || eventEntities.size() == 0) {
            return;
        }
        int batchTag = 0;
        // Each pass moves the first min(size, 30) events into a batch and removes them from the
        // list, so the loop ends once every drained event has been placed in a batch.
        while (eventEntities.size() > 0) {
            //一个批次上报事件+ID
            final String batchTagInfo = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), logId, batchTag);
            final LinkedList<EventEntity> batchReportData = new LinkedList<>();
            //声明一个批次有多少事件
            int batch = Math.min(eventEntities.size(), BATCH_REPORT_COUNT);
            //把需要批量上报的消息加入该批次上报
            for (int index = 0; index < batch; index++) {
                batchReportData.add(eventEntities.get(index));
            }
            //从原列表中删除，已经放入上报批次列表里面的消息
            eventEntities.removeAll(batchReportData);
            //批量上报
            LogUtils.i(TAG, batchTagInfo + StringDecoder.decode(new byte[]{}, new byte[]{}) + batch + StringDecoder.decode(new byte[]{}, new byte[]{}) + batchReportData);
            // The store is copied into a final local so the callback can reach it after this loop
            // has moved on.
            final EventStorage target = storage;
            // One POST per batch. On success the batch's rows are deleted from the database. On
            // failure the batch goes back into the store's cache for a later doReport to resend.
            CoreUtils.postRequest(StringDecoder.decode(new byte[]{}, new byte[]{}), buildReportMap(batchReportData), new MapHttpCallback() {
                @Override
                public void success(Map<String, Object> map) {
                    LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), batchTagInfo + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    //上报成功的log 删除db表数据
                    target.removeEventsFromDB(batchReportData, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                @Override
                public void fail(int code, String message) {
                    LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), batchTagInfo + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    //上报失败的log 写回缓存队列
                    target.addEventsToCache(batchReportData);
                }

                // The before, after and cancel hooks are left empty; only success and fail act on
                // the batch.
                @Override
                public void before() {

                }

                @Override
                public void after() {

                }

                @Override
                public void cancel() {

                }
            });

            // batchTag numbers the batches of one run for the log tags.
            batchTag++;
        }
    }

    /**
     * 判断网络是否支持上报
     */
    private boolean isNetSupportToReport() {
        // Reporting needs both a network connection and a configured host plus url.
        return isNetWorkAvilable() && isUrlAvilable();
    }

    /**
     * 判断上报的url是否为空，为空则不可上报
     */
    private boolean isUrlAvilable() {
        // Without a config reader there is nothing to read the host list or the url from.
        ConfigReader configReader = APConfigManager.getInstance().getConfigReader();
        if (configReader == null) {
            return false;
        }
        String baseIPsJson = configReader.getItemValue(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A random entry is picked from the host list when the list is present. Here it is only
        // tested for emptiness and not used for the request.
        String ip = CoreUtils.isNotEmpty(baseIPsJson) ? configReader.pickRandomValue(baseIPsJson) : "";
        String url = configReader.getItemText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Both the picked host and the url text must be non-empty.
        return !CoreUtils.isEmpty(ip) && !CoreUtils.isEmpty(url);
    }

    /**
     * 判断网络是否可用
     */
    private boolean isNetWorkAvilable() {
        int netWorkType = NetworkTypeUtils.getNetworkType(APCore.getContext());
        // 3 表示无可用网络
        return netWorkType != NetworkTypeUtils.NETWORK_NONE;
    }

    //启动异步事件的定时器
    private void startAsyncTimer() {
        // The timer is created once with a decoded thread name and reused if this runs again.
        if (null == asyncEventReportTimer) {
            asyncEventReportTimer = new Timer(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        TimerTask asyncEventReportTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                doReport(false);
            }
        };
        // java.util.Timer runs the task on its own thread: first after two minutes, then every two
        // minutes, each run draining the async store.
        asyncEventReportTimer.schedule(asyncEventReportTimerTask, ASYNC_EVENT_REPORT_INTERVAL, ASYNC_EVENT_REPORT_INTERVAL);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

    }

    /**
     * 清除当前数据库文件外的所有其他版本的db文件
     *
     * @param currentDBFileName 当前db文件名
     */
    private void removeOtherVersionsDBFile(String currentDBFileName) {
        // An empty current name means the app id or version was missing, so no files are deleted.
        if (TextUtils.isEmpty(currentDBFileName)) {
            return;
        }
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // listFiles returns null when the directory is missing or unreadable; that is treated like
        // an empty directory.
        File[] allFile = new File(dbSaveRootDir()).listFiles();

        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (allFile != null ? allFile.length : 0));

        if (null != allFile && allFile.length > 0) {
            for (File dbFile : allFile) {
                // Any file in the directory whose base name differs from the current hash is
                // deleted, which removes databases left from other app id and SDK version pairs.
                String dbName = dbFile.getName().split(StringDecoder.decode(new byte[]{}, new byte[]{}))[0];
                if (!currentDBFileName.equals(dbName)) {
                    LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + dbName);
                    dbFile.delete();
                }
            }
        }
    }

    /**
     * 构造上报报文的Map对象
     */
    private Map<String, Object> buildReportMap(LinkedList<EventEntity> events) {
        // Each stored content string is parsed back into a map. Entries that fail to parse are
        // skipped, yet on success the whole batch is still removed from the database.
        List<Object> eventsJsons = new ArrayList<>();
        for (EventEntity event : events) {
            String eventContent = event.getContent();
            try {
                eventsJsons.add(JsonUtils.toMap(new JSONObject(eventContent)));
            } catch (JSONException e) {

            }
        }
        // All events of the batch go in one list under a single decoded key.
        Map<String, Object> allParams = new HashMap<>();
        allParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventsJsons);
        return allParams;
    }

    /***
     * 构造只有具体内容的对象
     * @param uuid
     * @param eventType
     * @param eventCode
     * @param extraJson
     * @return
     */
    private EventEntity buildEvent(String uuid, String eventType, String eventCode, String extraJson, long eventValue) throws JSONException {
        // The content holds type, code, value and, when extraJson is non-empty, that JSON parsed
        // as an object, which throws JSONException if it is malformed.
        EventEntity eventEntity = null;
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventType);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventCode);
        if (!TextUtils.isEmpty(extraJson)) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new JSONObject(extraJson));
        }
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventValue);
        JSONObject eventJson = new JSONObject(params);
        eventEntity = new EventEntity();
        // The entity holds the serialized JSON text and the UUID passed in from onEvent.
        eventEntity.setContent(eventJson.toString());
        eventEntity.setUuid(uuid);
        return eventEntity;
    }

    /**
     * True only after doStart has assigned the async store.
     */
    public boolean isAsyncDbExist() {
        return asyncStorage != null;
    }
}
