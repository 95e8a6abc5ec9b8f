/*
 * Reminder settings screen inflated from preferences_reminder. Only the time entry gets code here.
 * Its summary shows the stored NotificationSettings time in the device's time format. A click
 * opens a time picker, and the chosen time is saved and shown at once.
 */
package app.codec;

import android.app.TimePickerDialog;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.dradatro.android.pushup.viewmodel.NotificationSettings;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import java.util.Calendar;

/**
 * The reminder options (pro): on/off, time, vibration and calendar entry, saved as NotificationSettings.
 */
public final class ReminderSettingsFragment extends BaseSettingsFragment {

    @Override
    protected void addPreferences() {
        addPreferencesFromResource(R.xml.preferences_reminder);
    }

    @Override
    protected void setupPreferences() {
        // The settings object is fetched once and captured by the listeners below, so every click
        // reads and writes the same instance.
        final NotificationSettings settings = PushUpViewModel.getInstance().getSettingsViewModel().getNotificationSettings();
        final Preference timePreference = findPreference(NotificationSettings.KEY_NOTIFICATION_TIME);
        timePreference.setSummary(DateFormat.getTimeFormat(getActivity()).format(settings.notificationTime.get().getTime()));
        timePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Calendar time = settings.notificationTime.get();
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The new value starts from the current moment, and only hour, minute and
                        // second are replaced. Picking 07:30 at 21:10:42 gives today's date at
                        // 07:30:00, and the date and milliseconds stay those of now.
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        chosen.set(Calendar.MINUTE, minute);
                        chosen.set(Calendar.SECOND, 0);
                        settings.notificationTime.set(chosen);
                        timePreference.setSummary(DateFormat.getTimeFormat(getActivity()).format(chosen.getTime()));
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity())).show();
                return true;
            }
        });
    }
}
