package com.dradatro.android.pushup.util;

import android.content.Context;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.pushup.data.TrainingSession;
import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;

/**
 * What follows a stored session: the history figures are read again, and a plan session used up
 * the day the user chose for it.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    public static void onSessionFinished(Context context, TrainingSession session) {
        PushUpViewModel viewModel = PushUpViewModel.getInstance();
        // The history view model is reset so its figures are read again and include this session.
        viewModel.getHistoryViewModel().reset();
        // Only plan sessions use up the chosen day; a record attempt keeps it.
        if (session.getType() == TrainingTypes.SessionType.TRAINING) {
            viewModel.getSettingsViewModel().getAppSettings().trainingDayOverrideDayId.set(-1);
        }
        ((FacConfiguration) ProjectConfiguration.getInstance()).getTrackingReporter()
                .trackEvent(context, "session_finished_" + session.getTotalReps());
    }
}
