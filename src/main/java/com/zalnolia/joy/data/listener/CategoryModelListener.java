/*
 * Callbacks a CategoryModel reports to while loading categories: a start notice, then either
 * success with the category list or failure with status code and response.
 */
package com.zalnolia.joy.data.listener;

import com.zalnolia.joy.data.entity.Category;
import com.zalnolia.joy.data.network.CategoryModel;

import java.util.List;

public interface CategoryModelListener {

    void didLoadCategoriesStart(CategoryModel model);

    void didLoadCategoriesSuccess(CategoryModel model, List<Category> categories);

    void didLoadCategoriesFail(CategoryModel model, int statusCode, String responseString);
}
