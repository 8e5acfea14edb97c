/*
 * Discover tab page that inflates frag_discover and sends taps on its rows to a single click
 * handler. Depending on the tapped view id, the handler opens the ranking screen, opens the Douban
 * movie site through VipH5Activity, or switches the host activity's bottom tab to live.
 */
package com.welvenex.fvideo.module.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.welvenex.fvideo.module.h5webview.VipH5Activity;
import com.welvenex.fvideo.module.rank.RankActivity;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.kkkkmao.kankan.R;

public class DiscoverFragment extends Fragment implements View.OnClickListener{

    /**
     * Registers this fragment as the listener for every row, so all taps arrive in onClick, which
     * tells them apart by view id. Each id must exist in frag_discover, or setOnClickListener is
     * called on null and throws NullPointerException.
     */
    private void bindClickListeners(View view) {
        View doubanRl = view.findViewById(R.id.douban_movie_rl);
        View rankRl = view.findViewById(R.id.rank_rl);
        View beautyLl = view.findViewById(R.id.beauty_ll);
        View gameLl = view.findViewById(R.id.game_ll);
        View novelLl = view.findViewById(R.id.novel_ll);
        View liveRl = view.findViewById(R.id.live_rl);

        doubanRl.setOnClickListener(this);
        rankRl.setOnClickListener(this);
        beautyLl.setOnClickListener(this);
        gameLl.setOnClickListener(this);
        novelLl.setOnClickListener(this);
        liveRl.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View page = inflater.inflate(R.layout.frag_discover, container, false);
        bindClickListeners(page);
        return page;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A host value of 1 passes path "dy", and any other value, 2 included, passes "movie".
            // The screen title comes from the discover_rank string resource.
            case R.id.rank_rl:
                // The current line's film top page: line 2 names films dy, line 1 movie.
                startActivity(new Intent(getActivity(), RankActivity.class)
                        .putExtra("path", ConfigPrefs.getHostInt() == 1 ? "dy" : "movie")
                        .putExtra("title", getString(R.string.discover_rank)));
                break;
            case R.id.douban_movie_rl:
                VipH5Activity.startDouban("https://m.douban.com/movie/", true);
                break;
            case R.id.live_rl:
                ((RadioGroup) getActivity().findViewById(R.id.main_tab_rg)).check(R.id.tab_live_rb);
                break;
            default:
                break;
        }
    }

}
