/*
 * Plain holder for a category's id, name and image; the constructor fills id and name.
 */
package cn.norvatix.zoutour.model.user;

import android.graphics.drawable.Drawable;

public class Category {
		
		public String name;
	    public int id;
	    public Drawable image;
	 
	    public Category(int id, String name, int count) {
	        this.id = id;
	        this.name = name;
	    }
}
