/*
 * Pairs a maker name with a list of MakerCarSeries. setCarSeries keeps the caller's list reference
 * and getCarSeries returns it, so both sides share one list, which is null until set.
 */
package com.garrenia.entity;

import java.util.List;

public class CarMaker {

        String makerName;

        List<MakerCarSeries> carSeries;

        public String getMakerName() {
                return makerName;
        }

        public void setMakerName(String makerName) {
                this.makerName = makerName;
        }

        public List<MakerCarSeries> getCarSeries() {
                return carSeries;
        }

        public void setCarSeries(List<MakerCarSeries> carSeries) {
                this.carSeries = carSeries;
        }
}
