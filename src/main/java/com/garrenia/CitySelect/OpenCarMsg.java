package com.garrenia.CitySelect;

import android.content.Context;

import com.garrenia.baseUtils.CarLevelDataConfig;
import com.garrenia.car.Carseries;
import com.garrenia.entity.CarModelInfo;
import com.garrenia.entity.CarSeriesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Car model lists and names for the car pickers, taken from the local car level data that
 * CarLevelDataConfig holds.
 */
public class OpenCarMsg {

	/**
	 * Every car model as a Carseries row: cAllID is its series id, cDetailID its model id and
	 * csName the model name. Null until openDetailCar first runs.
	 */
	public static List<Carseries> carDetailList;

	/**
	 * Rebuilds carDetailList from the current model table, so the variant list that the picker
	 * opens sees models loaded since the last call.
	 */
	public static void openDetailCar(Context context) {
		List<Carseries> list = new ArrayList<Carseries>();
		for (CarModelInfo model : CarLevelDataConfig.getinstance().getModelMaps().values()) {
			Carseries car = new Carseries();
			car.cAllID = model.getCsId();
			car.cDetailID = model.getCmId();
			car.csName = model.getCmName();
			list.add(car);
		}
		carDetailList = list;
	}

	/**
	 * Returns the name shown for a car model id: the series name, a space and the model name, the
	 * same text the variant list hands back as carName. A model whose series is unknown gives the
	 * model name alone, and an unknown id gives "".
	 */
	public static String initdirectory(Context context, String carId) {
		CarModelInfo model = CarLevelDataConfig.getinstance().getModelMaps().get(carId);
		if (model == null) {
			return "";
		}
		CarSeriesInfo series = CarLevelDataConfig.getinstance().getSeriesMaps().get(model.getCsId());
		if (series == null) {
			return model.getCmName();
		}
		return series.getCsName() + " " + model.getCmName();
	}
}
