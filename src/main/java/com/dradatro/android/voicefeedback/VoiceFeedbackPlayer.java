/*
 * start registers with the default EventBus; stop unregisters, drops pending files and releases
 * the current MediaPlayer. In between, each voice event becomes one or two file names that speak
 * queues. playNext plays the queue one file at a time, and onCompletion starts the next, so
 * phrases from quick events follow in order rather than overlapping. The event handlers run on the
 * main thread.
 */
package com.dradatro.android.voicefeedback;

import android.content.Context;
import android.media.MediaPlayer;

import com.dradatro.android.pushup.events.voiceFeedback.BeatRecordSpeakEvent;
import com.dradatro.android.pushup.events.voiceFeedback.GetReadyEvent;
import com.dradatro.android.pushup.events.voiceFeedback.PushUpsToGoSpeakEvent;
import com.dradatro.android.pushup.events.voiceFeedback.RestNowSpeakEvent;
import com.dradatro.android.pushup.events.voiceFeedback.TrainingCompletedEvent;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;

import app.codec.Logger;

/**
 * Speaks the training screens' voice events: plays the sound files of the selected language (the package
 * VoiceFeedbackDownloadManager unpacks into PushUpUtils.getVoiceFeedbackDir) one after another. Nothing is
 * played while muted or when the selected language is not installed.
 */
public class VoiceFeedbackPlayer implements MediaPlayer.OnCompletionListener {

    private final Context context;
    /**
     * Files waiting to be played; the file playing has already been taken off.
     */
    private final Queue<File> queue = new ArrayDeque<>();
    /**
     * Non-null while a file is being prepared or played; speak treats null as idle.
     */
    private MediaPlayer player;

    public VoiceFeedbackPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        // EventBus throws on a second registration, hence the check; start may be called again
        // after stop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        queue.clear();
        // Releasing stops the file being played at once.
        release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetReady(GetReadyEvent event) {
        speak("get_ready");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestNow(RestNowSpeakEvent event) {
        speak("rest_now");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushUpsToGo(PushUpsToGoSpeakEvent event) {
        // A count of 12 queues number_12.wav, then to_go.wav. Without number_12.wav, only "to go"
        // is heard.
        speak("number_" + event.getCount(), "to_go");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBeatRecord(BeatRecordSpeakEvent event) {
        speak("beat_record", "number_" + event.getRecord());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingCompleted(TrainingCompletedEvent event) {
        speak("training_completed");
    }

    /**
     * Queues the files (names without ".wav"); numbers the package lacks are left out.
     */
    private void speak(String... names) {
        // Settings are read on every event, so muting or switching language takes effect with the
        // next phrase.
        VoiceFeedbackLanguageInfo language = VoiceFeedbackSettings.get().selectedLanguageInfo.get();
        if (PushUpViewModel.getInstance().getSettingsViewModel().getGeneralSettings().mute.get()
                || language == null || !PushUpUtils.isVoiceFeedbackInstalled(context, language)) {
            return;
        }
        for (String name : names) {
            File file = new File(PushUpUtils.getVoiceFeedbackDir(context, language), name + ".wav");
            if (file.isFile()) {
                queue.add(file);
            }
        }
        // Playback starts only when idle; otherwise the new files wait for the current file's
        // onCompletion.
        if (player == null) {
            playNext();
        }
    }

    private void playNext() {
        // Frees the finished player before a new one is made for the next file.
        release();
        File file = queue.poll();
        if (file == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(file.getPath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Logger.tag("voicefeedback").error(e, "cannot play " + file);
            // A file that cannot be prepared is skipped and the next queued file tried; this
            // recurses once per failing file.
            playNext();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playNext();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
