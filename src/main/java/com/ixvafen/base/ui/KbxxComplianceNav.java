package com.ixvafen.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 意见反馈、举报与合规文档导航入口。
 *
 * 跳转到：
 * - 用户协议 / 隐私政策 / 不良信息处理公告（合规文档页）
 * - 意见反馈页（举报页的 feedback 模式）
 * - 举报页（可带 channel 参数）
 *
 * 目标 Activity 类取自 UINavigator，未设置时返回 false。
 */
public final class KbxxComplianceNav {

    /** 文档类型常量：可直接在 openDoc 的 docType 参数中使用 */
    public static final String DOC_AGREEMENT = "agreement";
    public static final String DOC_PRIVACY = "privacy";
    public static final String DOC_REPORT_NOTICE = "report_notice";

    /** Intent extras key 常量 */
    public static final String EXTRA_FEEDBACK_MODE = "feedback_mode";
    public static final String EXTRA_REPORT_SOURCE = "report_source";
    /**
     * These keys use camelCase, unlike the snake_case keys around them. Receivers must match each
     * key exactly.
     */
    public static final String EXTRA_CHANNEL_ID = "channelID";
    public static final String EXTRA_CHANNEL_TYPE = "channelType";
    public static final String EXTRA_MESSAGE_ID = "messageID";
    public static final String EXTRA_TARGET_NAME = "target_name";
    public static final String EXTRA_TARGET_DESC = "target_desc";
    public static final String EXTRA_DOC_TYPE = "doc_type";

    /** 支持邮箱 */
    public static final String SUPPORT_EMAIL = "support@mail.example";

    private KbxxComplianceNav() {
    }

    /**
     * 打开合规文档（用户协议 / 隐私政策 / 处理公告）。
     *
     * @param context 当前 Context
     * @param docType DOC_AGREEMENT / DOC_PRIVACY / DOC_REPORT_NOTICE
     * @return true 表示已发起跳转；false 表示未能跳转
     */
    public static boolean openDoc(Context context, String docType) {
        // With no registered target Activity, this returns false instead of throwing.
        if (context == null || UINavigator.complianceDocActivity == null) {
            return false;
        }
        Intent intent = new Intent(context, UINavigator.complianceDocActivity);
        // docType is not checked, so a null or unknown value reaches the target unchanged.
        intent.putExtra(EXTRA_DOC_TYPE, docType);
        return startActivity(context, intent);
    }

    /**
     * 打开通用意见反馈页（无特定目标）。
     *
     * @param context 当前 Context
     * @param source 入口来源标识（可空）
     * @return 是否成功发起跳转
     */
    public static boolean openFeedback(Context context, String source) {
        if (context == null || UINavigator.complianceReportActivity == null) {
            return false;
        }
        Intent intent = new Intent(context, UINavigator.complianceReportActivity);
        // The report page also serves feedback, and this flag selects that mode.
        intent.putExtra(EXTRA_FEEDBACK_MODE, true);
        if (source != null) {
            intent.putExtra(EXTRA_REPORT_SOURCE, source);
        }
        return startActivity(context, intent);
    }

    /**
     * 打开举报页（无特定频道）。
     *
     * @param context 当前 Context
     * @return 是否成功发起跳转
     */
    public static boolean openReport(Context context) {
        // A channelType of 0 plus all-null fields means the intent carries no report extras.
        return openReport(context, null, (byte) 0, null, null, null, null);
    }

    private static boolean startActivity(Context context, Intent intent) {
        // A non-Activity context has no task to join, so without NEW_TASK the start would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // True only means the start request returned without an exception.
            return true;
        } catch (Exception e) {
            // Any start failure, including an unresolvable Activity, is reported as false.
            return false;
        }
    }

    /**
     * 打开举报页（可携带频道/消息/目标信息）。
     *
     * @param context        当前 Context
     * @param channelID      来源频道 ID（可空）
     * @param channelType    频道类型（为 0 时不传）
     * @param messageID      关联消息 ID（可空）
     * @param targetName     被举报对象名称（可空）
     * @param targetDesc     被举报对象描述（可空）
     * @param source         举报来源（可空）
     * @return 是否成功发起跳转
     */
    public static boolean openReport(Context context,
            String channelID,
            byte channelType,
            String messageID,
            String targetName,
            String targetDesc,
            String source) {
        if (context == null || UINavigator.complianceReportActivity == null) {
            return false;
        }
        Intent intent = new Intent(context, UINavigator.complianceReportActivity);
        // Null arguments are left out, so the receiver sees the extras as absent rather than null.
        if (channelID != null) {
            intent.putExtra(EXTRA_CHANNEL_ID, channelID);
        }
        if (channelType != 0) {
            // This is stored as a byte extra, so the receiver must read it as a byte.
            intent.putExtra(EXTRA_CHANNEL_TYPE, channelType);
        }
        if (messageID != null) {
            intent.putExtra(EXTRA_MESSAGE_ID, messageID);
        }
        if (targetName != null) {
            intent.putExtra(EXTRA_TARGET_NAME, targetName);
        }
        if (targetDesc != null) {
            intent.putExtra(EXTRA_TARGET_DESC, targetDesc);
        }
        if (source != null) {
            intent.putExtra(EXTRA_REPORT_SOURCE, source);
        }
        return startActivity(context, intent);
    }
}
