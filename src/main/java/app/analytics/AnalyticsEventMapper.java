/*
 * Turns campaign impression and click events into string-keyed maps, one map per event, with each
 * timestamp passed through TimestampFormatter.format. The list methods walk the input in order and
 * call the single-event builder for each element, so output index i matches input index i. An
 * empty list gives an empty list, and a null list throws NullPointerException at the loop.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.TimestampFormatter;
import app.clicks.CampaignClick;
import app.impressions.CampaignImpression;

/**
 * Maps campaign click and impression events to map representations.
 */
public class AnalyticsEventMapper {

    // ─── Impressions ──────────────────────────────────────────────────── //

    public static Map<String, Object> buildImpressionMap(CampaignImpression impression) {

        // Keys are fixed strings; if a getter returns null the entry is still stored with a null
        // value, since HashMap accepts null values.
        Map<String, Object> map = new HashMap<>();

        map.put("campaignId", impression.getCampaignId());
        map.put("timestamp", TimestampFormatter.format(impression.getTimestamp()));

        return map;
    }

    public static List<Map<String, Object>> buildImpressionMaps(List<CampaignImpression> events) {

        List<Map<String, Object>> list = new ArrayList<>();

        for (CampaignImpression e : events) {
            list.add(buildImpressionMap(e));
        }

        return list;
    }

    // ─── Clicks ───────────────────────────────────────────────────────── //

    public static Map<String, Object> buildClickMap(CampaignClick click) {

        Map<String, Object> map = new HashMap<>();

        map.put("campaignId", click.getCampaignId());
        // buttonId is the only key a click map adds beyond the keys of an impression map.
        map.put("buttonId", click.getButtonId());
        map.put("timestamp", TimestampFormatter.format(click.getTimestamp()));

        return map;
    }

    public static List<Map<String, Object>> buildClickMaps(List<CampaignClick> events) {

        List<Map<String, Object>> list = new ArrayList<>();

        for (CampaignClick e : events) {
            list.add(buildClickMap(e));
        }

        return list;
    }
}
