/*
 * Holds one table's analytics events in an in-memory queue and mirrors them, encrypted, to
 * EventDB. startLoad creates the table and reads stored rows back in batches until a short batch
 * arrives or the queue passes its cap. Database writes, deletes and later load batches run on one
 * private scheduled thread, in the order they were queued. Callers drain the queue with
 * getAllEventsAndClear, then delete delivered events with removeEventsFromDB or put them back with
 * addEventsToCache.
 */
package com.ap.android.trunk.sdk.core.analytics;

import android.text.TextUtils;
import android.util.Base64;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class EventStorage {

	/**
	 * encryptData and decryptContent share this key and IV. Stored rows only load back while both
	 * stay the same, and rows that fail to decrypt are deleted during loading.
	 */
	private static final String KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final String IV = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final int BATCH_LOAD_LIMIT = 30;
	private static final int EVENT_LIST_MAX_SIZE = 2000;
	final ConcurrentLinkedQueue<EventEntity> events;
	private final String tableName;
	private final EventDB eventDB;
	private final ScheduledExecutorService singleThread;
	private String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
	/**
	 * Each load batch sets this, and it stays true once loading stops, whether a short batch or
	 * the cap stopped it.
	 */
	private boolean isAllCacheLoaded = false;
	private static final EventIndexComparator eventIndexComparator = new EventIndexComparator();

	protected EventStorage(String tableName, EventDB eventDB) {
		this.tableName = tableName;
		this.eventDB = eventDB;
		events = new ConcurrentLinkedQueue<>();
		singleThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, StringDecoder.decode(new byte[]{}, new byte[]{}));
				thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable throwable) {
						LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), throwable);
					}
				});
				return thread;
			}
		});
		TAG += StringDecoder.decode(new byte[]{}, new byte[]{}) + tableName;
	}

	public static EventStorage init(String tableName, EventDB eventDB) {
		return new EventStorage(tableName, eventDB);
	}

	/**
	 * Reverses encryptData: it Base64-decodes the stored text, AES-decrypts it, then
	 * Base64-decodes the result. It returns null for empty input or a failed decryption, which the
	 * loader treats as a bad row; the caller sets uuid and index.
	 */
	private static EventEntity decryptContent(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}

		byte[] src = Base64.decode(content, Base64.DEFAULT);
		byte[] bytes = CoreUtils.aesDecrypte(src, IV, KEY);
		if (null == bytes) {
			return null;
		}
		String decryptedContent = new String(Base64.decode(bytes, Base64.DEFAULT));
		EventEntity event = new EventEntity();
		event.setContent(decryptedContent);
		return event;
	}

	/**
	 * The content bytes are Base64-encoded, AES-encrypted and Base64-encoded again, and trim
	 * removes the line break that Base64.DEFAULT appends. Null or empty content gives null, and
	 * exceptions are thrown to addEvent.
	 */
	private static String encryptData(EventEntity event) throws Exception {
		if (null == event) {
			return null;
		}
		String jsonStr = event.getContent();
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		byte[] stringBytes = jsonStr.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}));
		byte[] src = Base64.encode(stringBytes, Base64.DEFAULT);
		byte[] encrypted = CoreUtils.aesEncrypte(src, IV, KEY);
		return Base64.encodeToString(encrypted, Base64.DEFAULT).trim();
	}

	protected void startLoad() {
		if (null == eventDB) {
			return;
		}
		eventDB.createTableIfNotExist(tableName);
		loadCachedEventsByBatch(BATCH_LOAD_LIMIT, Integer.MAX_VALUE);
	}

	private synchronized void loadCachedEventsByBatch(int batchLimit, final int lastEventIndex) {
		LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + batchLimit + StringDecoder.decode(new byte[]{}, new byte[]{}) + lastEventIndex);
		LinkedList<EventEntity> mapList = eventDB.queryEvents(tableName, lastEventIndex, batchLimit);

		int minMapListIndex = 0;
		// An empty or short result ends loading, so getFirst is only reached on a full batch. With
		// a limit of 30, a batch of 12 rows finishes the load; a batch of 30 rows is sorted, and
		// its smallest index bounds the next query.
		isAllCacheLoaded = mapList.size() < batchLimit;
		if (!isAllCacheLoaded) {
			Collections.sort(mapList, eventIndexComparator);
			//smallest index in this batch after sorting ascending
			EventEntity firstEvent = mapList.getFirst();
			minMapListIndex = firstEvent.getIndex();
		}
		LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + mapList.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + lastEventIndex + StringDecoder.decode(new byte[]{}, new byte[]{})
				+ minMapListIndex + StringDecoder.decode(new byte[]{}, new byte[]{}) + isAllCacheLoaded);

		for (int i = 0; i < mapList.size(); i++) {
			final String uuid = mapList.get(i).getUuid(); //uuid不会被加密
			String content = mapList.get(i).getContent();
			int index = mapList.get(i).getIndex();
			EventEntity event = decryptContent(content);
			// Rows that cannot be decrypted are deleted from the store in the background and left
			// out of memory.
			if (null == event) {
				singleThread.execute(new Runnable() {
					@Override
					public void run() {
						eventDB.deleteEvent(tableName, uuid, StringDecoder.decode(new byte[]{}, new byte[]{}));
					}
				});
				continue;
			}
			event.setUuid(uuid);
			event.setIndex(index);
			events.add(event);
		}

		//到达上限,或者已经加载完所有数据库数据
		if (checkIfEventListSizeExceedsLimitIfSoDropTheExceeded() || isAllCacheLoaded) {
			// This is also set when the cap stopped loading, so isDBCacheLoadFinish reports done
			// even if stored rows remain.
			isAllCacheLoaded = true;
			return;
		}

		LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

		final int finalMinMapListIndex = minMapListIndex;
		// The next batch runs 100 ms later on singleThread. If this batch held indexes 71 to 100,
		// the next query gets 71 as its bound.
		singleThread.schedule(new Runnable() {
			@Override
			public void run() {
				loadCachedEventsByBatch(BATCH_LOAD_LIMIT, finalMinMapListIndex);
			}
		}, 100, TimeUnit.MILLISECONDS);
	}

	public synchronized void addEvent(EventEntity event) {
		if (null == event) {
			return;
		}

		//内存cache
		events.add(event);

		//数据库未开启，直接返回
		if (null == eventDB) {
			return;
		}
		//本地持久化cache
		String uuid = event.getUuid();
		try {
			final String dataContent = encryptData(event);
			singleThread.execute(new Runnable() {
				@Override
				public void run() {
					eventDB.insertEvent(tableName, uuid, dataContent);
				}
			});
			// The cap check comes after the insert is queued, so if this event is dropped, its
			// delete runs after its insert on the same thread.
			checkIfEventListSizeExceedsLimitIfSoDropTheExceeded();
		} catch (final Exception e) {
			// When encryption fails, no insert is queued: the event leaves memory, and a delete
			// for its uuid carrying the exception text is queued.
			events.remove(event); //加密失败从队列中remove事件
			singleThread.execute(new Runnable() {
				@Override
				public void run() {
					eventDB.deleteEvent(tableName, uuid, StringDecoder.decode(new byte[]{}, new byte[]{}) + String.valueOf(e));
				}
			});
		}
	}

	public boolean isDBCacheLoadFinish() {
		return isAllCacheLoaded;
	}

	/**
	 * Copy and clear happen under the same lock as the synchronized adders, so none of their
	 * events is lost between the two steps. Stored rows are left untouched.
	 */
	public synchronized LinkedList<EventEntity> getAllEventsAndClear() {
		LinkedList<EventEntity> allEvents = new LinkedList<>(events);
		events.clear();
		return allEvents;
	}

	private synchronized boolean checkIfEventListSizeExceedsLimitIfSoDropTheExceeded() {
		// The test is strictly greater: 2000 events are all kept, while 2005 events drop the five
		// at the head.
		boolean full = events.size() > EVENT_LIST_MAX_SIZE;
		LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + events.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + full);

		if (full) {
			int diff = events.size() - EVENT_LIST_MAX_SIZE;
			LinkedList<EventEntity> fullIn = new LinkedList<>();
			final String[] outOfRangeFullUuid = new String[diff];
			LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + diff + StringDecoder.decode(new byte[]{}, new byte[]{}) + fullIn);
			for (int i = 0; i < diff; i++) {
				EventEntity dropped = events.poll();
				if (null != dropped) {
					fullIn.add(dropped);
					outOfRangeFullUuid[i] = dropped.getUuid();
				}
			}
			singleThread.execute(new Runnable() {
				@Override
				public void run() {
					eventDB.deleteEvents(tableName, outOfRangeFullUuid, StringDecoder.decode(new byte[]{}, new byte[]{}));
				}
			});

			LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + events.size());
		}
		return full;
	}

	/**
	 * Not synchronized: the uuids are copied now and the delete runs later on singleThread, and
	 * the memory queue is not touched. A null or empty list, or no database, does nothing.
	 */
	public void removeEventsFromDB(final LinkedList<EventEntity> eventList, final String extraMessage) {
		if (eventList == null || eventList.size() == 0) {
			return;
		}
		if (null == eventDB) {
			return;
		}
		LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + eventList.size()
				+ StringDecoder.decode(new byte[]{}, new byte[]{}) + extraMessage + StringDecoder.decode(new byte[]{}, new byte[]{}) + eventList);
		final String[] waitForRemovedEventUuidList = new String[eventList.size()];

		for (int i = 0; i < eventList.size(); i++) {
			String uuid = eventList.get(i).getUuid();
			waitForRemovedEventUuidList[i] = uuid;
		}
		singleThread.execute(new Runnable() {
			@Override
			public void run() {
				eventDB.deleteEvents(tableName, waitForRemovedEventUuidList, extraMessage);
			}
		});
	}

	/**
	 * Appends to the tail, behind events queued since the drain, so these are the last the cap
	 * drops. Nothing is written to the store.
	 */
	public synchronized void addEventsToCache(LinkedList<EventEntity> eventList) {
		if (events != null && eventList != null) {
			events.addAll(eventList);
		}
	}

	/**
	 * Orders events by ascending index by subtraction, so indexes 3 and 7 give -4. Null operands
	 * compare as equal.
	 */
	static final class EventIndexComparator implements Comparator {

		@Override
		public int compare(Object e1, Object e2) {
			EventEntity first = (EventEntity) e1;
			EventEntity second = (EventEntity) e2;
			if (null != first && null != second) {
				return first.getIndex() - second.getIndex();
			}
			return 0;
		}

		private static int compareByIndex(EventEntity first, EventEntity second) {
			if (null != first && null != second) {
				return first.getIndex() - second.getIndex();
			}
			return 0;
		}
	}

}
