/*
 * Declares an empty abstract class that has no members and adds no behavior.
 */
package com.ixvafen.base.image;

public abstract class ImageLoaderConfig {
}
