/*
 * Carries a book's descriptive text and five lists of related records, with no logic beyond null
 * handling. String reads go through getters that mostly turn null into "", and list reads return
 * an empty list in place of null, so display code can use the results without null checks. Setters
 * and getters work independently: depending on the field, a value is normalised when stored, when
 * read, or both. The edition, subtitle and taxAmount getters return the field as stored and can
 * give null.
 */
package app.catalog.model3;

import java.util.ArrayList;

public class BookRecord {
    private ArrayList<Attachment> annotations;
    private ArrayList<DisplayStyle> entries;
    private ArrayList<MediaMetadata> sections;
    private ArrayList<MediaMetadata> illustrations;
    private ArrayList<SectionGroup> chapters;
    private String title;
    private String author;
    private String subtitle;
    private String publisher;
    private int pages;
    private String language;
    private String cover;
    private String genre;
    private String series;
    private String isbn;
    private String edition;
    private String summary;
    private String format;
    private String rights;
    private String notice;
    private String credit;
    private String review;
    private String status;

    /**
     * Falls back to "" because the field stays null until setTitle is called; setTitle itself
     * never stores null.
     */
    public String getTitle() {
        return title != null ? title : "";
    }

    public String getAuthor() {
        return author != null ? author : "";
    }

    public void setChapters(ArrayList<SectionGroup> chapters) {
        // A null argument becomes a fresh empty list; any other list is kept by reference, so
        // later changes the caller makes to it show through getChapters.
        if (chapters == null) {
            this.chapters = new ArrayList<>();
        } else {
            this.chapters = chapters;
        }
    }

    public String getEdition() {
        // Returned as stored; setEdition passes null through, so this can return null, unlike
        // getTitle.
        return edition;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSummary(String summary) {
        if (summary == null) {
            this.summary = "";
        } else {
            this.summary = summary;
        }
    }

    /**
     * Status is normalised on both sides: setStatus(null) stores "", and the getter also covers
     * the never-set case.
     */
    public String getStatus() {
        return status != null ? status : "";
    }

    public void setStatus(String status) {
        if (status == null) {
            this.status = "";
        } else {
            this.status = status;
        }
    }

    public void setIsbn(String isbn) {
        if (isbn == null) {
            this.isbn = "";
        } else {
            this.isbn = isbn;
        }
    }

    public void setPublisher(String publisher) {
        if (publisher == null) {
            this.publisher = "";
        } else {
            this.publisher = publisher;
        }
    }

    /**
     * Zero until setPages runs; no range is enforced, so negative values are kept.
     */
    public int getPages() {
        return pages;
    }

    public void setRevision(String revision) {
    }

    public void setNotice(String notice) {
        if (notice == null) {
            this.notice = "";
        } else {
            this.notice = notice;
        }
    }

    public ArrayList<SectionGroup> getChapters() {
        // When chapters was never set, the empty list made here is not saved, so items added to it
        // are lost and the next call returns another new list.
        return chapters != null ? chapters : new ArrayList<SectionGroup>();
    }

    public ArrayList<MediaMetadata> getIllustrations() {
        return illustrations != null ? illustrations : new ArrayList<MediaMetadata>();
    }

    public void setOrigin(String origin) {
    }

    public void setCover(String cover) {
        if (cover == null) {
            this.cover = "";
        } else {
            this.cover = cover;
        }
    }

    public String getLanguage() {
        return language != null ? language : "";
    }

    public String getNotice() {
        return notice != null ? notice : "";
    }

    public void setSeries(String series) {
        if (series == null) {
            this.series = "";
        } else {
            this.series = series;
        }
    }

    public String getFormat() {
        return format != null ? format : "";
    }

    public String getCover() {
        return cover != null ? cover : "";
    }

    public String getCredit() {
        return credit != null ? credit : "";
    }

    public String getGenre() {
        return genre != null ? genre : "";
    }

    public String getSeries() {
        return series != null ? series : "";
    }

    public void setTitle(String title) {
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public void setAuthor(String author) {
        if (author == null) {
            this.author = "";
        } else {
            this.author = author;
        }
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    /**
     * Like setEdition, this stores null as given, and getSubtitle returns it without a fallback.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLanguage(String language) {
        if (language == null) {
            this.language = "";
        } else {
            this.language = language;
        }
    }

    public void setCredit(String credit) {
        if (credit == null) {
            this.credit = "";
        } else {
            this.credit = credit;
        }
    }

    public void setGenre(String genre) {
        // Both branches store the value as given; getGenre() maps null to "".
        if (genre == null) {
            this.genre = genre;
        } else {
            this.genre = genre;
        }
    }

    /**
     * Rights, like credit and format, has a getter fallback, so a record built without the setter
     * still reads as "".
     */
    public String getRights() {
        return rights != null ? rights : "";
    }

    /**
     * Same null rule as setChapters: null becomes an empty list that is then kept, so
     * getIllustrations returns that same list on each call.
     */
    public void setIllustrations(ArrayList<MediaMetadata> illustrations) {
        if (illustrations == null) {
            this.illustrations = new ArrayList<>();
        } else {
            this.illustrations = illustrations;
        }
    }

    public void setSections(ArrayList<MediaMetadata> sections) {
        if (sections == null) {
            this.sections = new ArrayList<>();
        } else {
            this.sections = sections;
        }
    }

    public String getSummary() {
        return summary != null ? summary : "";
    }

    public ArrayList<DisplayStyle> getEntries() {
        // Returns the stored list itself when one is set, so callers can add entries in place
        // after setEntries has run.
        return entries != null ? entries : new ArrayList<DisplayStyle>();
    }

    public ArrayList<Attachment> getAnnotations() {
        return annotations != null ? annotations : new ArrayList<Attachment>();
    }

    public String getIsbn() {
        return isbn != null ? isbn : "";
    }

    public String getPublisher() {
        return publisher != null ? publisher : "";
    }

    public void setReview(String review) {
        if (review == null) {
            this.review = "";
        } else {
            this.review = review;
        }
    }

    public ArrayList<MediaMetadata> getSections() {
        // Same fallback as getChapters: an unset sections field yields a new empty list that is
        // not saved.
        return sections != null ? sections : new ArrayList<MediaMetadata>();
    }

    public String getReview() {
        return review != null ? review : "";
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setAnnotations(ArrayList<Attachment> annotations) {
        if (annotations == null) {
            this.annotations = new ArrayList<>();
        } else {
            this.annotations = annotations;
        }
    }

    public void setRights(String rights) {
        if (rights == null) {
            this.rights = "";
        } else {
            this.rights = rights;
        }
    }

    public void setEntries(ArrayList<DisplayStyle> entries) {
        if (entries == null) {
            this.entries = new ArrayList<>();
        } else {
            this.entries = entries;
        }
    }


    private String taxAmount;
    private String orderKey;

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setOrderKey(String value) {
        this.orderKey = value;
    }
}
