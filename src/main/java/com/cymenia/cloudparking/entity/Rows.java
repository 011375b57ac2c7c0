/*
 * Holds one advertising entry as ten plain String properties, each with a getter and a setter and
 * no other logic. Nothing here parses, checks or converts values, so every getter returns exactly
 * what was last set, or null before any set, and toString joins all ten in declaration order for
 * logging.
 */
package com.cymenia.cloudparking.entity;

public class Rows {

    /**
     * Times, flags and paths are all kept as text, so callers that need dates or booleans must
     * parse them themselves.
     */
    private String advertisingTime; // 广告时间
    private String completeImgUrl; // 完成图片Url
    /**
     * Both flag fields are Strings, so any test against them has to be a string comparison rather
     * than a boolean check.
     */
    private String isdeleteFlag; // 是否删除
    private String isupdown; // 是否上架
    private String imagePath; // 图片路径
    private String inputTime; // 录入时间
	private String advertisingPkno;//广告编号
	private String longDesc;//详细说明
	private String img;//图片地址
	private String url;//链接地址
	
	public void setAdvertisingTime(String advertisingTime) {
		this.advertisingTime = advertisingTime;
	}
	
	public String getAdvertisingTime() {
		return advertisingTime;
	}
	
	public void setCompleteImgUrl(String completeImgUrl) {
		this.completeImgUrl = completeImgUrl;
	}
	
	public String getCompleteImgUrl() {
		return completeImgUrl;
	}
	
	public void setIsdeleteFlag(String isdeleteFlag) {
		this.isdeleteFlag = isdeleteFlag;
	}
	
	public String getIsdeleteFlag() {
		return isdeleteFlag;
	}
	
	public void setIsupdown(String isupdown) {
		this.isupdown = isupdown;
	}
	
	public String getIsupdown() {
		return isupdown;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}
	
	public String getInputTime() {
		return inputTime;
	}
	
	public void setAdvertisingPkno(String advertisingPkno) {
		this.advertisingPkno = advertisingPkno;
	}
	
	public String getAdvertisingPkno() {
		return advertisingPkno;
	}
	
	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
	
	public String getLongDesc() {
		return longDesc;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public String getImg() {
		return img;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Every field is wrapped in single quotes, so a null value prints as 'null' and looks the same
	 * as the literal text null.
	 */
	@Override
	public String toString() {
		return "Rows{" +
				"advertisingTime='" + advertisingTime + '\'' +
				", completeImgUrl='" + completeImgUrl + '\'' +
				", isdeleteFlag='" + isdeleteFlag + '\'' +
				", isupdown='" + isupdown + '\'' +
				", imagePath='" + imagePath + '\'' +
				", inputTime='" + inputTime + '\'' +
				", advertisingPkno='" + advertisingPkno + '\'' +
				", longDesc='" + longDesc + '\'' +
				", img='" + img + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
