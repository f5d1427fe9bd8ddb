/*
 * Runs raw SQL against one of three databases picked with a radio group, and offers shortcut
 * actions that delete rows from the MsgCacheItem and MsgSlice tables. onCreate binds the selector,
 * input and output views that both click handlers read, so the handlers rely on it having run
 * first. The SQL handler picks a database from the checked button. It sends text that starts with
 * a select keyword to rawQuery and shows the dumped cursor, and sends all other text to execSQL.
 * The second handler opens a list dialog, and one of its choices first asks for a group id in a
 * nested dialog.
 */
package com.galvonex.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.dao.MelvenixDbManager;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.alnedex.im.R;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.database.DbManager;
import com.galvonex.utils.dialog.HookAlertDialog;

public class DebugSqliteActivity extends BaseFragmentActivity {
    EditText sqlInput;
    TextView resultView;
    RadioGroup dbSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_sqlite);

        dbSelector = findViewById(R.id.rg);
        sqlInput = findViewById(R.id.et_sql);
        resultView = findViewById(R.id.tv_result);
    }

    public void onClickExecuteSql(View view) {
        SQLiteDatabase db = null;
        // When no button is checked the id is -1, and any id outside these three cases leaves db
        // null, which the check below reports with a toast.
        switch (dbSelector.getCheckedRadioButtonId()) {
            case R.id.rb_xt:
                db = StoreManager.getDatabase();
                break;
            case R.id.rb_yzj:
                db = DatabaseProvider.getInstance().getDatabase();
                break;
            case R.id.rb_melvenix:
                db = MelvenixDbManager.getDbHelper().getWritableDatabase();
                break;
        }
        if (db == null) {
            Toast.makeText(this, "获取db失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String sql = sqlInput.getText().toString();
        // The prefix test is case sensitive and matches only these three spellings with no leading
        // whitespace, so " select 1" or "sELECT 1" go to execSQL, which returns no rows.
        if (sql.startsWith("select") || sql.startsWith("SELECT") || sql.startsWith("Select")) {
            // try-with-resources closes the cursor even when dumping throws, and any Exception
            // here is caught and its message toasted.
            try (Cursor cursor = db.rawQuery(sql, null)) {
                // The whole cursor is written into one string before it is shown, so a large
                // result is built fully in memory.
                String result = DatabaseUtils.dumpCursorToString(cursor);
                resultView.setText(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // Only SQLException is caught on this path, so other exceptions leave the click
                // handler. resultView is not touched here, so it keeps the last query's output.
                db.execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onClickOther(View view) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        builder.setItems(new String[]{
                        "清空当前personId的全部内部消息数据",
                        "清空全部外部消息数据",
                        "清空某个group的消息数据",
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in the array above, so 0, 1 and 2
                        // map to the three labels in order.
                        if (which == 0) {
                            // Clears both tables completely in the StoreManager database. There is no
                            // where clause.
                            StoreManager.getDatabase().execSQL("DELETE FROM MsgCacheItem");
                            StoreManager.getDatabase().execSQL("DELETE FROM MsgSlice");
                            Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                        } else if (which == 1) {
                            // Deletes the same two tables as the branch above, but through
                            // DbManager's singleton instead of StoreManager.
                            DbManager.getInstance().execSQL("DELETE FROM MsgCacheItem");
                            DbManager.getInstance().execSQL("DELETE FROM MsgSlice");
                            Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                        } else if (which == 2) {
                            final AlertDialog.Builder b = new HookAlertDialog.Builder(DebugSqliteActivity.this);
                            // The EditText is created in code and is the dialog's only content.
                            // The OK listener reads it when pressed.
                            final EditText editText = new EditText(DebugSqliteActivity.this);
                            b.setView(editText);
                            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String groupId = editText.getText().toString();
                                    // An empty id is rejected before any database is opened.
                                    if (TextUtils.isEmpty(groupId)) {
                                        Toast.makeText(DebugSqliteActivity.this, "groupId empty", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // groupId is bound as a parameter rather than spliced into the
                                    // SQL. It picks the database and also filters the rows, so
                                    // only that group's rows in that store are deleted.
                                    MelvenixDbManager.getStoreDatabase(groupId, true).execSQL("delete from MsgCacheItem where groupId = ?", new String[]{groupId});
                                    MelvenixDbManager.getStoreDatabase(groupId, true).execSQL("delete from MsgSlice where groupId = ?", new String[]{groupId});
                                    Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Showing the nested dialog ends the list click. The deletes run
                            // later, and only if OK is tapped with a non-empty id.
                            b.show();
                        }
                    }
                });
        builder.show();
    }
}
