package com.garrenia.CitySelect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A province and city picked in the city list. Parcelable, because it travels in the "city" extra
 * to and from CitySelectActivity.
 */
public class City implements Parcelable {

	private String province;
	private String city;

	public City() {
	}

	protected City(Parcel in) {
		province = in.readString();
		city = in.readString();
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(province);
		dest.writeString(city);
	}

	public static final Creator<City> CREATOR = new Creator<City>() {
		@Override
		public City createFromParcel(Parcel in) {
			return new City(in);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
