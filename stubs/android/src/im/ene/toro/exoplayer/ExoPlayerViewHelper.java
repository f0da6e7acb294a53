/*
 * Stand-in for im.ene.toro.exoplayer.ExoPlayerViewHelper from toro-ext-exoplayer (im.ene.toro3),
 * which Maven Central does not serve. Plays one Uri in the player's PlayerView through a
 * SimpleExoPlayer, which is built and prepared on the first play and resumes at the PlaybackInfo
 * given to initialize.
 */
package im.ene.toro.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Unlike toro's ExoPlayerViewHelper, this stub offers only initialize, play, pause, isPlaying, the
 * latest position and release; it has no volume controls and no event listeners.
 */
public class ExoPlayerViewHelper {

    private final Uri uri;
    private final PlayerView playerView;
    private SimpleExoPlayer exoPlayer;
    private PlaybackInfo playbackInfo = new PlaybackInfo();

    public ExoPlayerViewHelper(ToroPlayer player, Uri uri) {
        if (!(player.getPlayerView() instanceof PlayerView)) {
            throw new IllegalArgumentException("The player's view must be a PlayerView");
        }
        this.uri = uri;
        this.playerView = (PlayerView) player.getPlayerView();
    }

    public void initialize(Container container, PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
        if (exoPlayer != null) seekTo(playbackInfo);
    }

    public void play() {
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(playerView.getContext()).build();
            exoPlayer.setMediaItem(MediaItem.fromUri(uri));
            seekTo(playbackInfo);
            playerView.setPlayer(exoPlayer);
            exoPlayer.prepare();
        }
        exoPlayer.play();
    }

    public void pause() {
        if (exoPlayer != null) exoPlayer.pause();
    }

    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    public PlaybackInfo getLatestPlaybackInfo() {
        if (exoPlayer != null) {
            playbackInfo = new PlaybackInfo(exoPlayer.getCurrentWindowIndex(), exoPlayer.getCurrentPosition());
        }
        return playbackInfo;
    }

    public void release() {
        if (exoPlayer == null) return;
        getLatestPlaybackInfo();
        playerView.setPlayer(null);
        exoPlayer.release();
        exoPlayer = null;
    }

    private void seekTo(PlaybackInfo info) {
        if (info.getResumeWindow() != C.INDEX_UNSET) {
            exoPlayer.seekTo(info.getResumeWindow(), info.getResumePosition() == C.TIME_UNSET ? 0 : info.getResumePosition());
        }
    }
}
