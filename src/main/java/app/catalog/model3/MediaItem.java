package app.catalog.model3;

import java.util.ArrayList;

/**
 * Data holder in which most String getters return "" instead of null and most list getters return
 * an empty list. Several Integer fields (index, position, level, size, sort, weight, order) and
 * enabled stay nullable.
 */
public class MediaItem {
    private Integer index;
    private String hash;
    private String content;
    private Integer position;
    private String name;
    private String genre;
    private String source;
    private String region;
    private String extra;
    private String summary;
    private String heading;
    private String subtitle;
    private Double rating;
    private ArrayList<BannerText> pages;
    private String url;
    private String comment;
    private String label;
    private String reason;
    private Integer count;
    private String title;
    private ArrayList<Attachment> links;
    private ArrayList<MediaMetadata> tags;
    private Integer size;
    private String key;
    private Integer sort;
    private String stamp;
    private ArrayList<OptionItem> categories;
    private String category;
    private String remark;
    private String status;
    private String slug;
    private String note;
    private String ref;
    private String filePath;
    private String prefix;
    private Integer version;
    private Boolean enabled;
    private Integer level;
    private ArrayList<Group> groups;
    private String host;
    private String format;
    private ArrayList<CatalogNode> sections;
    private String kind;
    private String author;
    private String code;
    private String data;
    private String cover;
    private String alias;
    private String thumbnail;
    private String tag;
    private String token;
    private Integer weight;
    private Integer order;

    /**
     * Null is stored as "", so getNote never sees null through this path.
     */
    public void setNote(String note) {
        if (note == null) {
            this.note = "";
        } else {
            this.note = note;
        }
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Unlike most getters, this one writes the "" default back into the field.
     */
    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }


    public void setAlias(String alias) {
        if (alias == null) {
            this.alias = "";
        } else {
            this.alias = alias;
        }
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setHeading(String heading) {
        if (heading == null) {
            this.heading = "";
        } else {
            this.heading = heading;
        }
    }


    public void setRegion(String region) {
        if (region == null) {
            this.region = "";
        } else {
            this.region = region;
        }
    }

    /**
     * Stored as given, null included; getHash also returns it unchanged.
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setRemark(String remark) {
        if (remark == null) {
            this.remark = "";
        } else {
            this.remark = remark;
        }
    }


    /**
     * "" and "0" are both treated as no value and stored as "". getUrl applies the same rule, so a
     * field assigned any other way still reads back as "".
     */
    public void setUrl(String url) {
        if (url == null || url.equals("") || url.equals("0")) {
            this.url = "";
        } else {
            this.url = url;
        }
    }


    public String getExtra() {
        if (extra == null) {
            extra = "";
        }
        return extra;
    }

    public Integer getOrder() {
        return order;
    }

    public Double getRating() {
        return rating == null ? 0.0 : rating;
    }

    public String getReason() {
        return reason == null ? "" : reason;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * "0" counts as empty here, but setCover stores "0" as given; only the getter filters it out.
     */
    public String getCover() {
        if (cover == null || cover.equals("") || cover.equals("0")) {
            return "";
        } else {
            return cover;
        }
    }

    /**
     * As with cover, "0" is filtered only on read, since setThumbnail keeps it.
     */
    public String getThumbnail() {
        if (thumbnail == null || thumbnail.equals("") || thumbnail.equals("0")) {
            return "";
        } else {
            return thumbnail;
        }
    }

    public String getNote() {
        if (note == null) {
            note = "";
        }
        return note;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public String getHeading() {
        return heading == null ? "" : heading;
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    public String getHash() {
        return hash;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    /**
     * Null becomes a new empty list. A non-null list is kept by reference, so later changes to it
     * by the caller show through.
     */
    public void setPages(ArrayList<BannerText> pages) {
        if (pages == null) {
            this.pages = new ArrayList<>();
        } else {
            this.pages = pages;
        }
    }

    public String getUrl() {
        if (url == null || url.equals("") || url.equals("0")) {
            return "";
        } else {
            return url;
        }
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }


    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSubtitle(String subtitle) {
        if (subtitle == null) {
            this.subtitle = "";
        } else {
            this.subtitle = subtitle;
        }
    }


    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setKey(String key) {
        if (key == null) {
            this.key = "";
        } else {
            this.key = key;
        }
    }

    public void setIndex(Integer index) {
        this.index = index;
    }


    public void setCode(String code) {
        if (code == null) {
            this.code = "";
        } else {
            this.code = code;
        }
    }

    public void setLevel(Integer level) {
        this.level = level;
    }


    public String getCode() {
        return code == null ? "" : code;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setStamp(String stamp) {
        if (stamp == null) {
            this.stamp = "";
        } else {
            this.stamp = stamp;
        }
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            this.prefix = "";
        } else {
            this.prefix = prefix;
        }
    }

    public void setHost(String host) {
        if (host == null) {
            this.host = "";
        } else {
            this.host = host;
        }
    }


    public void setFilePath(String filePath) {
        if (filePath == null) {
            this.filePath = "";
        } else {
            this.filePath = filePath;
        }
    }

    public Integer getSize() {
        return size;
    }

    /**
     * No null default, unlike most setters; getSlug can return null.
     */
    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setContent(String content) {
        if (content == null) {
            this.content = "";
        } else {
            this.content = content;
        }
    }

    public void setSource(String source) {
        if (source == null) {
            this.source = "";
        } else {
            this.source = source;
        }
    }

    /**
     * When pages is null a new list is returned each time, so adding to the returned list does not
     * store anything in the item.
     */
    public ArrayList<BannerText> getPages() {
        return pages == null ? new ArrayList<>() : pages;
    }

    /**
     * A null version reads as 0, although setVersion stores null as given.
     */
    public Integer getVersion() {
        return version == null ? 0 : version;
    }

    /**
     * Null maps to "0" rather than "", unlike the other string fields; getStatus uses the same
     * default and writes it back.
     */
    public void setStatus(String status) {
        if (status == null) {
            this.status = "0";
        } else {
            this.status = status;
        }
    }

    public void setExtra(String extra) {
        if (extra == null) {
            this.extra = "";
        } else {
            this.extra = extra;
        }
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }


    public void setCover(String cover) {
        if (cover == null) {
            this.cover = "";
        } else {
            this.cover = cover;
        }
    }

    public String getSlug() {
        return slug;
    }

    public void setComment(String comment) {
        if (comment == null) {
            this.comment = "";
        } else {
            this.comment = comment;
        }
    }

    public void setTag(String tag) {
        if (tag == null) {
            this.tag = "";
        } else {
            this.tag = tag;
        }
    }

    public ArrayList<MediaMetadata> getTags() {
        return tags == null ? new ArrayList<>() : tags;
    }

    public void setCategory(String category) {
        if (category == null) {
            this.category = "";
        } else {
            this.category = category;
        }
    }

    /**
     * Like url and format, "0" is treated as empty on both write and read.
     */
    public void setRef(String ref) {
        if (ref == null || ref.equals("") || ref.equals("0")) {
            this.ref = "";
        } else {
            this.ref = ref;
        }
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public void setGenre(String genre) {
        if (genre == null) {
            this.genre = "";
        } else {
            this.genre = genre;
        }
    }

    public String getGenre() {
        return genre == null ? "" : genre;
    }

    public void setLabel(String label) {
        if (label == null) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public void setData(String data) {
        if (data == null) {
            this.data = "";
        } else {
            this.data = data;
        }
    }

    public void setSummary(String summary) {
        if (summary == null) {
            this.summary = "";
        } else {
            this.summary = summary;
        }
    }

    /**
     * May return null while setEnabled has never been called, because the setter takes a primitive
     * boolean.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setReason(String reason) {
        if (reason == null) {
            this.reason = "";
        } else {
            this.reason = reason;
        }
    }

    public void setThumbnail(String thumbnail) {
        if (thumbnail == null) {
            this.thumbnail = "";
        } else {
            this.thumbnail = thumbnail;
        }
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * The null fallback list is not stored; use setSections to attach a list that persists.
     */
    public ArrayList<CatalogNode> getSections() {
        return sections == null ? new ArrayList<>() : sections;
    }

    public String getKind() {
        return kind == null ? "" : kind;
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public ArrayList<OptionItem> getCategories() {
        return categories == null ? new ArrayList<>() : categories;
    }

    public void setFormat(String format) {
        if (format == null || format.equals("") || format.equals("0")) {
            this.format = "";
        } else {
            this.format = format;
        }
    }

    public String getFormat() {
        if (format == null || format.equals("") || format.equals("0")) {
            return "";
        } else {
            return format;
        }
    }

    public String getRef() {
        if (ref == null || ref.equals("") || ref.equals("0")) {
            return "";
        } else {
            return ref;
        }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setTitle(String title) {
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public String getData() {
        return data == null ? "" : data;
    }

    public String getStamp() {
        return stamp == null ? "" : stamp;
    }

    public String getPrefix() {
        return prefix == null ? "" : prefix;
    }

    /**
     * Reads as 0 when unset, matching setCount's null default.
     */
    public Integer getCount() {
        return count == null ? 0 : count;
    }

    public String getHost() {
        return host == null ? "" : host;
    }

    public void setKind(String kind) {
        if (kind == null) {
            this.kind = "";
        } else {
            this.kind = kind;
        }
    }

    public void setAuthor(String author) {
        if (author == null) {
            this.author = "";
        } else {
            this.author = author;
        }
    }

    public ArrayList<Attachment> getLinks() {
        return links == null ? new ArrayList<>() : links;
    }

    public ArrayList<Group> getGroups() {
        return groups == null ? new ArrayList<>() : groups;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }


    public void setToken(String token) {
        if (token == null) {
            this.token = "";
        } else {
            this.token = token;
        }
    }

    public String getStatus() {
        if (status == null) {
            status = "0";
        }
        return status;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getSort() {
        return sort;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setLinks(ArrayList<Attachment> links) {
        if (links == null) {
            this.links = new ArrayList<>();
        } else {
            this.links = links;
        }
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCount(Integer count) {
        if (count == null) {
            this.count = 0;
        } else {
            this.count = count;
        }
    }

    public void setTags(ArrayList<MediaMetadata> tags) {
        if (tags == null) {
            this.tags = new ArrayList<>();
        } else {
            this.tags = tags;
        }
    }

    public void setCategories(ArrayList<OptionItem> categories) {
        if (categories == null) {
            this.categories = new ArrayList<>();
        } else {
            this.categories = categories;
        }
    }

    public void setGroups(ArrayList<Group> groups) {
        if (groups == null) {
            this.groups = new ArrayList<>();
        } else {
            this.groups = groups;
        }
    }

    public void setSections(ArrayList<CatalogNode> sections) {
        if (sections == null) {
            this.sections = new ArrayList<>();
        } else {
            this.sections = sections;
        }
    }


    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRating(Double rating) {
        if (rating == null) {
            this.rating = 0.0;
        } else {
            this.rating = rating;
        }
    }


    public MediaItem() {

    }
}
