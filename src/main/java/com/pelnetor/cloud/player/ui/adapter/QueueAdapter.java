/*
 * Backs a reorderable, swipe-to-remove play queue of MediaMetadataCompat items, implementing the
 * advrecyclerview drag and swipe adapter contracts. Rows show a 1-based number, except the row at
 * QueueManager's currentIndex, which shows an EqualizerView driven by playbackState. Dragging may
 * start only from the number or equalizer area; touches elsewhere allow a horizontal swipe, and a
 * completed swipe removes the item through RemoveItemSwipeAction. Moves and removals edit the
 * queue list in place and notify the RecyclerView; clicks and removals are reported to
 * QueueActionListener, moves are not.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.appthemeengine.Config;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.util.ViewUtils;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import app.log.AppLog;

import java.util.Collections;
import java.util.List;

public final class QueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DraggableItemAdapter<RecyclerView.ViewHolder>, SwipeableItemAdapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Stored as given, not copied, so drag and swipe edits change the caller's list as well.
     */
    List<MediaMetadataCompat> queue;

    public QueueActionListener listener;

    /**
     * A PlaybackStateCompat state constant, read only when the current row is bound, so a change
     * shows only after that row is rebound.
     */
    public int playbackState;

    /**
     * Holder for one queue row; its swipeable container, number and equalizer views feed both the
     * swipe and the drag checks in the adapter.
     */
    public class QueueItemViewHolder extends AbstractDraggableSwipeableItemViewHolder {
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.tv_artist)
        TextView tvArtist;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.ib_menu)
        ImageButton ibMenu;

        @BindView(R.id.track_root_layout)
        FrameLayout mContainer;

        @BindView(R.id.tv_track_number)
        public TextView tvTrackNumber;
        @BindView(R.id.layout_info)
        LinearLayout layoutInfo;
        @BindView(R.id.equalizer_view)
        EqualizerView equalizerView;

        @BindView(R.id.swipe_view_container)
        RelativeLayout swipeViewContainer;

        public QueueItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Starts in the non-current state; onBindViewHolder sets both visibilities again on
            // every bind.
            tvTrackNumber.setVisibility(View.VISIBLE);
            equalizerView.setVisibility(View.GONE);
        }

        @Override
        public View getSwipeableContainerView() {
            return swipeViewContainer;
        }

        @OnClick(R.id.ib_menu)
        public void onClickMenuIcon() {
        }

        /**
         * Uses the live adapter position so a row moved by drag reports its current index; a click
         * during a pending layout gives NO_POSITION and is ignored.
         */
        @OnClick(R.id.track_root_layout)
        public void onClickTrackItem() {
            int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION) {
                return;
            }

            if(listener != null) {
                listener.onQueueItemClick(position);
            }
        }
    }

    public QueueAdapter(Context context, List<MediaMetadataCompat> queue) {
        this.context = context;
        this.queue = queue;

        // Stable ids let the RecyclerView and the drag library follow rows across moves; getItemId
        // derives them from each item's hashCode.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_queue_item, parent, false);
        return new QueueItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QueueAdapter.QueueItemViewHolder qHolder = (QueueAdapter.QueueItemViewHolder) holder;

        MediaMetadataCompat metadata = queue.get(position);

        qHolder.tvTitle.setText(metadata.getDescription().getTitle());
        qHolder.tvArtist.setText(metadata.getDescription().getSubtitle());
        // Numbers are 1-based: the item at position 0 shows "1". They come from the bind position,
        // so rows shifted by a move keep their old numbers until they are rebound.
        qHolder.tvTrackNumber.setText(String.valueOf(position + 1));

        Drawable ibMenuIcon = ContextCompat.getDrawable(context, R.drawable.ic_more_vert_white_24dp);
        Drawable tintedIcon = DrawableCompat.wrap(ibMenuIcon);
        DrawableCompat.setTint(tintedIcon, Config.textColorSecondary(context));
        qHolder.ibMenu.setImageDrawable(tintedIcon);
        // The icon is tinted but the button is then hidden with GONE, so queue rows give it no
        // space.
        qHolder.ibMenu.setVisibility(View.GONE);

        // Example: with currentIndex 2, the third row shows the equalizer instead of "3" and calls
        // a() while buffering or playing and b() in any other state; every other row calls b().
        if(position == QueueManager.getInstance().currentIndex) {
            qHolder.tvTrackNumber.setVisibility(View.GONE);
            qHolder.equalizerView.setVisibility(View.VISIBLE);
            if (playbackState == PlaybackStateCompat.STATE_BUFFERING
                    || playbackState == PlaybackStateCompat.STATE_PLAYING) {
                qHolder.equalizerView.a();
            } else {
                qHolder.equalizerView.b();
            }
        } else {
            qHolder.tvTrackNumber.setVisibility(View.VISIBLE);
            qHolder.equalizerView.setVisibility(View.GONE);
            qHolder.equalizerView.b();
        }
    }

    @Override
    public int getItemCount() {
        return queue.size();
    }

    @Override
    public long getItemId(int position) {
        return queue.get(position).hashCode();
    }

    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        AppLog.d("onSwipeItem(position = " + position + ", result = " + result + ")");

        // A cancelled swipe gets the default action. Any other result removes the item at position.
        return result == SwipeableItemConstants.RESULT_CANCELED ? new SwipeResultActionDefault() : new RemoveItemSwipeAction(this, position);
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // touches on the drag handle must not start a swipe
        if (onCheckCanStartDrag(holder, position, x, y)) {
            return SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY;
        } else {
            // Anywhere else both horizontal directions may swipe, and any non-cancelled result
            // leads to removal in onSwipeItem.
            return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H;
        }
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {

    }

    /**
     * ドラッグを開始可能か否かの判定
     *
     * @param holder     ViewHolder
     * @param position   アイテムの位置
     * @param x          タッチされている x 位置
     * @param y          タッチされている y 位置
     * @return true ドラッグ可能
     */
    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // Both views are tested because every bound row has exactly one of them visible and the
        // other GONE; the touch x and y are passed on as the library gives them.
        QueueAdapter.QueueItemViewHolder qHolder = (QueueAdapter.QueueItemViewHolder) holder;

        EqualizerView eqView = qHolder.equalizerView;

        boolean canDrag = ViewUtils.isPointInsideView(qHolder.tvTrackNumber, x, y) || ViewUtils.isPointInsideView(eqView, x, y);

        AppLog.verbose(canDrag + " " + x + " " + y);
        return canDrag;
    }

    /**
     * ドラッグ開始時に呼び出される
     *
     * @param holder ViewHolder
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // No range is returned here, and onCheckCanDrop accepts every target, so this adapter puts
        // no limit on drop positions.
        return null;
    }

    /**
     * ドラッグ完了時に呼び出される
     *
     * @param fromPosition ドラッグ前の位置
     * @param toPosition   ドラッグ後の位置
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

        // Example: with [A, B, C, D], moving 0 to 2 removes A, leaving [B, C, D], then inserts it
        // at 2 to give [B, C, A, D]. Equal positions return with no change or notification.
        if (fromPosition == toPosition) {
            return;
        }

        // The list is changed before notifyItemMoved, so the next bind reads the new order. The
        // library reports the whole drag once, at the drop, so the item shifts rather than swaps.
        queue.add(toPosition, queue.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * ドロップが可能か否かを判定
     * @param draggingPosition ドラッグされているデータの位置(ドラッグ移動先の位置ではない)
     * @param dropPosition ドロップ移動先の位置
     * @return true ドロップ可能
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * Removal deferred to the swipe library, which runs it after onSwipeItem returns it; it keeps
     * the adapter and the swiped position.
     */
    class RemoveItemSwipeAction extends SwipeResultActionRemoveItem {
        private QueueAdapter adapter;
        private int position;

        public RemoveItemSwipeAction(QueueAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onPerformAction() {
            // The list edit comes before notifyItemRemoved so the RecyclerView sees the new size;
            // the listener is told last with the same position, which by then holds the item that
            // followed the removed one.
            adapter.queue.remove(position);
            adapter.notifyItemRemoved(position);
            if(listener != null) {
                listener.onQueueItemRemoved(position);
            }
        }
    }

    /**
     * Positions are indices into the adapter's list at the time of the event; for
     * onQueueItemRemoved the item is already gone from the list.
     */
    public interface QueueActionListener {
        void onQueueItemClick(int position);
        void onQueueItemRemoved(int position);
    }
}
