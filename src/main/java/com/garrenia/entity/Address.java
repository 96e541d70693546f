package com.garrenia.entity;

/**
 * One saved delivery address of the user: receiver name, phone, city and street address, all as
 * the strings stored in the user's address list.
 */
public class Address {

	private String name;
	private String telephone;
	private String city;
	private String addressName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
}
