/*
 * Describes one category entry: a title, an image resource id, a code, a category string, a
 * VolatileApi.Methods value and a macro category description. Categories sort by that description.
 */
package models;

import api.VolatileApi;

public class Category implements Comparable<Category> {
	String macroCategoryDescription;
	String title, code, category;
	VolatileApi.Methods use;
	int image; // resource id for images

	public String getTitle() {
		return title;
	}

	public Category(String title, int image, String code, String category, VolatileApi.Methods use) {
		this.title = title;
		this.image = image;
		this.code = code;
		this.category = category;
		this.use = use;
		// The five-argument constructor sets the description to "", so these categories sort
		// before any with a non-empty description.
		this.macroCategoryDescription="";
	}
	public Category(String title, int image, String code, String category, VolatileApi.Methods use,String pMacroCategoryDescription) {
		this.title = title;
		this.image = image;
		this.code = code;
		this.category = category;
		this.use = use;
		this.macroCategoryDescription=pMacroCategoryDescription;
	}

	public String getCode() {
		return code;
	}

	public VolatileApi.Methods getUse() {
		return use;
	}

	public int getImage() {
		return image;
	}

	public String getCategory() {
		return category;
	}
	public String getMacroCategoryDescription() {
		return macroCategoryDescription;
	}

	@Override
	public int compareTo(Category another) {
		// String.compareTo is case-sensitive, and a null description on either side throws
		// NullPointerException; the six-argument constructor accepts null.
		return macroCategoryDescription.compareTo(another.macroCategoryDescription);
	}
}
