package app.catalog.model3;

/**
 * The source and name values are stored and returned as given and can be null; every other string
 * reads as "" when unset.
 */
public class MediaMetadata {
    private String description;
    private String region;
    private String category;
    private String source;
    private String language;
    private String name;
    private String format;

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getRegion() {
        return region != null ? region : "";
    }

    public String getCategory() {
        return category != null ? category : "";
    }

    /**
     * May return null, unlike the neighbouring getters.
     */
    public String getSource() {
        return source;
    }

    public String getLanguage() {
        return language != null ? language : "";
    }

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format != null ? format : "";
    }

    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

    public void setRegion(String region) {
        if (region == null) {
            this.region = "";
        } else {
            this.region = region;
        }
    }

    public void setCategory(String category) {
        if (category == null) {
            this.category = "";
        } else {
            this.category = category;
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLanguage(String language) {
        if (language == null) {
            this.language = "";
        } else {
            this.language = language;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFormat(String format) {
        if (format == null) {
            this.format = "";
        } else {
            this.format = format;
        }
    }
}
