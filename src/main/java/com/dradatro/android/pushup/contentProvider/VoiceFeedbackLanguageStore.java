/*
 * Holds the voice feedback languages as VoiceFeedbackLanguageInfo objects parsed once from a raw
 * JSON resource into an in-memory list, shared through a lazily created singleton. Lookups scan
 * the list in resource order, by locale string or by id, and return the first match.
 * updateVoiceFeedbackLanguage swaps in a newer object for an id in that list only; the resource
 * itself is never rewritten.
 */
package com.dradatro.android.pushup.contentProvider;

import android.content.Context;

import com.dradatro.android.squats.lite.R;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The voice feedback languages the app offers, read once from res/raw/voice_languages.json.
 */
public class VoiceFeedbackLanguageStore {

    private static VoiceFeedbackLanguageStore instance;

    private final List<VoiceFeedbackLanguageInfo> languageInfos = new ArrayList<>();

    private VoiceFeedbackLanguageStore(Context context) {
        // The \A delimiter (start of input) makes next() return the whole resource as one string.
        try (InputStream in = context.getResources().openRawResource(R.raw.voice_languages);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            JSONArray languages = new JSONArray(scanner.next());
            for (int i = 0; i < languages.length(); i++) {
                JSONObject language = languages.getJSONObject(i);
                // Every entry needs id, language, gender, systemName and version; a missing or
                // mistyped field raises JSONException, which becomes an IllegalStateException and
                // fails getInstance.
                languageInfos.add(new VoiceFeedbackLanguageInfo(language.getInt("id"), language.getString("language"),
                        language.getInt("gender"), language.getString("systemName"), language.getString("version")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("voice language list unreadable", e);
        }
    }

    public static synchronized VoiceFeedbackLanguageStore getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceFeedbackLanguageStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The first language of the given locale, or null.
     */
    public VoiceFeedbackLanguageInfo getLanguageInfo(String locale) {
        for (VoiceFeedbackLanguageInfo languageInfo : languageInfos) {
            if (languageInfo.language.get().equals(locale)) {
                return languageInfo;
            }
        }
        return null;
    }

    public VoiceFeedbackLanguageInfo getLanguageInfo(Integer id) {
        for (VoiceFeedbackLanguageInfo languageInfo : languageInfos) {
            // A null id matches nothing; otherwise the Integer is unboxed for the comparison with
            // each entry's id.
            if (id != null && languageInfo.getId() == id) {
                return languageInfo;
            }
        }
        return null;
    }

    public List<VoiceFeedbackLanguageInfo> getAllLanguageInfos() {
        // A new list holding the same info objects, so callers can't change the store's order or
        // membership but do share the entries.
        return new ArrayList<>(languageInfos);
    }

    /**
     * Keeps the given state of a language (after a download) in place of the stored one.
     */
    public void updateVoiceFeedbackLanguage(VoiceFeedbackLanguageInfo languageInfo) {
        for (int i = 0; i < languageInfos.size(); i++) {
            // Every entry with that id is replaced; an id not in the list adds nothing.
            if (languageInfos.get(i).getId() == languageInfo.getId()) {
                languageInfos.set(i, languageInfo);
            }
        }
    }
}
