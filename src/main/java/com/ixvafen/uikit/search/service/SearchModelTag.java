/*
 * Empty abstract type, used only as the ignored parameter of SearchModel's public constructor.
 */
package com.ixvafen.uikit.search.service;

public abstract class SearchModelTag {

}
