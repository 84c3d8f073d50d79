/*
 * Holds one product row's display fields as strings plus an int position. Its setters replace null
 * with "", and most getters return "" for a field that was never set. Two summary fields sit side
 * by side: setSummaryText and getSummaryText use one, while setSummary and getSummary use the
 * other, so text stored through one pair is not seen by the other. getUnit is the one getter
 * without the "" default.
 */
package app.catalog.model3;

public class ProductItem {

	/**
	 * Starts at 0 and has no null handling; CursorMapper.toProductItemList fills it from column 0.
	 */
	private int position;

	private String brandName;

	/**
	 * Backs setSummaryText and getSummaryText, the pair that toProductItemList fills.
	 */
	private String summary;

	private String imageUrl;

	private String category;

	private String code;

	private String size;

	private String color;

	private String unit;

	private String subtitle;

	private String label;

	private String note;

	private String model;

	private String version;

	private String season;

	/**
	 * Backs setSummary and getSummary; it is separate from summary, so each pair sees only its own
	 * text.
	 */
	private String summary2;

	private String status;


	public void setPosition(int position) {
		this.position = position;
	}

	public String getImageUrl() {
		return this.imageUrl != null?this.imageUrl:"";
	}

	/**
	 * Returns "" both when setSummary was given null and when it was never called, so the two
	 * cases look alike.
	 */
	public String getSummary() {
		return this.summary2 != null?this.summary2:"";
	}

	public int getPosition() {
		return this.position;
	}

	public void setSize(String size) {
		if (size != null)
			this.size = size;
		else
			this.size = "";
	}

	public String getSize() {
		return this.size != null?this.size:"";
	}

	public String getLabel() {
		return this.label != null?this.label:"";
	}

	public void setVersion(String version) {
		if (version != null)
			this.version = version;
		else
			this.version = "";
	}

	public String getVersion() {
		return this.version != null?this.version:"";
	}


	public void setCategory(String category) {
		if (category != null)
			this.category = category;
		else
			this.category = "";
	}

	public String getCategory() {
		return this.category != null?this.category:"";
	}

	public void setColor(String color) {
		if (color != null)
			this.color = color;
		else
			this.color = "";
	}


	public void setBrandName(String brandName) {
		if (brandName != null)
			this.brandName = brandName;
		else
			this.brandName = "";
	}

	public String getBrandName() {
		return this.brandName != null?this.brandName:"";
	}

	public void setModel(String model) {
		if (model != null)
			this.model = model;
		else
			this.model = "";
	}

	public void setSummaryText(String summary) {
		if (summary != null)
			this.summary = summary;
		else
			this.summary = "";
	}

	public String getSummaryText() {
		return this.summary != null?this.summary:"";
	}

	public String getStatus() {
		return this.status != null?this.status:"";
	}

	public String getCode() {
		return this.code != null?this.code:"";
	}

	public void setImageUrl(String imageUrl) {
		if (imageUrl != null)
			this.imageUrl = imageUrl;
		else
			this.imageUrl = "";
	}

	public void setSummary(String summary) {
		if (summary != null)
			this.summary2 = summary;
		else
			this.summary2 = "";
	}

	public void setSubtitle(String subtitle) {
		if (subtitle != null)
			this.subtitle = subtitle;
		else
			this.subtitle = "";
	}
	
	public void setLabel(String label) {
		if (label != null)
			this.label = label;
		else
			this.label = "";
	}

	public void setNote(String note) {
		if (note == null)
			this.note = "";
		else
			this.note = note;
	}

	public String getNote() {
		return this.note != null?this.note:"";
	}

	public void setSeason(String season) {
		if (season != null)
			this.season = season;
		else
			this.season = "";
	}
	
	public String getSeason() {
		return this.season != null?this.season:"";
	}

	public void setUnit(String unit) {
		if (unit != null)
			this.unit = unit;
		else
			this.unit = "";
	}

	public String getUnit() {
		// Returns the raw field, so it is null until setUnit runs; after that it is never null,
		// since setUnit stores "" for null.
		return this.unit ;
	}

	public String getColor() {
		return this.color != null?this.color:"";
	}

	public String getModel() {
		return this.model != null?this.model:"";
	}

	public void setStatus(String status) {
		if (status != null)
			this.status = status;
		else
			this.status = "";
	}

	public void setCode(String code) {
		if (code != null)
			this.code = code;
		else
			this.code = "";
	}

	public String getSubtitle() {
		return this.subtitle != null?this.subtitle:"";
	}


}
