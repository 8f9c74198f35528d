package com.ixvafen.base.image;

/** What GlideUtils.chooseIMG lets the user pick. */
public enum ChooseMimeType {
    img
}
