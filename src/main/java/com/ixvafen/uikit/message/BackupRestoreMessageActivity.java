/*
 * Backs up or restores the signed-in account's chat database through one file per uid. The start
 * button runs run() on a worker thread and posts its toast back to the UI thread. Backup writes a
 * full copy with VACUUM INTO. Restore attaches the file, copies each user table's rows with INSERT
 * OR IGNORE inside one transaction, then detaches it. Any runtime exception becomes the mode's
 * failure toast.
 */
package com.ixvafen.uikit.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.KbxxFileUtils;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.kongbai.R;
import com.ixvafen.kongbai.databinding.ActBackupMessageLayoutBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录的备份（handle_type 1）与恢复（2）：备份把当前账号的聊天数据库写成备份文件夹里的一份副本；
 * 恢复把副本里本机没有的记录并回当前数据库，已有的保留。
 */
public class BackupRestoreMessageActivity extends KbxxBaseActivity<ActBackupMessageLayoutBinding> {
    private boolean backup;

    @Override
    public ActBackupMessageLayoutBinding getViewBinding() {
        return ActBackupMessageLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void setTitle(TextView titleTv) {
        // A missing handle_type extra counts as 1, so the page opens in backup mode. initView,
        // initListener and run all read the flag set here.
        backup = getIntent().getIntExtra("handle_type", 1) == 1;
        titleTv.setText(backup ? R.string.tx_backup_title : R.string.tx_restore_title);
    }

    @Override
    public void initView() {
        imVBinding.loading.setVisibility(View.GONE);
        imVBinding.startBtn.setText(backup ? R.string.tx_backup_start : R.string.tx_restore_start);
    }

    @Override
    public void initListener() {
        imVBinding.startBtn.setOnClickListener(v -> {
            // Disabling the button stops a second tap from starting another thread on the same
            // file while one is running.
            imVBinding.startBtn.setEnabled(false);
            imVBinding.loading.setVisibility(View.VISIBLE);
            new Thread(() -> {
                int result = run();
                runOnUiThread(() -> {
                    imVBinding.loading.setVisibility(View.GONE);
                    imVBinding.startBtn.setEnabled(true);
                    showToast(result);
                });
            }).start();
        }); 
    }

    private File backupFile() {
        return new File(KbxxFileUtils.getInstance().getNormalFileSavePath("backup"),
                "messages_" + KbxxIMApplication.getInstance().getUid() + ".db");
    }

    /** The toast to show once done. */
    private int run() {
        SQLiteDatabase db = KbxxIMApplication.getInstance().getDbHelper().getDb();
        File file = backupFile();
        try {
            if (backup) {
                // VACUUM INTO fails when its target already holds data, so the old copy is removed
                // first.
                file.delete();
                db.execSQL("VACUUM INTO ?", new Object[]{file.getPath()});
                return R.string.tx_backup_done;
            }
            if (!file.isFile()) return R.string.tx_restore_none;
            // ATTACH runs before the transaction and DETACH only after endTransaction, because
            // SQLite refuses both while a transaction is open.
            db.execSQL("ATTACH DATABASE ? AS backup", new Object[]{file.getPath()});
            try {
                List<String> tables = new ArrayList<>();
                // Internal sqlite_ tables and Android's android_ tables are skipped, which leaves
                // only the app's own tables.
                try (Cursor c = db.rawQuery("SELECT name FROM backup.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_%'", null)) {
                    while (c.moveToNext()) tables.add(c.getString(0));
                }
                db.beginTransaction();
                try {
                    for (String table : tables) {
                        // SELECT * needs each backup table to have the same columns, in the same
                        // order, as the current one. Rows whose key already exists here are
                        // ignored, so local data wins. A mismatch throws, the transaction rolls
                        // back, and the failure toast is shown.
                        db.execSQL("INSERT OR IGNORE INTO main.\"" + table + "\" SELECT * FROM backup.\"" + table + "\"");
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.execSQL("DETACH DATABASE backup");
            }
            return R.string.tx_restore_done;
        } catch (RuntimeException e) {
            return backup ? R.string.tx_backup_failed : R.string.tx_restore_failed;
        }
    }
}
