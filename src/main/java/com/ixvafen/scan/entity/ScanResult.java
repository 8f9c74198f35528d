/*
 * Mutable holder for one scan result: a type string, an untyped data map and a forward string.
 */
package com.ixvafen.scan.entity;

import java.util.Map;

public class ScanResult {
    public String type;
    public Map data;
    public String forward;
}
