/*
 * Configuration record with base, imprint, contact and agreement URLs, per-channel stream URLs,
 * reception page URLs, an upload limit and version info. It is stored in the "config" table and is
 * both Java-serializable and printable as JSON through BaseJson. WebViewFragment compares its
 * imprint and reception URLs with the page URL to choose a tracking site name.
 */
package de.belvonia.livestream.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "config")
public class ConfigJson extends BaseJson implements Serializable
{
    /**
     * Static, so all instances share one value. BaseJson.generateString skips static fields, so it
     * never appears in the JSON output, and Java serialization does not write it either.
     */
    @DatabaseField(columnName = "id", id = true)
    public static int id;

    @DatabaseField(canBeNull = true, columnName = "www_base_url")
    public String www_base_url;

    @DatabaseField(canBeNull = true, columnName = "impressum_url")
    public String impressum_url;

    /**
     * Matched by WebViewFragment.getSiteNameForTracking to pick the imprint label.
     */
    @DatabaseField(canBeNull = true, columnName = "impressum_android_url")
    public String impressum_android_url;

    /**
     * Each channel prefix has four stream URLs, one for each quality name: high, low, medium and
     * mini.
     */
    @DatabaseField(canBeNull = true, columnName = "drf1_stream_url_high")
    public String drf1_stream_url_high;

    @DatabaseField(canBeNull = true, columnName = "drf1_stream_url_low")
    public String drf1_stream_url_low;

    @DatabaseField(canBeNull = true, columnName = "drf1_stream_url_medium")
    public String drf1_stream_url_medium;

    @DatabaseField(canBeNull = true, columnName = "drf1_stream_url_mini")
    public String drf1_stream_url_mini;

    @DatabaseField(canBeNull = true, columnName = "tvm_stream_url_high")
    public String tvm_stream_url_high;

    @DatabaseField(canBeNull = true, columnName = "tvm_stream_url_low")
    public String tvm_stream_url_low;

    @DatabaseField(canBeNull = true, columnName = "tvm_stream_url_medium")
    public String tvm_stream_url_medium;

    @DatabaseField(canBeNull = true, columnName = "tvm_stream_url_mini")
    public String tvm_stream_url_mini;

    @DatabaseField(canBeNull = true, columnName = "wwtv_stream_url_high")
    public String wwtv_stream_url_high;

    @DatabaseField(canBeNull = true, columnName = "wwtv_stream_url_low")
    public String wwtv_stream_url_low;

    @DatabaseField(canBeNull = true, columnName = "wwtv_stream_url_medium")
    public String wwtv_stream_url_medium;

    @DatabaseField(canBeNull = true, columnName = "wwtv_stream_url_mini")
    public String wwtv_stream_url_mini;

    /**
     * This URL and the two after it all map to the same reception label in WebViewFragment.
     */
    @DatabaseField(canBeNull = true, columnName = "empfang_drf_url")
    public String empfang_drf_url;

    @DatabaseField(canBeNull = true, columnName = "empfang_tvm_url")
    public String empfang_tvm_url;

    @DatabaseField(canBeNull = true, columnName = "empfang_wwtv_url")
    public String empfang_wwtv_url;



    @DatabaseField(canBeNull = true, columnName = "contact_url")
    public String contact_url;

    @DatabaseField(canBeNull = true, columnName = "letter_of_agreement_url")
    public String letter_of_agreement_url;

    /**
     * A primitive, so it is never null: BaseJson always writes it, as 0 when unset.
     */
    @DatabaseField(canBeNull = true, columnName = "max_upload_size")
    public int max_upload_size;

    @DatabaseField(canBeNull = true, columnName = "current_version")
    public String current_version;

    @DatabaseField(canBeNull = true, columnName = "min_version")
    public String min_version;

    @DatabaseField(canBeNull = true, columnName = "version_message")
    public String version_message;

    @DatabaseField(canBeNull = true, columnName = "impressum_firetv_url")
    public String impressum_firetv_url;
}
