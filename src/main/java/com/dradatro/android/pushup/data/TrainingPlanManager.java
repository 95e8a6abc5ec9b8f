/*
 * Loads every plan once, when the single store object is built, into an in-memory map keyed by
 * plan id. It keeps the user's place in the plans, and the sessions with their steps, in a SQLite
 * file. Plan lookups go through the current position row, which getPosition reads and
 * setCurrentPosition replaces; without a row, ProManager's start level and plan at day 1 are used.
 * A session is written in three steps: createSession opens a row, saveStep adds its steps, and
 * updateSession closes it with its totals. Only closed rows count in getDailyStats.
 */
package com.dradatro.android.pushup.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradatro.android.pushup.model.TrainingTypes;
import com.dradatro.android.pushup.pro.ProManager;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The training store: the plans (read from res/raw/training_plans.json), the current position in
 * them, and the sessions with their steps on SQLite.
 */
public class TrainingPlanManager extends SQLiteOpenHelper {

    /**
     * A plan of a level: its position in the level (from 1) and its days.
     */
    public static class PlanInfo {
        /**
         * Plan id as given in the JSON. It is also the key in the plans map, and each of the
         * plan's days carries it as planId.
         */
        final int id;
        /**
         * Level number taken from the enclosing level object; getPlanCount groups plans by it.
         */
        final int level;
        final int position;
        /**
         * Filled by the constructor in file order, so index d holds the day numbered d + 1.
         */
        final List<TrainingPlan> days = new ArrayList<>();

        PlanInfo(int id, int level, int position) {
            this.id = id;
            this.level = level;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Rebuilt by getInstance whenever it is asked with a different application context.
     */
    private static TrainingPlanManager instance;

    private final Context context;
    /**
     * Keyed by plan id; iteration follows the file order, level by level. A plan id met twice
     * replaces the earlier entry's value but keeps that entry's original place.
     */
    private final Map<Integer, PlanInfo> plans = new LinkedHashMap<>();

    private TrainingPlanManager(Context context) {
        // Database file training.db at schema version 1; onCreate builds the tables on the first
        // open.
        super(context, "training.db", null, 1);
        this.context = context;
        // Reads the whole raw resource as one string: the \A delimiter matches only at the start
        // of the input, so scanner.next() returns everything.
        try (InputStream in = context.getResources().openRawResource(R.raw.training_plans);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            JSONArray levels = new JSONObject(scanner.next()).getJSONArray("levels");
            for (int l = 0; l < levels.length(); l++) {
                JSONObject level = levels.getJSONObject(l);
                JSONArray levelPlans = level.getJSONArray("plans");
                for (int p = 0; p < levelPlans.length(); p++) {
                    JSONObject plan = levelPlans.getJSONObject(p);
                    // Position is the plan's 1-based index inside its level, so the third plan of
                    // a level gets 3.
                    PlanInfo info = new PlanInfo(plan.getInt("id"), level.getInt("level"), p + 1);
                    JSONArray days = plan.getJSONArray("days");
                    for (int d = 0; d < days.length(); d++) {
                        JSONObject day = days.getJSONObject(d);
                        List<TrainingStep> steps = new ArrayList<>();
                        JSONArray sets = day.getJSONArray("sets");
                        for (int s = 0; s < sets.length(); s++) {
                            // A pause goes before every set but the first, so sets [10, 12, 8]
                            // with rest 60 become SET 10, PAUSE 60, SET 12, PAUSE 60, SET 8.
                            if (s > 0) {
                                steps.add(new TrainingStep(TrainingTypes.StepType.PAUSE, day.getInt("rest")));
                            }
                            steps.add(new TrainingStep(TrainingTypes.StepType.SET, sets.getInt(s)));
                        }
                        // The day number is the day's 1-based index in the plan's list. The JSON
                        // id is kept separately and is what the day override matches.
                        info.days.add(new TrainingPlan(day.getInt("id"), info.id, d + 1, day.getInt("next"), steps));
                    }
                    plans.put(info.id, info);
                }
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure makes construction, and so getInstance, throw; the instance
            // field is then left unchanged.
            throw new IllegalStateException("training plans unreadable", e);
        }
    }

    /**
     * The store of the running application.
     */
    public static synchronized TrainingPlanManager getInstance(Context context) {
        // Using the application context means calls from different screens share one instance
        // rather than one per activity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new TrainingPlanManager(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Holds a single row, because setCurrentPosition deletes before it inserts.
        db.execSQL("CREATE TABLE position (level INTEGER, plan_id INTEGER, day INTEGER)");
        // end_time stays 0 until updateSession closes the session, which is how getDailyStats
        // leaves open sessions out. type holds the SessionType ordinal.
        db.execSQL("CREATE TABLE sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, plan_id INTEGER,"
                + " start_time INTEGER, end_time INTEGER DEFAULT 0, reps INTEGER DEFAULT 0, max_reps INTEGER DEFAULT 0,"
                + " pause_millis INTEGER DEFAULT 0, duration INTEGER DEFAULT 0,"
                + " aborted INTEGER DEFAULT 0)");
        // step_index keeps the order within a session. type is the StepType ordinal, so reordering
        // that enum would change how stored rows read back.
        db.execSQL("CREATE TABLE steps (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, step_index INTEGER,"
                + " type INTEGER, value INTEGER, start_time INTEGER, end_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- plans and position

    private int[] getPosition() {
        // Only the first row is read, as level, plan_id, day.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT level, plan_id, day FROM position", null)) {
            if (cursor.moveToFirst()) {
                return new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)};
            }
        }
        // No stored row yet: the start level and plan at day 1 are returned without being written.
        ProManager proManager = ProManager.getInstance();
        return new int[]{proManager.getStartLevel(), proManager.getStartPlanId(), 1};
    }

    public void setCurrentPosition(int level, int planId, int day) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("level", level);
        values.put("plan_id", planId);
        values.put("day", day);
        // Clearing first keeps position at a single row, so getPosition reads the one just
        // inserted.
        db.delete("position", null, null);
        db.insert("position", null, values);
    }

    public int getCurrentLevel() {
        return getPosition()[0];
    }

    public int getCurrentPlanId() {
        return getPosition()[1];
    }

    public PlanInfo getPlanInfo(int planId) {
        return plans.get(planId);
    }

    public int getPlanCount(int level) {
        int count = 0;
        for (PlanInfo plan : plans.values()) {
            if (plan.level == level) {
                count++;
            }
        }
        return count;
    }

    public int getDayCount(int planId) {
        return plans.get(planId).days.size();
    }

    /**
     * The days of the current plan.
     */
    public List<TrainingPlan> getDays() {
        // Returns a copy, so callers can change the list without touching the loaded plan. The
        // current plan id must be one of the loaded plans.
        return new ArrayList<>(plans.get(getCurrentPlanId()).days);
    }

    /**
     * The day to train next: the day the user chose (trainingDayOverrideDayId) when it belongs to
     * the current plan, else the day of the current position (the last one once the plan is done).
     */
    public TrainingPlan getCurrentPlan() {
        int[] position = getPosition();
        List<TrainingPlan> days = plans.get(position[1]).days;
        // The override is a day id (TrainingPlan.getId), not a day number. resetTrainingPlan and
        // SessionHelper store -1 to clear it.
        int overrideDayId = PushUpViewModel.getInstance().getSettingsViewModel().getAppSettings().trainingDayOverrideDayId.get();
        for (TrainingPlan day : days) {
            if (day.getId() == overrideDayId) {
                return day;
            }
        }
        // Clamps the stored 1-based day into the plan. With 5 days, day 7 gives index 4 (the last
        // day) and day 0 gives index 0.
        return days.get(Math.max(1, Math.min(position[2], days.size())) - 1);
    }

    /**
     * Back to the start level and plan, day 1.
     */
    public void resetTrainingPlan() {
        ProManager proManager = ProManager.getInstance();
        setCurrentPosition(proManager.getStartLevel(), proManager.getStartPlanId(), 1);
        // Also clears a chosen day, so that getCurrentPlan falls back to the position's day 1.
        PushUpViewModel.getInstance().getSettingsViewModel().getAppSettings().trainingDayOverrideDayId.set(-1);
    }

    // ---- sessions and steps

    /**
     * Stores a new open session and returns its id.
     */
    public long createSession(TrainingTypes.SessionType type, int planId, long startTime) {
        ContentValues values = new ContentValues();
        // Stored as the enum ordinal; getSession maps it back through values().
        values.put("type", type.ordinal());
        values.put("plan_id", planId);
        values.put("start_time", startTime);
        // The new row id is the sessionId that saveStep, updateSession and getSession take.
        // Android's insert returns -1 when the row could not be written.
        return getWritableDatabase().insert("sessions", null, values);
    }

    /**
     * Removes a session and its steps.
     */
    public void deleteSession(long sessionId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(sessionId)};
        // Steps go first. They are linked only through the session_id column, with no foreign key
        // to remove them.
        db.delete("steps", "session_id = ?", args);
        db.delete("sessions", "_id = ?", args);
    }

    public void saveStep(long sessionId, int index, TrainingTypes.StepType type, int value, long start, long end) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("step_index", index);
        values.put("type", type.ordinal());
        values.put("value", value);
        values.put("start_time", start);
        values.put("end_time", end);
        getWritableDatabase().insert("steps", null, values);
    }

    /**
     * Closes a session with its totals; duration in seconds.
     */
    public void updateSession(long sessionId, int reps, int maxReps, long pauseMillis, int duration, long end, boolean aborted) {
        ContentValues values = new ContentValues();
        values.put("reps", reps);
        values.put("max_reps", maxReps);
        values.put("pause_millis", pauseMillis);
        values.put("duration", duration);
        values.put("end_time", end);
        values.put("aborted", aborted ? 1 : 0);
        getWritableDatabase().update("sessions", values, "_id = ?", new String[]{String.valueOf(sessionId)});
    }

    /**
     * The stored session with the totals it was closed with.
     */
    public TrainingSession getSession(long sessionId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT type, reps, max_reps, duration FROM sessions"
                + " WHERE _id = ?", new String[]{String.valueOf(sessionId)})) {
            cursor.moveToFirst();
            // Only the type and three totals are read back; the end time, pause time and aborted
            // flag stay in the table.
            TrainingSession session = new TrainingSession(sessionId, TrainingTypes.SessionType.values()[cursor.getInt(0)]);
            session.setTotalReps(cursor.getInt(1));
            session.setMaxReps(cursor.getInt(2));
            session.setDuration(cursor.getInt(3));
            return session;
        }
    }

    public List<SessionStepRecord> getSteps(long sessionId) {
        List<SessionStepRecord> steps = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT type, value FROM steps"
                + " WHERE session_id = ? ORDER BY step_index", new String[]{String.valueOf(sessionId)})) {
            while (cursor.moveToNext()) {
                // Rows come back in step_index order, so a session's sets and pauses keep the
                // order of their indexes, whatever order they were inserted in.
                steps.add(new SessionStepRecord(TrainingTypes.StepType.values()[cursor.getInt(0)], cursor.getInt(1)));
            }
        }
        return steps;
    }

    /**
     * The record: the most repetitions of one stored set, 0 without any.
     */
    public int getRecord(Context context) {
        // Counts sets of every session, training or record, aborted or not.
        return queryInt("SELECT MAX(value) FROM steps WHERE type = ?", String.valueOf(TrainingTypes.StepType.SET.ordinal()));
    }

    /**
     * The history figures of the closed sessions: their repetitions and the days they were done on.
     */
    public DailyStats getDailyStats() {
        // end_time > 0 keeps only sessions closed by updateSession. Days come from start_time,
        // divided from milliseconds to seconds for SQLite, in the device's local time zone, so two
        // sessions on the same local date count as one day.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT SUM(reps), COUNT(DISTINCT"
                + " date(start_time / 1000, 'unixepoch', 'localtime')) FROM sessions WHERE end_time > ?", new String[]{"0"})) {
            cursor.moveToFirst();
            return new DailyStats(cursor.getInt(0), cursor.getInt(1));
        }
    }

    private int queryInt(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // Returns 0 when the query yields no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
