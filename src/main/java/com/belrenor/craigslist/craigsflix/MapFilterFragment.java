/*
 * Builds a preference screen from the filter aliases of the host activity's category. Each alias
 * is looked up among the search preference definitions that use the "filter_" prefix. The
 * definitions are grouped under one heading per group name, in the order the groups first appear.
 * Each definition becomes a list, text or checkbox preference, and the preference framework saves
 * its value under the definition's key.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.InputType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapFilterFragment extends PreferenceFragment {

    /**
     * The host cast to MapFilterActivity, so this fragment works only inside that activity.
     */
    private MapFilterActivity mfa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mfa = (MapFilterActivity) getActivity();

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(mfa);

        List<String> categorySearchPreferenceAliases = mfa.getCategory().getFilterPreferences();
        Map<String, SearchPreferenceItem> allSearchPreferences = new SQLiteAccess(mfa).getSearchPreferences("filter_");
        // Group names that already have a heading, so each group gets a single heading.
        List<String> addedCategories = new ArrayList<>();

        // Example: with aliases [a, b, c], where a and c belong to "Price" and b to "Type", alias
        // a creates "Price" holding a and c, alias b creates "Type" holding b, and alias c is
        // skipped. Aliases with no definition are skipped.
        for (String alias : categorySearchPreferenceAliases) {
            SearchPreferenceItem searchPreference = allSearchPreferences.get(alias);
            if (searchPreference != null && !addedCategories.contains(searchPreference.getCategory())) {
                addedCategories.add(searchPreference.getCategory());

                PreferenceCategory pc = new PreferenceCategory(mfa);
                pc.setTitle(searchPreference.getCategory());
                screen.addPreference(pc);

                // Scans all aliases again so that every member of the group lands under this
                // heading, even members listed after other groups.
                for (String cspa : categorySearchPreferenceAliases) {
                    SearchPreferenceItem item = allSearchPreferences.get(cspa);
                    if (item != null && item.getCategory().equals(searchPreference.getCategory()))
                        addPreferenceToCategory(pc, item);
                }
            }
        }

        setPreferenceScreen(screen);
    }

    private void addPreferenceToCategory(PreferenceCategory pc, SearchPreferenceItem searchPreference) {
        // Item types outside these three add nothing to the screen.
        switch (searchPreference.getItemType()) {
            case List:
                addPreferenceList(pc, searchPreference);
                break;
            case EditText:
                addPreferenceEditText(pc, searchPreference);
                break;
            case Checkbox:
                addPreferenceCheckbox(pc, searchPreference);
                break;
        }
    }

    private void addPreferenceList(PreferenceCategory pc, SearchPreferenceItem param) {
        ListPreference listPref = new ListPreference(mfa);
        listPref.setTitle(param.getTitle());
        listPref.setSummary(param.getSummary());
        listPref.setKey(param.getKey());
        // Without params the list has no entries to choose from.
        if (param.getParams() != null) {
            String[] entries = getListOptions(param.getParams());
            listPref.setEntries(entries);
            // Entries and values are the same strings, so the value stored is the text the user
            // sees.
            listPref.setEntryValues(entries);
        }
        pc.addPreference(listPref);
    }

    private String[] getListOptions(Map<String, String> params) {
        List<String> options = new ArrayList<>();
        // Only params whose keys start with "item_" become options, in the map's iteration order.
        // For example, {item_1: "New", hint: "x", item_2: "Used"} yields "New" and "Used".
        for (String key : params.keySet()) if (key.startsWith("item_")) options.add(params.get(key));
        return options.toArray(new String[options.size()]);
    }

    private void addPreferenceEditText(PreferenceCategory pc, SearchPreferenceItem param) {
        EditTextPreference editTextPref = new EditTextPreference(mfa);
        editTextPref.setTitle(param.getTitle());
        editTextPref.setSummary(param.getSummary());
        editTextPref.setKey(param.getKey());
        if (param.getParams() != null) {
            // setRawInputType switches the keyboard to numbers and leaves the text transformation
            // method unchanged.
            if (param.getParams().containsKey("inputType") && param.getParams().get("inputType").equals("number"))
                editTextPref.getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
            if (param.getParams().containsKey("hint"))
                editTextPref.getEditText().setHint(param.getParams().get("hint"));
        }
        pc.addPreference(editTextPref);
    }

    private void addPreferenceCheckbox(PreferenceCategory pc, SearchPreferenceItem param) {
        CheckBoxPreference checkBoxPref = new CheckBoxPreference(mfa);
        checkBoxPref.setTitle(param.getTitle());
        checkBoxPref.setSummary(param.getSummary());
        checkBoxPref.setKey(param.getKey());
        if (param.getParams() != null && param.getParams().containsKey("defaultValue"))
            checkBoxPref.setDefaultValue(param.getParams().get("defaultValue").equals("true"));
        pc.addPreference(checkBoxPref);
    }
}
