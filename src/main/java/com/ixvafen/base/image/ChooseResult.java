package com.ixvafen.base.image;

/** One picked item: a local file path and its kind. */
public class ChooseResult {
    public String path;
    public ChooseResultModel model;
}
