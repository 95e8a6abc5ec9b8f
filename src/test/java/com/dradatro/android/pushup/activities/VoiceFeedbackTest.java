/*
 * Drives the real training and record screens through Robolectric and checks which voice files the
 * shadow media players were given, in creation order. Before each test, setUp swaps in a fresh
 * event bus and collects every shadow player that gets created. install writes a full set of empty
 * sound files for a language, registers each with ShadowMediaPlayer and selects that language.
 * trainAndAttemptRecords then runs one plan day and two record attempts. The tests compare the
 * collected players' sources with the expected sequence, or check that no player was created while
 * the push-up counts still add up.
 */
package com.dradatro.android.pushup.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.dradatro.android.pushup.activities.PushUpTrainingActivityTest.idle;
import static com.dradatro.android.pushup.activities.PushUpTrainingActivityTest.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.dradatro.android.pushup.contentProvider.VoiceFeedbackLanguageStore;
import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTaskStackStarts.class)
public class VoiceFeedbackTest {

    /**
     * The sounds one record attempt plays. The first test expects this twice, once per record
     * screen.
     */
    private static final String RECORD = "get_ready beat_record number_3 rest_now get_ready ";

    private Context app;
    /**
     * Maps each registered file to its sound name when it belongs to language 3, or to "other" for
     * any other language. A file from the wrong language therefore shows up as "other" in the
     * played sequence.
     */
    private final Map<DataSource, String> files = new HashMap<>();
    /**
     * Filled by the create listener in the order the players are made, so the first test's
     * expected string follows that order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // a fresh default bus: screens that earlier tests left open keep their players registered, and the voice
        // folder on the external storage is the same for them
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static instance cleared, the next EventBus.getDefault() builds a new bus. The
        // main view model has to be registered on it again on the next line.
        bus.set(null, null);
        EventBus.getDefault().register(PushUpViewModel.getInstance().getMainViewModel());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void trainingAndBothRecordAttemptsPlayTheSelectedLanguagesFiles() throws IOException {
        install(1);
        install(3);
        trainAndAttemptRecords();
        StringBuilder played = new StringBuilder();
        for (ShadowMediaPlayer player : players) {
            // Looks up each player's source. A source that install never registered would append
            // "null" and fail the comparison.
            played.append(files.get(player.getDataSource())).append(' ');
        }
        // Training part: each of the five sets announces the count tapped for it (2, 3, 2, 2, 3).
        // The first four sets end with rest_now and the last one with training_completed.
        assertEquals("get_ready number_2 to_go rest_now get_ready number_3 to_go rest_now get_ready number_2 to_go "
                + "rest_now get_ready number_2 to_go rest_now get_ready number_3 to_go training_completed "
                + RECORD + RECORD, played.toString());
    }

    @Test
    public void mutedOrWithoutAnInstalledLanguageNothingPlaysAndTheTrainingRunsTheSame() throws IOException {
        // First run: language 3 is installed but sound is muted. Second run: sound is on, but
        // language 1 is selected and was never installed in this test.
        install(3);
        PushUpViewModel.getInstance().getSettingsViewModel().getGeneralSettings().mute.set(true);
        trainAndAttemptRecords();
        PushUpViewModel.getInstance().getSettingsViewModel().getGeneralSettings().mute.set(false);
        VoiceFeedbackSettings.get().selectedLanguageId.set(1);
        trainAndAttemptRecords();
        assertEquals(0, players.size());
        // Each run counts 18 push-ups: 12 from the plan day plus 3 from each record attempt. Both
        // runs together give 36, so muting or a missing language does not change what is saved.
        assertEquals(36, TrainingPlanManager.getInstance(app).getDailyStats().pushUpCount);
    }

    /** Writes a language package as VoicePackages serves it and selects it; language 3's files are named. */
    private void install(int id) throws IOException {
        VoiceFeedbackLanguageInfo language = VoiceFeedbackLanguageStore.getInstance(app).getLanguageInfo(id);
        File dir = PushUpUtils.getVoiceFeedbackDir(app, language);
        dir.mkdirs();
        List<String> names = new ArrayList<>(Arrays.asList("get_ready", "rest_now", "training_completed", "to_go", "beat_record"));
        // Five fixed names plus number_1 to number_100 give 105 files per language.
        for (int n = 1; n <= 100; n++) {
            names.add("number_" + n);
        }
        for (String name : names) {
            File file = new File(dir, name + ".wav");
            Files.write(file.toPath(), new byte[44]);
            DataSource source = DataSource.toDataSource(file.getPath());
            // Gives each file a duration of 100 and no preparation delay, so the shadow player
            // knows this source when it is set.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(100, 0));
            files.put(source, id == 3 ? name : "other");
        }
        // Selecting last means that after install(1) and install(3), language 3 is the active one.
        VoiceFeedbackSettings.get().selectedLanguageId.set(id);
    }

    /** A plan day (12) through MainActivity, then both record screens (3 in two sets each); each saves. */
    private void trainAndAttemptRecords() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_button_training).performClick();
        // Builds the training screen from the intent that the main screen's button started, so the
        // screen gets the same extras as in the app.
        ActivityController<?> training = Robolectric.buildActivity(PushUpTrainingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity activity = training.get();
        // The waits between taps let the screen's timed steps run before the next input.
        idle(5600);
        for (int set = 0; set < 5; set++) {
            // Taps the set's count from the array: 2+3+2+2+3 = 12 push-ups for the day.
            tap(activity, new int[]{2, 3, 2, 2, 3}[set]);
            idle(600);
            // After every set except the fifth, the second button in push_up_buttons is pressed,
            // followed by another wait.
            if (set < 4) {
                ((ViewGroup) activity.findViewById(R.id.push_up_buttons)).getChildAt(1).performClick();
                idle(5600);
            }
        }
        // Pressed once all five sets are done, before the controller destroys the screen.
        activity.findViewById(R.id.push_up_action).performClick();
        training.destroy();

        main.findViewById(R.id.main_button_record).performClick();
        attemptRecord(Robolectric.buildActivity(PushUpRecordActivity.class, shadowOf(main).getNextStartedActivity()));
        // The second record screen is started directly with an explicit intent, not through the
        // main screen.
        attemptRecord(Robolectric.buildActivity(app.codec.PushUpRecordActivity.class, new Intent(app, app.codec.PushUpRecordActivity.class)));
    }

    private static void attemptRecord(ActivityController<? extends Activity> record) {
        record.setup();
        idle(5100);
        tap(record.get(), 2);
        idle(7100);
        tap(record.get(), 1);
        idle(5100);
        tap(record.get(), 1);
        // Leaving by back brings up a dialog. Its positive button is pressed, and idle(10) lets
        // that click be processed before the screen is destroyed.
        record.get().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        record.destroy();
    }
}
