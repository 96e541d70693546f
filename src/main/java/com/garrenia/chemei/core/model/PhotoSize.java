package com.garrenia.chemei.core.model;

import java.io.Serializable;

/**
 * Width and height of an image in pixels, as the server gives them. Serializable, because
 * FriendCircleImage keeps one. 0 stands for an unknown side.
 */
public class PhotoSize implements Serializable {

    private final double width;
    private final double height;

    public PhotoSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
