/*
 * Holds a single integer field, exist, with no behaviour of its own.
 */
package com.ixvafen.login.entity;

public class VerfiCodeResult {
    public int exist;
}
