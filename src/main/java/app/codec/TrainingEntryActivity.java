/*
 * Lists the days of the current training plan in a single-choice list, each labelled with its day
 * number and total reps, with the current day checked. Tapping a day stores its id as
 * trainingDayOverrideDayId in the app settings and closes the screen.
 */
package app.codec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradatro.android.pushup.data.TrainingPlan;
import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.pro.ProManager;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the day of the current plan that the next training starts with (trainingDayOverrideDayId).
 */
public class TrainingEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_training_entry_point);
        TrainingPlanManager store = TrainingPlanManager.getInstance(this);
        ProManager proManager = ProManager.getInstance();
        // as the next training does: users without pro start at day 1 of the starting plan
        if (!proManager.isPro()) {
            // This changes the stored position before the days are read, so the list and the
            // checked row come from the starting plan.
            store.setCurrentPosition(proManager.getStartLevel(), proManager.getStartPlanId(), 1);
        }
        final List<TrainingPlan> days = store.getDays();
        List<String> labels = new ArrayList<>();
        for (TrainingPlan day : days) {
            labels.add(getString(R.string.training_entry_day, day.getDay(), day.getTotalReps()));
        }
        // The list is built in code and given the platform list id, so no layout resource is
        // needed.
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        list.setItemChecked(days.indexOf(store.getCurrentPlan()), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes days directly, since labels were built from it in
                // the same order.
                PushUpViewModel.getInstance().getSettingsViewModel().getAppSettings().trainingDayOverrideDayId
                        .set(days.get(position).getId());
                finish();
            }
        });
        setContentView(list);
    }
}
