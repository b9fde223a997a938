/*
 * Keeps an in-process registry of BroadcastReceivers with their IntentFilters and delivers Intents
 * to matching receivers without going through the system. Two maps index the same ReceiverRecord
 * objects: one by receiver, used when unregistering, and one by action, used when matching an
 * Intent. matchAndQueue finds matching records and appends a PendingBroadcast to a queue.
 * executePendingBroadcasts then drains that queue, either on the caller's thread via
 * dispatchIntent or on the main looper through a handler message. Registry and queue access is
 * synchronized on mReceivers, and onReceive is called outside that lock. One instance is built
 * lazily from the application context.
 */
package com.ap.android.trunk.sdk.core.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class LocalBroadcastManager {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * With this false, verbose logging still turns on for a single Intent that carries
     * FLAG_DEBUG_LOG_RESOLUTION.
     */
    private static final boolean DEBUG = false;

    private final Context mAppContext;
    /**
     * Each registration adds a record, so a receiver registered twice has two records here.
     */
    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> mReceivers
            = new HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>();
    /**
     * A record whose filter lists several actions appears under each of those action keys.
     */
    private final HashMap<String, ArrayList<ReceiverRecord>> mActions
            = new HashMap<String, ArrayList<ReceiverRecord>>();
    /**
     * Guarded by mReceivers. matchAndQueue fills it and executePendingBroadcasts empties it.
     */
    private final ArrayList<PendingBroadcast> mPendingBroadcasts
            = new ArrayList<PendingBroadcast>();

    private final Handler mHandler;

    /**
     * LOCK guards only creation of the single instance; per-instance state is guarded by
     * mReceivers.
     */
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager sInstance;

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        // Bound to the main looper, so a queued MSG_EXEC_PENDING_BROADCASTS drains the queue on
        // the main thread whatever thread sent it.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EXEC_PENDING_BROADCASTS: {
                        executePendingBroadcasts();
                        break;
                    }
                    default:
                        // Any other message code gets the default Handler handling.
                        super.handleMessage(msg);
                }
            }
        };
    }

    private static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                // Only the application context is kept, so a shorter-lived Context passed in is
                // not retained by the instance.
                sInstance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * Register a receive for any local broadcasts that match the given IntentFilter.
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     * @param filter   Selects the Intent broadcasts to be received.
     * @see #unregisterReceiver
     */
    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            // A new record is created even if the same receiver and filter are already registered,
            // so a double registration means double delivery.
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> filters = mReceivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<ReceiverRecord>(1);
                mReceivers.put(receiver, filters);
            }
            filters.add(entry);
            // A filter with no actions is stored under the receiver but never indexed by action,
            // so it can never match.
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = mActions.get(action);
                if (entries == null) {
                    entries = new ArrayList<ReceiverRecord>(1);
                    mActions.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    /**
     * Unregister a previously registered BroadcastReceiver. <em>All</em>
     * filters that have been registered for this BroadcastReceiver will be
     * removed.
     *
     * @param receiver The BroadcastReceiver to unregister.
     * @see #registerReceiver
     */
    private void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            // Removing the receiver key first means a second unregister, or one for an unknown
            // receiver, finds null and returns.
            ArrayList<ReceiverRecord> filters = mReceivers.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = filters.size() - 1; i >= 0; i--) {
                ReceiverRecord filter = filters.get(i);
                // A snapshot taken by executePendingBroadcasts may still hold this record. Marking
                // it dead makes delivery skip it after unregistering.
                filter.dead = true;
                for (int j = 0; j < filter.filter.countActions(); j++) {
                    String action = filter.filter.getAction(j);
                    ArrayList<ReceiverRecord> receivers = mActions.get(action);
                    if (receivers != null) {
                        // The loop runs backward so that removing index k does not shift entries
                        // not yet visited.
                        for (int k = receivers.size() - 1; k >= 0; k--) {
                            ReceiverRecord rec = receivers.get(k);
                            if (rec.receiver == receiver) {
                                rec.dead = true;
                                receivers.remove(k);
                            }
                        }
                        // Empty action lists are dropped so mActions keeps no stale keys.
                        if (receivers.size() <= 0) {
                            mActions.remove(action);
                        }
                    }

                }
            }

        }
    }


    /**
     * Returns true only when at least one record matched and a PendingBroadcast was queued.
     */
    private boolean matchAndQueue(Intent intent) {
        synchronized (mReceivers) {
            final String action = intent.getAction();
            // When the Intent has no explicit type, resolveTypeIfNeeded asks the ContentResolver
            // for the MIME type of a content: URI.
            final String type = intent.resolveTypeIfNeeded(
                    mAppContext.getContentResolver());
            final Uri data = intent.getData();
            final String scheme = intent.getScheme();
            final Set<String> categories = intent.getCategories();

            final boolean debug = DEBUG ||
                    ((intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0);

            if (debug) Log.v(
                    TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + type + StringDecoder.decode(new byte[]{}, new byte[]{}) + scheme + StringDecoder.decode(new byte[]{}, new byte[]{}) + intent);

            // Only records registered under the Intent's action are considered. Each one is then
            // fully matched on type, scheme, data and categories.
            ArrayList<ReceiverRecord> entries = mActions.get(intent.getAction());
            if (entries != null) {
                if (debug) Log.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + entries);

                ArrayList<ReceiverRecord> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    ReceiverRecord receiver = entries.get(i);
                    if (debug) Log.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + receiver.filter);

                    // If a filter lists the same action twice, its record appears twice in this
                    // list; queued skips the second copy.
                    if (receiver.queued) {
                        if (debug) Log.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        continue;
                    }

                    // IntentFilter.match returns a non-negative match category on success and a
                    // negative NO_MATCH_* code on failure.
                    int match = receiver.filter.match(action, type, scheme, data,
                            categories, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (match >= 0) {
                        if (debug) Log.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + Integer.toHexString(match));

                        if (receivers == null) {
                            receivers = new ArrayList<ReceiverRecord>();
                        }
                        receivers.add(receiver);
                        receiver.queued = true;
                    } else {
                        if (debug) {
                            String reason;
                            switch (match) {
                                case IntentFilter.NO_MATCH_ACTION: reason = StringDecoder.decode(new byte[]{}, new byte[]{}); break;
                                case IntentFilter.NO_MATCH_CATEGORY: reason = StringDecoder.decode(new byte[]{}, new byte[]{}); break;
                                case IntentFilter.NO_MATCH_DATA: reason = StringDecoder.decode(new byte[]{}, new byte[]{}); break;
                                case IntentFilter.NO_MATCH_TYPE: reason = StringDecoder.decode(new byte[]{}, new byte[]{}); break;
                                default: reason = StringDecoder.decode(new byte[]{}, new byte[]{}); break;
                            }
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + reason);
                        }
                    }
                }

                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); i++) {
                        // queued only guards against duplicates within the loop above. It is reset
                        // so the next matchAndQueue call can pick these records again.
                        receivers.get(i).queued = false;
                    }
                    mPendingBroadcasts.add(new PendingBroadcast(intent, receivers));
                    // No second message is posted while one is already waiting, because a single
                    // drain handles every queued broadcast.
                    if (!mHandler.hasMessages(MSG_EXEC_PENDING_BROADCASTS)) {
                        mHandler.sendEmptyMessage(MSG_EXEC_PENDING_BROADCASTS);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Broadcast the given intent to all interested BroadcastReceivers and
     * run the matching receivers right away on the calling thread.
     *
     * @param intent The Intent to broadcast; all receivers matching this
     *               Intent will receive the broadcast.
     * @see #registerReceiver
     */
    private void dispatchIntent(Intent intent) {
        boolean needsBroadcast;

        // executePendingBroadcasts drains the whole queue, including broadcasts other threads
        // queued for the handler, so they run on this thread too. The later handler message may
        // then find an empty queue and return.
        needsBroadcast = matchAndQueue(intent);

        if (needsBroadcast) {
            executePendingBroadcasts();
        }
    }

    static final int MSG_EXEC_PENDING_BROADCASTS = 1;

    /**
     * Each pass snapshots and clears the queue under the lock, then calls receivers outside it so
     * other threads can register or send meanwhile. It loops because receivers may queue new
     * broadcasts, and returns only once the queue is empty.
     */
    final void executePendingBroadcasts() {
        while (true) {
            final PendingBroadcast[] brs;
            synchronized (mReceivers) {
                final int N = mPendingBroadcasts.size();
                if (N <= 0) {
                    return;
                }
                brs = new PendingBroadcast[N];
                mPendingBroadcasts.toArray(brs);
                mPendingBroadcasts.clear();
            }
            for (int i = 0; i < brs.length; i++) {
                final PendingBroadcast broadcast = brs[i];
                final int nbr = broadcast.receivers.size();
                for (int j = 0; j < nbr; j++) {
                    final ReceiverRecord receiver = broadcast.receivers.get(j);
                    // This skips records unregistered after the broadcast was queued.
                    if (!receiver.dead) {
                        receiver.receiver.onReceive(mAppContext, broadcast.intent);
                    }
                }
            }
        }
    }

    /**
     * Pairs an Intent with the records that matched it at queue time; later registrations are not
     * added.
     */
    static final class PendingBroadcast {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;

        PendingBroadcast(Intent intent, ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }
    /**
     * dead is set on unregister and checked at delivery. queued is a transient marker used only
     * during matchAndQueue.
     */
    static final class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean dead;
        boolean queued;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }


        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(128);
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.append(this.receiver);
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.append(this.filter);
            // The dead marker is appended only for records that have been unregistered.
            if (this.dead) {
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return builder.toString();
        }
    }
}
