/*
 * Stand-in for im.ene.toro.widget.Container from toro (im.ene.toro3), which Maven Central does not
 * serve. A RecyclerView that initializes each ToroPlayer view holder when it is attached (resuming
 * where that position stopped before), releases it when it is detached, and, when scrolling
 * settles, after new players were laid out, and when the selector changes, plays the players its
 * PlayerSelector chooses among those that want to play and pauses the others.
 */
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

public class Container extends RecyclerView {

    private PlayerSelector playerSelector = PlayerSelector.DEFAULT;
    /** Players initialized and not yet released. */
    private final Set<ToroPlayer> players = new LinkedHashSet<>();
    /** Where each player order stopped when its holder was detached. */
    private final SparseArray<PlaybackInfo> playbackInfos = new SparseArray<>();

    private final Runnable selectWhenIdle = () -> {
        if (getScrollState() == SCROLL_STATE_IDLE) selectPlayers();
    };

    public Container(Context context) {
        super(context);
    }

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayerSelector(PlayerSelector selector) {
        if (playerSelector == selector) return;
        playerSelector = selector;
        selectPlayers();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Positions of a new adapter are new items.
        playbackInfos.clear();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) selectPlayers();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (isAttachedToWindow()) attachPlayer(child);
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer) releasePlayer((ToroPlayer) holder);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < getChildCount(); i++) attachPlayer(getChildAt(i));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(selectWhenIdle);
        for (ToroPlayer player : new ArrayList<>(players)) releasePlayer(player);
        super.onDetachedFromWindow();
    }

    private void attachPlayer(View child) {
        ViewHolder holder = getChildViewHolder(child);
        if (!(holder instanceof ToroPlayer)) return;
        ToroPlayer player = (ToroPlayer) holder;
        if (!players.add(player)) return;
        PlaybackInfo info = playbackInfos.get(player.getPlayerOrder());
        player.initialize(this, info != null ? info : new PlaybackInfo());
        // Selection runs once the current layout pass is over.
        removeCallbacks(selectWhenIdle);
        post(selectWhenIdle);
    }

    private void releasePlayer(ToroPlayer player) {
        if (!players.remove(player)) return;
        int order = player.getPlayerOrder();
        if (order != NO_POSITION) playbackInfos.put(order, player.getCurrentPlaybackInfo());
        player.pause();
        player.release();
    }

    private void selectPlayers() {
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : players) {
            if (player.wantsToPlay()) candidates.add(player);
        }
        Collections.sort(candidates, (a, b) -> Integer.compare(a.getPlayerOrder(), b.getPlayerOrder()));
        Collection<ToroPlayer> chosen = playerSelector.select(this, Collections.unmodifiableList(candidates));
        for (ToroPlayer player : new ArrayList<>(players)) {
            if (!chosen.contains(player) && player.isPlaying()) player.pause();
        }
        for (ToroPlayer player : chosen) {
            if (players.contains(player) && !player.isPlaying()) player.play();
        }
    }
}
