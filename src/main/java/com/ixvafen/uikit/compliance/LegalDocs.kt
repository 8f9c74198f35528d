/*
 * Builds the text of three legal documents in code, choosing by type: "privacy", "report_notice",
 * and the user agreement for anything else, null included. Each Document carries a type key,
 * title, effective and updated stamps, a summary and ordered Sections. appName is inserted into
 * each summary.
 */
package com.ixvafen.uikit.compliance

/**
 * The built-in legal documents the document page shows: user agreement, privacy policy and the
 * report notice, each named with the app's name.
 */
object LegalDocs {
    /**
     * bullets defaults to empty, so a section can consist of paragraphs only.
     */
    data class Section(val title: String, val paragraphs: List<String>, val bullets: List<String> = emptyList())

    /**
     * type is the key of the document actually built; the fallback reports "agreement" whatever
     * type was passed in.
     */
    data class Document(
        val type: String,
        val title: String,
        val effectiveAt: String,
        val updatedAt: String,
        val summary: String,
        val sections: List<Section>
    )

    /**
     * All three documents share these two constants, so they always show the same stamps.
     */
    private const val EFFECTIVE_AT = "2024-01-01"
    private const val UPDATED_AT = "2024-01-01"

    /** An unknown or missing type gives the user agreement. */
    fun buildDocument(appName: String, type: String?): Document = when (type) {
        "privacy" -> Document(
            "privacy", "隐私政策", EFFECTIVE_AT, UPDATED_AT,
            "本政策说明${appName}如何收集、使用和保护你的个人信息。",
            listOf(
                Section("我们收集的信息", listOf("为提供聊天与出行服务，我们会处理你主动提供的信息。"),
                    listOf("账号信息：手机号、邮箱、昵称与头像", "你发送的消息与文件", "设备与日志信息")),
                Section("你的权利", listOf("你可以在「设置 - 合规中心」查阅、更正信息，或撤回同意并注销账号。"))
            )
        )
        "report_notice" -> Document(
            "report_notice", "举报须知", EFFECTIVE_AT, UPDATED_AT,
            "${appName}受理违法违规内容的举报与意见反馈。",
            listOf(
                Section("如何举报", listOf("选择举报类型，描述问题并附上截图证据后提交。"),
                    listOf("请如实举报，恶意举报将被处理", "我们会尽快核实并处理")),
            )
        )
        else -> Document(
            "agreement", "用户协议", EFFECTIVE_AT, UPDATED_AT,
            "使用${appName}前，请阅读并同意本协议。",
            listOf(
                Section("账号", listOf("你应妥善保管账号与密码，并对账号下的行为负责。")),
                Section("行为规范", listOf("使用服务时，你不得发布以下内容："),
                    listOf("违法、暴力或色情内容", "骚扰、诈骗或垃圾信息"))
            )
        )
    }
}
