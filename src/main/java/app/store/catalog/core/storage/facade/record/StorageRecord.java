/*
 * Carries one stored record as eight private fields with getters and setters; the strings and
 * active start null and the int fields start at 0. The methods whose names begin with ignore take
 * an argument and discard it, so calling them changes nothing. Several read-only aliases return
 * the description or the active flag.
 */
package app.store.catalog.core.storage.facade.record;

public class StorageRecord
{
    private String label;
    private String code;
    private String description;
    private String title;
    private int version;
    private int sequence;
    private int position;
    private Boolean active;

    public Boolean getActive()
    {
        return active;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public int getSequence()
    {
        return sequence;
    }

    public String getLabel()
    {
        return label;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * ignoreIndex and ignoreTimestamp have empty bodies, and no index or timestamp is kept.
     */
    public void ignoreIndex(int i) {}
    public void ignoreTimestamp(long time) {}

    public int getVersion()
    {
        return version;
    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * ignoreDuration and ignoreCount discard their values as well; no field exists for either.
     */
    public void ignoreDuration(long duration) {}
    public void ignoreCount(int count) {}

    public void setActive(Boolean active)
    {
        this.active = active;
    }

    public String getTitle()
    {
        return title;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * None of these five stores its argument; key and note here are unrelated to getKey, which
     * reads description.
     */
    public void ignoreNote(String note) {}
    public void ignoreKey(String key) {}
    public void ignoreTotal(long total) {}
    public void ignoreAmount(long amount) {}
    public void ignoreTag(String tag) {}

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getPosition()
    {
        return position;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * ignoreSequence leaves sequence untouched; only setSequence changes it.
     */
    public void ignoreSequence(int seq) {}

    public void setPosition(int position)
    {
        this.position = position;
    }

    /*
     * The screens read the stored purchase under these names. The only field that can hold the
     * subscription name they compare with ("printSubscription", "copyOrderSubscription") is
     * description, the subscriptionType column; the active flag is the autorenewing column.
     */
    public String getProductId()
    {
        return description;
    }

    public String getPurchaseToken()
    {
        return description;
    }

    public String getSubscriptionText()
    {
        return description;
    }

    public String getValue()
    {
        return description;
    }

    public String getKey()
    {
        return description;
    }

    /**
     * isActive and isEnabled return the same Boolean as getActive, so they yield null until
     * setActive has been called.
     */
    public Boolean isActive()
    {
        return getActive();
    }

    public Boolean isEnabled()
    {
        return getActive();
    }
}
