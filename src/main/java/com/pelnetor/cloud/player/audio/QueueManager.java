package com.pelnetor.cloud.player.audio;

import android.content.res.Resources;
import android.support.v4.media.MediaMetadataCompat;

import com.activeandroid.query.Delete;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the playing queue, the current and next indices and the repeat and shuffle state.
 */
public final class QueueManager {

    // Public static Ionstances
    public static QueueManager instance;
    public String playingFromType;
    public String playingFromTitle;

    // Only used when shuffle enabled. We save original queue so we can unshuffle to that
    // queue when user change shuffle settings
    public List<MediaMetadataCompat> unshuffledQueue;

    /**
     * currentIndex starts at 0; nextIndex of -1 means there is no next track.
     */
    public int currentIndex;
    public int nextIndex;
    public List<MediaMetadataCompat> queue;

    public int repeatMode;
    private List<QueueListener> queueListeners = new ArrayList<>();
    public List<RepeatModeListener> repeatListeners;
    private Resources resources;

    public QueueManager(Resources resources, QueueListener queueListener) {
        this.repeatMode = RepeatMode.OFF;
        queueListeners.add(queueListener);
        this.repeatListeners = new ArrayList<>();
        this.unshuffledQueue = null;
        this.resources = resources;
        // Only this initial list is synchronized; replaceQueue later assigns the caller's list.
        queue = Collections.synchronizedList(new ArrayList<MediaMetadataCompat>());
        currentIndex = 0;
        nextIndex = -1;
    }

    /**
     * Returns null when instance is unset. The exception is only printed, never thrown.
     */
    public static QueueManager getInstance() {
        if (instance == null) {
            try {
                throw new IllegalAccessException("You have to call createInstance before get the instance of QueueManager");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Set current queue index
     *
     * @param index   position index to set
     * @param trigger whether to trigger an update to queue listeners or not
     */
    public final void playAt(int index, boolean trigger) {
        // An out-of-range index, including -1 from a failed lookup, is ignored without any
        // notification.
        if (index >= 0 && index < queue.size()) {
            currentIndex = index;
            nextIndex = offsetIndex(currentIndex, 1);
            if (trigger) {
                notifyCurrentTrack();
                notifyIndexChanged();
            }
        }
    }

    /**
     * Swap two tracks in queue
     *
     * @param fromIndex from pos
     * @param toIndex   target pos
     */
    public final void moveItem(int fromIndex, int toIndex) {
        // This is a swap, not a shift. If either position is current, currentIndex follows the
        // current track. For example, with current at 2, swapping 2 and 5 makes current 5 and next
        // 6, or 0 if 5 is the last index.
        Collections.swap(queue, fromIndex, toIndex);
        if (fromIndex == currentIndex) {
            currentIndex = toIndex;
            nextIndex = offsetIndex(currentIndex, 1);
            notifyIndexChanged();
        } else if (toIndex == currentIndex) {
            currentIndex = fromIndex;
            nextIndex = offsetIndex(currentIndex, 1);
            notifyIndexChanged();
        }
        // The new order is saved with the index, so a restart finds the same current track.
        persistQueue("", queue);
        timber.log.Timber.i("mCurrentIndex: " + currentIndex);
    }

    /**
     * Play queue by clicked media id
     *
     * @param mediaId      clicked media id
     * @return true if we have the media id or not
     */
    public final boolean playMediaId(String mediaId) {
        // Returns false for an unknown id, and the position stays unchanged.
        int index = MetadataUtils.indexOfMediaId(queue, mediaId);

        playAt(index, true);
        return index >= 0;
    }

    /**
     * Get current track metadata compat
     *
     * @return metadata if exceed range of queue size return null
     */
    public final MediaMetadataCompat getCurrentTrack() {
        return !MetadataUtils.isValidIndex(currentIndex, queue) ? null : queue.get(currentIndex);
    }

    /**
     * Get metainfo of next track
     *
     * @return metinfo
     */
    public final MediaMetadataCompat getNextTrack() {
        return !MetadataUtils.isValidIndex(nextIndex, queue) ? null : queue.get(nextIndex);
    }

    /**
     * Set a new queue from given tracks list
     *
     * @param title  notify queue changed with source title
     * @param tracks tracks list
     */
    public final void setQueue(String title, List<MediaMetadataCompat> tracks) {
        if (tracks != null && tracks.size() != 0) {
            replaceQueue(title, tracks, null);
        }
    }

    /**
     * Get offset from current index
     *
     * @param currentIndex current index
     * @param amount       amount to move
     * @return index after moved or -1
     */
    final int offsetIndex(int currentIndex, int amount) {
        // Worked example with queue size 5: index 4 plus 1 wraps to 0. Index 0 minus 1 clamps to
        // 0, with no backward wrap. -1 comes back only when the result lies outside the queue.
        int newIndex = currentIndex + amount;

        if (newIndex < 0) {
            newIndex = 0;
        } else if (!queue.isEmpty()) {
            newIndex %= queue.size();
        }
        if (!MetadataUtils.isValidIndex(newIndex, queue)) {
            timber.log.Timber.i("Cannot increment queue index by " + amount + ". Current=" + currentIndex + " queue length=" + queue.size());
            return -1;
        }
        return newIndex;
    }

    /**
     * Skip to next tracks if possible
     *
     * @param amount num of ticks to increase or decrease
     * @return true if we can skip or false
     */
    public final boolean skipBy(int amount) {
        // On success, listeners get an index change but no track change.
        int newIndex = offsetIndex(currentIndex, amount);
        if (!MetadataUtils.isValidIndex(newIndex, queue)) {
            timber.log.Timber.i("Cannot increment queue index by " + amount +
                    ". Current=" + currentIndex + " queue length=" + queue.size());
            return false;
        }
        currentIndex = newIndex;
        nextIndex = offsetIndex(currentIndex, 1);
        notifyIndexChanged();
        return true;
    }

    /**
     * Clear current queue seting new queue
     */
    public final void replaceQueue(String title, List<MediaMetadataCompat> tracks, String mediaId) {
        // The caller's list becomes the queue itself, and dropping the saved order turns shuffle
        // off.
        queue = tracks;
        if (unshuffledQueue != null) {
            unshuffledQueue.clear();
        }
        unshuffledQueue = null;
        // With a null or unknown mediaId, playback starts at 0.
        int startIndex = mediaId != null ? MetadataUtils.indexOfMediaId(queue, mediaId) : 0;
        currentIndex = Math.max(startIndex, 0);
        nextIndex = offsetIndex(currentIndex, 1);
        persistQueue(title, tracks);
        notifyCurrentTrack();
    }

    /**
     * Set shuffle
     */
    public final void setShuffle(boolean shuffle) {
        // The current track is captured before reordering and found again by id, so it stays
        // current in the new order.
        MediaMetadataCompat currentMusic = getCurrentTrack();
        if (shuffle) {
            unshuffledQueue = new ArrayList<>();
            unshuffledQueue.addAll(queue);
            Collections.shuffle(queue);
        } else {
            // Turning shuffle off with no saved order leaves the queue as it is.
            if (unshuffledQueue != null) {
                queue.clear();
                queue.addAll(unshuffledQueue);
                unshuffledQueue.clear();
            }
            unshuffledQueue = null;
        }
        if (currentMusic != null) {
            playMediaId(currentMusic.getDescription().getMediaId());
        }
        persistQueue("", queue);
        notifyCurrentTrack();
    }

    /**
     * Remove a track at given index
     */
    public final void removeAt(int index) {
        MediaMetadataCompat currentTrack = getCurrentTrack();
        MediaMetadataCompat removedTrack = null;
        if (queue.size() > 0) {
            removedTrack = queue.remove(index);
        }
        if (unshuffledQueue != null && unshuffledQueue.size() > 0) {
            // index is a position in the shuffled queue: the saved order loses the same track.
            unshuffledQueue.remove(MetadataUtils.indexOfMediaId(unshuffledQueue, removedTrack.getDescription().getMediaId()));
        }
        persistQueue("", queue);
        // The current track is found again by id, since removing an earlier entry shifts it down
        // by one.
        if (currentTrack != null) {
            currentIndex = MetadataUtils.indexOfMediaId(queue, currentTrack.getDescription().getMediaId());
            if (currentIndex < 0) {
                // The current track was the one removed: the track that took its place becomes
                // current, or the first one when the last was removed.
                currentIndex = offsetIndex(index, 0);
            }
        }
        playAt(currentIndex, true);
    }

    /**
     * Remove a track at given media id
     */
    public final void removeTrack(String mediaId) {
        MediaMetadataCompat currentTrack = getCurrentTrack();

        if (queue.size() > 0) {
            // Removes every entry whose id matches ignoring case. A current track that stays is
            // found again by id, since removing earlier entries shifts it down.
            for (Iterator<MediaMetadataCompat> iter = queue.iterator(); iter.hasNext(); ) {
                if (iter.next().getDescription().getMediaId().equalsIgnoreCase(mediaId))
                    iter.remove();
            }
            if (currentTrack != null && !currentTrack.getDescription().getMediaId().equalsIgnoreCase(mediaId)) {
                playAt(MetadataUtils.indexOfMediaId(queue, currentTrack.getDescription().getMediaId()), false);
            }
        }
        if (unshuffledQueue != null) {
            for (Iterator<MediaMetadataCompat> iter = unshuffledQueue.iterator(); iter.hasNext(); ) {
                if (iter.next().getDescription().getMediaId().equalsIgnoreCase(mediaId))
                    iter.remove();
            }
        }
        // Saved once both lists have lost the track, since the save copies them now.
        persistQueue("", queue);
    }

    /**
     * Persist current queue in database
     */
    public final void persistQueue(final String title, final List<MediaMetadataCompat> tracks) {

        // The database rewrite runs on a new thread. It saves copies of queue and unshuffledQueue
        // taken when it is called, so changes made meanwhile cannot disturb it, and reads the
        // index fields when it runs. title and tracks only reach the listeners.
        // The subscriber ignores everything, including any Throwable.
        final List<MediaMetadataCompat> savedQueue = queue != null ? new ArrayList<>(queue) : null;
        final List<MediaMetadataCompat> savedUnshuffledQueue = unshuffledQueue != null ? new ArrayList<>(unshuffledQueue) : null;
        rx.Observable observable = rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                MusicMetadataPlaylist playingQueueplaylist = MusicMetadataPlaylist.getPlayingQueuePlaylist();
                new Delete().from(MusicMetadata.class).where("playlist = ?", playingQueueplaylist.getId()).execute();

                //Insert to queue
                if (savedQueue != null) {
                    for (MediaMetadataCompat track : savedQueue) {
                        MusicMetadata queueTrack = MusicMetadata.create(track);
                        queueTrack.playlist = playingQueueplaylist;
                        queueTrack.save();
                    }

                }
                MusicMetadataPlaylist tempPlayingQueuePlaylist = MusicMetadataPlaylist.getTempPlayingQueuePlaylist();
                new Delete().from(MusicMetadata.class).where("playlist = ?", tempPlayingQueuePlaylist.getId()).execute();
                //Insert to queue
                if (savedUnshuffledQueue != null) {
                    for (MediaMetadataCompat track : savedUnshuffledQueue) {
                        MusicMetadata tempQueueTrack = MusicMetadata.create(track);
                        tempQueueTrack.playlist = tempPlayingQueuePlaylist;
                        tempQueueTrack.save();
                    }
                }
                PrefUtils.put("mCurrentIndex", currentIndex);
                PrefUtils.put("mNextIndex", nextIndex);
                PrefUtils.put("playingFromTitle", playingFromTitle);
                PrefUtils.put("playingFromType", playingFromType);
                PrefUtils.put("mRepeatMode", repeatMode);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());


        // Subscribe so that the Observable will start pushing events which will
        // be executed using the "new Thread" Scheduler
        observable.subscribe(new rx.Subscriber<Object>() {
                   @Override
                   public void onCompleted() {
                   }

                   @Override
                   public void onError(Throwable e) {
                   }

                   @Override
                   public void onNext(Object string) {
                   }
               });

        // notify listeners
        for (QueueListener listener : queueListeners) {
            // Listeners are told at once, before the rewrite finishes.
            if (listener != null) {
                listener.onQueueChanged(title, tracks);
            }
        }
    }

    /**
     * Notify listeners about current track
     */
    public final void notifyCurrentTrack() {
        // With no current track, only the first listener gets onQueueEnded, because of the break.
        MediaMetadataCompat currentTrack = getCurrentTrack();
        for (QueueListener listener : queueListeners) {
            if (currentTrack == null) {
                listener.onQueueEnded();
                break;
            }
            listener.onTrackChanged(currentTrack);
        }
    }

    /**
     * Add a queue listener
     *
     * @param listener listener
     */
    public final void addListener(QueueListener listener) {
        // Adding a listener that is already registered has no effect.
        if (!queueListeners.contains(listener))
            queueListeners.add(listener);
    }

    /**
     * Remove a queue listener
     *
     * @param listener listener
     */
    public final void removeListener(QueueListener listener) {
        queueListeners.remove(listener);
    }

    private void notifyIndexChanged() {
        // Only currentIndex is saved here; nextIndex is saved by persistQueue.
        PrefUtils.put("mCurrentIndex", currentIndex);
        for (QueueListener listener : queueListeners) {
            if (listener != null)
                listener.onIndexChanged(currentIndex);
        }
    }

    /**
     * Notify repeat mode change
     */
    public final void notifyRepeatModeChanged() {
        PrefUtils.put("mRepeatMode", repeatMode);
        for (RepeatModeListener listener : repeatListeners) {
            if (listener != null)
                listener.onRepeatModeChanged(repeatMode);
        }
    }

    public final void addRepeatModeListener(RepeatModeListener listener) {
        if (!repeatListeners.contains(listener))
            repeatListeners.add(listener);
    }

    public final void removeRepeatModeListener(RepeatModeListener listener) {
        repeatListeners.remove(listener);
    }

    public final int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Shuffle is on while the saved order is kept.
     */
    public final boolean isShuffleMode() {
        return unshuffledQueue != null;
    }

    /**
     * Check if repeat one status or not
     */
    public final boolean isRepeatOne() {
        return repeatMode == RepeatMode.ONE;
    }

    public interface QueueListener {
        void onTrackChanged(MediaMetadataCompat metadata);

        void onQueueChanged(String title, List<MediaMetadataCompat> tracks);

        void onQueueEnded();

        void onIndexChanged(int currentIndex);

    }

    public interface RepeatModeListener {
        void onRepeatModeChanged(int repeatMode);

    }

    /**
     * Stored as an int in repeatMode and in the "mRepeatMode" preference.
     */
    public class RepeatMode {
        public static final int OFF = 0;
        public static final int ALL = 1;
        public static final int ONE = 2;
    }
}
