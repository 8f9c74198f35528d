package com.ixvafen.base.image;

/** Kind of a picked item. */
public enum ChooseResultModel {
    image, video
}
