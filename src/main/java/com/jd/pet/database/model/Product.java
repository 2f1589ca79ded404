/*
 * Holds one promoted product as plain data. Prices and times stay as the strings received, and the
 * discount is a double. The id is a long, exposed as text for building the product page address.
 * The category names and sort have setters but no getters here, so they are written but never read
 * through this class.
 */
package com.jd.pet.database.model;

/**
 * 促销商品实体 (product/promotionsList 的一项)
 * 
 */
public class Product {

	/* 商品编号, 用于拼商品页地址 */
	private long skuid;

	/* 商品图片Url */
	private String thumbnails;

	private String productName;

	private String firstCatName;

	private String secondCatName;

	private String thirdCatName;

	/* 原价 */
	private String marketPrice;

	/* 京东价 */
	private String jdPrice;

	/* 1 为上线 */
	private int state;

	private int sort;

	/* 促销开始/结束时间, yyyy-MM-dd HH:mm:ss */
	private String promotionsStartTime;

	private String promotionsEndTime;

	/* 折扣, 85 即 8.5折 */
	private double discount;

	/**
	 * Returns the decimal text of the long: 100234 becomes "100234", and an unset id gives "0".
	 */
	public String getSkuid() {
		return String.valueOf(skuid);
	}

	public void setSkuid(long skuid) {
		this.skuid = skuid;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setFirstCatName(String firstCatName) {
		this.firstCatName = firstCatName;
	}

	public void setSecondCatName(String secondCatName) {
		this.secondCatName = secondCatName;
	}

	public void setThirdCatName(String thirdCatName) {
		this.thirdCatName = thirdCatName;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getJdPrice() {
		return jdPrice;
	}

	public void setJdPrice(String jdPrice) {
		this.jdPrice = jdPrice;
	}

	/**
	 * Boxes the int into an Integer, so the result is never null. An unset state reads as 0, which
	 * is not the online value 1.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getPromotionsStartTime() {
		return promotionsStartTime;
	}

	public void setPromotionsStartTime(String promotionsStartTime) {
		this.promotionsStartTime = promotionsStartTime;
	}

	public String getPromotionsEndTime() {
		return promotionsEndTime;
	}

	public void setPromotionsEndTime(String promotionsEndTime) {
		this.promotionsEndTime = promotionsEndTime;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

}
