/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.ixvafen.video;

public abstract class VideoPlaybackBase {}
