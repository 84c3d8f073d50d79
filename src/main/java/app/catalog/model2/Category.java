/*
 * Holds one node of a category tree: a name, description, visibility flag, action string, image
 * string and a list of child categories. Name, description and the child list are kept non-null:
 * their setters turn null into an empty value and their getters return an empty value if the field
 * is null anyway, so callers can use them without checks. Action and image are stored and returned
 * as given, null included.
 */
package app.catalog.model2;

import android.util.Log;

import java.util.ArrayList;

public class Category {
    String name;
    private String description;
    private boolean visible;
    private String action;
    private String categoryImage;

    ArrayList<Category> subCategories = new ArrayList<>();

    public Category() {
        new ArrayList<Category>();
    }

    public void setSubCategories(ArrayList<Category> subCategories) {
        if (subCategories == null) {
            this.subCategories = new ArrayList<>();
        } else {
            this.subCategories = subCategories;
        }
    }

    public void setName(String name) {
        if ( name == null)
            this.name = "";
        else
            this.name = name;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Boolean getVisible() {
        return this.visible;
    }

    public String getDescription() {
        return this.description == null ? "" : this.description;
    }

    /**
     * When the field is null the result is a fresh list that is not stored, so anything added to
     * it is lost.
     */
    public ArrayList<Category> getSubCategories() {
        return this.subCategories == null ? new ArrayList<Category>() : this.subCategories;
    }

    public String getAction() {
        return this.action;
    }

    public void setDescription(String description) {
        if ( description == null)
            this.description = "";
        else
            this.description = description;
    }

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }


    /**
     * Both branches store the value unchanged; only a non-null image is also written to the debug
     * log.
     */
    public void setCategoryImage(String categoryImage) {

        if (categoryImage == null) {
            this.categoryImage = categoryImage;
        } else {
            this.categoryImage = categoryImage;
            Log.d("setCategoryImage",""+categoryImage);
        }

    }
    public String getCategoryImage() {
        Log.d("getCategoryImage","getCategoryImage");
        return categoryImage;
    }



}
