/*
 * Holds a category's id and display name. It implements Serializable so instances can travel
 * through Java serialization, for example as Intent or Bundle extras.
 */
package com.evtaza.models;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    private String category_id;
    private String category_name;

    public CategoryModel(String category_id, String category_name) {
        this.category_id = category_id;
        this.category_name = category_name;
    }

    public String getId() {
        return category_id;
    }

    public void setId(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return category_name;
    }
}
