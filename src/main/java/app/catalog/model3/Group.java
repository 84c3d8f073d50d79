/*
 * Holds a named group with a rank and a depth, where name reads as an empty string and depth as 1
 * when unset.
 */
package app.catalog.model3;

public class Group {
    private String name;
    private Integer rank;
    private Integer depth;

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public Integer getDepth() {
        return depth == null ? 1 : depth;
    }

    public void setDepth(Integer depth) {
        if (depth == null) {
            this.depth = 1;
        } else {
            this.depth = depth;
        }

    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    private Integer id;

    public String getKey() {
        return getName();
    }

    /**
     * Turns the defaulted depth into text, so an unset depth gives "1" and a depth of 3 gives "3".
     */
    public String getSortOrder() {
        return String.valueOf(getDepth());
    }

    /**
     * Writes the same rank field as setRank, so getRank returns the last value from either setter.
     */
    public void setCount(Integer value) {
        this.rank = value;
    }

    public void setId(Integer value) {
        this.id = value;
    }
}
