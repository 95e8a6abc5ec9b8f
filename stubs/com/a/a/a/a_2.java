/*
 * Stand-in for the support-fragment preference library that SettingsActivity names (com.a.a.a.a_2 and its callback
 * a_3): a support Fragment that shows a preference XML in a list, finds its preferences by key and hands a clicked
 * preference to the activity's a_3. It drives the framework's android.preference classes; their hidden members
 * (setPreferences, setOnPreferenceTreeClickListener) are reached by reflection.
 */
package com.a.a.a;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

public abstract class a_2 extends Fragment {

    /**
     * The host activity's handler of a clicked preference; true when it handled the click.
     */
    public interface a_3 {
        boolean a(a_2 fragment, Preference preference);
    }

    private PreferenceManager manager;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new PreferenceManager(getActivity(), 100);
        PreferenceManager.OnPreferenceTreeClickListener listener = new PreferenceManager.OnPreferenceTreeClickListener() {
            @Override
            public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
                return getActivity() instanceof a_3 && ((a_3) getActivity()).a(a_2.this, preference);
            }
        };
        call("setOnPreferenceTreeClickListener", PreferenceManager.OnPreferenceTreeClickListener.class, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        bind();
        return list;
    }

    public PreferenceManager getPreferenceManager() {
        return manager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) call("getPreferenceScreen", null, null);
    }

    public void addPreferencesFromResource(int resId) {
        call("setPreferences", PreferenceScreen.class, manager.inflateFromResource(getActivity(), resId, getPreferenceScreen()));
        bind();
    }

    public Preference findPreference(CharSequence key) {
        return manager.findPreference(key);
    }

    public Context getContext() {
        return getActivity();
    }

    private void bind() {
        if (list != null && getPreferenceScreen() != null) {
            getPreferenceScreen().bind(list);
        }
    }

    private Object call(String name, Class<?> type, Object arg) {
        try {
            Method method = type == null ? PreferenceManager.class.getDeclaredMethod(name)
                    : PreferenceManager.class.getDeclaredMethod(name, type);
            method.setAccessible(true);
            return type == null ? method.invoke(manager) : method.invoke(manager, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
