/*
 * Maps each travel-editor message to a string resource plus a built-in Chinese fallback, and
 * formats it with optional arguments. text uses the app context from AppContextHolder when one is
 * available and otherwise formats the inline fallback; the companion function is a shortcut to the
 * same path. Callers must pass arguments that match the placeholders: entries containing %1$d or
 * %1$s need them, the rest take none.
 */
package com.ixvafen.travel.ui

import android.content.Context

import androidx.annotation.StringRes

import com.ixvafen.base.config.AppContextHolder

import com.ixvafen.travel.R.string as Strings

import java.util.Locale

/**
 * resource is the localized text and fallback is used only when no context is available, so both
 * must carry the same placeholders in the same order.
 */
enum class TravelEditorText(
    @StringRes val resource: Int,
    private val fallback: String,
) {
    ACCOUNT_POST(Strings.travelEditorAccountPost, "账号已变化，请返回后重新发布"),
    PHOTOS_LIMIT(Strings.travelEditorPhotosLimit, "最多选择 9 张图片"),
    PREPARING(Strings.travelEditorPreparing, "正在准备分享…"),
    /**
     * Takes two integers, e.g. text(3, 9) for the third of nine images.
     */
    UPLOADING(Strings.travelEditorUploading, "上传图片 %1\$d/%2\$d…"),
    IMAGE_ACK(Strings.travelEditorImageAck, "图片上传结果不完整，请重试确认"),
    /**
     * Takes one string argument, inserted before the stated format and size limits.
     */
    IMAGE_FAILED(Strings.travelEditorImageFailed, "图片未上传成功：%1\$s。请使用可读取的 JPEG/PNG 图片，每张不超过 8 MB、1600 万像素。"),
    POST_UNREADABLE(Strings.travelEditorPostUnreadable, "无法读取原发布内容，请返回后重新打开"),
    POST_ACK(Strings.travelEditorPostAck, "分享结果尚未确认，请重试原内容"),
    BOOK_OWNER(Strings.travelEditorBookOwner, "未能确认本人的路书资料，请返回后重试"),
    MEMBER_CAPACITY(Strings.travelEditorMemberCapacity, "计划人数不能少于已加入人数"),
    COVER_SELECT(Strings.travelEditorCoverSelect, "请重新选择可读取的封面图片"),
    COVER_UNREADABLE(Strings.travelEditorCoverUnreadable, "封面不可读取，请重新选择图片"),
    COVER_ACK(Strings.travelEditorCoverAck, "封面上传响应不完整，请重试"),
    /**
     * Like IMAGE_FAILED, expects exactly one string argument.
     */
    COVER_FAILED(Strings.travelEditorCoverFailed, "封面未上传成功：%1\$s。可重试或重新选择 JPEG/PNG 图片（不超过 8 MB、1600 万像素）。"),
    BOOK_ACK(Strings.travelEditorBookAck, "保存结果不完整，请用原内容重试"),
    BOOK_CONFLICT(Strings.travelEditorBookConflict, "路书已被更新，请重新读取后编辑。"),
    STICKER_LOGIN(Strings.travelEditorStickerLogin, "请登录后管理贴纸"),
    ACCOUNT_RELOAD(Strings.travelEditorAccountReload, "账号已切换，请重新加载"),
    STICKER_CONFLICT(Strings.travelEditorStickerConflict, "贴纸栏已在其他设备更新，请重新加载后再调整"),
    LOGIN(Strings.travelEditorLogin, "请先登录后再使用旅行功能"),
    ACCOUNT_REOPEN(Strings.travelEditorAccountReopen, "账号已变化或无法确认，请返回后重新打开"),
    POST_CONTENT(Strings.travelEditorPostContent, "写下分享或选择图片，文字不超过 2000 字"),
    TITLE_LIMIT(Strings.travelEditorTitleLimit, "标题不能超过 120 字"),
    DESTINATION_LIMIT(Strings.travelEditorDestinationLimit, "目的地不能超过 80 字"),
    TAGS_LIMIT(Strings.travelEditorTagsLimit, "最多 8 个标签，每个不超过 20 字"),
    MONEY_FORMAT(Strings.travelEditorMoneyFormat, "预算请填写最多两位小数的非负金额"),
    MONEY_RANGE(Strings.travelEditorMoneyRange, "预算超出范围"),
    TITLE_REQUIRED(Strings.travelEditorTitleRequired, "请填写 120 字以内的标题"),
    DESTINATION_REQUIRED(Strings.travelEditorDestinationRequired, "请填写 80 字以内的目的地"),
    PROVINCE_LIMIT(Strings.travelEditorProvinceLimit, "省份不能超过 80 字"),
    DATE_INVALID(Strings.travelEditorDateInvalid, "请选择有效的出发和结束日期"),
    DATE_ORDER(Strings.travelEditorDateOrder, "结束日期不能早于出发日期"),
    DATE_WINDOW(Strings.travelEditorDateWindow, "出发日期应在北京时间今天至两年内"),
    DATE_DURATION(Strings.travelEditorDateDuration, "行程不能超过 365 天"),
    MONEY_ORDER(Strings.travelEditorMoneyOrder, "最高预算不能低于最低预算"),
    CAPACITY(Strings.travelEditorCapacity, "小队人数应为 2 至 50 人，包含自己"),
    SUMMARY_LIMIT(Strings.travelEditorSummaryLimit, "行程说明不能超过 2000 字"),
    VERSION(Strings.travelEditorVersion, "路书版本无效，请重新读取"),;
    /**
     * With a context, Android formats the resource using the current configuration's locale; with
     * none, String.format uses Locale.ROOT so output does not depend on the default locale. In
     * both cases extra arguments are ignored, while a missing one throws.
     */
    fun text(vararg args: Any, context: Context? = AppContextHolder.get()): String =
        context?.getString(resource, *args) ?: String.format(Locale.ROOT, fallback, *args)

    companion object {
        // Same as entry.text(*args) with the default context from AppContextHolder.
        fun text(entry: TravelEditorText, vararg args: Any): String = entry.text(*args)
    }
}
