/*
 * Plain holder for a page's width, height and colour depth values.
 */
package com.velralio.pfu.mobile.device;

class PageGeometry{
	int width;
	int height;
	int colorDepth;
}
