/*
 * Reuses PlaneBanner's loading and download behavior under its own image-load flag.
 */
package com.quavitia.model.huoche.bean;

public class StartImageBean extends PlaneBanner {

	@Override
	public String imageLoadFlag() {
		return "StartImage";
	}
}
