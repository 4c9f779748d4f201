/*
 * Turns the object's "apps" array into AdItem objects, one per element, in array order.
 */
package adsdata;

import model.AdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cross-promotion list: {"apps":[{"package":..., "image":..., "enabled":...}, ...]}.
 */
public class AdsParser {

    public static List<AdItem> parse(JSONObject json) throws JSONException {
        // getJSONArray, getString and getBoolean throw JSONException on a missing or mistyped key,
        // so one bad entry fails the whole parse. Entries with enabled false are still returned.
        JSONArray apps = json.getJSONArray("apps");
        List<AdItem> items = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            items.add(new AdItem(app.getString("package"), app.getString("image"),
                    app.getBoolean("enabled")));
        }
        return items;
    }
}
