/*
 * Plain holder of a width, a height and a float mod, with a getter and setter for each and no
 * other logic.
 */
package com.gallavio.lubunu.entity;

/**
 * 相机尺寸及其宽高比与目标宽高比之差（mod），按 mod 排序选最接近的尺寸
 */
public class SizeMod {

	private int height;
	private int width;
	private float mod;

	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public float getMod() {
		return mod;
	}
	public void setMod(float mod) {
		this.mod = mod;
	}
}
