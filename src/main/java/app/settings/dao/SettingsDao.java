/*
 * Contract for loading device settings and reading them as JSON, by tag or by value index.
 */
package app.settings.dao;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SettingsDao {

    public void load();

    public JSONArray getAll();

    String getValue(String tag, int index);

    JSONObject findByTag(String tag);
}
