/*
 * Plain field holder for a recording's user, encoding, duration, frame size, location, details and
 * recording time, with no table mapping.
 */
package de.belvonia.livestream.models;

public class VideoReporterJson extends BaseJson{
	
	public Integer id;
	public String user_name;
	public String user_email;
	public String encoding;
	public int duration;
	public double latitude;
	public double longitude;
	public int height;
	public int width;
	public String details;
	public String recorded_at;
}
