/*
 * Holds one location's id, name, code, coordinates, location id and type, exposed through getters
 * only.
 */
package app.beat.model;

public class BeatLocation {

    private int id;
    private String name;
    private String code;
    /**
     * Boxed Double, so latitude and longitude read as null until assigned, unlike the int id which
     * starts at 0.
     */
    private Double latitude;
    private Double longitude;

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public Double getLatitude() {
        return latitude;
    }

    private String locationId;
    private String type;

    public String getLocationId() {
        return locationId;
    }

    public String getType() {
        return type;
    }
}
