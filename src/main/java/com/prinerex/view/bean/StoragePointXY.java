/*
 * Serializable point holding float x and y coordinates and an integer tag, set by the constructor
 * or the setters.
 */
package com.prinerex.view.bean;

import java.io.Serializable;

public class StoragePointXY implements Serializable{

	public  float point_x;
	public  float point_y;
	public  int point_tag;
	@Override
	public String toString() {
		return "StoragePoint [point_x=" + point_x + ", point_y=" + point_y
				+ "]";
	}
	public StoragePointXY(float px,float py,int tag) {
		point_x=px;
		point_y=py;
		point_tag=tag;
	}
	public float getPoint_x() {
		return point_x;
	}
	public void setPoint_x(float point_x) {
		// The cast truncates toward zero, so 3.7f is stored as 3.0f and -2.5f as -2.0f, while the
		// constructor keeps fractions.
		this.point_x = (int) point_x;
	}
	public float getPoint_y() {
		return point_y;
	}
	public void setPoint_y(float point_y) {
		this.point_y = (int) point_y;
	}
	public float getPoint_tag() {
		return point_tag;
	}
	public void setPoint_tag(float point_tag) {
		this.point_tag = (int) point_tag;
	}
	
}
