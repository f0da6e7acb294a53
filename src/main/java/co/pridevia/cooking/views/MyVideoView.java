/*
 * A VideoView that reworks its measured size from the size given by setVideoSize. Until both video
 * dimensions are positive, it measures to the full sizes of the incoming specs.
 */
package co.pridevia.cooking.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    /**
     * Zero means no video size is set, and onMeasure then keeps the sizes the specs give.
     */
    private int videoWidth = 0, videoHeight = 0;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // requestLayout makes onMeasure run again with the new size, and invalidate redraws the
        // view.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Adjust the measured size once a video size has been set
        if (videoWidth > 0 && videoHeight > 0) {
            // Example: specs of 1080x1920 with a 640x360 video take the else branch. That gives a
            // width of 1080*360/1920 = 202 (integer division) and a height of 360.
            if (width > height) {
                height = height * videoWidth / width;
                width = videoWidth;
            } else {
                width = width * videoHeight / height;
                height = videoHeight;
            }
        }
        // This call replaces whatever super.onMeasure measured.
        setMeasuredDimension(width, height);
    }
}
