/*
 * Holds a single head image string with a getter and setter.
 */
package com.beltevia.radio.ui;

public class ModifyUser {

	private String HeadImage;

	public String getHeadImage() {
		return HeadImage;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

}
