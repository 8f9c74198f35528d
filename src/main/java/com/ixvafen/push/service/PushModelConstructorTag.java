package com.ixvafen.push.service;

/**
 * Parameter type of the public PushModel constructor used by its holder.
 */
public abstract class PushModelConstructorTag {
}
