/*
 * Serializable wrapper around one list of CarouselFiguresEntity; the list reference is stored and
 * returned as given, and stays null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class CarouselFigureInfo implements Serializable{

    private List<CarouselFiguresEntity> carouselFigures;

    public void setCarouselFigures(List<CarouselFiguresEntity> carouselFigures) {
        this.carouselFigures = carouselFigures;
    }

    public List<CarouselFiguresEntity> getCarouselFigures() {
        return carouselFigures;
    }
}
