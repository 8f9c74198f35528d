/*
 * Public-field holder for one device's id, name, model, last login and an int named self.
 */
package com.ixvafen.security.entity;

public class DeviceEntity {

    public String device_id;
    public String device_name;
    public String device_model;
    public String last_login;
    public int self;

}
