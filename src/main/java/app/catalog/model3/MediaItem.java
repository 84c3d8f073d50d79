/*
 * Carries one order or session record between the storage layer and the rest of the app as a large
 * set of fields with getters and setters. Most String getters turn null into an empty string,
 * several collection getters hand back a new empty list when the field is null, and url, cover,
 * thumbnail, format and ref also read as empty when they hold "0". Many order-named accessors
 * share a field with a generic one, for example setCustomerName writes source and getGrandTotal
 * reads prefix, so writing through either name changes what both return. A later block of fields
 * has mostly plain accessors with no defaults.
 */
package app.catalog.model3;

import java.util.ArrayList;

public class MediaItem {
    /**
     * index, position, size, sort, level, weight, order, hash, slug and enabled get no null
     * handling in their accessors, so they can read back as null.
     */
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
     * Setters like this one replace null with an empty string, so a value written through them
     * never reads back as null, even through a raw getter.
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
     * Writes the empty-string default back into content on the first read when it is null, so
     * after this call the field itself holds ""; getOrderCode reads through here and shares the
     * value.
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
     * Stored as given; getHash returns it raw, so null stays null.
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
     * "0" is treated like an empty value: setUrl("0") and setUrl("") both store "", and any other
     * text is kept.
     */
    public void setUrl(String url) {
        if (url == null || url.equals("") || url.equals("0")) {
            this.url = "";
        } else {
            this.url = url;
        }
    }


    /**
     * Like getContent, stores the empty default into extra on read.
     */
    public String getExtra() {
        if (extra == null) {
            extra = "";
        }
        return extra;
    }

    public Integer getOrder() {
        return order;
    }

    /**
     * Returns 0.0 for an unset rating; setRating(null) also stores 0.0.
     */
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
     * setCover only maps null to "", so "0" can be stored; this getter hides it, returning "" for
     * null, empty or "0". setShippingCharge also writes cover.
     */
    public String getCover() {
        if (cover == null || cover.equals("") || cover.equals("0")) {
            return "";
        } else {
            return cover;
        }
    }

    /**
     * Same "0" filtering as getCover; setThumbnail and setReturnAmount both write the thumbnail
     * field this reads.
     */
    public String getThumbnail() {
        if (thumbnail == null || thumbnail.equals("") || thumbnail.equals("0")) {
            return "";
        } else {
            return thumbnail;
        }
    }

    /**
     * Stores "" into note when it is null, so the field is non-null after the first read.
     */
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
     * A null list becomes a new empty list; a non-null list is kept by reference, so later changes
     * the caller makes to it show up in getPages.
     */
    public void setPages(ArrayList<BannerText> pages) {
        if (pages == null) {
            this.pages = new ArrayList<>();
        } else {
            this.pages = pages;
        }
    }

    /**
     * Applies the same "0" rule as setUrl on read, which also covers a url that was never set.
     */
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

    /**
     * Also returns what setBalanceAmount wrote, since both use the title field.
     */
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
     * Stored raw, unlike most string setters here; getSlug and getOrderDate both return it as is,
     * null included.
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
     * When pages is null a new empty list is returned but not stored, so items added to it are
     * lost; call setPages to attach a list.
     */
    public ArrayList<BannerText> getPages() {
        return pages == null ? new ArrayList<>() : pages;
    }

    /**
     * Returns 0 for an unset version; setVersion stores null as given, which still reads back as
     * 0.
     */
    public Integer getVersion() {
        return version == null ? 0 : version;
    }

    /**
     * Unlike the other string setters, null becomes "0" rather than ""; getStatus applies the same
     * default.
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

    /**
     * Returns a new unstored empty list when tags is null, as getPages does.
     */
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
     * Same "0" filtering as setUrl, applied on write; getRef filters again on read.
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
     * Returns the boxed field directly; it stays null until setEnabled is called, and setEnabled
     * takes a primitive, so it cannot store null afterward.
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
     * sections, categories, links, groups and tags all follow the same pattern: null reads back as
     * a fresh empty list that is not kept.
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

    /**
     * format is filtered on both write and read, so "0" never survives in either direction.
     */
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
     * count defaults to 0 on read and setCount(null) stores 0, so getCount never returns null.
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

    /**
     * Returns "0" when unset and writes it back, so status holds "0" from then on.
     */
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

    /**
     * Like setPages, a null list is replaced by a new empty one and a non-null list is stored by
     * reference.
     */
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

    /**
     * Takes a primitive boolean, so the stored Boolean is never null after this call.
     */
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


    /**
     * Leaves every field null; defaults appear only through the getters and setters that apply
     * them.
     */
    public MediaItem() {

    }

    /**
     * From here the fields have mostly plain accessors: getters return the stored value, including
     * null, and setters store exactly what they are given.
     */
    private ArrayList<BannerText> addressList;
    private ArrayList<BannerText> addresses;
    private String altCustomerEmail;
    private String altCustomerName;
    private String altCustomerPhone;
    private String altOrderCode;
    private String altSalesRegion;
    private String altSecondaryName;
    private String amountLabel;
    private String amountText;
    private String associationId;
    private String billingAddress;
    private String city;
    private String contactNumber;
    private String convertedDate;
    private String currency;
    private String currencyCode;
    private String currencySymbol;
    private String customerCity;
    private String customerCompany;
    private String customerEmail;
    private String customerId;
    private String customerPhone;
    private String date;
    private String deliveryDate;
    private String discountName;
    private String emailAddress;
    private String grandTotal;
    private String headerLine;
    private String headerNote;
    private String includeTax;
    private ArrayList<Attachment> orderAttributeDetails;
    private ArrayList<Group> orderAttributes;
    private String orderCode;
    private String orderDate;
    private Integer orderId;
    private ArrayList<CatalogNode> orderItems;
    private String orderNo;
    private String orderStatus;
    private ArrayList<MediaMetadata> orderTotalDetails;
    private ArrayList<OptionItem> orderTotals;
    private String path;
    private String primaryContact;
    private String reference;
    private String referenceId;
    private String salesRegion;
    private String secondaryAmount;
    private String secondaryContact;
    private String secondaryCustomerName;
    private String shippingAddress;
    private String shippingAmount;
    private String statusLabel;
    private String statusText;
    private String subHeaderLine;
    private String subTotal;
    private String taxAmount;
    private String taxDisplayMode;
    private String taxName;
    private String taxTotal;
    private String taxType;
    private String taxValue;
    private String totalAmount;
    private String totalQty;
    private String totalQuantity;
    private String totalVolume;
    private String totalWeight;
    private String updateDate;
    private String vendorContact;
    private Integer vendorId;
    private String vendorName;
    private String adjustment;
    private String balanceAmount;
    private String barcode;
    private String brand;
    private Integer categoryId;
    private String categoryName;
    private String color;
    private String commissionTotal;
    private String createdAt;
    private String description;
    private String dimensions;
    private String discount;
    private String entryMode;
    private Integer flag;
    private Integer id;
    private String imagePath;
    private String imageUrl;
    private ArrayList<CatalogNode> items;
    private String keywords;
    private String material;
    private String minQuantity;
    private String modelNumber;
    private String notes;
    private String offerLabel;
    private String offerPrice;
    private String paidAmount;
    private String price;
    private Integer priority;
    private Integer quantity;
    private String remarks;
    private String returnAmount;
    private String sku;
    private Integer sortOrder;
    private String stock;
    private String tax;
    private String unit;
    private String updatedAt;
    private String videoUrl;

    public ArrayList<BannerText> getAddressList() {
        return addressList;
    }

    public ArrayList<BannerText> getAddresses() {
        return addresses;
    }

    public String getAltCustomerEmail() {
        return altCustomerEmail;
    }

    public String getAltCustomerName() {
        return altCustomerName;
    }

    public String getAltCustomerPhone() {
        return altCustomerPhone;
    }

    public String getAltOrderCode() {
        return altOrderCode;
    }

    public String getAltSalesRegion() {
        return altSalesRegion;
    }

    public String getAltSecondaryName() {
        return altSecondaryName;
    }

    public String getAmountLabel() {
        return amountLabel;
    }

    public String getAmountText() {
        return amountText;
    }

    public String getAssociationId() {
        return associationId;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getCity() {
        return city;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getConvertedDate() {
        return convertedDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the subtitle through getSubtitle, so the result is "" when unset and reflects
     * setSubtitle or setPickerYear.
     */
    public String getCurrencySymbol() {
        return getSubtitle();
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerCompany() {
        return customerCompany;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Reads source directly, so unlike getSource this returns null when source is unset;
     * setCustomerName and setSource both write source.
     */
    public String getCustomerName() {
        return source;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getDate() {
        return date;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Reads genre raw; setDiscountAmount writes genre, so getGenre returns the same text with null
     * shown as "".
     */
    public String getDiscountAmount() {
        return genre;
    }

    public String getDiscountName() {
        return discountName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Delegates to getPrefix, so the grand total is the value last stored by setPrefix or
     * setPaidAmount, with null read as "".
     */
    public String getGrandTotal() {
        return getPrefix();
    }

    public String getHeaderLine() {
        return headerLine;
    }

    public String getHeaderNote() {
        return headerNote;
    }

    public String getIncludeTax() {
        return includeTax;
    }

    public ArrayList<Attachment> getOrderAttributeDetails() {
        return orderAttributeDetails;
    }

    public ArrayList<Group> getOrderAttributes() {
        return orderAttributes;
    }

    /**
     * Goes through getContent, so it returns "" for unset content and shares the field with
     * setContent and setOrderPrefix.
     */
    public String getOrderCode() {
        return getContent();
    }

    /**
     * Returns the slug field raw; only setSlug writes it.
     */
    public String getOrderDate() {
        return getSlug();
    }

    public Integer getOrderId() {
        return orderId;
    }

    public ArrayList<CatalogNode> getOrderItems() {
        return orderItems;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Reads position, the same field setPosition and setOrderNumber write; getPosition returns the
     * same value.
     */
    public Integer getOrderNumber() {
        return position;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public ArrayList<MediaMetadata> getOrderTotalDetails() {
        return orderTotalDetails;
    }

    public ArrayList<OptionItem> getOrderTotals() {
        return orderTotals;
    }

    public String getPath() {
        return path;
    }

    public String getPrimaryContact() {
        return primaryContact;
    }

    /**
     * Unlike the neighbouring plain getters, maps a null reference to "".
     */
    public String getReference() {
        return reference == null ? "" : reference;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getSalesRegion() {
        return salesRegion;
    }

    public String getSecondaryAmount() {
        return secondaryAmount;
    }

    public String getSecondaryContact() {
        return secondaryContact;
    }

    public String getSecondaryCustomerName() {
        return secondaryCustomerName;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getSubHeaderLine() {
        return subHeaderLine;
    }

    /**
     * Returns token through getToken, so setToken and setAmountTotal feed this value and null
     * reads as "".
     */
    public String getSubTotal() {
        return getToken();
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public String getTaxDisplayMode() {
        return taxDisplayMode;
    }

    public String getTaxName() {
        return taxName;
    }

    public String getTaxTotal() {
        return taxTotal;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getTaxValue() {
        return taxValue;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getVendorContact() {
        return vendorContact;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setAddressList(ArrayList<BannerText> value) {
        this.addressList = value;
    }

    /**
     * Stores into taxValue, so the value comes back through getTaxValue.
     */
    public void setAdjustment(String value) {
        this.taxValue = value;
    }

    /**
     * Stores into token without the null-to-empty check of setToken; getToken and getSubTotal
     * still read null as "".
     */
    public void setAmountTotal(String value) {
        this.token = value;
    }

    /**
     * Stores into title, the field getTitle reads; null is kept in the field but getTitle returns
     * "" for it.
     */
    public void setBalanceAmount(String value) {
        this.title = value;
    }

    public void setBarcode(String value) {
        this.barcode = value;
    }

    public void setBrand(String value) {
        this.brand = value;
    }

    public void setCategoryId(Integer value) {
        this.categoryId = value;
    }

    public void setCategoryName(String value) {
        this.categoryName = value;
    }

    public void setColor(String value) {
        this.color = value;
    }

    public void setCommissionTotal(String value) {
        this.commissionTotal = value;
    }

    public void setCreatedAt(String value) {
        this.createdAt = value;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    /**
     * Writes source directly, skipping setSource's null check; getSource then returns "" while
     * getCustomerName returns null.
     */
    public void setCustomerName(String value) {
        this.source = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setDimensions(String value) {
        this.dimensions = value;
    }

    public void setDiscount(String value) {
        this.discount = value;
    }

    /**
     * Writes genre, read back raw by getDiscountAmount and by getGenre with null shown as "".
     */
    public void setDiscountAmount(String value) {
        this.genre = value;
    }

    /**
     * Writes summary, so getSummary returns the entry mode.
     */
    public void setEntryMode(String value) {
        this.summary = value;
    }

    /**
     * Takes a primitive int, boxed into the Integer flag.
     */
    public void setFlag(int value) {
        this.flag = value;
    }

    public void setId(Integer value) {
        this.id = value;
    }

    public void setImagePath(String value) {
        this.imagePath = value;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    /**
     * Writes items, a list separate from sections and orderItems.
     */
    public void setItems(ArrayList<CatalogNode> value) {
        this.items = value;
    }

    public void setKeywords(String value) {
        this.keywords = value;
    }

    public void setMaterial(String value) {
        this.material = value;
    }

    public void setMinQuantity(String value) {
        this.minQuantity = value;
    }

    public void setModelNumber(String value) {
        this.modelNumber = value;
    }

    public void setNotes(String value) {
        this.notes = value;
    }

    public void setOfferLabel(String value) {
        this.offerLabel = value;
    }

    public void setOfferPrice(String value) {
        this.offerPrice = value;
    }

    /**
     * Writes orderId, separate from setOrderNumber, which writes position.
     */
    public void setOrderId(Integer value) {
        this.orderId = value;
    }

    /**
     * Writes position, shared with setPosition.
     */
    public void setOrderNumber(Integer value) {
        this.position = value;
    }

    /**
     * Writes content directly, bypassing setContent's null check; getContent and getOrderCode
     * still return "" for null and store it on read.
     */
    public void setOrderPrefix(String value) {
        this.content = value;
    }

    /**
     * Writes reason, so getReason returns the order type with null shown as "".
     */
    public void setOrderType(String value) {
        this.reason = value;
    }

    /**
     * Writes prefix, which getGrandTotal and getPrefix read; setPaidAmount("120") makes
     * getGrandTotal() return "120".
     */
    public void setPaidAmount(String value) {
        this.prefix = value;
    }

    /**
     * Writes subtitle, which both getSubtitle and getCurrencySymbol return.
     */
    public void setPickerYear(String value) {
        this.subtitle = value;
    }

    public void setPrice(String value) {
        this.price = value;
    }

    public void setPriority(Integer value) {
        this.priority = value;
    }

    /**
     * Writes tag, read by getTag with null shown as "".
     */
    public void setQtyTotal(String value) {
        this.tag = value;
    }

    public void setQuantity(Integer value) {
        this.quantity = value;
    }

    public void setRemarks(String value) {
        this.remarks = value;
    }

    /**
     * Writes thumbnail without filtering; getThumbnail then hides "0", so setReturnAmount("0")
     * reads back as "".
     */
    public void setReturnAmount(String value) {
        this.thumbnail = value;
    }

    /**
     * Writes cover; as with setReturnAmount, getCover shows "0" or null as "".
     */
    public void setShippingCharge(String value) {
        this.cover = value;
    }

    public void setSku(String value) {
        this.sku = value;
    }

    /**
     * Writes sortOrder, separate from sort, which setSort and setStock(int) write.
     */
    public void setSortOrder(Integer value) {
        this.sortOrder = value;
    }

    /**
     * The two setStock overloads write different fields: a String goes to stock, an int to sort.
     * setStock(5) resolves to the int form and getSort() then returns 5, while setStock("5")
     * leaves sort unchanged.
     */
    public void setStock(String value) {
        this.stock = value;
    }

    public void setStock(int value) {
        this.sort = value;
    }

    /**
     * Writes author, read by getAuthor with null shown as "".
     */
    public void setStockMode(String value) {
        this.author = value;
    }

    public void setTax(String value) {
        this.tax = value;
    }

    public void setTaxAmount(String value) {
        this.taxAmount = value;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    public void setUpdatedAt(String value) {
        this.updatedAt = value;
    }

    public void setVideoUrl(String value) {
        this.videoUrl = value;
    }

    /**
     * Writes heading, so getHeading returns the volume total.
     */
    public void setVolumeTotal(String value) {
        this.heading = value;
    }

    /**
     * Writes region, so getRegion returns the weight total.
     */
    public void setWeightTotal(String value) {
        this.region = value;
    }
}
