/*
 * Wraps a MediaPlayer that draws into this TextureView. setDataSource starts asynchronous
 * preparation; the prepared callback marks the player ready and tells the listener to start. Only
 * after that do play and pause reach the player. The drawing surface is attached and detached by
 * the texture callbacks, separately from preparation. Set the listener before setDataSource,
 * because preparation may finish at any time afterwards and the ready signal is not sent again.
 */
package app.codec;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.dradatro.android.squats.lite.R;

import java.io.IOException;

/**
 * Plays a muted background video; tells its listener when it can start or when it failed.
 */
public class VideoBackgroundView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface Listener {
        void startVideoBackground();

        void onVideoFailed(int fallbackResourceId);
    }

    public enum ScaleType {
        CENTER_CROP, FIT_CENTER
    }

    final MediaPlayer mediaPlayer = new MediaPlayer();
    private Listener listener;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private boolean prepared;

    public VideoBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        // Both channels are at zero, so the video plays muted.
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            if (listener != null) {
                listener.startVideoBackground();
            }
        });
        // Returning true marks the error as handled, so the player does not go on to its
        // completion callback; the listener gets the static login background to show instead.
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            if (listener != null) {
                listener.onVideoFailed(R.drawable.login_background);
            }
            return true;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setDataSource(AssetFileDescriptor afd) throws IOException {
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        mediaPlayer.prepareAsync();
    }

    public void play() {
        // Until preparation ends, start would hit the player in an invalid state, so the call is
        // ignored.
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mediaPlayer.setSurface(new Surface(texture));
        // Enlarges the picture by 20% around the view's centre, so the video's edges spill past
        // the view's bounds rather than leaving bars.
        if (scaleType == ScaleType.CENTER_CROP) {
            setScaleX(1.2f);
            setScaleY(1.2f);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the player from the surface that is going away; returning true lets the texture
        // view release the SurfaceTexture itself.
        mediaPlayer.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
