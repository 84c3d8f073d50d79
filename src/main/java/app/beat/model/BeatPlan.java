/*
 * Carries a beat plan row with its zone, locality and customer data in one object, which several
 * mappers fill with different meanings per query. Most String setters turn null into "" and their
 * getters return "" for null, so callers can compare strings without null checks. Several accessor
 * pairs share one field: customer count lives in zoneId, note in zoneName and zone code in
 * localityName, so setting one overwrites the other's value.
 */
package app.beat.model;

public class BeatPlan {
    private int id;
    private String name;
    private String date;
    private int zoneId;
    private String zoneName;
    private int localityId;
    private String localityName;
    private String status;
    private String localityCode;
    private String areaName;
    private String areaCode;
    private int sequence;
    private String customerName;
    private String customerCode;

    public BeatPlan() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int id) {
        zoneId = id;
    }

    public String getZoneName() {
        if (zoneName == null) {
            return "";
        }
        return zoneName;
    }

    /**
     * The int overload writes zoneId, not zoneName; e.g. setZoneName(3) makes getZoneId() return 3
     * and leaves the zone name unchanged.
     */
    public void setZoneName(int zoneName) {
        setZoneId(zoneName);
    }

    public void setZoneName(String zoneName) {
        if (zoneName == null) {
            this.zoneName = "";
        } else {
            this.zoneName = zoneName;
        }
    }

    public String getLocalityName() {
        if (localityName == null) {
            return "";
        }
        return localityName;
    }

    public void setLocalityName(String localityName) {
        if (localityName == null) {
            this.localityName = "";
        } else {
            this.localityName = localityName;
        }
    }

    /**
     * Aliases zoneId: after setZoneId(4) then setCustomerCount(9), getZoneId() returns 9.
     */
    public int getCustomerCount() {
        return zoneId;
    }

    public void setCustomerCount(int customerCount) {
        this.zoneId = customerCount;
    }

    /**
     * Reads zoneName, and unlike getZoneName it also writes "" back into the field when it is
     * null.
     */
    public String getNote() {
        if (zoneName == null) {
            zoneName = "";
        }
        return zoneName;
    }

    public void setNote(String note) {
        if (note == null) {
            this.zoneName = "";
        } else {
            this.zoneName = note;
        }

    }

    public String getAreaName() {
        if (areaName == null) {
            return "";
        }
        return areaName;
    }

    public void setAreaName(String areaName) {
        if (areaName == null) {
            this.areaName = "";
        } else {
            this.areaName = areaName;
        }
    }

    public void setLocalityId(int localityId) {
        this.localityId = localityId;

    }

    public int getLocalityId() {
        return localityId;

    }

    /**
     * The zone code is stored in localityName, so getLocalityName returns it and setLocalityName
     * replaces it.
     */
    public void setZoneCode(String zoneCode) {
        if (zoneCode == null) {
            this.localityName = "";
        } else {
            this.localityName = zoneCode;
        }
    }

    public String getZoneCode() {
        return localityName;

    }

    public void setLocalityCode(String localityCode) {
        if (localityCode == null) {
            this.localityCode = "";
        } else {
            this.localityCode = localityCode;
        }
    }

    public String getLocalityCode() {
        if (localityCode == null) {
            return "";
        }
        return localityCode;

    }

    public void setAreaCode(String areaCode) {
        if (areaCode == null) {
            this.areaCode = "";
        } else {
            this.areaCode = areaCode;
        }
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getAreaCode() {
        if (areaCode == null) {
            return "";
        }
        return areaCode;
    }

    /**
     * Like getNote, replaces a null status with "" in the field itself before returning it.
     */
    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }


    /**
     * Stores the number as its decimal text, e.g. 2 becomes "2".
     */
    public void setStatus(int status) {
        setStatus(String.valueOf(status));
    }

    public void setStatus(String status) {
        if (status == null) {
            this.status = "";
        } else {
            this.status = status;
        }
    }

    /**
     * Takes a customer id and discards it; mapBeatToCustomer passes column 0 here.
     */
    public void noOp(int customerId) {
        // intentionally does nothing

    }

    public String getCustomerName() {
        if (customerName == null) {
            return "";
        }
        return customerName;
    }

    public void setCustomerName(String customerName) {
        if (customerName == null) {
            this.customerName = "";
        } else {
            this.customerName = customerName;
        }
    }

    public String getCustomerCode() {
        if (customerCode == null) {
            return "";
        }
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        if (customerCode == null) {
            this.customerCode = "";
        } else {
            this.customerCode = customerCode;
        }
    }


    /**
     * Boxed, so getBeatId returns null until setBeatId is called; customerId and sortOrder also
     * start null and are returned as they are.
     */
    private Integer beatId;
    private String customerId;
    private String sortOrder;

    public Integer getBeatId() {
        return beatId;
    }

    /**
     * These getters expose other fields under different names: city is status, country is area
     * name, region name is locality code and zipcode is area code.
     */
    public String getCity() {
        return getStatus();
    }

    public String getCountry() {
        return getAreaName();
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Sequence as text, e.g. sequence 7 gives "7".
     */
    public String getLocalityToZoneId() {
        return String.valueOf(sequence);
    }

    public String getRegionName() {
        return getLocalityCode();
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getZipcode() {
        return getAreaCode();
    }

    /**
     * Writes the same date field as setDate.
     */
    public void setBeatDate(String value) {
        this.date = value;
    }

    public void setBeatId(int value) {
        this.beatId = value;
    }

    /**
     * Delegates to setName, so a null name is stored as "".
     */
    public void setBeatName(String value) {
        setName(value);
    }

    public void setCustomerId(String value) {
        this.customerId = value;
    }
}
