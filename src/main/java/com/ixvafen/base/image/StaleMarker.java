package com.ixvafen.base.image;

/**
 * Empty abstract type; subclasses inherit no state or behaviour.
 */
public abstract class StaleMarker {
}
