/*
 * Runs one conversation screen through the base activity's hooks. initData(Bundle) reads the
 * channel from the intent and shows the title. initView builds the message list, the input toolbar
 * and the pinned bar. initListener hooks scrolling and the message manager's new, refresh and
 * delete listeners under one key. initData() loads local history, positions the list, builds the
 * PageCursor and starts syncing newer messages; it relies on the adapter made in initView. The
 * adapter's list is the shared state: prepend adds older pages at the front, append adds new and
 * sent messages at the end, and lookups go by messageSeq, orderSeq or clientMsgNO.
 */
package com.ixvafen.uikit.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.emoji.EmojiAdapter;
import com.ixvafen.base.emoji.EmojiEntry;
import com.ixvafen.base.endpoint.entity.ChatToolBarMenu;
import com.ixvafen.base.endpoint.entity.KbxxSendMsgMenu;
import com.ixvafen.base.image.ChooseResult;
import com.ixvafen.base.image.ChooseResultModel;
import com.ixvafen.base.msg.ChatAdapter;
import com.ixvafen.base.msg.IConversationContext;
import com.ixvafen.base.msgitem.KbxxUIChatMsgItemEntity;
import com.ixvafen.base.net.ud.ChatAttachmentUploader;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.AndroidUtilities;
import com.ixvafen.base.utils.KbxxToastUtils;
import com.ixvafen.base.utils.StringUtils;
import com.ixvafen.file.msgitem.FileContent;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxSendOptions;
import com.ixvafen.imapi.msgmodel.KbxxImageContent;
import com.ixvafen.imapi.msgmodel.KbxxMediaMessageContent;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;
import com.ixvafen.imapi.msgmodel.KbxxTextContent;
import com.ixvafen.imapi.msgmodel.KbxxVideoContent;
import com.ixvafen.imapi.msgmodel.KbxxVoiceContent;
import com.ixvafen.kongbai.KbxxIM;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActChatLayoutBinding;
import com.ixvafen.kongbai.manager.MsgManager;
import com.ixvafen.kongbai.message.KbxxConnection;
import com.ixvafen.travel.ui.EmojiStickerPanel;
import com.ixvafen.uikit.view.voice.LineWaveVoiceView;
import com.ixvafen.uikit.view.voice.RecordAudioView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import app.chat.forward.FunctionPanel;
import app.pinned.ChatPinMenu;
import app.pinned.PageCursor;
import app.pinned.PinnedCache;
import kotlin.Unit;
import router.AppRouter;

/**
 * 聊天页面：由 "chat_show_chat_view"（ChatViewMenu）打开，extras channelId、channelType、orderSeq（要定位的消息）。
 * 历史先读本地库，往上翻到本地没有时向服务端按 seq 取（PageCursor），打开时再向服务端补齐更新的；
 * 新消息实时加到末尾，打开期间未读清零。
 */
public class ChatActivity extends KbxxBaseActivity<ActChatLayoutBinding> implements IConversationContext {
    /**
     * Rows per local query, and also the largest page asked from the server.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * One key registers all three message-manager listeners and removes them again in onDestroy.
     */
    private static final String LISTENER_KEY = "chat_activity";
    private static final int RECORD_AUDIO_REQUEST = 451;

    private String channelId;
    private byte channelType;
    /**
     * Message to open at, taken from the intent; 0 opens at the newest. Divided by 1000, it is
     * compared against each row's messageSeq.
     */
    private long orderSeq;
    private KbxxChannel channel;
    private TextView titleTv;
    private ChatAdapter chatAdapter;
    private final chatlist.ChatToolBarAdapter toolBarAdapter = new chatlist.ChatToolBarAdapter();
    private ChatToolBarController toolBarController;
    private EditorHeightLimiter heightLimiter;
    private RecordAudioView recordAudioView;
    private LineWaveVoiceView waveView;
    private View functionPanel;
    private View emojiPanel;
    /**
     * The range of messageSeq used for server paging. It is null until initData() builds it, and
     * while it is null loadOlder does nothing.
     */
    private PageCursor cursor;
    /**
     * Set while a server request for older messages is in flight, so further scrolling cannot
     * start a second one.
     */
    private boolean loadingOlder;
    /**
     * True between onResume and onPause; new messages clear the unread count only while it is set.
     */
    private boolean showing;
    /**
     * The picked file's Uri goes to onFilePicked, which copies the file and sends it.
     */
    private final ActivityResultLauncher<String> filePicker = registerForActivityResult(
            new ActivityResultContracts.GetContent(), this::onFilePicked);
    private ChatPinMenu pinMenu;
    private MentionPicker mentionPicker;
    /** 置顶条该不该显示；动画收尾（PinnedShowListener / PinnedHideListener）按它定 */
    private boolean pinnedWanted;
    /** 选好的图片、视频逐个发出 */
    private final ActivityResultLauncher<Intent> mediaPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled pick, or a result without data, sends nothing; otherwise each chosen
                // item becomes a video or an image message, in the order returned.
                if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
                for (ChooseResult chosen : ChatMediaPickerActivity.parseChooseResults(result.getData())) {
                    sendMessage(chosen.model == ChooseResultModel.video ? videoContent(chosen.path) : imageContent(chosen.path));
                }
            });

    @Override
    public ActChatLayoutBinding getViewBinding() {
        return ActChatLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        this.titleTv = titleTv;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        channelId = getIntent().getStringExtra("channelId");
        // When the extra is missing, the channel type defaults to 1.
        channelType = getIntent().getByteExtra("channelType", (byte) 1);
        orderSeq = getIntent().getLongExtra("orderSeq", 0);
        // The cached channel is shown at once, or a bare channel holding only the id and type. The
        // callback below replaces it with the fetched one unless the result is null or the screen
        // is already destroyed.
        channel = KbxxIM.getInstance().getChannelManager().getChannel(channelId, channelType);
        if (channel == null) channel = new KbxxChannel(channelId, channelType);
        showTitle();
        KbxxIM.getInstance().getChannelManager().getChannel(channelId, channelType, fetched -> {
            if (fetched == null || isDestroyed()) return;
            channel = fetched;
            showTitle();
        });
    }

    private void showTitle() {
        // titleTv is set through setTitle; before that there is nowhere to write. The title
        // prefers the remark, then the name, then the raw id.
        if (titleTv == null) return;
        titleTv.setText(!TextUtils.isEmpty(channel.channelRemark) ? channel.channelRemark
                : !TextUtils.isEmpty(channel.channelName) ? channel.channelName : channelId);
    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list anchored at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        imVBinding.recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter(this);
        imVBinding.recyclerView.setAdapter(chatAdapter);

        imVBinding.sendIV.setImageResource(R.drawable.chat_ic_send);
        toolBarAdapter.setList(toolBarMenus());
        imVBinding.toolbarRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imVBinding.toolbarRecyclerView.setAdapter(toolBarAdapter);
        // The controller's button callback and the adapter's item listener in initListener both
        // route to onToolBarClick.
        toolBarController = new ChatToolBarController(imVBinding.getRoot(), toolBarAdapter, (button, index) -> {
            onToolBarClick(index);
            return Unit.INSTANCE;
        });
        // Whenever the height limiter calls back, the list is scrolled to the newest message.
        heightLimiter = new EditorHeightLimiter(imVBinding.editText, () -> {
            scrollToBottom();
            return Unit.INSTANCE;
        });
        EnterKeyHandler.INSTANCE.setup(imVBinding.editText, imVBinding.chatSendContainer);
        // Mentions exist only in group chats; for other chats mentionPicker stays null and
        // sendText attaches no mention info.
        if (channelType == KbxxChannelType.GROUP) mentionPicker = new MentionPicker(imVBinding.editText, channelId);
        pinMenu = new ChatPinMenu(this, imVBinding.pinnedLayout, channelId, channelType, new ChatPinMenu.PinMenuCallback() {
            @Override
            public void onPinSelected(PinnedCache.PinnedEntry entity) {
                jumpTo(entity.messageSeq);
            }

            @Override
            public void onEmptyChanged(boolean hasPins) {
                showPinned(hasPins);
            }
        });
        pinMenu.bindBar();
        // 聊天背景（高级模块的 "set_chat_bg_view" 里选的图）
        Object background = AppRouter.getInstance().invoke("chat_bg", channelId);
        // The router returns a file path or null; null leaves the list's default background.
        if (background != null) imVBinding.recyclerView.setBackground(Drawable.createFromPath((String) background));
    }

    /** 置顶条滑入或滑出 */
    private void showPinned(boolean show) {
        // A repeated call with the same wish is ignored, so a running animation is not restarted.
        if (pinnedWanted == show) return;
        pinnedWanted = show;
        View bar = imVBinding.pinnedLayout;
        // Only the show path sets visibility here, so the bar is visible before it slides in;
        // hiding slides it up by its own height.
        if (show) bar.setVisibility(View.VISIBLE);
        bar.animate().translationY(show ? 0 : -bar.getHeight()).setDuration(200)
                .setListener(show ? new PinnedShowListener(this) : new PinnedHideListener(this)).start();
    }

    /** 跳到置顶的那条：不在已读的页里时往前读本地 */
    private void jumpTo(int messageSeq) {
        // Reads older local pages until the seq is in the list or a query returns nothing. If the
        // local store never has the seq, every older page has been prepended and no scroll
        // happens.
        while (indexOfSeq(messageSeq) < 0) {
            List<KbxxMsg> page = msgManager().getWithChannel(channelId, channelType, oldestOrderSeq(), PAGE_SIZE);
            if (page.isEmpty()) break;
            prepend(page);
        }
        int index = indexOfSeq(messageSeq);
        if (index >= 0) imVBinding.recyclerView.scrollToPosition(index);
    }

    /** 输入框工具：语音、表情、相册，群聊有 @，最后是更多 */
    private List<ChatToolBarMenu> toolBarMenus() {
        List<ChatToolBarMenu> list = new ArrayList<>();
        list.add(toolBarMenu("im_chat_toolbar_voice", R.drawable.chat_ic_voice));
        list.add(toolBarMenu("emojiToolBar", R.drawable.chat_ic_emoji));
        list.add(toolBarMenu("im_chat_toolbar_album", R.drawable.chat_ic_album));
        if (channelType == KbxxChannelType.GROUP) list.add(toolBarMenu("im_chat_toolbar_remind", R.drawable.chat_ic_mention));
        list.add(toolBarMenu("im_chat_toolbar_more", R.drawable.chat_ic_more));
        return list;
    }

    private static ChatToolBarMenu toolBarMenu(String sid, int icon) {
        ChatToolBarMenu menu = new ChatToolBarMenu();
        menu.sid = sid;
        menu.toolBarImageRecourseID = icon;
        // Every item uses the keyboard icon as its selected image.
        menu.toolBarImageSelectedRecourseID = R.drawable.chat_ic_keyboard;
        return menu;
    }

    @Override
    public void initListener() {
        imVBinding.chatSendContainer.setOnClickListener(v -> sendText());
        toolBarAdapter.setOnItemClickListener((adapter, view, position) -> onToolBarClick(position));
        imVBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Older history loads only when an upward scroll reaches the very top of the list.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) loadOlder();
            }
        });
        MsgManager msgManager = KbxxIM.getInstance().getMsgManager();
        msgManager.addOnNewMsgListener(LISTENER_KEY, this::onNewMsgs);
        // The refresh listener's isEnd flag is ignored.
        msgManager.addOnRefreshMsgListener(LISTENER_KEY, (msg, isEnd) -> onRefreshMsg(msg));
        msgManager.addOnDeleteMsgListener(LISTENER_KEY, this::onDeleteMsg);
    }

    /** 删掉的消息移出列表 */
    private void onDeleteMsg(KbxxMsg msg) {
        // Removes only the first row whose clientMsgNO matches; a message that is not shown
        // changes nothing.
        List<KbxxUIChatMsgItemEntity> data = chatAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (Objects.equals(data.get(i).imMsg.clientMsgNO, msg.clientMsgNO)) {
                chatAdapter.removeAt(i);
                return;
            }
        }
    }

    @Override
    public void initData() {
        // The first read passes 0 as the order seq, where later reads pass the oldest one shown.
        // The page arrives newest first and prepend reverses it.
        List<KbxxMsg> page = msgManager().getWithChannel(channelId, channelType, 0, PAGE_SIZE);
        prepend(page);
        // 要定位的消息不在这一页时，继续往前读本地
        long targetSeq = orderSeq / 1000;
        // Keeps reading older local pages while a target was given, the target is not yet in the
        // list, and the last page was not empty. For example, orderSeq 25000 looks for messageSeq
        // 25.
        while (orderSeq > 0 && indexOfSeq(targetSeq) < 0 && !page.isEmpty()) {
            page = msgManager().getWithChannel(channelId, channelType, oldestOrderSeq(), PAGE_SIZE);
            prepend(page);
        }
        // Finds the smallest and largest positive messageSeq among the loaded rows; rows with a
        // seq of 0 or less are skipped.
        long min = 0, max = 0;
        for (KbxxUIChatMsgItemEntity item : chatAdapter.getData()) {
            if (item.imMsg.messageSeq <= 0) continue;
            min = min == 0 ? item.imMsg.messageSeq : Math.min(min, item.imMsg.messageSeq);
            max = Math.max(max, item.imMsg.messageSeq);
        }
        // With no seq loaded, the cursor starts at 1 with nothing older. Otherwise older pages
        // exist only if min is above 1: loaded seqs 31 to 50 give PageCursor(31, 50, true, true).
        cursor = min == 0 ? new PageCursor(1, 0, false, true) : new PageCursor(min, max, min > 1, true);
        int target = indexOfSeq(targetSeq);
        // Scrolls to the target when it was found, otherwise to the newest row.
        if (orderSeq > 0 && target >= 0) imVBinding.recyclerView.scrollToPosition(target);
        else scrollToBottom();
        KbxxIM.getInstance().getConversationManager().clearUnread(channelId, channelType);
        // syncNewer reads cursor, so it must run after the cursor is built.
        syncNewer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
    }

    @Override
    protected void onPause() {
        showing = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed with the same key they were added under. The null checks cover a
        // destroy that happens before those objects were created.
        MsgManager msgManager = msgManager();
        msgManager.removeNewMsgListener(LISTENER_KEY);
        msgManager.removeRefreshMsgListener(LISTENER_KEY);
        msgManager.removeDeleteMsgListener(LISTENER_KEY);
        if (pinMenu != null) pinMenu.release();
        if (toolBarController != null) toolBarController.close();
        if (heightLimiter != null) heightLimiter.close();
        super.onDestroy();
    }

    private static MsgManager msgManager() {
        return KbxxIM.getInstance().getMsgManager();
    }

    // ---- 消息列表 ----

    private int indexOfSeq(long messageSeq) {
        List<KbxxUIChatMsgItemEntity> data = chatAdapter.getData();
        // Linear scan from the top; returns -1 when the seq is not loaded.
        for (int i = 0; i < data.size(); i++) if (data.get(i).imMsg.messageSeq == messageSeq) return i;
        return -1;
    }

    private long oldestOrderSeq() {
        // The first row is the oldest. An empty list gives 0, the same value the first local read
        // uses.
        return chatAdapter.getData().isEmpty() ? 0 : chatAdapter.getData().get(0).imMsg.orderSeq;
    }

    private static KbxxUIChatMsgItemEntity item(KbxxMsg msg) {
        KbxxUIChatMsgItemEntity item = new KbxxUIChatMsgItemEntity();
        item.imMsg = msg;
        return item;
    }

    /** 本地库按 order_seq 倒序读出的一页，放到列表最前 */
    private void prepend(List<KbxxMsg> newestFirst) {
        List<KbxxUIChatMsgItemEntity> items = new ArrayList<>();
        // Reverses the newest-first page so the list stays oldest at the top, then inserts it at
        // index 0 in one batch. An empty page changes nothing.
        for (int i = newestFirst.size() - 1; i >= 0; i--) items.add(item(newestFirst.get(i)));
        if (!items.isEmpty()) chatAdapter.addData(0, items);
    }

    private void onNewMsgs(List<KbxxMsg> msgs) {
        if (isDestroyed()) return;
        long shownMax = 0;
        // Largest orderSeq on screen; only messages for this channel with a higher orderSeq are
        // appended.
        for (KbxxUIChatMsgItemEntity item : chatAdapter.getData()) shownMax = Math.max(shownMax, item.imMsg.orderSeq);
        List<KbxxMsg> mine = new ArrayList<>();
        for (KbxxMsg msg : msgs) {
            // 比已显示的旧的（翻页同步下来的）由往上翻时从本地库读
            if (Objects.equals(msg.channelID, channelId) && msg.channelType == channelType && msg.orderSeq > shownMax) mine.add(msg);
        }
        if (mine.isEmpty()) return;
        append(mine);
        // The unread count is cleared only while the screen is resumed.
        if (showing) KbxxIM.getInstance().getConversationManager().clearUnread(channelId, channelType);
    }

    private void append(List<KbxxMsg> msgs) {
        List<KbxxUIChatMsgItemEntity> items = new ArrayList<>();
        for (KbxxMsg msg : msgs) items.add(item(msg));
        chatAdapter.addData(items);
        // Every append, including the user's own sent message, scrolls the list to the newest row.
        scrollToBottom();
    }

    /** 发出的消息确认后换成库里的新状态 */
    private void onRefreshMsg(KbxxMsg msg) {
        if (isDestroyed() || msg == null) return;
        List<KbxxUIChatMsgItemEntity> data = chatAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (Objects.equals(data.get(i).imMsg.clientMsgNO, msg.clientMsgNO)) {
                // The matching row keeps its position and is rebound to the new message object; a
                // message that is not in the list is ignored.
                data.get(i).imMsg = msg;
                chatAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private void scrollToBottom() {
        if (chatAdapter.getItemCount() > 0) imVBinding.recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /** 往上翻：先读本地库，本地没有了再向服务端取更早的一页 */
    private void loadOlder() {
        // Does nothing without a cursor, or while a server page is already in flight.
        if (loadingOlder || cursor == null) return;
        // The local store is tried first; if it returns any rows, the call ends there with no
        // server request.
        List<KbxxMsg> page = msgManager().getWithChannel(channelId, channelType, oldestOrderSeq(), PAGE_SIZE);
        if (!page.isEmpty()) {
            prepend(page);
            return;
        }
        // next is the seq to fetch downward from. The request covers up to PAGE_SIZE seqs ending
        // at next, clipped at 1: next 45 asks for 26 to 45 (limit 20), and next 7 asks for 1 to 7
        // (limit 7).
        long next = cursor.nextSeq(true);
        if (!cursor.hasOlder || next < 1) return;
        long start = Math.max(1, next - PAGE_SIZE + 1);
        int limit = (int) (next - start + 1);
        loadingOlder = true;
        KbxxConnection.getInstance().syncChannelMessages(channelId, channelType, start, limit, result -> {
            // The flag is cleared first, so a null or late result cannot block later loads.
            loadingOlder = false;
            if (result == null || isDestroyed()) return;
            try {
                // advance throws IllegalStateException for a page it rejects. The handler then
                // keeps the known range but switches off older paging.
                cursor = cursor.advance(PageCursor.fromSyncResponse(result, next, true, limit), true);
            } catch (IllegalStateException e) {
                cursor = new PageCursor(cursor.minSeq, cursor.maxSeq, false, cursor.hasNewer);
                return;
            }
            // The rows to show are read from the local store, starting from the oldest shown order
            // seq, rather than taken from result.
            prepend(msgManager().getWithChannel(channelId, channelType, oldestOrderSeq(), PAGE_SIZE));
        });
    }

    /** 向服务端补齐比已有更新的消息（存库后经新消息监听加到末尾） */
    private void syncNewer() {
        // Fetches forward from the cursor's next newer seq, PAGE_SIZE at a time, and calls itself
        // again while the page reports more; a rejected page ends the chain.
        long next = cursor.nextSeq(false);
        KbxxConnection.getInstance().syncChannelMessages(channelId, channelType, next, PAGE_SIZE, result -> {
            if (result == null || isDestroyed()) return;
            try {
                PageCursor.Page page = PageCursor.fromSyncResponse(result, next, false, PAGE_SIZE);
                cursor = cursor.advance(page, false);
                if (page.hasMore) syncNewer();
            } catch (IllegalStateException ignored) {
                // 越界的一页不采用
            }
        });
    }

    // ---- 输入与发送 ----

    private void sendText() {
        String text = imVBinding.editText.getText() == null ? "" : imVBinding.editText.getText().toString();
        // Whitespace-only text is not sent, and the field keeps it.
        if (StringUtils.replaceBlank(text).isEmpty()) return;
        // The field is cleared before sending; mention info is taken from the text captured above.
        imVBinding.editText.setText("");
        KbxxTextContent content = new KbxxTextContent(text);
        if (mentionPicker != null) content.mentionInfo = mentionPicker.takeMentioned(text);
        sendMessage(content);
    }

    private void onToolBarClick(int index) {
        // Indexes outside the current menu list are ignored.
        if (index < 0 || index >= toolBarAdapter.getData().size()) return;
        ChatToolBarMenu menu = toolBarAdapter.getData().get(index);
        switch (menu.sid) {
            case "im_chat_toolbar_voice":
                // Voice mode flips the item's current selection.
                setVoiceMode(!menu.isSelected);
                break;
            case "emojiToolBar":
                togglePanel(emojiPanel());
                break;
            case "im_chat_toolbar_more":
                // The function panel is built on first use and reused after that.
                if (functionPanel == null) functionPanel = FunctionPanel.getInstance().createView(this, m -> {
                    if (m.iFunctionClick != null) m.iFunctionClick.onClick(this);
                });
                togglePanel(functionPanel);
                break;
            case "im_chat_toolbar_album":
                mediaPicker.launch(new Intent(this, ChatMediaPickerActivity.class).putExtra("allowVideo", true)
                        .putExtra("channelId", channelId).putExtra("channelType", channelType));
                break;
            case "im_chat_toolbar_remind":
                // Inserts "@" at the cursor position of the input field.
                imVBinding.editText.getText().insert(imVBinding.editText.getSelectionStart(), "@");
                break;
            default:
                break;
        }
    }

    private void setSelected(String sid, boolean selected) {
        for (ChatToolBarMenu menu : toolBarAdapter.getData()) {
            // Selects at most the one item with the given sid and clears every other item; passing
            // false clears them all.
            menu.isSelected = sid.equals(menu.sid) && selected;
        }
        toolBarAdapter.notifyDataSetChanged();
    }

    /** 面板区放 panel；已是它则收起 */
    private void togglePanel(View panel) {
        // Leaving voice mode first brings the text field back before any panel opens.
        setVoiceMode(false);
        // open is true only when this same panel is already shown; in that case the panel area is
        // just emptied.
        boolean open = imVBinding.panelView.getChildCount() > 0 && imVBinding.panelView.getChildAt(0) == panel;
        imVBinding.panelView.removeAllViews();
        if (!open) {
            hideSoftKeyboard();
            imVBinding.panelView.addView(panel);
        }
        // Any panel other than the emoji panel is highlighted as the function panel.
        setSelected(panel == emojiPanel ? "emojiToolBar" : "im_chat_toolbar_more", !open);
    }

    /** 表情 / 贴纸面板：贴纸经 TravelStickerSender 作为图片发出 */
    private View emojiPanel() {
        if (emojiPanel == null) {
            List<EmojiEntry> entries = new ArrayList<>();
            for (String emoji : getResources().getStringArray(R.array.chat_emojis)) entries.add(new EmojiEntry(emoji));
            // Eight columns, each item sized to an eighth of the screen width.
            EmojiAdapter adapter = new EmojiAdapter(entries, getResources().getDisplayMetrics().widthPixels / 8);
            adapter.setOnItemClickListener((a, view, position) -> imVBinding.editText.getText()
                    .insert(imVBinding.editText.getSelectionStart(), entries.get(position).getText()));
            RecyclerView emojiGrid = new RecyclerView(this);
            emojiGrid.setLayoutManager(new GridLayoutManager(this, 8));
            emojiGrid.setAdapter(adapter);
            String owner = KbxxConfig.getInstance().getUid();
            // The panel is a third of the screen height tall; a chosen sticker key goes to
            // TravelStickerSender with the current user's id as owner.
            emojiPanel = EmojiStickerPanel.INSTANCE.createPanel(this, emojiGrid, getResources().getDisplayMetrics().heightPixels / 3, key -> {
                TravelStickerSender.INSTANCE.send(this, owner, (String) key);
                return Unit.INSTANCE;
            });
        }
        return emojiPanel;
    }

    /** 语音模式：输入框换成按住说话 */
    private void setVoiceMode(boolean voice) {
        if (voice) {
            // Entering voice mode closes any open panel and the keyboard.
            imVBinding.panelView.removeAllViews();
            hideSoftKeyboard();
        }
        RecordAudioView recordView = recordAudioView();
        recordView.setVisibility(voice ? View.VISIBLE : View.GONE);
        imVBinding.editText.setVisibility(voice ? View.GONE : View.VISIBLE);
        // On leaving voice mode, the toolbar is redrawn only if the voice item was selected, which
        // avoids a needless notifyDataSetChanged.
        if (voice) setSelected("im_chat_toolbar_voice", true);
        else for (ChatToolBarMenu menu : toolBarAdapter.getData()) {
            if ("im_chat_toolbar_voice".equals(menu.sid) && menu.isSelected) setSelected("im_chat_toolbar_voice", false);
        }
    }

    private RecordAudioView recordAudioView() {
        // Created on first use and inserted into the input row at the edit text's index, with the
        // same weighted width.
        if (recordAudioView != null) return recordAudioView;
        RecordAudioView view = new RecordAudioView(this);
        view.setText(R.string.tx_chat_hold_to_talk);
        view.setVisibility(View.GONE);
        view.setRecordAudioListener(new RecordAudioView.RecordAudioListener() {
            // Path of the current recording; getFilePath sets it before each recording.
            private String path;

            @Override
            public boolean onFinish() {
                hideWave();
                view.setText(R.string.tx_chat_hold_to_talk);
                long durationMs = view.getRecordingDurationMs();
                File file = new File(path);
                // A recording under one second, or with an empty file, is deleted and not sent.
                if (durationMs < 1000 || file.length() == 0) {
                    file.delete();
                    KbxxToastUtils.getInstance().showToast(getString(R.string.tx_chat_voice_too_short));
                    return false;
                }
                // The duration is rounded to whole seconds: 1499 ms becomes 1 and 1500 ms becomes
                // 2.
                sendMessage(new KbxxVoiceContent(path, (int) Math.round(durationMs / 1000.0)));
                return true;
            }

            @Override
            public boolean onError() {
                hideWave();
                view.setText(R.string.tx_chat_hold_to_talk);
                return false;
            }

            @Override
            public boolean canStart() {
                if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) return true;
                // Without the permission, this press asks for it and does not record.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST);
                return false;
            }

            @Override
            public void onRecordingBegan() {
                // 录音时面板区显示音量波形
                if (waveView == null) waveView = new LineWaveVoiceView(ChatActivity.this);
                imVBinding.panelView.removeAllViews();
                // The wave view replaces whatever the panel area held and is 60dp tall.
                imVBinding.panelView.addView(waveView, ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(60f));
                waveView.start();
            }

            @Override
            public void onStart() {
                view.setText(R.string.tx_chat_send);
            }

            @Override
            public void onWillCancel() {
                view.setText(R.string.tx_chat_release_to_cancel);
            }

            @Override
            public String getFilePath() {
                File dir = new File(getFilesDir(), "voice");
                dir.mkdirs();
                // Each recording gets a new random .amr name under files/voice.
                path = new File(dir, UUID.randomUUID().toString().replace("-", "") + ".amr").getPath();
                return path;
            }
        });
        ViewGroup row = imVBinding.chatView;
        row.addView(view, row.indexOfChild(imVBinding.editText),
                new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        recordAudioView = view;
        return view;
    }

    private static KbxxImageContent imageContent(String path) {
        KbxxImageContent content = new KbxxImageContent(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Only the bounds are decoded. A failed decode reports -1, which max turns into 0.
        content.width = Math.max(bounds.outWidth, 0);
        content.height = Math.max(bounds.outHeight, 0);
        return content;
    }

    /** 视频带第一帧做封面 */
    private KbxxVideoContent videoContent(String path) {
        KbxxVideoContent content = new KbxxVideoContent();
        content.localPath = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                // The cover is written next to the video, with .jpg appended to its path, at JPEG
                // quality 80.
                File cover = new File(path + ".jpg");
                try (FileOutputStream out = new FileOutputStream(cover)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                content.coverLocalPath = cover.getPath();
            }
        } catch (IOException | RuntimeException ignored) {
            // 取不到封面时只发视频
        } finally {
            try {
                // Failures on release are ignored as well.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return content;
    }

    private void hideWave() {
        if (waveView == null) return;
        waveView.stop();
        imVBinding.panelView.removeView(waveView);
    }

    /** 功能面板的"文件"：选一个文件，复制到本地后发出 */
    void chooseFile() {
        filePicker.launch("*/*");
    }

    private void onFilePicked(Uri uri) {
        if (uri == null) return;
        String name = uri.getLastPathSegment();
        // A non-empty display name from the provider replaces the Uri's last path segment.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) name = cursor.getString(0);
        }
        File dir = new File(getFilesDir(), "chat-file/" + UUID.randomUUID());
        // getName keeps only the last path part of the name. Each pick gets its own random folder,
        // so files with the same name do not collide.
        File file = new File(dir, name == null ? "file" : new File(name).getName());
        // The copy runs on a plain thread; both the send and the failure toast go back to the UI
        // thread.
        new Thread(() -> {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                dir.mkdirs();
                if (in == null) throw new IOException("unreadable");
                Files.copy(in, file.toPath());
                runOnUiThread(() -> sendMessage(new FileContent(file.getPath(), file.getName(), file.length())));
            } catch (IOException | RuntimeException e) {
                runOnUiThread(() -> KbxxToastUtils.getInstance().showToast(getString(R.string.tx_chat_send_failed)));
            }
        }).start();
    }

    // ---- IConversationContext ----

    @Override
    public FragmentActivity getChatActivity() {
        return this;
    }

    @Override
    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    @Override
    public boolean isShowChatActivity() {
        return showing;
    }

    @Override
    public KbxxChannel getChatChannelInfo() {
        return channel;
    }

    /** 带附件的先上传（ChatAttachmentUploader；视频先传封面），拿到地址再发 */
    @Override
    public void sendMessage(KbxxMessageContent messageContent) {
        if (messageContent instanceof KbxxVideoContent) {
            KbxxVideoContent video = (KbxxVideoContent) messageContent;
            // A video with a local cover but no uploaded cover uploads the cover first, then calls
            // sendMessage again with cover set. That second pass falls through to the media upload
            // below. An upload failure only shows a toast.
            if (TextUtils.isEmpty(video.cover) && !TextUtils.isEmpty(video.coverLocalPath)) {
                ChatAttachmentUploader.getInstance().upload(video.coverLocalPath, null, new ChatAttachmentUploader.IUploadBack() {
                    @Override
                    public void onSuccess(String path) {
                        video.cover = path;
                        sendMessage(video);
                    }

                    @Override
                    public void onError() {
                        KbxxToastUtils.getInstance().showToast(getString(R.string.tx_chat_send_failed));
                    }
                });
                return;
            }
        }
        if (messageContent instanceof KbxxMediaMessageContent) {
            KbxxMediaMessageContent media = (KbxxMediaMessageContent) messageContent;
            // Media with a local path but no url is uploaded first, then sent with the returned
            // address.
            if (TextUtils.isEmpty(media.url) && !TextUtils.isEmpty(media.localPath)) {
                ChatAttachmentUploader.getInstance().upload(media.localPath, null, new ChatAttachmentUploader.IUploadBack() {
                    @Override
                    public void onSuccess(String path) {
                        media.url = path;
                        send(media);
                    }

                    @Override
                    public void onError() {
                        KbxxToastUtils.getInstance().showToast(getString(R.string.tx_chat_send_failed));
                    }
                });
                return;
            }
        }
        send(messageContent);
    }

    /** 发前经 "send_message" 让各模块改发送选项，再交给 IM */
    private void send(KbxxMessageContent content) {
        // A destroyed screen drops the send, which can happen when an upload finishes after the
        // screen has closed.
        if (isDestroyed()) return;
        KbxxSendOptions options = new KbxxSendOptions();
        // Modules reached through the router fill options before its fields are copied onto the
        // message.
        AppRouter.getInstance().invoke("send_message", new KbxxSendMsgMenu(channel, options));
        KbxxMsg msg = new KbxxMsg();
        msg.channelID = channelId;
        msg.channelType = channelType;
        msg.type = content.type;
        msg.baseContentMsgModel = content;
        msg.setting = options.setting;
        msg.header = options.header;
        msg.expireTime = options.expire;
        msg.topicID = options.topicID;
        msg.robotID = options.robotID;
        msgManager().sendMessage(msg);
        // The sent message appears at once; a later refresh with the same clientMsgNO replaces it
        // in place.
        append(Collections.singletonList(msg));
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(imVBinding.editText.getWindowToken(), 0);
    }

    // ---- 置顶条动画（PinnedShowListener / PinnedHideListener）用 ----

    static ActChatLayoutBinding getBinding(ChatActivity activity) {
        // Static accessors used by the pinned-bar animation listeners.
        return activity.imVBinding;
    }

    static boolean isPinnedVisible(ChatActivity activity) {
        return activity.pinnedWanted;
    }

    static ChatAdapter getAdapter(ChatActivity activity) {
        return activity.chatAdapter;
    }

    static boolean isPinnedItemKept(ChatActivity activity) {
        return false;
    }
}
