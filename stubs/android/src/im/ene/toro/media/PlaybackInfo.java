/*
 * Stand-in for im.ene.toro.media.PlaybackInfo from toro (im.ene.toro3), which Maven Central does
 * not serve. Where playback stands: the window index and the position in it, both unset by default.
 */
package im.ene.toro.media;

import com.google.android.exoplayer2.C;

public final class PlaybackInfo {

    private final int resumeWindow;
    private final long resumePosition;

    public PlaybackInfo() {
        this(C.INDEX_UNSET, C.TIME_UNSET);
    }

    public PlaybackInfo(int resumeWindow, long resumePosition) {
        this.resumeWindow = resumeWindow;
        this.resumePosition = resumePosition;
    }

    public int getResumeWindow() {
        return resumeWindow;
    }

    public long getResumePosition() {
        return resumePosition;
    }
}
