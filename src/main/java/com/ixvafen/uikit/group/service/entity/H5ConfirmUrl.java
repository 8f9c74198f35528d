/*
 * Plain data holder wrapping a single public url string, with no behavior.
 */
package com.ixvafen.uikit.group.service.entity;

public class H5ConfirmUrl {
    public String url;
}
