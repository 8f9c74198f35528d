/*
 * Gathers public static Class references for activity screens into one holder that is never
 * instantiated. Each field is mutable and starts null, so code reading one must expect null until
 * something has assigned it.
 */
package com.ixvafen.base.ui;

public final class UINavigator {
    /**
     * The private constructor blocks instances, so the class serves only as a namespace for its
     * static fields.
     */
    private UINavigator() {}

    public static Class<?> settingActivity;
    public static Class<?> myInfoActivity;
    public static Class<?> userQrActivity;
    public static Class<?> complianceCenterActivity;
    public static Class<?> complianceDocActivity;
    public static Class<?> complianceReportActivity;

    public static Class<?> backupRestoreMessageActivity;
    public static Class<?> messageRecordActivity;

    public static Class<?> myCertActivity;
    public static Class<?> userDetailActivity;
    public static Class<?> groupDetailActivity;

    public static Class<?> addFriendsActivity;
    public static Class<?> newFriendsActivity;
    public static Class<?> searchAllActivity;
    public static Class<?> chooseContactsActivity;
    public static Class<?> chooseVideoCallMembersActivity;
    public static Class<?> setUserRemarkActivity;
    public static Class<?> searchUserActivity;

    public static Class<?> msgNoticesSettingActivity;
}
