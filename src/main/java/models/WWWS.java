/*
 * Maps a wwws XML element, storing its text content as the www string.
 */
package models;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="wwws", strict=false)
public class WWWS {

	@Text
	String www;

	public String getWww() {
		return www;
	}
	
}
