package com.cyrarel.common.models;

import com.cyrarel.common.utils.AppPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Builds the records the app writes: a post from the posting forms, a user from the Facebook
 * profile.
 */
public class Parse {

    /**
     * The profile fields the "users" node keeps; the rest of the Graph answer is dropped.
     */
    private static final String[] LOGIN_FIELDS = {"id", "name", "first_name", "last_name", "email",
            "gender", "birthday", "link", "picture", "cover"};

    /**
     * A post of the signed-in user (pref "id", named after pref "name"). The delivery option
     * text ("post", "meet" or "either") becomes its DeliveryOptions ordinal, anything else -1.
     */
    public static Feeds makeFeedsData(List<String> postImages, String title, String description, List<String> tags,
                                      String location, Double lat, Double lng, CurrencyNew currency, String faceAmount,
                                      String amount, String validDate, long validUpto, String deliveryOption, int type) {
        Feeds feeds = new Feeds();
        feeds.userId = AppPreference.getPrefsHelper().getPref("id", "");
        feeds.usersInfo = new Users();
        feeds.usersInfo.name = AppPreference.getPrefsHelper().getPref("name", "");
        feeds.type = type;
        feeds.title = title;
        feeds.description = description;
        feeds.tags = tags;
        feeds.post_location = location;
        feeds.lat = lat;
        feeds.lng = lng;
        feeds.currency = currency;
        feeds.faceAmount = faceAmount;
        feeds.price = amount;
        feeds.validDate = validDate;
        feeds.validUpto = validUpto;
        feeds.deliveryOption = -1;
        for (Feeds.DeliveryOptions option : Feeds.DeliveryOptions.values()) {
            if (option.name().equalsIgnoreCase(deliveryOption)) {
                feeds.deliveryOption = option.ordinal();
            }
        }
        feeds.postImages = postImages;
        feeds.createDate = Calendar.getInstance(TimeZone.getTimeZone("utc")).getTimeInMillis();
        feeds.lastUpdateDate = feeds.createDate;
        return feeds;
    }

    /**
     * Copies the kept profile fields of a Graph "me" answer; absent fields stay absent.
     */
    public static JSONObject makeLoginData(JSONObject profile) throws JSONException {
        JSONObject loginData = new JSONObject();
        for (String field : LOGIN_FIELDS) {
            if (profile.has(field)) {
                loginData.put(field, profile.get(field));
            }
        }
        return loginData;
    }
}
