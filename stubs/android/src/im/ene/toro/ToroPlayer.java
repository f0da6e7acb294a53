/*
 * Stand-in for im.ene.toro.ToroPlayer from toro (im.ene.toro3), which Maven Central does not
 * serve. A view holder in a Container that can play media; the Container initializes it when it
 * is attached, plays or pauses it as its PlayerSelector decides, and releases it when detached.
 */
package im.ene.toro;

import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public interface ToroPlayer {

    View getPlayerView();

    PlaybackInfo getCurrentPlaybackInfo();

    void initialize(Container container, PlaybackInfo playbackInfo);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    boolean wantsToPlay();

    int getPlayerOrder();
}
