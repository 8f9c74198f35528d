/*
 * Empty abstract base type that declares no members or behavior.
 */
package com.ixvafen.base.net.ud;

public abstract class UploadBase {
}
