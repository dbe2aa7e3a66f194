package org.ralnevo.lib.core;

/**
 * A native view placed over the game; the game moves, shows, fades and removes it by the id it chose.
 */
public interface IRalnevoNativeViewListener {

	/**
	 * x and y give the top-left corner and width and height the size, as the tests check.
	 */
	void updateLayout(float x, float y, float width, float height);

	void setViewVisible(boolean bVisible);

	void setViewAlpha(float alpha);

	float getOffsetX();

	float getOffsetY();

	void removeViewFromParent();
}
