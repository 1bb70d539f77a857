package com.fennelin.ecom.mads;

/**
 * 广告轮播配置中的一个广告平台(ration)：平台id、权重、平台的应用key与计费/广告位id。
 */
public class AdRation implements Comparable<AdRation> {

	private int id;
	private String name;
	private double weight;
	private String key;
	private String chargeId;
	private String chargeId2;
	private String publisherId;
	private String ideaId;
	private boolean allowLoad = true;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	public void setChargeId2(String chargeId2) {
		this.chargeId2 = chargeId2;
	}

	/** 百度的 appsec 即配置中的 chargeid */
	public String getAppSec() {
		return chargeId;
	}

	/** 广点通的广告位id 即配置中的 chargeid */
	public String getPositionId() {
		return chargeId;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	/** ecpm 排序接口返回的广告创意id(ideaid) */
	public void setAdId(String adId) {
		this.ideaId = adId;
	}

	public String getIdeaId() {
		return ideaId;
	}

	public void setAllowLoad(boolean allowLoad) {
		this.allowLoad = allowLoad;
	}

	/** 不允许重新加载(al=0)的平台，轮到自己时保留正在展示的广告 */
	public boolean isPersistent() {
		return !allowLoad;
	}

	@Override
	public int compareTo(AdRation another) {
		return Double.compare(weight, another.weight);
	}

	@Override
	public String toString() {
		return id + ":" + name;
	}
}
