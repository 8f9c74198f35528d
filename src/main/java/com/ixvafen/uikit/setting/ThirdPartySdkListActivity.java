/*
 * Shows a screen listing third-party and local components, with each one's provider, purpose,
 * collected data and privacy-policy reference. initView gives the RecyclerView from the inherited
 * binding a vertical LinearLayoutManager and a ThirdPartySdkAdapter over the list from
 * buildSdkList. buildSdkList creates eleven fixed entries in display order. The privacyPolicyUrl
 * of each entry decides how the adapter shows its privacy row: as a tappable link, as plain text,
 * or not at all. ThirdPartySdkInfo is the plain data holder that this activity and the adapter
 * share.
 */
package com.ixvafen.uikit.setting;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActThirdPartySdkListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 三方 SDK 目录展示页。
 */
public class ThirdPartySdkListActivity extends KbxxBaseActivity<ActThirdPartySdkListBinding> {

    @Override
    public ActThirdPartySdkListBinding getViewBinding() {
        return ActThirdPartySdkListBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // A LinearLayoutManager built from only a context lays rows out vertically in list order.
        imVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is built once per initView call and handed to the adapter; this activity keeps
        // no other reference to it.
        imVBinding.recyclerView.setAdapter(new ThirdPartySdkAdapter(buildSdkList()));
    }

    /**
     * No activity-level listeners are set; the only interactive part, the privacy link, gets its
     * click handler in the adapter's bind step.
     */
    @Override
    public void initListener() {
    }

    @Override
    public void setTitle(TextView tvTitle) {
        tvTitle.setText(R.string.third_party_sdk_list);
    }

    /**
     * Returns a new mutable list on every call, and the insertion order below is the display
     * order. The last argument of each entry decides its privacy-row case in the adapter.
     */
    public final List<ThirdPartySdkInfo> buildSdkList() {
        List<ThirdPartySdkInfo> list = new ArrayList<>();
        // This entry and the next seven pass http links, so each shows an underlined tappable
        // privacy-policy label instead of the address itself.
        list.add(new ThirdPartySdkInfo("华为推送 SDK", "华为软件技术有限公司",
                "设备厂商推送服务合作方。为华为设备提供消息、来电及账号安全提醒的推送服务。"
                        + "SDK 仅在您同意隐私政策后、使用相应功能或接收消息时按需启用。",
                "应用信息、设备信息、设备标识符、推送标识、网络信息（由第三方 SDK 自动收集并传输）",
                "https://consumer.huawei.com/cn/privacy/privacy-policy/"));
        list.add(new ThirdPartySdkInfo("小米推送 SDK", "北京小米移动软件有限公司",
                "设备厂商推送服务合作方。为小米设备提供消息、来电及账号安全提醒的推送服务。",
                "应用信息、设备信息、设备标识符、推送标识、网络信息（由第三方 SDK 自动收集并传输）",
                "https://dev.mi.com/console/doc/detail?pId=1822"));
        list.add(new ThirdPartySdkInfo("OPPO 推送 SDK", "广东欢太科技有限公司",
                "设备厂商推送服务合作方。为 OPPO 及 OnePlus 设备提供消息、来电及账号安全提醒的推送服务。",
                "应用信息、设备信息、设备标识符、推送标识、网络信息（由第三方 SDK 自动收集并传输）",
                "https://open.oppomobile.com/new/developmentDoc/info?id=11228"));
        list.add(new ThirdPartySdkInfo("vivo 推送 SDK", "维沃移动通信有限公司",
                "设备厂商推送服务合作方。为 vivo 设备提供消息、来电及账号安全提醒的推送服务。",
                "应用信息、设备信息、设备标识符、推送标识、网络信息（由第三方 SDK 自动收集并传输）",
                "https://dev.vivo.com.cn/documentCenter/doc/366"));
        list.add(new ThirdPartySdkInfo("荣耀推送SDK", "深圳荣耀软件技术有限公司",
                "组件包名：com.hihonor.push。在荣耀设备上提供消息通知服务。",
                "设备标识符（AAID、PushToken）、APPID、应用包名（由 SDK 收集并传输至服务器处理）",
                "https://developer.honor.com/cn/docs/11002/guides/sdk-data-security"));
        list.add(new ThirdPartySdkInfo("性能加速库", "华为软件技术有限公司",
                "组件包名：com.huawei.hms.stats。提供系统性能信息感知及性能优化支持，分析接口调用情况，"
                        + "保障 SDK 稳定运行和网络安全，进行产品运营与维护。使用网络访问、网络状态权限检测连接"
                        + "有效性及分析接口调用。",
                "设备信息（设备型号、EMUI 版本号、Android 版本号）、网络信息（运营商标识、服务国家码、"
                        + "网络连接类型）、应用信息（应用名称、版本号、包名、App ID）、接口信息（调用类型、"
                        + "HMS Core 版本号、结果码、响应时延）。由 SDK 收集接口调用相关信息并上传服务器进行"
                        + "统计分析；依照该 SDK 官方声明，上述运营维护信息不属于个人信息。",
                "https://developer.huawei.com/consumer/cn/doc/development/graphics-Guides/sdk-data-security-0000001050700772"));
        list.add(new ThirdPartySdkInfo("声网 Agora RTC SDK", "上海兆言网络科技有限公司",
                "音视频通信服务合作方。提供实时语音及视频通话服务。",
                "音频数据、视频数据、频道参数、设备信息、网络信息、运行日志（在您主动发起或接听音视频"
                        + "通话时收集并传输）",
                "https://www.agora.io/cn/privacy-policy/"));
        list.add(new ThirdPartySdkInfo("七牛云存储 SDK", "上海七牛信息技术有限公司",
                "云存储服务合作方。上传和存储您主动发送的图片、视频、音频及文件。",
                "您主动上传的文件内容、IP 地址、设备信息、网络信息、上传日志（在您主动选择并上传文件时收集并传输）",
                "https://www.qiniu.com/privacy-right"));
        // The last argument here is an explanatory sentence, not a link, so the adapter shows it
        // as plain text that can't be clicked.
        list.add(new ThirdPartySdkInfo("ZXing 扫码组件", "开源社区（ZXing）",
                "本地二维码识别开源组件。识别您主动扫描或选择的二维码（本 App 使用 ZXing-Lite 封装）。",
                "摄像头画面或您主动选择的二维码图片，仅在本地用于识别，不向合作方传输个人信息",
                "该组件为本地开源组件，不涉及向合作方提供个人信息"));
        // An empty privacy string hides this entry's privacy row entirely.
        list.add(new ThirdPartySdkInfo("其他本地开源组件", "开源社区",
                "Glide / Fresco / PictureSelector / Android-Image-Cropper / GSYVideoPlayer / OkHttp / "
                        + "Retrofit / RxJava / Gson / Fastjson / Jsoup / SQLCipher / Signal Protocol / "
                        + "Emoji2 / RLottie / XPopup 等，用于图片与视频处理、网络通信、列表与弹窗 UI、"
                        + "本地数据库加密、消息端对端加密等。",
                "均在本机运行，不向第三方传输个人信息",
                ""));
        // This entry describes the app's own services rather than a third-party component; its
        // empty privacy string also hides the privacy row.
        list.add(new ThirdPartySdkInfo("浅海回音自有服务", "示例运营方",
                "非第三方 SDK。账号注册登录、消息收发、投诉与意见反馈、图片上传等业务接口，由我们自行运营。",
                "按《隐私政策》处理（账号信息、设备信息与设备标识符、通信内容、投诉内容及举证材料等）",
                ""));
        return list;
    }

    /**
     * The fields are public, mutable and unchecked; the adapter concatenates them into text, so a
     * null developer would appear after its label as the word null.
     */
    public static class ThirdPartySdkInfo {
        public String name;
        public String developer;
        public String purpose;
        public String collectedData;
        public String privacyPolicyUrl;

        public ThirdPartySdkInfo(String name, String developer, String purpose,
                                  String collectedData, String privacyPolicyUrl) {
            this.name = name;
            this.developer = developer;
            this.purpose = purpose;
            this.collectedData = collectedData;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }
    }
}
