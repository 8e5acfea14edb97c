/*
 * The list is reloaded from PlayHistoryDao or CollectDao in every onResume, so the daos hold the
 * real data and items is only the adapter's copy. type comes from the extra with 1 as the default,
 * and any other value shows favourites. Removal on long press first deletes from the chosen dao by
 * the movie's link, then drops the same object from items and animates its row away.
 */
package com.welvenex.fvideo.module.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.welvenex.fvideo.AdapterBinders;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.dao.CollectDao;
import com.welvenex.fvideo.dao.PlayHistoryDao;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.kkkkmao.kankan.R;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Type 1 lists the play history, type 2 the favourites, newest first. A long press asks and
 * removes the row.
 */
public class PlayHistoryActivity extends BaseActivity {
    private int type;
    private Items items = new Items();
    private MultiTypeAdapter adapter;
    private PlayHistoryDao playHistoryDao = new PlayHistoryDao();
    private CollectDao collectDao = new CollectDao();

    public static void start(int type) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an Activity.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, PlayHistoryActivity.class)
                .putExtra("type", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        // A missing extra falls back to 1, the play history; every value other than 1 is treated
        // as favourites below.
        type = getIntent().getIntExtra("type", 1);
        initToolBar(findViewById(R.id.toolbar), true,
                getString(type == 1 ? R.string.mine_history : R.string.mine_collect));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this same Items instance, so the clear and addAll in onResume are
        // exactly what it displays.
        adapter = new MultiTypeAdapter(items);
        AdapterBinders.bindHistoryMovie(adapter, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so a title watched or collected meanwhile shows.
        items.clear();
        items.addAll(type == 1 ? playHistoryDao.getPlayHistories() : collectDao.getCollects());
        adapter.notifyDataSetChanged();
    }

    public void onItemLongClick(int position) {
        // Ignores presses on a row that is no longer bound, which would otherwise fail in
        // items.get.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final Movie movie = (Movie) items.get(position);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.history_delete, movie.title))
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            playHistoryDao.removePlayHistory(movie.link);
                        } else {
                            collectDao.removeCollect(movie.link);
                        }
                        // The index is looked up again when the user confirms rather than reusing
                        // position, because rows may have shifted while the dialog was open.
                        int index = items.indexOf(movie);
                        items.remove(index);
                        // notifyItemRemoved animates just that row instead of redrawing the whole
                        // list.
                        adapter.notifyItemRemoved(index);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
