/*
 * Declares an empty abstract class with no fields, methods or behavior of its own.
 */
package com.ixvafen.base.image;

public abstract class ImageCacheBase {
}
