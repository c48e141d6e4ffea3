/*
 * Device token record with its attributes; BaseJson leaves null fields out of its JSON string.
 */
package de.belvonia.livestream.models;

public class DeviceTokenJson extends BaseJson
{
    /******************************Globals**************************************/
    public String token;
    public String os;
    public String env;
    public String channel;
    public String bundle;
    public Integer disabled;
}
